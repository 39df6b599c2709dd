/*
 * Shows the signed-in user's profile and lets them replace the profile photo and switch between
 * their roles. It reads the user, role list and token from the activity-scoped MainViewModel,
 * which is fetched in onCreateView, so onActivityCreated and every click handler rely on that
 * order. onActivityCreated fills the header from the cached user, then fills the Personal, Address
 * and Contact cards from the member view model's getMe data. Photo changes run through
 * openImagePicker, the crop screen and onActivityResult, which resizes the image and uploads it as
 * multipart. Role taps open a confirm dialog that writes the chosen role back into the shared
 * MainViewModel.
 */
package com.norrimex.screens.transitScreens

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.Navigation

import com.bumptech.glide.Glide
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.Me
import com.norrimex.api.models.RoleModel
import com.norrimex.api.models.UserModel
import com.norrimex.helpers.makeGone
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.helpers.showErrorToast
import com.norrimex.helpers.showSuccessToast
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.UserViewModel as MemberViewModel
import com.norrimex.utils.NetworkUtils
import com.norrimex.viewmodel.ViewModelFactory
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import me.echodev.resizer.Resizer

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pub.devrel.easypermissions.EasyPermissions

import java.io.File
import java.net.URLConnection

class ProfileFragment : Fragment(), View.OnClickListener {
    /**
     * Uri of the last cropped image, set in onActivityResult; it stays null until a crop returns.
     */
    private var imageUri: Uri? = null
    /**
     * Set from the Resizer output in onActivityResult; reading it before a crop has completed
     * throws, since it is lateinit.
     */
    lateinit var resizedImage: File
    /**
     * Activity-scoped, so the user, role, roles and token seen here are the same instance other
     * screens of that activity see.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Copied from viewModel.user in onActivityCreated; the header and the role list are built from
     * this copy.
     */
    private lateinit var user: UserModel
    /**
     * Storage permissions checked before the cropper opens and requested with code 101 when any is
     * missing.
     */
    private val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Display names of the user's roles that passed the slug filter; the role holders are shown or
     * hidden by matching these names.
     */
    private val roleNames = arrayListOf<String>()
    /**
     * Lazy so the factory reads viewModel.token only on first use, after onCreateView has set
     * viewModel. Creating it eagerly would touch the lateinit before it is assigned.
     */
    private val memberViewModelLazy = lazy {
        ViewModelProvider(this, ViewModelFactory { MemberViewModel(viewModel.token) })
            .get(MemberViewModel::class.java)
    }
    private val memberViewModel: MemberViewModel
        get() = memberViewModelLazy.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Scoping the provider to the activity gives this fragment the activity's existing
        // MainViewModel; with no activity attached, the fragment fails at once instead of running
        // with no user data.
        viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * Stays null when the user has no roles, so the name loop below then adds nothing and every
     * role holder is hidden.
     */
    private var roles: List<RoleModel>? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Uses the platform move transition for the shared element that animates into this screen.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        if (::viewModel.isInitialized) {
            // Requires the user to be loaded into MainViewModel before this screen opens; a null
            // user throws here.
            user = viewModel.user!!

            // With exactly one role there is nothing to switch to, so the title, the role list and
            // its separator are hidden.
            if (viewModel.user?.roles?.size == 1) {
                requireView().findViewById<TextView>(ViewIds.switchTitle).makeGone()
                requireView().findViewById<LinearLayout>(ViewIds.roleContainer).makeGone()
                requireView().findViewById<View>(ViewIds.separator).makeGone()
            }

            val tabs = requireView().findViewById<TabLayout>(ViewIds.tabs)
            tabs.addTab(tabs.newTab().setText("Personal"))
            tabs.addTab(tabs.newTab().setText("Address"))
            tabs.addTab(tabs.newTab().setText("Contact"))
            // Tab positions 0, 1 and 2 follow the order the tabs were added above, and each case
            // leaves exactly one of the three cards visible.
            tabs.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    when (tab?.position) {
                        0 -> {
                            requireView().findViewById<MaterialCardView>(ViewIds.personalHolder)
                                .makeVisible()
                            requireView().findViewById<MaterialCardView>(ViewIds.addressHolder)
                                .makeGone()
                            requireView().findViewById<MaterialCardView>(ViewIds.contactHolder)
                                .makeGone()
                        }
                        1 -> {
                            requireView().findViewById<MaterialCardView>(ViewIds.personalHolder)
                                .makeGone()
                            requireView().findViewById<MaterialCardView>(ViewIds.addressHolder)
                                .makeVisible()
                            requireView().findViewById<MaterialCardView>(ViewIds.contactHolder)
                                .makeGone()
                        }
                        2 -> {
                            requireView().findViewById<MaterialCardView>(ViewIds.personalHolder)
                                .makeGone()
                            requireView().findViewById<MaterialCardView>(ViewIds.addressHolder)
                                .makeGone()
                            requireView().findViewById<MaterialCardView>(ViewIds.contactHolder)
                                .makeVisible()
                        }
                    }
                }

                // Unselect needs no work because the next onTabSelected already hides the other
                // cards.
                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })

            // Only warns; loading continues, so getMe and the image load may still fail or return
            // nothing.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "Internet not available!", Toast.LENGTH_LONG).show()
            }

            (activity as AppCompatActivity).apply {
                // Makes the layout's toolbar the activity's action bar, with an empty title and no
                // shadow, so the screen draws its own header.
                setSupportActionBar(view?.findViewById(ViewIds.toolbar))
                supportActionBar?.title = ""
                supportActionBar?.elevation = 0F
            }

            // Header fields come from the cached user, so they appear before the getMe request
            // below returns.
            view?.let {
                Glide
                    .with(it)
                    .load(user.profile_image)
                    .into(requireView().findViewById<AppCompatImageView>(ViewIds.profileImage))

                requireView().findViewById<TextView>(ViewIds.profileName).text = user.full_name
                requireView().findViewById<TextView>(ViewIds.profileRole).text =
                    String.format("Logged in as %s", viewModel.role?.name)
            }

            var userProfile: Me
            // Observed with the view lifecycle, so each new Me value refills every profile field
            // and updates stop once the view is destroyed.
            memberViewModel.getMe().observe(viewLifecycleOwner, {
                userProfile = it

                requireView().findViewById<TextView>(ViewIds.bloodGroup).text =
                    userProfile.blood_group
                // Personal card fields; the address fields below use the English name of each
                // state, district and city and show nothing when that object is null.
                requireView().findViewById<TextView>(ViewIds.gender).text = userProfile.gender
                requireView().findViewById<TextView>(ViewIds.dob).text = userProfile.dob
                requireView().findViewById<TextView>(ViewIds.religion).text = userProfile.religion
                requireView().findViewById<TextView>(ViewIds.ethnicity).text =
                    userProfile.ethnicity
                requireView().findViewById<TextView>(ViewIds.permanentProvince).text =
                    userProfile.p_state?.name_en
                requireView().findViewById<TextView>(ViewIds.district).text =
                    userProfile.p_district?.name_en
                requireView().findViewById<TextView>(ViewIds.municipality).text =
                    userProfile.p_city?.name_en
                requireView().findViewById<TextView>(ViewIds.tole).text = userProfile.p_street
                requireView().findViewById<TextView>(ViewIds.ward).text =
                    userProfile.pward_no.toString()
                // Temporary address mirrors the permanent one, reading the t_ fields in place of
                // the p_ fields.
                requireView().findViewById<TextView>(ViewIds.temporaryProvince).text =
                    userProfile.t_state?.name_en
                requireView().findViewById<TextView>(ViewIds.temporaryDistrict).text =
                    userProfile.t_district?.name_en
                requireView().findViewById<TextView>(ViewIds.temporaryMunicipality).text =
                    userProfile.t_city?.name_en
                requireView().findViewById<TextView>(ViewIds.temporaryTole).text =
                    userProfile.t_street
                requireView().findViewById<TextView>(ViewIds.temporaryWard).text =
                    userProfile.tward_no.toString()
                requireView().findViewById<TextView>(ViewIds.email).text = userProfile.email
                requireView().findViewById<TextView>(ViewIds.primaryMobile).text =
                    userProfile.primary_mobile
                // A null or empty secondary mobile hides both its label and its value; the value
                // text is still set afterwards in either case.
                if (userProfile.secondary_mobile.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(ViewIds.phoneLabel).makeGone()
                    requireView().findViewById<TextView>(ViewIds.secondaryMobile).makeGone()
                } else {
                    requireView().findViewById<TextView>(ViewIds.phoneLabel).makeVisible()
                    requireView().findViewById<TextView>(ViewIds.secondaryMobile).makeVisible()
                }
                requireView().findViewById<TextView>(ViewIds.secondaryMobile).text =
                    userProfile.secondary_mobile
            })

            requireView().findViewById<AppCompatImageButton>(ViewIds.changeDP)
                .setOnClickListener { openImagePicker() }

            // Slugs of the roles this screen can list; roles with any other slug are dropped
            // before their names are collected.
            val guardian = "guardian"
            val accountant = "accountant"
            val superAccount = "super"
            val administrator = "administrator"
            val teacher = "teacher"

            val roleArray = listOf(superAccount, administrator, teacher, guardian, accountant)

            // Filters by slug but then matches by name; for example, roles with slugs teacher and
            // guardian named Teacher and Guardian keep only the teacher and guardian holders
            // visible.
            if (user.roles?.isNotEmpty() == true) {
                roles = user.roles!!.filter { roleArray.contains(it.slug) }
            }

            for (i in roles.orEmpty().indices) {
                roleNames.add(roles!![i].name)
            }

            // Each holder whose role name is missing from roleNames is removed from the layout, so
            // the user can only tap roles they hold.
            if (!roleNames.contains("Board of Director")) {
                requireView().findViewById<LinearLayout>(ViewIds.bodHolder).makeGone()
            }
            if (!roleNames.contains("Administrator")) {
                requireView().findViewById<LinearLayout>(ViewIds.adminHolder).makeGone()
            }
            if (!roleNames.contains("Teacher")) {
                requireView().findViewById<LinearLayout>(ViewIds.teacherHolder).makeGone()
            }
            if (!roleNames.contains("Accountant")) {
                requireView().findViewById<LinearLayout>(ViewIds.accountantHolder).makeGone()
            }
            if (!roleNames.contains("Guardian")) {
                requireView().findViewById<LinearLayout>(ViewIds.guardianHolder).makeGone()
            }

            // Listeners go on every holder, hidden ones included; a gone view gets no clicks, so
            // only visible holders reach onClick.
            requireView().findViewById<LinearLayout>(ViewIds.bodHolder)
                .setOnClickListener(this@ProfileFragment)
            requireView().findViewById<LinearLayout>(ViewIds.adminHolder)
                .setOnClickListener(this@ProfileFragment)
            requireView().findViewById<LinearLayout>(ViewIds.teacherHolder)
                .setOnClickListener(this@ProfileFragment)
            requireView().findViewById<LinearLayout>(ViewIds.accountantHolder)
                .setOnClickListener(this@ProfileFragment)
            requireView().findViewById<LinearLayout>(ViewIds.guardianHolder)
                .setOnClickListener(this@ProfileFragment)
            requireView().findViewById<AppCompatImageButton>(ViewIds.back)
                .setOnClickListener(this@ProfileFragment)


        }
    }

    private fun openImagePicker() {
        // Opens the cropper only when both storage permissions are held; otherwise it asks for
        // them and the cropper is not opened on this call.
        if (EasyPermissions.hasPermissions(context!!, *permissions)) {
            // Forces a square crop of at least 200 by 200 pixels; passing this fragment sends the
            // result back to its onActivityResult.
            CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setMinCropResultSize(200, 200)
                .start(context!!, this)
        } else {
            EasyPermissions.requestPermissions(this, "Access for Storage!", 101, *permissions)
        }
    }

    /**
     * Any request code other than the crop code is reported as an image load failure, and any
     * exception in the steps below, such as a missing result or a null path, ends in one generic
     * error toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                val result = CropImage.getActivityResult(data)
                imageUri = result.uri
                // The new picture is shown from the local file right away, before the upload is
                // confirmed.
                requireView().findViewById<AppCompatImageView>(ViewIds.profileImage)
                    .setImageURI(imageUri)
                val imageFile = File(imageUri?.path!!)
                // shrink the cropped image before uploading it
                resizedImage = Resizer(context)
                    .setTargetLength(1080)
                    .setQuality(80)
                    .setOutputFormat("JPEG")
                    .setOutputFilename("hw_image")
                    .setSourceImage(File(imageFile.path))
                    .resizedFile
                // The content type is guessed from the file name, for example image/jpeg for a
                // .jpg path; if nothing matches, the body is created with no media type.
                val mimeType = URLConnection.getFileNameMap().getContentTypeFor(resizedImage.absolutePath)
                val requestBody = RequestBody.create(mimeType?.toMediaTypeOrNull(), resizedImage)
                // The part is named image and carries the current time in milliseconds as its file
                // name.
                val multipartBody = MultipartBody.Part.createFormData(
                    "image",
                    System.currentTimeMillis().toString(),
                    requestBody
                )
                // The loading overlay covers the screen until the upload reply arrives; the
                // observer hides it whatever the result.
                requireView().findViewById<View>(ViewIds.loading_screen).makeVisible()
                memberViewModel.updateProfileImage(multipartBody).observe(viewLifecycleOwner, {
                    requireView().findViewById<View>(ViewIds.loading_screen).makeInvisible()
                    val code = it.code
                    val message = it.message
                    // Only code 200 counts as success; then the cached user keeps the path of the
                    // local cropped file, not the resized file or a server address.
                    if (code == 200) {
                        showSuccessToast(message, context)
                        viewModel.user?.profile_image = imageFile.path
                    } else {
                        showErrorToast(message, context)
                    }
                })
            } else {
                showErrorToast("Failed to load image!", context)
            }
        } catch (e: Exception) {
            showErrorToast("Failed to pick image", context)
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which reports the grant or denial back to this
        // fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Each role holder opens the same confirm dialog with that holder's display name, which must
     * equal a name in viewModel.roles for the switch to find a role.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bodHolder -> {
                showRoleSwitchDialog("Board of Director")
            }

            R.id.adminHolder -> {
                showRoleSwitchDialog("Administrator")
            }

            R.id.teacherHolder -> {
                showRoleSwitchDialog("Teacher")
            }

            R.id.accountantHolder -> {
                showRoleSwitchDialog("Accountant")
            }

            R.id.guardianHolder -> {
                showRoleSwitchDialog("Guardian")
            }

            // Back goes to the home destination and then on to the current role's dashboard; a
            // role name outside these four cases does nothing.
            R.id.back -> {
                when (viewModel.role?.name) {
                    "Administrator" -> {
                        Navigation.findNavController(view!!).navigate(R.id.homeFragment, null, null)
                        Navigation.findNavController(view!!).navigate(R.id.adminDashboardFragment, null, null)
                    }
                    "Teacher" -> {
                        Navigation.findNavController(view!!).navigate(R.id.homeFragment, null, null)
                        Navigation.findNavController(view!!).navigate(R.id.teacherDashboardFragment, null, null)
                    }
                    "Accountant" -> {
                        Navigation.findNavController(view!!).navigate(R.id.homeFragment, null, null)
                        Navigation.findNavController(view!!).navigate(R.id.accountantDashboardFragment, null, null)
                    }
                    "Guardian" -> {
                        Navigation.findNavController(view!!).navigate(R.id.homeFragment, null, null)
                        Navigation.findNavController(view!!).navigate(R.id.guardianDashboardFragment, null, null)
                    }
                }
            }
        }
    }

    /**
     * Builds a dialog from the confirm_deny layout whose title names the role; the role changes
     * only when confirm is pressed.
     */
    private fun showRoleSwitchDialog(role: String) {
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.confirm_deny, null)
        val dialogBuilder = AlertDialog.Builder(context!!).setView(dialogView)

        dialogBuilder.create()

        val titleRootView = dialogView.findViewById<TextView>(R.id.titleConfirm)
        val confirmView = dialogView.findViewById<MaterialButton>(R.id.confirm)
        val denyView = dialogView.findViewById<MaterialButton>(R.id.deny)
        titleRootView.text = String.format("Are you sure you want to switch role to %s ?", role)

        // The returned dialog is what the confirm and deny buttons dismiss.
        val dialog = dialogBuilder.show()

        confirmView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Looks the role up by name in the full MainViewModel role list, not the filtered
                // one; with no match, role becomes null and the header reads Logged in as null.
                viewModel.role = viewModel.roles?.firstOrNull { it.name == role }
                // Runs only after the new role is stored, so the refresh sees the new role.
                viewModel.refreshService()
                requireView().findViewById<TextView>(ViewIds.profileRole).text =
                    String.format("Logged in as %s", viewModel.role?.name)
                showSuccessToast("Role changed : $role", context)
                dialog.dismiss()
            }
        })

        // Deny closes the dialog and leaves the current role unchanged.
        denyView.setOnClickListener { dialog.dismiss() }
    }

}

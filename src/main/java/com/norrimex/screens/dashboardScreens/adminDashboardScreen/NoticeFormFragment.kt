/*
 * Lets a user fill in and send a notice: title, description, start and end dates in the Nepali
 * calendar, a set of roles picked from a dialog and an optional gallery image that is resized to
 * JPEG before upload. onCreateView must run first, because both lazily built view models read the
 * token of the activity-scoped MainViewModel it fetches. onActivityCreated wires the form. Role
 * results fill both dialog adapters, and the adapters report confirmed roles through
 * onRolesChanged, which fills roleIds and the roles label. Create validates, then submitNotice
 * sends a multipart request whose 201 reply pops the screen.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norrimex.MainViewModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.northpointschooledu.R.id.buttonCancel
import com.norrimex.northpointschooledu.R.id.buttonCreate
import com.norrimex.northpointschooledu.R.id.documentHolder
import com.norrimex.northpointschooledu.R.id.fieldDescription
import com.norrimex.northpointschooledu.R.id.fieldEndDate
import com.norrimex.northpointschooledu.R.id.fieldStartDate
import com.norrimex.northpointschooledu.R.id.fieldTitle
import com.norrimex.northpointschooledu.R.id.labelDescription
import com.norrimex.northpointschooledu.R.id.labelEndDate
import com.norrimex.northpointschooledu.R.id.labelStartDate
import com.norrimex.northpointschooledu.R.id.labelTitle
import com.norrimex.northpointschooledu.R.id.roleSpinner
import com.norrimex.northpointschooledu.R.id.rvDocument
import com.norrimex.northpointschooledu.R.id.toolbar
import com.norrimex.northpointschooledu.R.id.tvRoles
import com.norrimex.helpers.makeVisible
import com.norrimex.helpers.showErrorToast
import com.norrimex.helpers.showSuccessToast
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.RoleAdapter2
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.RoleViewModel
import com.norrimex.screens.miscellaneousScreens.viewmodels.NoticeViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import me.echodev.resizer.Resizer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pub.devrel.easypermissions.EasyPermissions

class NoticeFormFragment : Fragment(), DatePickerDialog.OnDateSetListener,
    RoleAdapter2.RoleSelectionListener {
    /**
     * Today's date as "year-MM-dd" text, with the month shifted to natural numbering. It is set in
     * onActivityCreated and used to prefill the start field.
     */
    private var todayDate: String = ""
    /**
     * roleDialog and roleDialogView are replaced on each RoleDialogOpener click, so they always
     * refer to the dialog opened most recently. Reading them before the first click throws,
     * because they are lateinit.
     */
    private lateinit var roleDialog: AlertDialog
    private lateinit var roleDialogView: View
    /**
     * Ids of the roles last confirmed, kept as strings. onRolesChanged rebuilds it, and Create
     * submits only while it holds at least one id.
     */
    private var roleIds: ArrayList<String> = arrayListOf()

    // Adapter shown while "Select All" is checked
    private val roleAdapter = RoleAdapter2(this)

    // Adapter for picking single roles
    private val roleListAdapter = RoleAdapter2(this)
    /**
     * Built on first use rather than at construction, since its initializer needs viewModel, which
     * is only set in onCreateView.
     */
    private val noticeViewModel: NoticeViewModel by lazy {
        SelectableViewModelLoader(this).invoke()
    }

    private val roleViewModel: RoleViewModel by lazy {
        RolesViewModelLoader(this).invoke()
    }
    /**
     * Role names in the same order as roleIds, joined to form the roles label.
     */
    private var roleNames: ArrayList<String> = arrayListOf()
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private val imageRequestCode = 1
    private lateinit var viewModel: MainViewModel
    /**
     * Both storage permissions are checked together; if either is missing, onActivityCreated asks
     * for both under request code 101.
     */
    private val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )
    /**
     * imagePath and resizedImage are set together by onActivityResult. submitNotice attaches an
     * image only when imagePath has been initialized.
     */
    private lateinit var imageUri: Uri
    private lateinit var imagePath: String
    lateinit var resizedImage: File

    private val dateConverter = NepaliDateConverter()
    /**
     * Chosen dates are held with the month as the picker passes it, before the +1 used for
     * display. The end-date picker opens on endDate and cannot go before startDate.
     */
    private var startDate: NepaliDate = NepaliDate()
    private var endDate: NepaliDate = NepaliDate()

    /**
     * Swaps the dialog's list between the two adapters when "Select All" toggles. Checked shows
     * roleAdapter, whose roles all start selected, and disables the list and dims it to half
     * opacity so single roles can't be changed; unchecked restores full opacity and
     * roleListAdapter. It looks up views in roleDialogView, so it acts on whichever dialog is open
     * when the box is toggled.
     */
    private class RoleCheckedChangeListener(
        private val roleDialogOpener: RoleDialogOpener
    ) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            if (isChecked) {
                roleDialogOpener.fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).adapter =
                    roleDialogOpener.fragment.roleAdapter
                roleDialogOpener.fragment.roleDialogView.findViewById<CheckBox>(R.id.selectAll)
                    .setText("Unselect All")
                roleDialogOpener.fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).isEnabled = false
                roleDialogOpener.fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).alpha = 0.5f
            } else {
                roleDialogOpener.fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).isEnabled = true
                roleDialogOpener.fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).alpha = 1f
                roleDialogOpener.fragment.roleDialogView.findViewById<CheckBox>(R.id.selectAll)
                    .setText("Select All")
                roleDialogOpener.fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).adapter =
                    roleDialogOpener.fragment.roleListAdapter
            }
        }

    }

    /**
     * Opens the role dialog. It inflates a fresh layout each time and stores that layout and the
     * shown dialog in the fragment. It also points both adapters' submitButton at the new
     * rolesConfirm button, so confirming from either list works in this dialog. The dialog starts
     * with roleListAdapter, and "Select All" and Cancel get listeners built from this opener.
     */
    private class RoleDialogOpener (
        val fragment: NoticeFormFragment
    ) : View.OnClickListener {


        override fun onClick(v: View) {
            fragment.roleDialogView =
                LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_role, null)
            val roleDialogBuilder = AlertDialog.Builder(fragment.requireContext())
                .setView(fragment.roleDialogView)
            // Not cancelable, so back presses and outside taps don't close it; it closes only
            // through Cancel, or through onRolesChanged after confirmation.
            roleDialogBuilder.setCancelable(false)
            fragment.roleDialog = roleDialogBuilder.show()
            fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).layoutManager =
                LinearLayoutManager(fragment.requireContext())
            fragment.roleAdapter.submitButton =
                fragment.roleDialogView.findViewById(R.id.rolesConfirm)
            fragment.roleListAdapter.submitButton =
                fragment.roleDialogView.findViewById(R.id.rolesConfirm)
            fragment.roleDialogView.findViewById<RecyclerView>(R.id.rvRoles).adapter =
                fragment.roleListAdapter
            fragment.roleDialogView.findViewById<CheckBox>(R.id.selectAll)
                .setOnCheckedChangeListener(RoleCheckedChangeListener(this))
            fragment.roleDialogView.findViewById<MaterialButton>(R.id.rolesCancel)
                .setOnClickListener(RoleDialogCancelListener(this))
        }

    }

    /**
     * Closes the current dialog without touching roleIds, so the previous selection stays in
     * force.
     */
    private class RoleDialogCancelListener(
        private val roleDialogOpener: RoleDialogOpener
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            roleDialogOpener.fragment.roleDialog.dismiss()

        }

    }

    /**
     * ViewModelProvider keyed to the fragment returns the RoleViewModel already stored for it, if
     * there is one. Otherwise the factory creates one through RolesViewModelInitializer.
     */
    private class RolesViewModelLoader(
        private val fragment: NoticeFormFragment
    ) : () -> RoleViewModel {
        override fun invoke(): RoleViewModel {
            val viewModelFactory =
                ViewModelFactory(RolesViewModelInitializer(fragment))
            return ViewModelProvider(fragment, viewModelFactory)
                .get(RoleViewModel::class.java)
        }

    }

    private class RolesViewModelInitializer(
        private val fragment: NoticeFormFragment
    ) : () -> RoleViewModel {
        override fun invoke(): RoleViewModel {
            // Reads the MainViewModel token, so this must not run before onCreateView has set
            // viewModel.
            return RoleViewModel(fragment.viewModel.token)
        }

    }

    /**
     * Follows the same pattern as RolesViewModelLoader, for a NoticeViewModel scoped to this
     * fragment.
     */
    private class SelectableViewModelLoader(
         private val fragment: NoticeFormFragment
    ) : () -> NoticeViewModel {
        override fun invoke(): NoticeViewModel {
            val viewModelFactory =
                ViewModelFactory(SelectableViewModelInitializer(fragment))
            return ViewModelProvider(fragment, viewModelFactory)
                .get(NoticeViewModel::class.java)
        }

    }

    private class SelectableViewModelInitializer(
        private val fragment: NoticeFormFragment
    ) : () -> NoticeViewModel {
        override fun invoke(): NoticeViewModel {
            return NoticeViewModel(fragment.viewModel.token, false, 0)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the activity, so this is the same MainViewModel that anything else asking this
        // activity receives. With no activity attached, the fragment fails here at once instead of
        // later on the lateinit.
        activity?.let {
            viewModel = ViewModelProvider(it).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notice_form, container, false)


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for imageRequestCode is handled; a cancelled pick leaves any
        // earlier image in place.
        if (resultCode == Activity.RESULT_OK && requestCode == imageRequestCode) {
            if (resultCode != 0) {
                data?.let {
                    imageUri = it.data!!
                    Glide.with(context!!).load(imageUri)
                        .into(requireView().findViewById<AppCompatImageView>(rvDocument))
                    val imageView = requireView().findViewById<AppCompatImageView>(rvDocument)
                    imageView.setImageURI(imageUri)
                    // The path comes from the DATA column of the first row. If the query returns
                    // no rows, the URI's own path is used instead.
                    val cursor: Cursor =
                        activity?.contentResolver?.query(imageUri, null, null, null, null)!!
                    val pathString = if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        cursor.getString(index)
                    } else {
                        imageUri.path!!
                    }
                    cursor.close()
                    imagePath = pathString
                    // Writes a JPEG copy named hw_image, with target length 1080 and quality 80.
                    // submitNotice uploads this file, not the original.
                    resizedImage = Resizer(context)
                        .setTargetLength(1080)
                        .setQuality(80)
                        .setOutputFormat("JPEG")
                        .setOutputFilename("hw_image")
                        .setSourceImage(File(imagePath))
                        .resizedFile
                }
            }
        }
    }

    /**
     * The picker's month is zero-based: year 2080, monthOfYear 0 and day 5 give mon 1 and the text
     * "2080-01-05". The dialog's tag, set by showDatePicker, chooses which NepaliDate and which
     * field are updated; any other tag changes nothing.
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Natural month
        val mon = monthOfYear + 1
        var fullDate = "%d-%02d".format(year, mon)
        fullDate += "-%02d".format(dayOfMonth)
        when (view.tag) {
            "startDate" -> {
                startDate = NepaliDate(year, monthOfYear, dayOfMonth)
                val selectedDate = requireView().findViewById<TextInputEditText>(fieldStartDate)
                selectedDate.setText(fullDate)
            }
            "endDate" -> {
                endDate = NepaliDate(year, monthOfYear, dayOfMonth)
                val selectedDate = requireView().findViewById<TextInputEditText>(fieldEndDate)
                selectedDate.setText(fullDate)
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        // Uses the same formatting as onDateSet: the month is shifted by one and the day kept, so
        // month 3 and day 9 end in "-04-09".
        val today = dateConverter.todayNepaliDate
        todayDate = "%d-%02d".format(today.year, today.month + 1)
        todayDate += "-%02d".format(today.day + 0)

        requireView().findViewById<TextInputEditText>(fieldStartDate).setText(todayDate)
        // Observed with the fragment as lifecycle owner. Codes other than 200, 401, 404 and 500
        // are ignored.
        roleViewModel.roles.observe(this, Observer { response ->
            when (response.code) {
                // Names and ids are added in the same order, so index i of each list refers to the
                // same role. If the role list is null, both lists stay empty and the adapters are
                // given no roles. The "Select All" adapter starts with every role chosen.
                200 -> {
                    showSuccessToast(response.message!!, requireContext())
                    var names: ArrayList<String> = arrayListOf()
                    var ids: ArrayList<Int> = arrayListOf()
                    response.data.let {
                        if (it != null) {
                            it.forEachIndexed { index, role ->
                                names.add(role.name)
                                ids.add(role.id.toInt())
                            }
                        }
                        roleListAdapter.setRoles(names, ids)
                        roleAdapter.setRoles(names, ids)
                        roleAdapter.selectAll()
                    }

                }
                401 -> {
                    showErrorToast(response.message!!, requireContext())
                }
                404 -> {
                    showErrorToast(response.message!!, requireContext())
                }
                500 -> {
                    showErrorToast("Error while getting the role , try again later", requireContext())
                }
            }
        })

        // The same two adapter instances are attached to every dialog RoleDialogOpener shows.
        requireView().findViewById<AppCompatTextView>(roleSpinner).setOnClickListener(RoleDialogOpener(this))
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(toolbar))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.show()
        (activity as AppCompatActivity).supportActionBar?.title = "Notice Detail"

        if (!EasyPermissions.hasPermissions(
                context!!,
                *storagePermissions
            )
        ) {
            EasyPermissions.requestPermissions(
                this,
                "Access for Storage!",
                101,
                *storagePermissions
            )
        }

        // Cancel goes back one step without sending anything.
        requireView().findViewById<MaterialButton>(buttonCancel).setOnClickListener {
            run {
                findNavController().navigateUp()
            }
        }
        requireView().findViewById<MaterialButton>(buttonCreate).setOnClickListener {
            run {
                // validateForm runs before the role check, so every field error is shown even when
                // no role is chosen. With no role confirmed, nothing is sent and no message
                // appears.
                val formValidity = validateForm()
                if (roleIds.size > 0 && formValidity) {
                    submitNotice()
                }
            }
        }


        // Both dates start as today, so the end-date picker first opens on today and allows no
        // earlier day.
        startDate = dateConverter.todayNepaliDate
        endDate = dateConverter.todayNepaliDate
        requireView().findViewById<TextInputEditText>(fieldEndDate).setOnClickListener {
            run {
                showDatePicker("endDate", endDate, startDate)
            }
        }

        //Allow use to change image
        requireView().findViewById<ConstraintLayout>(documentHolder).setOnClickListener {
            run {
                // ACTION_PICK on external image content. The chosen image comes back to
                // onActivityResult under imageRequestCode.
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(
                    Intent.createChooser(intent, "Choose image for profile photo"),
                    imageRequestCode
                )
            }
        }


    }

    // Shows the date picker tagged with the field it fills, optionally limited by a minimum date
    private fun showDatePicker(tag: String, date: NepaliDate, minDate: NepaliDate?) {
        val dpd = DatePickerDialog.newInstance(this, date)
        dpd.version = DatePickerDialog.Version.VERSION_1
        dpd.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DatePickerTheme)
        if (minDate != null) {
            dpd.setMinDate(minDate)
        }
        // The tag passed to show becomes the dialog fragment's tag, which onDateSet reads as
        // view.tag to decide which field to fill.
        dpd.show(fragmentManager!!, tag)
    }

    /**
     * Runs every check rather than stopping at the first, so each bad field gets its own error.
     * Values are trimmed first, so a title made only of spaces counts as empty.
     */
    private fun validateForm(): Boolean {
        val titleError = requireView().findViewById<TextInputLayout>(labelTitle)
        val descriptionError = requireView().findViewById<TextInputLayout>(labelDescription)
        val startDateError = requireView().findViewById<TextInputLayout>(labelStartDate)
        val endDateError = requireView().findViewById<TextInputLayout>(labelEndDate)
        var isValid = true
        val title = requireView().findViewById<TextInputEditText>(fieldTitle).text?.trim().toString()
        val description =
            requireView().findViewById<TextInputEditText>(fieldDescription).text?.trim().toString()
        val startDate =
            requireView().findViewById<TextInputEditText>(fieldStartDate).text?.trim().toString()
        val endDate =
            requireView().findViewById<TextInputEditText>(fieldEndDate).text?.trim().toString()

        if (title.isEmpty()) {
            titleError.error = "Title is required"
            isValid = false
        }
        // Length is counted after trimming: a 15-character description fails and a 16-character
        // one passes.
        if (description.isEmpty() || description.length < 16) {
            descriptionError.error = "Description must be at least 16 characters."
            isValid = false
        }
        if (startDate.isEmpty()) {
            startDateError.error = "Start date is required"
            isValid = false
        }
        if (endDate.isEmpty()) {
            endDateError.error = "End date is required"
            isValid = false
        }

        return isValid;
    }

    /**
     * Sends each text field as a form part. The dates go as the text shown in their fields, not as
     * the NepaliDate values.
     */
    private fun submitNotice() {
        val titleBody = RequestBody.create(
            MultipartBody.FORM,
            requireView().findViewById<TextInputEditText>(fieldTitle).text.toString()
        )
        val descriptionBody = RequestBody.create(
            MultipartBody.FORM,
            requireView().findViewById<TextInputEditText>(fieldDescription).text.toString()
        )
        val startDateBody = RequestBody.create(
            MultipartBody.FORM,
            requireView().findViewById<TextInputEditText>(fieldStartDate).text.toString()
        )
        val endDateBody = RequestBody.create(
            MultipartBody.FORM,
            requireView().findViewById<TextInputEditText>(fieldEndDate).text.toString()
        )
        // The roles part carries the tvRoles text, which is the comma-joined names written by
        // onRolesChanged.
        val roles: RequestBody = RequestBody.create(
            MultipartBody.FORM,
            requireView().findViewById<AppCompatTextView>(tvRoles).text.toString()
        )

        // Stays null when no image was picked, and is passed to createNotice as null.
        var image: MultipartBody.Part? = null
        if (this::imagePath.isInitialized) {
            val file = File(imagePath)
            // The uploaded bytes come from resizedImage, which is always JPEG, so the part is
            // declared as JPEG and named after the original file with a JPEG extension.
            val type = "image/jpeg"
            val type_ = type.toMediaTypeOrNull()
            val imagePart = RequestBody.create(type_, resizedImage)
            image = MultipartBody.Part.createFormData(
                "image",
                file.nameWithoutExtension + ".jpg",
                imagePart
            )
        }
        // Each call returns a new LiveData, observed with the fragment as owner. On 201 the screen
        // is popped; any other code shows the server message.
        noticeViewModel.createNotice(
            titleBody,
            roles,
            descriptionBody,
            startDateBody,
            endDateBody,
            image
        ).observe(this, Observer { response ->
            val message = response.message!!
            when (response.code) {
                201 -> {
                    showSuccessToast(message, context)
                    findNavController().popBackStack()
                }
                else -> {
                    showErrorToast(message, context)
                }
            }
        })
    }

    /**
     * Replaces the previous selection rather than merging with it: both lists are cleared and
     * refilled in the map's iteration order, so names and ids keep matching positions. For roles
     * {2: "Teacher", 5: "Parent"} iterated in that order, the label reads "Teacher, Parent" and
     * roleIds is ["2", "5"].
     */
    override fun onRolesChanged(roles: HashMap<Int, String>) {
        requireView().findViewById<AppCompatTextView>(tvRoles).makeVisible()
        requireView().findViewById<AppCompatTextView>(tvRoles).text = ""
        roleNames.clear()
        roleIds.clear()
        roles.forEach {
            roleNames.add(it.value)
            roleIds.add(it.key.toString())
        }
        // A limit of -1 means no limit, so every name is shown and "..." is never added.
        val roleText = roleNames.joinToString(
            separator = ", ",
            prefix = "",
            postfix = "",
            limit = -1,
            truncated = "..."
        )
        requireView().findViewById<AppCompatTextView>(tvRoles).text = roleText
        // roleDialog must already be set, which holds when this is called from inside the open
        // dialog. Confirming the roles closes the dialog.
        roleDialog.dismiss()
    }
}

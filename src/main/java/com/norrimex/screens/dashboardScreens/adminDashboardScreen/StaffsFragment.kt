/*
 * Shows a list of users of one kind (staff or guardian), with pull-to-refresh, loading, empty and
 * offline states, and opens a contact bottom sheet when a row is tapped. onCreateView takes the
 * activity-scoped MainViewModel. onActivityCreated then reads the arguments, sets up the toolbar,
 * refresh control and list, and calls loadMembers. loadMembers asks the user view model to fetch.
 * observeUsers toggles the overlay views and hands each non-null result to the adapter. The
 * fragment is also the adapter's click listener, so taps come back to onItemClick, which builds a
 * fresh dialog for the chosen member.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionInflater
import com.bumptech.glide.Glide
import com.norrimex.MainViewModel
import com.norrimex.api.models.UserModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.listeners.ItemClickListener
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adapters.MemberListAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.UserViewModel as MemberViewModel
import com.norrimex.utils.NetworkUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView

class StaffsFragment : Fragment(), ItemClickListener {
    private lateinit var viewModel: MainViewModel
    lateinit var adapter: MemberListAdapter
    lateinit var name: String
    lateinit var title: String
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Built lazily on first use in loadMembers, after onCreateView has set viewModel, because the
     * factory reads viewModel.token. The token is captured once, when this fragment-scoped view
     * model is first created.
     */
    private val userViewModel by lazy {
        ViewModelProvider(
            this, ViewModelFactory {
                MemberViewModel(viewModel.token)
            }
        ).get(MemberViewModel::class.java)
    }


    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Using the activity as owner shares one MainViewModel with the host activity. Without an
        // activity, no view is returned and an exception is thrown instead.
        var act = activity
        if (act != null) {
            val parentViewModel = ViewModelProvider(act)
            viewModel = parentViewModel.get(MainViewModel::class.java)
            return inflater.inflate(R.layout.fragment_staffs, container, false)
        } else {
            throw Exception("Invalid Activity")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        // Get the category from arguments
        arguments?.let {
            // Both keys are required: a missing value makes the !! throw. If arguments is null,
            // name and title stay uninitialized and the title assignment below throws.
            name = it.getString("name")!!
            title = it.getString("title")!!
        }

        // The cast requires the host to be an AppCompatActivity so the layout's toolbar can become
        // the action bar.
        val activity = this.activity as AppCompatActivity
        activity.setSupportActionBar(requireView().findViewById(R.id.toolbar))
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.title = title

        val red = ContextCompat.getColor(requireContext(), R.color.red_500)
        val green = ContextCompat.getColor(requireContext(), R.color.green_500)
        val blue = ContextCompat.getColor(requireContext(), R.color.blue_500)
        val yellow = ContextCompat.getColor(requireContext(), R.color.yellow_500)


        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .apply {
                setColorSchemeColors(red, green, blue, yellow)
                setOnRefreshListener {
                    // A pull re-runs the full load, so the loading screen shows again until the
                    // observer or the offline branch hides it.
                    loadMembers()
                }
            }


        requireView().findViewById<RecyclerView>(R.id.memberList).apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            // The fragment passes itself as the click listener and also keeps the adapter, so the
            // observer can replace its data later.
            adapter = MemberListAdapter(this@StaffsFragment).also { this@StaffsFragment.adapter = it }
        }
        loadMembers()
    }

    private fun loadMembers() {
        requireView().findViewById<View>(R.id.loading_screen).makeVisible()
        // The argument "staffs" is sent as "staff". Any other name requests nothing but still
        // reaches observeUsers.
        if (name == "staffs") {
            userViewModel.fetchUsers("staff")
        } else if (name == "guardian") {
            userViewModel.fetchUsers("guardian")
        }
        observeUsers()
    }

    private fun observeUsers() {
        // The network check does not gate the fetch, which was already requested. It only decides
        // whether to observe results or show the no-internet layout.
        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            requireView().findViewById<View>(R.id.no_internet_layout).makeInvisible()
            userViewModel.users.observe(viewLifecycleOwner, Observer { response ->
                val swipeRefreshLayout =
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                swipeRefreshLayout.isRefreshing = false

                requireView().findViewById<View>(R.id.loading_screen).makeInvisible()
                // A null data field leaves the list unchanged. An empty list shows no_item_layout,
                // and a list of 3 hides it and shows 3 rows.
                response.data?.let { members ->
                    if (members.size <= 0) {
                        requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
                    } else {
                        requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
                    }
                    // The whole list is replaced, so the full data set is redrawn.
                    adapter.members = members
                    adapter.notifyDataSetChanged()
                }
            })
        } else {
            val swipeRefreshLayout =
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            swipeRefreshLayout.isRefreshing = false
            requireView().findViewById<View>(R.id.loading_screen).makeInvisible()
            requireView().findViewById<View>(R.id.no_internet_layout).makeVisible()
        }
    }

    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
        // The cast throws if the adapter passes anything other than a UserModel.
        val bmember = model as UserModel
        val bottomSheetBehavior = bottomSheetBehavior
        if (bottomSheetBehavior != null && bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val _bottomSheet = requireView().findViewById<MaterialCardView>(R.id.bottomSheet)
        // The bottom-sheet card is passed only for layout parameters; with attachToRoot false, the
        // view goes into the dialog instead.
        val contactSheet =
            layoutInflater.inflate(R.layout.bottom_sheet_contact, _bottomSheet, false)
        contactSheet.findViewById<TextView>(R.id.bsProfileName).text = bmember.full_name
        contactSheet.findViewById<TextView>(R.id.bsProfileAddress).text = bmember.email
        // Only the first role is shown, so the member must have at least one role or indexing
        // throws.
        contactSheet.findViewById<TextView>(R.id.bsProfileRoles).text = bmember.roles[0].name
        contactSheet.findViewById<TextView>(R.id.bsProfileReviews).text = "(0 reviews)"

        contactSheet.findViewById<AppCompatImageButton>(R.id.bsProfileCall).setOnClickListener {

            // With a number present, ACTION_DIAL opens the dialer with it filled in but does not
            // place the call. Without one, only a toast appears.
            if (bmember.primary_mobile != null) {
                val phoneNumber = bmember.primary_mobile

                // Create an implicit intent with the ACTION_DIAL action
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:$phoneNumber")

                startActivityForResult(intent, 101)
            } else{
                Toast.makeText(context,"Phone number not available", Toast.LENGTH_LONG).show()
            }


        }
        contactSheet.findViewById<AppCompatImageButton>(R.id.bsProfileMessage).setOnClickListener {

            // With an address present, the mailto URI lets ACTION_SENDTO open a mail app addressed
            // to this member. Without one, only a toast appears.
            if (bmember.email != null) {
                val receiverEmail = bmember.email

                // Create an implicit intent with the ACTION_SENDTO action
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:$receiverEmail")
                }

                startActivityForResult(intent, 101)
            }else{
                Toast.makeText(context,"Email not available", Toast.LENGTH_LONG).show()

            }



        }
        // Glide loads the profile image asynchronously into the sheet's image view.
        Glide.with(requireContext())
            .load(bmember.profile_image)
            .into(contactSheet.findViewById<ImageView>(R.id.bsProfileImage))

        // Each tap builds a new dialog and overwrites the field.
        bottomSheetDialog = BottomSheetDialog(requireContext())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        bottomSheetDialog?.setContentView(contactSheet)

        // The dialog supplies this parent only after setContentView, so this must follow the line
        // above. Clearing its background leaves only the sheet's own drawing visible.
        val parent = contactSheet.parent as View
        parent.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(), android.R.color.transparent
            )
        )

        bottomSheetDialog?.show()

        // Clearing the field on dismiss means it refers only to a dialog that is still open.
        bottomSheetDialog?.setOnDismissListener {
            bottomSheetDialog = null
        }

    }

}

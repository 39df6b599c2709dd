/*
 * Builds the administrator dashboard: a collapsing header with the signed-in user's photo, name
 * and role, and several grids of menu tiles whose contents depend on the current role.
 * onCreateView first fetches the activity-scoped MainViewModel. onActivityCreated then sizes the
 * header, fills the menu lists, binds one DashboardMenuAdapter per grid and builds a
 * change-password dialog that is kept for later. Every tile tap comes back through onItemClick,
 * which maps the tile's slug to a navigation action, while the overflow menu handles logout,
 * profile, password change and switching to another of the user's roles. The nested listener
 * classes scale the profile block as the app bar collapses and drive the password dialog's
 * buttons.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norrimex.MainViewModel
import com.norrimex.api.models.MenuModel
import com.norrimex.api.responses.AuthResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.ItemClickListener
import com.norrimex.helpers.GridSpacingItemDecoration
import com.norrimex.helpers.DisplayUtils
import com.norrimex.helpers.SessionPrefs
import com.norrimex.helpers.clearCache
import com.norrimex.helpers.makeGone
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.authenticationScreens.viewmodel.AuthViewModel
import com.norrimex.screens.dashboardScreens.adapters.DashboardMenuAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputEditText
import com.mikhaellopez.circularimageview.CircularImageView

/**
 * Serves as the ItemClickListener for all six menu adapters, so every tile in every grid reports
 * its taps to this fragment.
 */
class AdminDashboardFragment : Fragment(), ItemClickListener {
    /**
     * Shared activity-scoped state such as the token, user, role list and current role. It is
     * assigned in onCreateView and read throughout, so no member that uses it may run before
     * onCreateView.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * One list per dashboard section. Each is replaced with a new empty list at the start of
     * onActivityCreated, so a recreated view refills them from scratch instead of appending to old
     * entries. The adapters built later in that method hold these same list instances.
     */
    private lateinit var academicMenuList: ArrayList<MenuModel>
    private lateinit var examMenuList: ArrayList<MenuModel>
    private lateinit var studentMenuList: ArrayList<MenuModel>
    private lateinit var billingMenuList: ArrayList<MenuModel>
    private lateinit var membersMenuList: ArrayList<MenuModel>
    private lateinit var miscellaneousMenuList: ArrayList<MenuModel>

    /**
     * Created on first access, which in this class happens only when the password submit button is
     * clicked. The factory passes the token viewModel holds at that moment. Because
     * ViewModelProvider keeps one AuthViewModel per fragment store, the factory does not run
     * again, so a later token change does not reach an instance that already exists.
     */
    private val authViewModel: AuthViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory { AuthViewModel(viewModel.token) }
        ).get(AuthViewModel::class.java)
    }

    /**
     * Built once per onActivityCreated and shown from the Change Password menu item. It stays null
     * if the fragment had no context when the dialog was built, and in that case the menu item
     * does nothing.
     */
    private var passwordDialog: AlertDialog? = null
    /**
     * Progress indicator inside the password dialog's layout. It is shown while an update request
     * runs and hidden when the response arrives.
     */
    private var progressBar: ProgressBar? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        // The result of run is the Unit from the assignment, which is never null, so the elvis
        // branch throws only when the fragment has no activity. Because the provider is keyed on
        // the activity, every fragment of that activity gets the same MainViewModel instance.
        activity?.run {
            viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        } ?: throw Exception("Invalid Activity")
        // The view is not attached to the container here because the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_admin_dashboard, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Shared elements that arrive on this screen animate with the platform move transition.
        sharedElementEnterTransition =
            TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
        (activity as AppCompatActivity).run {
            // The layout's own toolbar becomes the activity's action bar. That is where the
            // overflow menu from onCreateOptionsMenu and the up arrow appear.
            setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = "Dashboard"
        }
        // The header height follows the screen width at a fixed ratio. For example, a screen width
        // of 1080 gives 0.7111111111111111 × 1080 = 768 as the app bar height.
        appBarLayout.layoutParams.apply {
            val screenWidth = DisplayUtils.getScreenWidth(requireContext())
            val headerRatio = 0.7111111111111111 // header height / screen width
            val height = (headerRatio * screenWidth).toInt()
            this.height = height
        }

        // The params object was changed in place, so a new layout pass is requested for the new
        // height to take effect.
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).requestLayout()

        val contentView = requireView().findViewById<ConstraintLayout>(R.id.profile_holder)
        val appBar = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
        // The listener shrinks the profile block as the app bar scrolls away; the scale rule is
        // traced in AppBarOffsetListener.
        appBar.addOnOffsetChangedListener(AppBarOffsetListener(contentView))

        academicMenuList = ArrayList()
        studentMenuList = ArrayList()
        examMenuList= ArrayList()
        membersMenuList= ArrayList()
        billingMenuList= ArrayList()
        miscellaneousMenuList =ArrayList()

        // Only a role whose slug is exactly "administrator" gets the academic, exam, members,
        // student and miscellaneous tiles. Any other role, or a null role, leaves those lists
        // empty and hides the academic, exam, members and miscellaneous titles and grids. The
        // student grid is not hidden, and the billing tiles below are added for every role.
        if (viewModel.role?.slug == "administrator") {
            // MenuModel arguments are, in order, title, slug, icon and a permission list. The slug
            // is the key that onItemClick switches on.
            academicMenuList.add(
                MenuModel(
                    "Attendance", "attendance", R.drawable.ic_attendance,
                    arrayListOf(
                        "attendance-create",
                        "attendance-delete",
                        "attendance-update",
                        "attendance-read"
                    )
                )
            )
            academicMenuList.add(
                MenuModel(
                    "Assignment", "assignment", R.drawable.ic_assignment,
                    arrayListOf(
                        "assignment-create",
                        "assignment-delete",
                        "assignment-update",
                        "assignment-read"
                    )
                )
            )
            academicMenuList.add(
                MenuModel(
                    "Routine", "subject-routine", R.drawable.ic_routine,
                    arrayListOf(
                        "subject-routine-create",
                        "subject-routine-delete",
                        "subject-routine-update",
                        "subject-routine-read"
                    )
                )
            )

            // These three academic entries carry empty permission lists, as do the student, mark
            // sheet and later miscellaneous entries. They still route through onItemClick by slug
            // like the others.
            academicMenuList.add(
                MenuModel(
                    "Absentees", "absent-list", R.drawable.ic_routine,
                    arrayListOf(
                    )
                )
            )
            academicMenuList.add(
                MenuModel(
                    "Attendance Pending", "pending-list", R.drawable.ic_remarks_entry,
                    arrayListOf(
                    )
                )
            )
            academicMenuList.add(
                MenuModel(
                    "Assignment Not Checked", "notChecked-list", R.drawable.ic_remarks_entry,
                    arrayListOf(
                    )
                )
            )


            // Miscellaneous tiles are appended at several points in this branch. Their grid order
            // follows the add calls: Notice, Albums, Activity, Slider, Transport.
            miscellaneousMenuList.add(
                MenuModel(
                    "Notice", "notice", R.drawable.ic_notice,
                    arrayListOf(
                        "notice-create",
                        "notice-delete",
                        "notice-update",
                        "notice-read"
                    )
                )
            )

            membersMenuList.add(
                MenuModel(
                    "Staffs", "members", R.drawable.ic_staff,
                    arrayListOf(
                        "staff-create",
                        "staff-delete",
                        "staff-update",
                        "staff-read"
                    )
                )
            )

            // The guardian tile reuses the staff permission strings. In onItemClick its slug opens
            // the same staff list screen as "members", and only the bundle values differ.
            membersMenuList.add(
                MenuModel(
                    "Guardian", "guardian", R.drawable.guardian,
                    arrayListOf(
                        "staff-create",
                        "staff-delete",
                        "staff-update",
                        "staff-read"
                    )
                )
            )
            membersMenuList.add(
                MenuModel("Roles", "roles", R.drawable.ic_role, arrayListOf("role-create", "role-delete", "role-update", "role-read"))
            )
            studentMenuList.add(
                MenuModel(
                    "Students", "students", R.drawable.ic_students,
                    arrayListOf()
                )
            )
            miscellaneousMenuList.add(
                MenuModel(
                    "Albums", "albums", R.drawable.ic_album,
                    arrayListOf(
                        "album-create",
                        "album-delete",
                        "album-update",
                        "album-read"
                    )
                )
            )

            examMenuList.add(
                MenuModel("Mark Sheet", "mark-sheet", R.drawable.ic_remarks_entry, arrayListOf())
            )
            miscellaneousMenuList.add(
                MenuModel("Activity", "activity-report", R.drawable.ic_remarks_entry, arrayListOf())
            )

            miscellaneousMenuList.add(
                MenuModel("Slider", "slider-photo", R.drawable.ic_album, arrayListOf())
            )

            miscellaneousMenuList.add(
                MenuModel("Transport", "transport", R.drawable.bus,arrayListOf())
            )
        } else {
            // Hides the section titles and grids that would otherwise show empty for
            // non-administrator roles. Those lists are still bound to adapters below, just with no
            // items.
            requireView().findViewById<TextView>(R.id.academicMenuTitle).makeGone()
            requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu).makeGone()
            requireView().findViewById<TextView>(R.id.examMenuTitle).makeGone()
            requireView().findViewById<RecyclerView>(R.id.recyclerViewExamMenu).makeGone()
            requireView().findViewById<TextView>(R.id.membersMenuTitle).makeGone()
            requireView().findViewById<RecyclerView>(R.id.recyclerViewMemberMenu).makeGone()

            requireView().findViewById<TextView>(R.id.misTitle).makeGone()
            requireView().findViewById<RecyclerView>(R.id.recyclerViewMisMenu).makeGone()

        }
        // These billing tiles are added outside the role check, so every role that reaches this
        // screen sees these three.
        billingMenuList.add(
            MenuModel("SOD/EOD", "sodEod-report", R.drawable.dollar_bag,arrayListOf())
        )
        billingMenuList.add(
            MenuModel("Collection", "collection-report", R.drawable.dollar_bag,arrayListOf())
        )

        billingMenuList.add(
            MenuModel("Monthly billing", "monthly-bill", R.drawable.dollar_bag,arrayListOf())
        )

        // Each section gets its own adapter over its list. The lists are filled before this point,
        // and this fragment receives every tap through onItemClick.
        val pagerAdapter =
            DashboardMenuAdapter(
                academicMenuList,
                this@AdminDashboardFragment, requireContext()
            )
        // Every grid uses three columns with a 4 dp spacing decoration, so the six academic tiles
        // fill exactly two rows. Nested scrolling is turned off on this grid only; the other grids
        // keep the default.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu).isNestedScrollingEnabled =
            false
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu).addItemDecoration(
            GridSpacingItemDecoration(3, DisplayUtils.dpToPx(context, 4))
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu).adapter =
            pagerAdapter
        // For administrators the exam grid holds a single tile, Mark Sheet.
        val pagerAdapterExamMenu =
            DashboardMenuAdapter(
                examMenuList,
                this@AdminDashboardFragment, requireContext()
            )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewExamMenu).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewExamMenu).addItemDecoration(
            GridSpacingItemDecoration(3, DisplayUtils.dpToPx(context, 4))
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewExamMenu).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewExamMenu).adapter =
            pagerAdapterExamMenu


        // For administrators the member grid holds Staffs, Guardian and Roles in that order, which
        // fills one row of three.
        val pagerAdapterMemberMenu =
            DashboardMenuAdapter(
                membersMenuList,
                this@AdminDashboardFragment, requireContext()
            )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMemberMenu).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMemberMenu).addItemDecoration(
            GridSpacingItemDecoration(3, DisplayUtils.dpToPx(context, 4))
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMemberMenu).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMemberMenu).adapter =
            pagerAdapterMemberMenu

        // The student grid is never hidden. For non-administrator roles its list stays empty, so
        // it shows no tiles.
        val pagerAdapterStudentMenu =
            DashboardMenuAdapter(
                studentMenuList,
                this@AdminDashboardFragment, requireContext()
            )

        requireView().findViewById<RecyclerView>(R.id.recyclerViewStudentMenu).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStudentMenu).addItemDecoration(
            GridSpacingItemDecoration(3, DisplayUtils.dpToPx(context, 4))
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStudentMenu).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStudentMenu).adapter =
            pagerAdapterStudentMenu

        // The billing grid shows SOD/EOD, Collection and Monthly billing for every role.
        val billingMenuAdapter =
            DashboardMenuAdapter(
                billingMenuList,
                this@AdminDashboardFragment, requireContext()
            )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewBillingMenu).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewBillingMenu).addItemDecoration(
            GridSpacingItemDecoration(3, DisplayUtils.dpToPx(context, 4))
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewBillingMenu)
            .setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewBillingMenu).adapter =
            billingMenuAdapter

        // For administrators the five miscellaneous tiles fill one full row and two cells of a
        // second row.
        val miscellaneousMenuAdapter =
            DashboardMenuAdapter(
                miscellaneousMenuList,
                this@AdminDashboardFragment, requireContext()
            )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMisMenu).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMisMenu).addItemDecoration(
            GridSpacingItemDecoration(3, DisplayUtils.dpToPx(context, 4))
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMisMenu)
            .setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMisMenu).adapter =
            miscellaneousMenuAdapter
        // With no user in viewModel, the header image, profile photo, name and role text keep
        // whatever the layout defines. The same profile_image source is loaded twice: once blurred
        // into the wide header, and once unchanged into the circular avatar.
        viewModel.user?.let { user ->
            Glide.with(this).load(user.profile_image)
                .apply(RequestOptions.bitmapTransform(jp.wasabeef.glide.transformations.BlurTransformation(10, 1)))
                .into(requireView().findViewById<ImageView>(R.id.imageHeader))
            Glide.with(this).load(user.profile_image)
                .into(requireView().findViewById<CircularImageView>(R.id.profileImage))
            requireView().findViewById<TextView>(R.id.profileName).text = user.full_name
            // The role text comes from the currently selected role, not from the user object.
            requireView().findViewById<TextView>(R.id.profileRole).text = viewModel.role?.name
        }


        // Without a context no builder is made, the whole block is skipped and passwordDialog
        // stays null.
        val dialog = context?.let { AlertDialog.Builder(it) }
        dialog?.run {
            // With cancel disabled, back presses and outside taps leave the dialog open. Only the
            // Cancel and OK buttons in the custom layout close it.
            setCancelable(false)
            setTitle("Change Password")
            // This resolves to the fragment's layoutInflater. The parent is null because the
            // dialog hosts the view itself.
            val view = layoutInflater.inflate(R.layout.dialog_password, null)
            setView(view)
            // Stored on the fragment so that PasswordSubmitListener can toggle it through its
            // fragment reference.
            progressBar = view.findViewById(R.id.loadingProgressBar)
            val currentPassword = view.findViewById<TextInputEditText>(R.id.fieldCurrentPassword)
            val passwordField = view.findViewById<TextInputEditText>(R.id.fieldNewPassword)
            val confirmationPassword =
                view.findViewById<TextInputEditText>(R.id.fieldVerifyPassword)

            val cancelButton =
                view.findViewById<Button>(R.id.cancelButton)
            // Cancel clears all three fields before closing, so the next opening starts empty.
            cancelButton.setOnClickListener(
                CancelPasswordListener(
                    currentPassword,
                    passwordField,
                    confirmationPassword,
                    fragment = this@AdminDashboardFragment
                )
            )
            val submitButton =
                view.findViewById<Button>(R.id.okButton)
            // Submit keeps the dialog open until a response with code 200 arrives; the flow is
            // described in PasswordSubmitListener.
            submitButton.setOnClickListener(
                PasswordSubmitListener(
                    currentPassword,
                    passwordField,
                    confirmationPassword,
                    fragment = this@AdminDashboardFragment
                )
            )
            // The dialog is created once and reused, so its fields keep their text between
            // openings unless a listener clears them.
            passwordDialog = create()
        }
    }

    /**
     * Dismissing here keeps a showing dialog from outliving the view it was built with. A new
     * dialog is built on the next onActivityCreated.
     */
    override fun onDestroyView() {
        passwordDialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * Receives taps from all six adapters and dispatches on the tile's slug. A slug with no branch
     * does nothing, and a model that is not a MenuModel makes the cast throw ClassCastException.
     * navigatorExtras is forwarded only on some routes, so only those destinations receive the
     * tapped tile's transition extras.
     */
    override fun onItemClick(
        position: Int,
        model: Any,
        navigatorExtras: FragmentNavigator.Extras?
    ) {
        when ((model as MenuModel).slug) {
            "attendance" -> {
                requireView().findNavController()
                    .navigate(
                        R.id.action_adminDashboardFragment_to_adminAttendanceReportFragment,
                        null,
                        null,
                        navigatorExtras
                    )

                return
            }

            "absent-list" -> {
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_absenteesFragment, null, null)
                return
            }

            "mark-sheet" -> {
                // The exam screen is opened with "name" set to "mark-sheet" in its arguments.
                val bundle = bundleOf(
                    "name" to "mark-sheet"
                )
                requireView().findNavController()
                    .navigate(
                        R.id.action_adminDashboardFragment_to_examFragment, bundle, null, navigatorExtras

                    )

                return
            }
            "sodEod-report" -> {
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_sodEodFragment, null, null)
                return
            }

            "collection-report" -> {
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_collectionFragment, null, null)
                return
            }

            "activity-report" -> {
                // The "name" value tells the two routes into activityReportFragment apart:
                // "activity-report" here and "my-activity" from the "my-report" branch below.
                val bundle = bundleOf(
                    "name" to "activity-report"
                )
                requireView().findNavController()
                    .navigate(
                        R.id.action_adminDashboardFragment_to_activityReportFragment,
                        bundle,
                        null
                    )
                return
            }

            "guardian" -> {
                // Guardians and staff share staffsFragment. The "name" and "title" values are all
                // that separate this route from the "members" branch.
                val bundle = bundleOf(
                    "name" to "guardian"
                    ,"title" to "Guardians"
                )
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_staffsFragment, bundle,null, navigatorExtras )
                return
            }

            "my-report" -> {
                val bundle = bundleOf(
                    "name" to "my-activity"
                )
                requireView().findNavController()
                    .navigate(
                        R.id.action_adminDashboardFragment_to_activityReportFragment,
                        bundle,
                        null
                    )
                return
            }

            "albums" -> {
                // The album screen receives "addAlbum" set to true as an argument. The notice
                // branch follows the same pattern with "addNotice".
                val bundle = bundleOf(
                    "addAlbum" to true
                )
                requireView().findNavController()
                    .navigate(
                        R.id.action_adminDashboardFragment_to_albumFragment,
                        bundle,
                        null,
                        navigatorExtras
                    )
                return
            }

            "notice" -> {
                val bundle = bundleOf(
                    "addNotice" to true
                )
                requireView().findNavController().navigate(
                    R.id.action_adminDashboardFragment_to_noticeFragment,
                    bundle,
                    null,
                    navigatorExtras
                )
                return
            }

            "slider-photo" -> {
                requireView().findNavController().navigate(
                    R.id.action_adminDashboardFragment_to_sliderFragment ,
                    null,
                    null
                )
                return
            }

            "members" -> {
                val bundle = bundleOf(
                    "name" to "staffs"
                    ,"title" to "Staffs"
                )
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_staffsFragment, bundle,null, navigatorExtras )

                return
            }

            "students" -> {
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_studentFragment, null,null, navigatorExtras )

                return
            }
            "subject-routine" -> {
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_routineFragment, null,null, navigatorExtras )

                return
            }
            "assignment" -> {
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_adminAssignmentReportFragment, null,null, navigatorExtras )

                return
            }

            "roles" -> {
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_roleFragment, null,null, navigatorExtras )

                return
            }

            "pending-list" -> {
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_attendancePendingFragment, null,null )

                return
            }
             "notChecked-list" -> {
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_assignmentNotCheckedTeacherListFragment, null, null)
                return
            }

            "transport" -> {
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_transportFragment , null, null)
            }

            "monthly-bill" -> {
                requireView().findNavController()
                    .navigate(R.id.action_adminDashboardFragment_to_monthlyBillCollectionFragment, null, null)
                return
            }
        }
    }

    /**
     * Hides the role switcher when the user has exactly one role. Otherwise each role not named
     * exactly "Admin" or "Administrator" becomes a submenu entry whose id is 100 plus its index in
     * the role list. For roles [Administrator, Teacher, Accountant] that gives Teacher id 101 and
     * Accountant id 102. A null role list also takes the else branch: it adds nothing and leaves
     * the switcher visible.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.overflow_menu, menu)
        val roleMenu = menu.findItem(R.id.actionSwitchRole)
        if (viewModel.roles?.size == 1) {
            roleMenu.setVisible(false)
        } else {
            viewModel.roles?.forEachIndexed { index, item ->
                if (!arrayOf("Admin", "Administrator").contains(item.name)) {
                    roleMenu.subMenu.addSubMenu(0, 100 + index, 0, item.name)
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Logout wipes cached data and the stored session. It then resets the shared view
            // model's token, selected title, roles, role, user, batch names and quote before
            // navigating up from the dashboard.
            R.id.actionLogout -> {
                clearCache(context)
                context?.let { SessionPrefs(it).clearSession() }
                viewModel.setToken("")
                viewModel.selectedTitle = null
                viewModel.setToken("")
                viewModel.roles = null
                viewModel.role = null
                viewModel.user = null
                viewModel.batchNames = null
                viewModel.quote = null
                viewModel.setToken("")
                requireView().findNavController().navigateUp()
            }
            // Opens the profile screen through the fragment's NavHostFragment controller, with no
            // arguments or extras.
            R.id.actionProfile -> {
                NavHostFragment.findNavController(this).navigate(
                    R.id.action_adminDashboardFragment_to_profileFragment,
                    null,
                    null
                )
            }
            // Does nothing if the dialog was never built.
            R.id.actionPassword -> {
                passwordDialog?.show()
            }
            else -> {
                if (item.title == "Guardian") {
                    viewModel.role = viewModel.roles?.find {
                        it.name == item.title
                    }
                    viewModel.refreshService()
                    requireView().findNavController().navigateUp()

                    requireView().findNavController()
                        .navigate(
                            R.id.guardianDashboardFragment,
                            null,
                            null
                        )

                } else if (item.title == "Teacher") {
                    viewModel.role = viewModel.roles?.find {
                        it.name == item.title
                    }
                    viewModel.refreshService()
                    requireView().findNavController().navigateUp()
                    requireView().findNavController()
                        .navigate(
                            R.id.teacherDashboardFragment,
                            null,
                            null
                        )

                } else if (item.title == "Accountant") {
                    viewModel.role = viewModel.roles?.find {
                        it.name == item.title
                    }
                    viewModel.refreshService()
                    requireView().findNavController().navigateUp()
                    requireView().findNavController()
                        .navigate(
                            R.id.accountantDashboardFragment,
                            null,
                            null
                        )

                }

            }
        }
        // Every branch, including the handled ones, ends here and returns the base class result.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Declared inner so it can call requireView to look up the collapsing toolbar on every offset
     * change.
     */
    inner class AppBarOffsetListener(private val profileHolder: ConstraintLayout) :
        AppBarLayout.OnOffsetChangedListener {
        /**
         * verticalOffset is 0 when the bar is fully expanded and grows more negative as it
         * collapses. The scale falls from 1 to 0 over twice the toolbar's minimum height. With a
         * minimum height of 56 that span is 112: offset 0 gives 1.0, offset -56 gives 0.5, and
         * offset -112 gives 0. Negative results are clamped to 0.
         */
        override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
            val toolBarOffset = ViewCompat.getMinimumHeight(
                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
            ) * 2
            val imageScale = (verticalOffset + toolBarOffset).toFloat() / toolBarOffset
            profileHolder.scaleY = if (imageScale >= 0.0f) imageScale else 0.0f
            profileHolder.scaleX = if (imageScale >= 0.0f) imageScale else 0.0f
        }
    }

    /**
     * A nested class rather than an inner one, so it reaches the fragment's private authViewModel,
     * progressBar and passwordDialog only through the fragment passed in.
     */
    class PasswordSubmitListener(
        private val oldPasswordField: TextInputEditText,
        private val passwordField: TextInputEditText,
        private val confirmationPassword: TextInputEditText,
        private val fragment: AdminDashboardFragment
    ) : View.OnClickListener {
        /**
         * Each click starts a new update request and observes the result with the view lifecycle
         * owner, so delivery stops once the view is destroyed. The first click also creates
         * authViewModel with the token current at that moment.
         */
        override fun onClick(view: View?) {
            fragment.progressBar?.makeVisible()
            fragment.authViewModel.updatePassword(
                oldPasswordField.text?.trim().toString(),
                passwordField.text?.trim().toString(),
                confirmationPassword.text?.trim().toString()
            )
                .observe(fragment.viewLifecycleOwner,
                    Observer { response: AuthResponse ->
                        fragment.progressBar?.makeInvisible()
                        // On code 200 the fields are cleared and the dialog closes. Any other code
                        // only shows the returned message and keeps the typed values for another
                        // try.
                        if (response.code == 200) {
                            oldPasswordField.setText("")
                            passwordField.setText("")
                            confirmationPassword.setText("")
                            Toast.makeText(fragment.context, response.message, Toast.LENGTH_LONG)
                                .show()
                            fragment.passwordDialog?.dismiss()
                        } else {
                            Toast.makeText(fragment.context, response.message, Toast.LENGTH_LONG)
                                .show()
                        }
                    })
        }
    }

    /**
     * Holds a nullable fragment reference. If it is null the fields are still cleared, but the
     * dialog is not closed from here.
     */
    inner class CancelPasswordListener(
        private val currentPassword: TextInputEditText,
        private val passwordField: TextInputEditText,
        private val confirmationPassword: TextInputEditText,
        private val fragment: AdminDashboardFragment?
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            currentPassword.setText("")
            passwordField.setText("")
            confirmationPassword.setText("")
            // cancel, unlike dismiss, also notifies any cancel listener the dialog has before
            // closing it.
            fragment?.passwordDialog?.cancel()
        }
    }
}

/*
 * Shows the teacher's home screen. It has a collapsing profile header, a carousel of today's class
 * routines, and two grids of menu tiles that open the academic and exam screens. The activity-wide
 * MainViewModel supplies the token, role, batch and user. onActivityCreated reads them to build
 * the back-stack-scoped teacher and grade view models, start the grade and routine loads and fill
 * the grids, so it must run after onCreateView has set viewModel. Observers push each response
 * into the teacher view model or the carousel adapter. The overflow menu opens the profile, a
 * change-password dialog built once per view, logout, or another role's dashboard.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.ItemClickListener
import com.norrimex.api.models.MenuModel
import com.norrimex.api.responses.AuthResponse
import com.norrimex.api.responses.GradeResponse
import com.norrimex.api.responses.Teacher
import com.norrimex.components.EacademyViewPager
import com.norrimex.utils.NetworkUtils
import com.norrimex.helpers.DisplayUtils
import com.norrimex.helpers.GridSpacingItemDecoration
import com.norrimex.helpers.SessionPrefs
import com.norrimex.helpers.clearCache
import com.norrimex.helpers.makeGone
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.GradeViewModel
import com.norrimex.screens.authenticationScreens.viewmodel.AuthViewModel
import com.norrimex.screens.dashboardScreens.adapters.DashboardMenuAdapter
import com.norrimex.screens.dashboardScreens.adapters.RoutineCardPagerAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.TeacherDashboardViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputEditText
import com.mikhaellopez.circularimageview.CircularImageView

import jp.wasabeef.glide.transformations.BlurTransformation

import java.util.Locale

/**
 * Acts as the click listener for both menu grids and the routine carousel, so every tap on a tile
 * or card arrives in onItemClick.
 */
class TeacherDashboardFragment : Fragment(), ItemClickListener {

    /**
     * Set in onCreateView from the activity's store; holds the session values (token, role, roles,
     * batch, user) that every dashboard reads and that logout and role switching overwrite.
     */
    private lateinit var viewModel : MainViewModel
    /**
     * Both are assigned in onActivityCreated; because they are lateinit, reading either before
     * that throws.
     */
    private lateinit var teacherViewModel: TeacherDashboardViewModel
    private lateinit var gradeViewModel: GradeViewModel

    private lateinit var academicMenuItems: ArrayList<MenuModel>
    private lateinit var examMenuItems: ArrayList<MenuModel>

    /**
     * Scoped to this fragment. The factory runs once, on first access (the first password submit),
     * so it captures the token as it is at that moment.
     */
    private val authViewModel: AuthViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory { AuthViewModel(viewModel.token) }).get(AuthViewModel::class.java)
    }

    /**
     * Built in onActivityCreated only when a context is available; while it is null the Change
     * Password menu entry opens nothing.
     */
    private var passwordDialog: AlertDialog? = null
    /**
     * The dialog's spinner, shown on submit and hidden when the update answer arrives.
     */
    private var progressBar: ProgressBar? = null

    /**
     * The fragment is passed as the carousel's listener; the adapter lives as long as the
     * fragment, and RoutineObserver swaps its data in.
     */
    private val routineAdapter =
        RoutineCardPagerAdapter(
            this
        )

    /**
     * Source of today's Nepali date, used both for the teacher view model's date and for choosing
     * the weekday whose routines are loaded.
     */
    private val dateConverter = NepaliDateConverter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Taken from the activity's ViewModel store, so all fragments of that activity share one
        // instance; with no activity this throws and no view is inflated.
        this.viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        val root = inflater.inflate(R.layout.fragment_teacher_dashboard, container, false)
        return root
    }

    /**
     * Does nothing while offline and ignores slugs not listed below, and routine cards (not a
     * MenuModel). The exam entries all open examFragment and differ only in the "name" argument.
     */
    override fun onItemClick(position: Int, item: Any, extras: FragmentNavigator.Extras?) {
        // Offline taps are dropped silently; the only offline warning is the toast shown in
        // onActivityCreated.
        if (NetworkUtils.isNetworkAvailable(context)) {
            when ((item as? MenuModel)?.slug) {
                "attendance" -> {
                    Navigation.findNavController(view!!)
                        .navigate(R.id.action_teacherDashboardFragment_to_teacherAttendanceFragment,
                            null, null, extras)
                }
                "routine" -> {
                    Navigation.findNavController(view!!)
                        .navigate(R.id.action_teacherDashboardFragment_to_teacherRoutineFragment,
                            null, null, extras)
                }
                "assignment" -> {
                    Navigation.findNavController(view!!)
                        .navigate(R.id.action_teacherDashboardFragment_to_teacherAssignmentFragment,
                            null, null, extras)
                }
                "students" -> {
                    Navigation.findNavController(view!!)
                        .navigate(R.id.action_teacherDashboardFragment_to_studentFragment,
                            null, null, extras)
                }
                "exam-routine" -> {
                    Navigation.findNavController(view!!)
                        .navigate(R.id.action_teacherDashboardFragment_to_examFragment, bundleOf("name" to "exam-routine"), null, extras)
                }
                "marks-entry" -> {
                    Navigation.findNavController(view!!)
                        .navigate(R.id.action_teacherDashboardFragment_to_examFragment, bundleOf("name" to "marks-entry"), null, extras)
                }
                "pa-entry" -> {
                    Navigation.findNavController(view!!)
                        .navigate(R.id.action_teacherDashboardFragment_to_examFragment, bundleOf("name" to "pa-entry"), null, extras)
                }
                "result" -> {
                    // The tile slug is "result", but the exam screen receives "exam-result"; the
                    // other exam tiles pass their slug unchanged.
                    Navigation.findNavController(view!!)
                        .navigate(R.id.action_teacherDashboardFragment_to_examFragment, bundleOf("name" to "exam-result"), null, extras)
                }
                "mark-sheet" -> {
                    Navigation.findNavController(view!!)
                        .navigate(R.id.action_teacherDashboardFragment_to_examFragment, bundleOf("name" to "mark-sheet"), null, extras)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.overflow_menu, menu)
        val roleMenu = menu.findItem(R.id.actionSwitchRole)
        // With exactly one role the switch entry is hidden. A null roles list takes the else
        // branch and adds no entries.
        if (viewModel.roles?.size == 1) {
            roleMenu.isVisible = false
        } else {
            // Every other role gets an entry with id 100 + its position
            viewModel.roles?.forEachIndexed { index, model ->
                if (model.name != "Teacher") {
                    roleMenu.subMenu.addSubMenu(0, 100 + index, 0, model.name)
                }
            }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionProfile -> {
                findNavController()
                    .navigate(R.id.action_teacherDashboardFragment_to_profileFragment)
            }
            R.id.actionPassword -> {
                passwordDialog?.show()
            }
            // The stored session and the shared view models are cleared. MainViewModel outlives
            // this fragment and would otherwise carry the old user into the next login; the
            // teacher view models go with this dashboard's back-stack entry when it is popped.
            R.id.actionLogout -> {
                clearCache(context)
                context?.let {
                    SessionPrefs(it).clearSession()
                }
                viewModel.token = ""
                viewModel.selectedTitle = null
                viewModel.token = ""
                viewModel.roles = null
                viewModel.role = null
                viewModel.user = null
                viewModel.batchNames = null
                viewModel.quote = null

                teacherViewModel.grades = arrayListOf()
                teacherViewModel.grade = null
                teacherViewModel.datePicker = null


                // Runs after all the clearing, so the cleared state is already in place when the
                // destination below is shown.
                Navigation.findNavController(view!!)
                    .popBackStack()
            }
            else -> {
                // Role entries are matched by their title, not by the 100 + index ids; any title
                // other than these three does nothing.
                when (item.title) {
                    "Guardian" -> {
                        // The role is set and the service refreshed before leaving, so the next
                        // dashboard builds its view models against the new role. Popping first
                        // removes the teacher dashboard, so Back from the new dashboard does not
                        // return here.
                        viewModel.role = viewModel.roles?.find {
                            it.name == item.title
                        }
                        viewModel.refreshService()
                        Navigation.findNavController(view!!)
                            .popBackStack()
                        Navigation.findNavController(view!!)
                            .navigate(R.id.guardianDashboardFragment)
                    }
                    "Accountant" -> {
                        // Same steps as the Guardian branch, ending on the accountant dashboard.
                        viewModel.role = viewModel.roles?.find {
                            it.name == item.title
                        }
                        viewModel.refreshService()
                        Navigation.findNavController(view!!)
                            .popBackStack()
                        Navigation.findNavController(view!!)
                            .navigate(R.id.accountantDashboardFragment)
                    }
                    "Administrator" -> {
                        // Same steps again, ending on the admin dashboard.
                        viewModel.role = viewModel.roles?.find {
                            it.name == item.title
                        }
                        viewModel.refreshService()
                        Navigation.findNavController(view!!)
                            .popBackStack()
                        Navigation.findNavController(view!!)
                            .navigate(R.id.adminDashboardFragment)
                    }
                }

            }
        }
        // Returns the base class result, even for the items handled above.
        return super.onOptionsItemSelected(item)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Shared elements handed over in the navigation extras move into place when this screen
        // enters.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        if (::viewModel.isInitialized) {
            // Scoped to this dashboard's back-stack entry, which the attendance and assignment
            // screens share. A logout or role switch pops it, so the next dashboard builds both
            // view models again from the current role, token and batch.
            findNavController().getBackStackEntry(R.id.teacherDashboardFragment).run {
                this@TeacherDashboardFragment.teacherViewModel =
                    ViewModelProvider(this, ViewModelFactory {
                        TeacherDashboardViewModel(
                            viewModel.role, viewModel.token, viewModel.batch
                        )
                    }).get(
                        TeacherDashboardViewModel::class.java
                    )
                // Reset to today on every view creation, even when the view model survives from an
                // earlier visit.
                teacherViewModel.datePicker = dateConverter.todayNepaliDate
                this@TeacherDashboardFragment.gradeViewModel =
                    ViewModelProvider(this, ViewModelFactory {
                        // viewModel.batch must be non-null when this factory runs, that is, the
                        // first time the grade view model is created for this entry.
                        GradeViewModel(viewModel.token, viewModel.batch!!, viewModel.role)
                    }).get(
                        GradeViewModel::class.java
                    )

                // Runs on every view creation, not only when the view model is first made; a
                // missing batch id is sent as 0.
                gradeViewModel.loadGrades(viewModel.role?.name, viewModel.batch?.id ?: 0)
            }
        }

        // The loads above still start while offline; this toast only warns.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "Internet not available!", Toast.LENGTH_LONG).show()
        }
        // Bound to the view lifecycle so callbacks stop with this view; the first grade answer
        // also hides the loading overlay.
        gradeViewModel.grades.observe(viewLifecycleOwner, GradeObserver(this))

        // Turns on the options menu, which makes the system call onCreateOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true)

        (activity as AppCompatActivity).run {
            // The toolbar belongs to this fragment's layout, so it is installed as the activity's
            // action bar again each time the view is created.
            setSupportActionBar(requireView().findViewById(ViewIds.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = "Dashboard"
        }

        // App bar height follows the screen width
        requireView().findViewById<AppBarLayout>(ViewIds.app_bar_layout).layoutParams.height = (0.7111111111111111 * DisplayUtils.getScreenWidth(context!!)).toInt()
        requireView().findViewById<AppBarLayout>(ViewIds.app_bar_layout).requestLayout()

        val profileHolder = requireView().findViewById<ConstraintLayout>(ViewIds.profile_holder)

        requireView().findViewById<AppBarLayout>(ViewIds.app_bar_layout).addOnOffsetChangedListener(AppBarOffsetListener(this, profileHolder))

        // New lists on each call, so tiles are not duplicated when the view is rebuilt.
        academicMenuItems = arrayListOf<MenuModel>()
        examMenuItems = arrayListOf<MenuModel>()

        // Attendance is offered only to class teachers. Routine, Students and Assignment are
        // always added, so the academic grid holds three or four tiles.
        if (viewModel.user?.class_teacher != null) {
            academicMenuItems.add(
                MenuModel(
                    "Attendance", "attendance", R.drawable.ic_attendance, listOf(
                        "attendance-create",
                        "attendance-delete",
                        "attendance-update",
                        "attendance-read"
                    )
                )
            )
        }
        academicMenuItems.add(
            MenuModel(
                "Routine",
                "routine",
                R.drawable.ic_routine,
                listOf(
                    "routine-create",
                    "routine-delete",
                    "routine-update",
                    "routine-read"
                )
            )
        )
        academicMenuItems.add(MenuModel("Students", "students", R.drawable.ic_students, listOf()))
        academicMenuItems.add(
            MenuModel(
                "Assignment", "assignment", R.drawable.ic_assignment, listOf(
                    "assignment-create",
                    "assignment-delete",
                    "assignment-update",
                    "assignment-read"
                )
            )
        )
        examMenuItems.add(
            MenuModel(
                "Routine", "exam-routine", R.drawable.ic_routine, listOf(
                    "exam-routine-create",
                    "exam-routine-delete",
                    "exam-routine-update",
                    "exam-routine-read"
                )
            )
        )
        examMenuItems.add(
            MenuModel(
                "Marks Entry", "marks-entry", R.drawable.ic_marks_entry, listOf(
                    "marks-entry-create",
                    "marks-entry-delete",
                    "marks-entry-update",
                    "marks-entry-read"
                )
            )
        )


        // Mark Sheet needs class-teacher status, while P/A Entry below also appears for the
        // Administrator role, so the exam grid holds two to four tiles.
        if (viewModel.user?.class_teacher != null) {
            examMenuItems.add(
                MenuModel(
                    "Mark Sheet", "mark-sheet", R.drawable.ic_remarks_entry, listOf(
                        "marks-entry-create"
                    )
                )
            )
        }

        if (viewModel.user?.class_teacher != null || viewModel.role?.name == "Administrator") {
            examMenuItems.add(
                MenuModel(
                    "P/A Entry", "pa-entry", R.drawable.ic_remarks_entry, listOf(
                        "pa-entry-create"
                    )
                )
            )
        }

        requireView().findViewById<RecyclerView>(ViewIds.academicMenuList).run {
            // Three columns with 4 dp spacing; both grids are set up the same way.
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    DisplayUtils.dpToPx(this@TeacherDashboardFragment.context, 4)
                )
            )
            setHasFixedSize(true)
            // Each adapter reports taps back to this fragment through onItemClick.
            adapter = DashboardMenuAdapter(academicMenuItems, this@TeacherDashboardFragment, this@TeacherDashboardFragment.context!!)
        }
        requireView().findViewById<RecyclerView>(ViewIds.examMenuList).run {
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    DisplayUtils.dpToPx(this@TeacherDashboardFragment.context, 4)
                )
            )
            setHasFixedSize(true)
            adapter = DashboardMenuAdapter(examMenuItems, this@TeacherDashboardFragment, this@TeacherDashboardFragment.context!!)
        }

        // Skipped when no user is stored, which leaves the header images and texts as the layout
        // defines them.
        viewModel.user?.run {
            // The same image is loaded twice: blurred as the header background and plain in the
            // round avatar.
            Glide.with(this@TeacherDashboardFragment)
                .load(this.profile_image)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(10, 1)))
                .into(requireView().findViewById<ImageView>(ViewIds.imageHeader))

            Glide.with(this@TeacherDashboardFragment)
                .load(this.profile_image)
                .into(requireView().findViewById<CircularImageView>(ViewIds.profileImage))

            requireView().findViewById<TextView>(ViewIds.profileName).run {
                text = full_name
            }
            requireView().findViewById<TextView>(ViewIds.profileRole).run {
                // Shows the active role, not the user's full list of roles.
                text = viewModel.role?.name
            }
            println("User Details" + viewModel.user?.class_teacher)
        }

        // Side padding with clipping off lets neighbouring cards show at the edges, 24 px apart.
        requireView().findViewById<EacademyViewPager>(ViewIds.routineCarousel).run {
            clipToPadding = false
            setPadding(48, 0, 48, 0)
            pageMargin = 24
            offscreenPageLimit = 0
            adapter = routineAdapter
        }
        teacherViewModel.routines.observe(viewLifecycleOwner, RoutineObserver(this))
        val engDayList = resources.getStringArray(R.array.engDayList)
        // dayOfWeek is treated as 1-based, so 1 picks the first entry of engDayList. The name is
        // lower-cased before it is sent; an entry "Sunday" would go out as "sunday".
        val today = engDayList[dateConverter.todayNepaliDate.dayOfWeek - 1]
        // This overlay is hidden by GradeObserver, not by the routine answer, so it stays up until
        // grades arrive.
        requireView().findViewById<FrameLayout>(ViewIds.overlay).makeVisible()
        teacherViewModel.loadRoutines(today.lowercase(Locale.getDefault()))

        if(context != null){
            // Without a context the dialog is not built and passwordDialog stays null.
            var builder = AlertDialog.Builder(context)
            // Not cancellable, so it closes only through Cancel or a successful submit.
            builder.setCancelable(false)
            builder.setTitle("Change Password")

            var passwordView = layoutInflater.inflate(R.layout.dialog_password, null)
            builder.setView(passwordView)

            // Kept on the fragment so the submit listener can show and hide it.
            progressBar = passwordView.findViewById<ProgressBar>(R.id.loadingProgressBar)

            val currentPassword = passwordView.findViewById<TextInputEditText>(R.id.fieldCurrentPassword)
            val newPassword = passwordView.findViewById<TextInputEditText>(R.id.fieldNewPassword)
            val confirmPassword = passwordView.findViewById<TextInputEditText>(R.id.fieldVerifyPassword)

            passwordView.findViewById<Button>(R.id.cancelButton).setOnClickListener(
                CancelPasswordListener(
                    currentPassword,
                    newPassword,
                    confirmPassword,
                    this
                )
            )
            passwordView.findViewById<Button>(R.id.okButton).setOnClickListener(
                PasswordSubmitListener(
                    currentPassword,
                    newPassword,
                    confirmPassword,
                    this
                )
            )

            passwordDialog = builder.create()
        }
    }

    override fun onDestroyView() {
        // The dialog was built for this view. Dismissing it here keeps its window from outliving
        // the view, and the next view builds a new one.
        passwordDialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * The type parameter is unchecked: onChanged casts every value to GradeResponse, so the
     * observed LiveData must carry only that type.
     */
    class GradeObserver<T>(private val fragment: TeacherDashboardFragment): Observer<T> {
        override fun onChanged(t: T) {
            val response = t as GradeResponse
            fragment.requireView().findViewById<FrameLayout>(ViewIds.overlay).makeInvisible()
            // Grades go into the back-stack-scoped teacher view model, where screens sharing that
            // scope can read them; when data is null, the response message is shown instead.
            response.data?.let { it ->
                fragment.teacherViewModel.grades = it
            } ?: run {
                Toast.makeText(fragment.context, response.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    class RoutineObserver<T>(private val fragment: TeacherDashboardFragment): Observer<T> {
        override fun onChanged(t: T) {
            // Same unchecked cast as GradeObserver, here to the routine response type.
            val response = t as Teacher.RoutineResponse
            response.data?.let { it ->
                fragment.routineAdapter.apply {
                    // The whole list is replaced and the carousel is redrawn.
                    data = it
                    this.notifyDataSetChanged()
                }
                // An empty list, like a missing one below, hides the carousel's title and
                // subtitle.
                if(it.size == 0){
                    fragment.requireView().findViewById<TextView>(ViewIds.routineTitle).run make_gone@ {
                        this@make_gone.makeGone()
                    }
                    fragment.requireView().findViewById<TextView>(ViewIds.routineSubtitle).run make_gone@ {
                        this@make_gone.makeGone()
                    }
                }
            } ?: run {
                fragment.requireView().findViewById<TextView>(ViewIds.routineTitle).run make_gone@ {
                    this@make_gone.makeGone()
                }
                fragment.requireView().findViewById<TextView>(ViewIds.routineSubtitle).run make_gone@ {
                    this@make_gone.makeGone()
                }
            }
        }
    }

    // Shrinks the profile header as the app bar collapses
    private class AppBarOffsetListener(
        private val fragment: TeacherDashboardFragment,
        private val profileHolder: ConstraintLayout
    ): AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
            val collapsingToolbarLayout = fragment.requireView().findViewById<CollapsingToolbarLayout>(ViewIds.collapsing_toolbar)
            // verticalOffset is 0 when expanded and negative while collapsing. With a minimum
            // height of 100, total is 200, so an offset of -50 gives 150 / 200 = 0.75 scale, and
            // -200 gives 0.
            var total = ViewCompat.getMinimumHeight(collapsingToolbarLayout) * 2
            var current = (verticalOffset + total)

            var percent = current.toFloat() / total
            // The negated test also catches NaN, which 0 / 0 gives when the minimum height is 0;
            // negative values and negative infinity become 0 as well.
            if(!(percent >= 0)){
                percent = 0f
            }
            profileHolder.scaleY = percent
            profileHolder.scaleX = percent
        }
    }

    private class CancelPasswordListener(
        private val oldPasswordField: TextInputEditText,
        private val passwordField: TextInputEditText,
        private val confirmationPassword: TextInputEditText,
        private val fragment: TeacherDashboardFragment
    ): View.OnClickListener {
        override fun onClick(view: View?) {
            // The dialog is reused, so clearing the fields before dismissing makes it open empty
            // next time.
            oldPasswordField.setText("")
            passwordField.setText("")
            confirmationPassword.setText("")
            fragment.passwordDialog?.dismiss()
        }
    }

    private class PasswordSubmitListener(
        private val oldPasswordField: TextInputEditText,
        private val passwordField: TextInputEditText,
        private val confirmationPassword: TextInputEditText,
        private val fragment: TeacherDashboardFragment
    ): View.OnClickListener {
        override fun onClick(view: View?) {
            fragment.progressBar?.makeVisible()
            // Each tap starts a fresh request and observes its result with the view's lifecycle;
            // the field texts are trimmed before sending.
            fragment.authViewModel.updatePassword(oldPasswordField.text?.trim().toString(),  passwordField.text?.trim().toString(), confirmationPassword.text?.trim().toString())
                .observe(fragment.viewLifecycleOwner, object: Observer<Any> {
                    override fun onChanged(t: Any?) {
                        val response = t as AuthResponse
                        fragment.progressBar?.makeInvisible()
                        // Only code 200 counts as success: the fields are cleared and the dialog
                        // closes. Any other code shows the message and keeps the dialog open with
                        // the typed values.
                        when(response.code){
                            200 -> {
                                oldPasswordField.setText("")
                                passwordField.setText("")
                                confirmationPassword.setText("")
                                Toast.makeText(fragment.context, response.message, Toast.LENGTH_LONG).show()
                                fragment.passwordDialog?.dismiss()
                            }
                            else -> Toast.makeText(fragment.context, response.message, Toast.LENGTH_LONG).show()
                        }
                    }

                })
        }
    }
}

/*
 * Shows a teacher's assignments for one grade, section and Nepali calendar date, and opens the
 * screens for creating an assignment, editing one or viewing its students. onActivityCreated sets
 * up the toolbar, the backdrop filter, the spinners, the date controls and the list, after it gets
 * a TeacherDashboardViewModel that is shared through the dashboard's back-stack entry. A section
 * change, date change, swipe refresh or filter press goes through loadAssignments. That method
 * asks the view model to fetch, then attaches a single observer whose callback fills the adapter
 * and hides the loading and refresh indicators. The chosen date is held both in selectedDate and
 * in the view model's datePicker, so it is still there when the user comes back to this screen.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norrimex.MainViewModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.listeners.ItemClickListener
import com.norrimex.helpers.DateFormatter
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.helpers.showErrorToast
import com.norrimex.api.models.AssignmentModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.models.SubjectAssignmentModel
import com.norrimex.api.models.SubjectModel
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.adapters.AssignmentAdapter.OnItemClickListener
import com.norrimex.screens.academicScreens.adapters.GradeSpinnerAdapter
import com.norrimex.screens.academicScreens.adapters.SectionSpinnerAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.AssignmentAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.TeacherDashboardViewModel
import kotlinx.android.synthetic.main.fragment_teacher_assignment.*

class TeacherAssignmentFragment : Fragment(), View.OnClickListener, ItemClickListener,
    DatePickerDialog.OnDateSetListener, OnItemClickListener {
    // Activity-scoped view model. It supplies the role, token and batch used to build the teacher
    // view model, and the role name that becomes the adapter's title.
    private lateinit var viewModel: MainViewModel
    private lateinit var teacherViewModel: TeacherDashboardViewModel
    private val dateConverter = NepaliDateConverter()
    private var selectedDate = NepaliDate()
    // Last list received from the view model, including subjects with no assignments. The edit and
    // create flows turn it into the subject list they pass on.
    var assignments = arrayListOf<SubjectAssignmentModel>()
    // Replaced by a fresh instance in onActivityCreated before it is attached to assignmentList.
    var adapter = AssignmentAdapter(this)
    // Today's date in the same display form as dateTextView. loadAssignments compares the two so
    // that creating is allowed only while today is shown.
    private var currentDate = ""

    // NepaliDate months are zero-based, so one is added. Day 5 at month index 0 formats as
    // "<year>-01-05". This string is both sent to loadAssignments and shown in dateTextView.
    private fun formatDate(): String {
        return String.format(
            "%d-%02d-%02d",
            selectedDate.year,
            selectedDate.month + 1,
            selectedDate.day
        )
    }

    // Compares year, then month, then day, stopping at the first field that differs. For example,
    // selected year 2080, month 4, day 12 against today's 2080, month 5, day 1 returns true at the
    // month step without reading days. An equal date returns false.
    private fun isBeforeToday(): Boolean {
        val today = dateConverter.todayNepaliDate
        if (selectedDate.year != today.year) return selectedDate.year < today.year
        if (selectedDate.month != today.month) return selectedDate.month < today.month
        return selectedDate.day < today.day
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // MainViewModel comes from the hosting activity, so other fragments of that activity share
        // it. With no activity, an exception is thrown instead of inflating the layout.
        viewModel = activity?.let { ViewModelProvider(it).get(MainViewModel::class.java) }
            ?: throw Exception("Invalid Activity")

        return inflater.inflate(R.layout.fragment_teacher_assignment, container, false)
    }

    // Opens the edit form with the tapped assignment, each loaded subject as an id and name pair,
    // the position, and the selected section's id, which is null when the section spinner has no
    // selection. The cast throws if model is not an AssignmentModel.
    override fun onItemClick(position: Int, model: Any) {
        val subjects = arrayListOf<SubjectModel>()
        val sectionId = sectionSpinner.selectedItem as SectionModel?
        for (s in assignments) {
            subjects.add(SubjectModel(s.id, s.name))
        }
        val args = bundleOf(
            "assignment" to model as AssignmentModel,
            "subjects" to subjects,
            "position" to position,
            "sectionId" to sectionId?.id
        )
        Navigation.findNavController(view!!).navigate(
            R.id.action_teacherAssignmentFragment_to_assignmentEditFormFragment,
            args
        )
    }

    override fun onItemClick(
        position: Int,
        model: Any,
        extras: FragmentNavigator.Extras?
    ) {
        // The observer is dropped before moving to the student screen, so no further update
        // reaches this screen's views during navigation. observeData attaches it again on the next
        // load.
        teacherViewModel.assignments.removeObservers(viewLifecycleOwner)
        val args = bundleOf(
            "assignment" to model as AssignmentModel
        )
        Navigation.findNavController(view!!).navigate(
            R.id.action_teacherAssignmentFragment_to_assignmentStudentFragment,
            args
        )
    }

    override fun onDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Callback from the dialog opened in onClick. The date is stored in the view model first
        // so that it is kept when this screen is recreated, and only then are the label and list
        // refreshed.
        teacherViewModel.datePicker = NepaliDate(year, monthOfYear, dayOfMonth)
        selectedDate = teacherViewModel.datePicker
        dateTextView.text = DateFormatter.toNepaliDayMonth(formatDate())
        loadAssignments()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        if (::viewModel.isInitialized) {
            findNavController().getBackStackEntry(R.id.teacherDashboardFragment).let {
                // This instance is scoped to the teacher dashboard's back-stack entry and built
                // once from MainViewModel's role, token and batch. The dashboard and the attendance
                // screen get the same instance. If viewModel is not initialised, teacherViewModel
                // is never assigned, and the first use below throws.
                teacherViewModel =
                    ViewModelProvider(it, ViewModelFactory {
                        TeacherDashboardViewModel(
                            viewModel.role,
                            viewModel.token,
                            viewModel.batch
                        )
                    }).get(TeacherDashboardViewModel::class.java)
            }
        }
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.title = "Assignments"
        // The toggle listener swaps the backdrop between the filter and close icons. The filter
        // button also triggers it with a simulated click to close the panel after loading.
        buttonToggleFilter.setOnClickListener(
            BackdropToggleListener(
                activity!!,
                nestedScrollView,
                backdrop,
                AccelerateDecelerateInterpolator(),
                ContextCompat.getDrawable(context!!, R.drawable.ic_filter),
                ContextCompat.getDrawable(context!!, R.drawable.ic_close),
                backdropContent
            )
        )


        // Grades are read from the view model as they stand. If it holds none, the grade spinner
        // gets no adapter here and labelGrade is left as the layout set it.
        if (teacherViewModel.grades.size > 0) {
            gradeSpinner?.apply {
                adapter =
                    GradeSpinnerAdapter(teacherViewModel.grades)
            }
            labelGrade?.makeInvisible()
        }
        val today = dateConverter.todayNepaliDate
        // Built with the same format and formatter as the date label, so the two strings match
        // exactly when today is the selected date.
        currentDate = DateFormatter.toNepaliDayMonth(
            String.format("%d-%02d-%02d", today.year, today.month + 1, today.day)
        )
        // Only the first visit defaults to today; a date chosen earlier within the dashboard's
        // scope is kept.
        if (teacherViewModel.datePicker == null) {
            teacherViewModel.datePicker = dateConverter.todayNepaliDate
        }
        selectedDate = teacherViewModel.datePicker
        dateTextView.text = DateFormatter.toNepaliDayMonth(formatDate())
        //Swipe refresh colors
        val red = ContextCompat.getColor(context!!, R.color.red_500)
        val green = ContextCompat.getColor(context!!, R.color.green_500)
        val blue = ContextCompat.getColor(context!!, R.color.blue_500)
        val yellow = ContextCompat.getColor(context!!, R.color.yellow_500)
        swipeRefresh.setColorSchemeColors(red, green, blue, yellow)
        swipeRefresh.setOnRefreshListener(RefreshListener())
        //Recyclerview
        assignmentList.apply {
            layoutManager = LinearLayoutManager(context)
        }
        assignmentList.setHasFixedSize(true)
        adapter = AssignmentAdapter(this)
        adapter.assignmentTitle = viewModel.role?.name
        adapter.itemListener = this
        assignmentList.adapter = adapter
        // Choosing a grade fills the section spinner, and choosing a section triggers the load. A
        // fetch therefore needs both spinners to have a selection.
        gradeSpinner.onItemSelectedListener = GradeSpinnerListener()
        sectionSpinner.onItemSelectedListener = SectionSpinnerListener()
        dateTextView.setOnClickListener(this)
        createAssignmentFab.setOnClickListener(this)
        buttonFilter.setOnClickListener(this)
        previousDateImageView.setOnClickListener(this)
        nextDateImageView.setOnClickListener(this)
    }

    // Every date step writes both selectedDate and teacherViewModel.datePicker, then refreshes the
    // label and reloads, so the two stay equal.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.dateTextView -> {
                DatePickerDialog.newInstance(
                    this,
                    selectedDate
                )
                    .apply {
                        version = DatePickerDialog.Version.VERSION_1
                        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DatePickerTheme)
                        setDate(selectedDate)
                    }.show(
                        requireActivity().supportFragmentManager,
                        "Datepickerdialog"
                    )
            }
            R.id.createAssignmentFab -> {
                val sections = arrayListOf<SubjectModel>()
                for (s in assignments) {
                    sections.add(SubjectModel(s.id, s.name))
                }
                // Leaves without navigating when either spinner has no selection. The subjects
                // list is passed under the key "subjects".
                val grade = gradeSpinner.selectedItem as GradeModel? ?: return
                val section = sectionSpinner.selectedItem as SectionModel? ?: return
                val args = bundleOf(
                    "grade" to grade,
                    "section" to section,
                    "subjects" to sections
                )
                Navigation.findNavController(view)
                    .navigate(
                        R.id.action_teacherAssignmentFragment_to_assignmentFormFragment,
                        args
                    )
            }
            R.id.previousDateImageView -> {
                // Steps back one day. From day 1 it moves to the last day of the previous month.
                // daysInMonth gets the current zero-based month, which is the previous month in
                // the one-based form the next arrow also passes. On day 1 of month index 0 the
                // date is left unchanged, yet the list is still reloaded.
                if (selectedDate.day > 1) {
                    selectedDate = NepaliDate(
                        selectedDate.year, selectedDate.month, selectedDate.day - 1
                    )
                    teacherViewModel.datePicker = selectedDate
                } else if (selectedDate.month != 0) {
                    selectedDate = NepaliDate(
                        selectedDate.year,
                        selectedDate.month - 1,
                        dateConverter.daysInMonth(selectedDate.year, selectedDate.month)
                    )
                    teacherViewModel.datePicker = selectedDate
                }
                dateTextView.text = DateFormatter.toNepaliDayMonth(formatDate())
                loadAssignments()

            }
            R.id.nextDateImageView -> {
                // Moving forward is blocked once the displayed date is today or later. The comparison is on
                // the selected date.
                if (isBeforeToday()) {
                    // daysInMonth takes a one-based month here. For example, day 30 of a 30-day
                    // month moves to day 1 of the next month. At month index 11 it moves to day 1
                    // of month 0 in the next year.
                    if (selectedDate.day < dateConverter.daysInMonth(
                            selectedDate.year,
                            selectedDate.month + 1
                        )
                    ) {
                        selectedDate = NepaliDate(
                            selectedDate.year,
                            selectedDate.month,
                            selectedDate.day + 1
                        )
                        teacherViewModel.datePicker = selectedDate
                    } else {
                        selectedDate = if (selectedDate.month < 11) NepaliDate(
                            selectedDate.year,
                            selectedDate.month + 1,
                            1
                        ) else NepaliDate(selectedDate.year + 1, 0, 1)
                        teacherViewModel.datePicker = selectedDate
                    }
                } else {
                    // When today or a later date is selected, only the toast is shown. The label
                    // and list are still refreshed for the unchanged date.
                    showErrorToast(
                        "Assignment can't be given in future date.",
                        context
                    )
                }
                dateTextView.text = DateFormatter.toNepaliDayMonth(formatDate())
                loadAssignments()
            }
            R.id.buttonFilter -> {
                // Loads with the current spinner selections, then closes the backdrop through its
                // toggle.
                loadAssignments()
                buttonToggleFilter.performClick()
            }
        }
    }

    inner class RefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            loadAssignments()
        }
    }

    inner class GradeSpinnerListener : AdapterView.OnItemSelectedListener {
        /**
         * Records the picked grade in the view model and fills the section spinner from its
         * sections. labelSection is shown when the list is empty. When sections is null, the
         * section spinner keeps its previous adapter.
         */
        override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
            teacherViewModel.grade = teacherViewModel.grades[pos]
            val sections =
                teacherViewModel.grades[pos].sections
            if (sections != null) {
                if (sections.size > 0) {
                    sectionSpinner.adapter =
                        SectionSpinnerAdapter(
                            sections
                        )
                    labelSection.makeInvisible()
                } else {
                    sectionSpinner.adapter = SectionSpinnerAdapter(sections)
                    labelSection.makeVisible()
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    inner class SectionSpinnerListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
            loadAssignments()
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    // Updates the create button and the grade and section headers, then starts a fetch for the
    // section id and the formatted date. If either spinner lacks a selection, nothing is fetched
    // and the empty layout is shown. observeData runs in both cases, so a value already held by
    // the assignments LiveData is delivered again.
    private fun loadAssignments() {
        loading_screen.makeVisible()
        // The create button is enabled and fully opaque only when the label shows today's date. On
        // any other date it is disabled and drawn at half opacity.
        if (currentDate != dateTextView.text) {
            createAssignmentFab.apply {
                isEnabled = false
                alpha = 0.5f
            }
        } else {
            createAssignmentFab.apply {
                isEnabled = true
                alpha = 1f
            }
        }
        val grade = gradeSpinner.selectedItem as GradeModel?
        val section = sectionSpinner.selectedItem as SectionModel?
        if (grade != null) {
            teacherViewModel.grade = grade
            tvGrade.text = String.format("Grade: %s", grade.name)
        }
        if (section != null) {
            tvSection.text = String.format("Section: %s", section.name)
        }
        if (gradeSpinner.selectedItem != null && sectionSpinner.selectedItem != null) {
            loading_screen.makeVisible()
            teacherViewModel.loadAssignments(section!!.id, formatDate())
        } else {
            no_item_layout.makeVisible()
            loading_screen.makeInvisible()
            swipeRefresh.isRefreshing = false
        }

        observeData()
    }

    private fun observeData() {
        // Removing before observing keeps a single observer, even though every load calls this.
        // Without it, each load would add another callback updating the same views.
        teacherViewModel.assignments.removeObservers(viewLifecycleOwner)
        teacherViewModel.assignments.observe(viewLifecycleOwner, Observer {
            if (swipeRefresh.isRefreshing) {
                swipeRefresh.isRefreshing = false
            }
            if (loading_screen.visibility == View.VISIBLE) {
                loading_screen.makeInvisible()
            }
            // With data, the full list is stored in assignments, but only subjects holding at
            // least one assignment reach the adapter. Without data, the empty layout is shown and
            // any message appears as a long toast.
            if (it.data != null) {
                assignments = it.data
                if (assignments.size > 0) {
                    no_item_layout.makeInvisible()
                    val assignments = assignments.filter { s ->
                        s.assignments.size > 0
                    }
                    adapter.setAssignmentSubjects(assignments as ArrayList<SubjectAssignmentModel>)
                } else {
                    no_item_layout.makeVisible()
                    adapter.setAssignmentSubjects(arrayListOf())
                }
            } else {
                no_item_layout.makeVisible()
                if (it.message != null) {
                    Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                }
            }
        })
    }

}

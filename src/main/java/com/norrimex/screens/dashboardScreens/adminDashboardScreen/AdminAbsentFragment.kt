/*
 * Shows the students absent on a chosen Nepali date, either for one grade and section or for the
 * whole school. onActivityCreated restores the date kept in the report view model, wires up the
 * toolbar, the backdrop toggle, the spinners, the date picker and the arrows, then requests the
 * grades. When the grades arrive, the first grade's sections fill the section spinner and
 * selectFilter runs the first query. selectFilter reads the spinners and the "all" checkbox and
 * asks the report view model for the list, and observeAbsentReport draws the result. The selected
 * date is held both in nepaliDate and in adminViewModel.datePicker, and every path that changes it
 * writes both before querying.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.MainViewModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.responses.AdminResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.listeners.ItemClickListener
import com.norrimex.helpers.DateFormatter
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.GradeViewModel
import com.norrimex.screens.academicScreens.adapters.GradeSpinnerAdapter
import com.norrimex.screens.academicScreens.adapters.SectionSpinnerAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.AbsentReportAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel as AdminViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/**
 * Acts as the click listener for rows of the absent list and as the callback target of the Nepali
 * date picker dialog.
 */
class AdminAbsentFragment : Fragment(), ItemClickListener,
    DatePickerDialog.OnDateSetListener {

    /**
     * Scoped to this fragment. The factory lambda reads viewModel.token and viewModel.batch, so
     * this must not be touched before onCreateView assigns viewModel.
     */
    private val adminViewModel: AdminViewModel by lazy {
        ViewModelProvider(this,
            ViewModelFactory {
                AdminViewModel(viewModel.token, viewModel.batch)
            }
        ).get(AdminViewModel::class.java)
    }

    /**
     * Also built lazily from the shared MainViewModel; the batch!! throws if no batch is set
     * there.
     */
    private val gradeViewModel: GradeViewModel by lazy {
        ViewModelProvider(this,
            ViewModelFactory {
                GradeViewModel(viewModel.token, viewModel.batch!!, viewModel.role)
            }
        ).get(GradeViewModel::class.java)
    }

    /**
     * Activity-scoped view model shared with the host; it supplies token, batch and role to both
     * fragment-scoped view models.
     */
    private lateinit var viewModel: MainViewModel
    private lateinit var absentAdapter: AbsentReportAdapter
    /**
     * Day-month label for today, set once in onActivityCreated; the next-date arrow compares the
     * shown label to it so the date cannot move past today.
     */
    private var dateDisplayed = ""
    /**
     * Last list received from the backend; onItemClick indexes into it by row position, so it must
     * match what the adapter shows.
     */
    private var absentReport: ArrayList<AdminResponse.AbsentReport> = ArrayList()
    private val nepaliDateConverter = NepaliDateConverter()
    /**
     * Currently selected date. Its month is a zero-based index, which is why formatDate adds 1
     * before printing.
     */
    private var nepaliDate = NepaliDate()
    private var sections: ArrayList<SectionModel> = ArrayList()
    private var grades: ArrayList<GradeModel> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if the fragment is not attached to an activity, because the shared view model
        // needs one.
        viewModel = ViewModelProvider(activity ?: throw Exception("Invalid Activity")).get(
            MainViewModel::class.java
        )
        return inflater.inflate(R.layout.fragment_admin_absent, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val today = nepaliDateConverter.todayNepaliDate
        // The zero-based month is shifted to a calendar month, so month index 0 and day 5 print as
        // 01 and 05.
        val titleDate =
            String.format("%d-%02d-%02d", today.year, today.month + 1, today.day)
        dateDisplayed = DateFormatter.toNepaliDayMonth(titleDate)

        // Check if there is already a date selected using the datePickerDialog
        if (adminViewModel.datePicker == null) {
            // First visit only: default the persisted date to today so the force-unwrap below
            // cannot fail.
            adminViewModel.datePicker = nepaliDateConverter.todayNepaliDate
        }

        // Reading the date back from the view model keeps the picked date when the view is
        // recreated while the view model survives.
        nepaliDate = adminViewModel.datePicker!!

        requireView().findViewById<AppCompatTextView>(R.id.dateTextViewAbsentees)
            .text = DateFormatter.toNepaliDayMonth(formatDate(nepaliDate))

        // The cast assumes the host is an AppCompatActivity; the toolbar in this layout replaces
        // the action bar.
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        activity.supportActionBar?.title = "Absent Students"
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Setting up the scroller and the toggle using the backdrop
        val scrollerToggle = requireView().findViewById<AppCompatImageButton>(R.id.buttonToggleFilter)
        // The activity itself is handed to BackdropToggleListener as the back layer, with the
        // scroll view as the front layer.
        val backCard = requireActivity()
        val frontCard = requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
        val backLayout = requireView().findViewById<LinearLayout>(R.id.backdrop)
        val interpolator = AccelerateDecelerateInterpolator()
        val filterMenu = ContextCompat.getDrawable(requireContext(), R.drawable.ic_filter)
        val drawableClose = ContextCompat.getDrawable(requireContext(), R.drawable.ic_close)
        val backdropContent = requireView().findViewById<ConstraintLayout>(R.id.backdropContent)
        scrollerToggle.setOnClickListener(
            BackdropToggleListener(backCard,
                frontCard, backLayout, interpolator, filterMenu, drawableClose, backdropContent
            )
        )

        // Observing the grades and sections from the grade view model.
        gradeViewModel.loadGrades(viewModel.role?.slug, viewModel.batch!!.batch_id)
        // Observed with the fragment as owner. A response with null data throws at the
        // force-unwrap below.
        gradeViewModel.grades.observe(this, Observer { gradeData ->
            grades = gradeData?.data!!
            // With at least one grade, the details card shows and the spinners are filled; with
            // none, only the placeholder labels are shown and no query is made.
            if (grades.size > 0) {
                // Showing the grade details if there are grades and sections.
                requireView().findViewById<MaterialCardView>(R.id.details)
                    .makeVisible()
                // Populating all the grades in the spinner
                requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
                    .adapter = GradeSpinnerAdapter(grades)
                // Invisible the labels above the spinner
                requireView().findViewById<TextView>(R.id.labelGrade)
                    .makeInvisible()
                //  Update selection using the labels
                updateSelectionLabel()
                // Getting the list of sections. Since the first index of the grades is selected, send that index of sections as index.
                sections = grades[0].sections!!
                // If the first grade has no sections, selectFilter is not called from here, so no
                // list loads until the user acts.
                if (sections.size > 0) {
                    // Populating all the sections of the first grade in the spinner
                    requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
                        .adapter = SectionSpinnerAdapter(sections)
                    // Invisible the labels above the spinner
                    requireView().findViewById<TextView>(R.id.labelSection)
                        .makeInvisible()
                    //  Update selection using the labels
                    updateSelectionLabel()
                    // Call the select filter function when the section spinner is not empty.
                    selectFilter()
                }
            } else {
                // No grades: show both labels so the empty spinners have a visible prompt.
                requireView().findViewById<TextView>(R.id.labelGrade)
                    .makeVisible()
                requireView().findViewById<TextView>(R.id.labelSection)
                    .makeVisible()
            }
        })

        // Functions to run when selecting the simple spinner items.
        requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
            .onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            // Copies the grades into the report view model, then reads the chosen grade's sections
            // from there. A non-null section list replaces the section adapter, which resets the
            // section selection to its first item. A null list leaves the old sections in place.
            // The list is not reloaded here; the filter button or a date change does that.
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                adminViewModel.setGrades(grades)
                val sections = adminViewModel.grades[position].sections
                if (sections != null) {
                    if (sections.size > 0) {
                        // The adapter is the same in both branches; only the label's visibility
                        // depends on whether the list is empty.
                        requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
                            .adapter = SectionSpinnerAdapter(sections)
                        requireView().findViewById<TextView>(R.id.labelSection).makeInvisible()
                    } else {
                        requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
                            .adapter = SectionSpinnerAdapter(sections)
                        requireView().findViewById<TextView>(R.id.labelSection).makeVisible()
                    }
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }
        }

        requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
            .onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            // Picking a section only refreshes the "Grade(Section)" label; the absent list is not
            // reloaded until the next filter.
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // changing the details view with the selected grade and section
                updateSelectionLabel()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }
        }

        // Function to run when selecting date using the date picker button.
        requireView().findViewById<AppCompatTextView>(R.id.dateTextViewAbsentees)
            .setOnClickListener {
                // Opens the picker at the current date; the chosen date comes back through
                // onDateSet, which reloads the list.
                DatePickerDialog.newInstance(
                    this, nepaliDate
                ).apply {
                    version = DatePickerDialog.Version.VERSION_1
                    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DatePickerTheme)
                    setDate(this@AdminAbsentFragment.nepaliDate)
                    show(this@AdminAbsentFragment.fragmentManager!!, "Datepickerdialog")
                }
            }

        // Reruns the query with the current spinners, checkbox and date.
        requireView().findViewById<MaterialButton>(R.id.buttonAbsenteeFilter)
            .setOnClickListener {
                selectFilter()
            }

        requireView().findViewById<AppCompatImageView>(R.id.previousDateAbsentees)
            .setOnClickListener {
                // Inside a month, just step back one day and reload.
                if (nepaliDate.day > 1) {
                    nepaliDate = NepaliDate(
                        nepaliDate.year,
                        nepaliDate.month,
                        nepaliDate.day - 1
                    )
                    adminViewModel.datePicker = nepaliDate
                    selectFilter()
                } else {
                    // On day 1 of month index 0 nothing changes and no query runs, so the arrow
                    // never crosses back into the previous year.
                    if (nepaliDate.month != 0) {
                        // daysInMonth is given the current zero-based index, which as a one-based
                        // month number is the previous month, the same convention the next arrow
                        // uses with month + 1. Month index 4, day 1 becomes month index 3 on its
                        // last day.
                        nepaliDate = NepaliDate(
                            nepaliDate.year,
                            nepaliDate.month - 1,
                            nepaliDateConverter.daysInMonth(
                                nepaliDate.year,
                                nepaliDate.month
                            )
                        )
                        adminViewModel.datePicker = nepaliDate
                        selectFilter()
                    }
                }
                // The label is rewritten even when the date did not change.
                requireView().findViewById<AppCompatTextView>(R.id.dateTextViewAbsentees).text =
                    DateFormatter.toNepaliDayMonth(formatDate(nepaliDate))
            }

        requireView().findViewById<AppCompatImageView>(R.id.nextDateImageViewAbsentees)
            .setOnClickListener {
                // Only moves forward while the shown day-month text differs from today's, so the
                // comparison is on text, not on the full date.
                if (dateDisplayed != requireView().findViewById<AppCompatTextView>(R.id.dateTextViewAbsentees).text) {
                    val nextDate =
                        nepaliDateConverter.daysInMonth(nepaliDate.year, (nepaliDate.month + 1))
                    if (nepaliDate.day < nextDate) {
                        nepaliDate = NepaliDate(
                            nepaliDate.year,
                            nepaliDate.month,
                            nepaliDate.day + 1
                        )
                        adminViewModel.datePicker = nepaliDate
                    } else {
                        // Past the last day, roll to day 1 of the next month; from month index 11
                        // this wraps to index 0 of the next year.
                        nepaliDate = NepaliDate(
                            if (nepaliDate.month == 11) nepaliDate.year + 1 else nepaliDate.year,
                            (nepaliDate.month + 1) % 12,
                            1
                        )
                        adminViewModel.datePicker = nepaliDate
                    }
                    // Both branches change the date, so the list is reloaded either way.
                    selectFilter()
                }
                requireView().findViewById<AppCompatTextView>(R.id.dateTextViewAbsentees).text =
                    DateFormatter.toNepaliDayMonth(formatDate(nepaliDate))
            }

        // Toggling "all" reloads immediately, switching between the whole-school query and the
        // grade and section query.
        requireView().findViewById<CheckBox>(R.id.allAbsentees)
            .setOnClickListener {
                selectFilter()
            }
    }

    /**
     * Called after every load request. The earlier observers are removed first; without this each
     * query would add another observer and the list would be drawn again for each. Every emission
     * hides the loader and builds a new layout manager and adapter. A response with null data
     * hides the loader but leaves the old list on screen.
     */
    private fun observeAbsentReport() {
        adminViewModel.absentList.removeObservers(viewLifecycleOwner)
        adminViewModel.absentList.observe(viewLifecycleOwner, Observer<AdminResponse.AbsentResponse> { absentListData ->
            requireView().findViewById<View>(R.id.loading_screen)
                .makeInvisible()
            requireView().findViewById<RecyclerView>(R.id.rvAbsentList).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.rvAbsentList)
                .layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            absentAdapter = AbsentReportAdapter(this)
            absentListData.data?.let {
                absentReport = it
                // An empty list shows the empty-state view and a toast. The adapter is still set,
                // so the old rows are cleared.
                if (absentReport.size > 0) {
                    requireView().findViewById<View>(R.id.no_item_layout)
                        .makeInvisible()
                } else {
                    requireView().findViewById<View>(R.id.no_item_layout)
                        .makeVisible()
                    Toast.makeText(
                        context,
                        "None of the students is absent.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                absentAdapter.absentReports = it
                absentAdapter.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rvAbsentList)
                    .adapter = absentAdapter
            }
        })
    }

    /**
     * Builds the year-month-day string used for the labels and the API, shifting the zero-based
     * month: month index 8, day 3 gives "-09-03".
     */
    private fun formatDate(date: NepaliDate): String =
        String.format(
            "%d-%02d-%02d",
            date.year, date.month + 1, date.day
        )

    /**
     * Shows the loader, then either loads the whole school or loads the list for the selected
     * grade and section on the current date.
     */
    private fun selectFilter() {
        // Getting the class and section details from the spinner.
        val selectedSection =
            requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner).selectedItem as SectionModel?
        val selectedGrade =
            requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner).selectedItem as GradeModel?
        try {
            // Show loading screen before getting the attendance list
            requireView().findViewById<View>(R.id.loading_screen).makeVisible()
            // If all students are filtered using the check box
            if (requireView().findViewById<CheckBox>(R.id.allAbsentees).isChecked) {
                // The "all" query passes section id 0 and grade "all", and the grade label is
                // hidden because no single grade applies.
                requireView().findViewById<TextView>(R.id.tvGrade).makeInvisible()
                adminViewModel.loadAbsentList(formatDate(nepaliDate), 0L, "all")
                observeAbsentReport()
                return
            }

            // Show the grade and section text view with class and section.
            requireView().findViewById<TextView>(R.id.tvGrade).makeVisible()

            // Loading the absent list from the backend with grade, section and date
            val date = formatDate(nepaliDate)
            // selectedSection!! throws when the section spinner is empty; the catch below then
            // hides the loader and nothing is requested.
            adminViewModel.loadAbsentList(date, selectedSection!!.id, selectedGrade?.grade_id.toString())
            observeAbsentReport()
        } catch (e: Exception) {
            // Any failure while building the request hides the loader so the screen does not stay
            // in its loading state.
            requireView().findViewById<View>(R.id.loading_screen).makeInvisible()
        }
    }

    /**
     * Writes "Grade(Section)" from the two spinners' current items, for example names Five and A
     * give "Five(A)". A spinner with no item contributes "null".
     */
    private fun updateSelectionLabel() {
        val gradeModel =
            requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner).selectedItem as GradeModel?
        val sectionModel =
            requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner).selectedItem as SectionModel?
        requireView().findViewById<TextView>(R.id.tvGrade).text =
            String.format("%s(%s)", gradeModel?.name, sectionModel?.name
            )
    }

    /**
     * Uses only the row position to look up the phone number in absentReport; the passed model is
     * not read. ACTION_DIAL opens the dialer with the number filled in but does not place the
     * call.
     */
    override fun onItemClick(i: Int, model: Any, vb: FragmentNavigator.Extras?) {
        val dialIntent = Intent(Intent.ACTION_DIAL)
        dialIntent.data = Uri.parse("tel:" + absentReport[i].mobile)
        startActivityForResult(dialIntent, 101)
    }

    /**
     * Stores the picked date in the view model first and then copies it locally, so both stay
     * equal. It then relabels and reloads. Unlike the next arrow, there is no check against today
     * here.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        adminViewModel.datePicker = NepaliDate(year, monthOfYear, dayOfMonth)
        nepaliDate = adminViewModel.datePicker!!
        requireView().findViewById<AppCompatTextView>(R.id.dateTextViewAbsentees).text =
            DateFormatter.toNepaliDayMonth(formatDate(nepaliDate))
        selectFilter()
    }
}

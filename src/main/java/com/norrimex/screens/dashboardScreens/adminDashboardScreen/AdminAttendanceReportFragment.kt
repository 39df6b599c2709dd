/*
 * Shows an admin attendance report for a date range picked in Nepali calendar dates, and opens a
 * per-grade detail screen when a row is tapped. onActivityCreated sets up the toolbar, the
 * backdrop filter panel and the date fields, then loads the report through AdminViewModel; the
 * attendanceReport observer fills the adapter and switches between the list and the empty layout.
 * The fields fromDate and toDate are shared by the picker callback, the filter button and item
 * clicks, so each reload or navigation uses the dates as last set. viewModel must be assigned in
 * onCreateView before adminViewModel is first read.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ids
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
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.AttendanceAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel as AdminViewModel
import com.google.android.material.button.MaterialButton
import java.util.Calendar

class AdminAttendanceReportFragment : Fragment(), ItemClickListener, DatePickerDialog.OnDateSetListener {


    private lateinit var viewModel: MainViewModel
    /**
     * Built lazily because the factory reads viewModel.token and viewModel.batch; touching this
     * before onCreateView assigns viewModel throws UninitializedPropertyAccessException for the
     * lateinit field.
     */
    private val adminViewModel: AdminViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory {
                AdminViewModel(
                    viewModel.token,
                    viewModel.batch
                )
            }
        ).get(AdminViewModel::class.java)
    }
    private val dateConverter = NepaliDateConverter()
    private var fromDate = NepaliDate()
    private var toDate = NepaliDate()
    /**
     * The fragment instance outlives its view, for example when returning from the detail screen,
     * so this flag keeps the chosen dates instead of resetting them to the default week on each
     * onActivityCreated.
     */
    private var datesInitialized = false
    private val adapter =
        AttendanceAdapter(this)


    /**
     * Shows the loading screen; only the attendanceReport observer hides it again, once a response
     * arrives.
     */
    private fun loadReport() {
        requireView().findViewById<View>(ids.loading_screen).makeVisible()
        adminViewModel.loadAttendanceReport(
            DateFormatter.formatDatePicker(fromDate),
            DateFormatter.formatDatePicker(toDate)
        )

    }

    // Shows the Nepali date picker; the tag tells onDateSet which field to update.
    private fun showDatePicker(
        tag: String,
        date: NepaliDate,
        minDate: NepaliDate? = null,
        maxDate: NepaliDate? = null
    ) {
        // The dialog reports back to this fragment's onDateSet, and the tag given to show() is how
        // that callback tells the two fields apart.
        val dpd = DatePickerDialog.newInstance(this, date)
        dpd.version = DatePickerDialog.Version.VERSION_1
        dpd.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DatePickerTheme)
        // The bounds keep the range ordered: the from picker cannot go past toDate and the to
        // picker cannot go before fromDate.
        if (minDate != null) {
            dpd.setMinDate(minDate)
        }
        if (maxDate != null) {
            dpd.setMaxDate(maxDate)
        }
        dpd.show(fragmentManager!!, tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Takes the activity-scoped MainViewModel so token and batch are shared with the host
        // activity; it throws if the fragment is not attached.
        viewModel = ViewModelProvider(activity ?: throw Exception("Invalid Activity")).get(
            MainViewModel::class.java
        )
        return inflater.inflate(R.layout.fragment_admin_attendance_report, container, false)
    }

    /**
     * The month is treated as zero-based and shifted by one for display, so year 2080, month 0,
     * day 5 becomes "2080-01-05" before DateFormatter converts it to the day-month text.
     */
    private fun updateFromDate() {
        requireView().findViewById<com.google.android.material.textfield.TextInputEditText>(ids.fromDate)
            .setText(
                DateFormatter.toNepaliDayMonth(
                    String.format(
                        "%d-%02d-%02d",
                        fromDate.year,
                        fromDate.month + 1,
                        fromDate.day
                    )
                )
            )
    }

    private fun updateToDate() {
        requireView().findViewById<com.google.android.material.textfield.TextInputEditText>(ids.toDate)
            .setText(
                DateFormatter.toNepaliDayMonth(
                    String.format(
                        "%d-%02d-%02d",
                        toDate.year,
                        toDate.month + 1,
                        toDate.day
                    )
                )
            )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the platform move transition for shared elements passed in through navigation
        // extras.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(requireView().findViewById<Toolbar>(ids.toolbar))
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        appCompatActivity.supportActionBar?.title = "Attendance Report"
        // The toggle slides the scroll view to reveal or hide the backdrop filter content and
        // swaps the button icon between filter and close.
        requireView().findViewById<AppCompatImageButton>(ids.buttonToggleFilter).setOnClickListener(
            BackdropToggleListener(
                activity!!,
                requireView().findViewById(ids.nestedScrollView),
                requireView().findViewById(ids.backdrop),
                AccelerateDecelerateInterpolator(),
                ContextCompat.getDrawable(context!!, R.drawable.ic_filter),
                ContextCompat.getDrawable(context!!, R.drawable.ic_close),
                requireView().findViewById(ids.backdropContent)
            )
        )
        requireView().findViewById<MaterialButton>(ids.buttonFilter).setOnClickListener {
            loadReport()
        }
        // Default range: toDate is today and fromDate is the Nepali date for seven days earlier,
        // taken from a Calendar moved back seven days.
        if (!datesInitialized) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, -7)
            toDate = dateConverter.todayNepaliDate
            fromDate = dateConverter.getNepaliDate(calendar)
            datesInitialized = true
        }
        println("fromDateModel $fromDate")
        requireView().findViewById<com.google.android.material.textfield.TextInputEditText>(ids.fromDate)
            .setOnClickListener {
                // The lambda reads toDate when tapped, so the max bound always follows the latest
                // value chosen for the to field.
                showDatePicker("from", fromDate, maxDate = toDate)
            }
        requireView().findViewById<com.google.android.material.textfield.TextInputEditText>(ids.toDate)
            .setOnClickListener {
                showDatePicker("to", toDate, minDate = fromDate)
            }
        updateFromDate()
        updateToDate()
        // Loads the report every time the view is created, using whatever dates the fields
        // currently hold.
        loadReport()
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(ids.assignmentReportList).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(ids.assignmentReportList).setHasFixedSize(
            true
        )
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(ids.assignmentReportList).adapter =
            adapter
        // Bound to viewLifecycleOwner so updates stop when the view is destroyed; the value is
        // cast to AttendanceReportResponse and the loading screen is hidden on every response.
        adminViewModel.attendanceReport.observe(viewLifecycleOwner,
            androidx.lifecycle.Observer { t ->
                (t as AdminResponse.AttendanceReportResponse).run {
                    requireView().findViewById<View>(ids.loading_screen).makeInvisible()
                    // A null data list and an empty list both show the no-item layout; only a
                    // non-empty list hides it.
                    if (this.data != null) {
                        adapter.items = this.data!!
                        adapter.notifyDataSetChanged()
                        when {
                            this.data!!.size == 0 -> requireView().findViewById<View>(ids.no_item_layout)
                                .makeVisible()
                            else -> requireView().findViewById<View>(ids.no_item_layout)
                                .makeInvisible()
                        }
                    }else requireView().findViewById<View>(ids.no_item_layout)
                        .makeVisible()
                }
            })
    }

    override fun onItemClick(
        position: Int,
        model: Any,
        navigatorExtras: FragmentNavigator.Extras?
    ) {
        // Only AttendanceReportModel rows navigate; any other model type is ignored.
        when (model) {
            is AdminResponse.AttendanceReportModel ->
            {
                // Passes the current range as year-month-day strings together with the tapped
                // row's id and grade name under the keys "gradeId" and "gradeName".
                val bundle = bundleOf(
                    Pair(
                        "fromDate",
                        String.format("%d-%02d-%02d", fromDate.year, fromDate.month, fromDate.day)
                    ),
                    Pair(
                        "toDate",
                        String.format("%d-%02d-%02d", toDate.year, toDate.month, toDate.day)
                    ),
                    Pair("gradeId", model.id),
                    Pair("gradeName", model.grade)
                )
                view!!.findNavController().navigate(
                    R.id.action_adminAttendanceReportFragment_to_adminAttendanceDetailReportFragment, bundle
                )
            }
        }
    }

    override fun onDateSet(view: DatePickerDialog, year: Int, month: Int, day: Int) {
        // A dialog without a tag returns at once, and tags other than "from" and "to" match no
        // branch, so nothing changes in either case.
        when (view.tag ?: return) {
            "from" -> {
                // The picker's year, month and day are stored as given, then the text field is
                // refreshed; the report is not reloaded until the filter button is pressed.
                fromDate = NepaliDate(year, month, day)
                updateFromDate()
            }
            "to" -> {
                toDate = NepaliDate(year, month, day)
                updateToDate()
            }
        }
    }

}

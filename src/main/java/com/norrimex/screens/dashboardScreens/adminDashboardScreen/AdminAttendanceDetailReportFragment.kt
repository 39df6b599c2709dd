/*
 * Shows one grade's attendance report for a range of Nepali dates, with two date fields and a
 * filter button in a backdrop panel. The from and to dates come from the fragment arguments, or
 * default to the last seven days. Each date field opens a picker, and the picked value is written
 * back into fromNepaliDate or toNepaliDate. Pressing the filter button, or opening the screen,
 * hands both dates and gradeId to the reports view model. The observed result then fills the list
 * or shows the empty layout.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionInflater
import com.norrimex.MainViewModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.listeners.ItemClickListener
import com.norrimex.api.responses.AdminResponse
import com.norrimex.helpers.DateFormatter
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.AttendanceReportAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel
import kotlinx.android.synthetic.main.fragment_admin_attendance_detail_report.*
import java.util.Calendar

class AdminAttendanceDetailReportFragment : Fragment(),
    ItemClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Built lazily because the factory reads token and batch from viewModel. That field is only
     * assigned in onCreateView, so this must not be read before then; its first read is the
     * loadReport call in onActivityCreated.
     */
    private val adminViewModel: AdminReportsViewModel by lazy(AdminViewModelInitializer(this))
    /**
     * Comes from the activity's ViewModelProvider, so it is the instance shared with the activity,
     * and it supplies the token and batch for requests.
     */
    lateinit var viewModel: MainViewModel
    private val dateConverter = NepaliDateConverter()

    private var fromNepaliDate = NepaliDate()
    private var toNepaliDate = NepaliDate()
    private val attendanceReportAdapter = AttendanceReportAdapter(this)

    private var gradeId: Long? = null
    private var gradeName: String = ""


    /**
     * Stands in for a lambda as the lazy initializer; ViewModelProvider keeps the same
     * AdminReportsViewModel for this fragment across later reads.
     */
    private class AdminViewModelInitializer(private val fragment: AdminAttendanceDetailReportFragment) :
        () -> AdminReportsViewModel {

        override fun invoke(): AdminReportsViewModel = ViewModelProvider(
            fragment,
            ViewModelFactory {
                AdminReportsViewModel(fragment.viewModel.token, fragment.viewModel.batch)
            }
        ).get(AdminReportsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the fragment is not attached to an activity, this throws instead of returning a view.
        viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_admin_attendance_detail_report, container, false)
    }

    override fun onItemClick(position: Int, model: Any, view: FragmentNavigator.Extras?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        arguments?.let {
            // Both keys must be present, or the non-null assertion throws; a value such as
            // "2080-4-15" splits into year, month and day parts, and a missing part or non-number
            // throws as well.
            val fromDateString = it.getString("fromDate")!!
            val toDateString = it.getString("toDate")!!
            val fromSplit = fromDateString.split("-")
            val toSplit = toDateString.split("-")
            // The month part goes in unchanged, while updateFromDate and updateToDate print month
            // + 1, so the stored month is read as zero-based.
            fromNepaliDate = NepaliDate(fromSplit[0].toInt(), fromSplit[1].toInt(), fromSplit[2].toInt())
            toNepaliDate = NepaliDate(toSplit[0].toInt(), toSplit[1].toInt(), toSplit[2].toInt())
            updateFromDate()
            updateToDate()
            // The fallback only applies when the key is absent; in that case the title becomes
            // "Grade Attendance Report".
            gradeName = it.getString("gradeName", "Attendance Report")
            // getLong yields 0 when the key is missing, so gradeId stays null only when there are
            // no arguments at all.
            gradeId = it.getLong("gradeId")
        }

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setTitle(String.format("Grade %s", gradeName))
        buttonToggleFilter.setOnClickListener(
            BackdropToggleListener(
                activity!!, nestedScrollView, backdrop,
                AccelerateDecelerateInterpolator(),
                ContextCompat.getDrawable(context!!, R.drawable.ic_filter),
                ContextCompat.getDrawable(context!!, R.drawable.ic_close), backdropContent
            )
        )
        // Reloads with whatever dates are currently chosen; picking a date alone does not trigger
        // a request.
        buttonFilter.setOnClickListener(FilterClickListener(this))

        // Without arguments the range runs from seven days before today up to today; with them,
        // the first loadReport below requests the range the report screen passed.
        if (arguments == null) {
        val calendar = Calendar.getInstance()
        // The calendar moves seven days back from now, and that moment is converted to become the
        // range start.
        calendar.add(Calendar.DAY_OF_MONTH, -7)
        toNepaliDate = dateConverter.getTodayNepaliDate()
        fromNepaliDate = dateConverter.getNepaliDate(calendar)
        }

        fromDate.setOnClickListener(FromDateClickListener(this))

        toDate.setOnClickListener(ToDateClickListener(this))

        // These repeat the text updates done inside the arguments block, so the fields also show
        // the default seven-day range.
        updateFromDate()
        updateToDate()
        // Shows the loading screen before the observer below exists. LiveData hands the latest
        // value to an observer once it becomes active, so a result that arrives early is still
        // shown.
        loadReport()

        assignmentReportList.layoutManager = LinearLayoutManager(context)
        assignmentReportList.setHasFixedSize(true)
        assignmentReportList.adapter = attendanceReportAdapter

        // Scoped to viewLifecycleOwner, so updates stop when the view is destroyed, even though
        // the fragment itself may live on.
        adminViewModel.individualAttendanceReport.observe(viewLifecycleOwner, AttendanceReportObserver(this))
    }

    private class FilterClickListener(private val fragment: AdminAttendanceDetailReportFragment) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.loadReport()
        }
    }

    private class FromDateClickListener(private val fragment: AdminAttendanceDetailReportFragment) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.showDatePicker("from", fragment.fromNepaliDate)
        }
    }

    private class ToDateClickListener(private val fragment: AdminAttendanceDetailReportFragment) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.showDatePicker("to", fragment.toNepaliDate)
        }
    }

    private class AttendanceReportObserver<T>(private val fragment: AdminAttendanceDetailReportFragment) :
        Observer<T> {
        override fun onChanged(response: T) {
            // The unchecked cast throws if the live data ever carries another response type.
            response as AdminResponse.IndividualAttendanceReportResponse
            fragment.loading_screen.makeInvisible()
            // A null data field and an empty list both leave the empty layout visible; only a
            // non-empty list hides it. The loading screen is hidden in every case.
            response.data?.let {
                fragment.attendanceReportAdapter.items = it
                fragment.attendanceReportAdapter.notifyDataSetChanged()
                if (it.size == 0) {
                    fragment.no_item_layout.makeVisible()
                } else {
                    fragment.no_item_layout.makeInvisible()
                }
            } ?: fragment.no_item_layout.makeVisible()
        }
    }

    // The dialog's tag tells onDateSet which date was picked
    private fun showDatePicker(
        tag: String,
        date: NepaliDate,
        minDate: NepaliDate? = null,
        maxDate: NepaliDate? = null
    ) {
        // The picker opens on the currently chosen date, and this fragment receives the pick
        // through onDateSet.
        val dpd = DatePickerDialog.newInstance(this, date)
        dpd.version = DatePickerDialog.Version.VERSION_1
        dpd.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DatePickerTheme)
        if (minDate != null) {
            dpd.setMinDate(minDate)
        }
        if (maxDate != null) {
            dpd.setMaxDate(maxDate)
        }
        // The tag passed here is what onDateSet reads back as view.tag.
        dpd.show(fragmentManager!!, tag)
    }

    private fun updateToDate() {
        val datePickerText = toDate
        // For year 2080, month 3 and day 7, the string "2080-04-07" is passed to the formatter for
        // display.
        datePickerText.setText(
            DateFormatter.toNepaliDayMonth(
                String.format("%d-%02d-%02d", toNepaliDate.year, toNepaliDate.month + 1, toNepaliDate.day)
            )
        )
    }

    private fun updateFromDate() {
        val datePickerText = fromDate
        datePickerText.setText(
            DateFormatter.toNepaliDayMonth(
                String.format(
                    "%d-%02d-%02d",
                    fromNepaliDate.year,
                    fromNepaliDate.month + 1,
                    fromNepaliDate.day
                )
            )
        )
    }


    private fun loadReport() {
        // The overlay stays up until AttendanceReportObserver hides it.
        loading_screen.makeVisible()
        adminViewModel.loadIndividualAttendanceReport(
            DateFormatter.formatDatePicker(fromNepaliDate),
            DateFormatter.formatDatePicker(toNepaliDate), gradeId
        )
    }


    override fun onDateSet(view: DatePickerDialog, year: Int, month: Int, dayOfMonth: Int) {
        // A null tag ends the method; any tag other than "from" or "to" changes nothing.
        when (view.tag ?: return) {
            "from" -> {
                // The year, month and day from the picker are stored as they are, and only the
                // field text changes; the report is not reloaded until the filter button is
                // pressed.
                fromNepaliDate = NepaliDate(year, month, dayOfMonth)
                updateFromDate()
            }
            "to" -> {
                toNepaliDate = NepaliDate(year, month, dayOfMonth)
                updateToDate()
            }
        }
    }
}

/*
 * Shows, for one selected Nepali date, the classes whose attendance is still pending, and lets the
 * user tap a row to dial that class's teacher. The date can be changed with the previous and next
 * arrows or with a date picker dialog. Every change stores the date in the fragment-scoped
 * AdminReportsViewModel and calls loadAttendance, which shows the loading screen and starts a
 * request. The LiveData observer hides the loading screen, keeps only unfinished classes in four
 * parallel lists and hands them to the adapter. Months are zero-based in NepaliDate and are
 * shifted by one whenever they are formatted as text.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrimex.MainViewModel
import com.norrimex.api.responses.AdminResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.ItemClickListener
import com.norrimex.helpers.DateFormatter
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adapters.PendingAttendanceAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel
import kotlinx.android.synthetic.main.fragment_attendance_pending.*

class AttendancePendingFragment : Fragment(), ItemClickListener, DatePickerDialog.OnDateSetListener {

    // Shared with the activity. It must be set in onCreateView before adminViewModel is first
    // read, because the lazy factory reads its token and batch.
    private lateinit var viewModel: MainViewModel
    private lateinit var adapter: PendingAttendanceAdapter
    // Today's date, formatted the same way as the date label; NextDateListener compares the two to
    // stop at today.
    private var currentDate: String = ""
    // grades, sections, teacherNames and mobileNumbers are parallel lists: one index is one
    // pending class, in the same order as the adapter rows.
    private var grades = ArrayList<String>()
    private var sections = ArrayList<String>()
    private var teacherNames = ArrayList<String>()
    private var mobileNumbers = ArrayList<String>()
    private val dateConverter = NepaliDateConverter()
    private var selectedDate: NepaliDate = NepaliDate()
    // Holds the whole last response, including classes already marked done.
    private var reports = ArrayList<AdminResponse.AttendancePendingReport>()

    // Scoped to this fragment, so the chosen date in datePicker survives recreation of the view.
    private val adminViewModel: AdminReportsViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory { AdminReportsViewModel(viewModel.token, viewModel.batch) }
        ).get(AdminReportsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A detached fragment throws here instead of inflating.
        activity?.let { activity ->
            viewModel = ViewModelProvider(activity).get(MainViewModel::class.java)
            return inflater.inflate(R.layout.fragment_attendance_pending, container, false)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val todayNepaliDate = dateConverter.todayNepaliDate
        // Adds one to the zero-based month and pads to two digits, e.g. month 3 and day 7 give
        // "-04-07".
        val nepaliDate = String.format(
            "%d-%02d-%02d",
            todayNepaliDate.year,
            todayNepaliDate.month + 1,
            todayNepaliDate.day
        )
        currentDate = DateFormatter.toNepaliDayMonth(nepaliDate)
        (activity as AppCompatActivity).let {
            it.setSupportActionBar(toolbar)
            it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.supportActionBar?.title = "Attendance Pending"
        }
        // Set only when empty, so a date chosen earlier is kept when the view is rebuilt.
        if (adminViewModel.datePicker == null) {
            adminViewModel.datePicker = dateConverter.todayNepaliDate
        }
        selectedDate = adminViewModel.datePicker!!
        dateTextViewPending.text =
            DateFormatter.toNepaliDayMonth(formatSelectedDate())
        // Builds the adapter and registers the observer before the first request is made.
        observeAttendance()
        loadAttendance()
        dateTextViewPending
            .setOnClickListener(DateClickListener(this))
        previousDatePending
            .setOnClickListener(PreviousDateListener())
        nextDateImageViewPending
            .setOnClickListener(NextDateListener())
    }

    override fun onItemClick(position: Int, model: Any, holder: FragmentNavigator.Extras?) {
        val dialIntent = Intent(Intent.ACTION_DIAL)
        // position indexes the filtered list, which matches the adapter rows, not the raw
        // response.
        dialIntent.data = Uri.parse("tel:" + mobileNumbers[position])
        startActivityForResult(dialIntent, 101)
    }

    override fun onDateSet(dialog: DatePickerDialog?, year: Int, month: Int, day: Int) {
        // The dialog's month is stored unchanged, as a zero-based month like the rest of this
        // class.
        adminViewModel.datePicker = NepaliDate(year, month, day)
        selectedDate = adminViewModel.datePicker!!
        dateTextViewPending.text =
            DateFormatter.toNepaliDayMonth(formatSelectedDate())
        loadAttendance()
    }

    private fun formatSelectedDate(): String {
        return String.format("%d-%02d-%02d", selectedDate.year, selectedDate.month + 1, selectedDate.day)
    }

    private fun loadAttendance() {
        // Hidden again by the observer when a response arrives.
        loading_screen
            .makeVisible()
        val nepaliDate = formatSelectedDate()
        adminViewModel.loadAttendancePending(nepaliDate)
    }

    private fun observeAttendance() {
        adapter = PendingAttendanceAdapter(this)
        // Runs on each emission. When data is null, the lists and the adapter are left as they
        // were, but the loading screen is still hidden.
        adminViewModel.attendancePending.observe(viewLifecycleOwner, Observer { pending ->
            loading_screen
                .makeInvisible()
            pending.data?.let { data ->
                this.reports = data
                // Cleared so rows from the previously loaded date do not remain.
                grades.clear()
                sections.clear()
                teacherNames.clear()
                mobileNumbers.clear()
                for (i in 0 until data.size) {
                    // Only rows with is_attendance_done equal to 0 are kept; any other value means
                    // the class is skipped.
                    if (data[i].is_attendance_done == 0) {
                        grades.add(data[i].grade)
                        sections.add(data[i].section)
                        teacherNames.add(data[i].teacher_name)
                        val contactNumber = data[i].primary_mobile
                        // A null, empty or literal "null" number is shown as "-".
                        if (contactNumber.isNullOrEmpty() || contactNumber == "null")
                            mobileNumbers.add("-")
                        else mobileNumbers.add(contactNumber)
                    }
                }
                // The adapter's setters refresh the list themselves
                adapter.gradeList = grades
                adapter.contactNumbers = mobileNumbers
                adapter.teacherNames = teacherNames
                adapter.sectionList = sections
                // An empty filtered list shows the empty layout and a toast instead of rows.
                if (grades.size > 0)
                    no_item_layout
                        .makeInvisible()
                else {
                    no_item_layout
                        .makeVisible()
                    Toast.makeText(
                        context,
                        "Attendance of every classes has been done.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Repeated on every emission, and the same adapter instance is reassigned each time.
            rvAttendancePending
                .setHasFixedSize(true)
            rvAttendancePending.layoutManager =
                LinearLayoutManager(context)
            rvAttendancePending.adapter =
                adapter
        })
    }

    // A nested, non-inner class, so it keeps an explicit fragment reference to pass to
    // showDatePicker.
    private class DateClickListener(private val fragment: AttendancePendingFragment) : View.OnClickListener {
        override fun onClick(p0: View?) {
            showDatePicker(fragment)
        }
    }

    private inner class PreviousDateListener : View.OnClickListener {
        override fun onClick(p0: View?) {
            // On any day after the first, it steps back one day. On the first day of month 0
            // neither branch runs, so no request is made.
            if (selectedDate.day > 1) {
                // Example: day 12 becomes day 11 in the same month and year.
                selectedDate =
                    NepaliDate(selectedDate.year, selectedDate.month, selectedDate.day - 1)
                adminViewModel.datePicker = selectedDate
                loadAttendance()
            } else if (selectedDate.month != 0) {
                // First day of a month: step back to the last day of the previous month
                selectedDate = NepaliDate(
                    selectedDate.year,
                    selectedDate.month - 1,
                    dateConverter.daysInMonth(selectedDate.year, selectedDate.month)
                )
                // The new month index is one lower. Its length comes from daysInMonth called with
                // the old zero-based index, which is the one-based number of the new month.
                // Example: index 4 becomes index 3, with day daysInMonth(year, 4).
                adminViewModel.datePicker = selectedDate
                loadAttendance()
            }
            // Refreshed on every click, even when the date did not change.
            dateTextViewPending.text =
                DateFormatter.toNepaliDayMonth(formatSelectedDate())
        }
    }

    private inner class NextDateListener : View.OnClickListener {
        override fun onClick(p0: View?) {
            // Moving forward stops once today's date is shown
            if (currentDate !=
                dateTextViewPending.text
            ) {
                // daysInMonth is called with a one-based month here. A day before the month's last
                // day is increased by one.
                if (selectedDate.day < dateConverter
                        .daysInMonth(selectedDate.year, selectedDate.month + 1)
                ) {
                    selectedDate =
                        NepaliDate(selectedDate.year, selectedDate.month, selectedDate.day + 1)
                    adminViewModel.datePicker = selectedDate
                } else {
                    // Past the last day, the date rolls to day 1 of the next month. Month index 11
                    // rolls to index 0 of the next year.
                    selectedDate =
                        if (selectedDate.month < 11) NepaliDate(selectedDate.year, selectedDate.month + 1, 1)
                        else NepaliDate(selectedDate.year + 1, 0, 1)
                    adminViewModel.datePicker = selectedDate
                }
                loadAttendance()
            }
            dateTextViewPending.text =
                DateFormatter.toNepaliDayMonth(formatSelectedDate())
        }
    }

    companion object {
        fun showDatePicker(fragment: AttendancePendingFragment) {
            // The fragment is the OnDateSetListener, so picking a date calls onDateSet, which
            // reloads the list.
            val datePickerDialog = DatePickerDialog.newInstance(
                fragment,
                fragment.selectedDate
            )
            datePickerDialog.version =
                DatePickerDialog.Version.VERSION_1
            datePickerDialog.setStyle(
                DialogFragment.STYLE_NO_FRAME,
                R.style.DatePickerTheme
            )
            datePickerDialog.setDate(fragment.selectedDate)
            // Needs the fragment to be attached; fragmentManager!! throws otherwise.
            datePickerDialog.show(fragment.fragmentManager!!, "Datepickerdialog")
        }
    }
}

/*
 * Shows a guardian one child's attendance for a month chosen from a spinner: loadAttendance
 * fetches that month through GuardianViewModel, sorts the records into absent, leave, late and
 * present lists, and then rebuilds the tab list and the bar chart from those lists. The activity's
 * MainViewModel is fetched in onCreateView, before either lazy view model is first read, because
 * both factories take its token and batch. The four lists are shared fields: each response clears
 * and refills them, and the list for the selected tab is then handed to a new adapter. Two bottom
 * sheets show the class teacher's contact and a per-month summary fed by
 * AttendanceViewModel.allMonths. monthLoading stops that summary from hiding the loading screen
 * while a month request is still pending.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norrimex.MainViewModel
import com.norrimex.api.models.ChildAttendanceModel
import com.norrimex.api.models.ChildrenModel
import com.norrimex.api.responses.GuardianResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.viewmodels.AttendanceViewModel
import com.norrimex.screens.dashboardScreens.adapters.AttendanceListAdapter
import com.norrimex.screens.dashboardScreens.adapters.AttendanceMonthAdapter
import com.norrimex.screens.dashboardScreens.guardianDashboard.viewmodel.GuardianViewModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList
import java.util.Locale

/**
 * Expects a parcelable under the argument key "child"; every request and label below reads from
 * that child's academic record.
 */
class StudentAttendanceFragment : Fragment() {
    private lateinit var viewModel: MainViewModel
    /**
     * Month names from R.array.monthList, which is the same array the spinner shows; they are
     * handed to the all-months sheet's adapter.
     */
    lateinit var monthList: Array<String>
    lateinit var child: ChildrenModel
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * These four lists are the only store of the current month's records. The response observer
     * clears and refills them, and the tab adapters and the chart all read these same instances.
     */
    private val lateList: ArrayList<ChildAttendanceModel> = ArrayList()
    private val absentList: ArrayList<ChildAttendanceModel> = ArrayList()
    private val presentList: ArrayList<ChildAttendanceModel> = ArrayList()
    private val leaveList: ArrayList<ChildAttendanceModel> = ArrayList()
    /**
     * Zero-based spinner position, so it is one less than the month number sent to the server. It
     * picks the report label's month name and decides whether "till today" is added.
     */
    private var selectedMonth = 0
    /**
     * Tab index: 0 is absent, 1 is leave and 2 is late, matching the order in which the tabs are
     * added.
     */
    var selectedTab = 0
    /**
     * Holds the LiveData of the month request in flight, so that the next request can detach its
     * observers first.
     */
    private var attendanceLiveData: LiveData<*>? = null
    /**
     * True from the moment a month request starts until its response arrives; the all-months
     * observer reads it before hiding the shared loading screen.
     */
    private var monthLoading = false
    /**
     * Built on first access and scoped to this fragment. viewModel must already be set and its
     * batch must not be null, or the factory throws.
     */
    private val guardianViewModel: GuardianViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            GuardianViewModel(viewModel.token, viewModel.batch!!)
        }).get(GuardianViewModel::class.java)
    }
    private val attendanceViewModel: AttendanceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            AttendanceViewModel(viewModel.token, viewModel.batch!!)
        }).get(AttendanceViewModel::class.java)
    }
    private val dateConverter = NepaliDateConverter()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if the fragment has no activity. The MainViewModel is shared with the activity,
        // which is where the token and batch for both lazy view models come from.
        viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_student_attendance, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the platform move transition for shared elements entering this screen.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        arguments?.let {
            // Fails here if the argument is missing, because every later step relies on child
            // being set.
            child = it.getParcelable("child")!!
        }
        val adapter = ArrayAdapter.createFromResource(requireContext(), R.array.monthList,
                R.layout.spinner_list_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.monthSpinner).adapter = adapter
        // The spinner starts at today's month. todayNepaliDate.month is used directly as a
        // zero-based position, and loadAttendance gets it plus one.
        requireView().findViewById<Spinner>(R.id.monthSpinner).setSelection(dateConverter.todayNepaliDate.month)
        // Sends the month number unpadded, for example "3"; loadAttendance pads it to "03".
        loadAttendance("${dateConverter.todayNepaliDate.month + 1}")
        // The listener is attached after setSelection. If the spinner then reports the initial
        // selection, the month is requested a second time, and loadAttendance drops the observers
        // of the first request.
        requireView().findViewById<Spinner>(R.id.monthSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedMonth = position
                // Spinner positions start at 0, so month numbers start at 1: position 0 sends "01".
                loadAttendance((position + 1).toString().padStart(2, '0'))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Must be set before the all-months sheet opens, because that sheet's adapter copies this
        // array.
        monthList = requireContext().resources.getStringArray(R.array.monthList)

        // Requests every month's attendance for the enrolment id once per view creation. The
        // callback is handed attendanceViewModel, whose allMonths LiveData the all-months sheet
        // observes. A null enroll_id throws here.
        attendanceViewModel.api.getAllAttendance(child.academic?.enroll_id!!).enqueue(com.norrimex.screens.academicScreens.viewmodels.AllMonthCallback(attendanceViewModel))

        (activity as AppCompatActivity).run {
            setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            delegate.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            delegate.supportActionBar?.title = "Attendances"
        }
        // The response observer reads this value to word the report label and to decide whether
        // "till today" is added.
        selectedMonth = dateConverter.todayNepaliDate.month

        // The tabs are added in the order absent, leave, late, which fixes the indices that
        // onTabSelected and the response observer branch on.
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText("Absent"))
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText("Leave"))
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText("Late"))

        requireView().findViewById<MaterialButton>(R.id.allMonth).setOnClickListener {
            showAllAttendanceSheet()
        }

        requireView().findViewById<RecyclerView>(R.id.attendanceList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.attendanceList).setHasFixedSize(true)
        // Each tab swaps in a new adapter over the matching shared list, toggles the empty-state
        // view and sets an indicator colour that matches that status's bar in the chart.
        requireView().findViewById<TabLayout>(R.id.tabs).setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedTab = tab.position
                if (selectedTab == 0) {
                    requireView().findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(requireContext().resources.getColor(R.color.red_500))
                    requireView().findViewById<RecyclerView>(R.id.attendanceList).adapter = AttendanceListAdapter(absentList)
                    if (absentList.size == 0)
                        requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
                    else
                        requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
                } else if (selectedTab == 1) {
                    requireView().findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(requireContext().resources.getColor(R.color.blue_500))
                    requireView().findViewById<RecyclerView>(R.id.attendanceList).adapter = AttendanceListAdapter(leaveList)
                    if (leaveList.size == 0)
                        requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
                    else
                        requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
                } else if (selectedTab == 2) {
                    requireView().findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(requireContext().resources.getColor(R.color.orange_500))
                    requireView().findViewById<RecyclerView>(R.id.attendanceList).adapter = AttendanceListAdapter(lateList)
                    if (lateList.size == 0)
                        requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
                    else
                        requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // Shows the class teacher's name on the bar that opens the contact sheet.
        requireView().findViewById<AppCompatTextView>(R.id.name).text = child.academic?.class_teacher?.name

        requireView().findViewById<View>(R.id.bottom).setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View) {
                showClassTeacherSheet()
            }

        })

    }

    /**
     * Accepts a month number with or without padding: "3" becomes "03", while "03" and "11" pass
     * through unchanged. Text that is not a number makes parseInt throw.
     */
    private fun loadAttendance(month: String) {
        val paddedMonth = if (Integer.parseInt(month) < 10)
            month.padStart(2, '0') else month
        // The loading screen is shown before the enrolment code is checked. If enroll_code is
        // null, no request is made and the screen stays visible.
        requireView().findViewById<View>(R.id.loading_screen).makeVisible()
        child.academic?.enroll_code?.let { enrollCode ->
            attendanceLiveData?.removeObservers(viewLifecycleOwner)
            val monthData = guardianViewModel.getAttendance(enrollCode, paddedMonth)
            attendanceLiveData = monthData
            monthLoading = true
            // Only the latest request's LiveData is observed, through the view lifecycle, so
            // delivery stops once the view is destroyed.
            monthData.observe(viewLifecycleOwner, { it: GuardianResponse.GuardianAttendanceResponse ->
                monthLoading = false
                requireView().findViewById<View>(R.id.loading_screen).makeInvisible()
                // The lists are cleared even when data is null. In that case they stay empty, the
                // label and the empty-state view are left as they were, and the chart is redrawn
                // with all bars at zero.
                lateList.clear()
                presentList.clear()
                absentList.clear()
                leaveList.clear()
                it.data?.let { attendance ->
                    if (attendance.size > 0)
                        requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
                    else
                        requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
                    // Adds "till today" only while the selected month is the current one. Both
                    // wordings take the month name from the spinner at selectedMonth.
                    requireView().findViewById<AppCompatTextView>(R.id.today).text = if (selectedMonth == dateConverter.todayNepaliDate.month)
                        String.format("Attendance report shown for %s till today.", requireView().findViewById<Spinner>(R.id.monthSpinner).getItemAtPosition(selectedMonth))
                    else
                        String.format("Attendance report shown for %s.", requireView().findViewById<Spinner>(R.id.monthSpinner).getItemAtPosition(selectedMonth))
                    for (attendanceModel in attendance) {
                        // Status is matched after lowercasing, so "Absent" and "ABSENT" both count
                        // as absent. Any other status is kept in no list and does not appear in
                        // the chart.
                        when (attendanceModel.status.toLowerCase(Locale.getDefault())) {
                            "absent" -> {
                                absentList.add(ChildAttendanceModel(attendanceModel.attendance_date, attendanceModel.status, attendanceModel.remarks))
                            }
                            "late" -> {
                                lateList.add(ChildAttendanceModel(attendanceModel.attendance_date, attendanceModel.status, attendanceModel.remarks))
                            }
                            "present" -> {
                                // Present records feed only the chart's first bar; no tab shows
                                // them.
                                presentList.add(ChildAttendanceModel(attendanceModel.attendance_date, attendanceModel.status, attendanceModel.remarks))

                            }
                            "leave" -> {
                                leaveList.add(ChildAttendanceModel(attendanceModel.attendance_date, attendanceModel.status, attendanceModel.remarks))
                            }
                        }
                    }
                    // Rebuilds the adapter for the current tab, because the lists were refilled in
                    // place after the earlier adapter was bound. Any tab index other than 0 or 1
                    // falls through to the late list.
                    if (selectedTab == 0) {
                        if (absentList.size > 0)
                            requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
                        else
                            requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
                        requireView().findViewById<RecyclerView>(R.id.attendanceList).adapter = AttendanceListAdapter(absentList)
                    } else if (selectedTab == 1) {
                        if (leaveList.size > 0)
                            requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
                        else
                            requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
                        requireView().findViewById<RecyclerView>(R.id.attendanceList).adapter = AttendanceListAdapter(leaveList)
                    } else {
                        if (lateList.size > 0)
                            requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
                        else
                            requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
                        requireView().findViewById<RecyclerView>(R.id.attendanceList).adapter = AttendanceListAdapter(lateList)
                    }
                }
                // Runs on every response, including one with no data, so the chart always matches
                // the lists.
                showAttendanceGraph()
            })
        }
    }

    /**
     * Draws four bars from the current list sizes. With 20 present, 2 late, 1 leave and 0 absent,
     * the bars have heights 20, 2, 1 and 0 at x positions 0 to 3.
     */
    private fun showAttendanceGraph() {
        requireView().findViewById<BarChart>(R.id.graph).run {
            description.isEnabled = false
            setPinchZoom(false)
            setDrawValueAboveBar(true)
            setScaleEnabled(false)
            setAutoScaleMinMaxEnabled(false)
            legend.isEnabled = false
            isFocusable = false
            axisRight.isEnabled = false
            axisLeft.isEnabled = true
            axisLeft.setDrawGridLines(false)
        }

        requireView().findViewById<BarChart>(R.id.graph).xAxis.run {
            // A granularity of 1 keeps the x-axis labels on whole positions, one per bar.
            granularity = 1f
            setDrawGridLines(false)
            position = XAxis.XAxisPosition.BOTTOM
        }
        // Bars in order: present, late, leave, absent
        val entries: ArrayList<BarEntry> = ArrayList()
        entries.add(BarEntry(0F, presentList.size.toFloat()))
        entries.add(BarEntry(1F, lateList.size.toFloat()))
        entries.add(BarEntry(2F, leaveList.size.toFloat()))
        entries.add(BarEntry(3F, absentList.size.toFloat()))
        val set1 = BarDataSet(entries, "Attendance")
        // Colours are applied by entry index, so this order must match the entries above: green
        // for present, orange for late, blue for leave and red for absent. The tab indicator
        // colours follow the same pairing.
        set1.colors = (listOf(
                ContextCompat.getColor(requireContext(), R.color.green_500),
                ContextCompat.getColor(requireContext(), R.color.orange_500),
                ContextCompat.getColor(requireContext(), R.color.blue_500),
                ContextCompat.getColor(requireContext(), R.color.red_500)
        ))
        val data = BarData(set1)
        requireView().findViewById<BarChart>(R.id.graph).data = data
        requireView().findViewById<BarChart>(R.id.graph).notifyDataSetChanged()
    }

    @SuppressLint("InflateParams")
    private fun showClassTeacherSheet() {
        if (bottomSheetBehavior != null && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // A new sheet view and a new dialog are built on every click; nothing from an earlier
        // sheet is reused.
        val bottomSheetView = layoutInflater.inflate(R.layout.class_teacher_contact,
                requireView().findViewById<LinearLayout>(R.id.bottomSheet))
        // A NullPointerException from a missing view or field skips the rest of this setup, but
        // the sheet is still shown afterwards.
        try {
            bottomSheetView.findViewById<AppCompatTextView>(R.id.teacher).setCompoundDrawables(null, null, null, null)
            bottomSheetView.findViewById<View>(R.id.name).makeInvisible()
            bottomSheetView.findViewById<AppCompatTextView>(R.id.belowName).text = child.academic?.class_teacher?.name
            bottomSheetView.findViewById<AppCompatTextView>(R.id.contact).text = child.academic?.class_teacher?.mobile
            // When the contact text is empty, the call icon is hidden, but it still gets its click
            // listener below.
            if (bottomSheetView.findViewById<AppCompatTextView>(R.id.contact).text == "")
                bottomSheetView.findViewById<View>(R.id.call).makeInvisible()
            bottomSheetView.findViewById<AppCompatImageView>(R.id.call).setOnClickListener {
                // ACTION_DIAL opens the dialer with the teacher's number filled in; it does not
                // place the call.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${child.academic?.class_teacher?.mobile}")
                startActivityForResult(intent, 101)
            }
        } catch (e: NullPointerException) {
        }
        // The teacher's image path is appended to the storage base URL and loaded into the sheet's
        // picture.
        Glide.with(bottomSheetView.context).load("https://storage.example/${child.academic?.class_teacher?.image}")
                .into(bottomSheetView.findViewById<ImageView>(R.id.displayPicture))
        bottomSheetDialog = BottomSheetDialog(requireContext())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Adds a translucent status bar to the dialog window on Lollipop and later.
            bottomSheetDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        bottomSheetDialog!!.setContentView(bottomSheetView)
        bottomSheetDialog!!.show()
        // Clearing the reference on dismiss leaves bottomSheetDialog null whenever no sheet is
        // open.
        bottomSheetDialog!!.setOnDismissListener {
            bottomSheetDialog = null
        }
    }

    @SuppressLint("InflateParams")
    private fun showAllAttendanceSheet() {
        if (bottomSheetBehavior != null && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val bottomSheetView = layoutInflater.inflate(R.layout.student_all_attendance,
                requireView().findViewById<LinearLayout>(R.id.bottomSheet))

        // Lists one row per month. The adapter gets the fragment's month names now and receives
        // the month data whenever allMonths emits.
        bottomSheetView.findViewById<RecyclerView>(R.id.rvAllAttendance).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            val adapter = AttendanceMonthAdapter().apply {
                this.monthList = this@StudentAttendanceFragment.monthList
            }
            this.adapter = adapter
            // Adds a new observer each time the sheet opens; the dismiss listener below removes it
            // again.
            attendanceViewModel.allMonths.observe(viewLifecycleOwner, { months ->
                if (!monthLoading)
                    // Hides the shared loading screen only when no month request is pending, so it
                    // stays up until that request's own response arrives.
                    requireView().findViewById<View>(R.id.loading_screen).makeInvisible()
                months.data?.let { data ->
                    adapter.months = data
                }
            })
        }

        bottomSheetDialog = BottomSheetDialog(requireContext())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        bottomSheetDialog!!.setContentView(bottomSheetView)
        bottomSheetDialog!!.show()
        // The view lifecycle owner is captured when the sheet opens, so dismissal removes exactly
        // the observers that were registered under that owner.
        val sheetOwner = viewLifecycleOwner
        bottomSheetDialog!!.setOnDismissListener {
            // Removes every allMonths observer registered by this view, so reopening the sheet
            // does not pile up observers that update adapters which are no longer shown.
            attendanceViewModel.allMonths.removeObservers(sheetOwner)
            bottomSheetDialog = null
        }
    }
}

/*
 * Shows an admin activity report screen: a date range picked with a Nepali date picker, action and
 * user filters, horizontal tiles with per-action and per-user counts, a vertical list of activity
 * records and a seven-point weekly line chart. Every reload goes through loadActivities, which
 * converts the two NepaliDate fields with DateFormatter and asks the reports view model for both
 * the filter lists and the filtered report. Results come back through LiveData observers
 * registered in onActivityCreated: the report observer rebuilds counts and adapters and hides the
 * loading screen, and each actionList value rebuilds the spinners. selectedAction and selectedUser
 * hold the current filter and are shared by the click callbacks, spinner listeners and
 * setupSpinners.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.MainViewModel
import com.norrimex.api.responses.AdminResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.DateFormatter
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.ActionAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.ActivityAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.UserAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel as AdminViewModel
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.WeeklyActivityCallback
import com.norrimex.listeners.BackdropToggleListener
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar
import java.util.Locale

/**
 * Acts as its own listener for the date picker and all three adapters, so picker results and list
 * taps land in the methods below and end in loadActivities.
 */
class ActivityReportFragment :
    Fragment(),
    DatePickerDialog.OnDateSetListener,
    ActivityAdapter.OnUserClickListener,
    ActionAdapter.ActionClickListener,
    UserAdapter.UserClickListener {
    /**
     * Supplies today's Nepali date, used as the default for both ends of the range.
     */
    private val dateConverter = NepaliDateConverter()
    private var userName: String = ""
    private var title: String = ""
    private lateinit var viewModel: MainViewModel
    /**
     * Current action filter, where "All" means no action filter; written by onActionClick,
     * onUserClick2 and the action spinner listener, and read by setupSpinners to restore the
     * spinner position after a rebuild.
     */
    var selectedAction: String = "All"
    /**
     * Current user filter with the same "All" convention; written by onActionClick, onUserClick2
     * and the user spinner listener, and read by setupSpinners.
     */
    var selectedUser: String = "All"
    /**
     * Range ends kept as NepaliDate; loadActivities converts them with DateFormatter on every
     * request, and each picker uses the other end as its bound.
     */
    private var fromDate: NepaliDate = NepaliDate()
    private var toDate: NepaliDate = NepaliDate()
    /**
     * Distinct action and user names from the latest report, paired index by index with
     * actionCounts and userCounts; all four lists are cleared at the start of each report update.
     */
    private val userNames: ArrayList<String> = ArrayList()
    private val actionNames: ArrayList<String> = ArrayList()
    /**
     * One-item prefixes that setupSpinners puts in front of the server lists, so position 0 of
     * each spinner is "All".
     */
    private val defaultUsers: ArrayList<String> = arrayListOf("All")
    private val defaultActions: ArrayList<String> = arrayListOf("All")
    /**
     * Counts are kept as decimal strings; the sort in the report observer parses them back with
     * toInt to compare.
     */
    private var userCounts: ArrayList<String> = ArrayList()
    private var actionCounts: ArrayList<String> = ArrayList()
    lateinit var actionAdapter: ArrayAdapter<String>
    lateinit var userArray: List<String>
    lateinit var actionArray: List<String>
    private lateinit var activityReportListAdapter: ActivityAdapter
    lateinit var activityReportUserAdapter: UserAdapter
    lateinit var userAdapter: ArrayAdapter<String>
    private lateinit var activityReportAdapter: ActionAdapter

    /**
     * Built on first use from the token and batch of the activity-scoped MainViewModel. viewModel
     * is a lateinit set in onViewCreated, so the first access has to come after that callback,
     * which holds for onActivityCreated and the methods it triggers.
     */
    private val adminViewModel: AdminViewModel by lazy {
        ViewModelProvider(
            this, ViewModelFactory {
                AdminViewModel(viewModel.token, viewModel.batch)
            }
        ).get(AdminViewModel::class.java)
    }

    /**
     * Action tile tap: filters to that action for all users, so the user filter is reset to "All"
     * and both fields are recorded for the next spinner rebuild.
     */
    override fun onActionClick(action: String) {
        val loadingScreen: View = requireView().findViewById(ViewIds.loading_screen)
        loadingScreen.makeVisible()
        selectedAction = action
        selectedUser = "All"
        loadActivities(action, "All")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_activity_report, container, false)
    }

    /**
     * Takes MainViewModel from the host activity so this fragment shares its token and batch; with
     * no activity it throws before anything can read viewModel.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(activity ?: throw Exception("Invalid Activity"))
            .get(MainViewModel::class.java)
    }

    /**
     * Called by the activity list adapter; reloads for the tapped user with no action filter, but
     * leaves selectedUser and selectedAction unchanged, so the rebuilt spinners keep their earlier
     * positions.
     */
    override fun onUserClick(user: String) {
        val loadingScreen: View = requireView().findViewById(ViewIds.loading_screen)
        loadingScreen.makeVisible()
        loadActivities("", user)
    }

    /**
     * Runs after onViewCreated, so viewModel is set and requireView() returns the inflated layout.
     * It wires the date fields, toolbar, backdrop and filter button, issues the first load, builds
     * the three adapters and registers the chart and report observers.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        try {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, -7)
            // Both ends start at today, so the first load covers a single day and the caption
            // below reads as today.
            toDate = dateConverter.todayNepaliDate
            fromDate = dateConverter.todayNepaliDate
            // set fromDate and todate defaults as today
            requireView().findViewById<TextInputEditText>(ViewIds.fromDate).setOnClickListener {
                showDatePicker("from", fromDate, maxDate = toDate)
            }
            requireView().findViewById<TextInputEditText>(ViewIds.toDate).setOnClickListener {
                showDatePicker("to", toDate, minDate = fromDate)
            }

            // Writes the default dates into both fields before their texts are compared below.
            updateFromDate()
            updateToDate()

            // Compares the displayed texts rather than the NepaliDate values; with both ends set
            // to today they match.
            if (requireView().findViewById<TextInputEditText>(ViewIds.fromDate)
                .text
                .toString() == requireView().findViewById<TextInputEditText>(ViewIds.toDate).text
                    .toString()
            ) {
                requireView().findViewById<TextView>(ViewIds.activityListTime).text =
                    String.format("Activity list for today")
            } else {
                requireView().findViewById<TextView>(ViewIds.activityListTime).text =
                    String.format(
                        "Activity list from %s to %s.",
                        requireView().findViewById<TextInputEditText>(ViewIds.fromDate)
                            .text
                            .toString(),
                        requireView().findViewById<TextInputEditText>(ViewIds.toDate).text
                            .toString()
                    )
            }

            // First load with an empty action and user "All", meaning no filter. The observers are
            // registered further down, and a LiveData delivers its latest value when observed, so
            // a result that arrives earlier still reaches them.
            loadActivities("", "All")

            this.arguments?.let {
                userName = it.getString("name")!!
            }
            title = "Activity Report"
            val context = activity as AppCompatActivity
            // Installs the layout's toolbar as the action bar so the up arrow and the title can be
            // set on it.
            context.setSupportActionBar(requireView().findViewById(ViewIds.toolbar))
            if (context.supportActionBar != null) context.supportActionBar?.setDisplayHomeAsUpEnabled(
                true
            )
            if (context.supportActionBar != null) context.supportActionBar?.setTitle(
                title
            )

            // The toggle button gets a BackdropToggleListener built from the scroll view, the
            // backdrop, an interpolator, the filter and close icons and the backdrop content.
            requireView()
                .findViewById<AppCompatImageButton>(ViewIds.buttonToggleFilter)
                .setOnClickListener(
                    BackdropToggleListener(
                        requireActivity(),
                        requireView().findViewById(ViewIds.nestedScrollView),
                        requireView().findViewById(ViewIds.backdrop),
                        AccelerateDecelerateInterpolator(),
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_filter),
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_close),
                        requireView().findViewById<View>(ViewIds.backdropContent)
                    )
                )

            // Applying the filter fires the toggle button's click listener as a tap on it would,
            // rewrites the caption from the two field texts, and reloads with the spinner choices.
            requireView().findViewById<MaterialButton>(ViewIds.buttonFilter).setOnClickListener {
                requireView().findViewById<AppCompatImageButton>(ViewIds.buttonToggleFilter).performClick()
                val activityListTitle = requireView().findViewById<TextView>(ViewIds.activityListTime)
                activityListTitle.text = String.format(
                    "Activity list from %s to %s.",
                    requireView()
                        .findViewById<TextInputEditText>(ViewIds.fromDate)
                        .text
                        .toString(),
                    requireView()
                        .findViewById<TextInputEditText>(ViewIds.toDate)
                        .text
                        .toString()
                )
                // selectedItem stays null until setupSpinners has given the spinner an adapter. In
                // that case the default "All" is used.
                val action = requireView().findViewById<AppCompatSpinner>(ViewIds.actionSpinner).selectedItem?.toString() ?: "All"
                val user = requireView().findViewById<AppCompatSpinner>(ViewIds.userSpinner).selectedItem?.toString() ?: "All"
                // An "All" action is sent as the empty string, the same form the tile and list
                // callbacks use for no action filter; the user text goes through unchanged, and
                // loadActivities lowercases "All".
                if (action == "All") loadActivities("", user) else loadActivities(action, user)
            }

            // All three adapters report taps back to this fragment through the listener interfaces
            // it implements.
            activityReportListAdapter = ActivityAdapter(requireContext().applicationContext)
            activityReportListAdapter.onUserClick = this
            activityReportUserAdapter = UserAdapter(requireContext().applicationContext)
            activityReportUserAdapter.setListener(this)
            activityReportAdapter = ActionAdapter(requireContext().applicationContext)
            activityReportAdapter.setActionListener(this)

            // Action tiles and user tiles scroll horizontally; the activity records below scroll
            // vertically.
            requireView()
                .findViewById<RecyclerView>(ViewIds.rvActivity).layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(ViewIds.rvActivity).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(ViewIds.rvActivity).adapter =
                activityReportAdapter

            requireView()
                .findViewById<RecyclerView>(ViewIds.rvUser).layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(ViewIds.rvUser).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(ViewIds.rvUser).adapter =
                activityReportUserAdapter

            requireView()
                .findViewById<RecyclerView>(ViewIds.rvReportList).layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(ViewIds.rvReportList).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(ViewIds.rvReportList).adapter =
                activityReportListAdapter

            // This LiveData is local to the setup and is handed to WeeklyActivityCallback for the
            // asynchronous activityWeeklyReport call; its observer is tied to the view lifecycle,
            // so it stops with the view.
            val weeklyLiveData = MutableLiveData<AdminResponse.WeeklyActivityReport>()
            adminViewModel.adminService!!.activityWeeklyReport().enqueue(
                WeeklyActivityCallback(weeklyLiveData)
            )
            weeklyLiveData.observe(
                viewLifecycleOwner,
                Observer { data ->
                    val tempVal = data.data
                    // Turns off description, legend, zooming, scaling and both y axes, leaving
                    // only the bottom x axis with weekday labels.
                    var chart = requireView().findViewById<LineChart>(ViewIds.lineChart)!!
                    chart.apply {
                        description.isEnabled = false
                        setPinchZoom(false)
                        setScaleEnabled(false)
                        isAutoScaleMinMaxEnabled = false
                        legend.isEnabled = false
                        isFocusable = false
                        axisRight.isEnabled = false
                        axisLeft.isEnabled = false
                        // Labels for x positions 0 to 6; the formatter uses the axis value as an
                        // index into this list, so every x value has to stay within 0..6.
                        val weekDays = arrayListOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
                        requireView().findViewById<LineChart>(ViewIds.lineChart).apply {
                            val bottomAxis = xAxis
                            bottomAxis.position = XAxis.XAxisPosition.BOTTOM
                            bottomAxis.valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    return weekDays[value.toInt()]
                                }
                            }
                        }
                        // Builds seven points, one per weekday slot: the first n slots take the
                        // cnt of the first n report items in order and the rest are 0. Example:
                        // three items with cnt 5, 2 and 9 give y values 5, 2, 9, 0, 0, 0, 0. With
                        // zero items or more than seven, no branch matches and the dataset is
                        // empty.
                        val entries: ArrayList<Entry> = ArrayList()
                            // Add entries to dataset
                            if (tempVal.size == 1) {
                                entries.add(Entry(0f, tempVal[0].cnt.toFloat()))
                                entries.add(Entry(1f, 0f))
                                entries.add(Entry(2f, 0f))
                                entries.add(Entry(3f, 0f))
                                entries.add(Entry(4f, 0f))
                                entries.add(Entry(5f, 0f))
                                entries.add(Entry(6f, 0f))
                            } else if (tempVal.size == 2) {
                                entries.add(Entry(0f, tempVal[0].cnt.toFloat()))
                                entries.add(Entry(1f, tempVal[1].cnt.toFloat()))
                                entries.add(Entry(2f, 0f))
                                entries.add(Entry(3f, 0f))
                                entries.add(Entry(4f, 0f))
                                entries.add(Entry(5f, 0f))
                                entries.add(Entry(6f, 0f))
                            } else if (tempVal.size == 3) {
                                entries.add(Entry(0f, tempVal[0].cnt.toFloat()))
                                entries.add(Entry(1f, tempVal[1].cnt.toFloat()))
                                entries.add(Entry(2f, tempVal[2].cnt.toFloat()))
                                entries.add(Entry(3f, 0f))
                                entries.add(Entry(4f, 0f))
                                entries.add(Entry(5f, 0f))
                                entries.add(Entry(6f, 0f))
                            } else if (tempVal.size == 4) {
                                entries.add(Entry(0f, tempVal[0].cnt.toFloat()))
                                entries.add(Entry(1f, tempVal[1].cnt.toFloat()))
                                entries.add(Entry(2f, tempVal[2].cnt.toFloat()))
                                entries.add(Entry(3f, tempVal[3].cnt.toFloat()))
                                entries.add(Entry(4f, 0f))
                                entries.add(Entry(5f, 0f))
                                entries.add(Entry(6f, 0f))
                            } else if (tempVal.size == 5) {
                                entries.add(Entry(0f, tempVal[0].cnt.toFloat()))
                                entries.add(Entry(1f, tempVal[1].cnt.toFloat()))
                                entries.add(Entry(2f, tempVal[2].cnt.toFloat()))
                                entries.add(Entry(3f, tempVal[3].cnt.toFloat()))
                                entries.add(Entry(4f, tempVal[4].cnt.toFloat()))
                                entries.add(Entry(5f, 0f))
                                entries.add(Entry(6f, 0f))
                            } else if (tempVal.size == 6) {
                                entries.add(Entry(0f, tempVal[0].cnt.toFloat()))
                                entries.add(Entry(1f, tempVal[1].cnt.toFloat()))
                                entries.add(Entry(2f, tempVal[2].cnt.toFloat()))
                                entries.add(Entry(3f, tempVal[3].cnt.toFloat()))
                                entries.add(Entry(4f, tempVal[4].cnt.toFloat()))
                                entries.add(Entry(5f, tempVal[5].cnt.toFloat()))
                                entries.add(Entry(6f, 0f))
                            } else if (tempVal.size == 7) {
                                entries.add(Entry(0f, tempVal[0].cnt.toFloat()))
                                entries.add(Entry(1f, tempVal[1].cnt.toFloat()))
                                entries.add(Entry(2f, tempVal[2].cnt.toFloat()))
                                entries.add(Entry(3f, tempVal[3].cnt.toFloat()))
                                entries.add(Entry(4f, tempVal[4].cnt.toFloat()))
                                entries.add(Entry(5f, tempVal[5].cnt.toFloat()))
                                entries.add(Entry(6f, tempVal[6].cnt.toFloat()))
                            }
                            // Styled as a smoothed curve with no point circles, and the area under
                            // it filled with the chart_bg drawable at fill alpha 80 out of 255.
                            val dataLineChart = LineDataSet(entries, "Activity Report")
                            // Set additional attributes
                            dataLineChart.apply {
                                mode = LineDataSet.Mode.CUBIC_BEZIER
                                cubicIntensity = 0.2f
                                color = Color.BLACK
                                fillAlpha = 80
                                setDrawCircles(false)
                                valueTextSize = 13f
                                setDrawFilled(true)
                                // Set the background drawable for shade area under the line chart
                                fillDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.chart_bg)
                            }
                            // Create a LineData object with the dataset
                            val lineData = LineData(dataLineChart)
                            // Set the data for the LineChart
                            chart?.data = lineData
                        // Tells the chart its data changed so it recomputes from the new LineData.
                        requireView().findViewById<LineChart>(ViewIds.lineChart).notifyDataSetChanged()
                        }
                }

            )

            // Each new report rebuilds everything derived from it: the loading screen is hidden,
            // the four name and count lists are cleared, and they are refilled from t.data.
            adminViewModel.activityReport.observe(
                viewLifecycleOwner,
                object : Observer<AdminResponse.ActivityModel> {
                    override fun onChanged(t: AdminResponse.ActivityModel) {
                            val loadingScreen: View = requireView().findViewById(ViewIds.loading_screen)
                            loadingScreen.makeInvisible()
                            actionNames.clear()
                            actionCounts.clear()
                            userNames.clear()
                            userCounts.clear()
                            // Removing before observing keeps a single actionList observer
                            // although this runs on every report; otherwise each report would add
                            // another observer and setupSpinners would run once for each of them.
                            adminViewModel.actionList.removeObservers(viewLifecycleOwner)
                            adminViewModel.actionList.observe(viewLifecycleOwner, Observer { lists ->
                                setupSpinners(lists.users, lists.actions)
                            })

                            // A null data list skips everything below, so adapters and the
                            // empty-state layout keep their previous state.
                            val ac = t.data
                            ac?.apply {
                                if (this.size > 0) {
                                    val layout: View = requireView().findViewById(ViewIds.no_item_layout)
                                    layout.makeInvisible()
                                    // Collects distinct action names in first-seen order.
                                    for (i in indices) {
                                        if (!actionNames.contains(ac[i].action)) actionNames.add(
                                            ac[i].action
                                        )
                                    }
                                    // Counts each distinct action with a full pass over the data,
                                    // so actionCounts[i] belongs to actionNames[i]. Example:
                                    // actions A, B, A give names A, B and counts "2", "1".
                                    for (i in actionNames.indices) {
                                        if (!actionNames.isEmpty()) {
                                            var count = 0
                                            for (j in indices) {
                                                if (actionNames[i] == ac[j].action) ++count
                                            }
                                            actionCounts.add(count.toString())
                                        }
                                    }
                                    // Pairwise exchange over every (i, j) that swaps whenever the
                                    // count at i is larger than the count at j, moving the name
                                    // along with it; this leaves both lists in descending count
                                    // order. Example: counts 1, 3, 2 become 3, 1, 2 at i=1 and 3,
                                    // 2, 1 at i=2.
                                    for (i in actionCounts.indices) {
                                        for (j in actionCounts.indices) {
                                            if (actionCounts[i].toInt() > actionCounts[j].toInt()) {
                                                val cont = actionCounts[i].toInt()
                                                val str = actionNames[i]
                                                actionCounts[i] = actionCounts[j]
                                                actionNames[i] = actionNames[j]
                                                actionCounts[j] = cont.toString()
                                                actionNames[j] = str
                                            }
                                        }
                                    }
                                    // Users go through the same distinct-name and counting passes
                                    // but are not sorted, so they stay in first-seen order.
                                    for (i in indices) {
                                        if (!userNames.contains(ac[i].user)) userNames.add(ac[i].user)
                                    }
                                    for (i in userNames.indices) {
                                        if (!userNames.isEmpty()) {
                                            var count = 0
                                            for (j in indices) {
                                                if (userNames[i] == ac[j].user) ++count
                                            }
                                            userCounts.add(count.toString())
                                        }
                                    }
                                    // The lists are handed over only after all counting and
                                    // sorting, so each name reaches its adapter next to its own
                                    // count.
                                    activityReportAdapter.setTitles(actionNames)
                                    activityReportAdapter.setNumbers(actionCounts)
                                    activityReportUserAdapter.names = userNames
                                    activityReportUserAdapter.numbers = userCounts
                                    activityReportListAdapter.setActivities(ac)
                                } else {
                                    // With an empty data list, the action and record adapters get
                                    // the just-cleared lists and the no-item layout is shown; the
                                    // user adapter is not updated in this case.
                                    activityReportAdapter.setTitles(actionNames)
                                    activityReportAdapter.setNumbers(actionCounts)
                                    activityReportListAdapter.setActivities(ac)
                                    val layout = requireView().findViewById<View>(ViewIds.no_item_layout)
                                    layout.makeVisible()
                                }
                            }

                    }
                }
            )
        } catch (_: Exception) {
        }
    }

    /**
     * User tile tap: filters by that user across all actions and records both values, so the
     * rebuilt spinners show the user and "All".
     */
    override fun onUserClick2(user: String) {
        val loadingScreen: View = requireView().findViewById(ViewIds.loading_screen)
        loadingScreen.makeVisible()
        selectedUser = user
        selectedAction = "All"
        loadActivities("", user)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The tag given in showDatePicker decides which end changes, and a dialog with no tag is
     * ignored. Only the field text changes here; the new range is used by the next loadActivities
     * call, such as the one from the filter button.
     */
    override fun onDateSet(dialog: DatePickerDialog, year: Int, month: Int, day: Int) {
        when (dialog.tag ?: return) {
            "from" -> {
                fromDate = NepaliDate(year, month, day)
                updateFromDate()
            }
            "to" -> {
                toDate = NepaliDate(year, month, day)
                updateToDate()
            }
        }
    }

    /**
     * Opens the picker at date with optional bounds; the tag passed to show is what onDateSet
     * reads back to tell the two pickers apart.
     */
    private fun showDatePicker(
        tag: String,
        date: NepaliDate,
        minDate: NepaliDate? = null,
        maxDate: NepaliDate? = null
    ) {
        val dpd = DatePickerDialog.newInstance(this, date)
        dpd.setVersion(DatePickerDialog.Version.VERSION_1)
        dpd.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DatePickerTheme)
        if (maxDate != null) dpd.setMaxDate(maxDate)
        if (minDate != null) dpd.setMinDate(minDate)
        dpd.show(fragmentManager!!, tag)
    }

    /**
     * Shows the loading screen, which the report observer hides again. Each call first requests
     * the action list for the range, which rebuilds the spinners through the actionList observer,
     * and then the report for the filters. An empty action means no action filter. A user of "All"
     * is sent lowercased as "all" and any other user as given. Example: ("", "All") sends action
     * "" and user "all"; ("", "X") sends "" and "X".
     */
    private fun loadActivities(action: String, user: String) {
        val loadingScreen: View = requireView().findViewById(ViewIds.loading_screen)
        loadingScreen.makeVisible()
        val fromDateInEnglish = DateFormatter.formatDatePicker(fromDate)
        val toDateInEnglish = DateFormatter.formatDatePicker(toDate)
        adminViewModel.loadActionList(
            fromDateInEnglish,
            toDateInEnglish
        )
        if (action == "" && user == "All") {
            var userName = user
            adminViewModel.loadActivityReport(
                DateFormatter.formatDatePicker(fromDate),
                DateFormatter.formatDatePicker(toDate),
                action,
                userName.lowercase(Locale.getDefault())
            )
        } else if (action != "" && user == "All") {
            var userName = user
            adminViewModel.loadActivityReport(
                DateFormatter.formatDatePicker(fromDate),
                DateFormatter.formatDatePicker(toDate),
                action,
                userName.lowercase(Locale.getDefault())
            )
        } else if (action == "" && user != "All") {
            adminViewModel.loadActivityReport(
                DateFormatter.formatDatePicker(fromDate),
                DateFormatter.formatDatePicker(toDate),
                action,
                user
            )
        } else adminViewModel.loadActivityReport(
            DateFormatter.formatDatePicker(fromDate),
            DateFormatter.formatDatePicker(toDate),
            action,
            user
        )
    }

    private fun updateFromDate() {
        // Builds a zero-padded year-month-day string with month + 1, since the NepaliDate month is
        // zero-based here, then shows DateFormatter's day-month form of it. Example: month 0 and
        // day 5 become 01 and 05.
        val temp = String.format("%d-%02d-%02d", fromDate.year, fromDate.month + 1, fromDate.day)
        requireView().findViewById<TextInputEditText>(ViewIds.fromDate)
            .setText(DateFormatter.toNepaliDayMonth(temp))
    }

    private fun updateToDate() {
        // Same conversion as updateFromDate, written into the to field.
        val temp = String.format("%d-%02d-%02d", toDate.year, toDate.month + 1, toDate.day)
        requireView().findViewById<TextInputEditText>(ViewIds.toDate)
            .setText(DateFormatter.toNepaliDayMonth(temp))
    }

    /**
     * Rebuilds both spinners from the server lists with "All" first. Example: users X and Y give
     * All, X, Y, with X at position 1.
     */
    private fun setupSpinners(userList: ArrayList<String>, actionList: ArrayList<String>) {
        userArray = defaultUsers + userList
        actionArray = defaultActions + actionList
        userAdapter = ArrayAdapter(requireContext(), R.layout.activity_spinner_custom, userArray)

        requireView().findViewById<AppCompatSpinner>(ViewIds.userSpinner).adapter = userAdapter
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        actionAdapter = ArrayAdapter(requireContext(), R.layout.activity_spinner_custom, actionArray)
        requireView().findViewById<AppCompatSpinner>(ViewIds.actionSpinner).adapter = actionAdapter
        actionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // The listeners store the chosen text in selectedUser and selectedAction; the filter
        // button reads the spinners directly, so these fields matter for restoring the positions
        // after the next rebuild.
        requireView().findViewById<AppCompatSpinner>(ViewIds.userSpinner).setOnItemSelectedListener(
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    selectedUser =
                        requireView().findViewById<AppCompatSpinner>(ViewIds.userSpinner)
                            .getItemAtPosition(position)
                            .toString()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    TODO("not implemented")
                }
            }
        )

        requireView().findViewById<AppCompatSpinner>(ViewIds.actionSpinner)
            .setOnItemSelectedListener(
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        selectedAction = requireView().findViewById<AppCompatSpinner>(
                            ViewIds.actionSpinner
                        )
                            .getItemAtPosition(position).toString()
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        TODO("not implemented")
                    }
                }
            )

        // Restores the previous choice by looking up its text in the new adapters, so a filter
        // survives the rebuild that every loadActivities call triggers.
        requireView().findViewById<AppCompatSpinner>(ViewIds.userSpinner)
            .setSelection(userAdapter.getPosition(selectedUser))
        requireView().findViewById<AppCompatSpinner>(ViewIds.actionSpinner)
            .setSelection(actionAdapter.getPosition(selectedAction))
    }
}

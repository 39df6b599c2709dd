/*
 * Shows one Nepali calendar month as a seven-column grid with the month's events in a list below
 * it, and opens a bottom sheet for an event date that is tapped. The grid's year is kept as the
 * text of the currentYear view and its month in currentMonth. The arrows, year buttons and month
 * spinner change these two values and then call loadMonth, which asks CalendarViewModel for the
 * month's days and events. The two observers registered by observeCalendar get the results. They
 * flatten the day records into parallel lists, pad them with blank cells and hand them to
 * CalendarGridAdapter and EventsAdapter. onActivityCreated must build the string arrays and
 * calendarAdapter before it calls observeCalendar and loadMonth, because both observers use them.
 */
package com.norrimex

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.CalendarMModel
import com.norrimex.viewmodel.ViewModelFactory as BaseViewModelFactory
import com.norrimex.calendar.CalendarGridAdapter
import com.norrimex.calendar.EventsAdapter
import com.norrimex.helpers.DateFormatter
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.listeners.CalendarClickListener
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.utils.NetworkUtils
import com.norrimex.viewmodels.CalendarViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Acts as the click listener for the four navigation arrows and as the grid's
 * CalendarClickListener, so tapping a cell lands in onDateSelected.
 */
class CalendarFragment : Fragment(), View.OnClickListener, CalendarClickListener {

    private var sharedViewModel: MainViewModel? = null

    /**
     * These are loaded from resources in onActivityCreated, and reading them earlier throws.
     * monthList and weekDays are indexed 1-based minus one, for example monthList[currentMonth -
     * 1].
     */
    lateinit var weekDays: Array<String>
    lateinit var monthList: Array<String>
    lateinit var engMonthList: Array<String>

    /**
     * Holds the shown month as 1 to 12. It stays 0 until onActivityCreated sets it, and it must
     * always equal the spinner position plus one for the spinner guard to work.
     */
    var currentMonth = 0
    /**
     * Holds the distinct English month ids and years found in the current grid, in order of first
     * appearance. Both are rebuilt on every calendar response.
     */
    val selectedEngMonths = ArrayList<String>()
    val selectedEngYears = ArrayList<String>()
    /**
     * These are filled from the events response at matching indexes: the day part of each
     * event_date, its holiday flag and its title.
     */
    val eventDays = ArrayList<String>()
    val eventTitles = ArrayList<String>()
    val eventHolidays = ArrayList<Int>()
    /**
     * Holds the last non-null events list. onDateSelected searches it by exact event_date string.
     */
    var eventData = ArrayList<CalendarMModel.EventSchool>()

    /**
     * These eleven lists run in parallel with one entry per grid cell, so index i in every list
     * describes the same cell. Padding cells hold "-" in dayIds, 0 in dayOfWeeks and "" elsewhere,
     * so every list has to be cleared and appended together.
     */
    val dayIds = ArrayList<String>()
    val gateNepali = ArrayList<String>()
    val gateEnglish = ArrayList<String>()
    val dayOfWeeks = ArrayList<Int>()
    val nepaliMonthIds = ArrayList<String>()
    val englishMonthIds = ArrayList<String>()
    val nepaliYears = ArrayList<String>()
    val englishYears = ArrayList<String>()
    val holidayFlags = ArrayList<String>()
    val dayEventTitles = ArrayList<String>()
    val tithis = ArrayList<String>()

    /**
     * Created in onActivityCreated and reused across months. The observers set its fields to the
     * same list objects that are cleared and refilled here.
     */
    private lateinit var calendarAdapter: CalendarGridAdapter
    private val dateConverter =
        NepaliDateConverter()

    /**
     * The converter's month field is treated as 0-based throughout: the code adds 1 whenever it
     * formats or loads a month.
     */
    private var todayNepaliDate: NepaliDate =
        NepaliDate()

    private var englishDate: NepaliDate =
        NepaliDate()

    /**
     * The ViewModel is scoped to this fragment. The factory lambda only runs when the fragment's
     * store has no CalendarViewModel yet, and lazy defers that until first use.
     */
    private val calendarViewModel: CalendarViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { CalendarViewModel() }).get(
            CalendarViewModel::class.java
        )
    }
    /**
     * Holds the bottom sheet that is open, if any. It is reset to null on dismiss, so
     * onDestroyView only dismisses a dialog that is still showing.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * One adapter is kept for the fragment's lifetime, and setItems replaces its rows for each
     * month.
     */
    private var eventAdapter = EventsAdapter()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated only when the fragment is attached to an activity, otherwise the
        // method throws. attachToRoot is false because the fragment manager adds the returned view
        // to the container itself.
        activity?.let {
            sharedViewModel =
                ViewModelProvider(it).get(MainViewModel::class.java)

            return inflater.inflate(R.layout.fragment_calendar, container, false)
        }
        throw Exception("Invalid Activity")
    }

    /**
     * Registers both observers against viewLifecycleOwner, so they stop when the view is
     * destroyed. It has to run once per view and before the first loadMonth.
     */
    private fun observeCalendar() {
        calendarViewModel.calendar.observe(viewLifecycleOwner, Observer {
            // The loading screen is hidden on every emission, including a null one.
            requireView().findViewById<View>(ViewIds.loading_screen).makeInvisible()
            // A failed request (null) keeps the grid that is shown.
            if (it == null) return@Observer

            // The previous month's cells are cleared first. Without this, new cells would be
            // appended after the old grid.
            dayIds.clear()
            gateNepali.clear()
            gateEnglish.clear()
            dayOfWeeks.clear()
            nepaliMonthIds.clear()
            englishMonthIds.clear()
            nepaliYears.clear()
            englishYears.clear()
            holidayFlags.clear()
            dayEventTitles.clear()
            tithis.clear()
            selectedEngMonths.clear()
            selectedEngYears.clear()

            val rvEvents: RecyclerView = requireView().findViewById(ViewIds.rvEvents)
            rvEvents.setHasFixedSize(true)
            rvEvents.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // calendarClass holds one record per day of the month. A record's baar is used as its
            // weekday column, 1 to 7.
            val calendarClass = it.data

            // An empty day list goes to the else branch, which shows the empty layout instead of a
            // grid.
            if (calendarClass!!.size != 0) {
                if (calendarClass != null) {
                    requireView().findViewById<View>(ViewIds.no_item_layout).makeInvisible()
                    eventAdapter.setItems(calendarClass)
                    eventAdapter.mahinaNames = monthList
                    eventAdapter.weekdayNames = weekDays
                    calendarAdapter.monthNames = engMonthList
                    calendarAdapter.dayShift = calendarClass[0].baar

                    rvEvents.adapter = eventAdapter
                    // Blank cells before the first day of the month
                    for (i in 1 until calendarClass[0].baar) {
                        dayIds.add("-")
                        gateNepali.add("")
                        gateEnglish.add("")
                        dayOfWeeks.add(0)
                        nepaliMonthIds.add("")
                        englishMonthIds.add("")
                        nepaliYears.add("")
                        englishYears.add("")
                        holidayFlags.add("")
                        dayEventTitles.add("")
                        tithis.add("")
                    }
                    for (i in calendarClass.indices) {
                        try {
                            dayIds.add(calendarClass[i].id.toString())
                            gateNepali.add(calendarClass[i].gate_nep)
                            gateEnglish.add(calendarClass[i].gate_eng)
                            dayOfWeeks.add(calendarClass[i].baar)
                            nepaliMonthIds.add(calendarClass[i].mahina_nep_id)
                            englishMonthIds.add(calendarClass[i].mahina_eng_id)
                            nepaliYears.add(calendarClass[i].saal_nep)
                            englishYears.add(calendarClass[i].saal_eng)
                            holidayFlags.add(calendarClass[i].is_holiday.toString())
                            // A missing title becomes "" so the list keeps one entry per cell.
                            dayEventTitles.add(calendarClass[i].event_title ?: "")
                            tithis.add(calendarClass[i].tithi)
                        } catch (e: NullPointerException) {
                        }
                    }
                    // Blank cells after the last day to complete the week row
                    for (i in calendarClass[calendarClass.size - 1].baar until 7) {
                        dayIds.add("-")
                        gateNepali.add("")
                        gateEnglish.add("")
                        dayOfWeeks.add(0)
                        nepaliMonthIds.add("")
                        englishMonthIds.add("")
                        nepaliYears.add("")
                        englishYears.add("")
                        holidayFlags.add("")
                        dayEventTitles.add("")
                        tithis.add("")
                    }
                    // Padding cells hold "", so they are skipped. Because of the contains check,
                    // each month id is listed once, in the order the grid first shows it.
                    for (i in englishMonthIds.indices) {
                        if (!selectedEngMonths.contains(englishMonthIds[i]) && englishMonthIds[i] != "") {
                            selectedEngMonths.add(englishMonthIds[i])
                        }
                    }
                    calendarAdapter.selectedEngMonths = selectedEngMonths

                    for (i in englishYears.indices) {
                        if (!selectedEngYears.contains(englishYears[i]) && englishYears[i] != "") {
                            selectedEngYears.add(englishYears[i])
                        }
                    }

                    // The header names the two English months the grid covers. A month id such as
                    // "08" becomes 8 and selects engMonthList[7]. With one year the result reads
                    // like "Month/Month, year". When the grid crosses an English year, both years
                    // are shown. With any other count the text is left unchanged.
                    if (selectedEngYears.size == 1) {
                        requireView().findViewById<AppCompatTextView>(ViewIds.engMonthYear).text =
                            String.format(
                                "%s/%s, %s",
                                engMonthList[selectedEngMonths[0].toInt() - 1],
                                engMonthList[selectedEngMonths[1].toInt() - 1],
                                selectedEngYears[0]
                            )
                    } else if (selectedEngYears.size == 2) {
                        requireView().findViewById<AppCompatTextView>(ViewIds.engMonthYear).text =
                            String.format(
                                "%s/%s, %s/%s",
                                engMonthList[selectedEngMonths[0].toInt() - 1],
                                engMonthList[selectedEngMonths[1].toInt() - 1],
                                selectedEngYears[0],
                                selectedEngYears[1]
                            )
                    }

                    // This line uses currentMonth at the time the response arrives, together with
                    // the year text shown at that moment.
                    requireView().findViewById<AppCompatTextView>(ViewIds.nepaliMonth).text =
                        String.format(
                            "%s, %s",
                            monthList[currentMonth - 1],
                            requireView().findViewById<TextView>(ViewIds.currentYear).text.toString()
                        )
                    // These assignments pass the same list objects, not copies, so the next
                    // response's clear() also empties what the adapter holds.
                    calendarAdapter.firstDayOffset = calendarClass[0].baar
                    calendarAdapter.eventHolidays = dayIds
                    calendarAdapter.holidayFlags = holidayFlags
                    calendarAdapter.engDays = gateEnglish
                    calendarAdapter.nepaliDays = gateNepali
                    calendarAdapter.dayTypes = dayOfWeeks
                    calendarAdapter.dayTithis = englishYears
                    calendarAdapter.eventSubtitles = nepaliYears
                    calendarAdapter.tithiDays = nepaliMonthIds
                    calendarAdapter.eventLabels = englishMonthIds
                    calendarAdapter.eventColors = dayEventTitles
                    calendarAdapter.eventIcons = tithis

                    val recycler = requireView().findViewById<RecyclerView>(ViewIds.recyclerViewCalendar)
                    recycler.setHasFixedSize(true)
                    // Seven columns, one per weekday. This layout depends on the padding above
                    // keeping every row full.
                    recycler.layoutManager = GridLayoutManager(context, 7)
                    recycler.adapter = calendarAdapter
                }
            } else {
                // An empty month hides the events heading and separator and shows the empty
                // layout. The events list is cleared by passing it the empty list.
                requireView().findViewById<View>(ViewIds.no_item_layout).makeVisible()
                requireView().findViewById<AppCompatTextView>(ViewIds.eventTitle).makeInvisible()
                requireView().findViewById<View>(ViewIds.separator).makeInvisible()
                eventAdapter.setItems(calendarClass!!)
            }
        })

        // The three event lists are cleared on every emission, before the null check.
        calendarViewModel.events.observe(viewLifecycleOwner, Observer {

            eventDays.clear()
            eventHolidays.clear()
            eventTitles.clear()

            val eventClass = it?.data
            if (eventClass != null) {
                eventData = eventClass
                calendarAdapter.events = eventClass

                for (i in eventClass.indices) {
                    try {
                        // A record whose event_date is null, not a String, or shorter than 8
                        // characters throws before anything is added. It is skipped whole, so the
                        // three lists stay aligned. For a date of form yyyy-mm-dd, index 8 onward
                        // is the day, for example "17".
                        val date = eventClass[i].event_date as String
                        eventDays.add(date.substring(8, date.length))
                        eventHolidays.add(eventClass[i].is_holiday)
                        eventTitles.add(eventClass[i].event_title ?: "")
                    } catch (e: Exception) {
                    }
                }

                calendarAdapter.eventDateArray = eventDays
                calendarAdapter.eventTypes = eventHolidays
                calendarAdapter.eventTitles = eventTitles
                // The month's grid may already be shown: bind it again with its events.
                calendarAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Takes month as 1 to 12 and reads the year from the currentYear text, so callers must update
     * that text first. The month is sent as two digits: 5 becomes "05", 11 stays "11". When
     * offline, nothing is requested and the shown grid stays as it is.
     */
    private fun loadMonth(month: Int) {
        requireView().findViewById<View>(ViewIds.loading_screen).makeVisible()
        if (!NetworkUtils.isNetworkAvailable(context))
        {
            requireView().findViewById<View>(ViewIds.loading_screen).makeInvisible()
            requireView().findViewById<View>(ViewIds.no_internet_layout).makeVisible()
            return
        }
        requireView().findViewById<View>(ViewIds.no_internet_layout).makeInvisible()

        calendarViewModel.loadCalendar(
            requireView().findViewById<TextView>(ViewIds.currentYear).text.toString(),
            if (month >= 10) month.toString() else month.toString().padStart(2, '0')
        )

        // The events request uses the same year and month. Its result arrives through the events
        // observer, with no ordering against the calendar request.
        calendarViewModel.loadEvents(
            requireView().findViewById<TextView>(ViewIds.currentYear).text.toString(),
            if (month >= 10) month.toString() else month.toString().padStart(2, '0')
        )
    }

    /**
     * Matches the tapped date against every event by exact string and opens a dialog for each
     * match. With two events on one date, two dialogs open and bottomSheetDialog keeps only the
     * last one.
     */
    override fun onDateSelected(eventDate: String) {
        for (i in eventData.indices) {
            if (eventDate == eventData[i].event_date) {
                val school: CalendarMModel.EventSchool = eventData[i]
                if (bottomSheetBehavior != null) {
                    if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    }
                }
                // The bottom sheet content is inflated fresh each time a matching event is tapped,
                // unattached, as the dialog takes it as its content.
                val bottomView = layoutInflater.inflate(
                    R.layout.events,
                    requireView().findViewById<ConstraintLayout>(ViewIds.eventBottomSheet),
                    false
                )
                val eventDate = bottomView.findViewById<AppCompatTextView>(R.id.eventDate)
                val event = bottomView.findViewById<AppCompatTextView>(R.id.event)
                val holiday = bottomView.findViewById<AppCompatTextView>(R.id.holiday)
                eventDate.text = DateFormatter.toNepaliDayMonth(school.event_date)
                event.text = school.event_title
                // Only is_holiday == 0 changes the holiday label to grey "NO HOLIDAY". Any other
                // value leaves the label as the layout defines it.
                if (school.is_holiday == 0) {
                    holiday.setTextColor(Color.parseColor("#9E9E9E"))
                    holiday.text = "NO HOLIDAY"
                }

                // The dialog needs a context, so the method throws if the fragment is detached.
                bottomSheetDialog = BottomSheetDialog(
                    context
                        ?: throw NullPointerException()
                )
                // The status bar is made translucent only from API 21 on, where that window flag
                // exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bottomSheetDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                }
                bottomSheetDialog!!.setContentView(bottomView)
                bottomSheetDialog!!.show()

                // Clearing the field on dismiss lets onDestroyView skip a dialog that is already
                // gone.
                bottomSheetDialog!!.setOnDismissListener { bottomSheetDialog = null }
            }
        }
    }

    /**
     * This is a nested class, not an inner one, so it holds the fragment explicitly. As it is
     * declared inside CalendarFragment, it can still call the private loadMonth.
     */
    class MonthSpinnerListener(private val fragment: CalendarFragment) :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // Spinner positions are 0-based, while months are 1-based: position 0 is month 1. The
            // month shown already (first layout, the arrows' setSelection) is not loaded again.
            if (fragment.currentMonth == position + 1) return
            // For example, position 4 sets currentMonth to 5 and loads month 5.
            fragment.currentMonth = position + 1
            fragment.loadMonth(position + 1)
        }
        override fun onNothingSelected(parent: AdapterView<*>?) {
            TODO("not implemented")
        }
    }

    /**
     * The order matters here. The arrays and calendarAdapter are created before observeCalendar,
     * currentMonth is set before the spinner listener is attached so its first callback returns
     * early, and the year text is filled before loadMonth reads it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        weekDays = resources.getStringArray(R.array.dayList)
        monthList = resources.getStringArray(R.array.monthList)
        engMonthList = resources.getStringArray(R.array.engMonthList)
        calendarAdapter = CalendarGridAdapter(this)

        // The cast throws if the host is not an AppCompatActivity.
        val compatActivity = activity as AppCompatActivity
        compatActivity.setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
        compatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        compatActivity.supportActionBar?.title = "Calendar"

        val spinnerAdapter = ArrayAdapter.createFromResource(
            context ?: throw NullPointerException(),
            R.array.monthList,
            R.layout.spinner_list_item
        )

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(ViewIds.monthSpinner).adapter = spinnerAdapter

        currentMonth = dateConverter.todayNepaliDate.month + 1
        // The spinner position is 0-based, so today's 0-based month is passed as is. currentMonth
        // was already set to that plus one, which makes the listener ignore the selection.
        requireView().findViewById<Spinner>(ViewIds.monthSpinner).setSelection(dateConverter.todayNepaliDate.month)
        requireView().findViewById<Spinner>(ViewIds.monthSpinner).onItemSelectedListener =
            MonthSpinnerListener(this)

        todayNepaliDate = dateConverter.todayNepaliDate
        englishDate = dateConverter.getEnglishDate(
            dateConverter.todayNepaliDate.year,
            dateConverter.todayNepaliDate.month + 1,
            dateConverter.todayNepaliDate.day
        )
        requireView().findViewById<TextView>(ViewIds.currentYear).text =
            dateConverter.todayNepaliDate.year.toString()
        requireView().findViewById<AppCompatTextView>(ViewIds.currentNepDate).text =
            String.format(
                "%s, आज",
                DateFormatter.toNepaliDayMonth(
                    String.format(
                        "%d-%02d-%02d",
                        todayNepaliDate.year,
                        todayNepaliDate.month + 1,
                        todayNepaliDate.day
                    )
                )
            )
        requireView().findViewById<AppCompatTextView>(ViewIds.currentEngDate).text =
            DateFormatter.toEnglishDayMonth(
                String.format(
                    "%d-%02d-%02d",
                    englishDate.year,
                    englishDate.month + 1,
                    englishDate.day
                )
            )
        // weekday is used as 1-based, so weekDays[weekday - 1] names today.
        requireView().findViewById<AppCompatTextView>(ViewIds.currentDay).text =
            weekDays[dateConverter.todayNepaliDate.weekday - 1]

        observeCalendar()
        // The first load shows today's month for the year just written to currentYear.
        loadMonth(dateConverter.todayNepaliDate.month + 1)

        requireView().findViewById<ImageView>(ViewIds.previousYear).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.nextYear).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.previousMonth).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.nextMonth).setOnClickListener(this)
    }

    /**
     * The month arrows wrap across years. For example, previous on month 1 of 2080 becomes month
     * 12 of 2079. Each branch updates currentMonth before setSelection, so the spinner callback
     * finds the month already current and does not load it a second time.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.previousMonth -> {
                if (currentMonth != 1) {
                    currentMonth--
                    loadMonth(currentMonth)
                    requireView().findViewById<Spinner>(ViewIds.monthSpinner).setSelection(currentMonth - 1)
                } else {
                    currentMonth = 12
                    requireView().findViewById<TextView>(ViewIds.currentYear).text = (
                            requireView().findViewById<TextView>(ViewIds.currentYear).text.toString()
                                .toInt() - 1
                            ).toString()
                    loadMonth(currentMonth)
                    requireView().findViewById<Spinner>(ViewIds.monthSpinner).setSelection(currentMonth - 1)
                }
            }
            R.id.nextMonth -> {
                if (currentMonth != 12) {
                    currentMonth++
                    requireView().findViewById<Spinner>(ViewIds.monthSpinner).setSelection(currentMonth - 1)
                    loadMonth(currentMonth)
                } else {
                    currentMonth = 1
                    requireView().findViewById<TextView>(ViewIds.currentYear).text = (
                            requireView().findViewById<TextView>(ViewIds.currentYear).text.toString()
                                .toInt() + 1
                            ).toString()
                    loadMonth(currentMonth)
                    requireView().findViewById<Spinner>(ViewIds.monthSpinner).setSelection(currentMonth - 1)
                }
            }
            // The year buttons keep the current month, change only the year text, and then reload.
            R.id.previousYear -> {
                requireView().findViewById<TextView>(ViewIds.currentYear).text = (
                        requireView().findViewById<TextView>(ViewIds.currentYear).text.toString()
                            .toInt() - 1
                        ).toString()
                loadMonth(currentMonth)
            }
            R.id.nextYear -> {
                requireView().findViewById<TextView>(ViewIds.currentYear).text = (
                        requireView().findViewById<TextView>(ViewIds.currentYear).text.toString()
                            .toInt() + 1
                        ).toString()
                loadMonth(currentMonth)
            }
        }

    }

    /**
     * Dismissing first keeps an open bottom sheet from outliving the fragment's view.
     */
    override fun onDestroyView() {
        bottomSheetDialog?.dismiss()
        super.onDestroyView()
    }
}

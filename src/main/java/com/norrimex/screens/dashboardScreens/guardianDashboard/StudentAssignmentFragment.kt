/*
 * Shows a guardian the assignments of one child for one day on the Nepali calendar. The user can
 * step a day forward or back, pick a date in a dialog, or pull to refresh. The chosen date is kept
 * both in selectedDate and in GuardianViewModel.datePicker, so it survives the view being rebuilt.
 * Each date change rewrites the date label and calls fetchAssignment with the batch id, the child
 * id and a year-month-day string. Results arrive through assignmentLiveData at AssignmentObserver,
 * which fills the list or shows the empty layout and a message. Tapping an assignment opens a
 * detail screen with that assignment and the child.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.AssignmentModel
import com.norrimex.api.models.ChildrenModel
import com.norrimex.api.responses.GuardianResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.ItemClickListener
import com.norrimex.helpers.DateFormatter
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.AssignmentSubjectAdapter
import com.norrimex.screens.dashboardScreens.guardianDashboard.viewmodel.GuardianViewModel

class StudentAssignmentFragment : Fragment(), View.OnClickListener, ItemClickListener,
    DatePickerDialog.OnDateSetListener {
    /**
     * Read from the "child" argument in onActivityCreated. Every fetch dereferences
     * academic.batch_id and id with !!, so both must be non-null.
     */
    lateinit var child: ChildrenModel
    private lateinit var viewModel: MainViewModel
    /**
     * Created on first access and scoped to this fragment. The factory reads viewModel.token and
     * viewModel.batch!!, so this must not be touched before onCreateView assigns viewModel, and
     * batch must already be set.
     */
    private val guardianViewModel: GuardianViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            GuardianViewModel(
                viewModel.token,
                viewModel.batch!!
            )
        }).get(GuardianViewModel::class.java)
    }
    /**
     * Holds today's date as label text in the same format as dateTextView, so btnNext can tell
     * from a string comparison whether today is on screen.
     */
    private var todayDate: String = ""
    /**
     * Replaced with a new instance in onActivityCreated; the observer always writes to whichever
     * instance is current.
     */
    var adapter = AssignmentSubjectAdapter(this)
    private val dateConverter = NepaliDateConverter()

    /**
     * Month is zero-based here (formatSelectedDate adds 1), while day is one-based.
     */
    private var selectedDate = NepaliDate()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Activity-scoped, so it is shared with the host activity. It throws if the fragment is
        // not attached.
        viewModel = ViewModelProvider(activity ?: throw Exception("Invalid Activity")).get(
            MainViewModel::class.java
        )
        return inflater.inflate(R.layout.fragment_student_assignment, container, false)
    }

    /**
     * Only AssignmentModel clicks lead anywhere; any other model type is ignored. view!! requires
     * the fragment's view to exist.
     */
    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
        when (model) {
            is AssignmentModel -> {
                view!!.findNavController().navigate(
                    R.id.action_studentAssignmentFragment_to_studentAssignmentDetailFragment, bundleOf(
                        "assignment" to model,
                        "child" to child
                    )
                )
            }
        }

    }

    /**
     * The picked month goes into NepaliDate unchanged, so it is treated as the same zero-based
     * month that selectedDate uses.
     */
    override fun onDateSet(
        dialog: DatePickerDialog?,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        guardianViewModel.datePicker = NepaliDate(year, monthOfYear, dayOfMonth)
        selectedDate = guardianViewModel.datePicker as NepaliDate
        requireView().findViewById<AppCompatTextView>(ViewIds.dateTextView).text =
            DateFormatter.toNepaliDayMonth(formatSelectedDate())
        guardianViewModel.fetchAssignment(
            child.academic?.batch_id!!,
            child.id!!,
            formatSelectedDate()
        )
    }

    /**
     * Turns the zero-based month into a one-based, zero-padded string. For example, year 2080,
     * month 0, day 5 gives "2080-01-05".
     */
    private fun formatSelectedDate() =
        String.format("%d-%02d-%02d", selectedDate.year, selectedDate.month + 1, selectedDate.day)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        val today = dateConverter.todayNepaliDate
        // Built the same way as formatSelectedDate so that it can match the label text exactly.
        todayDate =
            DateFormatter.toNepaliDayMonth(String.format("%d-%02d-%02d", today.year, today.month + 1, today.day))
        // Reuses a date already held by the view model, for example after returning from the
        // detail screen. Otherwise it seeds both places with today.
        selectedDate = guardianViewModel.datePicker ?: run {
            guardianViewModel.datePicker = dateConverter.todayNepaliDate
            guardianViewModel.datePicker!!
        }
        val parentActivity: AppCompatActivity =
            activity as AppCompatActivity
        parentActivity.setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
        parentActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        parentActivity.supportActionBar?.title = "Assignments"
        requireView().findViewById<AppCompatTextView>(ViewIds.dateTextView).text =
            DateFormatter.toNepaliDayMonth(formatSelectedDate())
        requireView().findViewById<AppCompatTextView>(ViewIds.dateTextView).setOnClickListener(this)
        requireView().findViewById<AppCompatImageButton>(ViewIds.btnNext).setOnClickListener(this)
        requireView().findViewById<AppCompatImageButton>(ViewIds.btnPrev).setOnClickListener(this)
        // Must run before the fetch below. If arguments is null, child stays uninitialized and the
        // fetch throws.
        arguments?.let {
            child = it.getParcelable("child")!!
        }

        guardianViewModel.fetchAssignment(
            child.academic?.batch_id!!,
            child.id!!,
            formatSelectedDate()
        )

        // context!! requires the fragment to be attached; these four colors cycle in the refresh
        // spinner.
        val refreshColor1 = ContextCompat.getColor(context!!, R.color.red_500)
        val refreshColor2 = ContextCompat.getColor(context!!, R.color.green_500)
        val refreshColor3 = ContextCompat.getColor(context!!, R.color.blue_500)
        val refreshColor4 = ContextCompat.getColor(context!!, R.color.yellow_500)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setColorSchemeColors(
            refreshColor1, refreshColor2,
            refreshColor3, refreshColor4
        )

        // Pulling to refresh reloads the same selected date, not today.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)
            .setOnRefreshListener(SwipeRefreshListener())

        requireView().findViewById<RecyclerView>(ViewIds.assignmentList).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.assignmentList).setHasFixedSize(true)
        adapter = AssignmentSubjectAdapter(this)
        requireView().findViewById<RecyclerView>(ViewIds.assignmentList).adapter = adapter
        // Observers are bound to the fragment's lifecycle, not its view's. Removing them first
        // keeps a repeated onActivityCreated from stacking extra AssignmentObserver instances.
        guardianViewModel.assignmentLiveData.removeObservers(this)
        guardianViewModel.assignmentLiveData.observe(this, AssignmentObserver())
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.dateTextView -> {
                // The dialog opens on selectedDate. setMaxDate below stops it from offering days
                // after today.
                val datePickerDialog =
                    DatePickerDialog.newInstance(this, selectedDate)
                datePickerDialog.version =
                    DatePickerDialog.Version.VERSION_1
                datePickerDialog.setStyle(
                    DialogFragment.STYLE_NO_FRAME,
                    R.style.DatePickerTheme
                )
                datePickerDialog.setMaxDate(
                    dateConverter.todayNepaliDate
                )
                datePickerDialog.show(fragmentManager!!, "Datepickerdialog")
            }
            R.id.btnNext -> {
                // Moving forward is not possible once today's date is shown
                if (todayDate != requireView().findViewById<AppCompatTextView>(ViewIds.dateTextView).text) {
                    // The day advances by one. On the last day of a month it moves to the first
                    // day of the next month, or of the next year after the last month.
                    if (selectedDate.day < dateConverter.daysInMonth(
                            selectedDate.year,
                            selectedDate.month + 1
                        )
                    ) {
                        // daysInMonth takes a one-based month, hence month + 1 above. For example,
                        // day 29 of a 30-day month becomes day 30.
                        selectedDate =
                            NepaliDate(selectedDate.year, selectedDate.month, selectedDate.day + 1)
                        guardianViewModel.datePicker = selectedDate
                    } else {
                        // Month 11 is the last month. For example, the last day of month 11 in
                        // 2080 becomes 2081, month 0, day 1.
                        selectedDate = if (selectedDate.month < 11)
                            NepaliDate(selectedDate.year, selectedDate.month + 1, 1)
                        else NepaliDate(selectedDate.year + 1, 0, 1)
                        guardianViewModel.datePicker = selectedDate
                    }
                    // The label is set before fetching, so it shows the new date while the request
                    // runs.
                    requireView().findViewById<AppCompatTextView>(ViewIds.dateTextView).text =
                        DateFormatter.toNepaliDayMonth(formatSelectedDate())
                    guardianViewModel.fetchAssignment(
                        child.academic?.batch_id!!,
                        child.id!!,
                        formatSelectedDate()
                    )
                }
            }
            R.id.btnPrev -> {
                // The day goes back by one. On day 1 it moves to the last day of the previous
                // month, or of the previous year before the first month.
                if (selectedDate.day > 1) {

                    selectedDate =
                        NepaliDate(selectedDate.year, selectedDate.month, selectedDate.day - 1)

                    guardianViewModel.datePicker = selectedDate
                } else {
                    // For example, day 1 of month 0 in 2081 gives prevYear 2080 and prevMonth 11,
                    // and the day becomes daysInMonth(2080, 12).
                    val prevYear = if (selectedDate.month > 0) selectedDate.year else selectedDate.year - 1
                    val prevMonth = if (selectedDate.month > 0) selectedDate.month - 1 else 11
                    selectedDate =
                        NepaliDate(prevYear, prevMonth, dateConverter.daysInMonth(prevYear, prevMonth + 1))
                    guardianViewModel.datePicker = selectedDate
                }
                // Unlike btnNext, going back has no lower limit; each press fetches that day.
                requireView().findViewById<AppCompatTextView>(ViewIds.dateTextView).text =
                    DateFormatter.toNepaliDayMonth(formatSelectedDate())
                guardianViewModel.fetchAssignment(
                    child.academic?.batch_id!!,
                    child.id!!,
                    formatSelectedDate()
                )
            }
        }
    }

    /**
     * Handles every response for this fragment. It stops the refresh spinner, then either fills
     * the list or shows the empty layout.
     */
    inner class AssignmentObserver : Observer<GuardianResponse.AssignmentResponse> {
        override fun onChanged(response: GuardianResponse.AssignmentResponse) {
            if (requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing =
                    false
            }
            // When data is non-null, the early return skips the empty-state and message handling
            // below.
            response.data?.let {
                if (requireView().findViewById<View>(ViewIds.loading_screen).visibility == View.VISIBLE)
                    requireView().findViewById<View>(ViewIds.loading_screen).makeInvisible()

                // An empty list still reaches the adapter, so old rows are cleared while the
                // no-item layout shows.
                if (it.size > 0)
                    requireView().findViewById<View>(ViewIds.no_item_layout).makeInvisible()
                else
                    requireView().findViewById<View>(ViewIds.no_item_layout).makeVisible()

                // The whole list is swapped in and fully redrawn; there is no per-item diffing.
                adapter.subjects = it

                adapter.notifyDataSetChanged()
                return
            }
            // Reached only when data is null. A server message, if present, is shown as a long
            // toast.
            requireView().findViewById<View>(ViewIds.no_item_layout).makeVisible()
            response.message?.let {
                Toast.makeText(context, it, Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    /**
     * Refetches the currently selected date. AssignmentObserver turns the spinner off when the
     * response arrives.
     */
    inner class SwipeRefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            guardianViewModel.fetchAssignment(
                child.academic?.batch_id!!,
                child.id!!,
                formatSelectedDate()
            )
        }
    }

}

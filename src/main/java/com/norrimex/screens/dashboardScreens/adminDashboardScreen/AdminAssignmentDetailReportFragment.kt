/*
 * Shows an admin report of assignments for one grade over a Nepali-calendar date range.
 * onCreateView must run first: it stores the activity-scoped MainViewModel, whose token and batch
 * the lazily built AdminReportsViewModel needs. onActivityCreated takes the range and grade from
 * the arguments, or defaults to the last seven days, then wires the toolbar, filter backdrop and
 * date fields and starts the first load. loadReport shows the loading screen and asks the report
 * view model, and the LiveData observer hides it again and fills the adapter. Picking a date only
 * updates the stored range and its text field; the report reloads only when the filter button is
 * pressed.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.MainViewModel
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
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.AssignmentReportAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar

class AdminAssignmentDetailReportFragment : Fragment(), ItemClickListener,
    DatePickerDialog.OnDateSetListener {

    private lateinit var viewModel: MainViewModel
    /**
     * Stays null when there are no arguments, and is passed to the report request as it is.
     */
    private var gradeId: Long? = null

    /**
     * Lazy so it is first built after onCreateView has set viewModel; the factory reads token and
     * batch only when the report view model is first created.
     */
    private val adminViewModel: AdminReportsViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory { AdminReportsViewModel(viewModel.token, viewModel.batch) }
        )
            .get(AdminReportsViewModel::class.java)
    }

    private val dateConverter = NepaliDateConverter()

    /**
     * The selected range; it becomes request strings only inside loadReport, so edits here have no
     * effect until the next load.
     */
    private var fromDate = NepaliDate()
    private var toDate = NepaliDate()

    /**
     * Built once with this fragment as click listener, so the same adapter survives view
     * recreation.
     */
    private val adapter = AssignmentReportAdapter(this)
    private var gradeName = ""

    /**
     * Needs a live view; the loading screen shown here is hidden only by the observer in
     * onActivityCreated when a response arrives.
     */
    private fun loadReport(
    ) {
        val loadingScreen = requireView().findViewById<View>(ViewIds.loading_screen)
        loadingScreen.makeVisible()

        // These locals shadow the fields and hold the formatted strings for the request.
        val fromDate = DateFormatter.formatDatePicker(this.fromDate)
        val toDate = DateFormatter.formatDatePicker(this.toDate)
        adminViewModel.loadIndividualAssignmentReport(fromDate, toDate, gradeId)
    }

    /**
     * The tag passed here comes back through the dialog in onDateSet, which uses it to pick the
     * field to update; this fragment is the date-set listener.
     */
    private fun showDatePicker(
        tag: String,
        date: NepaliDate,
        minDate: NepaliDate? = null,
        maxDate: NepaliDate? = null
    ) {
        val dpd = DatePickerDialog.newInstance(this, date)
        dpd.version = DatePickerDialog.Version.VERSION_1
        dpd.setStyle(2, R.style.DatePickerTheme)
        if (minDate != null) {
            dpd.setMinDate(minDate)
        }
        if (maxDate != null) {
            dpd.setMaxDate(maxDate)
        }
        // Throws if the fragment is not attached to a fragment manager.
        dpd.show(fragmentManager!!, tag)
    }

    /**
     * The stored month is zero-based, so it is shifted for display: year 2080, month 0, day 5
     * formats as "2080-01-05" before DateFormatter converts it.
     */
    private fun updateFromDate() {
        val fromDateV = requireView().findViewById<TextInputEditText>(ViewIds.fromDate)
        fromDateV.setText(
            DateFormatter.toNepaliDayMonth(
                "%d-%02d-%02d".format(
                    fromDate.year,
                    fromDate.month + 1,
                    fromDate.day
                )
            )
        )
    }

    private fun updateToDate() {
        val toDateV = requireView().findViewById<TextInputEditText>(ViewIds.toDate)
        toDateV.setText(
            DateFormatter.toNepaliDayMonth(
                "%d-%02d-%02d".format(
                    toDate.year, toDate.month + 1, toDate.day
                )
            )
        )
    }

    /**
     * Gets MainViewModel from the host activity's ViewModelProvider so it is shared with the
     * activity, and throws if the fragment has no activity.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity = this.activity
        if (activity != null) {
            val viewModel = ViewModelProvider(activity).get(MainViewModel::class.java)
            if (viewModel != null) {
                this.viewModel = viewModel
            } else {
                throw (Exception("Invalid Activity"))
            }
        } else {
            throw (Exception("Invalid Activity"))
        }
        return inflater.inflate(R.layout.fragment_admin_assignment_detail_report, container, false)
    }

    override fun onItemClick(
        position: Int, model: Any,
        extras: FragmentNavigator.Extras?
    ) {

    }

    /**
     * Dialogs without a tag are ignored, as are tags other than "from" and "to"; this only
     * refreshes the text field and does not reload the report.
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, month: Int, day: Int) {
        when (view.tag ?: return) {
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

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)

       // Arguments must carry fromDate and toDate as dash-separated numbers; a missing key fails
       // on the !! and a non-numeric part fails in toInt.
       arguments?.let {
            val fromDate1 = it.getString("fromDate")
            val toDate1 = it.getString("toDate")
            val fromDateSplit = fromDate1!!.split("-")
            val toDateSplit = toDate1!!.split("-")

            fromDate =
                NepaliDate(fromDateSplit[0].toInt(), fromDateSplit[1].toInt(), fromDateSplit[2].toInt())
            toDate = NepaliDate(toDateSplit[0].toInt(), toDateSplit[1].toInt(), toDateSplit[2].toInt())

            updateFromDate()
            updateToDate()
            gradeName = it.getString("gradeName", "Assignment Report")!!
            // Bundle.getLong gives 0 when the key is absent, so with arguments gradeId is never
            // null.
            gradeId = it.getLong("gradeId")

        }

        // Fails with a cast exception if the host is not an AppCompatActivity.
        val activity = this.activity as AppCompatActivity

        activity.setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.title = gradeName

        val filterButton = requireView().findViewById<AppCompatImageButton>(
            ViewIds.buttonToggleFilter
        )
        // Switches the backdrop with the filter fields open and closed, swapping the filter and
        // close icons.
        filterButton.setOnClickListener(
            BackdropToggleListener(
                activity,
                requireView().findViewById(ViewIds.nestedScrollView),
                requireView().findViewById(ViewIds.backdrop),
                AccelerateDecelerateInterpolator(),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_filter),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_close),
                requireView().findViewById(ViewIds.backdropContent)
            )
        )

        // Reloads with whatever range the pickers last set.
        requireView().findViewById<MaterialButton>(ViewIds.buttonFilter)
            .setOnClickListener { loadReport() }

        // Without arguments the filter starts with the last seven days; with them, it keeps the
        // range the report screen passed
        if (arguments == null) {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -7)
        toDate = dateConverter.todayNepaliDate
        fromDate = dateConverter.getNepaliDate(calendar)
        }

        // Each picker opens on the current value of its field, with no min or max limit.
        requireView().findViewById<TextInputEditText>(ViewIds.fromDate)
            .setOnClickListener { showDatePicker("from", fromDate) }
        requireView().findViewById<TextInputEditText>(ViewIds.toDate)
            .setOnClickListener { showDatePicker("to", toDate) }
        // Run again here so the default seven-day range from the branch above also reaches the
        // text fields.
        updateFromDate()
        updateToDate()

        // The result comes back asynchronously through the observer registered below.
        loadReport()


        requireView().findViewById<RecyclerView>(ViewIds.assignmentReportList).also {
            it.layoutManager =
                LinearLayoutManager(context)
            it.setHasFixedSize(true)
            it.adapter =
                adapter
        }

        // Bound to viewLifecycleOwner so updates stop when the view is destroyed. Null data shows
        // the empty layout like an empty list but leaves the adapter's previous reports in place.
        adminViewModel.individualAssignmentReport.observe(viewLifecycleOwner, Observer { response ->
            val loadingScreen = requireView().findViewById<View>(ViewIds.loading_screen)
            loadingScreen.makeInvisible()

            val data = response.data
            if (data != null) {
                adapter.reports = data
                if (data.isEmpty()) {
                    val loadingScreen =
                        requireView().findViewById<View>(ViewIds.no_item_layout)
                    loadingScreen.makeVisible()
                } else {
                    val loadingScreen =
                        requireView().findViewById<View>(ViewIds.no_item_layout)
                    loadingScreen.makeInvisible()
                }
            } else {
                val loadingScreen =
                    requireView().findViewById<View>(ViewIds.no_item_layout)
                loadingScreen.makeVisible()
            }
        })

    }

}

/*
 * Shows an admin report of assignments per grade between two Nepali dates. A collapsible backdrop
 * panel holds the date filter. When the activity is created, the fragment sets a default range,
 * fills both date fields and requests the report from AdminReportsViewModel. It then observes that
 * view model's LiveData to fill the list or show an empty layout. Picking a date only updates the
 * field; the filter button reloads the report, and tapping a row opens a detail screen with the
 * range and grade.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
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
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.AssignmentReportAdapter2
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel
import com.norrimex.northpointschooledu.R
import kotlinx.android.synthetic.main.fragment_admin_assignment_report.*
import java.util.Calendar

class AdminAssignmentReportFragment : Fragment(), ItemClickListener, DatePickerDialog.OnDateSetListener {
    private lateinit var viewModel: MainViewModel
    /**
     * Lazy so that the first access happens after onCreateView has assigned viewModel; the token
     * and batch are captured once, when the factory builds the view model.
     */
    private val adminViewModel: AdminReportsViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            AdminReportsViewModel(viewModel.token, viewModel.batch)
        }).get(AdminReportsViewModel::class.java)
    }
    private val dateConverter: NepaliDateConverter = NepaliDateConverter()
    private var fromNepaliDate = NepaliDate()
    private var toNepaliDate = NepaliDate()
    /**
     * The fragment's fields outlive its view, so this flag keeps a range the user picked from
     * being reset to the default when onActivityCreated runs again.
     */
    private var datesInitialized = false

    /**
     * The loading overlay stays up until the assignmentReport observer receives a value and hides
     * it.
     */
    private fun loadReport() {
        loading_screen.makeVisible()
        adminViewModel.loadAssignmentReport(
            DateFormatter.formatDatePicker(fromNepaliDate),
            DateFormatter.formatDatePicker(toNepaliDate)
        )
    }

    private val reportAdapter = AssignmentReportAdapter2(this)

    private fun showFromDate() = fromNepaliDate.let {
        // The stored month starts from zero, so one is added for display; for example month 0 and
        // day 5 become "-01-05" before toNepaliDayMonth formats the text.
        val newDate = String.format("%d-%02d-%02d", it.year, it.month + 1, it.day)
        fromDate.setText(DateFormatter.toNepaliDayMonth(newDate))
    }

    private fun showToDate() = toNepaliDate.let {
        val newDate = String.format("%d-%02d-%02d", it.year, it.month + 1, it.day)
        toDate.setText(DateFormatter.toNepaliDayMonth(newDate))
    }

    // The tag tells onDateSet which date field the picked value belongs to
    private fun showDatePicker(
        tag: String,
        date: NepaliDate,
        minDate: NepaliDate? = null,
        maxDate: NepaliDate? = null
    ) {
        // This fragment is passed as the OnDateSetListener, so the picked value arrives in
        // onDateSet.
        val dpd = DatePickerDialog.newInstance(this, date)
        dpd.setVersion(DatePickerDialog.Version.VERSION_1)
        dpd.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DatePickerTheme)
        minDate?.let { dpd.setMinDate(it) }
        maxDate?.let { dpd.setMaxDate(it) }
        // The tag given to show becomes the dialog fragment's tag, which onDateSet reads back to
        // pick the field; this throws if the fragment has no fragmentManager.
        dpd.show(fragmentManager!!, tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.let {
            viewModel = ViewModelProvider(it).get(MainViewModel::class.java)
            val root = inflater?.inflate(R.layout.fragment_admin_assignment_report, container, false)
            return root
        }
        // Reached only when there is no activity, because the let block above returns the inflated
        // root.
        throw Exception("Invalid Activity")
    }

    override fun onItemClick(position: Int, model: Any, holder: FragmentNavigator.Extras?) {
        if (model is AdminResponse.AssignmentReportModel){
            // These strings are built from the raw NepaliDate fields with two-digit padding,
            // without the +1 month offset used by showFromDate and showToDate.
            val bundle = bundleOf(
                "fromDate" to String.format("%d-%02d-%02d", fromNepaliDate.year, fromNepaliDate.month, fromNepaliDate.day),
                "toDate" to String.format("%d-%02d-%02d", toNepaliDate.year, toNepaliDate.month, toNepaliDate.day),
                "gradeId" to model.id,
                "gradeName" to model.grade
            )
            Navigation.findNavController(view!!).navigate(R.id.action_adminAssignmentReportFragment_to_adminAssignmentDetailReportFragment, bundle, null)
        }
    }

    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // A null tag, or any tag other than "from" or "to", is ignored. Setting a date updates the
        // stored value and its text field but does not reload the report.
        view.tag?.let { tag ->
            if (tag == "from") {
                fromNepaliDate = NepaliDate(year, monthOfYear, dayOfMonth)
                showFromDate()

            } else if (tag == "to") {
                toNepaliDate = NepaliDate(year, monthOfYear, dayOfMonth)
                showToDate()
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The move transition animates shared elements that arrive from the previous screen.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        val activity: AppCompatActivity = (activity as AppCompatActivity)
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setTitle("Assignment Report")
        val backDrop = buttonToggleFilter
        val context = this.activity!!
        val nestedScrollView = nestedScrollView
        val drop = backdrop
        val interpolator = AccelerateDecelerateInterpolator()
        val openIcon = ContextCompat.getDrawable(this.context!!, R.drawable.ic_filter)
        val closeIcon = ContextCompat.getDrawable(this.context!!, R.drawable.ic_close)
        val contentContainer = backdropContent
        val listener = BackdropToggleListener(
            context,
            nestedScrollView,
            drop,
            interpolator,
            openIcon,
            closeIcon,
            contentContainer
        )
        // BackdropToggleListener gets the scroll view, the backdrop, the content container and
        // both icons, so it can slide the panel and swap between the filter and close icons.
        backDrop.setOnClickListener(listener)
        buttonFilter.setOnClickListener { loadReport() }
        if (!datesInitialized) {
            val cal = Calendar.getInstance()
            // The default range starts seven days before today and ends today.
            cal.add(Calendar.DATE, -7)
            toNepaliDate = dateConverter.getTodayNepaliDate()
            fromNepaliDate = dateConverter.getNepaliDate(cal)
            datesInitialized = true
        }

        fromDate.setOnClickListener { showDatePicker("from", fromNepaliDate) }
        toDate.setOnClickListener { showDatePicker("to", toNepaliDate) }
        showFromDate()
        showToDate()
        // The first load uses the default range, or the range kept from an earlier view of this
        // fragment.
        loadReport()
        assignmentReportList.layoutManager = LinearLayoutManager(context)
        assignmentReportList.setHasFixedSize(true)
        assignmentReportList.adapter = reportAdapter
        // Bound to viewLifecycleOwner so the observer detaches when the view is destroyed. Each
        // emission hides the loader, and null data is shown the same way as an empty list.
        adminViewModel.assignmentReport.observe(viewLifecycleOwner, Observer {
            loading_screen.makeInvisible()
            it.data?.let { data ->
                reportAdapter.items = data
                // An empty result still replaces the adapter items, so rows from an earlier range
                // are cleared.
                if (data.count() == 0) {
                    no_item_layout.makeVisible()
                }else{
                    no_item_layout.makeInvisible()
                }
            } ?: run {
                no_item_layout.makeVisible()
            }
        })
    }

}

/*
 * Shows one batch's monthly bill collections as a list that can be filtered by grade. onCreateView
 * gets the activity-scoped MainViewModel, which must come before the lazy view models are first
 * used, because their factories read its token, batch and role. onActivityCreated sets up the
 * toolbar and the filter backdrop, loads the grades into the spinner, and loads the "All" list.
 * The filter button maps the spinner position to a grade id and passes it to applyFilter.
 * applyFilter shows the loader, asks AdminReportsViewModel for bills, and rebinds the list whose
 * observer hides the loader.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrimex.MainViewModel
import com.norrimex.api.responses.AdminResponse
import com.norrimex.api.responses.GradeResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.GradeViewModel
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.BillCollectionAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel
import kotlinx.android.synthetic.main.fragment_monthly_bill_collection.*
import java.util.Locale

class MonthlyBillCollectionFragment : Fragment() {

    /**
     * These two lists run in parallel, with "All" at index 0, so one spinner position indexes
     * both; they are set only after grades arrive.
     */
    lateinit var gradeAllArray: List<String>
    lateinit var gradeAllIdArray: List<String>
    /**
     * Starts at 0, which is "All" in both arrays.
     */
    var selectedGradePosition: Int = 0
    /**
     * gradeNames and gradeIds run in parallel, are deduplicated by name, and keep growing across
     * later grade emissions.
     */
    internal var gradeNames = ArrayList<String>()
    internal var gradeIds = ArrayList<String>()

    private lateinit var viewModel: MainViewModel
    private lateinit var monthlyBillAdapter: BillCollectionAdapter

    /**
     * The factory runs only when this fragment has no stored instance yet, so token and batch are
     * read once, at the first call of applyFilter.
     */
    private val adminViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            AdminReportsViewModel(viewModel.token, viewModel.batch)
        }).get(AdminReportsViewModel::class.java)
    }

    /**
     * The factory asserts batch is non-null, so the first access throws if MainViewModel has no
     * batch.
     */
    private val gradeViewModel by lazy {
        ViewModelProvider(
            this, (ViewModelFactory {
                GradeViewModel(viewModel.token, viewModel.batch!!, viewModel.role)
            })
        ).get(GradeViewModel::class.java)
    }

    private fun setupRecyclerView() {
        monthlyBillAdapter = BillCollectionAdapter()
        rvMonthlyBill.apply {
            layoutManager = LinearLayoutManager(context!!)
            setHasFixedSize(true)
            adapter = monthlyBillAdapter
        }

        // Clearing this owner's observers first means repeated setup does not stack observers that
        // would each rebind the adapter.
        adminViewModel.monthlyBills.removeObservers(viewLifecycleOwner)
        adminViewModel.monthlyBills.observe(viewLifecycleOwner, Observer {
            // Every emission is expected to be a MonthlyBillCollection; any other type throws
            // ClassCastException.
            val response: AdminResponse.MonthlyBillCollection = it as AdminResponse.MonthlyBillCollection
            loading_screen.makeInvisible()
            val data = response.data
            // With null data the loader is still hidden, but the list keeps its old rows; an empty
            // list is bound without showing details.
            data?.let {
                if (it.size > 0) {
                    details.makeVisible()
                }
                // bills is a plain field, so the list is refreshed here
                monthlyBillAdapter.bills = it
                monthlyBillAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun applyFilter(grade: String) {
        loading_screen.makeVisible()
        // For example, "All" becomes "all", while numeric grade ids pass through unchanged.
        adminViewModel.loadMonthlyBills(grade.toLowerCase(Locale.getDefault()))
        // Each filter builds a fresh adapter and registers the observer again, in place of the
        // last one.
        setupRecyclerView()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        activity?.let {
            // Scoping to the activity shares this instance with the activity's other fragments.
            viewModel = ViewModelProvider(it).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        return inflater.inflate(R.layout.fragment_monthly_bill_collection, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Holds the label of the applied filter, not the spinner's current pick.
        tvGrade.text = "All"

        // Set toolbar for this fragment
        val currentActivity = activity as AppCompatActivity
        currentActivity.setSupportActionBar(toolbar)
        currentActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        currentActivity.supportActionBar?.title = "Monthly Bill"

        // Create the backdrop toggle listener
        buttonToggleFilter.setOnClickListener(
            BackdropToggleListener(
                activity!!,
                nestedScrollView,
                backdrop,
                AccelerateDecelerateInterpolator(),
                ContextCompat.getDrawable(context!!, R.drawable.ic_filter),
                ContextCompat.getDrawable(context!!, R.drawable.ic_close),
                backdropContent
            )
        )

        // The batch id is asserted non-null, so loading throws when no batch is set.
        gradeViewModel.loadGrades(viewModel.role?.slug, viewModel.batch?.id!!)

        //SPINNER//
        gradeViewModel.grades.observe(viewLifecycleOwner, Observer {
            val grade: GradeResponse = it as GradeResponse

            grade.data?.let {
                val size1 = it.size

                // For grades A(1), B(2), A(3) this keeps names [A, B] and ids [1, 2], dropping id
                // 3.
                for (i in 0 until size1) {
                    if (!gradeNames.contains(it[i].name)) {
                        gradeNames.add(it[i].name!!)
                        gradeIds.add(it[i].id.toString())
                    }
                }
            }

            // For example, with names [A, B], spinner position 2 maps to B here and to B's id in
            // gradeAllIdArray.
            gradeAllArray = arrayOf("All").toList() + gradeNames
            gradeAllIdArray = arrayOf("All").toList() + gradeIds

            //SETTING UP SPINNER ACCORDING TO INFORMATION FROM API
            val gradeSpinnerAdapter = ArrayAdapter<String>(context!!, R.layout.spinner_custom_dropdown, gradeAllArray)
            gradeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            gradeSpinner.adapter = gradeSpinnerAdapter
        })

        gradeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // This only records the choice; nothing reloads until the filter button is
                // pressed.
                selectedGradePosition = position
                gradeSpinner.setSelection(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }

        buttonFilter.setOnClickListener {
            // Until the grades have arrived the spinner is empty, so "All" is applied.
            val loaded = ::gradeAllIdArray.isInitialized
            applyFilter(if (loaded) gradeAllIdArray[selectedGradePosition] else "All")
            tvGrade.text = if (loaded) gradeAllArray[selectedGradePosition] else "All"
            // Clicking the toggle button toggles the backdrop, just as a tap on the button would.
            buttonToggleFilter.performClick()
        }
        // The first load runs before any selection, and it also builds the adapter and observer.
        applyFilter("All")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

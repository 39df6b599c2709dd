/*
 * Shows an admin report of fee collections as a list and a three-bar chart. When the view is
 * created, the fragment takes the activity-scoped main view model. It then enqueues the collection
 * request, passing the admin view model to the callback, and observes that view model's
 * collectionReport. Each report that arrives fills the list adapter and sums the totals for
 * collection, advance and discount, and those totals feed the bars. The main view model must be
 * set before adminViewModel is first read, because its factory reads token and batch from it.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.responses.AdminResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.CollectionAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel as AdminViewModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

class CollectionFragment : Fragment() {
    private lateinit var viewModel: MainViewModel
    /**
     * Lazy, so the factory runs no earlier than onActivityCreated, after onCreateView has set
     * viewModel. The provider is scoped to this fragment, so the factory runs only when the
     * fragment has no admin view model yet.
     */
    private val adminViewModel : AdminViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            AdminViewModel(
                viewModel.token,
                viewModel.batch
            )
        }
        ).get(AdminViewModel::class.java)
    }
    /**
     * These running totals back the three bars. Each report resets them to zero, so repeated
     * updates do not pile up.
     */
    private var totalCollection = 0.0
    private var totalAdvance = 0.0
    private var totalDiscount = 0.0
    private lateinit var collectionAdapter: CollectionAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to the activity, so it is the same instance the activity holds.
        // If no activity is attached, this throws.
        activity?.let {
            viewModel = ViewModelProvider(it).get(MainViewModel::class.java)
        }?: throw Exception("Invalid Activity")
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_collection, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val appCompatActivity = activity as AppCompatActivity
        // The toolbar from this fragment's layout becomes the activity's action bar, with an up
        // arrow and a fixed title.
        appCompatActivity.setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        appCompatActivity.supportActionBar?.title = "Collection"

        // The loading screen stays visible until ReportObserver receives a report.
        val loadingScreen = requireView().findViewById<View>(ViewIds.loading_screen)
        loadingScreen.makeVisible()

        // The request runs asynchronously. The double-bang throws a NullPointerException if
        // adminService is null.
        adminViewModel.adminService!!.getCollection().enqueue(com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.CollectionReportCallback(adminViewModel))
        // Using viewLifecycleOwner stops updates once this fragment's view is destroyed.
        adminViewModel.collectionReport.observe(viewLifecycleOwner, ReportObserver())
    }

    /**
     * Inner, so it can write the fragment's totals and adapter and look up views.
     */
    inner class ReportObserver : Observer<AdminResponse.CollectionReport>{
        override fun onChanged(reports: AdminResponse.CollectionReport) {
            val loadingScreen = requireView().findViewById<View>(ViewIds.loading_screen)
            loadingScreen.makeInvisible()
            // Every report gets a fresh adapter, which replaces the previous one.
            collectionAdapter = CollectionAdapter()
            totalCollection = 0.0
            totalAdvance = 0.0
            totalDiscount = 0.0
            reports.let {
                it.advance.let { advances ->
                    collectionAdapter.advance = advances
                    collectionAdapter.notifyDataSetChanged()
                    // A missing monthly advance leaves the advance total unchanged
                    try {
                        // If advances is null, the block is skipped and totalAdvance stays zero.
                        advances?.let {
                            // The twelve month values are summed as the starting advance total,
                            // and the per-item advance_amount values are added to it below.
                            totalAdvance = (it.Baishak + it.Jestha + it.Ashad +
                                    it.Shrawan + it.Bhadra + it.Ashoj + it.Kartik +
                                    it.Mangsir + it.Poush + it.Magh + it.Falgun + it.Chaitra)
                        }
                    }catch (e : NullPointerException){

                    }
                }
                it.data?.let {
                    collectionAdapter.collections = it
                    collectionAdapter.notifyDataSetChanged()
                    // An empty list shows the no-item layout, and the list and chart are not set
                    // up.
                    if(it.size == 0){
                        val noItemLayout = requireView().findViewById<View>(ViewIds.no_item_layout)
                        noItemLayout.makeVisible()
                    }else{
                        // The adapter is attached here only when there is at least one item.
                        val rvFees = requireView().findViewById<RecyclerView>(ViewIds.rvCollection)
                        rvFees.apply {
                            setHasFixedSize(true)
                            layoutManager = LinearLayoutManager(requireContext())
                            adapter = collectionAdapter
                        }
                        for (item in it.indices) {
                            // Collection is counted net of advance. For example, collection_amount
                            // 5000 with advance_amount 1000 adds 4000 to collection and 1000 to
                            // advance.
                            totalCollection += it[item].collection_amount - it[item].advance_amount
                            totalAdvance += it[item].advance_amount
                            totalDiscount += it[item].instant_discount
                        }
                        val barReport : BarChart = requireView().findViewById(ViewIds.barReport)
                        // The chart is set up for display only: zoom, scaling, legend, description
                        // and both y axes are all turned off.
                        with(barReport){
                            description.isEnabled = false
                            setPinchZoom(false)
                            setDrawValueAboveBar(true)
                            setScaleEnabled(false)
                            setAutoScaleMinMaxEnabled(false)
                            legend.isEnabled = false
                            setFocusable(false)
                            axisRight.isEnabled = false
                            axisLeft.isEnabled = false
                        }
                        val index = ArrayList<String>(3)
                        val xAxis: XAxis = (barReport as Chart<*>).xAxis
                        xAxis.apply {
                            valueFormatter = IndexAxisValueFormatter(index)
                            position = XAxis.XAxisPosition.BOTTOM
                            // A granularity of 1 keeps one x-axis step per bar position.
                            granularity = 1f
                        }

                        // Three bars sit at x positions 0, 1 and 2, in the order collection,
                        // advance, discount.
                        val  dataEntries : ArrayList<BarEntry> =  ArrayList()
                        dataEntries.add( BarEntry(
                            0f,
                            totalCollection.toFloat()
                        ))
                        dataEntries.add( BarEntry(
                            1f,
                            totalAdvance.toFloat()
                        ))
                        dataEntries.add( BarEntry(
                            2f,
                            totalDiscount.toFloat()
                        ))

                        val columnDataSet = BarDataSet(dataEntries, "Collection")
                        with(columnDataSet){
                            valueTextSize = 12f
                            // Colors are applied in entry order, so green is collection, blue is
                            // advance and yellow is discount. The double-bang context throws if
                            // the fragment is detached.
                            colors = listOf(ContextCompat.getColor(context!!, R.color.green_500),
                                ContextCompat.getColor(context!!, R.color.blue_300),
                                ContextCompat.getColor(context!!, R.color.yellow_300)
                            )

                        }

                        val getData: BarData = BarData(columnDataSet)
                        barReport.data = getData
                        // Notifying after setting the data makes the chart recompute from the new
                        // data set.
                        barReport.notifyDataSetChanged()
                    }
                }
            }
        }

    }

}

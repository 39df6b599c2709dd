/*
 * Shows a month picker and the list of SOD/EOD report entries for the chosen month, and opens a
 * statement screen for the entry the user taps. onViewCreated fetches the activity-scoped
 * MainViewModel, and onActivityCreated then fills the spinner, selects the current Nepali month
 * and loads it. Every selection goes through selectMonth, which asks AdminReportsViewModel for
 * that month and binds the list to its sodEod LiveData. adminViewModel reads viewModel.token and
 * batch when it is first used, so it must not be touched before onViewCreated assigns viewModel.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.norrimex.MainViewModel
import com.norrimex.api.responses.AdminResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.SodEodAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel

import kotlinx.android.synthetic.main.fragment_sod_eod.*

class SodEodFragment : Fragment(), SodEodAdapter.SodEodListener {

    private val dateConverter = NepaliDateConverter()
    private lateinit var sodEodAdapter: SodEodAdapter
    // Built lazily and scoped to this fragment, with the factory passing in the shared token and
    // batch. Its first use is in selectMonth, which runs after viewModel is set.
    private val adminViewModel: AdminReportsViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory { AdminReportsViewModel(viewModel.token, viewModel.batch) })[AdminReportsViewModel::class.java]
    }

    private lateinit var viewModel: MainViewModel

    private fun setupRecyclerView() {
        sodEodAdapter = SodEodAdapter(this)
        rvSodEod.layoutManager = LinearLayoutManager(context)
        rvSodEod.setHasFixedSize(true)
        rvSodEod.adapter = sodEodAdapter
        // Each emission hides the loading screen. A null data list leaves the empty-state layout
        // as it was, while an empty list shows it.
        adminViewModel.sodEod.observe(viewLifecycleOwner, {
            val data = it as AdminResponse.SodEod
            loading_screen.makeInvisible()
            data.data?.let {
                if (it.size > 0) {
                    no_item_layout.makeInvisible()
                } else {
                    no_item_layout.makeVisible()
                }
                sodEodAdapter.setSodEodList(it)
            }
        })
    }

    private fun selectMonth(month: Int) {
        // The month is zero-padded to two digits, so 3 becomes "03" and 11 stays "11".
        val selected = if (month < 10) "0$month" else "$month"
        adminViewModel.loadSodEod(selected)
        // Every month change creates a new adapter and adds an observer to sodEod.
        setupRecyclerView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sod_eod, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // The activity scope lets this screen share the token and batch held by the activity.
            // With no activity attached, the fragment throws.
            viewModel = ViewModelProvider(it)[MainViewModel::class.java]
        } ?: throw Exception("Invalid Activity")
    }

    // This is the SodEodAdapter listener callback. The date passed on under "sodDate" is read by
    // SodStatementFragment.onCreateView.
    override fun onSodSelected(sodDate: String) {
        val bundle = bundleOf("sodDate" to sodDate)
        findNavController().navigate(R.id.action_sodEodFragment_to_sodStatementFragment, bundle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).apply {
            setSupportActionBar(this@SodEodFragment.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = "SOD/EOD Report"
        }
        ArrayAdapter.createFromResource(
                context!!,
                R.array.monthList,
                R.layout.spinner_list_item
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            monthSpinner.adapter = adapter
            // Spinner positions are one less than the month numbers sent to selectMonth. A
            // converter month of 4 selects position 4 and loads "05", which matches onItemSelected
            // below.
            monthSpinner.setSelection(dateConverter.todayNepaliDate.month)
            selectMonth(dateConverter.todayNepaliDate.month + 1)
            monthSpinner.onItemSelectedListener = object :
                    AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Position 0 maps to month 1, which is loaded as "01".
                    selectMonth(position + 1)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    TODO("not implemented")
                }
            }
        }
    }
}

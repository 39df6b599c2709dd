/*
 * Shows the statement for a single date as two lists, credit collections and debit cash/cheque
 * entries, each with its total. The date comes from the "sodDate" argument and is used in the
 * toolbar title and in the eodCollection request. The request's callback reports back to
 * adminViewModel, whose eodCollection LiveData is observed by EodCollectionObserver, and that
 * observer fills both adapters and both totals. The request is enqueued before the adapters exist,
 * but the observer that writes to them is registered only after they are assigned.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.norrimex.MainViewModel
import com.norrimex.api.responses.AdminResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.CashChequeAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.EodCollectionAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.AdminReportsViewModel
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.EodCollectionCallback

import kotlinx.android.synthetic.main.fragment_sod_statement.*

class SodStatementFragment : Fragment() {

    // This stays empty when the fragment has no arguments. If arguments exist but lack "sodDate",
    // the !! in onCreateView throws.
    private var transactionDate: String = ""
    private lateinit var sodCrAdapter: EodCollectionAdapter
    private lateinit var sodDrAdapter: CashChequeAdapter

    private val adminViewModel: AdminReportsViewModel by lazy {
        // As in the month list, the factory reads token and batch from viewModel, so this must not
        // be used before onViewCreated.
        ViewModelProvider(this, ViewModelFactory { AdminReportsViewModel(viewModel.token, viewModel.batch) })[AdminReportsViewModel::class.java]
    }

    private lateinit var viewModel: MainViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            transactionDate = it.getString("sodDate")!!
        }
        return inflater.inflate(R.layout.fragment_sod_statement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            viewModel = ViewModelProvider(it)[MainViewModel::class.java]
        } ?: throw Exception("Invalid Activity")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).apply {
            setSupportActionBar(this@SodStatementFragment.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // A date D produces the title "Statement(D)".
            supportActionBar?.title = "%s(%s)".format("Statement", transactionDate)
        }
        // The !! throws if adminService is null. Handing adminViewModel to the callback is how the
        // response reaches eodCollection.
        adminViewModel.adminService!!.eodCollection(
                "$transactionDate"
        ).enqueue(EodCollectionCallback(adminViewModel))
        sodCrAdapter = EodCollectionAdapter()
        sodDrAdapter = CashChequeAdapter()
        rvCr.adapter = sodCrAdapter
        rvDr.adapter = sodDrAdapter
        rvCr.setHasFixedSize(true)
        rvDr.setHasFixedSize(true)
        rvCr.layoutManager = LinearLayoutManager(context)
        rvDr.layoutManager = LinearLayoutManager(context)
        // The fragment itself is the lifecycle owner here, not viewLifecycleOwner.
        adminViewModel.eodCollection.observe(this, EodCollectionObserver(this))
    }

    // Holds the fragment so it can reach its adapters and views. The LiveData value is typed Any?,
    // so it is cast to the expected response type.
    private class EodCollectionObserver(private val fragment: SodStatementFragment) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            val data = value as AdminResponse.EodCollection
            fragment.loading_screen.makeInvisible()
            data.data?.let {
                // Any NullPointerException raised inside this block is swallowed, which can leave
                // the list updated but the total unchanged.
                try {
                    // An empty list only shows the no-item layout, and the adapter keeps its
                    // previous contents.
                    if (it.size > 0) {
                        fragment.sodCrAdapter.eodCollections = it
                        // For the total, amounts "150.5" and "49.5" sum to 200.0, which is shown
                        // as "200.0".
                        fragment.sodCrAdapter.notifyDataSetChanged()
                        // Each sum_amount is parsed as a Double.
                        fragment.crTotalAmount.text = it.sumOf { value ->
                            value.sum_amount.toDouble()
                        }.toBigDecimal().toPlainString()
                    } else {
                        fragment.no_item_layout.makeVisible()
                    }
                } catch (e: NullPointerException) {
                }
            }
            // Unlike the credit list, the debit list is assigned even when empty and never toggles
            // the empty-state layout.
            data.cash_cheque?.let {
                try {
                    fragment.sodDrAdapter.cashCheques = it
                    fragment.sodDrAdapter.notifyDataSetChanged()
                    fragment.drTotalAmount.text = it.sumOf {
                        // The amounts are summed first, and only the total is converted to plain
                        // decimal text for display.
                        value->value.amount
                    }.toBigDecimal().toPlainString()

                } catch (e: NullPointerException) {
                }
            }
        }
    }
}

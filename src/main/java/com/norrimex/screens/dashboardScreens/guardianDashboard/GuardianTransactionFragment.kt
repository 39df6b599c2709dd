/*
 * Fills one child's statement page in four steps. The constructor packs the child into the
 * arguments, and onCreateView fetches the activity's MainViewModel. onActivityCreated wires the
 * list to a TransactionAdapter that reports taps back here, shows the loading screen, observes the
 * payments reply and then asks for the payments. The fragment-scoped GuardianViewModel is built on
 * first use from the MainViewModel's token and batch, so viewModel must be set before it is
 * touched.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.MainViewModel
import com.norrimex.api.models.ChildrenModel
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.listeners.ItemClickListener
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.TransactionAdapter
import com.norrimex.screens.dashboardScreens.guardianDashboard.viewmodel.GuardianViewModel
import com.norrimex.viewmodel.ViewModelFactory

/**
 * One child's page of the statement pager: the child's payments. Taps on a payment do nothing.
 */
class GuardianTransactionFragment() : Fragment(), ItemClickListener {
    constructor(child: ChildrenModel) : this() {
        arguments = bundleOf("child" to child)
    }

    // Read from the arguments, which the system hands back when it re-creates this page.
    private val child by lazy { requireArguments().getParcelable<ChildrenModel>("child")!! }
    private lateinit var viewModel: MainViewModel
    /**
     * Built lazily because viewModel is only set in onCreateView; the factory runs only when this
     * fragment holds no GuardianViewModel yet.
     */
    private val guardianViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory { GuardianViewModel(viewModel.token, viewModel.batch) })
            .get(GuardianViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_child_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val adapter = TransactionAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.childList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.childList).adapter = adapter
        requireView().findViewById<View>(R.id.loading_screen).makeVisible()
        guardianViewModel.transactionLiveData.observe(viewLifecycleOwner) { response ->
            requireView().findViewById<View>(R.id.loading_screen).makeInvisible()
            // A reply without data leaves the previous payments in place and toasts its message;
            // the empty check below then reads whatever list the adapter holds.
            response.data?.let {
                adapter.transactions = it
                adapter.notifyDataSetChanged()
            } ?: Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
            if (adapter.transactions.isEmpty()) requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
            else requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
        }
        // Requests only when the child has both an academic record and an enroll code; otherwise
        // nothing is fetched.
        child.academic?.enroll_code?.let { guardianViewModel.fetchTransaction(it) }
    }

    /**
     * Kept empty; implementing ItemClickListener lets this fragment serve as the adapter's
     * listener.
     */
    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
    }
}

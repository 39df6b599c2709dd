/*
 * Shows one child's routine entries for one day as a list. The day and the child travel in the
 * arguments bundle, so the system can rebuild the page. onActivityCreated sets up the list, then
 * either requests that day's routine through the guardian view model or shows the empty state at
 * once. RoutineResponseObserver receives the response, switches between loading, empty and filled
 * states, and passes the entries to the adapter.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.ChildrenModel
import com.norrimex.api.responses.RoutineResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.FixedGridLayoutManager
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.academicScreens.adapters.RoutineAdapter
import com.norrimex.screens.dashboardScreens.guardianDashboard.viewmodel.GuardianViewModel as GuardianDashboardViewModel
import com.norrimex.screens.dashboardScreens.guardianDashboard.viewmodel.GuardianViewModel.RoutineCallback

class StudentRoutineListFragment() : Fragment() {
    /**
     * This is the constructor for callers; the no-argument primary constructor remains for
     * re-creation, which restores the bundle set here.
     */
    constructor(day: String, child: ChildrenModel) : this() {
        arguments = bundleOf("day" to day, "child" to child)
    }

    // Read from the arguments, which the system hands back when it re-creates this page.
    private val day by lazy { requireArguments().getString("day")!! }
    private val child by lazy { requireArguments().getParcelable<ChildrenModel>("child")!! }

    private lateinit var viewModel: MainViewModel
    /**
     * The model is scoped to this fragment and built on first use from the activity model's token
     * and batch. It must not be touched before onCreateView assigns viewModel, and batch must be
     * non-null at that point.
     */
    private val guardianDashboardViewModel by lazy {
        ViewModelProvider(this,
            ViewModelFactory { GuardianDashboardViewModel(viewModel.token, viewModel.batch!!) }
        ).get(GuardianDashboardViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_student_routine_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)


        FixedGridLayoutManager().setup()
        requireView().findViewById<RecyclerView>(ViewIds.routineList).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(ViewIds.routineList).setHasFixedSize(true)
        // The loading screen stays until the first response arrives. If no request is made, it
        // is hidden straight away.
        requireView().findViewById<View>(ViewIds.loading_screen).visibility = View.VISIBLE
        // The adapter is attached empty so the list exists before any data; rows arrive later
        // through setRoutines.
        val routineAdapter = RoutineAdapter()
        requireView().findViewById<RecyclerView>(ViewIds.routineList).adapter = routineAdapter

        // With no enroll code, no request is sent and the empty state is shown.
        child.academic?.enroll_code?.let { enrollCode ->
            guardianDashboardViewModel.apply {
                // A fresh live data replaces the model's previous one before the request is
                // queued. It is observed with this fragment as lifecycle owner, and the callback
                // is given the view model itself.
                routineLiveData = MutableLiveData()
                api.routine(enrollCode, day).enqueue(RoutineCallback(this))
                (routineLiveData as MutableLiveData<RoutineResponse>).observe(this@StudentRoutineListFragment, RoutineResponseObserver(this@StudentRoutineListFragment, routineAdapter))
            }

        } ?: run {
            // INVISIBLE hides the spinner but keeps its layout space.
            requireView().findViewById<View>(ViewIds.loading_screen).visibility = View.INVISIBLE
            requireView().findViewById<View>(ViewIds.no_item_layout).visibility = View.VISIBLE
        }


    }

    class RoutineResponseObserver(private val fragment: StudentRoutineListFragment, private val adapter: RoutineAdapter) : Observer<RoutineResponse> {
        /**
         * requireView is called on each change, so this relies on the fragment still having a view
         * when a response arrives.
         */
        override fun onChanged(it: RoutineResponse) {

            fragment.requireView().findViewById<View>(ViewIds.loading_screen).visibility = View.INVISIBLE
            // When data is null, the empty layout and the adapter stay as they were; only the
            // spinner is hidden.
            it.data?.let { data ->
                fragment.requireView().findViewById<View>(ViewIds.loading_screen).visibility = View.INVISIBLE
                // An empty list, for example zero entries for Friday, shows the no-item layout;
                // any entries hide it with GONE so the list takes its space.
                if(data.isNotEmpty()){
                    fragment.requireView().findViewById<View>(ViewIds.no_item_layout).visibility = View.GONE
                } else{
                    fragment.requireView().findViewById<View>(ViewIds.no_item_layout).visibility = View.VISIBLE
                }
                adapter.setRoutines(data)

            }
            // The message is toasted independently of data, so a response carrying both updates
            // the list and also shows the message.
            it.message?.let { msg ->
                Toast.makeText(fragment.context, msg, Toast.LENGTH_LONG).show()

            }
        }
    }
}

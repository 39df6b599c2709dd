/*
 * Shows the grade list for the current batch and role, with pull-to-refresh. onActivityCreated
 * sets up the toolbar, swipe colours, recycler view and adapter, calls loadGrades, then observes
 * gradeViewModel.grades for the view's lifetime. loadGrades either asks GradeViewModel to load
 * grades, or, with no network, shows the no-internet layout and stops the refresh spinner. Each
 * emitted response ends the spinner and hides the loading screen. It then either hands the list to
 * the adapter or shows the empty layout.
 */
package com.norrimex.screens.academicScreens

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
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionInflater
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norrimex.MainViewModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.listeners.ItemClickListener
import com.norrimex.screens.dashboardScreens.adapters.GradeListAdapter
import com.norrimex.utils.NetworkUtils
import com.norrimex.northpointschooledu.R
import kotlinx.android.synthetic.main.fragment_grade.*

class GradeFragment : Fragment(), ItemClickListener {

    // Lazy so that it reads viewModel only after onCreateView has assigned it; a null batch at
    // first access throws through the !!.
    private val gradeViewModel: GradeViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory {
                GradeViewModel(
                    viewModel.token,
                    viewModel.batch!!,
                    viewModel.role
                )
            }
        ).get(GradeViewModel::class.java)
    }

    private lateinit var viewModel: MainViewModel


    // Assigned in onActivityCreated before the observer is registered; each response replaces its
    // grades list wholesale rather than appending.
    lateinit var adapter: GradeListAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.let {
            viewModel = ViewModelProvider(it).get(MainViewModel::class.java)
            return inflater.inflate(R.layout.fragment_grade, container, false)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        (activity as AppCompatActivity).run {
            setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = "Grades"
        }
        val red = ContextCompat.getColor(context!!, R.color.red_500)
        val green = ContextCompat.getColor(context!!, R.color.green_500)
        val blue = ContextCompat.getColor(context!!, R.color.blue_500)
        val yellow = ContextCompat.getColor(context!!, R.color.yellow_500)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setColorSchemeColors(
                red,
                green,
                blue,
                yellow
            )
        // A swipe reloads through the same path as the first load, and the observer clears
        // isRefreshing when the response arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { loadGrades() })
        requireView().findViewById<RecyclerView>(R.id.gradeList).layoutManager =
            LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.gradeList).setHasFixedSize(true)
        adapter = GradeListAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.gradeList).adapter = adapter
        // LiveData hands its latest value to an observer once that observer becomes active, so
        // registering the observer after starting the load still delivers the result.
        loadGrades()
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and is
        // not duplicated when the view is recreated.
        gradeViewModel.grades.observe(viewLifecycleOwner, Observer { response ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                false
            loading_screen.makeInvisible()

            // With null data the adapter keeps whatever list it showed before, and only the empty
            // layout is made visible.
            response.data?.let {
                if (it.isEmpty())
                    no_item_layout.makeVisible()
                else
                    no_item_layout.makeInvisible()
                adapter.grades = it
                adapter.notifyDataSetChanged()

            } ?: kotlin.run {
                no_item_layout.makeVisible()
            }

        })

    }

    private fun loadGrades() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            no_internet_layout.makeInvisible()
            loading_screen.makeVisible()
            val role = viewModel.role?.slug
            // A null batch throws here.
            val batchId = viewModel.batch?.id!!
            gradeViewModel.loadGrades(role, batchId)
        } else {
            // No response will come to clear the spinner on this path, so it is stopped here.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                false
            no_internet_layout.makeVisible()
        }
    }


    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}

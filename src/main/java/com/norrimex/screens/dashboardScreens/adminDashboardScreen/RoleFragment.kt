/*
 * Shows the admin's roles in a vertical list, with pull-to-refresh and loading, offline and
 * empty-state overlays. onCreateView must run first, because it assigns the activity-scoped
 * MainViewModel whose token the lazily built RoleViewModel reads. onActivityCreated then sets up
 * the toolbar, refresh colours and adapter, and chooses the offline or loading overlay. It also
 * observes the roles LiveData, which clears those overlays and hands each non-null list to the
 * adapter. A pull-to-refresh only calls fetchRoles and relies on that same observer to show the
 * result.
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
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.utils.NetworkUtils
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adapters.RoleAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.reports.RoleViewModel

class RoleFragment : Fragment() {
    /**
     * Lazy so the factory lambda reads viewModel.token only after onCreateView has assigned
     * viewModel; first access before that would throw UninitializedPropertyAccessException.
     */
    private val roleViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            RoleViewModel(viewModel.token)
        })[RoleViewModel::class.java]
    }
    private lateinit var viewModel: MainViewModel
    lateinit var adapter: RoleAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // run returns the assignment's Unit, which is non-null, so the elvis branch throws only
        // when the fragment has no activity.
        activity?.run {
            viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        return inflater.inflate(
            com.norrimex.northpointschooledu.R.layout.fragment_role,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        (activity as AppCompatActivity).run {
            setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = "Roles"
        }
        val redColor = ContextCompat.getColor(context!!, R.color.red_500)
        val greenColor = ContextCompat.getColor(context!!, R.color.green_500)
        val blueColor = ContextCompat.getColor(context!!, R.color.blue_500)
        val yellowColor = ContextCompat.getColor(context!!, R.color.yellow_500)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setColorSchemeColors(
            redColor,
            greenColor,
            blueColor,
            yellowColor
        )
        val refresh =  requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)
        refresh.setOnRefreshListener {
            roleViewModel.fetchRoles()
        }
        requireView().findViewById<RecyclerView>(ViewIds.roleList).layoutManager = LinearLayoutManager(
            context, RecyclerView.VERTICAL, false
        )
        requireView().findViewById<RecyclerView>(ViewIds.roleList).setHasFixedSize(true)
        adapter = RoleAdapter()
        requireView().findViewById<RecyclerView>(ViewIds.roleList).adapter = adapter
        // When offline the loading screen is not shown, but the roles observer is still
        // registered.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            refresh.isRefreshing = false
            requireView().findViewById<View>(ViewIds.no_internet_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(ViewIds.loading_screen).visibility = View.VISIBLE
        }
        // Called for the first load and again for every fetchRoles result; each call stops the
        // refresh spinner and hides the loading screen before looking at the data.
        roleViewModel.roles.observe(viewLifecycleOwner) {
            refresh.isRefreshing = false
            requireView().findViewById<View>(ViewIds.loading_screen).visibility = View.INVISIBLE
            // When data is null the adapter keeps its old list and the empty-state overlay is
            // shown, while the no-internet overlay is left as it was.
            val roles = it.data ?: run {
                requireView().findViewById<View>(ViewIds.no_item_layout).visibility = View.VISIBLE
                return@observe
            }
            requireView().findViewById<View>(ViewIds.no_internet_layout).visibility = View.INVISIBLE
            if (roles.isEmpty()) requireView().findViewById<View>(ViewIds.no_item_layout).visibility =
                View.VISIBLE
            else requireView().findViewById<View>(ViewIds.no_item_layout).visibility =
                View.INVISIBLE
            // The adapter receives a whole new list, so every row is rebound rather than diffed.
            adapter.roles = roles
            adapter.notifyDataSetChanged()
        }
    }
}

/*
 * Shows the notices in a swipe-to-refresh list and opens a detail dialog when one is tapped. The
 * addNotice argument decides whether the add button is visible. It also decides which notice view
 * model is built: one given the session token from the activity's MainViewModel, or one from
 * NoticeViewModelFactory. Views are wired in onActivityCreated. NoticeResponseObserver then
 * receives each notices update and fills the adapter, and RefreshListener asks the same view model
 * to reload.
 */
package com.norrimex.screens.homeScreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrimex.MainViewModel
import com.norrimex.api.models.NoticeModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.ItemClickListener
import com.norrimex.utils.NetworkUtils
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dialogs.DetailDialog
import com.norrimex.screens.miscellaneousScreens.adapters.NoticeAdapter
import com.norrimex.screens.miscellaneousScreens.viewmodels.NoticeViewModel
import kotlinx.android.synthetic.main.fragment_notice.*

class NoticeFragment : Fragment(), ItemClickListener {

    // Assigned in onActivityCreated before the observer is registered, because
    // NoticeResponseObserver writes the list into it.
    lateinit var adapter: NoticeAdapter
    // Read by the lazy view model factory, so it must hold its final value before noticeViewModel
    // is first accessed.
    private var addNotice = false

    // Built on first access; the refresh listener and the observer share this one instance. The
    // admin's list (addNotice) goes with the session's token, so it holds the notices of every role.
    val noticeViewModel: NoticeViewModel by lazy {
        // The factory choice is fixed at first access, so changing addNotice afterwards doesn't
        // swap the view model. The token is read from the activity-scoped MainViewModel, while
        // this view model is scoped to the fragment.
        ViewModelProvider(this, if (addNotice) ViewModelFactory { NoticeViewModel(ViewModelProvider(requireActivity()).get(MainViewModel::class.java).token, false, 0) } else ViewModelFactory(NoticeViewModelFactory))
            .get(NoticeViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_notice, container, false)


    // Clicks on anything other than a NoticeModel are ignored. A notice is passed to the dialog
    // under the "notice" key.
    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
        if (model is NoticeModel) {
            val detailDialog = DetailDialog()
            detailDialog.arguments = bundleOf("notice" to model)
            detailDialog.show(requireActivity().supportFragmentManager.beginTransaction(), "detail-dialog")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        // This runs before noticeViewModel is touched below, so the lazy factory sees the real
        // addNotice. Without arguments addNotice stays false and the loading screen isn't shown
        // here.
        arguments?.let { bundle ->
            addNotice = bundle.getBoolean("addNotice", false)
            this.loading_screen.makeVisible()
        }

        if (addNotice) {
            fab.makeVisible()
        } else {
            fab.makeInvisible()
        }
        // displaying toolbar
        (activity as AppCompatActivity).apply {
            setSupportActionBar(this@NoticeFragment.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = requireContext().resources.getString(R.string.title_notice)
        }

        // red_500
        val c1: Int = ContextCompat.getColor(context!!, R.color.red_500)
        val c2: Int = ContextCompat.getColor(context!!, R.color.green_500)
        val c3: Int = ContextCompat.getColor(context!!, R.color.blue_500)
        val c4: Int = ContextCompat.getColor(context!!, R.color.yellow_500)
        // The refresh spinner cycles through these four colors.
        swipeRefresh.setColorSchemeColors(c1, c2, c3, c4)
        // A pull reloads through the same view model, and the observer clears the spinner when the
        // response arrives.
        swipeRefresh.setOnRefreshListener(RefreshListener(this))

        noticeList.layoutManager = LinearLayoutManager(context)
        noticeList.setHasFixedSize(true)
        adapter = NoticeAdapter(this)
        noticeList.adapter = adapter

        fab.setOnClickListener(FabClickListener)

        // Without a network when the view is set up, the no-internet layout is shown; the
        // notices are observed either way, so a later pull to refresh shows them.
        if (NetworkUtils.isNetworkAvailable(context))
        {
            loading_screen.visibility = View.VISIBLE
        }
        else
        {
            swipeRefresh.isRefreshing = false
            no_internet_layout.makeVisible()
        }
        // The observer is bound to the view's lifecycle, so updates stop once the view is
        // destroyed, and a recreated view registers a fresh observer.
        noticeViewModel.notices.observe(viewLifecycleOwner, NoticeResponseObserver(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

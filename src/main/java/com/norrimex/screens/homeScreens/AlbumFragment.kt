/*
 * Shows albums from AlbumViewModel in a two-column grid, with pull-to-refresh, an empty-list
 * layout and a no-internet layout. onActivityCreated reads the "addAlbum" argument, sets up the
 * toolbar, refresh colours, grid and adapter, then observes the albums LiveData. A pull calls
 * updateLoadingState, which checks the network, shows the loading screen and asks the view model
 * to load. The observer then hides both spinners and hands the list to the adapter. Tapping an
 * album opens the gallery with that album and the add-mode flag.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.AlbumModel
import com.norrimex.api.responses.AlbumResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.ItemClickListener
import com.norrimex.utils.NetworkUtils
import com.norrimex.helpers.DisplayUtils
import com.norrimex.helpers.GridSpacingItemDecoration
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.miscellaneousScreens.adapters.AlbumAdapter
import com.norrimex.screens.miscellaneousScreens.viewmodels.AlbumViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton

class AlbumFragment : Fragment(), ItemClickListener {
    private lateinit var adapter: AlbumAdapter
    /**
     * Filled from the "addAlbum" argument. It decides whether the FAB is shown and is passed on as
     * "addPhoto" when an album is opened.
     */
    private var addAlbumMode: Boolean = false
    /**
     * Built lazily on first access and scoped to this fragment through ViewModelProvider, so it is
     * kept across configuration changes.
     */
    private val albumViewModel: AlbumViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            AlbumViewModel(
                "", true
            )
        }).get(AlbumViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_album, container, false)
    }

    /**
     * Does nothing while offline. The cast expects the adapter to pass an AlbumModel and throws a
     * ClassCastException for any other model.
     */
    override fun onItemClick(position: Int, model: Any, callback: FragmentNavigator.Extras?) {

        if (NetworkUtils.isNetworkAvailable(context)) {
            val bundle = bundleOf(
                "album" to model as AlbumModel,
                "addPhoto" to addAlbumMode
            )
            // The view is null after it has been destroyed, and then navigation is skipped.
            view?.let {
                Navigation.findNavController(it)
                    ?.navigate(R.id.action_albumFragment_to_galleryFragment, bundle, null, callback)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Animates shared elements that arrive from the previous screen with the platform move
        // transition.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        arguments?.let {
            addAlbumMode = it.getBoolean("addAlbum", false)
        }

        // The FAB appears only in add mode. INVISIBLE keeps its layout space, unlike GONE.
        if (addAlbumMode) {
            requireView().findViewById<FloatingActionButton>(ViewIds.fab).visibility = View.VISIBLE

        } else {
            requireView().findViewById<FloatingActionButton>(ViewIds.fab).visibility =
                View.INVISIBLE

        }

        (activity as AppCompatActivity).let {

            // Makes the layout's toolbar the action bar. The cast throws if the host activity is
            // not an AppCompatActivity.
            it.setSupportActionBar(requireView().findViewById(ViewIds.toolbar))
            it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.supportActionBar?.setTitle("Albums");
        }
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.red_500),
            ContextCompat.getColor(
                requireContext(),
                R.color.green_500
            ),
            ContextCompat.getColor(
                requireContext(),
                R.color.blue_500
            ),
            ContextCompat.getColor(
                requireContext(),
                R.color.yellow_500
            )
        )
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)
            .setOnRefreshListener {
                // Each pull either reloads the albums or shows the no-internet layout.
                updateLoadingState(this)
            }
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.albumList)
        val mLayoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.layoutManager = mLayoutManager
        val spacingInPixels: Int = DisplayUtils.dpToPx(context, 2)
        // The span count of 2 must match the GridLayoutManager's two columns, or the spacing is
        // computed for the wrong column count.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, spacingInPixels))
        // Tells the RecyclerView that adapter changes do not change its own size.
        requireView().findViewById<RecyclerView>(ViewIds.albumList).setHasFixedSize(true)

        adapter = AlbumAdapter(this)

        requireView().findViewById<RecyclerView>(ViewIds.albumList).adapter = adapter

        // Bound to viewLifecycleOwner, so it stops receiving updates once the view is destroyed.
        // Each value is expected to be an AlbumResponse.
        albumViewModel.albums.observe(viewLifecycleOwner, Observer {
            val albums = (it as AlbumResponse).data
            // Every emission stops both the refresh spinner and the loading screen, whatever the
            // result.
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
            requireView().findViewById<View>(ViewIds.loading_screen).makeInvisible()
            // A null list and an empty list both show the no-item layout. A null list also leaves
            // the adapter's previous albums in place.
            if (albums != null) {

                if (albums.isEmpty()) {
                    requireView().findViewById<View>(ViewIds.no_item_layout).makeVisible()
                } else {
                    requireView().findViewById<View>(ViewIds.no_item_layout).makeInvisible()
                }
                adapter.albums = albums
                // Rebinds every item because the whole list has been replaced.
                adapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<View>(ViewIds.no_item_layout).makeVisible()

            }
        })
        // Opens the album form without arguments.
        requireView().findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener { view ->
            Navigation.findNavController(view)
                .navigate(R.id.action_albumFragment_to_albumFormFragment, null, null)
        }
    }

    companion object {
        /**
         * Needs the fragment's view to exist, because requireView throws otherwise. When offline,
         * it stops the refresh spinner but leaves the loading screen as it was. When online, the
         * result arrives later through the albums observer.
         */
        fun updateLoadingState(albumFragment: AlbumFragment) {
            if (NetworkUtils.isNetworkAvailable(albumFragment.context)) {
                albumFragment.requireView().findViewById<View>(ViewIds.no_internet_layout).makeInvisible()
                albumFragment.requireView().findViewById<View>(ViewIds.loading_screen).makeVisible()
                albumFragment.albumViewModel.loadAlbums()
            } else {
                albumFragment.requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
                albumFragment.requireView().findViewById<View>(ViewIds.no_internet_layout).makeVisible()
            }
        }

    }
}

/*
 * Lists slider photos in a two-column grid and sends taps and the add button to the gallery form
 * screen. The "isSlider" value in the bundle is 1 when a photo is tapped and 2 from the add
 * button. onCreateView assigns the activity-scoped MainViewModel, whose token the lazy
 * PhotoViewModel needs. loadPhotos either shows the offline overlay and stops, or shows the
 * loading screen, asks for slider photos and observes them. The observer hides the overlays, fills
 * the adapter and shows the add button only while there are fewer than five photos.
 * Pull-to-refresh runs loadPhotos again.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.PhotoModel
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.ItemClickListener
import com.norrimex.utils.NetworkUtils
import com.norrimex.helpers.DisplayUtils
import com.norrimex.helpers.GridSpacingItemDecoration
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.miscellaneousScreens.adapters.PhotoAdapter
import com.norrimex.screens.miscellaneousScreens.viewmodels.PhotoViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton

class SliderFragment : Fragment(), ItemClickListener {
    /**
     * Created on first use in loadPhotos, which runs only after onCreateView has assigned
     * viewModel.
     */
    private val photoViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            PhotoViewModel(viewModel.token, false, 0)
        })[PhotoViewModel::class.java]
    }
    private lateinit var viewModel: MainViewModel
    lateinit var adapter: com.norrimex.screens.miscellaneousScreens.adapters.PhotoAdapter
    private var photos: ArrayList<PhotoModel>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.run {
            viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        return inflater.inflate(
            R.layout.fragment_slider,
            container,
            false
        )
    }

    /**
     * The adapter is built with this fragment as its listener, so tapping a photo lands here.
     * bundleOf accepts only values a Bundle can store, so the model must be such a type (for
     * example Parcelable or Serializable) or this call throws IllegalArgumentException.
     */
    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
        val bundle = bundleOf("model" to model, "album" to null, "isSlider" to 1)
        Navigation.findNavController(view!!).navigate(
            R.id.action_sliderFragment_to_galleryFormFragment,
            bundle,
            null
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).run {
            setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = "Slider Photos"
        }
        // Runs before the adapter is assigned below. The observer it registers only receives
        // values once the view lifecycle reaches STARTED, which happens after this method returns.
        loadPhotos()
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
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setOnRefreshListener {
            loadPhotos()
        }
        requireView().findViewById<FloatingActionButton>(ViewIds.addSliderPhoto).setOnClickListener {
            // A null model together with isSlider 2 tells the form screen that this is a new photo
            // rather than a tapped one.
            val bundle = bundleOf("model" to null, "album" to null, "isSlider" to 2)
            Navigation.findNavController(view!!).navigate(
                R.id.action_sliderFragment_to_galleryFormFragment,
                bundle,
                null
            )
        }
        requireView().findViewById<RecyclerView>(ViewIds.photoList).layoutManager = GridLayoutManager(context, 2)
        // The spacing is 4dp converted to pixels for the screen density; the 2 matches the grid's
        // span count so the spacing and the layout agree.
        val itemDecoration = GridSpacingItemDecoration(2, DisplayUtils.dpToPx(context, 4))
        requireView().findViewById<RecyclerView>(ViewIds.photoList).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(ViewIds.photoList).setHasFixedSize(true)
        adapter = com.norrimex.screens.miscellaneousScreens.adapters.PhotoAdapter(this, true)
        requireView().findViewById<RecyclerView>(ViewIds.photoList).adapter = adapter
    }

    private fun loadPhotos() {
        // When offline, the view model is not asked for photos, so whatever the adapter already
        // shows stays on screen behind the no-internet overlay.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            requireView().findViewById<View>(ViewIds.no_internet_layout).makeVisible()
            requireView().findViewById<View>(ViewIds.loading_screen).makeInvisible()
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
            return
        }
        requireView().findViewById<View>(ViewIds.loading_screen).makeVisible()
        photoViewModel.loadSliderPhotos()
        observePhotos()
    }

    private fun observePhotos() {
        photoViewModel.sliderPhotos.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(ViewIds.loading_screen).makeInvisible()
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
            // For null data the loading screen and spinner are already cleared, but the add
            // button, the empty-state overlay and the adapter keep their previous state.
            val photos = it.data ?: return@observe
            // Example: with 4 photos the add button is shown, and with 5 or more it is hidden.
            if (photos.size < 5) requireView().findViewById<FloatingActionButton>(ViewIds.addSliderPhoto)
                .makeVisible()
            else requireView().findViewById<FloatingActionButton>(ViewIds.addSliderPhoto)
                .makeInvisible()
            if (photos.isEmpty()) requireView().findViewById<View>(ViewIds.no_item_layout)
                .makeVisible()
            else requireView().findViewById<View>(ViewIds.no_item_layout).makeInvisible()
            adapter.setPhotos(photos)
            this.photos = photos
        }
    }
}

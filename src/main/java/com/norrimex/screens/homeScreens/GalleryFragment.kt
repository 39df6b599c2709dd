/*
 * Shows one album's photos in a two-column grid, under a header with the album's title,
 * description and cover image. The fragment reads the album and an add-photo flag from its
 * arguments and asks PhotoViewModel to load that album's photos. When photosByDomain emits, it
 * hides the loading and refresh indicators, sets the empty-state layout and hands the list to
 * PhotoAdapter. Pull-to-refresh goes through reloadAlbum, which checks connectivity first. Tapping
 * a photo opens a detail screen with the whole loaded list and the tapped position.
 */
package com.norrimex.screens.homeScreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionInflater
import com.bumptech.glide.Glide
import com.norrimex.MainViewModel
import com.norrimex.api.models.AlbumModel
import com.norrimex.api.models.PhotoModel
import com.norrimex.api.responses.PhotoResponse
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
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

class GalleryFragment : Fragment() ,ItemClickListener {
    private lateinit var mainViewModel: MainViewModel

    lateinit var album: AlbumModel
    /**
     * Holds the list from the last response that had data, so the detail screen can receive every
     * photo and not just the tapped one.
     */
    var photos: ArrayList<PhotoModel>? = null
    public lateinit var adapter: PhotoAdapter
    /**
     * Set from the "addPhoto" argument with a default of false, so the button stays hidden when
     * the argument is absent.
     */
    private var addPhotoEnabled=false

   /**
    * Created on first use and scoped to this fragment, so later calls return the same instance and
    * its observed data.
    */
   private val galleryViewModel:PhotoViewModel by lazy {
       val photoViewModel = ViewModelProvider(this, ViewModelFactory { PhotoViewModel() })
           .get(PhotoViewModel::class.java)
       photoViewModel
   }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }
    companion object {
        /**
         * Needs a created view and an initialized album, or requireView or the lateinit access
         * throws. Offline, no response will arrive to stop the spinner, so it is stopped here and
         * the no-internet layout is shown. Online, the spinner is left running until the observer
         * clears it.
         */
        fun reloadAlbum(f: GalleryFragment) {
            if (NetworkUtils.isNetworkAvailable(f.context)) {
                val loadingScreen = f.requireView().findViewById<View>(R.id.loading_screen)
                loadingScreen.makeVisible()
                f.requireView().findViewById<View>(R.id.no_internet_layout).makeInvisible()
                f.galleryViewModel.loadAlbumPhotos(f.album.id)
            } else {
                val swipeRefresh =
                    f.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                swipeRefresh.isRefreshing = false
                val noInternetLayout = f.requireView().findViewById<View>(R.id.no_internet_layout)
                noInternetLayout.makeVisible()
            }
        }

        fun getMainViewModel(f: GalleryFragment): MainViewModel {
            return f.mainViewModel
        }
    }

    /**
     * The cast throws if the adapter passes anything other than a PhotoModel. The navigator extras
     * are forwarded so the shared-element transition can run.
     */
    override fun onItemClick(position: Int, model: Any, navigatorExtras: FragmentNavigator.Extras?) {
        val bundle= bundleOf(
            "photo" to model as PhotoModel,
            "data" to photos,
            "position" to position
        )
        NavHostFragment.findNavController(this).navigate(R.id.action_galleryFragment_to_photoDetailFragment,bundle,null,navigatorExtras)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Applied when this screen is entered through a shared element, animating that element
        // into its new position.
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        // sharedViewModel
        mainViewModel = activity?.run {
            // Scoped to the activity, so it is the same instance other fragments of that activity
            // get. The observer below reads its user.
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        //retrieving bundle
        this.arguments?.let {
            // Throws if the "album" argument is missing. If the arguments bundle itself is null,
            // album stays uninitialized and the later read of album.title throws.
            album = (it.getParcelable("album") as AlbumModel?)!!
            addPhotoEnabled=it.getBoolean("addPhoto",false)

            // loading photos for the Album

            requireView().findViewById<View>(R.id.loading_screen).makeVisible()
            galleryViewModel.loadAlbumPhotos(album.id)

        }
        if(addPhotoEnabled){
            requireView().findViewById<FloatingActionButton>(R.id.fab).makeVisible()
        }else{
            requireView().findViewById<FloatingActionButton>(R.id.fab).makeInvisible()
        }
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.title = ""

        val red = ContextCompat.getColor(context!!, R.color.red_500)
        val green = ContextCompat.getColor(context!!, R.color.green_500)
        val blue = ContextCompat.getColor(context!!, R.color.blue_500)
        val yellow = ContextCompat.getColor(context!!, R.color.yellow_500)

        val swipeRefresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh.setColorSchemeColors(red, green, blue, yellow)
        swipeRefresh.setOnRefreshListener { reloadAlbum(this) }
        val mAppBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
        val params = mAppBarLayout.layoutParams
        val screenWidth = DisplayUtils.getScreenWidth(context!!)
        // The header height is about 0.71 of the screen width. For example, a 1080 px wide screen
        // gives a header of roughly 768 px.
        params.height = (screenWidth * 0.7111111111111111).toInt()
        mAppBarLayout.requestLayout()
        val galleryName = requireView().findViewById<TextView>(R.id.galleryName)
        galleryName.text = album.title
        val descriptionGallery = requireView().findViewById<TextView>(R.id.descriptionGallery)
        descriptionGallery.text = album.description

        Glide.with(this).load(album.image).into(requireView().findViewById<AppCompatImageView>(R.id.albumImageBG))
        // setting up adapter
        val photoList = requireView().findViewById<RecyclerView>(R.id.photoList)
        // The column count must match the span count passed to the spacing decoration on the next
        // lines, or the gaps are computed for the wrong grid.
        photoList.layoutManager= GridLayoutManager(requireContext(), 2)
        val spacing = DisplayUtils.dpToPx(context, 4)
        photoList.addItemDecoration(GridSpacingItemDecoration(2, spacing))
        photoList.setHasFixedSize(true)

        // The adapter starts empty and is only filled by the observer below.
        adapter = PhotoAdapter(this,false)
        photoList.adapter=adapter



        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { view: View ->
            val bundle = bundleOf("photos" to null, "album" to album, "isSlider" to 0)
            Navigation.findNavController(view).navigate(
                R.id.action_galleryFragment_to_galleryFormFragment, bundle, null
            )
        }

        //onResponse

        galleryViewModel.photosByDomain.observe(viewLifecycleOwner, (androidx.lifecycle.Observer { response->
            response as PhotoResponse
            // This runs for both the first load and every refresh, so it is the one place that
            // stops the spinner after a request.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            requireView().findViewById<View>(R.id.loading_screen).makeInvisible()
            // An empty list shows the no-item layout and is still passed to the adapter, which
            // clears photos from an earlier load.
            if ((response.data != null)) {
                if (response.data!!.isEmpty()) {
                    requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
                } else {
                    requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
                }
                adapter.setPhotos(response.data!!)
                photos=response.data
            } else {
                // When data is null, the no-item layout is shown only if the shared view model has
                // a user. Otherwise the grid keeps whatever it showed before.
                if (getMainViewModel(this).user != null) {
                    requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
                }
            }
        }))

    }
}

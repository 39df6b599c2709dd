/*
 * Shows a list of photos full screen in a swipeable pager, starting at a chosen index, with a
 * download action and a toolbar title that follows the page. onCreateView reads the start index
 * and the list from the arguments. onActivityCreated then sets up the toolbar, attaches a
 * FullImageAdapter over the list, jumps to the start index and registers PageChangeListener. The
 * listener keeps currentPosition and the title in step with the pager, and the download action
 * uses currentPosition to choose which photo goes to ImageDownloadTask.
 */
package com.norrimex.screens.miscellaneousScreens

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.transition.TransitionInflater
import androidx.viewpager.widget.ViewPager
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.PhotoModel
import com.norrimex.components.EacademyViewPager
import com.norrimex.utils.NetworkUtils
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.homeScreens.ImageDownloadTask
import com.norrimex.screens.miscellaneousScreens.adapters.FullImageAdapter

class PhotoDetailFragment : Fragment() {

    var photos: ArrayList<PhotoModel> = ArrayList()
    lateinit var viewPagerAdapter: FullImageAdapter
    /**
     * Index of the page the download acts on. After its initial 0, only PageChangeListener changes
     * it.
     */
    var currentPosition = 0
    /**
     * Start index from the arguments, also used for the first toolbar title.
     */
    private var position = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Keys are read in the order position, photo, data. A missing "photo" throws before photos
        // is set and the empty catch drops the error, so photos stays an empty list while position
        // keeps its value.
        try {
            arguments?.let {
                position = it.getInt("position")
                photo = it.getParcelable<Parcelable>("photo")!!
                photos = it.getParcelableArrayList("data")!!
            }
        } catch (e: Exception) {
        }
        return inflater.inflate(R.layout.fragment_photo_detail, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.image_download, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.downloadImage -> {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    println("${"Current Item"} ${currentPosition}")
                    context!!.applicationContext.let {
                        ImageDownloadTask(
                            it,
                            requireView().findViewById(ViewIds.detailsProgressBar),
                            requireView().findViewById(ViewIds.detailDownloading)
                        ).execute(photos[currentPosition].image, photos[currentPosition].title)
                    }
                } else
                    Toast.makeText(context?.applicationContext, "No internet", Toast.LENGTH_SHORT)
                        .show()

            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)

        (activity as AppCompatActivity).let {
            it.setSupportActionBar(requireView().findViewById(ViewIds.toolbar))
            it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.supportActionBar?.title = photos[position].title
        }
        viewPagerAdapter =
            FullImageAdapter(context, photos)
        requireView().findViewById<EacademyViewPager>(ViewIds.photoViewPager).adapter =
            viewPagerAdapter
        // Animated jump to the start page. The adapter is set just before, so the pager has pages
        // to move to.
        requireView().findViewById<EacademyViewPager>(ViewIds.photoViewPager)
            .setCurrentItem(position, true)
        requireView().findViewById<EacademyViewPager>(ViewIds.photoViewPager)
            .setOnPageChangeListener(PageChangeListener())
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // While dragging between pages 3 and 4 the scrolled position is 3, so currentPosition
            // follows the leftmost visible page until onPageSelected settles it.
            currentPosition = position
        }

        override fun onPageSelected(position: Int) {
            currentPosition = position
            (activity as AppCompatActivity).let {
                // The toolbar is set as the action bar again before its title changes to the
                // selected photo's.
                it.setSupportActionBar(requireView().findViewById(ViewIds.toolbar))
                it.supportActionBar?.title = photos[position].title
                it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    lateinit var photo: Any


}

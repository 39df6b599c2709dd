/*
 * Builds the start screen: a slider pager, a notice pager, a three-column photo grid, the quote of
 * the day and a login button. Each list is fed by a LiveData observer that hands non-null data to
 * its adapter. The quote comes from the activity-wide MainViewModel, and the notices and photos
 * come from view models owned by this fragment. The fragment is itself the click listener of the
 * notice and photo adapters and turns their taps into navigation, passing along the last photo
 * list it received.
 */
package com.norrimex.screens.homeScreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.norrimex.MainViewModel
import com.norrimex.api.models.NoticeModel
import com.norrimex.api.models.PhotoModel
import com.norrimex.api.models.SliderModel
import com.norrimex.listeners.ItemClickListener
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.homeScreens.carousel.NoticeCarouselAdapter
import com.norrimex.screens.homeScreens.carousel.PhotoListAdapter
import com.norrimex.screens.homeScreens.carousel.SliderCarouselAdapter
import com.norrimex.screens.miscellaneousScreens.viewmodels.NoticeViewModel
import com.norrimex.screens.miscellaneousScreens.viewmodels.PhotoViewModel
import com.norrimex.viewmodel.ViewModelFactory
import kotlinx.android.synthetic.main.fragment_home.*

/**
 * The start screen: slider photos, the quote of the day, the school's notices and photos, and the
 * way to login.
 */
class HomeFragment : Fragment(), ItemClickListener {

    // Created on first use in onViewCreated through a factory lambda and scoped to this fragment,
    // so it outlives a re-created view.
    private val noticeViewModel: NoticeViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory { NoticeViewModel("", true, 0) }).get(NoticeViewModel::class.java)
    }
    private val photoViewModel: PhotoViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory { PhotoViewModel(null, true, 0) }).get(PhotoViewModel::class.java)
    }
    // The latest grid photos, kept so that a tap can send the whole list with the tapped index. It
    // stays empty until the first photo reply arrives.
    private var photos = arrayListOf<PhotoModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sliderAdapter = SliderCarouselAdapter(requireContext())
        sliderPager.adapter = sliderAdapter
        val noticeAdapter = NoticeCarouselAdapter(this)
        noticePager.adapter = noticeAdapter
        val photoAdapter = PhotoListAdapter(this)
        photoList.layoutManager = GridLayoutManager(requireContext(), 3)
        photoList.adapter = photoAdapter

        // Scoped to the activity, so the quote stored on it is seen by any other fragment that
        // gets MainViewModel from the same activity.
        val mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        mainViewModel.quoteLiveData.observe(viewLifecycleOwner, Observer { response ->
            response?.data?.let {
                mainViewModel.quote = it
                quoteText.text = it.description
                quoteAuthor.text = it.author
            }
        })
        // Observers are tied to viewLifecycleOwner, so they stop with the view and a re-created
        // view does not gain a second set. A null response or null data leaves the adapter as it
        // was.
        noticeViewModel.notices.observe(viewLifecycleOwner, Observer { response ->
            response?.data?.let { noticeAdapter.setNotices(it) }
        })
        photoViewModel.photosByDomain.observe(viewLifecycleOwner, Observer { response ->
            response?.data?.let {
                photos = it
                photoAdapter.setData(it)
            }
        })
        // Each slider photo is copied into a SliderModel, with 0 as the first argument and the
        // photo's own fields after it.
        photoViewModel.sliderPhotos.observe(viewLifecycleOwner, Observer { response ->
            response?.data?.let { slides ->
                sliderAdapter.setSlides(ArrayList(slides.map { SliderModel(0, it.id, it.title, it.description, it.image, it.status) }))
            }
        })
        // Only the slider photos are requested here. The observers above are already attached, so
        // the reply is not missed.
        photoViewModel.loadSliderPhotos()

        buttonLogin.setOnClickListener { findNavController().navigate(R.id.action_homeFragment_to_loginFragment) }
    }

    // A notice tap opens the notice list whichever notice was tapped. A photo tap sends the photo,
    // the kept list and its position, so the third grid cell sends position 2. Any other model
    // type does nothing.
    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
        when (model) {
            is NoticeModel -> findNavController().navigate(R.id.noticeFragment)
            is PhotoModel -> findNavController().navigate(
                R.id.action_homeFragment_to_photoDetailFragment,
                bundleOf("photo" to model, "data" to photos, "position" to position)
            )
        }
    }
}

/*
 * Shows image slides with titles in a ViewPager. setSlides supplies the list. For each page,
 * instantiateItem inflates a layout, sets the title, posts an image load to the main thread and
 * returns the root view as the page key. isViewFromObject and destroyItem cast that key to
 * ConstraintLayout, so the layout's root must be one.
 */
package com.norrimex.screens.homeScreens.carousel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.norrimex.api.models.SliderModel
import com.norrimex.components.glide.GlideImageLoader
import com.norrimex.northpointschooledu.R

class SliderCarouselAdapter(private val context: Context) : PagerAdapter() {


    private var slides = arrayListOf<SliderModel>()
    lateinit var inflater: LayoutInflater


    override fun getCount(): Int {
        return slides.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object` as ConstraintLayout
    }

    fun setSlides(slides: ArrayList<SliderModel>) {
        this.slides = slides
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Uses the context given to the constructor, not the container's.
        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView: View = inflater.inflate(R.layout.carousel_photo_item, container, false)
        val sliderImage = mView.findViewById<AppCompatImageView>(R.id.sliderImage)
        val progressBar = mView.findViewById<ProgressBar>(R.id.progressBar)
        val sliderTitle = mView.findViewById<TextView>(R.id.sliderTitle)
        sliderTitle.text = slides[position].title
        // Centre-cropped at high priority, with the placeholder drawable shown both while loading
        // and when the load fails.
        val options = RequestOptions().centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
            .priority(Priority.HIGH)
        // Posting makes the loader call run after instantiateItem has returned, and slides is read
        // at that later moment.
        Handler(Looper.getMainLooper()).post { GlideImageLoader(sliderImage,progressBar).load(slides[position].image,options)}
        container.addView(mView)
        return mView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ConstraintLayout)
    }
}

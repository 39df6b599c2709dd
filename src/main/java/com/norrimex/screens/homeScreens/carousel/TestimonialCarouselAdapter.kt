/*
 * Shows testimonials as swipeable cards in a ViewPager. setTestimonials supplies the list,
 * instantiateItem builds one page per entry with quote, name and title, and destroyItem removes it
 * again. Unlike the notice carousel, a tap sends no shared elements.
 */
package com.norrimex.screens.homeScreens.carousel

import android.content.Context
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.viewpager.widget.PagerAdapter
import com.norrimex.api.models.TestimonialModel
import com.norrimex.listeners.ItemClickListener
import com.norrimex.northpointschooledu.R
import com.google.android.material.card.MaterialCardView

/**
 * Same page pattern as the notice carousel, but every description goes through HtmlCompat.fromHtml.
 */
class TestimonialCarouselAdapter(val clickListener : ItemClickListener) : PagerAdapter() {

    /**
     * Holds the caller's list itself; getCount and every page read from it.
     */
    private var testimonials = arrayListOf<TestimonialModel>()
    /**
     * Reassigned on each instantiateItem, so reading it before the first page is built throws.
     */
    lateinit var inflater: LayoutInflater


    override fun getCount(): Int {
        return testimonials.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page key is the card returned by instantiateItem, so the inflated layout's root must
        // be a MaterialCardView or this cast fails.
        return view == `object` as MaterialCardView
    }

    fun setTestimonials(testimonials: ArrayList<TestimonialModel>) {
        this.testimonials = testimonials
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        inflater =
            container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.carousel_testimonial_item, container, false)
        val description = view.findViewById<TextView>(R.id.userQuote)
        val name = view.findViewById<TextView>(R.id.userName)
        val tPosition: TextView = view.findViewById(R.id.testimonialPosition)
        // Passes the page index, the entry from the list as it is at tap time, and empty navigator
        // extras to the listener.
        view.setOnClickListener { clickListener.onItemClick(
                position,
                testimonials[position],
                FragmentNavigatorExtras()
            ) }
        val testimonial = testimonials[position]
        // Long descriptions are cut to 150 characters before HTML rendering
        if (testimonial.description.length > 150) {
            val mDescription: Spanned =
                HtmlCompat.fromHtml(testimonial.description.substring(0, 150) + "...", HtmlCompat.FROM_HTML_MODE_LEGACY)
            description.text = mDescription
        } else {
            val mDescription: Spanned =
                HtmlCompat.fromHtml(testimonial.description, HtmlCompat.FROM_HTML_MODE_LEGACY)
            description.text = mDescription
        }
        name.text = testimonial.name
        // The testimonial's title goes into the view named for position.
        tPosition.text = testimonial.title
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as MaterialCardView)
    }
}

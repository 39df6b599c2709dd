/*
 * Shows a list of photos as full-size pages in a ViewPager. instantiateItem inflates a page, loads
 * the photo's image into it with Glide and attaches it to the pager. The page view itself is
 * returned as the page key, so isViewFromObject and destroyItem work directly on that view.
 */
package com.norrimex.screens.miscellaneousScreens.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.PhotoModel
import com.norrimex.northpointschooledu.R

class FullImageAdapter(private var context: Context?, private val data: ArrayList<PhotoModel>) : PagerAdapter() {

    /**
     * Fetched again from the context on every instantiateItem call, so it stays null until the
     * first page is built.
     */
    private var layoutInflater: LayoutInflater? = null

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun getCount(): Int = data.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the page is attached only by the addView call below.
        val viewLayout = layoutInflater!!.inflate(R.layout.full_image, null)
        val imgDisplay: ImageView = viewLayout.findViewById(ViewIds.fullImage)
        Glide.with(context!!).load(data[position].image).apply(PhotoOptions()).centerInside().into(imgDisplay)

        (container as ViewPager).addView(viewLayout, 0)

        return viewLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Because instantiateItem returns the view itself, a page matches its key only when both
        // are the same object.
        return view == `object`
    }
}

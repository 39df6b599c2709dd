/*
 * Shows notices as swipeable cards in a ViewPager. setNotices supplies the list. instantiateItem
 * inflates one card per page, fills it, adds it to the container and returns the card as the page
 * key. isViewFromObject and destroyItem cast that key back to MaterialCardView, so the inflated
 * layout's root must be that type.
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
import com.norrimex.api.models.NoticeModel
import com.norrimex.listeners.ItemClickListener
import com.norrimex.northpointschooledu.R
import com.google.android.material.card.MaterialCardView

class NoticeCarouselAdapter(val clickListener: ItemClickListener) : PagerAdapter() {

    lateinit var inflater: LayoutInflater
    /**
     * setNotices keeps the list reference it is given rather than a copy, so later changes to that
     * list show up in getCount and in the click handler.
     */
    private var notices = arrayListOf<NoticeModel>()
    fun setNotices(notices: ArrayList<NoticeModel>) {
        this.notices = notices
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return notices.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object` as MaterialCardView
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        inflater =
            container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.carousel_notice_item, container, false)
        val description = view.findViewById<TextView>(R.id.noticeDescription)
        val title = view.findViewById<TextView>(R.id.noticeTitle)
        val date = view.findViewById<TextView>(R.id.noticeDate)

        view.setOnClickListener {
            // Pairs the title view with the tapped card's transition name, so the destination
            // screen can animate the title as a shared element.
            val extras = FragmentNavigatorExtras(title to it.transitionName)
            clickListener.onItemClick(
                position,
                notices[position],
                extras
            )
        }

        val notice = notices[position]
        // Long descriptions are cut to 150 characters and rendered as HTML
        if (notice.description.length > 150) {
            val mDescription: Spanned =
                HtmlCompat.fromHtml(notice.description.substring(0, 150) + "...", HtmlCompat.FROM_HTML_MODE_LEGACY)
            description.text = mDescription
        } else {
            description.text = HtmlCompat.fromHtml(notice.description, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        date.text = notice.start_date
        title.text = notice.title
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as MaterialCardView)
    }
}

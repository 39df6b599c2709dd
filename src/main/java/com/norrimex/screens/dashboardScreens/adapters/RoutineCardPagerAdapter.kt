/*
 * Fills a ViewPager with one routine card per RoutineModel in data. Each card shows the period,
 * subject, start and end times, and grade with section. A tap forwards the position and model to
 * clickListener. instantiateItem returns the inflated card itself as the page key, which
 * isViewFromObject and destroyItem then cast back to MaterialCardView.
 */
package com.norrimex.screens.dashboardScreens.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.viewpager.widget.PagerAdapter
import com.norrimex.api.models.RoutineModel
import com.norrimex.listeners.ItemClickListener
import com.norrimex.northpointschooledu.R
import com.google.android.material.card.MaterialCardView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RoutineCardPagerAdapter(val clickListener: ItemClickListener) : PagerAdapter() {
    /**
     * Replaced by the caller. getCount reads its size, and clicks index into it at tap time.
     */
    var data = ArrayList<RoutineModel>()
    lateinit var layoutInflater : LayoutInflater

    /**
     * The cast requires the layout's root to be a MaterialCardView, since that root is the object
     * returned for each page.
     */
    override fun isViewFromObject(view: View, obj: Any) = (view == obj as MaterialCardView)

    override fun getCount() = data.size

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The page's view is removed directly, because the key object is the view.
        container.removeView(obj as MaterialCardView)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The inflater is fetched again for every page from the container's context.
        this.layoutInflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val myView = this.layoutInflater.inflate(R.layout.row_routine_list_item, container, false)

        myView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is captured when the page is built, but data is read when tapped.
                // Empty navigator extras are passed.
                clickListener.onItemClick(position, data[position], FragmentNavigatorExtras())
            }
        })

        // Times are parsed as 24-hour "HH:mm" and shown with an am/pm marker. For example, "13:00"
        // is shown as 01:00 followed by the PM marker. Any parse failure, including a null time,
        // falls back to the raw strings.
        var time = arrayOf<String?>(null, null)
        try {
            val dateFormat = SimpleDateFormat("HH:mm", Locale("NP"))
            val startDate: Date = dateFormat.parse(data[position].start_time)
            val dateFormatter = SimpleDateFormat("hh:mm aa", Locale("NP"))
            time[0] = dateFormatter.format(startDate)

            val endDate: Date = dateFormat.parse(data[position].end_time)
            time[1] = dateFormatter.format(endDate)

        } catch (ex: Exception) {
            time[0] = data[position].start_time
            time[1] = data[position].end_time
        }
        // The period number goes on one line and the word "Period" below it.
        myView.findViewById<TextView>(R.id.period).text = String.format("%s\nPeriod", data[position].period)
        myView.findViewById<TextView>(R.id.subject).text = data[position].subject.name
        myView.findViewById<TextView>(R.id.time).text = String.format("%s - %s", time[0], time[1])
        // Rendered as, for example, "Grade: 5 (A)" from the grade and section names.
        myView.findViewById<TextView>(R.id.name).text = String.format("Grade: %s (%s)", data[position].grade.name, data[position].section.name)

        // PagerAdapter expects the page to be added to the container before its key is returned.
        container.addView(myView)
        return myView
    }

}

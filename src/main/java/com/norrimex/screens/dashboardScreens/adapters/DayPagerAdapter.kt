/*
 * Builds one routine page per day label for a single child, passing the lowercased day to each
 * StudentRoutineListFragment and using the unchanged label as the tab title.
 */
package com.norrimex.screens.dashboardScreens.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.norrimex.api.models.ChildrenModel
import com.norrimex.screens.dashboardScreens.guardianDashboard.StudentRoutineListFragment
import java.util.Locale

class DayPagerAdapter(fm: FragmentManager, private val child: ChildrenModel, private val days: ArrayList<String>):
        FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // The lowercased form goes to the fragment, while getPageTitle keeps the original casing
        // for display.
        val day = days[position].lowercase(Locale.getDefault())
        return StudentRoutineListFragment(day, child)
    }

    override fun getCount(): Int {
        return days.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return days[position]
    }
}

/*
 * Shows a child's weekly routine as seven day pages under tabs. onCreateView gets the
 * activity-scoped MainViewModel and inflates the layout. onActivityCreated then sets up the
 * toolbar, reads the child from the arguments, and wires the DayPagerAdapter, the pager and the
 * tab strip in that order, because the tabs are built from a pager that already has its adapter.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.viewpager.widget.ViewPager
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.ChildrenModel
import com.norrimex.nepalidatepicker.NepaliDateConverter as DateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.adapters.DayPagerAdapter

class StudentRoutineFragment : Fragment() {


    private lateinit var viewModel: MainViewModel
    lateinit var child: ChildrenModel



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The model comes from the host activity's store, so it is shared with that activity's
        // other fragments; with no activity attached this throws.
        viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        val view = inflater.inflate(R.layout.fragment_student_routine, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(view?.findViewById<Toolbar>(ViewIds.toolbar))
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.title = "Routine"

        arguments?.let {

            // The arguments must carry a ChildrenModel under "child": a missing value fails here,
            // and with no arguments at all child stays unset until the adapter line below reads
            // it.
            child = it.getParcelable<ChildrenModel>("child")!!
        }
        // Order matters: index 0 is Sunday, so a day's pager index is its position in this list.
        val days = arrayListOf("Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday")
        // The day pages belong to this screen's child fragment manager, so each visit builds its own.
        val adapter = DayPagerAdapter(childFragmentManager, child, days)




        // The pager gets its adapter first, and the next line then selects today's page: a
        // dayOfWeek of 1 gives index 0, "Sunday", and 7 gives index 6, "Saturday".
        requireView().findViewById<ViewPager>(ViewIds.studentRoutinePager ).apply{
            this.adapter = adapter
        }
        // open on today's day of the week
        requireView().findViewById<ViewPager>(ViewIds.studentRoutinePager ).currentItem = DateConverter().todayNepaliDate.dayOfWeek - 1
        adapter?.notifyDataSetChanged()
        val tabLayout = requireView().findViewById<com.google.android.material.tabs.TabLayout>(ViewIds.studentTabLayout )
        tabLayout.setupWithViewPager(requireView().findViewById(ViewIds.studentRoutinePager))



    }
}

package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.m.ag
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.MainViewModel
import com.norrimex.api.responses.Teacher
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.RoutineAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.TeacherDashboardViewModel as TeacherViewModel
import java.util.Locale

class TeacherRoutineFragment : Fragment() {

    /**
     * Lazy because the factory reads mainViewModel, which is only assigned in onCreateView;
     * touching this earlier throws on the lateinit.
     */
    private val teacherViewModel: TeacherViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory { TeacherViewModel(mainViewModel.role, mainViewModel.token, mainViewModel.batch) }
        ).get(TeacherViewModel::class.java)
    }
    private val routineAdapter = RoutineAdapter()
    private val dateConverter = NepaliDateConverter()
    private lateinit var engDayList: Array<String>
    private lateinit var mainViewModel: MainViewModel
    private var dayIndex: Int = 0

    private fun loadRoutine() {
        // Shown until RoutineObserver receives a response, which hides it again.
        val pbHolder = requireView().findViewById<View>(ViewIds.loading_screen)
        pbHolder.makeVisible()
        teacherViewModel.loadRoutines(engDayList[dayIndex].lowercase(Locale.getDefault()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Shared with the host activity, so role, token and batch come from its MainViewModel. A
        // detached fragment fails here.
        mainViewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_teacher_routine, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        a(ag.a(context).a())
        with(activity as AppCompatActivity) {
            setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true) //show back button
            supportActionBar?.title = requireActivity().resources.getString(R.string.routines) //set title for toolbar
        }
        // dayOfWeek is 1-based and list positions are 0-based, so dayOfWeek 1 maps to index 0.
        // engDayList must follow the same order as dayList.
        dayIndex = dateConverter.todayNepaliDate.dayOfWeek - 1
        // Must be set before the spinner listener runs, since loadRoutine indexes into it.
        engDayList = requireActivity().resources.getStringArray(R.array.engDayList)
        val spinner = requireView().findViewById<Spinner>(ViewIds.daySpinner)
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.dayList,
            R.layout.spinner_list_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        // There is no direct loadRoutine call here. The first load comes from the listener's
        // onItemSelected callback for this initial selection.
        spinner.setSelection(dateConverter.todayNepaliDate.dayOfWeek - 1)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Kept so that pull-to-refresh reloads the currently selected day.
                dayIndex = position
                loadRoutine()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        with(requireView().findViewById<RecyclerView>(ViewIds.routineList)) {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            adapter = routineAdapter
        }
        // Bound to the view lifecycle so onChanged never runs after onDestroyView, where
        // requireView would throw.
        teacherViewModel.routines.observe(viewLifecycleOwner, RoutineObserver())
        val clr1 = ContextCompat.getColor(requireContext(), R.color.red_500)
        val clr2 = ContextCompat.getColor(requireContext(), R.color.green_500)
        val clr3 = ContextCompat.getColor(requireContext(), R.color.blue_500)
        val clr4 = ContextCompat.getColor(requireContext(), R.color.yellow_500)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).apply {
            setColorSchemeColors(clr1, clr2, clr3, clr4)
            setOnRefreshListener {
                loadRoutine()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class RoutineObserver : Observer<Teacher.RoutineResponse> {
        override fun onChanged(t: Teacher.RoutineResponse) {
            val pbHolder = requireView().findViewById<View>(ViewIds.loading_screen)
            pbHolder.makeInvisible()
            // Ends the pull-to-refresh indicator whether the load came from a swipe or from the
            // spinner.
            if (requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
            }
            val data = t.data
            // Null data means the request failed. The list is cleared, the empty layout is shown,
            // and the response message is toasted.
            if (data != null) {
                routineAdapter.setData(data)
                val emptyContainer =
                    requireView().findViewById<View>(ViewIds.no_item_layout)
                // A successful but empty day still shows the empty layout.
                if (data.size > 0) {
                    emptyContainer.makeInvisible()
                } else {
                    emptyContainer.makeVisible()
                }
            } else {
                val emptyContainer =
                    requireView().findViewById<View>(ViewIds.no_item_layout)
                routineAdapter.setData(ArrayList())
                emptyContainer.makeVisible()
                Toast.makeText(context, t.message, Toast.LENGTH_LONG).show()
            }
        }

    }
}

/*
 * Fills one child's routine page. The constructor packs the child and exam into the arguments,
 * onCreateView fetches the activity's MainViewModel, and onActivityCreated wires the list, shows
 * the loading screen, observes the routine reply and asks for it. The fragment-scoped
 * ExamViewModel is built on first use from the MainViewModel's role, token and batch, so it must
 * not be touched before onCreateView has set viewModel. Each reply hides the loading screen and
 * shows the empty placeholder while the list has no rows.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.MainViewModel
import com.norrimex.api.models.ChildrenModel
import com.norrimex.api.models.ExamModel
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.ExamRoutineAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.ExamViewModel
import com.norrimex.viewmodel.ViewModelFactory

/**
 * One child's page of the exam routine pager: the subjects of the exam for the child's grade,
 * with their dates and times.
 */
class GuardianExamRoutineFragment() : Fragment() {
    constructor(child: ChildrenModel, exam: ExamModel.Exam) : this() {
        arguments = bundleOf("child" to child, "exam" to exam)
    }

    // Read from the arguments, which the system hands back when it re-creates this page.
    private val child by lazy { requireArguments().getParcelable<ChildrenModel>("child")!! }
    private val exam by lazy { requireArguments().getParcelable<ExamModel.Exam>("exam")!! }
    private lateinit var viewModel: MainViewModel
    /**
     * The factory runs only when this fragment holds no ExamViewModel yet, so an instance that is
     * kept also keeps the role, token and batch it was built with.
     */
    private val examViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory { ExamViewModel(viewModel.role, viewModel.token, viewModel.batch) })
            .get(ExamViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_child_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val adapter = ExamRoutineAdapter()
        requireView().findViewById<RecyclerView>(R.id.childList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.childList).adapter = adapter
        requireView().findViewById<View>(R.id.loading_screen).makeVisible()
        examViewModel.routines.observe(viewLifecycleOwner) { response ->
            requireView().findViewById<View>(R.id.loading_screen).makeInvisible()
            // A reply without data keeps the rows already shown and toasts its message instead.
            response.data?.let { adapter.setRoutines(it) }
                ?: Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
            if (adapter.itemCount == 0) requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
            else requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
        }
        // Nothing is requested for a child without an academic record; with one, grade_id and
        // enroll_id must be non-null or !! throws.
        child.academic?.let { examViewModel.loadRoutines(it.grade_id!!, exam.id, it.enroll_id!!) }
    }
}

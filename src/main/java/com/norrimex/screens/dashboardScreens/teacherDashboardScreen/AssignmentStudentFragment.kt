/*
 * Shows one assignment's description, dates and attached documents, and fetches the students for
 * that assignment so they can be opened in a bottom sheet. The activity-scoped MainViewModel is
 * fetched in onCreateView and must exist before teacherViewModel is first used, because its role,
 * token and batch build that view model. onActivityCreated reads the assignment argument, sets up
 * the toolbar and calls loadAssignmentDetail; swipe-to-refresh calls it again. The student list
 * arrives only through the assignmentDetail observer, which also clears the loading and refresh
 * indicators.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionInflater
import com.norrimex.MainViewModel
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.AssignmentModel
import com.norrimex.api.models.TeacherModels
import com.norrimex.api.responses.Teacher
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.listeners.ItemClickListener
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.guardianDashboard.DocumentAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.TeacherDashboardViewModel as TeacherViewModel
import com.google.android.material.button.MaterialButton

class AssignmentStudentFragment : Fragment(), ItemClickListener {

    private lateinit var viewModel: MainViewModel
    lateinit var assignmentModel: AssignmentModel
    /**
     * Built lazily and scoped to this fragment; it reads viewModel, so the first access must come
     * after onCreateView has assigned it.
     */
    private val teacherViewModel: TeacherViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            TeacherViewModel(viewModel.role, viewModel.token, viewModel.batch)
        }).get(TeacherViewModel::class.java)
    }
    /**
     * Assigned only when a response carries non-null data; until then the bottom sheet button does
     * nothing.
     */
    lateinit var studentLists: ArrayList<TeacherModels.AssignmentStudent>


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflation fails with an exception if the fragment has no activity, so viewModel is
        // always set once a view exists.
        activity?.let {
            viewModel = ViewModelProvider(it).get(MainViewModel::class.java)
            return inflater.inflate(R.layout.fragment_assignment_student, container, false)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        arguments?.let {
            // The "assignment" parcelable is required: if it is missing the cast throws, and
            // without arguments assignmentModel stays unset and the next line throws.
            assignmentModel = it.getParcelable<AssignmentModel>("assignment") as AssignmentModel
        }

        // With null documents neither view is hidden; an empty list hides the download view and a
        // non-empty list hides the "no document" view.
        assignmentModel.documents?.let {
            if (it.size == 0) {
                requireView().findViewById<View>(ViewIds.downloadDocument).makeInvisible()
            } else {
                requireView().findViewById<View>(ViewIds.noDocument).makeInvisible()
            }
        }

        val toolbar: androidx.appcompat.widget.Toolbar =
            requireView().findViewById(ViewIds.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.title = assignmentModel.title

        // Must run after assignmentModel is read, since the request uses its id and the views show
        // its fields.
        loadAssignmentDetail()
        /** Color Scheme*/
        val red: Int = ContextCompat.getColor(context!!, R.color.red_500)
        val green: Int = ContextCompat.getColor(context!!, R.color.green_500)
        val blue: Int = ContextCompat.getColor(context!!, R.color.blue_500)
        val yellow: Int = ContextCompat.getColor(context!!, R.color.yellow_500)

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setColorSchemeColors(
            red,
            green,
            blue,
            yellow
        )
        /** SwipeRefresh Listener */
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Reloading does not add a second observer, because populateViews registers
                    // only when none exists.
                    loadAssignmentDetail()
                }
            })
    }

    private fun loadAssignmentDetail() {
        // Only starts the request; the fields filled in next come from the passed assignmentModel,
        // not from the response.
        teacherViewModel.loadAssignmentDetail(assignmentModel.id)
        populateViews()
    }

    private fun populateViews() {

        // The description is treated as HTML and wrapped in a div before parsing in legacy mode.
        val html = "<div style='text-align: justify'>" + assignmentModel.description + "</div>"

        requireView().findViewById<TextView>(ViewIds.assignmentDescription).text =
            HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        requireView().findViewById<TextView>(ViewIds.assignmentDate).text =
            assignmentModel.assigned_date
        requireView().findViewById<TextView>(ViewIds.submissionDate).text =
            assignmentModel.submission_date

        // A new adapter is made on each load, but it is attached to the list only when there is at
        // least one document.
        val adapter = DocumentAdapter()
        if ((assignmentModel.documents?.size ?: 0) > 0) {
            adapter.setDocuments(assignmentModel.documents!!)
            requireView().findViewById<RecyclerView>(ViewIds.rvDocument).apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                this.adapter = adapter
            }
        }

        // The hasObservers guard keeps refreshes from stacking observers; each response hides the
        // loading screen and stops any refresh spinner.
        if (!teacherViewModel.assignmentDetail.hasObservers()) teacherViewModel.assignmentDetail.observe(viewLifecycleOwner, Observer<Teacher.AssignmentDetailResponse> {
            requireView().findViewById<View>(ViewIds.loading_screen).makeInvisible()
            if (requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing)
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing =
                    false
            // Non-null data toggles the empty layout and stores the list (an empty list is stored
            // too); null data shows the response message as a toast instead.
            it.data?.let { models ->
                if (models.isEmpty()) requireView().findViewById<View>(ViewIds.no_item_layout).makeVisible()
                else requireView().findViewById<View>(ViewIds.no_item_layout).makeInvisible()
                studentLists = models
            } ?: Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
        })

        // The listener is replaced on every load; it opens the sheet only after studentLists has
        // been set once.
        requireView().findViewById<MaterialButton>(ViewIds.bottomSheetButton).setOnClickListener {
            if (::studentLists.isInitialized) {
                // The sheet gets the current list and this fragment's teacher view model, and is
                // shown through the activity's fragment manager.
                BottomSheetAssignmentStudentFragment(studentLists, teacherViewModel).apply {
                    this@AssignmentStudentFragment.activity?.supportFragmentManager?.let {
                        show(
                            it,
                            tag
                        )
                    }
                }
            }
        }
    }

    /**
     * Item clicks are ignored; the method exists only to satisfy ItemClickListener.
     */
    override fun onItemClick(position: Int, model: Any, callback: FragmentNavigator.Extras?) {
    }
}

/*
 * Shows the assignments for one section and subject from a given date. On activity creation it
 * reads the date, section and subject from its arguments and attaches an adapter over the shared
 * assignments list. It then enqueues an assignments request whose AssignmentCallback hands the
 * result to the AssignmentViewModel's LiveData. The observer hides the loading screen and either
 * refills the list and toggles the empty-state layout, or shows the response message.
 * mainViewModel must be set in onCreateView before assignmentViewModel is first read, because the
 * lazy factory reads its token and batch.
 */
package com.norrimex.screens.academicScreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionInflater
import com.norrimex.MainViewModel
import com.norrimex.api.models.AssignmentModel
import com.norrimex.api.responses.AssignmentResponse
import com.norrimex.viewmodel.ViewModelFactory
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.listeners.ItemClickListener
import com.norrimex.screens.academicScreens.adapters.AssignmentAdapter
import com.norrimex.screens.academicScreens.viewmodels.AssignmentCallback
import com.norrimex.screens.academicScreens.viewmodels.AssignmentViewModel
import com.norrimex.northpointschooledu.R
import kotlinx.android.synthetic.main.fragment_assignment_subject.*

class AssignmentSubjectFragment : Fragment(), ItemClickListener {
    private lateinit var mainViewModel: MainViewModel

    // Built lazily on first use so it can read mainViewModel, which is assigned only in
    // onCreateView; batch must be non-null by then or the !! throws.
    private val assignmentViewModel: AssignmentViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            AssignmentViewModel(
                mainViewModel.token,
                mainViewModel.batch!!
            )
        }).get(
            AssignmentViewModel::class.java
        )
    }

    companion object

    // The adapter is given this list by reference, and the observer changes it in place before
    // notifying, so it must not be reassigned.
    private var assignments: ArrayList<AssignmentModel> = arrayListOf()


    private var adapter: AssignmentAdapter? = null


    private var sectionId: Long = 0
    private var subjectId: Long = 0
    private var totalCount: Int = 0
    private var fromDate = ""
    // Stays 1 in this class, so every response clears the list before adding and replaces the
    // previous contents.
    private var page = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws when there is no host activity, because MainViewModel is shared through the
        // activity's scope.
        activity?.let {
            mainViewModel = ViewModelProvider(it).get(MainViewModel::class.java)
            return inflater.inflate(R.layout.fragment_assignment_subject, container, false)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)


        arguments?.let {
            // A missing ARG_DATE throws here, while missing section or subject ids fall back to 0.
            fromDate = it.getString("ARG_DATE")!!
            sectionId = it.getLong("ARG_SECTION")
            subjectId = it.getLong("ARG_SUBJECT_ID")
        }
        recyclerViewAssignment.layoutManager = LinearLayoutManager(context!!)
        adapter = AssignmentAdapter(assignments, this, context!!)
        recyclerViewAssignment.adapter = adapter


        val role = mainViewModel.role?.slug
        // A fresh LiveData is installed before the request is enqueued, so the callback posts into
        // the same instance that the observer below attaches to.
        assignmentViewModel.assignments = MutableLiveData()
        assignmentViewModel.api.assignments(
            role,
            sectionId,
            fromDate,
            subjectId
        ).enqueue(AssignmentCallback(assignmentViewModel))
        (assignmentViewModel.assignments as MutableLiveData<AssignmentResponse>).observe(this, Observer { response ->

            loading_screen.makeInvisible()
            // A null data field is treated as a failed load, and the else branch shows the
            // server's message.
            val data = response.data
            if (data != null) {
                // Falls back to 0 when meta or total is absent.
                totalCount = response.meta?.total ?: 0
                // The first page replaces whatever was loaded before
                if (page == 1) {
                    assignments.clear()
                }
                data.forEach {
                    assignments.add(it)
                }
                adapter?.notifyDataSetChanged()


                // For example, an empty first page clears the list, leaving size 0, so the empty
                // layout is shown.
                if (assignments.size == 0) {
                    no_item_layout.makeVisible()
                } else {
                    no_item_layout.makeInvisible()
                }
            } else {

                loading_screen.makeInvisible()
                no_item_layout.makeVisible()
                Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}

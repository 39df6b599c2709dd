/*
 * Lets a teacher grade submissions from a bottom sheet, with rows from the list given to the
 * constructor. A status choice on a row arrives in onAction, which queues the row and status and
 * sends the grading through the given TeacherViewModel. Its assignmentUpdate reply is observed for
 * the view's life. Each reply takes the oldest queued entry, stores the status only on code 200,
 * rebinds that row and toasts the message, so replies are paired with entries purely by order.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.TeacherModels
import com.norrimex.listeners.ItemClickListener
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.AssignmentStudentAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.TeacherDashboardViewModel as TeacherViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

/**
 * The submissions of one assignment in a bottom sheet; choosing a row's status grades that
 * submission on the server.
 */
class BottomSheetAssignmentStudentFragment(
    private val students: ArrayList<TeacherModels.AssignmentStudent>,
    private val teacherViewModel: TeacherViewModel
) : BottomSheetDialogFragment(), ItemClickListener, AssignmentStudentAdapter.AssignmentItemListener {

    /**
     * This fragment serves as both the tap listener and the status listener of the adapter.
     */
    private val adapter = AssignmentStudentAdapter(this, this)
    // Position and status of each grading awaiting its reply, in the order sent; the shared reply
    // LiveData replays the last reply to a new observer, which finds none pending.
    private val pending = ArrayDeque<Pair<Int, Int>>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_assignment_student, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.studentList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BottomSheetAssignmentStudentFragment.adapter
        }
        adapter.setAssignments(students)
        teacherViewModel.assignmentUpdate.observe(viewLifecycleOwner, Observer { response ->
            val (position, status) = pending.removeFirstOrNull() ?: return@Observer
            if (response?.code == 200) students[position].status = status
            // Rebinding shows the stored status again when the grading failed.
            adapter.notifyItemChanged(position)
            Toast.makeText(requireContext(), response?.message, Toast.LENGTH_SHORT).show()
        })
    }

    override fun onAction(type: Int, pos: Int, student: TeacherModels.AssignmentStudent) {
        val text = "text/plain".toMediaType()
        // Queued before the request is sent so that its reply finds the entry; e.g. choosing
        // status 2 on row 3 queues (3, 2), and a code-200 reply then sets students[3].status to 2.
        pending.addLast(pos to type)
        // Each field goes as a text/plain part: the assignment id, the student's id, the
        // description, the chosen status and the literal "put".
        teacherViewModel.updateAssignment(
            student.id,
            RequestBody.create(text, student.assignment_id.toString()),
            RequestBody.create(text, student.student.id.toString()),
            RequestBody.create(text, student.description),
            RequestBody.create(text, type.toString()),
            RequestBody.create(text, "put"),
            null
        )
    }

    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
    }
}

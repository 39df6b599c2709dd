/*
 * Shows each student's record for one assignment as a row in a RecyclerView, with the name,
 * assignment date, a submitted label, a colored status bar and three radio buttons for the status
 * values 2, 1 and 0. The host fills the list through setAssignments, which replaces the list and
 * rebinds every row. Radio clicks go to AssignmentItemListener with the chosen status code, row
 * clicks go to ItemClickListener, and a row's document button opens a dialog that lists that
 * student's documents through DocumentAdapter. Rows slide in once on first display, each delayed
 * by its position until the list is first scrolled.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norrimex.api.models.TeacherModels
import com.norrimex.helpers.AnimationHelper
import com.norrimex.helpers.makeGone
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.listeners.ItemClickListener
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import com.norrimex.screens.dashboardScreens.guardianDashboard.DocumentAdapter
import kotlinx.android.synthetic.main.row_assignment_student_list_item.view.*

class AssignmentStudentAdapter(
    private val clickListener: ItemClickListener,
    private val assignmentItemListener: AssignmentItemListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Read once at construction, so every row animation uses the same duration.
    private val animDuration = AnimationHelper.getAnimationDuration()
    // lateinit: set only when a document dialog is opened and overwritten by each later one, so
    // reading it before the first open throws.
    lateinit var dialogView: View
    // Highest position already animated; -1 means none, so position 0 animates on its first bind.
    private var lastAnimatedPosition = -1
    // True until the list's scroll state first changes; after that rows are animated with index -1
    // instead of their position.
    private var animate = true
    // Replaced as a whole by setAssignments, which stores the caller's list reference.
    private var students: ArrayList<TeacherModels.AssignmentStudent> = arrayListOf()
    private val statusMap: HashMap<Int, String> = HashMap<Int, String>()
    // Supplies today's date in the Nepali calendar, which is compared with each assignment date.
    private val dateConverter = NepaliDateConverter()
    // Last radio button clicked in any row, shared by all rows of the adapter.
    private var selectedRadio: RadioButton? = null
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return AssignmentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_assignment_student_list_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates AssignmentViewHolder.
        val viewHolder = holder as AssignmentViewHolder
        val student = students[position]
        // Reset to visible first because holders are recycled; otherwise a row once hidden for an
        // empty document list would stay hidden for a student who has documents.
        viewHolder.itemView.viewAssignment.makeVisible()
        if (student.document.size == 0) {
            viewHolder.itemView.viewAssignment.makeGone()
        }
        // The dialog and its adapter are built fresh on each click, so the dialog shows the
        // documents of the student bound when the listener was set.
        viewHolder.itemView.viewAssignment.setOnClickListener {
            val documentAdapter = DocumentAdapter()
            documentAdapter.setDocuments(student.document)
            val context = viewHolder.itemView.context
            val builder =
                AlertDialog.Builder(context, R.style.DialogFragmentTheme)
            // Not cancelable, so the close icon is the way to leave the dialog.
            builder.setCancelable(false)
            dialogView =
                LayoutInflater.from(viewHolder.itemView.context).inflate(
                    R.layout.dialog_assignment_list, null
                )
            builder.setView(dialogView)
            // show() returns the dialog, which is kept so the close button can dismiss it.
            val dialog = builder.show()
            val assignmentListRecyclerView: RecyclerView =
                dialogView.findViewById(R.id.rvAssignmentList)
            val name: TextView = dialogView.findViewById(R.id.name)
            val btClose = dialogView.findViewById<AppCompatImageView>(R.id.bt_close)
            name.text = student.student.name
            assignmentListRecyclerView.layoutManager = LinearLayoutManager(
                context
            )
            assignmentListRecyclerView.setHasFixedSize(true)
            assignmentListRecyclerView.adapter = documentAdapter
            btClose.setOnClickListener {
                dialog.dismiss()
            }
        }
        viewHolder.itemView.studentName.text = student.student.name
        viewHolder.itemView.assignmentDate.text = student.assignment.assignment_date
        // Only status 0 reads "Un-submitted"; 1, 2 and any other value read "Submitted".
        viewHolder.itemView.assignmentStatus.text =
            if (student.status == 0) String.format("Un-submitted") else String.format("Submitted")

        // Status 2 checks complete, shows sStatus and paints the bar green; 1 checks pComplete
        // with its own color; 0 checks inComplete with red; any other value leaves the radios and
        // the bar as the recycled view had them.
        if (student.status == 2) {
            viewHolder.itemView.sStatus.makeVisible()
            viewHolder.itemView.complete.isChecked = true
            viewHolder.itemView.statusBar.setBackgroundColor(
                ContextCompat.getColor(
                    viewHolder.itemView.context,
                    R.color.green_500
                )
            )
        } else if (student.status == 1) {
            viewHolder.itemView.sStatus.makeInvisible()
            viewHolder.itemView.pComplete.isChecked = true
            viewHolder.itemView.statusBar.setBackgroundColor(
                ContextCompat.getColor(
                    viewHolder.itemView.context,
                    R.color.pComplete
                )
            )
        } else if (student.status == 0) {
            viewHolder.itemView.sStatus.makeInvisible()
            viewHolder.itemView.inComplete.isChecked = true
            viewHolder.itemView.statusBar.setBackgroundColor(
                ContextCompat.getColor(
                    viewHolder.itemView.context,
                    R.color.red_500
                )
            )
        }
        val ne = dateConverter.todayNepaliDate
        // month + 1 makes the converter's month a 1-based two-digit field, so a month value of 4
        // formats as "05"; the string must match assignment_date exactly, zero padding included,
        // for the check below to hold.
        val currentNepaliDate =
            String.format("%d-%02d-%02d", ne.year, ne.month + 1, ne.day + 0)
        // On an assignment dated today the status radios are hidden; on any other date they are
        // shown.
        if (currentNepaliDate == student.assignment.assignment_date) {
            viewHolder.itemView.statusGroup.makeGone()
            viewHolder.itemView.complete.makeInvisible()
            viewHolder.itemView.pComplete.makeInvisible()
            viewHolder.itemView.inComplete.makeInvisible()
        } else {
            viewHolder.itemView.statusGroup.makeVisible()
            viewHolder.itemView.complete.makeVisible()
            viewHolder.itemView.pComplete.makeVisible()
            viewHolder.itemView.inComplete.makeVisible()
        }
        if (viewHolder.itemView.complete.isChecked) {
            statusMap[viewHolder.adapterPosition] =
                viewHolder.itemView.complete.text.toString()
        } else {
            statusMap.remove(viewHolder.adapterPosition)
        }
        if (viewHolder.itemView.pComplete.isChecked) {
            statusMap[viewHolder.adapterPosition] =
                viewHolder.itemView.pComplete.text.toString()
        } else {
            statusMap.remove(viewHolder.adapterPosition)
        }
        if (viewHolder.itemView.inComplete.isChecked) {
            statusMap[viewHolder.adapterPosition] =
                viewHolder.itemView.inComplete.text.toString()
        } else {
            statusMap.remove(viewHolder.adapterPosition)
        }
        // selectedRadio is one field shared by the whole adapter. Clicking a radio unchecks the
        // last radio clicked only when it belongs to the same row.
        val radioButtonClickListener = View.OnClickListener { v -> // uncheck the previously selected radio button
            val radio = v as RadioButton
            // Copied to a local so that the null check holds for the mutable field.
            val prev = selectedRadio
            if (prev != null && prev.parent == radio.parent) prev.isChecked = false

            //set the new selected
            selectedRadio = radio
            // Each radio maps to a status code: complete 2, pComplete 1, inComplete 0, the same
            // codes onBindViewHolder reads from student.status.
            when (radio) {
                viewHolder.itemView.complete -> {
                    // adapterPosition is read at click time, so it gives the row's current
                    // position, while student is the one captured at bind.
                    assignmentItemListener.onAction(2, viewHolder.adapterPosition, student)
                    println("clicked radio button complete ${viewHolder.adapterPosition}")
                }
                viewHolder.itemView.pComplete -> {
                    assignmentItemListener.onAction(1, viewHolder.adapterPosition, student)
                    println("clicked radio button pComplete ${viewHolder.adapterPosition}")
                }
                viewHolder.itemView.inComplete -> {
                    assignmentItemListener.onAction(0, viewHolder.adapterPosition, student)
                    println("clicked radio button inComplete ${viewHolder.adapterPosition}")
                }
            }
        }

        // set the onClickListener to the radio buttons
        viewHolder.itemView.complete.setOnClickListener(radioButtonClickListener)
        viewHolder.itemView.pComplete.setOnClickListener(radioButtonClickListener)
        viewHolder.itemView.inComplete.setOnClickListener(radioButtonClickListener)

        viewHolder.itemView.setOnClickListener {
            // Like the radio listener, this is set again on every bind, replacing the listener of
            // the student the recycled holder showed before.
            clickListener.onItemClick(viewHolder.adapterPosition, student)
        }
        val rowItemView: View = viewHolder.itemView
        // Only positions beyond the furthest already animated are animated, so scrolling back
        // shows rows without animation; after positions 0 to 5 are bound, rebinding 3 does nothing
        // and binding 6 animates.
        if (position > lastAnimatedPosition) {
            AnimationHelper.animate(
                rowItemView,
                if (animate) position else -1,
                animDuration
            )
            lastAnimatedPosition = position
        }
    }

    // Once the user starts scrolling, the listener turns off the per-position delay for every
    // later animation of this adapter.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val onScrollListener: RecyclerView.OnScrollListener =
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Any change of scroll state counts, including settling back to idle, and the
                    // flag is never set true again.
                    animate = false
                    super.onScrollStateChanged(recyclerView, newState)
                }
            }
        recyclerView.addOnScrollListener(onScrollListener)
        super.onAttachedToRecyclerView(recyclerView)
    }

    // notifyDataSetChanged rebinds every row, but lastAnimatedPosition is not reset, so positions
    // already animated do not animate again.
    fun setAssignments(students: ArrayList<TeacherModels.AssignmentStudent>) {
        this.students = students
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // An empty list shows no rows.
        return students.size
    }

    inner class AssignmentViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    // type is the status code 0, 1 or 2 and pos the adapter position at the time of the click.
    interface AssignmentItemListener {
        fun onAction(type: Int, pos: Int, student: TeacherModels.AssignmentStudent)
    }
}

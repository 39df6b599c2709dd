/*
 * Binds AssignmentModel entries to assignment rows in a RecyclerView, showing the title, a
 * shortened description, dates and per-status counts. Both the status views and the edit button
 * depend on userRole, which callers set before rows are bound. The edit button also needs
 * assigned_date to equal today's Nepali date. Row taps go through ActionClickListener to
 * actionListener, and edit taps go through EditClickListener to the optional itemClickListener,
 * each holding the bound position. A row animates in only when a position higher than any earlier
 * one is bound.
 */
package com.norrimex.screens.academicScreens.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.models.AssignmentModel
import com.norrimex.listeners.ItemClickListener
import com.norrimex.helpers.makeGone
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.northpointschooledu.R
import java.util.Locale

class AssignmentAdapter(
    internal val assignments: ArrayList<AssignmentModel>,
    internal val actionListener: ItemClickListener,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind,
     * and because the value never decreases, scrolling back up rebinds rows without animation.
     */
    private var lastAnimatedPosition = -1


    /**
     * Compared case-insensitively against "teacher"; null, empty or any other value is treated as
     * a non-teacher.
     */
    var userRole: String? = "";
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val rowView = inflater.inflate(R.layout.row_assignment_subject, parent, false)
        return AssignmentViewHolder(rowView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as AssignmentViewHolder
        val assignment = assignments[position]
        val role = userRole?.lowercase(Locale.getDefault())

        // Non-teachers get no completion counts, icons or labels; all twelve views are removed
        // from layout with makeGone rather than left as blank space.
        if(role !="teacher") {
            holder.itemView.findViewById<TextView>(ViewIds.tvDone).makeGone()
            holder.itemView.findViewById<TextView>(ViewIds.tvPartial).makeGone()
            holder.itemView.findViewById<TextView>(ViewIds.tvNotDone).makeGone()
            holder.itemView.findViewById<TextView>(ViewIds.tvNotChecked).makeGone()
            holder.itemView.findViewById<ImageView>(ViewIds.ivDone).makeGone()
            holder.itemView.findViewById<ImageView>(ViewIds.ivPartial).makeGone()
            holder.itemView.findViewById<ImageView>(ViewIds.ivNotDone).makeGone()
            holder.itemView.findViewById<ImageView>(ViewIds.ivNotChecked).makeGone()
            holder.itemView.findViewById<TextView>(ViewIds.labelComplete).makeGone()
            holder.itemView.findViewById<TextView>(ViewIds.labelPartial).makeGone()
            holder.itemView.findViewById<TextView>(ViewIds.labelNotDone).makeGone()
            holder.itemView.findViewById<TextView>(ViewIds.labelNotChecked).makeGone()
        }

        holder.itemView.findViewById<TextView>(ViewIds.assignmentTitle).text = assignment.title
        holder.itemView.findViewById<TextView>(ViewIds.tvDone).text = assignment.complete
        holder.itemView.findViewById<TextView>(ViewIds.tvPartial).text = assignment.partialcomplete
        holder.itemView.findViewById<TextView>(ViewIds.tvNotDone).text = assignment.notdone
        holder.itemView.findViewById<TextView>(ViewIds.tvNotChecked).text = assignment.notchecked

        // Descriptions longer than 150 characters are cut and suffixed, so a 200-character text
        // shows as 153 characters; a null description leaves the view's text null.
        holder.itemView.findViewById<TextView>(ViewIds.assignmentDescription).text =
            assignment.description?.let { if (it.length > 150) it.substring(0, 150) + "..." else it }

        // Cleared first so a recycled row never keeps an earlier row's date. The literal string
        // "null" is treated like a missing value, and when both dates are present assigned_date
        // wins because it is applied last.
        holder.itemView.findViewById<TextView>(ViewIds.assignmentDate).text = ""
        if(assignment.assignment_date != "null" && assignment.assignment_date != null)
            holder.itemView.findViewById<TextView>(ViewIds.assignmentDate).text =
                "Assigned on %s".format(assignment.assignment_date)

        if(assignment.assigned_date != "null" && assignment.assigned_date != null)
            holder.itemView.findViewById<TextView>(ViewIds.assignmentDate).text =
                    "Assigned on %s".format(assignment.assigned_date)
        holder.itemView.findViewById<TextView>(ViewIds.submissionDate).text =
            "Submission Date: %s".format(assignment.submission_date)

        holder.itemView.setOnClickListener(
            AssignmentClickListener(
                holder,
                assignment
            )
        )

        // The converter's month is shifted by one before formatting, so year 2080, month 3, day 7
        // yields "2080-04-07". This must match the assigned_date string exactly for the comparison
        // below.
        val ndate = dateConverter.todayNepaliDate
        val today = "%d-%02d-%02d".format(ndate.year, ndate.month+1, ndate.day+0)

        // Only assigned_date is checked, not assignment_date. makeInvisible keeps the button's
        // space, so row height does not change between rows.
        if(today == assignments[position].assigned_date &&  userRole?.lowercase(Locale.getDefault()) == "teacher")
            holder.editButton.makeVisible()
        else
            holder.editButton.makeInvisible()

        holder.editButton.setOnClickListener(EditClickListener(this, position))
        holder.submissionDateView.text = "Submission Date: %s".format(assignments[position].submission_date)

        // The animation is loaded only for newly reached positions; for older positions no
        // animation is started at all.
        val animation: Animation? = if (position > lastAnimatedPosition) {
            AnimationUtils.loadAnimation(context, R.anim.fade_in_top_element)
        } else {
            null
        }

        if (position > lastAnimatedPosition) {
            holder.itemView.startAnimation(animation)
            lastAnimatedPosition = position
        }

        // Extras built with no arguments carry no shared elements.
        val navigatorExtras = FragmentNavigatorExtras()
        // A view keeps only the last click listener set, so this one replaces the
        // AssignmentClickListener set above.
        holder.itemView.setOnClickListener(ActionClickListener(this,position,navigatorExtras))
    }

    override fun getItemCount(): Int {
        return assignments.size
    }

    /**
     * EditClickListener calls this with the bound position and the AssignmentModel at that index.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, item: Any)
    }

    var itemClickListener: OnItemClickListener? = null

    /**
     * Initialised during construction, so it exists before any bind uses it, even though it is
     * declared after onBindViewHolder.
     */
    private val dateConverter = NepaliDateConverter()
    /**
     * Caches only these two views; every other view in the row is looked up with findViewById on
     * each bind.
     */
    inner class AssignmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val submissionDateView = itemView.findViewById<TextView>(ViewIds.submissionDate)
        val editButton = itemView.findViewById<ImageButton>(ViewIds.editAssignment)
    }


}

/*
 * Shows a child's attendance records as rows, one row per list entry. Each row gets a colored
 * status bar chosen by status, a formatted date and an optional remarks line. Rows bound at a
 * position past the furthest one bound so far are animated. A scroll listener added when the
 * adapter is attached turns off position-based staggering once the user scrolls.
 */
package com.norrimex.screens.dashboardScreens.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.ChildAttendanceModel
import com.norrimex.helpers.AnimationHelper
import com.norrimex.helpers.DateFormatter
import com.norrimex.helpers.makeGone
import com.norrimex.northpointschooledu.R
import java.util.Locale

class AttendanceListAdapter(private val attendances: ArrayList<ChildAttendanceModel>) :
        RecyclerView.Adapter<AttendanceListAdapter.AttendanceViewHolder>() {
    private val animDuration = AnimationHelper.getAnimationDuration()
    /**
     * The highest position bound so far. It starts at -1 so that row 0 animates on the first bind.
     */
    private var lastPosition = -1
    /**
     * Once false, AnimationHelper receives -1 instead of the row position. Nothing in this adapter
     * sets it back to true.
     */
    var animate: Boolean = true
    private var statusLabels = arrayListOf("Late", "Leave", "Absent")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendanceViewHolder {
        return AttendanceViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(
                                R.layout.row_attendance_student_list_item,
                                parent,
                                false
                        )
        )
    }

    override fun onBindViewHolder(holder: AttendanceViewHolder, position: Int) {
        val item = attendances[position]
        // Status is lowercased in the default locale before matching. A status other than these
        // four leaves the bar color as set by the layout or an earlier bind of a recycled view.
        when (item.status.lowercase(Locale.getDefault())) {
            "present" -> holder.rootView
                    .findViewById<View>(R.id.statusBar)
                    .setBackgroundColor(Color.parseColor("#4CAF50"))

            "late" -> holder.rootView
                    .findViewById<View>(R.id.statusBar)
                    .setBackgroundColor(Color.parseColor("#FF9800"))

            "leave" -> holder.rootView
                    .findViewById<View>(R.id.statusBar)
                    .setBackgroundColor(Color.parseColor("#2196F3"))

            "absent" -> holder.rootView
                    .findViewById<View>(R.id.statusBar)
                    .setBackgroundColor(Color.parseColor("#F44336"))
        }

        holder.rootView.findViewById<TextView>(R.id.studentAttendanceDate).text =
                DateFormatter.toNepaliDayMonth(item.attendance_date)

        // The else branch hides the remarks view. This branch sets the text and makes the view
        // visible.
        if (item.remarks != null) {
            // Both text and visibility are set here, because a recycled view may have been hidden
            // by an earlier bind with null remarks.
            holder.rootView
                    .findViewById<TextView>(R.id.studentAttendanceRemarks)
                    .text = item.remarks
            holder.rootView
                    .findViewById<TextView>(R.id.studentAttendanceRemarks)
                    .visibility = View.VISIBLE
        } else {
            (
                    holder.rootView
                            .findViewById<TextView>(R.id.studentAttendanceRemarks)
            ).makeGone()
        }
        val p = holder.itemView
        // Only new, further positions animate. After positions 0 to 5 are bound, scrolling back to
        // 3 skips the animation because 3 is not greater than 5.
        if (position > lastPosition) {
            AnimationHelper.animate(p, if (animate) position else -1, animDuration)
            lastPosition = position
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Any scroll state change, including the first drag, clears animate for the rest of this
        // adapter's life.
        recyclerView.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        animate = false
                        super.onScrollStateChanged(recyclerView, newState)
                    }
                })
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int {
        return attendances.size
    }

    /**
     * Holds only the root view, so each bind repeats the findViewById lookups.
     */
    inner class AttendanceViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)
}

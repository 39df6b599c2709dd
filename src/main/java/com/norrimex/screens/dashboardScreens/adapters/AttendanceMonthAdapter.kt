/*
 * Shows one row per month of attendance totals, with present, late, leave and absent counts. The
 * month label comes from monthList, indexed by the month number parsed from each entry's
 * attendance_date. Rows animate only the first time a further position is bound, and any scroll
 * disables staggering.
 */
package com.norrimex.screens.dashboardScreens.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.responses.AllMonthData
import com.norrimex.helpers.AnimationHelper
import com.norrimex.northpointschooledu.R

class AttendanceMonthAdapter : RecyclerView.Adapter<AttendanceMonthAdapter.MonthViewHolder>(){
    /**
     * Set by the caller. This class issues no notify call when the list changes.
     */
    var months: ArrayList<AllMonthData> = ArrayList()
    private val animDuration = AnimationHelper.getAnimationDuration()
    private var lastPosition = -1
    var animate: Boolean = true

    /**
     * Must be assigned before the first bind, or the lateinit access throws. It needs at least as
     * many entries as the highest month number found in the data.
     */
    lateinit var monthList: Array<String>


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        return MonthViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_student_attendance_month, parent, false))
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        // The text from index 5 to the end is parsed as the month number and made zero-based. If
        // those characters are "07", the value 7 selects monthList[6]. A shorter string or
        // non-numeric text throws.
        holder.monthLabel.text = monthList[months[position].attendance_date.substring(5, months[position].attendance_date.length).toInt() - 1]
        holder.presentView.text = months[position].present
        holder.lateView.text = months[position].late
        holder.leaveView.text =months[position].leave
        holder.absentView.text =months[position].absent
        val p = holder.itemView
        // Same rule as the list adapter: only positions beyond lastPosition animate, staggered by
        // position until a scroll clears animate.
        if (position > lastPosition) {
            AnimationHelper.animate(p, if (animate) position else -1, animDuration)
            lastPosition = position
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // The first scroll state change turns staggering off for good.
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
        return months.size
    }

    /**
     * Looks up the five text views once per holder, so binds only set text.
     */
    inner class MonthViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val monthLabel: AppCompatTextView = view.findViewById(R.id.month)
        val presentView: AppCompatTextView = view.findViewById(R.id.noPresent)
        val lateView: AppCompatTextView = view.findViewById(R.id.noLate)
        val leaveView: AppCompatTextView = view.findViewById(R.id.noLeave)
        val absentView: AppCompatTextView = view.findViewById(R.id.noAbsent)

    }
}

/*
 * Turns a list of report items into title and detail rows. Each subclass supplies only title and
 * detail for its item type, mostly building the detail with one of the counts overloads.
 * Subclasses may expose items under their own name by delegating to it.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.northpointschooledu.R.id as ViewIds
import com.norrimex.api.responses.AdminResponse
import com.norrimex.listeners.ItemClickListener
import com.norrimex.northpointschooledu.R

/**
 * The rows of the admin's report lists: a title and a detail line per item; a tap hands the item
 * to the listener. Setting items redraws the list.
 */
abstract class ReportAdapter<T>(private val listener: ItemClickListener) :
    RecyclerView.Adapter<ReportAdapter.ReportViewHolder>() {

    var items = arrayListOf<T>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    abstract fun title(item: T): String

    abstract fun detail(item: T): String

    class ReportViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(ViewIds.reportTitle)
        val detail: TextView = view.findViewById(ViewIds.reportDetail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ReportViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_report, parent, false))

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = title(item)
        holder.detail.text = detail(item)
        // The item is fixed at bind time, while adapterPosition is read at tap time and can be
        // RecyclerView.NO_POSITION (-1) if the row has just been removed.
        holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition, item as Any) }
    }

    override fun getItemCount() = items.size

    companion object {
        /**
         * The overload is picked by the report type; e.g. present 20, absent 2, late 1, leave 0
         * gives "Present 20  Absent 2  Late 1  Leave 0".
         */
        fun counts(reports: AdminResponse.AttendanceReportFormat) =
            "Present %d  Absent %d  Late %d  Leave %d".format(reports.present, reports.absent, reports.late, reports.leave)

        fun counts(reports: AdminResponse.AssignmentReportFormat) =
            "Completed %d  Remaining %d".format(reports.completed, reports.remaining)
    }
}

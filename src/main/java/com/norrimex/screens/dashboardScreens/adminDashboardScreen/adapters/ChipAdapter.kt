/*
 * Shows two parallel lists as chips. Row i takes chipNames[i] and chipCounts[i], while the row
 * count follows chipNames alone. Subclasses set the lists and implement tapped, which the
 * subclasses here forward to their own listener.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.northpointschooledu.R

/**
 * The chips of the activity report: each name with its count; a tap hands the name to [tapped].
 * Setting either list redraws the chips.
 */
abstract class ChipAdapter(private val context: Context) : RecyclerView.Adapter<ChipAdapter.ChipViewHolder>() {

    /**
     * Must not be longer than chipCounts, or binding the extra row throws
     * IndexOutOfBoundsException; e.g. three names with two counts fails on row 2.
     */
    var chipNames: List<String> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var chipCounts: List<String> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    protected abstract fun tapped(name: String)

    class ChipViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val nameText: TextView = root.findViewById(R.id.chipName)
        val countText: TextView = root.findViewById(R.id.chipCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder =
        ChipViewHolder(LayoutInflater.from(context).inflate(R.layout.row_chip, parent, false))

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        holder.nameText.text = chipNames[position]
        holder.countText.text = chipCounts[position]
        // Reads the name at tap time using the position from bind time, so a tap after chipNames
        // is replaced reports the new list's name at that index.
        holder.root.setOnClickListener { tapped(chipNames[position]) }
    }

    override fun getItemCount(): Int = chipNames.size
}

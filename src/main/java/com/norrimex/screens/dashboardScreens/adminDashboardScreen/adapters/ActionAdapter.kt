package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.northpointschooledu.R

/**
 * The action chips of the activity report: each action with its count. A tap hands the action to
 * the listener.
 */
class ActionAdapter(private val context: Context) : RecyclerView.Adapter<ActionAdapter.ChipViewHolder>() {

    private var titles: List<String> = listOf()
    private var numbers: List<String> = listOf()
    private lateinit var actionListener: ActionClickListener

    interface ActionClickListener {
        fun onActionClick(action: String)
    }

    class ChipViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val nameText: TextView = root.findViewById(R.id.chipName)
        val countText: TextView = root.findViewById(R.id.chipCount)
    }

    fun setTitles(value: List<String>) {
        titles = value
        notifyDataSetChanged()
    }

    fun setNumbers(value: List<String>) {
        numbers = value
        notifyDataSetChanged()
    }

    fun setActionListener(listener: ActionClickListener) {
        actionListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder =
        ChipViewHolder(LayoutInflater.from(context).inflate(R.layout.row_chip, parent, false))

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        holder.nameText.text = titles[position]
        holder.countText.text = numbers[position]
        holder.root.setOnClickListener { actionListener.onActionClick(titles[position]) }
    }

    override fun getItemCount(): Int = titles.size
}

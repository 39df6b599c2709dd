package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.northpointschooledu.R

/**
 * The user chips of the activity report: each user with their count. A tap hands the user to the
 * listener.
 */
class UserAdapter(private val context: Context) : RecyclerView.Adapter<ActionAdapter.ChipViewHolder>() {

    var names: ArrayList<String> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var numbers: ArrayList<String> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private lateinit var listener: UserClickListener

    interface UserClickListener {
        fun onUserClick(user: String)
    }

    fun setListener(listener: UserClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionAdapter.ChipViewHolder =
        ActionAdapter.ChipViewHolder(LayoutInflater.from(context).inflate(R.layout.row_chip, parent, false))

    override fun onBindViewHolder(holder: ActionAdapter.ChipViewHolder, position: Int) {
        holder.nameText.text = names[position]
        holder.countText.text = numbers[position]
        holder.root.setOnClickListener { listener.onUserClick(names[position]) }
    }

    override fun getItemCount(): Int = names.size
}

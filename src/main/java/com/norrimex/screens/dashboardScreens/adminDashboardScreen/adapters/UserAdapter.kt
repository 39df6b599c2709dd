package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.content.Context

/**
 * The user chips of the activity report: each user with their count. A tap hands the user to the
 * listener.
 */
class UserAdapter(context: Context) : ChipAdapter(context) {

    var names by this::chipNames
    var numbers by this::chipCounts
    private lateinit var listener: UserClickListener

    interface UserClickListener {
        fun onUserClick(user: String)
    }

    fun setListener(listener: UserClickListener) {
        this.listener = listener
    }

    override fun tapped(name: String) = listener.onUserClick(name)
}

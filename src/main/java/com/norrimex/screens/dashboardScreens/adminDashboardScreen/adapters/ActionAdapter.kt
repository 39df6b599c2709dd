package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.content.Context

/**
 * The action chips of the activity report: each action with its count. A tap hands the action to
 * the listener.
 */
class ActionAdapter(context: Context) : ChipAdapter(context) {

    private lateinit var actionListener: ActionClickListener

    interface ActionClickListener {
        fun onActionClick(action: String)
    }

    fun setTitles(value: List<String>) {
        chipNames = value
    }

    fun setNumbers(value: List<String>) {
        chipCounts = value
    }

    fun setActionListener(listener: ActionClickListener) {
        actionListener = listener
    }

    override fun tapped(name: String) = actionListener.onActionClick(name)
}

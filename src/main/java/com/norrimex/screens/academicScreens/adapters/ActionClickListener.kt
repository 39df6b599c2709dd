package com.norrimex.screens.academicScreens.adapters

import android.view.View
import androidx.navigation.fragment.c_2

/**
 * Always forwards to the adapter's non-null actionListener with the bound position and the
 * navigator extras.
 */
class ActionClickListener(private val adapter: AssignmentAdapter, private val position: Int, private val navigatorExtras: c_2.b_2) :
    View.OnClickListener {


    override fun onClick(v: View?) {
        val listener = adapter.actionListener
        listener.onActionClick(position, adapter.assignments[position], navigatorExtras)
    }
}

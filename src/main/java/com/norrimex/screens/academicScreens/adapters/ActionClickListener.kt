/*
 * Forwards a row tap to the adapter's actionListener with the position, the assignment read from
 * the list at click time, and the navigation extras.
 */
package com.norrimex.screens.academicScreens.adapters

import android.view.View
import androidx.navigation.fragment.FragmentNavigator

class ActionClickListener(private val adapter: AssignmentAdapter, private val position: Int, private val navigatorExtras: FragmentNavigator.Extras) :
    View.OnClickListener {


    override fun onClick(v: View?) {
        val listener = adapter.actionListener
        listener.onItemClick(position, adapter.assignments[position], navigatorExtras)
    }
}

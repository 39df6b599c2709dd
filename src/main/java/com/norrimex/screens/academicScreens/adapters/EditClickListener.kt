/*
 * Sends an edit tap to the adapter's itemClickListener with the position and its assignment, and
 * does nothing while that listener is null.
 */
package com.norrimex.screens.academicScreens.adapters

import android.view.View

class EditClickListener (private val adapter : AssignmentAdapter , private val position : Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val itemClickListener = adapter.itemClickListener
        itemClickListener?.onItemClick(position, adapter.assignments[position])
    }
}

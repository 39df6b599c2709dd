package com.norrimex.screens.academicScreens.adapters

import android.view.View
import com.norrimex.api.models.AssignmentModel

/**
 * The row's first click listener; onBindViewHolder replaces it with ActionClickListener before a
 * tap can reach it, so it does nothing itself.
 */
class AssignmentClickListener(
    private val holder: AssignmentAdapter.AssignmentViewHolder,
    private val assignment: AssignmentModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}

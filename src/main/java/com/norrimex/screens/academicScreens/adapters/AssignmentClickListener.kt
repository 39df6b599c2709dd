package com.norrimex.screens.academicScreens.adapters

import android.view.View
import com.norrimex.api.models.AssignmentModel

/**
 * The row's first click listener; the adapter replaces it with an ActionClickListener in the same
 * bind, so it never handles a tap.
 */
class AssignmentClickListener(
    private val holder: AssignmentAdapter.AssignmentViewHolder,
    private val assignment: AssignmentModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}

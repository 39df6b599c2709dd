/*
 * Shows the server message from a marks-update response as a long toast, using the context of the
 * click listener's fragment.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.widget.Toast
import androidx.lifecycle.Observer
import com.norrimex.api.responses.Exam

class SubmitResultObserver(private val fragment: SubmitMarksClickListener): Observer<Any> {

    override fun onChanged(t: Any) {
        val response = t as Exam.MarksheetResponse
        response.code
        Toast.makeText(fragment.fragment.requireContext(), response.message, Toast.LENGTH_LONG)
            .show()
    }
}

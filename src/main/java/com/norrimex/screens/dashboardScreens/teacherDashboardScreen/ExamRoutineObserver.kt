/*
 * Reacts to an exam-routine response in three steps: it hides the loading screen, gives the
 * routine list to the adapter, and switches the fragment's empty layout on or off. Views are
 * looked up through requireView on every change, so values may only arrive while the fragment's
 * view exists.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.norrimex.northpointschooledu.R
import com.norrimex.api.responses.Exam
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.ExamRoutineAdapter

class ExamRoutineObserver(private val fragment: ExamFragment, private val adapter: ExamRoutineAdapter): Observer<Any> {
    override fun onChanged(t: Any) {
        // The observed LiveData must emit ExamRoutineResponse, because any other value throws
        // ClassCastException here.
        val response = t as Exam.ExamRoutineResponse
        val loadingScreen = fragment.requireView().findViewById<View>(R.id.loading_screen)
        loadingScreen.makeInvisible()

        // An empty list clears the routines and shows the empty layout. A null list shows the empty
        // layout and the server message.
        response.data?.let {
            adapter.setRoutines(it)
            if(it.size>0){
                fragment.requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
            } else {
                fragment.requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
            }
        }?: run {
            fragment.requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
            Toast.makeText(fragment.requireContext(), response.message, Toast.LENGTH_LONG).show()
        }
    }
}

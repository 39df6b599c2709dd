/*
 * Builds the remarks screen when a marksheet-list response arrives. It creates a fresh
 * RemarksAdapter, with the fragment as both the remark-save and the student-click listener, and
 * attaches it to the content list. It then gives the adapter the publish state, the verify status
 * and the student list. Because the fragment holds the adapter in remarkAdapter, each response
 * replaces the previous adapter and its state.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.northpointschooledu.R
import com.norrimex.api.responses.Exam
import com.norrimex.helpers.makeGone
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.RemarksAdapter

class MarksheetListObserver(private val fragment: ExamFragment): Observer<Any> {
    override fun onChanged(t: Any) {
        val response = t as Exam.MarksheetListResponse

        val loadingScreen = fragment.requireView().findViewById<View>(R.id.loading_screen)
        loadingScreen.makeInvisible()

        fragment.remarkAdapter = RemarksAdapter().apply {
            this.saveOrUpdateRemarksListerner = fragment
            this.studentClickListener = fragment
        }

        fragment.requireView().findViewById<RecyclerView>(R.id.contentList).run {
            adapter = fragment.remarkAdapter
        }
        // editMode takes the publish state as it is, and a value of 1 also shows the toast below.
        fragment.remarkAdapter.editMode = fragment.getPublishState()
        if (fragment.getPublishState() == 1){
            Toast.makeText(fragment.requireContext(), "Exam has been published. Remarks entry disabled", Toast.LENGTH_LONG).show()
        }

        // With no verify object, editState keeps the new adapter's default value, and that value
        // then decides the alert at the end.
        response.verify?.let {
            fragment.requireView().findViewById<TextView>(R.id.remarksAlert).run {
                if(it.status==0) makeVisible() else makeGone()
            }
            fragment.remarkAdapter.editState = it.status
        }

        // A null data list is treated as empty, so setStudentList and gpas always get a list.
        val list = response.data ?: ArrayList()

        fragment.setStudentList(list)
        fragment.remarkAdapter.notifyDataSetChanged()
        fragment.remarkAdapter.gpas = list

        // An empty list shows the empty layout and leaves statusHolder as it was.
        if(list.size>0){
            fragment.requireView().findViewById<ConstraintLayout>(R.id.statusHolder).makeGone()
            fragment.requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
        } else {
            fragment.requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
        }

        // This repeats the alert choice made from verify above, so the final visibility follows
        // editState even when verify was null.
        if(fragment.remarkAdapter.editState!=0){
            fragment.requireView().findViewById<TextView>(R.id.remarksAlert).makeGone()
        } else{
            fragment.requireView().findViewById<TextView>(R.id.remarksAlert).makeVisible()
        }
    }
}

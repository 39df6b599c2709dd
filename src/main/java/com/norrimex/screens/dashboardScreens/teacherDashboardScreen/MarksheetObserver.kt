/*
 * Builds the marks-entry screen from a marksheet response. The duration strings become English
 * Date values through the fragment's dateConverter, and a toast warns when the current time falls
 * outside that window. A fresh MarksAdapter then receives the window, the subject maxima, the
 * editable and view-only flags, and the submit button, and is attached to the content list. The
 * submit button is shown only when entry is allowed and the marks are not verified. Finally, the
 * marks list drives the status holder and the empty layout.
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
import com.norrimex.helpers.makeInvisible
import com.norrimex.helpers.makeVisible
import com.norrimex.helpers.showErrorToast
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapter.MarksAdapter
import com.google.android.material.button.MaterialButton
import java.text.SimpleDateFormat

class MarksheetObserver(val fragment: ExamFragment): Observer<Any> {
    override fun onChanged(t: Any) {
        val response = t as Exam.MarksheetResponse

        val loadingScreen = fragment.requireView().findViewById<View>(R.id.loading_screen)
        loadingScreen.makeInvisible()

        // The duration strings are cut at fixed positions, so they must be "yyyy-MM-dd". For
        // "2080-04-15" this gives year "2080", month "04" and day "15". A null marks_entry or
        // duration leaves these null, and then no start or end date is set.
        val start_year = response.marks_entry?.duration?.start?.substring(0,4)
        val end_year = response.marks_entry?.duration?.end?.substring(0,4)
        val start_month = response.marks_entry?.duration?.start?.substring(5,7)
        val end_month = response.marks_entry?.duration?.end?.substring(5,7)
        val start_date = response.marks_entry?.duration?.start?.substring(8,response.marks_entry.duration.start.length)
        val end_date = response.marks_entry?.duration?.end?.substring(8,response.marks_entry.duration.end.length)

        // convert the Nepali duration dates to English dates
        val startDate = if (start_year != null && start_month != null && start_date != null) SimpleDateFormat("yyyy-MM-dd").parse(fragment.dateConverter.getEnglishDate(Integer.parseInt(start_year),Integer.parseInt(start_month),Integer.parseInt(start_date)).formatEnglish())!! else null
        val endDate = if (end_year != null && end_month != null && end_date != null) SimpleDateFormat("yyyy-MM-dd").parse(fragment.dateConverter.getEnglishDate(Integer.parseInt(end_year),Integer.parseInt(end_month),Integer.parseInt(end_date)).formatEnglish())!! else null

        println("Durationnnn yyyy $start_year")
        println("Durationnnn mm $start_month")
        println("Durationnnn dd $start_date")
        println("Durationnnn english date  ${if (start_year != null && start_month != null && start_date != null) fragment.dateConverter.getEnglishDate(Integer.parseInt(start_year),Integer.parseInt(start_month),Integer.parseInt(start_date)).formatEnglish() else null}")

        println("${if (startDate != null && startDate.getTime() > System.currentTimeMillis()) "Durationnnn true " else "Durationnnn false "}" + System.currentTimeMillis())
        // The warning needs both dates. It fires when now is at or before start, or at or after
        // end. For example, with start at midnight on 1 March and end at midnight on 10 March, any
        // time on 10 March shows it. The toast only warns, because editability comes from
        // marks_entry.allowed below.
        if (startDate != null && endDate != null && !(startDate.getTime() < System.currentTimeMillis() && endDate.getTime() > System.currentTimeMillis())) {
            showErrorToast("Marks entry disabled. Marks entry is not allowed today", fragment.requireContext())
        }

        println("Durationnnn " +response.marks_entry?.duration?.start+" "+response.marks_entry?.duration?.end)
        // A new adapter is made for each response, and its start or end date keeps the adapter's
        // default when the matching duration is missing.
        fragment.examMarksEntryAdapter = MarksAdapter()

        startDate?.let { fragment.examMarksEntryAdapter.startDate = it }
        endDate?.let { fragment.examMarksEntryAdapter.endDate = it }

        fragment.requireView().findViewById<RecyclerView>(R.id.contentList).run {
            this.adapter = fragment.examMarksEntryAdapter
        }
        fragment.examMarksEntryAdapter.subjectMarks = response.subject_marks
        // Only an explicit true from the server enables editing, so a null marks_entry or a null
        // allowed counts as false.
        fragment.examMarksEntryAdapter.marksEditable = response.marks_entry?.allowed == true
        // An is_verify of 1 puts the adapter into view-only mode. Any other value, including a
        // null verify_status, leaves it unlocked.
        fragment.examMarksEntryAdapter.viewOnly = response.verify_status?.is_verify == 1
        if(fragment.examMarksEntryAdapter.viewOnly)
            Toast.makeText(fragment.requireContext(), "Marks already verified, edit feature disabled.", Toast.LENGTH_LONG).show()
        response.subject_marks?.let {
            fragment.requireView().findViewById<TextView>(R.id.theoryText).run {
                // The labels show the maxima as plain text, so a theory of 75 gives "75 Theory".
                // With null subject_marks the labels keep their previous text and the new
                // adapter's maxima stay at their defaults.
                text = String.format("%s Theory", it.theory)
            }
            fragment.requireView().findViewById<TextView>(R.id.practicalText).run {
                text = String.format("%s Practical", it.practical)
            }
            fragment.examMarksEntryAdapter.theoryMax = it.theory
            fragment.examMarksEntryAdapter.practicalMax = it.practical
        }

        // The adapter holds the same button whose visibility is set just below.
        fragment.examMarksEntryAdapter.saveButton = fragment.requireView().findViewById<MaterialButton>(R.id.buttonSubmitMarks)
        val submitButton = fragment.requireView().findViewById<MaterialButton>(R.id.buttonSubmitMarks)
        // For example, allowed true with is_verify 1 still hides the button, which matches the
        // view-only toast above.
        if(fragment.examMarksEntryAdapter.marksEditable==true && !fragment.examMarksEntryAdapter.viewOnly){
            submitButton.makeVisible()
        } else {
            submitButton.makeInvisible()
        }

        // An empty list hides statusHolder and shows the empty layout. A null list also shows the
        // server message.
        response.data?.let {
            // The list is given to the adapter before the visibility checks, so even an empty list
            // replaces whatever the adapter would otherwise show.
            fragment.examMarksEntryAdapter.setMarksList(it)
            fragment.examMarksEntryAdapter.notifyDataSetChanged()
            if(it.size>0){
                fragment.requireView().findViewById<ConstraintLayout>(R.id.statusHolder).makeVisible()
                fragment.requireView().findViewById<View>(R.id.no_item_layout).makeInvisible()
            } else {
                fragment.requireView().findViewById<ConstraintLayout>(R.id.statusHolder).makeInvisible()
                fragment.requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
            }
        }?: run {
            fragment.requireView().findViewById<ConstraintLayout>(R.id.statusHolder).makeInvisible()
            fragment.requireView().findViewById<View>(R.id.no_item_layout).makeVisible()
            Toast.makeText(fragment.requireContext(), response.message, Toast.LENGTH_LONG).show()
        }
    }

}

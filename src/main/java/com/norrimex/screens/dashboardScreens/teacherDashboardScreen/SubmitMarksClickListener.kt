/*
 * Handles a tap on submit-marks by reading the selected exam, grade, section and subject from the
 * four spinners. When all four are chosen, it sends the adapter's current marks list as JSON
 * through ExamViewModel.updateMarksheet. The returned LiveData is observed with the fragment's
 * view lifecycle, and SubmitResultObserver reports the outcome.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.view.View
import androidx.appcompat.widget.AppCompatSpinner
import com.norrimex.northpointschooledu.R
import com.norrimex.api.models.ExamModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.models.SubjectModel
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.ExamViewModel
import com.google.gson.Gson

class SubmitMarksClickListener(val fragment: ExamFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        // The nullable casts turn an empty spinner into null, and if any selection is null the tap
        // does nothing and shows no message.
        val exam = fragment.requireView().findViewById<AppCompatSpinner>(R.id.monthSpinner).selectedItem as ExamModel.Exam?
        val grade = fragment.requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner).selectedItem as GradeModel?
        val section = fragment.requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner).selectedItem as SectionModel?
        val subject = fragment.requireView().findViewById<AppCompatSpinner>(R.id.subjectSpinner).selectedItem as SubjectModel?

        if(exam!=null && grade!=null && section!=null && subject!=null){


            val examViewModel = fragment.examViewModel
            // The whole marksList is serialized as it stands in the adapter at tap time, so every
            // row is sent, edited or not.
            val marks = Gson().toJson(fragment.examMarksEntryAdapter.marksList)

            ExamViewModel.updateMarksheet(
                examViewModel, exam.id, grade.grade_id, section.id, subject.id, marks
            ).observe(fragment.viewLifecycleOwner, SubmitResultObserver(this))
        }
    }

}

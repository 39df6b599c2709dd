package com.norrimex.api.responses

import com.norrimex.api.models.ExamModel
import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import java.util.ArrayList

/**
 * Groups the replies of ExamService as nested types, such as Exam.MarksheetResponse. A null data
 * list carries the failure in message.
 */
object Exam {
    data class ExamResponse(
        val data: ArrayList<ExamModel.Exam>? = null,
        val links: LinksModel? = null,
        val meta: MetaModel? = null,
        val message: String? = null,
        var code: Int = 200)

    /**
     * The subjects of one exam and grade with their dates and times.
     */
    data class ExamRoutineResponse(
        val data: ArrayList<ExamModel.ExamRoutine>? = null,
        val links: LinksModel? = null,
        val meta: MetaModel? = null,
        val message: String? = null,
        var code: Int = 200)

    /**
     * The marks of one exam, grade, section and subject, with the entry window and the full marks.
     */
    data class MarksheetResponse(
        val data: ArrayList<ExamModel.Marks>? = null,
        val marks_entry: MarksEntry? = null,
        val subject_marks: SubjectMarks? = null,
        val verify_status: VerifyStatus? = null,
        val message: String? = null,
        var code: Int = 200)

    /**
     * Whether marks may be entered now, and the window's B.S. "yyyy-MM-dd" dates.
     */
    data class MarksEntry(
        val allowed: Boolean = false,
        val duration: Duration? = null)

    data class Duration(
        val start: String,
        val end: String)

    /**
     * The subject's full marks.
     */
    data class SubjectMarks(
        val theory: Double = 0.0,
        val practical: Double = 0.0)

    /**
     * is_verify is 1 once the marks are verified.
     */
    data class VerifyStatus(
        val is_verify: Int = 0)

    /**
     * The class's GPAs and remarks for one exam.
     */
    data class MarksheetListResponse(
        val data: ArrayList<ExamModel.Gpa>? = null,
        val verify: Verify? = null,
        val message: String? = null,
        var code: Int = 200)

    /**
     * status is 0 while remarks may still be entered.
     */
    data class Verify(
        val status: Int = 0)

    /**
     * The students' performance-analysis grades (data) and the areas (pa).
     */
    data class PAResponse(
        val data: ArrayList<ExamModel.PA>? = null,
        val pa: ArrayList<ExamModel.PAdata>? = null,
        val message: String? = null,
        var code: Int = 200)

    data class PASaveResponse(
        val message: String? = null,
        var code: Int = 200)

    /**
     * One student's result: marks per subject, GPA, performances and the class teacher's remark.
     */
    data class ResultResponse(
        val marksheets: List<ExamModel.Result>? = null,
        val summary: Summary? = null,
        val performances: ArrayList<ExamModel.Performance>? = null,
        val remark: ExamModel.Remarks? = null,
        val message: String? = null,
        var code: Int = 200)

    data class Summary(
        val gpa: Float = 0f,
        val remarks: String? = null)
}

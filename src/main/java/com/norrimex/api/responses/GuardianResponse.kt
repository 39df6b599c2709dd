package com.norrimex.api.responses

import com.norrimex.api.models.ChildAttendanceModel
import com.norrimex.api.models.FeeOfferModel
import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import com.norrimex.api.models.StudentStatementModel
import com.norrimex.api.models.SubjectAssignmentModel
import com.norrimex.api.models.TransactionModel
import java.util.ArrayList

/**
 * Groups the replies of GuardianService as nested types, such as
 * GuardianResponse.GuardianAttendanceResponse. The list replies carry their failure in message.
 */
object GuardianResponse {
    /**
     * One child's attendance days of one month.
     */
    data class GuardianAttendanceResponse(
        val data: ArrayList<ChildAttendanceModel>? = null,
        val links: LinksModel? = null,
        val meta: MetaModel? = null,
        val message: String? = null)

    /**
     * One child's report: assignment and attendance counts.
     */
    data class GuardianSummaryResponse(
        val assignment: SummaryAssignment = SummaryAssignment(),
        val attendance: SummaryAttendance = SummaryAttendance())

    data class SummaryAssignment(
        val completed: Float = 0f,
        val remaining: Float = 0f)

    data class SummaryAttendance(
        val present: Float = 0f,
        val absent: Float = 0f,
        val leave: Float = 0f,
        val late: Float = 0f)

    /**
     * One child's assignments of one date, grouped by subject.
     */
    data class AssignmentResponse(
        val data: ArrayList<SubjectAssignmentModel>? = null,
        val links: LinksModel? = null,
        val meta: MetaModel? = null,
        val message: String? = null)

    /**
     * One child's fee items with their offers.
     */
    data class FeeOfferResponse(
        val data: ArrayList<FeeOfferModel>? = null,
        val links: LinksModel? = null,
        val meta: MetaModel? = null,
        val message: String? = null)

    data class StatementResponse(
        val data: ArrayList<StudentStatementModel>? = null,
        val links: LinksModel? = null,
        val meta: MetaModel? = null,
        val message: String? = null)

    /**
     * One child's payments (statement).
     */
    data class TransactionResponse(
        val data: ArrayList<TransactionModel>? = null,
        val links: LinksModel? = null,
        val meta: MetaModel? = null,
        val message: String? = null)

    /**
     * The amount the guardian's children still owe.
     */
    data class ChildDueAmount(
        val due_amount: Double = 0.0)
}

/*
 * Holds plain data types for admin report responses, grouped as nested classes with no behaviour
 * of their own. Most report types pair a wrapper, which has an optional list under data and often
 * a message and code, with an item type for each row. AssignmentReportFormat and
 * AttendanceReportFormat are shared by both the grade-level and the per-student models. The types
 * keep no shared state and need no call order. Only SodEodData can be written into a Parcel.
 */
package com.norrimex.api.responses

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The object holds no state and serves as a namespace, so callers refer to each type as
 * AdminResponse.X.
 */
object AdminResponse {
    /**
     * data defaults to null, but message and code have no defaults and must always be passed. A
     * null list and an empty list reach callers as separate cases.
     */
    data class AttendancePending (
        var data: ArrayList<AttendancePendingReport>? = null,
        var message: String?,
        var code: Int
    )

    /**
     * primary_mobile is the only nullable field here, so callers must handle a missing number.
     */
    data class AttendancePendingReport (
        var id: Long,
        var grade: String,
        var section: String,
        var is_attendance_done: Int,
        var teacher_name: String,
        var primary_mobile: String?
    )
    /**
     * data has no default here, so callers must pass it explicitly even when it is null.
     */
    data class AbsentResponse(
        var data: ArrayList<AbsentReport>?,
        var message: String?,
        var code: Int
    )

    data class AbsentReport (
        val name: String,
        val roll: String,
        val guardian_name: String,
        val mobile: String?,
        val relation: String,
        val remarks: String?,
    )


    /**
     * The defaults let the class be built with no arguments. For example,
     * AssignmentReportResponse() gives data = null, message = null and code = 200.
     */
    data class AssignmentReportResponse(
        var data: ArrayList<AssignmentReportModel>? = null,
        val message: String? = null,
        var code: Int = 200
    )

    /**
     * extra and advance are nullable but have no defaults, so every constructor call must supply
     * them. Extra and Advance have the same twelve fields but are distinct types, so one cannot
     * stand in for the other.
     */
    data class CollectionReport(
        var data: ArrayList<Collection>? = null,
        var extra: Extra?,
        var advance: Advance?,
        val message: String? = null,
        var code: Int = 200
    )

    data class MonthlyBillCollection(
        var data: ArrayList<BillCollection>? = null,
        var message: String?,
        var code: Int
    )

    data class BillCollection(
        var bill_month: String,
        var sum_amount: Double
    )

    /**
     * Unlike the other wrappers, this type carries only data, with no message or code.
     */
    data class AssignmentNotCheckedTeacher(
        var data: ArrayList<NotChecked>?
    )

    data class NotChecked (
        val id: Int,
        val subject_name: String,
        val title: String,
        val assignment_date: String,
        val submission_date: String,
        val teacher: String,
        val primary_mobile: String?,
        val grade: String,
        val section: String,
    )

    /**
     * All twelve Double fields are non-null and have no defaults, so every one must be given.
     */
    data class Advance (
        var Baishak: Double,
        var Jestha: Double,
        var Ashad: Double,
        var Shrawan: Double,
        var Bhadra: Double,
        var Ashoj: Double,
        var Kartik: Double,
        var Mangsir: Double,
        var Poush: Double,
        var Magh: Double,
        var Falgun: Double,
        var Chaitra: Double,
    )

    data class Extra (
        var Baishak: Double,
        var Jestha: Double,
        var Ashad: Double,
        var Shrawan: Double,
        var Bhadra: Double,
        var Ashoj: Double,
        var Kartik: Double,
        var Mangsir: Double,
        var Poush: Double,
        var Magh: Double,
        var Falgun: Double,
        var Chaitra: Double,
    )

    /**
     * Within AdminResponse this name takes precedence over kotlin.collections.Collection, so
     * ArrayList<Collection> in CollectionReport refers to this class.
     */
    data class Collection (
        val transation_date: String,
        val transation_month: String,
        val collection_amount: Double,
        val instant_discount: Double,
        val advance_amount: Double
    )

    /**
     * Both lists default to null. data holds sums for each fee head with their ledger mapping, and
     * cash_cheque holds amounts for each payment mode.
     */
    data class EodCollection (
        val data: ArrayList<EodCollectionData>? = null,
        val cash_cheque: ArrayList<CashCheque>? = null
    )

    data class CashCheque (
        val amount: Double,
        val instant_discount: Double,
        val payment_mode: String
    )

    data class EodCollectionData (
        val fee_head: String,
        val map_ledger_head: MapLeaderHead,
        val sum_amount: Double
    )

    /**
     * Only income_ledger is nullable, while asset_ledger must always be present.
     */
    data class MapLeaderHead (
        val fee_head_id: Int,
        val income_ledger_head_id: Int,
        val income_ledger: String?,
        val asset_ledger: String,
        val asset_ledger_head_id: Int
    )

    /**
     * Both lists are required and non-null, with no defaults.
     */
    data class ActionList(
        var actions: ArrayList<String>,
        var users: ArrayList<String>
    )

    data class ActivityModel(
        val data: ArrayList<ActivityModelActivityResponse>? = null,
        val message: String? = null,
        var code: Int = 200
    )

    data class SodEod(
        val data: ArrayList<SodEodData>? = null
    )

    @Parcelize
    data class SodEodData (
        val accountant: String?,
        val collected_amount: String,
        val eod_date: String?,
        val id: Int,
        val is_eod: Int,
        val sod_date: String
    ) :Parcelable

    /**
     * data is non-null with no default, unlike the nullable lists in the other wrappers.
     */
    data class WeeklyActivityReport(
        val data: ArrayList<WeeklyActivityReportResponse>
    )

    data class WeeklyActivityReportResponse (
        val weekdays: String,
        val cnt: Long
    )

    data class ActivityModelActivityResponse (
        val action: String,
        val channel: String,
        val date: String,
        val message: String,
        val role: ArrayList<String>,
        val time: String,
        val user: String,
        val time_human: String,
    )
    data class IndividualAssignmentReportResponse(
        val data: ArrayList<IndividualAssignmentReportModel>? = null,
        val message: String? = null,
        var code: Int = 200
    )

    data class AttendanceReportResponse(
        var data: ArrayList<AttendanceReportModel>? = null,
        val message: String? = null,
        var code: Int = 200
    )

    data class IndividualAttendanceReportResponse(
        val data: ArrayList<IndividualAttendanceReportModel>? = null,
        val message: String? = null,
        var code: Int = 200
    )

    /**
     * reports uses the same format type as IndividualAssignmentReportModel, so changing
     * AssignmentReportFormat affects both the grade-level and the per-student reports.
     */
    data class AssignmentReportModel(
        val id: Long,
        val grade: String,
        val reports: AssignmentReportFormat
    )
    data class IndividualAssignmentReportModel(
        val enroll_id: Long,
        val enroll_code: String,
        val name: String,
        val section: String,
        val roll: String,
        val reports: AssignmentReportFormat
    )
    data class AttendanceReportModel(
        val id: Long,
        val grade: String,
        val reports: AttendanceReportFormat
    )

    data class IndividualAttendanceReportModel(
        val enroll_id: Long,
        val enroll_code: String,
        val name: String,
        val section: String,
        val roll: String,
        val reports: AttendanceReportFormat
    )


    data class AssignmentReportFormat (
        val completed: Int,
        val remaining: Int
    )


    /**
     * Attendance is held as four separate Int counts.
     */
    data class AttendanceReportFormat (
        val present: Int,
        val absent: Int,
        val late: Int,
        val leave: Int
    )
}

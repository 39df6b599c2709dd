package com.norrimex.api.models

/**
 * One day of a child's attendance; attendance_date is a B.S. "yyyy-MM-dd" date.
 */
data class ChildAttendanceModel(
    val attendance_date: String,
    val status: String,
    val remarks: String?
)

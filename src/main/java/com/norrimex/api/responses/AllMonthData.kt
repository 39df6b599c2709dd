/*
 * Holds one attendance date with its present, late, leave and absent values kept as strings.
 */
package com.norrimex.api.responses

data class AllMonthData(
    val attendance_date: String,
    val present: String,
    val late: String,
    val leave: String,
    val absent: String,
)

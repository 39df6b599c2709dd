/*
 * Wraps a nullable, replaceable list of monthly attendance rows.
 */
package com.norrimex.api.responses

data class AllMonth(
    var data: ArrayList<AllMonthData>?
)

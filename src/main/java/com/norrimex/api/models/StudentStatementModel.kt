/*
 * Holds one student statement row, with the date and amounts kept as strings.
 */
package com.norrimex.api.models

data class StudentStatementModel (
    val bill_date: String,
    val via: String,
    val bill_amount: String,
    val paidAmount: String,
    val remarks: String
)

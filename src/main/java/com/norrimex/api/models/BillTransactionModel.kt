/*
 * A plain data holder for one bill payment: receipt number, amounts, payment method details and
 * who received it.
 */
package com.norrimex.api.models

data class BillTransactionModel(
    val id: Long,
    val receipt_no: Int,
    val amount: Double,
    val instant_discount: Double,
    val advance_amount: Double,
    val via: String,
    val cheque_details: String,
    val transaction_date: String,
    val received_by: String,
    val remarks: String

)

/*
 * Holds one payment transaction alongside its bill date, month and amounts.
 */
package com.norrimex.api.models

/**
 * Only amount, instant_discount and advance_amount have defaults; bill_amount and paid_amount must
 * always be given.
 */
data class TransactionModel (

    val id : Long,
    val receipt_no : Long,
    val amount : Double = 0.0,
    val instant_discount : Double = 0.0,
    val advance_amount : Double = 0.0,
    val via : String?,
    val cheque_details : ChequeDetails?,
    val transaction_date : String,
    val received_by : String,
    val remarks : String,
    val bill_date : String,
    val bill_month : String?,
    val bill_amount : Double,
    val paid_amount : Double
)

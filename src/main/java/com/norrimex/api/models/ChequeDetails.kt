package com.norrimex.api.models

/**
 * Cheque details of a transaction; nothing reads its fields.
 */
class ChequeDetails

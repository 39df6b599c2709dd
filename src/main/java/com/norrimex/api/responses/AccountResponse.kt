package com.norrimex.api.responses

/**
 * Groups the replies of AccountService as nested types, such as AccountResponse.BillingResponse.
 */
object AccountResponse {
    /**
     * Totals of the billing summary, in the school's currency.
     */
    data class BillingResponse(
        val collection: Double = 0.0,
        val due: Double = 0.0,
        val billing: Double = 0.0
    )
}

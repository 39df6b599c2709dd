package com.norrimex.api.responses

import com.norrimex.api.models.QuoteModel

/**
 * Groups the replies of MiscellaneousService as nested types, reached by qualified name such as
 * MiscellaneousResponse.QuoteResponse.
 */
object MiscellaneousResponse {
    /**
     * One quote, not a list. data defaults to null and code to 200; message has no default.
     */
    data class QuoteResponse(
        val data: QuoteModel? = null,
        val message: String?,
        val code: Int = 200
    )
}

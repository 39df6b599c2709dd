/*
 * A fee entry with a title, an amount defaulting to 0.0 and an optional offer.
 */
package com.norrimex.api.models

data class FeeOfferModel(
        val id: Long,
        val title: String,
        val amount: Double = 0.0,
        val fee_offers: OfferModel?
)

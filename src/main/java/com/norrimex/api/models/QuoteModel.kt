/*
 * Pairs a non-null author string with a non-null description string.
 */
package com.norrimex.api.models

data class QuoteModel(
    val author: String,
    val description: String
)

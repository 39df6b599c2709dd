/*
 * Holds two non-null name strings, name_en and name_np, and nothing else.
 */
package com.norrimex.api.models

data class PState(
    val name_en: String,
    val name_np: String
)

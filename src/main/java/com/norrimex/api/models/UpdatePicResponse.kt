/*
 * Bundles message and error strings with an integer code.
 */
package com.norrimex.api.models

data class UpdatePicResponse (
val message: String,
val messages: String,
val error: String,
val errors: String,
val code: Int)

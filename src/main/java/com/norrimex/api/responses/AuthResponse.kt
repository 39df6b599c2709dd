/*
 * Holds a token plus user, company, batch and permissions strings; message defaults to empty and
 * code to 200.
 */
package com.norrimex.api.responses

data class AuthResponse(
    val token: String? = null,
    val user: String? = null,
    val company: String? = null,
    val batch: String? = null,
    val permissions: String? = null,
    val message: String? = "",
    var code: Int= 200
)

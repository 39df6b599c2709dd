package com.norrimex.api.responses

/**
 * A reply that carries only its outcome.
 */
data class GenericResponse(
    val message: String? = null,
    var code: Int = 200)

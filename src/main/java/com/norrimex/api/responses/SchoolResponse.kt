/*
 * Wraps one school model rather than a list, and has no links or meta.
 */
package com.norrimex.api.responses

import com.norrimex.api.models.SchoolModel

data class SchoolResponse(
    var data: SchoolModel?,
    val message: String? = null,
    var code: Int = 200
)

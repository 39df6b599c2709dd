/*
 * Wraps a nullable AssignmentStudent list with optional links, meta and message; code is mutable
 * and defaults to 200.
 */
package com.norrimex.api.responses

import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel

data class AssignmentStudentResponse(
    val data: ArrayList<AssignmentStudent>?,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String?= null,
    var code:Int=200
)

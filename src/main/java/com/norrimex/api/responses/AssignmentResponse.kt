/*
 * Carries a nullable list of assignments with optional paging links, meta, a message and error
 * text.
 */
package com.norrimex.api.responses

import com.norrimex.api.models.AssignmentModel
import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel

/**
 * The code field is mutable and defaults to 200.
 */
data class AssignmentResponse(
    val data: ArrayList<AssignmentModel>?,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String?= null,
    var code:Int=200,
    val errors: String? = null,
    val error: String? = null
)

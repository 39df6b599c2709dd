/*
 * Carries subject models with optional links, meta and message; every field defaults, so an empty
 * call gives null data with code 200, and only data can be reassigned later.
 */
package com.norrimex.api.responses

import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import com.norrimex.api.models.SubjectModel
import java.util.ArrayList

data class SubjectResponse(
    var data: ArrayList<SubjectModel>? = null,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String? = null,
    val code: Int = 200)

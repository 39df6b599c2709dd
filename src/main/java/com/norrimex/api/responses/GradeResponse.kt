package com.norrimex.api.responses

import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import java.util.ArrayList

/**
 * Grades with their sections; a null data list carries the failure in message.
 */
data class GradeResponse(
    val data: ArrayList<GradeModel>? = null,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String? = null,
    var code: Int = 200)

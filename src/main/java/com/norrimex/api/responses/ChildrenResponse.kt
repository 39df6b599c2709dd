package com.norrimex.api.responses

import com.norrimex.api.models.ChildrenModel
import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import java.util.ArrayList

/**
 * A guardian's children; code defaults to 200, so a reply built without one reads as success.
 */
data class ChildrenResponse(
    val data: ArrayList<ChildrenModel>? = null,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String? = null,
    var code: Int = 200)

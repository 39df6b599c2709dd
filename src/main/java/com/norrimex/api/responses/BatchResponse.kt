/*
 * Wraps a BatchModel list with links, meta and message; unlike the other list responses here, data
 * is mutable and defaults to null.
 */
package com.norrimex.api.responses

import com.norrimex.api.models.BatchModel
import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel

data class BatchResponse(
    var data: ArrayList<BatchModel>? = null,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String?= null,
    var code:Int=200
)

package com.norrimex.api.responses

import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import com.norrimex.api.models.NoticeModel

/**
 * A list of notices; a created notice also comes back as a one-item list. code defaults to 200.
 */
data class NoticeResponse(
    val data: ArrayList<NoticeModel>?,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String? = null,
    var code: Int = 200
)

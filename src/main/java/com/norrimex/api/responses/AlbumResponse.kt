/*
 * Holds a page of albums with optional paging links, meta data and a message; code stays 200
 * unless set.
 */
package com.norrimex.api.responses

import com.norrimex.api.models.AlbumModel
import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel

data class AlbumResponse(
    val data: ArrayList<AlbumModel>?,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String? = null,
    var code: Int = 200
)

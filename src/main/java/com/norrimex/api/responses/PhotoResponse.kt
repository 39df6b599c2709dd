package com.norrimex.api.responses

import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import com.norrimex.api.models.PhotoModel

/**
 * Album photos and slider photos alike; a created or updated photo comes back as a one-item list
 * with code 201. errors and error default to null.
 */
data class PhotoResponse(
    val data: ArrayList<PhotoModel>?,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String? = null,
    var code: Int = 200,
    val errors: String? = null,
    val error: String? = null
)

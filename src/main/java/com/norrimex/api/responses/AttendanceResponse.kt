/*
 * Wraps a nullable AttendanceModel list with optional links, meta and message; code defaults to
 * 200 and update to false, and both are mutable.
 */
package com.norrimex.api.responses

import com.norrimex.api.models.AttendanceModel
import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel

data class AttendanceResponse(
    val data: ArrayList<AttendanceModel>?,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String?= null,
    var code:Int=200,
    var update: Boolean = false
)

/*
 * Carries routine models with optional links, meta and message, and every field has a default.
 */
package com.norrimex.api.responses

import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import com.norrimex.api.models.RoutineModel
import java.util.ArrayList

/**
 * Calling this with no arguments gives null data and code 200; data and code can be reassigned
 * after construction.
 */
data class RoutineResponse(
    var data: ArrayList<RoutineModel>? = null,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String? = null,
    var code: Int = 200)

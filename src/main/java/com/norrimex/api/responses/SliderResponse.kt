/*
 * Holds slider models with optional links, meta and message; every field is read-only, so code
 * keeps the value it was built with.
 */
package com.norrimex.api.responses

import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import com.norrimex.api.models.SliderModel
import java.util.ArrayList

data class SliderResponse(
    val data: ArrayList<SliderModel>?,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String? = null,
    val code: Int = 200)

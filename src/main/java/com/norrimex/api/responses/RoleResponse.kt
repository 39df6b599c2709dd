/*
 * Holds a list of role models with optional links, meta and message; data must be passed, while
 * code defaults to 200 and stays reassignable.
 */
package com.norrimex.api.responses

import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import com.norrimex.api.models.RoleModel
import java.util.ArrayList

data class RoleResponse(
    val data: ArrayList<RoleModel>?,
    val links: LinksModel?  = null,
    val meta: MetaModel?  = null,
    val message: String? = null,
    var code: Int = 200
)

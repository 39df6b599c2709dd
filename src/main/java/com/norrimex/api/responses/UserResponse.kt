package com.norrimex.api.responses

import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import com.norrimex.api.models.UserModel
import java.util.ArrayList

/**
 * Users of one type (staff, guardian, ...); a null data list carries the failure in message.
 */
data class UserResponse(
    val data: ArrayList<UserModel>? = null,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String? = null,
    var code: Int = 200)

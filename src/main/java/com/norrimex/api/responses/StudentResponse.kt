/*
 * Holds student models with links, meta and message that default to null; data must be passed,
 * while code defaults to 200 and stays reassignable.
 */
package com.norrimex.api.responses

import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import com.norrimex.api.models.StudentModel
import java.util.ArrayList

data class StudentResponse(
    val data: ArrayList<StudentModel>?,
    val links: LinksModel? = null,
    val meta: MetaModel? = null,
    val message: String? = null,
    var code: Int = 200)

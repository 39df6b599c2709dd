/*
 * Pairs an assignment's title and description with an OkHttp multipart part carrying the document.
 */
package com.norrimex.api.responses

import okhttp3.MultipartBody

data class AssignmentDetail(
    var title:String,
    var description:String,
    var document:MultipartBody.Part
)

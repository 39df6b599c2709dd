/*
 * Pairs the same title and description with a local File instead of a multipart part.
 */
package com.norrimex.api.responses

import java.io.File

data class AssignmentDetails(
    var title:String,
    var description:String,
    var document:File
)

/*
 * Holds mutable remarks and message strings together with an enroll_id long.
 */
package com.norrimex.api.models

data class RemarksResponse(
    var remarks:String,
    var enroll_id:Long,
    var message:String
)

/*
 * Mutable record of one attendance entry with optional remarks and status.
 */
package com.norrimex.api.models

data class AttendanceModel(
    var id:Long,
    var name:String,
    var enroll_id:Long,
    var section_id:Long,
    var remarks:String?,
    var roll:Long,
    var status:String?
)

package com.norrimex.api.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A child's enrolment in the current batch.
 */
@Parcelize
data class Academic(
    val enroll_id: Long?,
    val enroll_code: String?,
    val batch_id: Long?,
    val grade_id: Long?,
    val grade: String?,
    val section_id: Long?,
    val section: String?,
    val class_teacher: ClassTeacher?
) : Parcelable

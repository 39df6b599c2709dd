package com.norrimex.api.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A guardian's child: academic is the current enrolment, left the last one when the child has left.
 */
@Parcelize
data class ChildrenModel(
    val id: Long,
    val full_name: String,
    val profile_image: String?,
    val academic: Academic?,
    val left: Left?
) : Parcelable

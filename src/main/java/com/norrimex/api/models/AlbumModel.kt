/*
 * An album's id, title and optional details, parceled by generated @Parcelize code.
 */
package com.norrimex.api.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AlbumModel(
    val id: Long,
    val title: String,
    val description: String?,
    val image: String?,
    val totalPhotos: String?
) : Parcelable

/*
 * Describes a photo by id, title, optional description, image string, optional url and status
 * flag, and makes it Parcelable. writeToParcel and Creator.createFromParcel must use the same
 * field order. Title and image are read back with !!, and their non-null types keep them from
 * being written as null.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class PhotoModel(
    val id: Long,
    var title: String,
    var description: String? = null,
    var image: String,
    val url: String? = null,
    val status: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(image)
        parcel.writeString(url)
        // Status is stored as the int 1 or 0, and createFromParcel turns any nonzero int back into
        // true.
        parcel.writeInt(if (status) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PhotoModel> {
        override fun createFromParcel(parcel: Parcel): PhotoModel {
            return PhotoModel(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PhotoModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoModel> = Creator()
    }
}

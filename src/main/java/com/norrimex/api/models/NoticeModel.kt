/*
 * Carries a notice's ids, title, description, optional image and start and end date strings, and
 * packs them into an Android Parcel. writeToParcel writes the fields in declaration order, and
 * Creator.createFromParcel must read them back in exactly that order.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class NoticeModel(
    val school_id: Long,
    val id: Long,
    val title: String,
    val description: String,
    val image: String?,
    val start_date: String,
    val end_date: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(school_id)
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(image)
        parcel.writeString(start_date)
        parcel.writeString(end_date)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<NoticeModel> {
        override fun createFromParcel(parcel: Parcel): NoticeModel {
            // Reads go by position, so reordering any write or read shifts every later field. Only
            // image is read as nullable, matching its String? type.
            return NoticeModel(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<NoticeModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoticeModel> = Creator()
    }
}

/*
 * Holds one batch record, including its grade list and two flags, and flattens it into an Android
 * Parcel and back so it can be passed between components. writeToParcel and
 * Creator.createFromParcel must agree field by field, because a Parcel stores values by position,
 * not by name.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class BatchModel(
    var id: Long,
    val batch_id: Long,
    val name: String,
    val batch_start: String,
    val batch_end: String,
    val school_id: Int,
    val grades: IntArray,
    val is_current_batch: Boolean = false,
    val is_hs:Boolean = false
) :
    Parcelable {

    /**
     * The write order must match the read order in createFromParcel exactly. Booleans go out as 1
     * or 0, and any nonzero int reads back as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(batch_id)
        parcel.writeString(name)
        parcel.writeString(batch_start)
        parcel.writeString(batch_end)
        parcel.writeInt(school_id)
        parcel.writeIntArray(grades)
        parcel.writeInt(if (is_current_batch) 1 else 0)
        parcel.writeInt(if (is_hs) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BatchModel> {
        override fun createFromParcel(parcel: Parcel): BatchModel {
            return BatchModel(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.createIntArray()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BatchModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which is where Android looks for it when rebuilding
         * the object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BatchModel> = Creator()
    }
}

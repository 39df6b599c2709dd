/*
 * Holds one testimonial entry so Android can pass it between components as a Parcelable;
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class TestimonialModel (
    var school_id: Long,
    var id: Long,
    var name: String,
    var title: String,
    var description: String,
    var image: String? = null,
    var rank: Int
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order; the three !! reads throw if name, title or
     * description was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(school_id)
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(description)
        // Only image may be null; the constructor reads it back without !!.
        parcel.writeString(image)
        parcel.writeInt(rank)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TestimonialModel> {
        override fun createFromParcel(parcel: Parcel): TestimonialModel {
            return TestimonialModel(parcel)
        }

        override fun newArray(size: Int): Array<TestimonialModel?> {
            return arrayOfNulls(size)
        }
    }

}

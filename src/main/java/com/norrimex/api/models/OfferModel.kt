/*
 * Holds an id and a discount that defaults to 0.0, and packs both into a Parcel as a long then a
 * double. Creator reads them back in that same order, and CREATOR exposes it as a static field.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class OfferModel(
    val id: Long,
    val discount: Double = 0.0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeDouble(discount)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OfferModel> {
        override fun createFromParcel(parcel: Parcel): OfferModel {
            return OfferModel(
                parcel.readLong(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<OfferModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfferModel> = Creator()
    }
}

/*
 * Holds one transport record and moves it through an Android Parcel: writeToParcel writes the ten
 * fields in a fixed order, and the Creator exposed as CREATOR reads them back in that same order.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class TransportModel(
    val id: Long,
    val enroll_id: Long,
    val fare_id: Int,
    val driver: String,
    val vehicle: String,
    val route_id: Long,
    val route: String,
    val destination: String,
    val rate: Float,
    val discount: Float
): Parcelable {

    /**
     * A Parcel stores no field names, so any reordering or type change here must be mirrored in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(enroll_id)
        parcel.writeInt(fare_id)
        parcel.writeString(driver)
        parcel.writeString(vehicle)
        parcel.writeLong(route_id)
        parcel.writeString(route)
        parcel.writeString(destination)
        parcel.writeFloat(rate)
        parcel.writeFloat(discount)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TransportModel> {
        override fun createFromParcel(parcel: Parcel): TransportModel {
            // Each readString()!! throws a NullPointerException if the parcel holds a null string
            // at that position.
            return TransportModel(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<TransportModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransportModel> = Creator()
    }
}

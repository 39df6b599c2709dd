/*
 * Holds a user's personal details and parcels them, where the first three strings are required and
 * the last three may be null; writeToParcel and the Creator behind CREATOR must keep the same
 * six-field order.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class UserDetail(
    val dob: String,
    val gender: String,
    val religion: String,
    val ethnicity: String?,
    val occupation: String?,
    val blood_group: String?) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dob)
        parcel.writeString(gender)
        parcel.writeString(religion)
        // writeString accepts null for the optional fields, and readString later returns them as
        // null.
        parcel.writeString(ethnicity)
        parcel.writeString(occupation)
        parcel.writeString(blood_group)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<UserDetail> {
        override fun createFromParcel(parcel: Parcel): UserDetail {
            // Only the first three reads use !!, matching the non-null constructor parameters.
            return UserDetail(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserDetail> = Creator()
    }
}

/*
 * A guardian's id, mobile number, full name and relation, parcelled as one Long followed by three
 * Strings in a fixed order.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class GuardianModel(
    val id: Long,
    val primary_mobile: String,
    val full_name: String,
    val relation: String
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(primary_mobile)
        parcel.writeString(full_name)
        parcel.writeString(relation)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GuardianModel> {
        override fun createFromParcel(parcel: Parcel): GuardianModel {
            // The constructor arguments are read in the order writeToParcel wrote them. A null
            // string read back becomes an empty string, so the non-null fields always get a value.
            return GuardianModel(
                parcel.readLong(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<GuardianModel?> {
            return arrayOfNulls(size)
        }
    }
}

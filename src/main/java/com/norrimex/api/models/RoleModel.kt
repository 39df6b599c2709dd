/*
 * Holds one role's id, name, slug, a flag and two counts, and makes it Parcelable so that it can
 * be passed between Android components. writeToParcel and the Parcel constructor must use the same
 * field order.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class RoleModel (
    var id: Long,
    var name: String,
    var slug: String,
    val my: Boolean,
    val permissions: Int = 0,
    val users: Int = 0,

    ): Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, and a null string fails at
     * the !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(slug)
        // Stores the Boolean as 1 or 0, and the constructor turns it back into a Boolean with !=
        // 0.
        parcel.writeInt(if (my) 1 else 0)
        parcel.writeInt(permissions)
        parcel.writeInt(users)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoleModel> {
        override fun createFromParcel(parcel: Parcel): RoleModel {
            return RoleModel(parcel)
        }

        override fun newArray(size: Int): Array<RoleModel?> {
            return arrayOfNulls(size)
        }

    }
}

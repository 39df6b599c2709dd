/*
 * Carries a user record between Android components as a Parcelable. The parcel constructor reads
 * the fields in the same order that writeToParcel writes them. The roles list is stored as a count
 * followed by each role. The optional class teacher is stored as a 1 or 0 marker, followed by its
 * data only when the marker is 1.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class UserModel(
    val id: Long,
    val fname: String,
    val mname: String,
    val lname: String,
    val full_name: String,
    val primary_mobile: String?,
    val email: String?,
    val gender: String,
    val dob: String,
    val blood_group: String,
    val religion: String,
    val ethnicity: String,
    var profile_image: String,
    val p_street: String,
    val roles: ArrayList<RoleModel>,
    val class_teacher: ClassTeacher?,
) : Parcelable {
    /**
     * Each read must match the position of its write, so reordering a field on only one side
     * shifts every later value. The !! reads throw if a non-nullable string was written as null;
     * only primary_mobile and email accept null here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        arrayListOf<RoleModel>().apply {
            // The count comes first, so a count of 2 makes the loop read exactly two RoleModel
            // records before moving on.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(RoleModel.createFromParcel(parcel))
            }
        },
        parcel.readInt().let {
            // A marker of 0 means no ClassTeacher data follows and the field stays null.
            if (it != 0) ClassTeacher.createFromParcel(parcel) else null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(fname)
        parcel.writeString(mname)
        parcel.writeString(lname)
        parcel.writeString(full_name)
        parcel.writeString(primary_mobile)
        parcel.writeString(email)
        parcel.writeString(gender)
        parcel.writeString(dob)
        parcel.writeString(blood_group)
        parcel.writeString(religion)
        parcel.writeString(ethnicity)
        parcel.writeString(profile_image)
        parcel.writeString(p_street)
        // Writing the size before the items lets the constructor know how many roles to read back.
        parcel.writeInt(roles.size)
        roles.forEach {
            it.writeToParcel(parcel, 0)
        }
        // The marker must come before the object, because the reader decides from it whether to
        // read a ClassTeacher at all.
        class_teacher?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    /**
     * Zero means the parcel holds no special objects, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses CREATOR to rebuild instances through the parcel constructor; newArray only
     * allocates null slots.
     */
    companion object CREATOR : Parcelable.Creator<UserModel> {
        override fun createFromParcel(parcel: Parcel): UserModel {
            return UserModel(parcel)
        }

        override fun newArray(size: Int): Array<UserModel?> {
            return arrayOfNulls(size)
        }
    }
}

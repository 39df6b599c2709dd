/*
 * Moves a class teacher's contact and grade details across a Parcel field by field. writeToParcel
 * writes seven values in a fixed order, and createFromParcel must read them back in exactly that
 * order. The strings go through writeString, while the two nullable ids go through writeValue so
 * that a null id survives the trip.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class ClassTeacher(
    val name: String?,
    val mobile: String?,
    val image: String?,
    val grade: String?,
    val grade_id: Long?,
    val section: String?,
    val section_id: Long?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(mobile)
        parcel.writeString(image)
        parcel.writeString(grade)
        // writeValue is used instead of writeLong because writeLong cannot carry null. readValue
        // then returns a boxed Long or null, which the cast keeps.
        parcel.writeValue(grade_id)
        parcel.writeString(section)
        parcel.writeValue(section_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Read inline by the models that hold a class teacher, in the order writeToParcel writes.
     */
    companion object CREATOR : Parcelable.Creator<ClassTeacher> {
        override fun createFromParcel(parcel: Parcel): ClassTeacher {
            return ClassTeacher(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readString(),
                parcel.readValue(Long::class.java.classLoader) as Long?
            )
        }

        override fun newArray(size: Int): Array<ClassTeacher?> {
            return arrayOfNulls(size)
        }
    }
}

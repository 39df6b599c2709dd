/*
 * Carries an enrolment code across a Parcel by hand. writeToParcel writes its one string, and
 * CREATOR reads it back from the same position, so both sides must change together if a field is
 * added.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A student's enrolment, read inline from the student's parcel.
 */
data class AcademicModel(
    val enroll_code: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(enroll_code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AcademicModel> {
        override fun createFromParcel(parcel: Parcel): AcademicModel {
            return AcademicModel(parcel.readString())
        }

        override fun newArray(size: Int): Array<AcademicModel?> {
            return arrayOfNulls(size)
        }
    }
}

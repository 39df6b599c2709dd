/*
 * Describes a subject and lets it pass through an Android Parcel. writeToParcel writes the fields
 * in declaration order, and the Parcel constructor reads them back in that same order; CREATOR
 * calls that constructor. The two sides must stay in step, because adding, removing or reordering
 * a field on one side alone shifts every later read.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class SubjectModel (
    val id: Long,
    val name: String?,
    val batch_start: String? = null,
    val batch_end: String? = null,
    val school_id: Int? = null,
    val grades: List<Int>? = null,
    val section_id: Long? = null,
    val code: String = "",
) : Parcelable {
    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) {
            // Grades are written as the flag, then the count, then each value, so [9, 10] becomes
            // 1, 2, 9, 10.
            val size = parcel.readInt()
            ArrayList<Int>(size).apply {
                repeat(size) { add(parcel.readInt()) }
            }
        } else {
            null
        },
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString()!!,
    )

    /**
     * name, batch_start and batch_end use writeString, which already encodes null, so they need no
     * presence flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(batch_start)
        parcel.writeString(batch_end)
        if (school_id != null) {
            parcel.writeInt(1)
            parcel.writeInt(school_id)
        } else {
            parcel.writeInt(0)
        }
        if (grades != null) {
            parcel.writeInt(1)
            parcel.writeInt(grades.size)
            for (grade in grades) {
                parcel.writeInt(grade)
            }
        } else {
            parcel.writeInt(0)
        }
        if (section_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(section_id)
        } else {
            parcel.writeInt(0)
        }
        // code is non-null, and it is written last to match the constructor's final
        // readString()!!.
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubjectModel> {
        override fun createFromParcel(parcel: Parcel): SubjectModel {
            return SubjectModel(parcel)
        }

        override fun newArray(size: Int): Array<SubjectModel?> {
            return arrayOfNulls(size)
        }
    }
}

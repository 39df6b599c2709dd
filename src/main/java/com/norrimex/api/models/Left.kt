/*
 * Holds one enrollment record (admission, batch, grade, section, class teacher and two string
 * flags) and lets Android pass it between components as a Parcelable. writeToParcel writes the
 * fields in declaration order, and the Parcel constructor reads them back in that same order, so
 * any change to one must be mirrored in the other. The framework rebuilds instances through the
 * CREATOR field, which delegates to Creator and then to the Parcel constructor.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class Left(
    val admission_date: String?,
    val enroll_code: String?,
    val enroll_id: Long?,
    val batch_id: Long?,
    val batch: String?,
    val batch_start: String?,
    val batch_end: String?,
    val grade_id: Long?,
    val grade: String?,
    val base_level: String,
    val section_id: Long?,
    val section: String?,
    val class_teacher: ClassTeacher,
    val is_hs: String,
    val is_current_batch: String
) : Parcelable {
    // Nullable longs are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        ClassTeacher.CREATOR.createFromParcel(parcel) as ClassTeacher,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * Each nullable Long is written as an int flag followed by the value, or as the flag alone;
     * for example enroll_id = 42 writes 1 then 42, while null writes only 0, which the constructor
     * reads back as null without consuming a long.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(admission_date)
        parcel.writeString(enroll_code)
        if (enroll_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(enroll_id)
        } else {
            parcel.writeInt(0)
        }
        if (batch_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(batch_id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(batch)
        parcel.writeString(batch_start)
        parcel.writeString(batch_end)
        if (grade_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(grade_id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(grade)
        // base_level, is_hs and is_current_batch are non-null, so the constructor's !! reads
        // depend on this writer never emitting null in those positions.
        parcel.writeString(base_level)
        if (section_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(section_id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(section)
        // The teacher's fields are written inline rather than as a nested parcelable, matching the
        // constructor's direct createFromParcel call at this same position.
        class_teacher.writeToParcel(parcel, 0)
        parcel.writeString(is_hs)
        parcel.writeString(is_current_batch)
    }

    /**
     * Returning 0 means the written contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Left> {
        override fun createFromParcel(parcel: Parcel): Left {
            return Left(parcel)
        }

        /**
         * The returned slots are all null until the caller fills them.
         */
        override fun newArray(size: Int): Array<Left?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Left> = Creator()
    }
}

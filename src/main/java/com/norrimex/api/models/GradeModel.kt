/*
 * Carries one grade's details, including an optional rank, coordinator and list of sections, and
 * makes them Parcelable by hand. writeToParcel and createFromParcel must handle the fields in
 * exactly the same order. Each nullable Int is preceded by a 1 or 0 presence flag. The section
 * list is preceded by a flag and a count, and each section is written in place by SectionModel's
 * own parcel methods.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class GradeModel(
    val id: Long,
    val grade_id: Long,
    val name: String? = null,
    val rank: Int? = null,
    val base_level: String? = null,
    val coordinator_id: Int? = null,
    val coordinator: String? = null,
    val sections: ArrayList<SectionModel>? = null,
    val student_count: Int,
    val is_publish: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(grade_id)
        parcel.writeString(name)
        // Writes 1 then the value when rank is set, or a lone 0 when it is null, so the reader
        // knows whether a second Int follows.
        rank?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(base_level)
        coordinator_id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(coordinator)
        // Writes the sections after a count. For example, two sections give 1, then 2, then each
        // section's fields in turn.
        sections?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for(sec in it){
                sec.writeToParcel(parcel,0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeInt(student_count)
        parcel.writeInt(is_publish)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GradeModel> {
        override fun createFromParcel(parcel: Parcel): GradeModel {
            val id = parcel.readLong()
            val grId = parcel.readLong()
            val name = parcel.readString()
            // Any nonzero flag means the next Int is the rank. A 0 yields null without reading
            // further.
            val rank = run {
                val cond = parcel.readInt()
                if (cond != 0) {
                    parcel.readInt()
                } else {
                    null
                }
            }
            val base_level = parcel.readString()
            var coord_id = run {
                val cond = parcel.readInt()
                if (cond != 0) {
                    parcel.readInt()
                } else {
                    null
                }
            }
            val coordName = parcel.readString()
            var secs: ArrayList<SectionModel>? = null
            val condition = parcel.readInt()
            // A zero flag leaves secs null rather than empty, matching a null list on write. An
            // empty list comes back as an empty ArrayList.
            if(condition != 0) {
                secs = ArrayList()
                val size = parcel.readInt()
                for (i in 0 until size) {
                    // Each call must consume exactly what sec.writeToParcel wrote, or every later
                    // field here is read from the wrong position.
                    secs.add(SectionModel.createFromParcel(parcel))
                }
            }
            val stuCount = parcel.readInt()
            val isPub = parcel.readInt()
            return GradeModel(id, grId,
                name, rank,
                base_level, coord_id,
                coordName, secs,
                stuCount, isPub)
        }

        override fun newArray(size: Int): Array<GradeModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Converts an assignment record, including its document list, teacher and subject, to and from an
 * Android Parcel. writeToParcel writes the fields in a fixed order. The Parcel constructor,
 * reached through CREATOR.createFromParcel, reads them back in that same order, so any added or
 * reordered field must change both sides together. Each nullable number and nested object is
 * preceded by an int flag: 1 when present, 0 when absent. Strings instead rely on writeString's
 * own null handling.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class AssignmentModel(
    val id: Long,
    val title: String,
    val documents: ArrayList<Document>?,
    val description: String?,

    val assigned_date: String?,
    val submitted_date: String?,

    val assignment_date: String?,
    val submission_date: String?,

    val notdone: String,
    val partialcomplete: String,
    val complete: String,
    val notchecked: String,

    val subject_id:Long?,
    val teacher_id:Long?,
    val section_id:Long?,

    var status: Int?,
    val homework_status:Int?,


    val teacher:UserModel?,
    val subject:SubjectModel?
) : Parcelable {
    /**
     * Reads values in the exact order writeToParcel wrote them, and a nonzero flag means a value
     * follows. title, notdone, partialcomplete, complete and notchecked use !!, so a parcel
     * holding null for any of them throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        if (parcel.readInt() != 0) {
            // The count follows the flag, and each Document is then read back to back; for
            // example, flag 1, size 2, then two Document records.
            val size=parcel.readInt()
            ArrayList<Document>(size).apply{
                for (i in 0 until size){
                    add(Document.createFromParcel(parcel))
                }
            }
        } else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) UserModel.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) SubjectModel.createFromParcel(parcel) else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        // A null list writes only the flag 0, so the reader skips both the size and the items.
        if (documents!=null){
            parcel.writeInt(1)
            parcel.writeInt(documents.size)
            for (document in documents){
                document.writeToParcel(parcel,0)
            }
        }else parcel.writeInt(0)
        parcel.writeString(description)
        parcel.writeString(assigned_date)
        parcel.writeString(submitted_date)
        parcel.writeString(assignment_date)
        parcel.writeString(submission_date)
        parcel.writeString(notdone)
        parcel.writeString(partialcomplete)
        parcel.writeString(complete)
        parcel.writeString(notchecked)
        if (subject_id!=null){
            parcel.writeInt(1)
            parcel.writeLong(subject_id)
        }else parcel.writeInt(0)
        if (teacher_id!=null) {
            parcel.writeInt(1)
            parcel.writeLong(teacher_id)
        }else parcel.writeInt(0)
        if (section_id!=null){
            parcel.writeInt(1)
            parcel.writeLong(section_id)
        }else parcel.writeInt(0)
        if (status!=null) {
            parcel.writeInt(1)
            // status is a var, so Kotlin cannot smart-cast it after the null check and needs !!
            // here.
            parcel.writeInt(status!!)
        }else parcel.writeInt(0)
        if (homework_status!=null) {
            parcel.writeInt(1)
            parcel.writeInt(homework_status)
        }else parcel.writeInt(0)
        // Nested models write their fields inline right after the flag, and the constructor reads
        // them back with the matching createFromParcel.
        if (teacher!=null) {
            parcel.writeInt(1)
            teacher.writeToParcel(parcel,0)
        }else parcel.writeInt(0)
        if (subject!=null) {
            parcel.writeInt(1)
            subject.writeToParcel(parcel,0)
        }else parcel.writeInt(0)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild AssignmentModel instances and
     * arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AssignmentModel> {
        override fun createFromParcel(parcel: Parcel): AssignmentModel {
            return AssignmentModel(parcel)
        }

        override fun newArray(size: Int): Array<AssignmentModel?> {
            return arrayOfNulls(size)
        }
    }

}

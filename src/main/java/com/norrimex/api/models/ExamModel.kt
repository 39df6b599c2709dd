package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.ArrayList

/**
 * Groups the exam-related data holders in one namespace. Exam, Gpa and Remarks can go into a
 * Parcel; the others are plain data classes.
 */
object ExamModel {
    /**
     * The Parcelize plugin generates the parcel read and write code for Exam from its constructor
     * properties, so it needs no hand-written CREATOR.
     */
    @Parcelize
    data class Exam(
        val id: Long,
        val name: String,
        val is_final: Int,
        val exam_type: String,
    ) : Parcelable

    /**
     * Every field except id is nullable, so callers must handle a missing subject or missing
     * times.
     */
    data class ExamRoutine(
        val id: Long,
        val start_time: String?,
        val end_time: String?,
        val et_ampm: String?,
        val exam_date: String?,
        val st_ampm: String?,
        val subject: Subject?
    )

    data class Subject(
        val id: Long,
        val name: String,
        val marks: Marks,
        val credit_hour: String,
    )

    /**
     * practical and theory are var, so a Marks instance can be changed in place after it is
     * created.
     */
    data class Marks(
        val id: Long,
        val enroll_id: Long,
        var practical: String,
        var theory: String,
        val is_verify: Int,
        val student: Student,
    )

    /**
     * Parcel support here is written by hand; code defaults to 200 and remark defaults to null
     * when they are not given.
     */
    data class Gpa(
        val name: String,
        val enroll_id: Long,
        val status: String,
        val roll: Int,
        val gpa: String,
        val code: Int = 200,
        val message: String,
        val remark: Remarks? = null
    ): Parcelable {
        /**
         * Reads fields in the exact order writeToParcel writes them: name, enroll_id, status,
         * roll, gpa, code, message, then a flag for remark. Each readString()!! throws if the
         * parcel holds a null at that spot.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!, parcel.readLong(),
            parcel.readString()!!,
            parcel.readInt(), parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            if (parcel.readInt() != 0) {
                // Remarks is read from the same parcel, right after the flag, through its own
                // CREATOR.
                Remarks.createFromParcel(parcel)
            } else {
                null
            }
        )

        /**
         * Changing this order without matching the parcel constructor would shift every later
         * read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeLong(enroll_id)
            parcel.writeString(status)
            parcel.writeInt(roll)
            parcel.writeString(gpa)
            parcel.writeInt(code)
            parcel.writeString(message)
            // Writes 1 and then the remark's fields, or just 0, so the reader knows whether a
            // Remarks follows. For example, a Gpa with no remark ends its data with a single 0.
            if (remark != null){
                parcel.writeInt(1)
                remark.writeToParcel(parcel, 0)
            }else{
                parcel.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds this creator under the name CREATOR when rebuilding Gpa objects from a
         * parcel.
         */
        companion object CREATOR : Parcelable.Creator<Gpa> {
            override fun createFromParcel(parcel: Parcel): Gpa {
                return Gpa(parcel)
            }

            /**
             * Returns an array of the requested size filled with nulls.
             */
            override fun newArray(size: Int): Array<Gpa?> {
                return arrayOfNulls(size)
            }
        }

    }

    data class PA(
        val name: String,
        val roll: String,
        val enroll_id: Int,
        var grading: ArrayList<Grades>,
        var students: ArrayList<Students>,
        var code: Int,
        var message: String,
        var errors: String
    )

    /**
     * Each student carries its own list of grades.
     */
    data class Students(
        var enroll_id: Int,
        var name: String,
        var roll: Int,
        var grading: ArrayList<Grades>
    )

    data class Grades(
        var pa_id: Int,
        var enroll_id: Int,
        var grade: String,
        var performance: String
    )

    data class Grade(
        var pa_id: Int,
        var grade: String
    )

    data class PAdata(
        var id: Int,
        var name: String
    )

    data class Performance(
        val enroll_id: Long,
        val grade: String,
        val performance: String
    )

    /**
     * grade_point is the only numeric field among the marks; the other marks and grades are
     * strings.
     */
    data class Result(
        val enroll_id: Int,
        val ofm_marks: String,
        val oth_marks: String,
        val opr_marks: String,
        val oth_grade: String,
        val opr_grade: String,
        val subject: Subject,
        val exam_grade: String,
        val grade_point: Float
    )

    data class Student(
        val roll: Int,
        val name: String
    )

    data class Remarks(
        var enroll_id: Int,
        var remarks: String
    ): Parcelable {
        /**
         * Reads enroll_id and then remarks, matching writeToParcel; a null remarks string makes
         * the !! throw.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(enroll_id)
            parcel.writeString(remarks)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Remarks> {
            override fun createFromParcel(parcel: Parcel): Remarks {
                return Remarks(parcel)
            }

            override fun newArray(size: Int): Array<Remarks?> {
                return arrayOfNulls(size)
            }
        }

    }
}

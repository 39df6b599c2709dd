/*
 * Groups data classes for a student's assignment record, which nests one Student and two separate
 * Document lists.
 */
package com.norrimex.api.models

object TeacherModels {

    /**
     * Only description and status are mutable after construction.
     */
    data class AssignmentStudent(
            val id: Long,
            val assignment_id: Long,
            val assignment: AssignmentModel,
            val assignment_date: String,
            var description: String,
            val documents: ArrayList<Document>,
            val grading: String,
            var status: Int,
            val student: Student,
            val document: ArrayList<Document>
    )

    data class Student(
            val id: Long,
            val name: String
    )

}

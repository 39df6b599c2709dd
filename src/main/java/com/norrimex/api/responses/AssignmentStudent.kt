/*
 * Links one Student to an AssignmentModel, with its date, optional description and document,
 * grading and status.
 */
package com.norrimex.api.responses

import com.norrimex.api.models.AssignmentModel

data class AssignmentStudent(
    val id: Long,
    val assignment: AssignmentModel,
    val assignment_date: String?,
    val assignment_id: Long,
    val description: String?,
    val document: String?,
    val grading: Long,
    val status: Int,
    val student: Student
)

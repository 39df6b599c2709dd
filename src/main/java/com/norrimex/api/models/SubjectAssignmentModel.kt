/*
 * Groups a subject's id and optional name with its list of assignments.
 */
package com.norrimex.api.models

data class SubjectAssignmentModel(
    val id: Long,
    val name: String?,
    val assignments: ArrayList<AssignmentModel>
)

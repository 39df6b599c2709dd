/*
 * Describes one routine entry with its times, day, type, period and shift, holding both the
 * subject, section and teacher ids and the nested objects.
 */
package com.norrimex.api.models

data class RoutineModel(
    val id: Long,
    val start_time: String,
    val end_time: String,
    val routine_type: String,
    val routine_day: String,
    val subject_id: Long,
    val section_id: Long,
    val teacher_id: Long,
    val period: Long,
    val shift: String,
    val subject: SubjectModel,
    val grade: GradeModel,
    val section: SectionModel,
    val teacher: Teacher,
)

package com.norrimex.api.responses

import com.norrimex.api.models.LinksModel
import com.norrimex.api.models.MetaModel
import com.norrimex.api.models.RoutineModel
import com.norrimex.api.models.SubjectAssignmentModel
import com.norrimex.api.models.TeacherModels
import java.util.ArrayList

/**
 * Groups the replies of TeacherService as nested types, such as Teacher.RoutineResponse.
 */
object Teacher {
    /**
     * The students of one assignment with their submissions.
     */
    data class AssignmentDetailResponse(
        val data: ArrayList<TeacherModels.AssignmentStudent>? = null,
        val links: LinksModel? = null,
        val meta: MetaModel? = null,
        val message: String? = null,
        var code: Int = 200)

    /**
     * A section's assignments for one date, grouped by subject.
     */
    data class AssignmentResponse(
        val data: ArrayList<SubjectAssignmentModel>? = null,
        val links: LinksModel? = null,
        val meta: MetaModel? = null,
        val message: String? = null,
        var code: Int = 200)

    /**
     * The signed-in teacher's periods for one weekday.
     */
    data class RoutineResponse(
        val data: ArrayList<RoutineModel>? = null,
        val links: LinksModel? = null,
        val meta: MetaModel? = null,
        val message: String? = null,
        var code: Int = 200)
}

/*
 * Holds one person's profile: an id, name parts, contact details, personal details, two sets of
 * address fields prefixed p_ and t_, ward numbers, roles and an optional class teacher. Unlike
 * Left, this class does not implement Parcelable, so it cannot be parcelled as it stands.
 */
package com.norrimex.api.models

data class Me(
    val id: Long,
    val fname: String?,
    val mname: String?,
    val lname: String?,
    val full_name: String?,
    val primary_mobile: String?,
    val secondary_mobile: String?,
    val email: String?,
    val gender: String?,
    val dob: String?,
    val blood_group: String?,
    val religion: String?,
    val ethnicity: String?,
    val profile_image: String?,
    val p_district: PDistrict?,
    val t_district: TDistrict?,
    val p_city: PCity?,
    val t_city: TCity?,
    val p_state: PState?,
    val t_state: TState?,
    val p_street: String?,
    val t_street: String?,
    val pward_no: Int?,
    val tward_no: Int?,
    val roles: ArrayList<RoleModel>,
    val class_teacher: ClassTeacher?
)

/*
 * Holds a teacher's id, name and gender, plus an optional mobile number and email.
 */
package com.norrimex.api.models

data class Teacher(
    val id: Long,
    val name: String,
    val primary_mobile: String?,
    val email: String?,
    val gender: String
)

/*
 * Pairs a numeric id with a name that may be null.
 */
package com.norrimex.api.responses

data class Student(
    val id:Long,
    val name:String?
)

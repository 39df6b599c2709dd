/*
 * Holds one slider entry for a school, with title, image and status.
 */
package com.norrimex.api.models

data class SliderModel(
	val school_id: Long,
	val id:Long,
	val title:String,
	val description:String?=null,
	val image:String,
	val status:Boolean,
)

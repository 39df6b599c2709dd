/*
 * Holds four required social link strings, all mutable.
 */
package com.norrimex.api.models

data class SocialModel(
	var facebook :String,
	var instagram:String,
	var twitter:String,
	var youtube:String,
)

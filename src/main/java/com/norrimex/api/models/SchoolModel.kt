/*
 * Describes a school's identity and display fields; address, contact and social may be absent and
 * default to null.
 */
package com.norrimex.api.models

data class SchoolModel (
    var id: Long,
    var name: String,
    var short_code: String,
    var domain: String,
    var slogan: String,
    val description: String?,
    var logo: String,
    var address: AddressModel? = null,
    var contact: ContactModel? = null,
    var social: SocialModel? = null,
)

package com.norrimex.helpers

import android.util.Base64

/**
 * The school's domain sent with public requests, and the decoding of the login reply's fields.
 */
object DomainHelper {

    /**
     * The domain to ask the server for; the given one is used as it is.
     */
    @JvmStatic
    fun getDomain(domain: String): String {
        return domain
    }

    /**
     * The login reply carries the user, school, batch and permissions as Base64 of their JSON.
     */
    @JvmStatic
    fun decode(encoded: String): String {
        return String(Base64.decode(encoded, Base64.DEFAULT), Charsets.UTF_8)
    }
}

/*
 * Holds a primary mobile and a primary phone number, each nullable.
 */
package com.norrimex.api.models

data class ContactModel(val primary_mobile: String?, val primary_phone: String?)

/*
 * Holds a single address string, which may be null.
 */
package com.norrimex.api.models

data class AddressModel(val address: String?)

/*
 * Pairs a username with its password; neither may be null.
 */
package com.norrimex.api.models

data class CredentialModel(val username: String, val password: String)

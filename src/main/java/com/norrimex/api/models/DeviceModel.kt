package com.norrimex.api.models

/**
 * The phone the app runs on, sent as JSON with the login and the messaging token.
 */
data class DeviceModel(
    val androidVersion: String,
    val brand: String,
    val hardware: String,
    val model: String
)

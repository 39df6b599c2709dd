/*
 * Holds a district name in two forms, name_en and name_np.
 */
package com.norrimex.api.models

data class TDistrict (
    val name_en: String,
    val name_np: String
)

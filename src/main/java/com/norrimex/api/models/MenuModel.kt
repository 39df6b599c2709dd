/*
 * Groups a menu entry's title, slug, integer icon and list of permission strings.
 */
package com.norrimex.api.models

data class MenuModel(
    val title: String,
    val slug: String,
    val icon: Int,
    val permissions: List<String>,
)

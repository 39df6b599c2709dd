/*
 * Carries the total count that a paged list reply reports.
 */
package com.norrimex.api.models

data class MetaModel(val total: Int)

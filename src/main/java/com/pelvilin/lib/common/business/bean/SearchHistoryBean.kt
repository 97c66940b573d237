/*
 * Holds one saved search entry, compared by value across all four fields.
 */
package com.pelvilin.lib.common.business.bean

data class SearchHistoryBean(
    val id: Int,
    val searchKey: String,
    val searchType: Int,
    val userId: Int
)

/*
 * One hot-search entry: an integer id and its keyword string.
 */
package com.pelvilin.lib.common.business.bean

data class SearchHotBean(
    val id: Int,
    val keyWord: String
)

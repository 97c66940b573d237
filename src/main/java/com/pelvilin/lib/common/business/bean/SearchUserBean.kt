/*
 * Wraps a page of SearchUserInfoDetail records with integer counters and an untyped orders list.
 */
package com.pelvilin.lib.common.business.bean

data class SearchUserBean(
    val current: Int,
    val orders: List<Any>,
    val pages: Int,
    val records: List<SearchUserInfoDetail>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)

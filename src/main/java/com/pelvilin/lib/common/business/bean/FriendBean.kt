/*
 * Groups a list of FriendInfoDetail records with integer counters, an untyped orders list and a
 * searchCount flag.
 */
package com.pelvilin.lib.common.business.bean

data class FriendBean(
    val current: Int,
    val orders: List<Any>,
    val pages: Int,
    val records: List<FriendInfoDetail>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)

/*
 * Holds one page of MessageInfoDetail records alongside the paging counts current, pages, size and
 * total.
 */
package com.pelvilin.me.bean

data class MessageBean(
    val current: Int,
    val orders: List<Any>,
    val pages: Int,
    val records: List<MessageInfoDetail>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)

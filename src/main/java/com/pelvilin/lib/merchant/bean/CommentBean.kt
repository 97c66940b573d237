/*
 * Holds one page of merchant comment records plus paging counters such as current, pages and
 * total.
 */
package com.pelvilin.lib.merchant.bean

data class CommentBean(
    val current: Int,
    val orders: List<Any>,
    val pages: Int,
    val records: List<MerchantCommentInfo>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)

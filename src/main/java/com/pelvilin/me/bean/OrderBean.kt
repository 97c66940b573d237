package com.pelvilin.me.bean

/**
 * One page of orders, with the same paging fields as MessageBean.
 */
data class OrderBean(
    val current: Int,
    val orders: List<Any>,
    val pages: Int,
    val records: List<OrderInfoDetail>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)

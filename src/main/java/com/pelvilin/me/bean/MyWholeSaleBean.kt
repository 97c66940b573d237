/*
 * Holds one page of MyWholeSaleInfoDetail records, paged like MessageBean with current, pages,
 * size and total.
 */
package com.pelvilin.me.bean

data class MyWholeSaleBean(
    val current: Int,
    val orders: List<Any>,
    val pages: Int,
    val records: List<MyWholeSaleInfoDetail>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)

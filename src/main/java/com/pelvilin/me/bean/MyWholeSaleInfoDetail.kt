/*
 * Holds the same seventeen properties as MyWholeSaleDetailBean, differing only in typing
 * groupPerosons and shopName as Any.
 */
package com.pelvilin.me.bean

/**
 * Because groupPerosons is Any, callers must check or cast it before using it as a list.
 */
data class MyWholeSaleInfoDetail(
    val content: String,
    val effectiveTime: Int,
    val endTime: String,
    val goodsCode: Any,
    val goodsId: Int,
    val goodsName: String,
    val goodsNo: Any,
    val groupNum: Int,
    val groupPerosons: Any,
    val groupPrice: Double,
    val id: Int,
    val orderId: Int,
    val originPrice: Double,
    val picture: String,
    val shopId: Int,
    val shopName: Any,
    val status: Int
)

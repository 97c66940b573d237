/*
 * Holds a group-buy offer for one goods item, pairing its group price with its original price,
 * plus a group count, timing and status.
 */
package com.pelvilin.me.bean

data class GroupActive(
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
    val orderId: Any,
    val originPrice: Double,
    val picture: String,
    val shopId: Int,
    val shopName: Any,
    val status: Int
)

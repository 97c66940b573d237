/*
 * Immutable data holder with no methods of its own; the Kotlin-generated equals, hashCode,
 * toString and copy cover all seventeen constructor properties.
 */
package com.pelvilin.me.bean

import java.util.ArrayList

/**
 * goodsCode and goodsNo are typed Any, so callers must cast them; groupPerosons is a mutable
 * java.util.ArrayList, so its contents can change even though the property is val.
 */
data class MyWholeSaleDetailBean(
    val content: String,
    val effectiveTime: Int,
    val endTime: String,
    val goodsCode: Any,
    val goodsId: Int,
    val goodsName: String,
    val goodsNo: Any,
    val groupNum: Int,
    val groupPerosons: ArrayList<GroupPeroson>,
    val groupPrice: Double,
    val id: Int,
    val orderId: Int,
    val originPrice: Double,
    val picture: String,
    val shopId: Int,
    val shopName: String,
    val status: Int
)

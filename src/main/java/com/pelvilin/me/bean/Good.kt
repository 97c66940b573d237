/*
 * Holds one goods line of an order as immutable values that are compared by content.
 */
package com.pelvilin.me.bean

import java.io.Serializable

/**
 * Java serialization fails if any Any-typed field holds a value that is not serializable.
 */
data class Good(
    val goodsCode: Any,
    val goodsId: Int,
    val goodsName: String,
    val goodsNo: Any,
    val goodsPruchaseId: Any,
    val goodsPruchasePlanId: Any,
    val goodsSpec: Any,
    val goodsSpecId: Int,
    val id: Int,
    val orderId: Int,
    val picture: String,
    val quantity: Int,
    val refundState: Any,
    val shopId: Int,
    val skuNo: Any,
    val subtotal: Double,
    val unitPrice: Double,
    val userId: Int
): Serializable

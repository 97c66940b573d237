/*
 * Immutable, Java-serializable value record whose goodsSpec, skuNo, sort and uniqueId are typed
 * Any, so serialization needs serializable runtime values in those fields.
 */
package com.pelvilin.lib.common.business.bean

import java.io.Serializable

data class GoodsSpec(
        val goodsId: Int,
        val goodsSpec: Any,
        val id: Int,
        val originPrice: Double,
        val price: Double,
        val shopId: Int,
        val skuNo: Any,
        val sort: Any,
        val state: Int,
        val uniqueId: Any
):Serializable

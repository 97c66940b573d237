/*
 * Immutable, Java-serializable value record, but serializing it succeeds only if the runtime value
 * in modifyTime is itself serializable.
 */
package com.pelvilin.lib.common.business.bean

import java.io.Serializable

data class GoodsPruchasePlan(
        val createTime: Long,
        val delFlag: Int,
        val goodsId: Int,
        val groupNum: Int,
        val groupPrice: Double,
        val id: Int,
        val modifyTime: Any,
        val shopId: Int
):Serializable

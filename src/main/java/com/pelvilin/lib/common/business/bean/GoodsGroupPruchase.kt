/*
 * Immutable, Java-serializable record whose generated equals and hashCode compare all seven
 * fields.
 */
package com.pelvilin.lib.common.business.bean

import java.io.Serializable

data class GoodsGroupPruchase(
        val delFlag: Int,
        val effectiveTime: Int,
        val endTime: Long,
        val goodsId: Int,
        val id: Int,
        val originPrice: Double,
        val shopId: Int
):Serializable

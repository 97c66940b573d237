/*
 * Immutable serializable record; unlike DynamicPic, no property has a default, so callers must
 * pass all nine.
 */
package com.pelvilin.lib.common.business.bean

import java.io.Serializable

data class GoodsFile(
    val category: String,
    val goodsId: Int,
    val id: Int,
    val name: String,
    val shopId: Int,
    val size: Int,
    val sort: Int,
    val type: String,
    val url: String
) : Serializable

/*
 * Holds one product's details as an immutable value; being a data class gives equals, hashCode and
 * copy over all listed fields.
 */
package com.pelvilin.lib.common.business.bean

import java.io.Serializable

/**
 * Serializing succeeds only if every list element and Any value is serializable at runtime; only
 * optimalPruchasePlan may be null.
 */
data class ProductDetailBean(
    val appointSwitch: Int,
    val category: Any,
    val categoryId: Any,
    val content: String,
    val goodsCode: Any,
    val goodsFiles: List<GoodsFile>,
    val goodsGroupPruchases: List<GoodsGroupPruchase>,
    val goodsName: String,
    val goodsNo: Any,
    val goodsPruchasePlans: List<GoodsPruchasePlan>,
    val optimalPruchasePlan: GoodsPruchasePlan?,
    val goodsSpecs: List<GoodsSpec>,
    val goodsType: Int,
    val id: Int,
    val isRecommend: Any,
    val originPrice: Double,
    val picture: String,
    val price: Double,
    val season: Any,
    val serviceDate: Any,
    val shelfLife: Any,
    val shopId: Int,
    val shopName: String,
    val soldCount: Int,
    val sort: Any,
    val state: Int
): Serializable

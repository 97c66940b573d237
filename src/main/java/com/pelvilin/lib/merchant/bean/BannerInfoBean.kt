/*
 * Holds one banner's fields as an immutable data class; picture is typed Any, so callers must
 * check its runtime type before use.
 */
package com.pelvilin.lib.merchant.bean

data class BannerInfoBean(
    val bannerNo: String,
    val goodsId: Int,
    val id: Int,
    val location: Int,
    val name: String,
    /**
     * 1外部链接跳转
     * 2推荐商品的商品id
     * 3活动页
     */
    val picture: Any,
    val shopId: Int,
    val sort: Int,
    val state: Int,
    val type: Int,
    /**
     * 是否跳转商品
     */
    val jumpFlag: Boolean,
    /**
     * 商品类型 1实品,2票品,3活动
     */
    val goodsType: Int
)

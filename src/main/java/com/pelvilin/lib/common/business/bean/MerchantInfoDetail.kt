/*
 * Holds one merchant's shop details as an immutable value, with generated equality, copy and
 * toString, and implements Serializable so instances can go through Java object serialization.
 */
package com.pelvilin.lib.common.business.bean

import java.io.Serializable

/**
 * Only shopDoorFiles may be null. Serializing a non-null list also serializes its ShopDoorFile
 * elements, so that type must be serializable as well.
 */
data class MerchantInfoDetail(
    val adress: String,
    val appointSwitch: Int,
    val bussinessLicenseNo: String,
    val city: String,
    val closeTime: String,
    val collectionFlag: Boolean,
    val fullName: String,
    val goodsName: String,
    val id: Int,
    val latitude: String,

    val longitude: String,

    val nickName: String,
    val openTime: String,
    val perCapitaPrice: String,
    val province: String,
    val region: String,
    val settlementMethod: Int,
    val shopCategoryId: Int,
    val shopCategoryName: String,
    val shopComnentScore: Double,
    val shopDoorFiles: List<ShopDoorFile>?,
    val shopId: Int,
    val shopName: String,
    val telepone: String
):Serializable

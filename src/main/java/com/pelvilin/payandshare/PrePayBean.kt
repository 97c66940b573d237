/*
 * Carries prepay order fields in an immutable data class with value equality and copy.
 */
package com.pelvilin.payandshare

data class PrePayBean(
    val appId: String,
    val body: String,
    val nonceStr: String,
    val orderId: Int,
    val packageValue: String,
    val partnerId: String,
    val payType: Int,
    val prepayId: String,
    val sign: String,
    val timeStamp: String
)

/*
 * Plain holder of login fields, including a token and untyped password and sessionKey, with no
 * Serializable marker.
 */
package com.pelvilin.lib.common.business.bean

/**
 * Not a data class, so two instances are equal only when they are the same object, and no copy or
 * field-listing toString exists.
 */
class LoginInfoBean(
        val avatar: String,
        val birthday: String,
        val email: String,
        val fullName: String,
        val id: Int,
        val idNo: String,
        val isRealName: Int,
        val level: Int,
        val nickName: String,
        val openId: String,
        val password: Any,
        val phone: String,
        val recommender: Any,
        val recommenderNo: Any,
        val registerSource: String,
        val sessionKey: Any,
        val state: Int,
        val thirdBind: String,
        val token: String,
        val userName: String,
        val userNo: String
)

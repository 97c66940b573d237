/*
 * Immutable serializable record with no defaults, so every property must be supplied; shopId and
 * totalAmount are typed Any and accept values of any type.
 */
package com.pelvilin.lib.common.business.bean

import java.io.Serializable

data class FriendInfoDetail(
    val avatar: String,
    val fansAvatar: String,
    val fansId: String,
    val fansNickName: String,
    val id: Int,
    val shopId: Any,
    val state: Int,
    val totalAmount: Any,
    val userAvatar: String,
    val userId: Int,
    val userNickName: String,
    val nickName: String
):Serializable

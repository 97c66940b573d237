/*
 * Holds one comment record as an immutable data class whose equals, hashCode and copy cover all
 * nineteen fields.
 */
package com.pelvilin.lib.merchant.bean

/**
 * Fields typed Any accept any non-null value, so readers must check the runtime type.
 */
data class ReplyComment(
    val avatar: Any,
    val comment: String,
    val createTime: String,
    val goodsId: Int,
    val goodsName: Any,
    val id: Int,
    val nickName: Any,
    val orderId: Int,
    val orderNo: String,
    val pictures: Any,
    val replyCommentUser: String,
    val replyCommentUserId: Int,
    val replyComments: Any,
    val replyDynamicId: Int,
    val score: Any,
    val shopId: Int,
    val specId: Int,
    val specName: Any,
    val userId: Any
)

/*
 * Holds one comment record with its order, goods, shop and user identifiers, score and nested
 * replies.
 */
package com.pelvilin.lib.merchant.bean

/**
 * As a data class, equality and copy cover all nineteen properties; four are typed Any, so readers
 * must cast them before use.
 */
data class MerchantCommentInfo(
    val avatar: String,
    val comment: String,
    val createTime: String,
    val goodsId: Int,
    val goodsName: String,
    val id: Int,
    val nickName: String,
    val orderId: Int,
    val orderNo: String,
    val pictures: String,
    val replyCommentUser: Any,
    val replyCommentUserId: Any,
    val replyComments: List<ReplyComment>,
    val replyDynamicId: Any,
    val score: Double,
    val shopId: Int,
    val specId: Int,
    val specName: Any,
    val userId: Int
)

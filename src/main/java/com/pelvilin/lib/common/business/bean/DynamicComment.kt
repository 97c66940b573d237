/*
 * A serializable comment on a dynamic, whose replies nest as the same type.
 */
package com.pelvilin.lib.common.business.bean

import java.io.Serializable

/**
 * The like count, like flag and reply list can be changed in place; the reply list may be null.
 */
data class DynamicComment(
    val avatar: String,
    val commentUser: String,
    val commentUserId: Int,
    val conent: String,
    val createTime: Long,
    val dynamicId: Int,
    val id: Int,
    var likeCount: Int,
    var likeFlag: Boolean,
    val replyCommentPages: Any,
    val replyCommentUser: String,
    val replyCommentUserId: Any,
    var replyComments: MutableList<DynamicComment>?,
    val replyDynamicId: Any
):Serializable

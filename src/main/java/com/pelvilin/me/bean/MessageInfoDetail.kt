/*
 * Describes one message; messageType is the only field allowed to be null.
 */
package com.pelvilin.me.bean

data class MessageInfoDetail(
    val content: String,
    val dataId: Int,
    val id: Int,
    val massageTime: String,
    val messageType: String?
)

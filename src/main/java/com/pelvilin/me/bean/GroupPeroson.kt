/*
 * Holds one group member's details; every field defaults to zero or an empty string.
 */
package com.pelvilin.me.bean

data class GroupPeroson(
    val activeId: Int = 0,
    val avatar: String = "",
    val id: Int = 0,
    val isLeader: Int = 0,  //1团长  0不是
    val nickName: String = "",
    val shopId: Int = 0,
    val userId: Int = 0
)

/*
 * The intent extra key and the three list modes that SelectFriendActivity switches on.
 */
@file:JvmName("SelectFriendActivityKt")

package com.pelvilin.lib.common.business.view.activity

const val SELECT_FRIEND_TYPE = "selectFriendType"
const val TYPE_MY_FRIEND = 0
const val TYPE_MY_FANS = 1
const val TYPE_MY_ATTENTION = 2

/*
 * One user record; birthday, fullName and sex are typed Any, so readers must cast them.
 */
package com.pelvilin.lib.common.business.bean

data class SearchUserInfoDetail(
    val avatar: String,
    val birthday: Any,
    val fansFlag: Boolean,
    val fullName: Any,
    val id: Int,
    val nickName: String,
    val phone: String,
    val sex: Any,
    val userName: String,
    val userNo: String
)

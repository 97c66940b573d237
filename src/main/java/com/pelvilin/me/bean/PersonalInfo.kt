package com.pelvilin.me.bean

import java.io.Serializable

/**
 * The user's own profile from center/info. Serializable, so it travels as the "personalInfo" extra
 * between the Me tab, the profile screen and the name editor; the four edited fields are var.
 */
data class PersonalInfo(
    val id: Int,
    var avatar: String?,
    var nickName: String,
    var sex: String?,
    var birthday: String?,
    val phone: String?
) : Serializable

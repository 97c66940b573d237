/*
 * Holds app-wide URLs and the logged-in user's id and phone. The id and phone setters write
 * through to SPUtils, init reloads both into memory, and clearLoginInfo resets both and clears the
 * stored header token.
 */
package com.pelvilin.lib.common.business.common

import com.common.utils.sp.SPUtils
import com.pelvilin.network.cookie.HeaderManager
import com.pelvilin.payandshare.pay.WxShareUtils

/**
 * 全局常量与当前登录用户信息（id、手机号保存在 SP 中，重启后仍在）
 */
object Constants {
    private const val KEY_ID = "id"
    private const val KEY_PHONE = "phone"

    const val wxId = WxShareUtils.wxId

    var baseUrl: String = ""
    var h5Url: String = ""

    private var mId = 0
    private var mPhone: String? = null

    var id: Int
        get() = mId
        set(value) {
            mId = value
            // Writing through here lets init restore the value after a restart.
            SPUtils.saveInt(KEY_ID, value)
        }

    var phone: String?
        get() = mPhone
        set(value) {
            mPhone = value
            SPUtils.saveString(KEY_PHONE, value)
        }

    /**
     * Needs to run before id or phone are read; until then they read 0 and null.
     */
    fun init() {
        mId = SPUtils.getInt(KEY_ID, 0)
        mPhone = SPUtils.getString(KEY_PHONE, null)
    }

    /**
     * 退出登录：清除用户信息与保存的 token
     */
    fun clearLoginInfo() {
        mId = 0
        mPhone = null
        SPUtils.remove(KEY_ID)
        SPUtils.remove(KEY_PHONE)
        HeaderManager.cleartoken()
    }
}

/*
 * Reports a bound phone when Constants.phone is neither null nor empty.
 */
package com.pelvilin.lib.common.business.common

import android.text.TextUtils

/**
 * 是否已绑定手机号；未绑定时由调用方提示并跳转 /me/bind_phone
 */
fun checkBindPhone(): Boolean {
    return !TextUtils.isEmpty(Constants.phone)
}

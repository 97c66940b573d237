/*
 * Runs each request first, then stores any non-empty Authorization response header through
 * HeaderManager, both in memory and persisted, and returns the response unchanged.
 */
package com.pelvilin.network.interceptor

import android.text.TextUtils

import com.pelvilin.network.cookie.HeaderManager

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 从响应头中读取token并保存
 */
class TokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val token = response.header(HeaderManager.KEY_TOKEN)
        if (!TextUtils.isEmpty(token)) {
            HeaderManager.saveToken(token)
        }
        return response
    }
}

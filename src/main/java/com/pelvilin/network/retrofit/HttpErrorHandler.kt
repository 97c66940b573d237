/*
 * Turns any Throwable into a failing BaseResponse. HTTP errors keep their status code and anything
 * else gets -999; only 403 gets the login message.
 */
package com.pelvilin.network.retrofit

import retrofit2.HttpException

/**
 * 网络异常处理
 */
object HttpErrorHandler {
    fun <T> handleException(e: Throwable): BaseResponse<T> {
        val baseResponse = BaseResponse<T>()
        baseResponse.code = -999
        if (e is HttpException) {
            baseResponse.code = e.code()
        }
        if (baseResponse.code == 403) {
            baseResponse.msg = "请先登录"
        } else {
            baseResponse.msg = "网络连接失败"
        }
        return baseResponse
    }
}

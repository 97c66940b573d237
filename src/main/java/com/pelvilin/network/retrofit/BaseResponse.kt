/*
 * Wraps a server reply; isSuccess is true only when success is exactly true, so null fails.
 */
package com.pelvilin.network.retrofit

class BaseResponse<T> {
    var data: T? = null
    //错误码
    var code = -1
    //错误信息
    var msg: String? = null
    var success: Boolean? = null
    val isSuccess: Boolean
        get() = success == true
}

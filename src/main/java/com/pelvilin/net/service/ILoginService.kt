package com.pelvilin.net.service

import com.pelvilin.lib.common.business.bean.LoginInfoBean
import com.pelvilin.network.retrofit.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 登录相关的接口
 */
interface ILoginService {
    /**
     * 登录，type 为登录方式（"phone"：手机验证码）
     */
    @FormUrlEncoded
    @POST("pet-client/api/common/login")
    fun login(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("type") type: String
    ): Observable<BaseResponse<LoginInfoBean>>
}

/*
 * Phone verification calls: sending and checking an SMS code as form fields, checking whether a
 * number can be used, and binding a phone to an account through a PUT with the account id in the
 * path.
 */
package com.pelvilin.lib.common.business.net.service

import com.pelvilin.network.retrofit.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ITextMessageService {
    @FormUrlEncoded
    @POST("pet-client/api/common/send-code")
    fun sendVerifyCode(
        @Field("phone") phone: String
    ):Observable<BaseResponse<String>>

    /**
     * Phone and code go together as form fields, and the payload is parsed as a Boolean.
     */
    @FormUrlEncoded
    @POST("pet-client/api/common/check-code")
    fun checkCode(
        @Field("phone") phone: String,
        @Field("code") code: String
    ):Observable<BaseResponse<Boolean>>

    /**
     * 检查手机号是否可用
     */
    @POST("pet-client/client/account/verifyPhone")
    fun verifyPhone(
        @Body body: RequestBody
    ):Observable<BaseResponse<Any>>

    /**
     * 绑定手机号
     */
    @PUT("pet-client/client/account/bindPhone/{accountId}")
    fun bindPhone(
        @Path("accountId") accountId: Int,
        @Body body: RequestBody
    ): Observable<BaseResponse<String>>
}

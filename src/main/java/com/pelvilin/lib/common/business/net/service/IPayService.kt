/*
 * Requests prepay data for an order: the int order id fills the {orderId} path segment, the
 * caller's body is posted as is, and the payload is parsed into PrePayBean.
 */
package com.pelvilin.lib.common.business.net.service

import com.pelvilin.network.retrofit.BaseResponse
import com.pelvilin.payandshare.PrePayBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface IPayService {
    /**
     * 获取预支付信息
     */
    @POST("pet-client/order/{orderId}/prepay")
    fun prepay(
        @Path("orderId") orderId: Int,
        @Body body: RequestBody
    ): Observable<BaseResponse<PrePayBean>>
}

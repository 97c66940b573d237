/*
 * A single Retrofit call that posts a caller-built body to the invite-join-group path and returns
 * a BaseResponse with an untyped payload.
 */
package com.pelvilin.lib.common.business.net.service

import com.pelvilin.network.retrofit.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface IMyWholeSaleShareService {
    @POST("pet-client/client/dynamic/inviteJoinGroup")
    fun inviteWholeSale(@Body body: RequestBody): Observable<BaseResponse<Any>>
}

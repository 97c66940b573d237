/*
 * Sends a report by posting a caller-built RequestBody to the tipoff add path, with the response
 * payload typed as Any.
 */
package com.pelvilin.lib.common.business.net.service

import com.pelvilin.network.retrofit.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface IReportService {
    /**
     * 举报
     */
    @POST("pet-client/client/tipoff/add")
    fun report(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>
}

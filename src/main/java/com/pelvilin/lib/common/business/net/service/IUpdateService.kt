package com.pelvilin.lib.common.business.net.service

import com.pelvilin.lib.common.business.bean.UploadBean
import com.pelvilin.network.retrofit.BaseResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 上传相关API
 */
interface IUpdateService {

    /**
     * 上传单个文件
     */
    @Multipart
    @POST("pet-client/storage/upload")
    fun uploadFile(@Part requestBody: MultipartBody.Part) : Observable<BaseResponse<UploadBean>>
}

/*
 * Declares the Retrofit endpoints that WholeSaleViewModel calls, each returning an RxJava
 * Observable of a BaseResponse that wraps the expected bean. The GET calls carry their inputs as
 * query parameters or path segments. The two POST calls take a ready-made RequestBody, so the
 * caller, not this interface, fixes their JSON field names. All paths are relative and are
 * resolved against the base URL of the Retrofit instance.
 */
package com.pelvilin.wholesale.view.net.service

import com.pelvilin.lib.common.business.bean.DynamicDetailBean
import com.pelvilin.lib.common.business.bean.ProductDetailBean
import com.pelvilin.network.retrofit.BaseResponse
import com.pelvilin.wholesale.bean.OrderInfoDetail
import com.pelvilin.wholesale.bean.PreOrderBean
import com.pelvilin.wholesale.bean.WholeSaleBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface IWholeSaleService {

    /**
     * 获取批发的商品列表
     */
    @GET("pet-client/client/good/goodsList")
    fun getGoodsList(
        @Query("goodsType") goodsType: Int,
        @Query("searchParam") searchParam: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<WholeSaleBean>>

    /**
     * 拼团的动态分享
     */
    @POST("pet-client/client/dynamic/groupShare")
    fun shareDynamic(
        @Body body: RequestBody
    ): Observable<BaseResponse<DynamicDetailBean>>

    /**
     * 拼团下单
     */
    @POST("pet-client/order/groupOrder")
    fun groupOrder(
        @Body body: RequestBody
    ): Observable<BaseResponse<PreOrderBean>>

    /**
     * Retrofit substitutes the id argument into {id}, so 42 requests pet-client/client/good/42.
     */
    @GET("pet-client/client/good/{id}")
    fun getProductDetail(@Path("id") id: Int): Observable<BaseResponse<ProductDetailBean>>

    /**
     * orderId fills the path segment the same way, so 7 requests
     * pet-client/client/center/orderDetail/7.
     */
    @GET("pet-client/client/center/orderDetail/{orderId}")
    fun getOrderInfoDetail(@Path("orderId") orderId: Int): Observable<BaseResponse<OrderInfoDetail>>

}

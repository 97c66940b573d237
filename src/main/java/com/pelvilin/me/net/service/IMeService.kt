/*
 * Declares the Retrofit HTTP endpoints for the user center: profile, collected merchants,
 * dynamics, orders, group buys, refunds, feedback, comments and messages. Paths are relative and
 * are resolved against the Retrofit base URL. Every call returns an RxJava Observable of
 * BaseResponse, which wraps a nullable payload. Calls whose result only signals success use Any?
 * as the payload. Write calls take a ready-made okhttp RequestBody, so the caller builds and
 * encodes the body. With the RxJava call adapter, nothing is sent until the Observable is
 * subscribed, and each new subscription sends the request again.
 */
package com.pelvilin.me.net.service

import com.pelvilin.lib.common.business.bean.DynamicBean
import com.pelvilin.lib.common.business.bean.MerchantBean
import com.pelvilin.me.bean.MessageBean
import com.pelvilin.me.bean.MyWholeSaleBean
import com.pelvilin.me.bean.MyWholeSaleDetailBean
import com.pelvilin.me.bean.OrderBean
import com.pelvilin.me.bean.OrderInfoDetail
import com.pelvilin.me.bean.PersonalInfo
import com.pelvilin.network.retrofit.BaseResponse

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface IMeService {

    /**
     * 获取我的个人信息
     */
    @GET("pet-client/client/center/info")
    fun getPersonalInfo(): Observable<BaseResponse<PersonalInfo?>>

    /**
     * 获取收藏的商家
     */
    @GET("pet-client/client/center/myShopCollections")
    fun getMyCollectMerchant(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResponse<MerchantBean?>>

    /**
     * 获取动态
     */
    @GET("pet-client/client/center/myDynamics")
    fun getMyDynamicList(@Query("queryType") queryType: String, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResponse<DynamicBean?>>

    /**
     * 修改个人信息
     */
    @PUT("pet-client/client/center/updateUser/{userId}")
    fun updatePersonalInfo(@Path("userId") userId: Int, @Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * 获取团购订单
     */
    @GET("pet-client/group/myGroupActives")
    fun getMyWholeSale(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResponse<MyWholeSaleBean?>>

    /**
     * 获取订单详情
     */
    @GET("pet-client/client/center/orderDetail/{orderId}")
    fun getOrderInfoDetail(@Path("orderId") orderId: Int): Observable<BaseResponse<OrderInfoDetail?>>

    /**
     * 获取团购凑单详情
     */
    @GET("pet-client/order/groupActive/{activeId}")
    fun getMyWholeDetail(@Path("activeId") id: Int): Observable<BaseResponse<MyWholeSaleDetailBean?>>

    /**
     * 获取订单列表
     */
    @GET("pet-client/client/center/myOrders")
    fun getOrderList(@Query("state") state: Int?, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResponse<OrderBean?>>

    /**
     * 获取订单列表
     */
    @GET("pet-client/client/center/myOrders")
    fun getOrderList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResponse<OrderBean?>>

    /**
     * 取消订单
     */
    @POST("pet-client/client/center/cancel/{orderId}")
    fun cancelOrder(@Path("orderId") orderId: Int, @Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * 退款
     */
    @POST("pet-client/client/center/refund/{orderId}")
    fun refund(@Path("orderId") orderId: Int): Observable<BaseResponse<Any?>>

    /**
     * 加入团购
     */
    @POST("pet-client/order/joinGroupOrder")
    fun joinWholeSale(@Body body: RequestBody): Observable<BaseResponse<OrderInfoDetail?>>

    /**
     * 反馈
     */
    @POST("pet-client/client/center/feedBack")
    fun feedBack(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * 提交评论
     */
    @POST("pet-client/client/center/goodsComent/add")
    fun addGoodComment(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * 未读消息条数
     */
    @GET("pet-client/client/center/noReadCount")
    fun getUnreadNum(): Observable<BaseResponse<Int?>>

    /**
     * 获取消息列表
     */
    @GET("pet-client/client/center/myMessages")
    fun getMessageList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResponse<MessageBean?>>

    /**
     * 账号授权
     */
    @POST("pet-client/client/center/accountAuth")
    fun accountAuth(@Body body: RequestBody): Observable<BaseResponse<Any?>>

    /**
     * 修改消息状态
     */
    @POST("pet-client/client/center/readMessage")
    fun changeStatus(@Body body: RequestBody): Observable<BaseResponse<Any?>>
}

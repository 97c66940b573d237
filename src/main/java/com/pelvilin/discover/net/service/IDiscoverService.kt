/*
 * Declares the Retrofit endpoints for the discover feed: hot, followed and same-city lists,
 * publishing, likes, collections, comments and replies, follows, dynamic details and search
 * history or hot keys. Read calls are GETs whose arguments become query or path parameters. Write
 * calls are POSTs that send a caller-built RequestBody as is. Every call returns an RxJava
 * Observable of BaseResponse, so nothing runs until a caller subscribes and picks the schedulers.
 * Endpoints typed BaseResponse<Any> expose only the envelope, while comment and reply calls return
 * the created DynamicComment.
 */
package com.pelvilin.discover.net.service

import com.pelvilin.lib.common.business.bean.DynamicBean
import com.pelvilin.lib.common.business.bean.DynamicComment
import com.pelvilin.lib.common.business.bean.DynamicDetailBean
import com.pelvilin.lib.common.business.bean.SearchHistoryBean
import com.pelvilin.lib.common.business.bean.SearchHotBean
import com.pelvilin.network.retrofit.BaseResponse

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * All paths are relative, so they resolve against the Retrofit base URL. For getDynamicDetail, the
 * {dynamicId} segment is filled from the argument, so dynamicId 42 requests
 * pet-client/client/dynamic/42. Paged lists send pageNum and pageSize as query parameters, and the
 * same-city list adds the location string unchanged.
 */
interface IDiscoverService {

    //得到热门动态列表
    @GET("pet-client/client/dynamic/recommends")
    fun getHotList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int ): Observable<BaseResponse<DynamicBean>>

    //发表图片动态
    @POST("pet-client/client/dynamic/pubPicDynamic")
    fun pubPicDynamic(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    //发表视频动态
    @POST("pet-client/client/dynamic/pubVideoDynamic")
    fun pubVideoDynamic(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    //动态点赞或取消点赞
    @POST("pet-client/client/dynamic/dynamicLikes")
    fun dynamicLike(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    //动态收藏或取消收藏
    @POST("pet-client/client/dynamic/dynamicCollection")
    fun collectOrCancel(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    //评论动态
    @POST("pet-client/client/dynamic/comment")
    fun commentDynamic(@Body requestBody: RequestBody): Observable<BaseResponse<DynamicComment>>

    //得到关注动态列表
    @GET("pet-client/client/dynamic/follows")
    fun getFollowList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int ): Observable<BaseResponse<DynamicBean>>

    //得到同城动态列表
    @GET("pet-client/client/dynamic/samecitys")
    fun getSameCityList(@Query("pageNum") pageNum: Int,
                        @Query("pageSize") pageSize: Int,
                        @Query("location") location: String): Observable<BaseResponse<DynamicBean>>

    //关注用户
    @POST("pet-client/client/fans/followUser")
    fun followUser(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    //点赞评论
    @POST("pet-client/client/dynamic/dynamicCommentLikes")
    fun commentLike(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    //回复评论
    @POST("pet-client/client/dynamic/reply")
    fun replyComment(@Body requestBody: RequestBody): Observable<BaseResponse<DynamicComment>>

    //取消关注用户
    @POST("pet-client/client/fans/cancelFollowUser")
    fun cancelFollowUser(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    //得到动态详情
    @GET("pet-client/client/dynamic/{dynamicId}")
    fun getDynamicDetail(@Path("dynamicId") dynamicId: Int): Observable<BaseResponse<DynamicDetailBean>>

    //得到历史搜索记录
    @GET("pet-client/client/dynamic/historys")
    fun getHistorySearch(): Observable<BaseResponse<List<SearchHistoryBean>>>

    //清空历史搜索记录
    @POST("pet-client/client/dynamic/clearHistory")
    fun clearHistory(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    //得到热门搜索列表
    @GET("pet-client/client/dynamic/hotkeys")
    fun getHotSearch(): Observable<BaseResponse<List<SearchHotBean>>>

}

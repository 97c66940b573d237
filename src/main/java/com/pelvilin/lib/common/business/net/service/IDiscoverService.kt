/*
 * Declares the Retrofit calls for the discover feed: paged post lists (recommended, same-city,
 * followed), publishing picture or video posts, search keywords and history, post detail, and the
 * like, follow, collect, delete, comment and reply actions. List calls take pageNum and pageSize
 * as query parameters, while most write calls post a RequestBody that the caller builds, so the
 * JSON fields are set by callers, not here. Every call returns an RxJava Observable wrapping
 * BaseResponse, and no request is sent until that Observable is subscribed.
 */
package com.pelvilin.lib.common.business.net.service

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
 * Retrofit builds the implementation from these annotations, so each method's path and parameter
 * annotations are its whole contract. getDynamicDetail and deleteDynamic put the int id into the
 * {dynamicId} path segment, and deleteDynamic posts with no body at all. The location string in
 * getSameCityList is URL-encoded as a query value. followUser and cancelFollowUser use the same
 * paths as the same-named methods in ISelectFriendService, so a path change here should be made in
 * both interfaces.
 */
interface IDiscoverService {
    /**
     * 推荐动态列表
     */
    @GET("pet-client/client/dynamic/recommends")
    fun getHotList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResponse<DynamicBean>>

    /**
     * 同城动态列表
     */
    @GET("pet-client/client/dynamic/samecitys")
    fun getSameCityList(
        @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int,
        @Query("location") location: String
    ): Observable<BaseResponse<DynamicBean>>

    /**
     * 关注动态列表
     */
    @GET("pet-client/client/dynamic/follows")
    fun getFollowList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<BaseResponse<DynamicBean>>

    /**
     * 发布图片动态
     */
    @POST("pet-client/client/dynamic/pubPicDynamic")
    fun pubPicDynamic(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>


    /**
     * 发布视频动态
     */
    @POST("pet-client/client/dynamic/pubVideoDynamic")
    fun pubVideoDynamic(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 大家都在搜索
     */
    @GET("pet-client/client/dynamic/hotkeys")
    fun getHotSearch(): Observable<BaseResponse<List<SearchHotBean>>>

    /**
     * 历史搜索
     */
    @GET("pet-client/client/dynamic/historys")
    fun getHistorySearch(): Observable<BaseResponse<List<SearchHistoryBean>>>


    /**
     * 清空历史搜索
     */
    @POST("pet-client/client/dynamic/clearHistory")
    fun clearHistory(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>


    /**
     * 动态详情
     */
    @GET("pet-client/client/dynamic/{dynamicId}")
    fun getDynamicDetail(@Path("dynamicId") dynamicId: Int): Observable<BaseResponse<DynamicDetailBean>>


    /**
     *点赞
     */
    @POST("pet-client/client/dynamic/dynamicLikes")
    fun dynamicLike(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>


    /**
     *关注
     */
    @POST("pet-client/client/fans/followUser")
    fun followUser(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>


    /**
     *收藏
     */
    @POST("pet-client/client/dynamic/dynamicCollection")
    fun collectOrCancel(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>


    /**
     *删除动态
     */
    @POST("pet-client/client/dynamic/deleteDynamic/{dynamicId}")
    fun deleteDynamic(@Path("dynamicId") id: Int): Observable<BaseResponse<Any>>

    /**
     *评论
     */
    @POST("pet-client/client/dynamic/comment")
    fun commentDynamic(@Body requestBody: RequestBody): Observable<BaseResponse<DynamicComment>>


    /**
     *回复评论
     */
    @POST("pet-client/client/dynamic/reply")
    fun replyComment(@Body requestBody: RequestBody): Observable<BaseResponse<DynamicComment>>


    /**
     *评论点赞
     */
    @POST("pet-client/client/dynamic/dynamicCommentLikes")
    fun commentLike(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>


    /**
     *取消关注
     */
    @POST("pet-client/client/fans/cancelFollowUser")
    fun cancelFollowUser(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>


}

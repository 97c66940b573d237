/*
 * Retrofit calls for the paged fans, follows and friends lists, plus follow and unfollow posts
 * whose bodies the caller builds. All three lists parse into FriendBean, so one page handler can
 * serve any of them.
 */
package com.pelvilin.lib.common.business.net.service

import com.pelvilin.lib.common.business.bean.FriendBean
import com.pelvilin.network.retrofit.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * searchParam is a non-null String, so Retrofit always sends it, as an empty value when there is
 * no keyword; only the friends list takes it, and the fans and follows lists have no search.
 */
interface ISelectFriendService {

    /**
     * 获取我的粉丝列表
     */
    @GET("pet-client/client/center/myUserFans")
    fun getMyFans(@Query("pageNum") pageNum: Int,  @Query("pageSize") pageSize: Int):
            Observable<BaseResponse<FriendBean>>

    /**
     * 获取我关注的列表
     */
    @GET("pet-client/client/center/myFollows")
    fun getMyFollows(@Query("pageNum") pageNum: Int,  @Query("pageSize") pageSize: Int):
            Observable<BaseResponse<FriendBean>>



    /**
     * 获取我的好友列表
     */
    @GET("pet-client/client/fans/myFriends")
    fun getMyFriends(@Query("searchParam") searchParam: String, @Query("pageNum") pageNum: Int,
                       @Query("pageSize") pageSize: Int):
            Observable<BaseResponse<FriendBean>>



    /**
     *关注
     */
    @POST("pet-client/client/fans/followUser")
    fun followUser(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>


    /**
     *取消关注
     */
    @POST("pet-client/client/fans/cancelFollowUser")
    fun cancelFollowUser(@Body requestBody: RequestBody): Observable<BaseResponse<Any>>

}

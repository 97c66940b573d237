/*
 * Declares the three Retrofit GET endpoints behind the search screens. Each sends the keywords as
 * searchParam together with pageNum and pageSize. The dynamics search also sends dynamicType. Each
 * call returns an Observable that the caller must subscribe to and schedule.
 */
package com.pelvilin.discover.net.service

import com.pelvilin.lib.common.business.bean.DynamicBean
import com.pelvilin.lib.common.business.bean.SearchUserBean
import com.pelvilin.network.retrofit.BaseResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The users search returns SearchUserBean, while the topic and dynamic searches share the
 * DynamicBean response type.
 */
interface ISearchService {

    //得到搜索用户列表
    @GET("pet-client/client/dynamic/searchAccounts")
    fun getSearchUserList(@Query("searchParam") keywords: String,
                          @Query("pageNum") pageNum: Int,
                          @Query("pageSize") pageSize: Int): Observable<BaseResponse<SearchUserBean>>

    //得到搜索话题列表
    @GET("pet-client/client/dynamic/dynamciTopics")
    fun getSearchTopicList(@Query("searchParam") keywords: String,
                           @Query("pageNum") pageNum: Int,
                           @Query("pageSize") pageSize: Int): Observable<BaseResponse<DynamicBean>>

    //得到搜索动态列表
    @GET("pet-client/client/dynamic/searchDynamics")
    fun getSearchDynamicList(@Query("searchParam") keywords: String,
                          @Query("dynamicType") dynamicType: Int,
                          @Query("pageNum") pageNum: Int,
                          @Query("pageSize") pageSize: Int): Observable<BaseResponse<DynamicBean>>
}

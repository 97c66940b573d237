/*
 * Declares the Retrofit HTTP endpoints for shop lists, banners, shop details, comments, goods,
 * ordering and shop favorites, each returning an RxJava Observable of a BaseResponse that wraps
 * the typed payload. Retrofit places the Path arguments into the URL template and appends the
 * Query arguments as URL parameters. Body endpoints take a RequestBody that the caller builds, so
 * the caller chooses the encoding and content type.
 */
package com.pelvilin.lib.merchant.net.service

import com.pelvilin.lib.common.business.bean.MerchantBean
import com.pelvilin.lib.common.business.bean.MerchantInfoDetail
import com.pelvilin.lib.common.business.bean.ProductDetailBean
import com.pelvilin.lib.merchant.bean.BannerInfoBean
import com.pelvilin.lib.merchant.bean.CommentBean
import com.pelvilin.network.retrofit.BaseResponse
import com.pelvilin.payandshare.PrePayBean
import com.pelvilin.wholesale.bean.PreOrderBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * @Description: 商户请求接口
 */
interface IMerchantService {

    /**
     * 商户列表
     */
    @GET("pet-client/client/shop/list")
    fun getRecommendMerchantList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<MerchantBean>>

    /**
     * 商户列表
     */
    @GET("pet-client/client/shop/listAll")
    fun getMerchantList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<MerchantBean>>

    /**
     * banner列表
     */
    @GET("pet-client/client/banner/listAll")
    fun getBannerList(

    ): Observable<BaseResponse<List<BannerInfoBean>>>

    /**
     * 商家详情
     */
    @GET("pet-client/client/shop/{shopId}")
    fun getMerchantInfoDetail(
        @Path("shopId") shopId: Int
    ): Observable<BaseResponse<MerchantInfoDetail>>


    /**
     * Paged comment list for one shop, sorted by the orderBy field in the orderType direction; all
     * values are sent unchanged as query parameters.
     */
    @GET("pet-client/client/shop/comments")
    fun getCommentList(
        @Query("shopId") shopId: Int,
        @Query("orderBy") orderBy: String,
        @Query("orderType") orderType: Int,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<CommentBean>>


    /**
     * Returns every good of the shop that matches goodsType as one list, with no paging
     * parameters.
     */
    @GET("pet-client/client/good/goodsListAll")
    fun getGoodsList(
        @Query("shopId") shopId: Int,
        @Query("goodsType") goodsType: Int
    ): Observable<BaseResponse<List<ProductDetailBean>>>


    /**
     * The order id fills {id} in the path, and the caller-built body is posted as is.
     */
    @POST("pet-client/order/{id}/prepay")
    fun prepay(
        @Path("id") id: Int,
        @Body body: RequestBody
    ): Observable<BaseResponse<PrePayBean>>


    /*
    * 购买商品下单
    * */
    @POST("pet-client/order/panicBuying")
    fun pay(@Body body: RequestBody): Observable<BaseResponse<PreOrderBean>>

    /**
     * Adding uses POST here, while cancelling uses PUT on a separate path; both leave the payload
     * untyped as Any.
     */
    @POST("pet-client/client/shop/collection")
    fun addCollection(@Body body: RequestBody): Observable<BaseResponse<Any>>


    /**
     * Takes a caller-built RequestBody, like addCollection.
     */
    @PUT("pet-client/client/shop/cancel")
    fun cancelCollection(@Body body: RequestBody): Observable<BaseResponse<Any>>

}

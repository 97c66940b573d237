/*
 * Runs the merchant screens' network requests and publishes each result into a MutableLiveData
 * field for the UI to observe. Every method follows one pattern. It builds the call on the
 * IMerchantService instance held as service, with a JSON body for write requests. It does the
 * network work on the io scheduler and delivers results on the main thread. A BaseObserver tied to
 * mDisposable writes the response data into a field on success and shows response.msg as a toast
 * on failure. Because every call writes into these shared fields, a newer response replaces
 * whatever an earlier call left there.
 */
package com.pelvilin.lib.merchant.net.model

import androidx.lifecycle.MutableLiveData
import com.common.utils.toast.ToastUtils
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.bean.MerchantBean
import com.pelvilin.lib.common.business.bean.MerchantInfoDetail
import com.pelvilin.lib.common.business.bean.ProductDetailBean
import com.pelvilin.lib.merchant.bean.BannerInfoBean
import com.pelvilin.lib.merchant.bean.CommentBean
import com.pelvilin.lib.merchant.net.service.IMerchantService
import com.pelvilin.lib.merchant.view.activity.TYPE_GROUP
import com.pelvilin.lib.merchant.view.activity.TYPE_SALE
import com.pelvilin.lib.merchant.view.activity.TYPE_SERVICE
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse
import com.pelvilin.payandshare.PrePayBean
import com.pelvilin.wholesale.bean.PreOrderBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class MerchantViewModel : HttpViewModel<IMerchantService>() {

    var bannerLiveData = MutableLiveData<List<BannerInfoBean>>()
    var merchantLiveData = MutableLiveData<MerchantBean>()
    var recommendLiveData = MutableLiveData<MerchantBean>()
    var merchantInfoDetailLiveData = MutableLiveData<MerchantInfoDetail>()
    var serviceLiveData = MutableLiveData<List<ProductDetailBean>>()
    var groupPurchaseLiveData = MutableLiveData<List<ProductDetailBean>>()
    var saleLiveData = MutableLiveData<List<ProductDetailBean>>()
    var commentLiveData = MutableLiveData<CommentBean>()
    var collectLiveData = MutableLiveData<Boolean>()
    var orderLiveData = MutableLiveData<PreOrderBean>()
    var prePayLiveData = MutableLiveData<PrePayBean>()

    /**
     * Supplies the Retrofit interface class to HttpViewModel; all the calls below go through the
     * service property built for it.
     */
    override fun getServiceName(): Class<IMerchantService> = IMerchantService::class.java

    fun getBannerList() {
        // setValue on LiveData must run on the main thread, so observeOn(mainThread) is required
        // before the observer writes to a field; subscribeOn(io) keeps the request off the main
        // thread.
        service.getBannerList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<BannerInfoBean>>(mDisposable) {
                override fun onSuccess(response: BaseResponse<List<BannerInfoBean>>) {
                    bannerLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<List<BannerInfoBean>>) {
                    ToastUtils.show(response.msg)
                }

            })
    }

    fun getMerchantList(pageNum: Int) {
        // The page size is fixed at PAGE_SIZE; callers only choose the page number, starting from
        // whatever value their own paging uses.
        service.getMerchantList(pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MerchantBean>(mDisposable,netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<MerchantBean>) {
                    // This assumes data is present; getMerchantInfoDetail guards against a null
                    // payload, but here a null data makes !! throw inside the callback.
                    merchantLiveData.value = response.data!!
                }

                override fun onFail(response: BaseResponse<MerchantBean>) {
                    ToastUtils.show(response.msg)
                }

            })
    }

    fun getRecommendMerchantList(pageNum: Int) {
        // Same request shape as getMerchantList but a different endpoint, and the result goes to
        // recommendLiveData, so both lists can be observed independently.
        service.getRecommendMerchantList(pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MerchantBean>(mDisposable,netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<MerchantBean>) {
                    recommendLiveData.value = response.data!!
                }

                override fun onFail(response: BaseResponse<MerchantBean>) {
                    ToastUtils.show(response.msg)
                }

            })
    }

    fun getMerchantInfoDetail(shopId: Int) {
        service.getMerchantInfoDetail(shopId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MerchantInfoDetail>(mDisposable,netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<MerchantInfoDetail>) {
                    // A null payload is ignored, so observers keep the previous detail rather than
                    // receiving null.
                    if (response.data!=null) {
                        merchantInfoDetailLiveData.value = response.data
                    }
                }

                override fun onFail(response: BaseResponse<MerchantInfoDetail>) {
                    ToastUtils.show(response.msg)
                }

            })
    }

    fun getGoodsList(shopId: Int, type: Int) {
        // One endpoint serves three product lists; the type sent to the server also decides which
        // LiveData receives the response.
        service.getGoodsList(shopId, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<ProductDetailBean>>(mDisposable,netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<List<ProductDetailBean>>) {
                    // For example, getGoodsList(5, TYPE_SALE) fills only saleLiveData. A type
                    // matching none of the three constants still makes the request, but its result
                    // is dropped.
                    if (type == TYPE_GROUP) {
                        groupPurchaseLiveData.value = response.data
                    }
                    else if(type == TYPE_SALE) {
                        saleLiveData.value = response.data
                    }
                    else if (type == TYPE_SERVICE) {
                        serviceLiveData.value = response.data
                    }
                }

                override fun onFail(response: BaseResponse<List<ProductDetailBean>>) {
                    ToastUtils.show(response.msg)
                }

            })
    }

    fun getCommentList(shopId: Int, orderBy: String, orderType: Int, pageNum: Int) {
        // orderBy and orderType are passed to the server unchanged; the paging values work as in
        // getMerchantList.
        service.getCommentList(shopId, orderBy, orderType, pageNum, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommentBean>(mDisposable,netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<CommentBean>) {
                    commentLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<CommentBean>) {
                    ToastUtils.show(response.msg)
                }

            })
    }


    //收藏
    fun addCollection(shopId: Int){
        // The body is a one-field JSON object; shopId 12 gives the body {"shopId":12}.
        val params = JsonObject()
        params.addProperty("shopId",shopId)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params.toString())
        service.addCollection(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable,netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    // true here means the add request succeeded, not that the shop is now marked;
                    // cancelCollection posts the same true, so observers must know which call they
                    // made.
                    collectLiveData.value = true
                }

                override fun onFail(response: BaseResponse<Any>) {
                    // Posting false on failure lets observers handle a failed request as well as
                    // see the toast.
                    collectLiveData.value = false
                    ToastUtils.show(response.msg)
                }

            })
    }

    //取消收藏
    fun cancelCollection(shopId: Int){
        // Builds the same {"shopId":…} body as addCollection; only the endpoint differs.
        val params = JsonObject()
        params.addProperty("shopId",shopId)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params.toString())
        service.cancelCollection(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable,netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    // Same success signal as addCollection: true means the cancel request went
                    // through.
                    collectLiveData.value = true
                }

                override fun onFail(response: BaseResponse<Any>) {
                    collectLiveData.value = false
                    ToastUtils.show(response.msg)
                }

            })
    }

    // 下单
    fun pay(goodsId: Int, goodsSpecId: Int, useEndTime: String, payType: Int, quantity: Int){
        // All five order fields go into one JSON body; useEndTime is sent as the caller's string
        // without any parsing or checking.
        val params = JsonObject()
        params.addProperty("goodsId",goodsId)
        params.addProperty("goodsSpecId",goodsSpecId)
        params.addProperty("useEndTime",useEndTime)
        params.addProperty("payType",payType)
        params.addProperty("quantity",quantity)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params.toString())
        service.pay(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PreOrderBean>(mDisposable,netErrorLiveData) {
                // The PreOrderBean in the response is what order observers receive after a
                // successful request.
                override fun onSuccess(response: BaseResponse<PreOrderBean>) {
                    orderLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<PreOrderBean>) {
                    // On failure the response data, which may be null, is still posted, so order
                    // observers are notified whether or not the request succeeded.
                    orderLiveData.value = response.data
                    ToastUtils.show(response.msg)
                }

            })
    }

    //进行支付
    fun prepay(id: Int){
        // The body is an empty JSON object, {}; the order is identified only by the id argument
        // passed to service.prepay.
        val params = JsonObject()
        val requestBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params.toString())
        service.prepay(id,requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PrePayBean>(mDisposable,netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<PrePayBean>) {
                    // Only success updates prePayLiveData; on failure observers get nothing and
                    // only the toast reports the error.
                    prePayLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<PrePayBean>) {
                    ToastUtils.show(response.msg)
                }

            })
    }
}

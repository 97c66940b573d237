/*
 * Connects the wholesale Retrofit calls to LiveData that screens observe. Each request method
 * builds its input, runs the call on the io scheduler and switches back to the main thread. An
 * anonymous BaseObserver then writes the response data into one LiveData field on success, or
 * shows the server message as a toast on failure. Every subscription passes the inherited
 * mDisposable and netErrorLiveData to its observer. The LiveData fields are independent of each
 * other, so the methods can be called in any order.
 */
package com.pelvilin.wholesale.view.net.model

import androidx.lifecycle.MutableLiveData

import com.common.utils.toast.ToastUtils
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.bean.DynamicDetailBean
import com.pelvilin.lib.common.business.bean.ProductDetailBean
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse
import com.pelvilin.wholesale.bean.OrderInfoDetail
import com.pelvilin.wholesale.bean.PreOrderBean
import com.pelvilin.wholesale.bean.WholeSaleBean
import com.pelvilin.wholesale.view.net.service.IWholeSaleService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class WholeSaleViewModel : HttpViewModel<IWholeSaleService>(){

    /**
     * Tells HttpViewModel which interface the model works with; every request below goes through
     * the inherited service.
     */
    override fun getServiceName(): Class<IWholeSaleService> {
        return IWholeSaleService::class.java
    }

    /**
     * Each successful getGoodsList replaces the value, so loading page 2 overwrites page 1;
     * observers must append pages themselves if they want a full list.
     */
    var wholeSaleLiveData = MutableLiveData<WholeSaleBean>()

    /**
     * Only ever set to true, after a successful share; a failure shows a toast and never posts
     * false.
     */
    var shareDynamicLiveData = MutableLiveData<Boolean>()

    /**
     * Receives the PreOrderBean that groupOrder returns.
     */
    var orderLiveData = MutableLiveData<PreOrderBean>()

    var orderInfoDetailLiveData = MutableLiveData<OrderInfoDetail>()

    var productDetailLiveData = MutableLiveData<ProductDetailBean>()

    /**
     * 获取列表
     */
    fun getGoodsList(searchParam:String, page:Int) {
        // goodsType is always 3 and pageSize is PAGE_SIZE, while page goes out as pageNum.
        // observeOn(mainThread) is required because LiveData.value may only be set on the main
        // thread.
        service.getGoodsList(3,searchParam,page,PAGE_SIZE).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<WholeSaleBean>(mDisposable, netErrorLiveData) {
                // t.data is posted as it is, so observers get whatever the response carried,
                // including null.
                override fun onSuccess(t: BaseResponse<WholeSaleBean>) {
                    wholeSaleLiveData.value = t.data
                }

                // On failure the LiveData keeps its old value, so observers are not notified.
                override fun onFail(t: BaseResponse<WholeSaleBean>) {
                    ToastUtils.show(t.msg)
                }
            })
    }

    /**
     * 拼团的动态分享
     */
    fun shareDynamic(goodsId: Int, pruchasePlanId:Int, content:String ) {
        // The keys must match what the server reads, including pruchasePlanId. For example,
        // goodsId 5, plan 2 and content "hi" produce
        // {"goodsId":5,"pruchasePlanId":2,"content":"hi"}.
        val obj = JsonObject().apply {
            addProperty("goodsId", goodsId)
            addProperty("pruchasePlanId", pruchasePlanId)
            addProperty("content", content)
        }
        // The explicit UTF-8 charset lets content that is not ASCII reach the server intact.
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), obj.toString())
        service.shareDynamic(body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DynamicDetailBean>(mDisposable, netErrorLiveData) {
                // The returned DynamicDetailBean is discarded, and only the fact of success is
                // published.
                override fun onSuccess(t: BaseResponse<DynamicDetailBean>) {
                    shareDynamicLiveData.value = true
                }

                override fun onFail(t: BaseResponse<DynamicDetailBean>) {
                    ToastUtils.show(t.msg)
                }
            })
    }

    /**
     * 拼团下单
     */
    fun groupOrder(goodsId: Int, pruchasePlanId:Int, type: String) {
        val obj = JsonObject().apply {
            addProperty("goodsId", goodsId)
            addProperty("pruchasePlanId", pruchasePlanId)
            // The type argument is sent under the key payType.
            addProperty("payType", type)
        }
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), obj.toString())
        service.groupOrder(body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PreOrderBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(t: BaseResponse<PreOrderBean>) {
                    orderLiveData.value = t.data
                }

                override fun onFail(t: BaseResponse<PreOrderBean>) {
                    ToastUtils.show(t.msg)
                }
            })
    }

    /**
     * Loads one product, with the id used as a path segment, into productDetailLiveData.
     */
    fun getProductDetail(id:Int) {
        service.getProductDetail(
            id
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ProductDetailBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(t: BaseResponse<ProductDetailBean>) {
                    productDetailLiveData.value = t.data
                }

                override fun onFail(t: BaseResponse<ProductDetailBean>) {
                    ToastUtils.show(t.msg)
                }
            })
    }

    /**
     * 获取订单详情
     */
    fun getOrderInfoDetail(orderId: Int) {
        // Same flow as getProductDetail, keyed by orderId, and the result fills
        // orderInfoDetailLiveData.
        service.getOrderInfoDetail(orderId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<OrderInfoDetail>(mDisposable, netErrorLiveData) {
                override fun onSuccess(t: BaseResponse<OrderInfoDetail>) {
                    orderInfoDetailLiveData.value = t.data
                }

                override fun onFail(t: BaseResponse<OrderInfoDetail>) {
                    ToastUtils.show(t.msg)
                }
            })

    }

}

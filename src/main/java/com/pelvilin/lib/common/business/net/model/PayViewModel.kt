/*
 * Requests a prepay record for an item id through IPayService and hands it to the UI. prepay sends
 * an empty JSON object as the body, runs the call on the IO scheduler and delivers the result on
 * the main thread. A success is posted to prePayLiveData paired with the caller's position; a
 * failure only shows a toast.
 */
package com.pelvilin.lib.common.business.net.model

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.net.service.IPayService
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse
import com.pelvilin.payandshare.PrePayBean
import com.common.utils.toast.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class PayViewModel : HttpViewModel<IPayService>() {
    override fun getServiceName(): Class<IPayService> {
        return IPayService::class.java
    }

    /**
     * Holds the latest prepay result with the position passed to prepay, so a list screen can tell
     * which row it belongs to; each call overwrites the previous value.
     */
    var prePayLiveData: MutableLiveData<Pair<PrePayBean, Int>> =
        MutableLiveData()

    fun prepay(id: Int, position: Int = 0) {
        val jsonObject = JsonObject()

        val jsonBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())

        service.prepay(id, jsonBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PrePayBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<PrePayBean>) {
                    // The !! requires data to be present on success; a null data throws here
                    // instead of posting.
                    prePayLiveData.value = Pair(response.data!!, position)
                }

                override fun onFail(response: BaseResponse<PrePayBean>) {
                    ToastUtils.show(response.msg)
                }
            })
    }
}

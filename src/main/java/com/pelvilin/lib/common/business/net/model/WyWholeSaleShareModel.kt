/*
 * Sends a wholesale invitation for an activity as a JSON body through IMyWholeSaleShareService and
 * reports success through inviteSaleLiveData.
 */
package com.pelvilin.lib.common.business.net.model

import androidx.lifecycle.MutableLiveData

import com.common.utils.toast.ToastUtils
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.net.service.IMyWholeSaleShareService
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class WyWholeSaleShareModel : HttpViewModel<IMyWholeSaleShareService>() {

    override fun getServiceName(): Class<IMyWholeSaleShareService> {
        return IMyWholeSaleShareService::class.java
    }

    /**
     * This is only ever set to true. On failure a toast is shown and nothing is posted.
     */
    var inviteSaleLiveData = MutableLiveData<Boolean>()

    /**
     * For id 5 and content "hi" the body sent is {"activeId":5,"content":"hi"}.
     */
    fun inviteWholeSale(id: Int, content: String) {

        val jsonObject = JsonObject()
        jsonObject.addProperty("activeId", id)
        jsonObject.addProperty("content", content)

        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())
        service.inviteWholeSale(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                    override fun onSuccess(response: BaseResponse<Any>) {
                        inviteSaleLiveData.value = true
                    }

                    override fun onFail(response: BaseResponse<Any>) {
                        ToastUtils.show(response.msg)
                    }
                })
    }
}

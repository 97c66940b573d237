/*
 * Sends and checks SMS verification codes, and binds or verifies a phone number, through
 * ITextMessageService. Each method issues one request on the IO scheduler, switches to the main
 * thread and writes only its own LiveData, so the four flows don't overwrite each other's results.
 * The class is open, so a subclass can add its own requests next to these.
 */
package com.pelvilin.lib.common.business.net.model

import androidx.lifecycle.MutableLiveData

import com.common.utils.toast.ToastUtils
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.net.service.ITextMessageService
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 发短信相关的接口请求
 */
open class TextMessageViewModel : HttpViewModel<ITextMessageService>() {
    override fun getServiceName(): Class<ITextMessageService> {
        return ITextMessageService::class.java
    }

    /**
     * 发送短信验证码结果
     */
    var sendPhoneCodeLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 验证短信验证码结果
     */
    var checkPhoneCodeLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 绑定手机号
     */
    var bindPhoneLiveData: MutableLiveData<String> = MutableLiveData()


    /**
     * 验证手机号的返回码
     */
    var checkPhoneLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * Posts true once the server accepts the request; a failed response posts false and shows a
     * toast of its message.
     */
    fun sendVerifyCode(phone: String) {
        service.sendVerifyCode(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<String>) {
                    sendPhoneCodeLiveData.value = true
                }

                override fun onFail(response: BaseResponse<String>) {
                    sendPhoneCodeLiveData.value = false
                    ToastUtils.show(response.msg)
                }


            })
    }

    /**
     * On success the server's Boolean is posted as is, so an observer can receive false or null
     * even from a successful call; a failed response posts false.
     */
    fun checkCode(phone: String, code: String) {
        service.checkCode(phone, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Boolean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Boolean>) {
                    checkPhoneCodeLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<Boolean>) {
                    checkPhoneCodeLiveData.value = false
                    ToastUtils.show(response.msg)
                }


            })
    }

    /**
     * Sends {"phone": ...} as the body and passes Constants.id with it. Only a success posts the
     * returned string; a failure leaves bindPhoneLiveData unchanged.
     */
    fun bindPhone(phone: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("phone", phone)

        val jsonBody =
            RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                jsonObject.toString()
            )

        service.bindPhone(Constants.id, jsonBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<String>) {
                    bindPhoneLiveData.value = response.data
                }

                override fun onFail(response: BaseResponse<String>) {
                    ToastUtils.show(response.msg)
                }
            })
    }

    /**
     * Posts the response code rather than the data, and only for successful responses. A failure
     * shows a toast and posts nothing, so observers only ever see codes from successful calls.
     */
    fun verifyPhone(phone: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("phone", phone)

        val jsonBody =
            RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                jsonObject.toString()
            )

        service.verifyPhone(jsonBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    checkPhoneLiveData.value = response.code
                }

                override fun onFail(response: BaseResponse<Any>) {
                    ToastUtils.show(response.msg)
                }
            })
    }
}

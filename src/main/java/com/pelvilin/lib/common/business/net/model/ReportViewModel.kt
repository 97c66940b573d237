/*
 * Builds a content report as a JSON body and submits it through IReportService. report writes the
 * required type, data id and reason, and adds optional media and a video link only when they are
 * given. The request runs on the IO scheduler and its results arrive on the main thread. Success
 * sets reportLiveData to true; failure only shows the server message, so observers never receive
 * false.
 */
package com.pelvilin.lib.common.business.net.model

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.common.utils.toast.ToastUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pelvilin.lib.common.business.bean.DynamicPic
import com.pelvilin.lib.common.business.net.service.IReportService
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class ReportViewModel : HttpViewModel<IReportService>() {
    override fun getServiceName(): Class<IReportService> {
        return IReportService::class.java
    }

    var reportLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 提交举报
     */
    fun report(
        tipType: Int,//举报类型
        dataId: Int,//举报数据id
        reason: String,//举报原因
        tipOffPics: List<DynamicPic>? = null,//图片/视频数据数组
        videoLink: String? = null,//视频链接
    ) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("tipType", tipType)
        jsonObject.addProperty("dataId", dataId)
        jsonObject.addProperty("reason", reason)
        // With null tipOffPics no key is written, while an empty list still writes an empty
        // tipOffPics array.
        tipOffPics?.let {
            val arrays = JsonArray()
            tipOffPics.forEach {
                // This inner jsonObject shadows the outer one, so each picture gets its own object
                // while the outer body receives the finished array.
                val jsonObject = JsonObject()
                jsonObject.addProperty("url", it.url)
                jsonObject.addProperty("name", it.name)
                jsonObject.addProperty("type", it.type)
                jsonObject.addProperty("category", it.category)
                jsonObject.addProperty("size", it.size)
                arrays.add(jsonObject)
            }
            jsonObject.add("tipOffPics", arrays)
        }
        // TextUtils.isEmpty is true for both null and empty strings, so either leaves videoLink
        // out of the body.
        if (!TextUtils.isEmpty(videoLink))
            jsonObject.addProperty("videoLink", videoLink)
        val jsonBody =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString())
        service.report(jsonBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    reportLiveData.value = true
                }

                override fun onFail(response: BaseResponse<Any>) {
                    ToastUtils.show(response.msg)
                }
            })

    }
}

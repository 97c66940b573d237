/*
 * Uploads picked media and reports results through LiveData. Each image is sent as its own
 * multipart request through IUpdateService, and a video goes through OSSHelper. Image requests run
 * on the io scheduler, deliver on the main thread and are registered with mDisposable. A null
 * value in updateFileLiveData or updateVideoLiveData marks a failure.
 */
package com.pelvilin.lib.common.business.net.model

import android.app.Activity
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.common.utils.toast.ToastUtils
import com.pelvilin.lib.common.business.bean.UploadBean
import com.pelvilin.lib.common.business.common.OSSHelper
import com.pelvilin.lib.common.business.net.service.IUpdateService
import com.pelvilin.lib.common.business.view.holder.LoadingDialogHolder
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse
import com.luck.picture.lib.entity.LocalMedia

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.DecimalFormat

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadViewModel : HttpViewModel<IUpdateService>() {

    /**
     * Posted once with every uploaded image when the whole batch succeeds. Each failed upload
     * posts null instead.
     */
    var updateFileLiveData: MutableLiveData<List<UploadBean>?> = MutableLiveData()
    var updateSingleFileLiveData: MutableLiveData<UploadBean> = MutableLiveData()

    /**
     * Holds the video URL reported by OSSHelper, or null when that upload fails.
     */
    var updateVideoLiveData: MutableLiveData<String?> = MutableLiveData()

    override fun getServiceName(): Class<IUpdateService> {
        return IUpdateService::class.java
    }

    /**
     * All requests start at once, so images fill the list in the order they complete, not the
     * order of localMedias. The list is posted only when its size reaches localMedias.size, so one
     * failure means the full list is never posted. An empty input sends and posts nothing.
     */
    fun uploadImage(localMedias: List<LocalMedia>, loadingDialog: LoadingDialogHolder? = null) {
        val images = ArrayList<UploadBean>()
        for (item in localMedias) {
            val path = if (!TextUtils.isEmpty(item.compressPath)) item.compressPath else item.path
            val requestFile = ProgressRequestBody(path, object : ProgressRequestBody.ProgressListener {
                override fun update(total: Long, usedBytes: Long, done: Boolean) {
                    // At exactly 100 the dialog shows a waiting message instead of a percentage.
                    val progress= ((total - usedBytes) * 100 / total).toInt()
                    if(progress==100){
                        loadingDialog?.updateProgress("上传完成中，请稍候...")
                    }else{
                        loadingDialog?.updateProgress("上传中:"+progress+"%")
                    }
                }
            })

            // This changes the caller's LocalMedia in place: IMG_01 becomes IMG_01.png, while
            // a.jpg is left unchanged.
            if(item.fileName.indexOf(".")==-1){
                item.fileName+=".png"
            }
            val body = MultipartBody.Part.createFormData("file", item.fileName, requestFile)

            service.uploadFile(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<UploadBean>(mDisposable) {
                        override fun onSuccess(response: BaseResponse<UploadBean>) {
                            response.data?.let {
                                images.add(it)
                                if (images.size == localMedias.size) {
                                    updateFileLiveData.value = images
                                }
                            }
                        }

                        // Other uploads in the batch keep running, and each further failure posts
                        // null again.
                        override fun onFail(response: BaseResponse<UploadBean>) {
                            updateFileLiveData.value = null
                        }
                    })
        }
    }

    /**
     * Sends the cropped file at cutPath as octet-stream, with no progress reporting.
     */
    fun uploadImage(localMedia:LocalMedia){
        if(localMedia.fileName.indexOf(".")==-1){
            localMedia.fileName+=".png"
        }
        val requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), File(localMedia.cutPath))

        val body = MultipartBody.Part.createFormData("file", localMedia.fileName, requestFile)

        service.uploadFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<UploadBean>(mDisposable) {
                    override fun onSuccess(response: BaseResponse<UploadBean>) {
                        response.data?.let {
                            updateSingleFileLiveData.value=response.data
                        }
                    }

                    // Failure leaves updateSingleFileLiveData unchanged and only shows the server
                    // message.
                    override fun onFail(response: BaseResponse<UploadBean>) {
                        ToastUtils.show(response.msg)
                    }
                })
    }

    /**
     * The listener is set before uploadAsync is called, so this upload's progress and results
     * reach it.
     */
    fun uploadVideo(activity: Activity, localMedia: LocalMedia, loadingDialog: LoadingDialogHolder? = null){
        OSSHelper.setUploadListener(object : OSSHelper.UploadListener {
            override fun onProgress(currentSize: Double) {
                // The fraction is scaled to a percentage with at most two decimals, so 0.4567
                // shows as 45.67%.
                loadingDialog?.updateProgress("上传中:" + DecimalFormat("0.##").format(currentSize * 100) + "%")
            }

            override fun onSuccess(urls: Map<String, String>) {
                // Keys are ignored. Each URL is posted in turn on the main thread, so the last
                // entry remains as the value.
                for ((_, v) in urls) {
                    activity.runOnUiThread {
                        updateVideoLiveData.value = v
                    }
                }
            }

            override fun onFailure() {
                // Like onSuccess, switches to the main thread: LiveData value is set there only.
                activity.runOnUiThread {
                    updateVideoLiveData.value = null
                }
            }
        })

        // Prefer the real path, then the Android Q copy, then the raw path
        var path = localMedia.realPath
        if (TextUtils.isEmpty(path)) {
            path = localMedia.androidQToPath
        }
        if (TextUtils.isEmpty(path)) {
            path = localMedia.path
        }

        OSSHelper.uploadAsync(path)
    }
}

/*
 * Uploads a local file to OSS and reports progress, success and failure to a listener on the main
 * thread. init needs to run first to set the endpoint and build the client. uploadAsync captures
 * the listener set at call time, so a listener set later gets no events from an upload already
 * started. On success the listener gets a one-entry map from the object key to the path-style URL
 * endpoint/pet-video/key.
 */
package com.pelvilin.lib.common.business.common

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File

/**
 * 阿里云 OSS 视频上传。回调都在主线程。
 * endpoint 取系统属性 oss.endpoint，未设置时用 Constants.baseUrl 的 scheme://host[:port]；
 * 对象以路径方式放在 endpoint/pet-video/ 下。
 */
object OSSHelper {
    private const val BUCKET = "pet-video"

    interface UploadListener {
        /** currentSize：已上传比例 0..1 */
        fun onProgress(currentSize: Double)
        fun onSuccess(urls: Map<String, String>)
        fun onFailure()
    }

    private var ossClient: OSSClient? = null
    private var endpoint = ""
    private var uploadListener: UploadListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(context: Context) {
        endpoint = System.getProperty("oss.endpoint") ?: Uri.parse(Constants.baseUrl).let { "${it.scheme}://${it.encodedAuthority}" }
        // Dropping a trailing slash keeps the success URL from having a double slash.
        endpoint = endpoint.trimEnd('/')
        val conf = ClientConfiguration()
        // 非阿里云域名也按 endpoint/bucket/object 的路径方式访问
        conf.customCnameExcludeList = listOf(Uri.parse(endpoint).host)
        conf.isPathStyleAccessEnable = true
        val credentialProvider = OSSPlainTextAKSKCredentialProvider(
            System.getProperty("oss.accessKeyId", "OSS_ACCESS_KEY_ID_PLACEHOLDER"),
            System.getProperty("oss.accessKeySecret", "OSS_ACCESS_KEY_SECRET_PLACEHOLDER")
        )
        // The application context keeps this long-lived object from holding an Activity.
        ossClient = OSSClient(context.applicationContext, endpoint, credentialProvider, conf)
    }

    fun setUploadListener(listener: UploadListener) {
        uploadListener = listener
    }

    fun uploadAsync(path: String?) {
        val listener = uploadListener
        val client = ossClient
        // Invalid input still fails through a posted call, so the listener hears of it on the main
        // thread after uploadAsync returns, the same way it hears of a real upload failure.
        if (path.isNullOrEmpty() || client == null) {
            mainHandler.post { listener?.onFailure() }
            return
        }
        // The millisecond prefix keeps files of the same name apart: "/sdcard/a.mp4" becomes
        // "<millis>_a.mp4".
        val objectKey = "${System.currentTimeMillis()}_${File(path).name}"
        val request = PutObjectRequest(BUCKET, objectKey, path)
        // The guard avoids dividing by zero; 512 of 2048 bytes reports 0.25.
        request.setProgressCallback { _, currentSize, totalSize ->
            if (totalSize > 0) {
                mainHandler.post { listener?.onProgress(currentSize.toDouble() / totalSize) }
            }
        }
        client.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                val url = "$endpoint/$BUCKET/$objectKey"
                mainHandler.post { listener?.onSuccess(mapOf(objectKey to url)) }
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                mainHandler.post { listener?.onFailure() }
            }
        })
    }
}

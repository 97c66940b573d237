package com.pelvilin.payandshare.pay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask

/**
 * 支付宝支付：orderInfo 是服务端签好的订单串
 */
class Alipay(
    private val context: Context?,
    private val orderInfo: String,
    private val callback: AliPayResultCallBack
) {

    interface AliPayResultCallBack {
        fun onSuccess()
        fun onDealing()
        fun onError(error_code: Int)
        fun onCancel()
    }

    fun doPay() {
        val activity = context as? Activity
        if (activity == null) {
            callback.onError(ERROR_PAY)
            return
        }
        val handler = Handler(Looper.getMainLooper())
        // payV2 会阻塞，放到子线程执行，结果回到主线程
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            val status = result?.get("resultStatus")
            handler.post {
                when (status) {
                    "9000" -> callback.onSuccess()
                    "8000", "6004" -> callback.onDealing()
                    "6001" -> callback.onCancel()
                    else -> callback.onError(status?.toIntOrNull() ?: ERROR_PAY)
                }
            }
        }.start()
    }

    companion object {
        private const val ERROR_PAY = -1
    }
}

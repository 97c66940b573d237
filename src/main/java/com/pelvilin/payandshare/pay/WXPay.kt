package com.pelvilin.payandshare.pay

import android.content.Context
import com.pelvilin.payandshare.PrePayBean
import com.pelvilin.payandshare.WXApi
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * 微信支付：用预支付信息拼出 PayReq 交给微信客户端
 */
class WXPay private constructor(private val api: IWXAPI) {

    interface WXPayResultCallBack {
        fun onSuccess()
        fun onError(error_code: Int)
        fun onCancel()
    }

    fun doPay(prePayBean: PrePayBean, callback: WXPayResultCallBack) {
        // 未安装微信时无法支付，直接按错误返回
        if (!api.isWXAppInstalled) {
            callback.onError(BaseResp.ErrCode.ERR_UNSUPPORT)
            return
        }
        val req = PayReq()
        req.appId = prePayBean.appId
        req.partnerId = prePayBean.partnerId
        req.prepayId = prePayBean.prepayId
        req.packageValue = prePayBean.packageValue
        req.nonceStr = prePayBean.nonceStr
        req.timeStamp = prePayBean.timeStamp
        req.sign = prePayBean.sign
        if (!api.sendReq(req)) {
            callback.onError(BaseResp.ErrCode.ERR_SENT_FAILED)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context?, appId: String): WXPay {
            return WXPay(WXApi.getInstance(context!!, appId))
        }
    }
}

package com.pelvilin.payandshare

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信 API 入口：每个 appId 只创建并注册一次
 */
object WXApi {
    private val apis = HashMap<String, IWXAPI>()

    @JvmStatic
    @Synchronized
    fun getInstance(context: Context, appId: String): IWXAPI {
        return apis.getOrPut(appId) {
            val api = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
            api.registerApp(appId)
            api
        }
    }
}

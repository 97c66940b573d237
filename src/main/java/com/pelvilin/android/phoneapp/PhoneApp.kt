/*
 * Sets up process-wide services once in onCreate: logging, image loading, the HTTP client and URL
 * constants, file storage, load-state views, routing, a token-expiry hook, activity tracking and
 * the video player. Both URLs are assigned before Constants.init runs. The companion INSTANCE
 * gives global access to the application object.
 */
package com.pelvilin.android.phoneapp

import android.content.Intent
import androidx.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.common.utils.android.ApplicationUtils
import com.common.utils.image.GlideLoader
import com.common.utils.image.ImageLoader
import com.common.utils.utils.ARouterUtils
import com.common.utils.utils.ActivityHolder
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.common.OSSHelper
import com.pelvilin.network.load.callback.LoadingCallback
import com.pelvilin.network.load.callback.NetErrorCallback
import com.pelvilin.network.load.core.LoadSir
import com.pelvilin.network.retrofit.RetrofitClient
import com.kk.taurus.ijkplayer.IjkPlayer
import com.kk.taurus.playerbase.config.PlayerConfig
import com.kk.taurus.playerbase.config.PlayerLibrary
import com.orhanobut.logger.Logger

class PhoneApp : MultiDexApplication() {
    companion object {
        lateinit var INSTANCE: PhoneApp
    }


    override fun onCreate() {
        super.onCreate()
        // Assigned first so INSTANCE is set before every later step; because it is lateinit,
        // reading it before onCreate throws.
        INSTANCE = this

        Logger.d("app start")
        ImageLoader.getInstance().setDefaultImageLoader(GlideLoader())
        // The server's addresses are settings (system properties), with the coded hosts as defaults.
        val baseUrl = System.getProperty("api.base.url", "https://api.shop.example/")!!
        // The same base URL goes to both the Retrofit client and Constants, so the two point at
        // the same server.
        RetrofitClient.init(baseUrl)
        Constants.baseUrl = baseUrl
        Constants.h5Url = System.getProperty("api.h5.url", "https://h5.shop.example/")!!
        Constants.init()
        OSSHelper.init(applicationContext)
        initLoadSir()
        initARouter()
        ApplicationUtils.setRefreshTokenListener(object : ApplicationUtils.RefreshToken {
            // showLogin is ignored, so the login screen always opens. CLEAR_TASK with NEW_TASK
            // drops the existing back stack, and NEW_TASK is required to start an activity from
            // the application context.
            override fun goToLogin(showLogin: Boolean) {
                ARouterUtils.start(
                    applicationContext,
                    "/login/main",
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                )
            }
        })
        registerActivityLifecycleCallbacks(ActivityHolder.get())
        initVideoPlayer()
    }

    private fun initVideoPlayer() {
        PlayerConfig.setUseDefaultNetworkEventProducer(true)
        PlayerLibrary.init(this)
        // 使用ijkPlayer解码
        IjkPlayer.init(this)
    }


    private fun initARouter() {
        ARouter.openDebug()
        ARouter.init(this)
    }

    private fun initLoadSir() {
        // Registers the error and loading views, with loading as the state shown by default.
        LoadSir.beginBuilder()
            .addCallback(NetErrorCallback())
            .addCallback(LoadingCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .commit()
    }

}

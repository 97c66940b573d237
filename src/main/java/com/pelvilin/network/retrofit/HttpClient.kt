/*
 * Builds one shared OkHttpClient lazily using double-checked locking. @Volatile makes the built
 * client visible to other threads, and the second null check inside the lock stops two racing
 * callers from each building a client.
 */
package com.pelvilin.network.retrofit

import com.pelvilin.network.interceptor.BaseUrlInterceptor
import com.pelvilin.network.interceptor.TokenInterceptor
import com.itkacher.okhttpprofiler.OkHttpProfilerInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

object HttpClient {

    @Volatile
    private var mOkHttpClient: OkHttpClient? = null

    fun get(): OkHttpClient {

        if (mOkHttpClient == null) {
            synchronized(HttpClient::class.java) {
                if (mOkHttpClient == null) {
                    // Interceptors run in the order they are added, so BaseUrlInterceptor sees
                    // each request first, and TokenInterceptor reads the response that comes back
                    // through the profiler.
                    mOkHttpClient = OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        //添加baseurl拦截器
                        .addInterceptor(BaseUrlInterceptor())
                        //添加token拦截器
                        .addInterceptor(TokenInterceptor())
                        //添加网络调试工具拦截器
                        .addInterceptor(OkHttpProfilerInterceptor())
                        .build()
                }
            }
        }
        return mOkHttpClient!!
    }
}

/*
 * Holds one Retrofit built on the shared HttpClient with Gson and RxJava2 adapters. init must run
 * before create, or reading the lateinit field throws.
 */
package com.pelvilin.network.retrofit

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    @JvmStatic
    fun init(url:String) {
        retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(HttpClient.get())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @JvmStatic
    fun <T> create(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }


    private lateinit var retrofit: Retrofit
}

/*
 * Builds a Retrofit service from the interface class that a subclass returns, for use in its
 * requests.
 */
package com.pelvilin.network.base;

import com.pelvilin.network.retrofit.RetrofitClient;

/**
 * 描述: 发请求的viewModel
 */

public abstract class HttpViewModel<T> extends BaseViewModel {
    protected static final int PAGE_SIZE = 10;
    protected T service;
    public HttpViewModel() {
        // Runs during construction, before any subclass field is initialized.
        service = RetrofitClient.create(getServiceName());
    }
    //请求服务
    protected abstract Class<T> getServiceName();
}

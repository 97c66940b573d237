/*
 * Turns an RxJava observer of BaseResponse into two callbacks, onSuccess and onFail, and adds each
 * subscription to an optional CompositeDisposable and load state to optional LiveData. A 403 code,
 * whether it comes in the body or from an HTTP error, sends the user to login and calls neither
 * callback.
 */
package com.pelvilin.network.retrofit

import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.common.utils.android.ApplicationUtils
import com.common.utils.android.appContext
import com.pelvilin.network.load.LoadSirManager

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseObserver<T>(private val mDisposable: CompositeDisposable?, private var loadStateLiveData: MutableLiveData<Int>?) : Observer<BaseResponse<T>> {

    constructor(mDisposable: CompositeDisposable) : this(mDisposable, null)

    override fun onSubscribe(d: Disposable) {
        mDisposable?.add(d)
    }

    override fun onNext(response: BaseResponse<T>) {
        // Any body that arrives, even a failing one, counts as finished loading.
        loadStateLiveData?.value = LoadSirManager.CODE_SUCCESS
        if (response.code == 403) {
            ApplicationUtils.goToLogin(true)
        } else if (response.isSuccess) {
            onSuccess(response)
        } else {
            onFail(response)
        }
    }

    /**
     * Other errors become a BaseResponse through HttpErrorHandler, with -999 for non-HTTP
     * failures. They reach onFail and then onComplete, and the state is then set to network error.
     */
    override fun onError(e: Throwable) {
        val response = HttpErrorHandler.handleException<T>(e)
        // On a 403 this returns early: onFail is not called, and loading is marked finished as in
        // onNext.
        if (response.code == 403) {
            loadStateLiveData?.value = LoadSirManager.CODE_SUCCESS
            Toast.makeText(appContext, "请先登录", Toast.LENGTH_LONG).show()
            ApplicationUtils.goToLogin(true)
            return
        }
        onFail(response)
        onComplete()
        loadStateLiveData?.value = LoadSirManager.CODE_NET_ERROR
    }

    override fun onComplete() {}

    protected abstract fun onSuccess(response: BaseResponse<T>)
    protected abstract fun onFail(response: BaseResponse<T>)
}

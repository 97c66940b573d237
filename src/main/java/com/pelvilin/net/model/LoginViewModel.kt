package com.pelvilin.net.model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.common.utils.toast.ToastUtils
import com.pelvilin.lib.common.business.bean.LoginInfoBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.net.service.ILoginService
import com.pelvilin.network.base.HttpViewModel
import com.pelvilin.network.cookie.HeaderManager
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 登录相关的接口请求
 */
class LoginViewModel : HttpViewModel<ILoginService>() {
    override fun getServiceName(): Class<ILoginService> {
        return ILoginService::class.java
    }

    /**
     * 发送短信验证码结果
     */
    var sendPhoneCodeLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 登录结果，失败时为 null
     */
    var loginViewModel: MutableLiveData<LoginInfoBean> = MutableLiveData()

    fun sendVerifyCode(phone: String) {
        service.sendVerifyCode(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<String>) {
                    sendPhoneCodeLiveData.value = true
                }

                override fun onFail(response: BaseResponse<String>) {
                    sendPhoneCodeLiveData.value = false
                    ToastUtils.show(response.msg)
                }
            })
    }

    fun login(phone: String, code: String, type: String) {
        service.login(phone, code, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<LoginInfoBean>(mDisposable, netErrorLiveData) {
                override fun onSuccess(response: BaseResponse<LoginInfoBean>) {
                    val bean = response.data
                    if (bean == null) {
                        loginViewModel.value = null
                        ToastUtils.show(response.msg)
                        return
                    }
                    if (!TextUtils.isEmpty(bean.token)) {
                        HeaderManager.saveToken(bean.token)
                    }
                    Constants.id = bean.id
                    Constants.phone = bean.phone
                    loginViewModel.value = bean
                }

                override fun onFail(response: BaseResponse<LoginInfoBean>) {
                    loginViewModel.value = null
                    ToastUtils.show(response.msg)
                }
            })
    }
}

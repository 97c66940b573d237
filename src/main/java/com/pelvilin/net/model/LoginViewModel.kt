package com.pelvilin.net.model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.common.utils.toast.ToastUtils
import com.pelvilin.lib.common.business.bean.LoginInfoBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.net.service.ILoginService
import com.pelvilin.lib.common.business.net.model.TextMessageViewModel
import com.pelvilin.network.cookie.HeaderManager
import com.pelvilin.network.retrofit.BaseObserver
import com.pelvilin.network.retrofit.BaseResponse
import com.pelvilin.network.retrofit.RetrofitClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 登录相关的接口请求（发送验证码沿用 TextMessageViewModel）
 */
class LoginViewModel : TextMessageViewModel() {
    private val loginService = RetrofitClient.create(ILoginService::class.java)

    /**
     * 登录结果，失败时为 null
     */
    var loginViewModel: MutableLiveData<LoginInfoBean> = MutableLiveData()

    fun login(phone: String, code: String, type: String) {
        loginService.login(phone, code, type)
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

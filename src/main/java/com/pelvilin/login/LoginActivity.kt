/*
 * Login entry screen offering phone-code login and the agreement and privacy pages, the last two
 * through one H5 route told apart by the type extra. It listens for FinishEvent between onCreate
 * and onDestroy and closes when one arrives, so it leaves the back stack once login finishes
 * elsewhere.
 */
package com.pelvilin.login

import android.os.Bundle
import android.util.Pair
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.arouter.LOGIN_H5
import com.pelvilin.lib.common.business.arouter.LOGIN_PHONE
import com.pelvilin.lib.common.business.event.FinishEvent
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.base.BaseViewModel
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录主界面：未登录（403）或退出登录时打开
 */
@Route(path = "/login/main")
class LoginActivity : BaseMVVMActivity<BaseViewModel>() {
    override fun getViewModel(): BaseViewModel {
        return obtainViewModel(BaseViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This pairs with the unregister in onDestroy; without it the closed screen would stay
        // referenced and keep receiving events.
        EventBus.getDefault().register(this)
    }

    override fun initEvent() {
        // 手机验证码登录
        tv_phone_login.setOnClickListener {
            ARouterUtils.start(this, LOGIN_PHONE)
        }
        // 用户协议
        tv_protocol.setOnClickListener {
            // Both pages open the same route, and only the type extra decides which content the H5
            // screen shows.
            ARouterUtils.start(this, LOGIN_H5, Pair("type", TYPE_PROTOCOL))
        }
        // 隐私政策
        tv_privacy.setOnClickListener {
            ARouterUtils.start(this, LOGIN_H5, Pair("type", TYPE_PRIVACY))
        }
    }

    // 登录完成后关闭
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: FinishEvent) {
        // Runs on the main thread because of ThreadMode.MAIN, whichever thread posted the event.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getToolbarTitle(): String? {
        return "登录"
    }
}

/*
 * Prompts a logged-in user to bind a phone number; its one button opens the bind page with
 * isFromLogin set to true. It stays registered on EventBus from onCreate to onDestroy and closes
 * itself when a FinishEvent is posted.
 */
package com.pelvilin.login

import android.os.Bundle
import android.util.Pair
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.arouter.ME_BIND_PHONE
import com.pelvilin.lib.common.business.event.FinishEvent
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.base.BaseViewModel
import kotlinx.android.synthetic.main.activity_bind_phone_notice.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 绑定手机号提示页面：引导登录后的用户去绑定手机号
 */
@Route(path = "/login/bind_phone_notice")
class BindPhoneNoticeActivity : BaseMVVMActivity<BaseViewModel>() {
    override fun getViewModel(): BaseViewModel {
        return obtainViewModel(BaseViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone_notice
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy; without the unregister, EventBus would
        // keep a reference to the finished Activity.
        EventBus.getDefault().register(this)
    }

    override fun initEvent() {
        // 去绑定手机号，绑定成功后由绑定页面打开首页并发出 FinishEvent
        tv_bind_phone.setOnClickListener {
            ARouterUtils.start(this, ME_BIND_PHONE, Pair("isFromLogin", true))
        }
    }

    /**
     * MAIN delivery makes finish run on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: FinishEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getToolbarTitle(): String? {
        return "绑定手机"
    }
}

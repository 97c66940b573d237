/*
 * Binds a phone number to the account through a chain of view-model calls driven by live-data
 * observers. The verify button checks the number and requests a code, and a true result on
 * sendPhoneCodeLiveData locks that button for a 60-second countdown. The bind button checks the
 * number and code and calls checkCode; a true result then calls verifyPhone. Whatever
 * checkPhoneLiveData emits decides whether binding needs a confirm dialog first. When
 * bindPhoneLiveData emits, the token and phone are stored and the screen closes, also opening the
 * main screen when reached from login.
 */
package com.pelvilin.me.view.activity

import android.app.Dialog
import android.os.CountDownTimer
import android.text.TextUtils

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.sp.SPUtils
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.utils.ARouterUtils
import com.common.utils.utils.Validator
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.event.FinishEvent
import com.pelvilin.lib.common.business.net.model.TextMessageViewModel
import com.pelvilin.me.R
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.cookie.HeaderManager

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_bind_phone.*

import org.greenrobot.eventbus.EventBus

@Route(path = "/me/bind_phone")
class BindPhoneActivity : BaseMVVMActivity<TextMessageViewModel>() {

    /**
     * Injected by ARouter from the route extras; when true, a successful bind also starts the main
     * screen and posts FinishEvent.
     */
    @Autowired
    @JvmField
    var isFromLogin = false // 是否来自登录界面

    private var isCountDown = false // 是否正在倒计时
    private var countDownTimer: CountDownTimer? = null

    override fun getViewModel(): TextMessageViewModel {
        return obtainViewModel(TextMessageViewModel::class.java)
    }

    override fun initEvent() {
        tv_verify.setOnClickListener {
            if (TextUtils.isEmpty(et_phone.text)) {
                ToastUtils.show("手机号不能为空")
                return@setOnClickListener
            }

            if (!Validator.isMobile(et_phone.text.toString())) {
                ToastUtils.show("手机号码格式不正确")
                return@setOnClickListener
            }
            vm.sendVerifyCode(et_phone.text.toString())
        }

        tv_bind.setOnClickListener {
            if (TextUtils.isEmpty(et_phone.text)) {
                ToastUtils.show("手机号不能为空")
                return@setOnClickListener
            }

            if (!Validator.isMobile(et_phone.text.toString())) {
                ToastUtils.show("手机号码格式不正确")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_code.text.toString())) {
                ToastUtils.show("验证码不能为空")
                return@setOnClickListener
            }
            vm.checkCode(et_phone.text.toString(), et_code.text.toString())
        }

        vm.checkPhoneLiveData.observe(this, Observer {
            // For a value of 1, binding waits for the dialog's positive button; any other value
            // binds at once.
            if (it == 1) {
                DialogHelper(this)
                        .width(300)
                        .build(
                                DialogHelper.CommonDialogOptions()
                                        .title("提示")
                                        .content("确认绑定将造成数据丢失，是否确认绑定？")
                                        .onPositive(object : DialogHelper.CommonDialogOptions.OnClickListener {
                                            override fun onClick(dialog: Dialog) {
                                                // Reads the number again at click time, so an edit
                                                // made while the dialog is open is what gets bound.
                                                vm.bindPhone(et_phone.text.toString())
                                            }
                                        })
                        ).show()
            } else {
                vm.bindPhone(et_phone.text.toString())
            }
        })

        vm.sendPhoneCodeLiveData.observe(this, Observer {
            if (it) {
                // Disabling the button stops a second code request while the countdown runs.
                tv_verify.isEnabled = false
                isCountDown = true
                // Runs 60000 ms in 1000 ms steps; a tick with 42500 ms left shows "42", since
                // integer division drops the fraction.
                countDownTimer = object : CountDownTimer(60000, 1000) {

                    override fun onFinish() {
                        // Restores the button and its label so a new code can be requested.
                        tv_verify.isEnabled = true
                        tv_verify.text = "获取验证码"
                        isCountDown = false
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        tv_verify.text = (millisUntilFinished / 1000).toString()
                    }
                }
                // The timer is held so that it is cancelled when the screen closes.
                countDownTimer?.start()
            }
        })

        vm.checkPhoneCodeLiveData.observe(this, Observer {
            if (it) {
                vm.verifyPhone(et_phone.text.toString())
            } else {
                // A false result only shows a toast, so the user can press bind again with the
                // same or a new code.
                ToastUtils.show("验证码校验失败")
            }
        })

        vm.bindPhoneLiveData.observe(this, Observer {
            // A null or empty result skips saveToken, but the bind is still reported as successful
            // below.
            if (!TextUtils.isEmpty(it)) {
                HeaderManager.saveToken(it)
            }
            ToastUtils.show("手机绑定成功")
            // The number is read from the field at this moment and written both to preferences
            // under "phone" and to Constants.phone.
            SPUtils.saveString("phone", et_phone.text.toString())
            Constants.phone = et_phone.text.toString()
            // Only on the login path is the main screen started and FinishEvent posted; in both
            // cases this screen then finishes.
            if (isFromLogin) {
                // 跳转到首页
                ARouterUtils.start(this, "/app/main")
                EventBus.getDefault().post(FinishEvent())
            }
            finish()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun getToolbarTitle(): String? {
        return "绑定手机"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from writing to tv_verify after the screen is gone; the
        // null-safe call covers the case where no code was ever sent.
        countDownTimer?.cancel()
    }
}

/*
 * Runs the phone-number login screen: the user requests an SMS code, enters it, ticks the
 * agreement box and logs in through LoginViewModel. Click handlers check the inputs locally and
 * call the view model, and the results come back through two LiveData observers registered in
 * initEvent. A successful code request locks the code button for a 60-second countdown. A
 * successful login opens the main screen and posts FinishEvent, which closes every login screen
 * listening on EventBus.
 */
package com.pelvilin.login

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Pair
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.CommonDialog
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.utils.ARouterUtils
import com.common.utils.utils.Validator
import com.pelvilin.lib.common.business.bean.LoginInfoBean
import com.pelvilin.lib.common.business.event.FinishEvent
import com.pelvilin.lib.common.business.view.holder.LoadingDialogHolder
import com.pelvilin.net.model.LoginViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import kotlinx.android.synthetic.main.activity_phone_verify.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/login/phone_login")
class PhoneLoginActivity : BaseMVVMActivity<LoginViewModel>() {
    override fun getViewModel(): LoginViewModel {
        return obtainViewModel(LoginViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_verify
    }

    /**
     * Set in initView, then used by the login button to show the loading dialog and by the login
     * observer to hide it.
     */
    private lateinit var loadingDialogHolder: LoadingDialogHolder
    private lateinit var commonDialog: CommonDialog
    private var isCountDown = false
    /**
     * Kept so onDestroy can cancel a running countdown; it is replaced each time a code request
     * succeeds.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; without that, the default bus would keep
        // referencing the destroyed activity.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: FinishEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops the countdown so onTick and onFinish no longer write to tv_verify after
        // destruction.
        countDownTimer?.cancel()
    }

    override fun initView() {
        loadingDialogHolder = LoadingDialogHolder(this)
        // Tapping outside the loading dialog does not dismiss it, so it stays up until the login
        // observer dismisses it.
        commonDialog = DialogHelper(this).canceledOnTouchOutside(false).build(loadingDialogHolder)

        //设置协议和隐私政策的文本
        val spannableStringBuilder = SpannableStringBuilder("已阅读并同意《用户协议》和《隐私政策》")
        // Offsets count characters of the 19-character string: 6 to 12 covers 《用户协议》 and 13 to 19
        // covers 《隐私政策》, skipping 和 at index 12. Editing the text means recomputing them.
        spannableStringBuilder.setSpan(getClickSpan(TYPE_PROTOCOL), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(getClickSpan(TYPE_PRIVACY), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_policy.text = spannableStringBuilder
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the links would not respond.
        tv_policy.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun getClickSpan(type: Int): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The type travels as the int extra "type", which PolicyActivity reads to choose
                // the document and title.
                ARouterUtils.start(this@PhoneLoginActivity, "/login/h5", Pair("type", type))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#5878ad")
                ds.isUnderlineText = false
            }
        }
    }

    override fun initEvent() {
        tv_verify.setOnClickListener {
            // Either failed check shows a toast and sends no request.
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

        // Unlike the code button, this path skips the phone format check but requires the
        // agreement checkbox.
        tv_login.setOnClickListener {
            if (TextUtils.isEmpty(et_phone.text)) {
                ToastUtils.show("手机号码不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_code.text)) {
                ToastUtils.show("验证码不能为空")
                return@setOnClickListener
            }
            if (!cb_policy.isChecked) {
                ToastUtils.show("请先勾选用户协议和隐私政策")
                return@setOnClickListener
            }
            // Shown before the request; the loginViewModel observer dismisses it on any emission.
            commonDialog.show()
            vm.login(et_phone.text.toString(), et_code.text.toString(), "phone")
        }

        // 验证码
        vm.sendPhoneCodeLiveData.observe(
            this,
            Observer<Boolean> { success ->
                if (success) {
                    tv_verify.isEnabled = false
                    isCountDown = true
                    // Ticks every second for 60 seconds, showing whole seconds by integer
                    // division, e.g. 45,300 ms remaining displays 45.
                    countDownTimer = object : CountDownTimer(60000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            tv_verify.text = "${millisUntilFinished / 1000}"
                        }

                        override fun onFinish() {
                            tv_verify.isEnabled = true
                            tv_verify.text = "获取验证码"
                            isCountDown = false
                        }
                    }.start()
                }
            })

        // 登录
        vm.loginViewModel.observe(this, Observer<LoginInfoBean> {
            // Dismissed on every emission, including null; only a non-null LoginInfoBean leaves
            // the screen.
            commonDialog.dismiss()
            it?.let { bean ->
                ARouter.getInstance().build("/app/main").navigation()
                // Closes every activity subscribed to FinishEvent, including this one through
                // onFinishEvent.
                EventBus.getDefault().post(FinishEvent())
                finish()
            }
        })
    }

    override fun getToolbarTitle(): String? {
        return "手机验证码登录"
    }
}

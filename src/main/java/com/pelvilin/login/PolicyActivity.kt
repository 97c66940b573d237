/*
 * Shows the user agreement or the privacy policy from bundled HTML assets in a WebView, chosen by
 * the injected int type: TYPE_PROTOCOL picks the agreement and any other value picks the privacy
 * policy.
 */
package com.pelvilin.login

import android.webkit.WebView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.utils.WebViewUtils
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.base.BaseViewModel
import kotlin.jvm.JvmField

const val TYPE_PROTOCOL = 0
const val TYPE_PRIVACY = 1

@Route(path = "/login/h5")
class PolicyActivity : BaseMVVMActivity<BaseViewModel>() {
    /**
     * Filled from the "type" intent extra by the ARouter injector; it stays 0, the agreement, when
     * the extra is missing.
     */
    @JvmField
    @Autowired
    var type = 0

    override fun initView() {
        super.initView()
        val wv_content = findViewById<WebView>(R.id.wv_content)
        //加载正文
        WebViewUtils.defaultWebViewSettings(wv_content, this)
        wv_content.loadUrl(
            if (type == TYPE_PROTOCOL) "file:////android_asset/UserRegisterProtocol.html" else "file:////android_asset/UserPrivacyPolicy.html"
        )
    }

    override fun getViewModel(): BaseViewModel {
        return obtainViewModel(BaseViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.base_activity_h5
    }

    override fun getToolbarTitle(): String? {
        return if (type == TYPE_PROTOCOL) {
            "用户协议"
        } else "隐私政策"
    }
}

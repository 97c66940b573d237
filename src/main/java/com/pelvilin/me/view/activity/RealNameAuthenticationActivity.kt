/*
 * Lets the user submit a real name and ID number for verification. Input is checked on the device
 * first, and only input that passes both checks reaches MeViewModel.accountAuth together with the
 * stored account id. Success arrives through accountAuthLiveData, which closes the screen.
 */
package com.pelvilin.me.view.activity

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.toast.ToastUtils
import com.common.utils.utils.Validator
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.me.R
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import kotlinx.android.synthetic.main.activity_real_name_authentication.*

@Route(path = "/me/real_name_authentication")
class RealNameAuthenticationActivity : BaseMVVMActivity<MeViewModel>() {
    override fun getViewModel(): MeViewModel = obtainViewModel(MeViewModel::class.java)

    override fun initEvent() {
        tv_submit.setOnClickListener {
            // A name must be non-blank and at least two characters long, so a one-character name,
            // or one made only of spaces, stops here.
            if (et_name.text.isBlank() || et_name.length() < 2) {
                ToastUtils.show("名字格式不正确")
                return@setOnClickListener
            }
            // The ID check is left to Validator.isIDCard on the raw text; a failing check stops
            // before any request is sent.
            if (!Validator.isIDCard(et_code.text.toString())) {
                ToastUtils.show("身份证号码格式不正确")
                return@setOnClickListener
            }
            vm.accountAuth(
                Constants.id, et_name.text.toString(), et_code.text.toString()
            )
        }
        // Only the success emission is handled here; the screen closes right after the toast.
        vm.accountAuthLiveData.observe(this, Observer {
            ToastUtils.show("实名认证成功")
            finish()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_name_authentication
    }

    override fun getToolbarTitle(): String? {
        return "实名认证"
    }
}

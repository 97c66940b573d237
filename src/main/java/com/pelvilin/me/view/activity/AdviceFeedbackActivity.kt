/*
 * Lets the user type feedback text and a phone number, shows a live character counter, and on
 * submit passes both strings to the view model's feedback call. initEvent sets up the text
 * watcher, the submit click and an observer on feedbackLiveData. That observer shows a success
 * toast and closes the screen, so a submission ends only when that live data emits.
 */
package com.pelvilin.me.view.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.toast.ToastUtils
import com.pelvilin.me.R
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity

import kotlinx.android.synthetic.main.activity_advice_feedback.*

@Route(path = "/me/advice_feedback")
class AdviceFeedbackActivity : BaseMVVMActivity<MeViewModel>() {

    override fun getViewModel(): MeViewModel {
        return obtainViewModel(MeViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_advice_feedback
    }

    override fun initEvent() {
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Warns only when the length is exactly 200; this code does not itself cut the
                // text at that length.
                if (s.length == 200) {
                    ToastUtils.show("最多输入200个字符")
                }
                // Shows the current length over the fixed 200, e.g. 37 characters gives "37/200".
                tv_text_count.text = String.format("%d/%d", s.length, 200)
            }

        })
        tv_submit.setOnClickListener {
            val content = et_content.text.toString()
            // isEmpty rejects only a zero-length string, so text made only of spaces is still
            // sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show("反馈内容不能为空")
                return@setOnClickListener
            }
            // The phone is passed as typed and may be an empty string.
            vm.feedback(et_content.text.toString(), et_phone.text.toString())
        }
        // Any emission counts as success; its value is not read.
        vm.feedbackLiveData.observe(this, Observer {
            ToastUtils.show("反馈成功")
            finish()
        })
    }

    override fun getToolbarTitle(): String? {
        return "意见反馈"
    }
}

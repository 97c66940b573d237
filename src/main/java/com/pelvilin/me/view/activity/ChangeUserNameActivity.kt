/*
 * Edits the nickname in a PersonalInfo object handed in by route injection. The toolbar's right
 * text rejects a blank name, writes the new name into that object and sends all of its fields
 * through updatePersonalInfo. When updateInfoLiveData emits, the same object is returned to the
 * caller as the "personalInfo" extra with RESULT_OK and the screen closes.
 */
package com.pelvilin.me.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.toast.ToastUtils
import com.pelvilin.me.R
import com.pelvilin.me.bean.PersonalInfo
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.toolbar.CustomToolbar

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_change_user_name.*

@Route(path = "/me/change_user_name")
class ChangeUserNameActivity : BaseMVVMActivity<MeViewModel>() {

    // If nothing is injected this stays null, and the done action then does nothing after its
    // blank check.
    @Autowired
    @JvmField
    var personalInfo: PersonalInfo? = null

    override fun getViewModel(): MeViewModel {
        return obtainViewModel(MeViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_user_name
    }

    override fun initEvent() {
        iv_cancel.setOnClickListener {
            // Only clears the field; the object keeps its old name until done is pressed.
            tv_content.setText("")
        }

        vm.updateInfoLiveData.observe(this, Observer {
            ToastUtils.show("更新成功")
            val intent = Intent()
            // The object already holds the new nickName, which was set before the update call.
            intent.putExtra("personalInfo", personalInfo)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
    }

    private fun updatePersonInfo() {
        personalInfo?.apply {
            // Sends every field, not just the name, so the other values go back exactly as they
            // were injected.
            vm.updatePersonalInfo(id, avatar, nickName, sex, birthday)
        }
    }

    override fun getToolBar(): CustomToolbar? {
        return CustomToolbar.Builder(this)
                .title("修改用户名")
                .rightText("完成")
                .rightTextColor(Color.parseColor("#FC4F4B"))
                .rightTextSize(17)
                .rightTextOnClickListener(View.OnClickListener {
                    // isBlank also rejects text made only of whitespace.
                    if (tv_content.text.isBlank()) {
                        ToastUtils.show("用户名不能为空")
                        return@OnClickListener
                    }
                    personalInfo?.apply {
                        nickName = tv_content.text.toString()
                        updatePersonInfo()
                    }
                })
                .build()
    }
}

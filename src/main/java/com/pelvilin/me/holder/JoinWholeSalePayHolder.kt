/*
 * Shows a payment-method dialog for joining a group buy. Two tappable rows act as a WeChat Pay /
 * Alipay choice. The pay button checks that WeChat is installed when it is chosen, then passes the
 * group id and payment type to the view model and closes.
 */
package com.pelvilin.me.holder

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.CheckBox

import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.me.R
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.payandshare.WXApi

/**
 * id is passed unchanged to vm.joinWholeSale as the group to join.
 */
class JoinWholeSalePayHolder(context: Context, private val id: Int, val vm: MeViewModel) :
    ViewHolder(context, R.layout.holder_whole_sale_pay) {

    override fun init(dialog: Dialog, helper: DialogHelper) {
        val cbAli = getView<CheckBox>(R.id.cb_ali)
        val cbWx = getView<CheckBox>(R.id.cb_wx)
        // Tapping the row that is already selected returns early, so a row can't be switched off
        // by tapping it. Tapping the other row flips both boxes, so after any tap exactly one box
        // is checked.
        setOnClickListener(R.id.fl_wx, View.OnClickListener {
            if (cbWx.isChecked) return@OnClickListener
            cbWx.isChecked = true
            cbAli.isChecked = false
        })
        setOnClickListener(R.id.fl_ali, View.OnClickListener {
            if (cbAli.isChecked) return@OnClickListener
            cbWx.isChecked = false
            cbAli.isChecked = true
        })
        setOnClickListener(R.id.tv_pay, View.OnClickListener {
            // 1 = WeChat Pay, 2 = Alipay
            val payType = if (cbWx.isChecked) 1 else 2
            // payType becomes 2 whenever the WeChat box is unchecked, even if Alipay is unchecked
            // too. Only the WeChat path checks for the app. If WeChat is missing, a toast appears
            // and the dialog stays open without making any request.
            if (cbWx.isChecked) {
                val api = WXApi.getInstance(mContext, Constants.wxId)
                if (!api.isWXAppInstalled) {
                    ToastUtils.show("您的设备未安装微信客户端")
                    return@OnClickListener
                }
            }
            vm.joinWholeSale(id, payType)
            // The dialog closes right after joinWholeSale is called.
            dialog.dismiss()
        })
    }
}

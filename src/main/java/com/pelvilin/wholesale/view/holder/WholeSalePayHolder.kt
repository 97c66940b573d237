/*
 * Lets the user choose between the wx and ali payment boxes and then places the group order for
 * the chosen plan through the view model. Tapping either row checks its own box and clears the
 * other, so the two act as a pair.
 */
package com.pelvilin.wholesale.view.holder

import android.app.Dialog
import android.content.Context
import android.widget.CheckBox
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.lib.common.business.bean.GoodsPruchasePlan
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.payandshare.WXApi
import com.pelvilin.wholesale.R
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel

class WholeSalePayHolder(context: Context,private val selectPlan: GoodsPruchasePlan,val vm:WholeSaleViewModel) : ViewHolder(context, R.layout.holder_whole_sale_pay) {
    override fun init(dialog: Dialog, helper: DialogHelper) {
        val cb_ali = getView(R.id.cb_ali) as CheckBox
        val cb_wx = getView(R.id.cb_wx) as CheckBox

        setOnClickListener(R.id.fl_wx){
            if (cb_wx.isChecked)return@setOnClickListener
            cb_wx.isChecked = true
            cb_ali.isChecked = false
        }
        setOnClickListener(R.id.fl_ali){
            if (cb_ali.isChecked)return@setOnClickListener
            cb_wx.isChecked = false
            cb_ali.isChecked = true
        }
        //支付
        setOnClickListener(R.id.tv_pay){
            // payMode is "1" only when the wx box is checked and "2" in every other case,
            // including when neither box is checked.
            val payMode = if (cb_wx.isChecked) "1" else "2"
            if (cb_wx.isChecked){
                // Only the wx path checks that the client is installed; if it is missing, a toast
                // is shown and the dialog stays open.
                val wxApi = WXApi.getInstance(mContext, Constants.wxId)
                if (!wxApi.isWXAppInstalled){
                    ToastUtils.show("您的设备未安装微信客户端")
                    return@setOnClickListener
                }
            }
            // The order is sent with the plan's goodsId and id, and the dialog closes without
            // waiting for the result.
            vm.groupOrder(selectPlan.goodsId,selectPlan.id,payMode)
            dialog.dismiss()
        }
    }
}

/*
 * Asks the user to confirm a refund, showing the order's subtotal and passing the order id to the
 * view model when they confirm.
 */
package com.pelvilin.me.holder

import android.app.Dialog
import android.content.Context
import android.view.View

import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.me.R
import com.pelvilin.me.net.model.MeViewModel

class RefundDialogHolder(private val context: Context, private val orderId: Int, val subTotal: Double, val vm: MeViewModel) : ViewHolder(context, R.layout.holder_refund){
    override fun init(dialog: Dialog, helper: DialogHelper) {
        // subTotal is shown as its default Double string, with no rounding, so 12.5 appears as
        // ￥12.5 and 12.0 as ￥12.0.
        setText(R.id.tv_refund_amount, "退款金额：￥$subTotal")
        setOnClickListener(R.id.tv_cancel, View.OnClickListener { dialog.dismiss() })
        // Only cancel dismisses the dialog here.
        setOnClickListener(R.id.tv_confirm, View.OnClickListener { vm.refund(orderId) })
    }
}

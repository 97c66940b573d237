/*
 * Dialog content for writing share text about a wholesale activity and sending it through
 * WyWholeSaleShareModel. Init focuses the input and opens the keyboard, checks the text and
 * submits it on confirm. The dialog closes itself only when the model's inviteSaleLiveData becomes
 * true, and the observer is removed on dismissal.
 */
package com.pelvilin.lib.common.business.holder

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.lib.common.business.R
import com.pelvilin.lib.common.business.net.model.WyWholeSaleShareModel

/**
 * The vm is the caller's instance, so its LiveData carries the result back to this holder.
 */
class MyWholeSaleDynamicShareHolder(
    context: Context,
    private val activeId:Int,
    val vm: WyWholeSaleShareModel
    ) :
    ViewHolder(context, R.layout.holder_dynamic_share) {

    override fun init(dialog: Dialog, helper: DialogHelper) {
        val editText: EditText = this.getView(R.id.et_dynamic)
        editText.requestFocus()
        val manager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The 100 ms delay lets the dialog show before the keyboard request, which can be ignored
        // while the window is not yet focused.
        Handler().postDelayed({ manager.showSoftInput(editText, 0) }, 100)


        setOnClickListener(R.id.tv_cancel, View.OnClickListener {
            dialog.dismiss()
        })

        setOnClickListener(R.id.tv_confirm, View.OnClickListener {
            // Blank means empty or whitespace only, so "  " is rejected; valid text is sent
            // untrimmed.
            if (editText.text.isBlank()){
                ToastUtils.show("分享内容不能为空")
                return@OnClickListener
            }

            // The dialog stays open here and closes only when the observer below sees true.
            vm.inviteWholeSale(activeId,editText.text.toString())
        })
        // mContext must be a LifecycleOwner or this cast throws. An earlier dialog's success is
        // cleared first, and the observer goes with this dialog.
        vm.inviteSaleLiveData.value = false
        val observer = Observer<Boolean> {
            // A false value, including the reset just above, is ignored.
            if (it){
                ToastUtils.show("分享成功")
                dialog.dismiss()
            }
        }
        vm.inviteSaleLiveData.observe(mContext as LifecycleOwner, observer)
        dialog.setOnDismissListener { vm.inviteSaleLiveData.removeObserver(observer) }
    }
}

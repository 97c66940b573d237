/*
 * Shows a dialog body where the user types text to share about a goods item under a purchase plan.
 * Confirming passes goodId, purchasePlanId and the text to the view model's shareDynamic. The
 * dialog does not close on the tap itself; it closes only when shareDynamicLiveData later reports
 * true.
 */
package com.pelvilin.wholesale.view.holder

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.wholesale.R
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel

class DynamicShareHolder(context: Context, val vm: WholeSaleViewModel,private val goodId:Int,private val purchasePlanId:Int) : ViewHolder(context, R.layout.holder_dynamic_share) {
    override fun init(dialog: Dialog, helper: DialogHelper) {
        val editText = getView(R.id.et_dynamic) as EditText
        editText.requestFocus()
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The 100 ms delay lets the dialog window attach and the field take focus before
        // showSoftInput runs, since a request made too early can be ignored.
        Handler().postDelayed({
            imm.showSoftInput(editText, 0)
        },100)

        setOnClickListener(R.id.tv_cancel){
            dialog.dismiss()
        }
        setOnClickListener(R.id.tv_confirm){
            // isBlank catches empty and whitespace-only input alike, so neither sends a request
            // and the dialog stays open.
            if (editText.text.isBlank()){
                ToastUtils.show("分享内容不能为空")
                return@setOnClickListener
            }
            // Nothing is dismissed here; closing is left to the observer below once the view model
            // reports success.
            vm.shareDynamic(goodId,purchasePlanId,editText.text.toString())
        }

        // The cast requires the holder to be built with an Activity or other LifecycleOwner
        // context. An earlier dialog's success is cleared first, and the observer goes with this
        // dialog.
        vm.shareDynamicLiveData.value = false
        val observer = Observer<Boolean> {
            if (it) {
                ToastUtils.show("分享成功")
                dialog.dismiss()
            }
        }
        vm.shareDynamicLiveData.observe(mContext as LifecycleOwner, observer)
        dialog.setOnDismissListener { vm.shareDynamicLiveData.removeObserver(observer) }
    }
}

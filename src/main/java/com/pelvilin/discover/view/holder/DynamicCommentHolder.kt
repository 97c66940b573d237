/*
 * Provides the input dialog body for posting a top-level comment on the dynamic held in
 * DynamicDetailBean. A live counter under the field shows the current length out of 200. The send
 * button either rejects empty input or passes the text to DiscoverViewModel.commentDynamic, then
 * clears the field and closes the dialog. init does not open the keyboard; callers use
 * showInputKeyboard for that.
 */
package com.pelvilin.discover.view.holder

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.lib.common.business.bean.DynamicDetailBean
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel
import com.pelvilin.lib_discover.R

class DynamicCommentHolder(context: Context, private var dynamicDetailBean: DynamicDetailBean, private var vm: DiscoverViewModel):ViewHolder(context, R.layout.holder_dynamic_comment) {

    override fun init(dialog: Dialog, helper: DialogHelper) {
        val editText = getView(R.id.et_comment) as EditText
        editText.hint = "请输入评论内容..."
        editText.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun afterTextChanged(s: Editable?) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The toast appears only when the length equals exactly 200. The counter, for
                // example "37/200", updates on every change.
                if (s.length == 200){
                    ToastUtils.show("最多输入200个字符")
                }
                setText(R.id.tv_input_number,s.length.toString()+"/200")
            }
        })

        editText.requestFocus()
        setOnClickListener(R.id.tv_send, View.OnClickListener {
            if (TextUtils.isEmpty(editText.text)) {
                ToastUtils.show("评论内容不能为空")
            } else {
                vm.commentDynamic(dynamicDetailBean.id, editText.text.toString())
                editText.setText("")
                dialog.dismiss()
            }
        })
    }

    fun showInputKeyboard() {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one. The 100 ms delay defers the keyboard request until after the caller's current
        // work on that thread.
        Handler().postDelayed({ imm.showSoftInput(getView(R.id.et_comment), 0) }, 100)
    }
}

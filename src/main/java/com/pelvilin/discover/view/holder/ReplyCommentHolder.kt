/*
 * Provides the input dialog body for replying to a comment. It reuses the comment layout, with a
 * hint naming the user being replied to. Send rejects empty text; otherwise it calls
 * DiscoverViewModel.replyComment with commentType and the target id, then clears the field and
 * dismisses the dialog. Unlike DynamicCommentHolder, init itself focuses the field and requests
 * the soft keyboard, so showInputKeyboard only repeats that request.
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
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel
import com.pelvilin.lib_discover.R

class ReplyCommentHolder(private val commentType: String,context: Context, val id: Int, private val user: String, val vm: DiscoverViewModel) : ViewHolder(context, R.layout.holder_dynamic_comment) {

    override fun init(dialog: Dialog, helper: DialogHelper) {
        val editText = getView(R.id.et_comment) as EditText
        editText.hint = "回复@$user"
        setOnClickListener(com.pelvilin.lib.common.business.R.id.tv_send, View.OnClickListener {
            if (TextUtils.isEmpty(editText.text)) {
                ToastUtils.show("评论内容不能为空")
            } else {
                // commentType comes from the constructor; CommentOperateHolder passes its own type
                // here.
                vm.replyComment(commentType, id, editText.text.toString())
                editText.setText("")
                dialog.dismiss()
            }
        })

        editText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun afterTextChanged(s: Editable?) {

            }

            // This follows the same 200 rule as the top-level comment box: the toast shows only at
            // exactly 200 characters, and the counter is refreshed on each change.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length == 200){
                    ToastUtils.show("最多输入200个字符")
                }
                setText(R.id.tv_input_number,s.length.toString()+"/200")
            }
        })
        editText.requestFocus()
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard request is posted 100 ms later on the calling thread's Looper, after the
        // field has taken focus above.
        Handler().postDelayed({ imm.showSoftInput(editText, 0) }, 100)
    }

    fun showInputKeyboard() {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        Handler().postDelayed({ imm.showSoftInput(getView(R.id.et_comment), 0) }, 100)
    }
}

/*
 * Dialog holder for typing a report reason and sending it through ReportViewModel; it reuses the
 * comment layout with a report hint. A REPORT_TYPE constant and dataId select what is reported.
 * When a DynamicDetailBean is given, its pictures and video link go with the report. Sending needs
 * non-empty text, then clears the field and dismisses. A text watcher keeps the count label
 * current, and the keyboard opens 100 ms after init.
 */
package com.pelvilin.lib.common.business.holder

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
import com.pelvilin.lib.common.business.R
import com.pelvilin.lib.common.business.bean.DynamicDetailBean
import com.pelvilin.lib.common.business.bean.DynamicPic
import com.pelvilin.lib.common.business.net.model.ReportViewModel

/**
 *描述：举报一些内容的。评论、动态、会员
 * */
const val REPORT_TYPE_USER = 1
const val REPORT_TYPE_DYNAMIC = 2
const val REPORT_TYPE_MERCHANT = 3
const val REPORT_TYPE_COMMENT = 4

/**
 * reportType is passed to vm.report without any check against the constants above.
 */
class ReportHolder(
    //不同场景 不同类型
    private var reportType: Int, context: Context, private var dataId: Int,
    private var vm: ReportViewModel,
    val bean: DynamicDetailBean? = null
) :
    ViewHolder(context, R.layout.holder_dynamic_comment) {

    override fun init(dialog: Dialog, helper: DialogHelper) {
        val editText: EditText = this.getView(R.id.et_comment)
        editText.hint = "请输入举报原因..."

        setOnClickListener(R.id.tv_send) {
            // Only empty text is rejected, so a whitespace-only reason passes.
            if (TextUtils.isEmpty(editText.text)) {
                ToastUtils.show("举报内容不能为空")
                return@setOnClickListener
            }
            val list: List<DynamicPic>? = bean?.dynamicPics
            // With no bean, both the picture list and the video link are null.
            vm.report(reportType, dataId, editText.text.toString(),list,bean?.videoLink)
            // The dialog closes right after the request is made; no result is awaited.
            editText.setText("")
            dialog.dismiss()
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This is an equality test, so the toast shows each time a change leaves exactly
                // 200 characters; this code does not cap the length.
                if (s.length==200){
                    ToastUtils.show("最多输入200个字符")
                }
                // For example, 35 characters shows "35/200".
                setText(R.id.tv_input_number,"${s.length}/200")
            }

        })

        editText.requestFocus()
        val manager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        Handler().postDelayed({ manager.showSoftInput(editText, 0) }, 100)
    }


    /**
     * 延时弹出软键盘
     */
    fun showInputKeyboard() {

        // Repeats init's 100 ms delayed keyboard request, finding the input by R.id.et_comment.
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        Handler().postDelayed({ imm.showSoftInput(getView<View>(R.id.et_comment), 0) }, 100)
    }

}

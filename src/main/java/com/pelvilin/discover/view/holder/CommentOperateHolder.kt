/*
 * Builds the action dialog for a single comment, titled with its author and text, with buttons to
 * cancel, reply or report. Reply and report each close this dialog first and then open a new
 * bottom-anchored dialog of height 134, passing the comment id on. type is forwarded untouched to
 * ReplyCommentHolder.
 */
package com.pelvilin.discover.view.holder

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View

import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.dialog.inner.holder.ViewHolder
import com.pelvilin.lib.common.business.bean.DynamicComment
import com.pelvilin.lib.common.business.holder.REPORT_TYPE_COMMENT
import com.pelvilin.lib.common.business.holder.ReportHolder
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel
import com.pelvilin.lib.common.business.net.model.ReportViewModel
import com.pelvilin.lib_discover.R

class CommentOperateHolder(private val type: String,context: Context, private val dynamicComment: DynamicComment, val vm: DiscoverViewModel, val reportViewModel: ReportViewModel) : ViewHolder(context, R.layout.holder_comment_operate) {

    override fun init(dialog: Dialog, helper: DialogHelper) {
        setText(R.id.tv_title, dynamicComment.commentUser+":"+dynamicComment.conent)
        setOnClickListener(R.id.tv_cancel, View.OnClickListener {
            dialog.dismiss()
        })
        // Reply opens ReplyCommentHolder addressed to the comment's author and shares the same
        // DiscoverViewModel, so the reply request goes through it.
        setOnClickListener(R.id.tv_comment, View.OnClickListener {
            dialog.dismiss()

            DialogHelper(mContext)
                    .height(134)
                    .gravity(Gravity.BOTTOM)
                    .build(ReplyCommentHolder(type,mContext, dynamicComment.id, dynamicComment.commentUser,vm))
                    .show()
        })
        // Report files against the comment id with REPORT_TYPE_COMMENT through the given
        // ReportViewModel.
        setOnClickListener(R.id.tv_report, View.OnClickListener {
            dialog.dismiss()
            DialogHelper(mContext)
                    .height(134)
                    .gravity(Gravity.BOTTOM)
                    .build(ReportHolder(REPORT_TYPE_COMMENT, mContext, dynamicComment.id,reportViewModel))
                    .show()
        })
    }
}

/*
 * Binds each top-level comment of a post into item_comment: author, text, like count and state,
 * time, a circular avatar, and a preview of up to two replies. The preview layout is chosen by
 * reply count. Each reply line colours the replier's name with a span over the text before the
 * colon. Clicks on the like box, reply button and content go to the adapter's child-click
 * listener. Tapping the preview opens the comment detail route with the whole comment.
 */
package com.pelvilin.discover.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Pair
import android.view.View
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.utils.ARouterUtils
import com.common.utils.utils.DateUtils
import com.pelvilin.lib.common.business.bean.DynamicComment
import com.pelvilin.lib_discover.R

class DynamicCommentAdapter : BaseQuickAdapter<DynamicComment, BaseViewHolder>(R.layout.item_comment) {
    override fun convert(helper: BaseViewHolder, item: DynamicComment) {
        helper.setText(R.id.tv_name, item.commentUser)
        helper.setText(R.id.tv_content, item.conent)
        helper.setText(R.id.tv_like_count, "${item.likeCount}")
        // Formats createTime as month-day hour:minute in the default locale; if formatting fails,
        // the text is null.
        helper.setText(R.id.tv_date, DateUtils.formatTimestamp("MM-dd HH:mm", item.createTime))
        helper.setChecked(R.id.cb_like, item.likeFlag)
        helper.addOnClickListener(R.id.cb_like)
        helper.addOnClickListener(R.id.iv_commit)
        // The options carry their target view before going to the shared ImageLoader, and def_head
        // shows until the avatar loads.
        val options = ImageLoaderOptions()
            .load(item.avatar)
            .transform(CircleCrop()).placeholder(R.drawable.def_head)
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)
        val list = item.replyComments
        // A null reply list only hides the preview container.
        if (list == null) helper.setGone(R.id.ll_comment, false)
        if (list != null) when {
            list.isEmpty() -> {
                helper.setGone(R.id.tv_reply1, false)
                helper.setGone(R.id.tv_reply2, false)
                helper.setGone(R.id.tv_reply_count, false)
                helper.setGone(R.id.ll_comment, false)
            }
            list.size == 1 -> {
                helper.setGone(R.id.ll_comment, true)
                helper.setGone(R.id.tv_reply1, true)
                helper.setGone(R.id.tv_reply2, false)
                helper.setGone(R.id.tv_reply_count, false)
                val comment = list[0]
                // For user "Ann" and content "hi" the line is "Ann: hi", and the span covers
                // indexes 0 to 3, colouring just the name; an empty name skips the span.
                val builder = SpannableStringBuilder("${comment.commentUser}: ${comment.conent}")
                val fcsName = ForegroundColorSpan(Color.parseColor("#4B7DC9"))
                if (!TextUtils.isEmpty(comment.commentUser)) {
                    builder.setSpan(
                        fcsName,
                        0,
                        comment.commentUser.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                helper.setText(R.id.tv_reply1, builder)
            }
            else -> {
                // With two or more replies, only the first two are shown, each built like the
                // single-reply case.
                helper.setGone(R.id.ll_comment, true)
                helper.setGone(R.id.tv_reply1, true)
                helper.setGone(R.id.tv_reply2, true)
                val comment = list[0]
                val comment1 = list[1]

                val builder = SpannableStringBuilder("${comment.commentUser}: ${comment.conent}")
                val fcsName = ForegroundColorSpan(Color.parseColor("#4B7DC9"))
                if (!TextUtils.isEmpty(comment.commentUser)) {
                    builder.setSpan(
                        fcsName,
                        0,
                        comment.commentUser.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                helper.setText(R.id.tv_reply1, builder)
                val builder1 =
                    SpannableStringBuilder("${comment1.commentUser}: ${comment1.conent}")
                val fcsName1 = ForegroundColorSpan(Color.parseColor("#4B7DC9"))
                if (!TextUtils.isEmpty(comment1.commentUser)) {
                    builder1.setSpan(
                        fcsName1,
                        0,
                        comment1.commentUser.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                helper.setText(R.id.tv_reply2, builder1)
                // The count line shows only beyond two replies: with five it reads 共5条回复>, while
                // the two lines above show the first two replies.
                helper.setGone(R.id.tv_reply_count, list.size > 2)
                helper.setText(
                    R.id.tv_reply_count,
                    "共${item.replyComments!!.size}条回复>"
                )
            }
        }
        // Passes the whole comment as the "item" extra, so the detail screen gets this object
        // itself.
        helper.setOnClickListener(R.id.ll_comment, View.OnClickListener {
            ARouterUtils.start(mContext, "/discover/comment_detail", Pair("item", item))
        })
        helper.addOnClickListener(R.id.ll_content)
    }
}

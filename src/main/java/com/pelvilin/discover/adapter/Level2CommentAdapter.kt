/*
 * Binds second-level replies into the same item_comment layout as top-level comments. The nested
 * reply preview and the reply button are hidden. When there is a replied-to user, the text starts
 * with that user's name.
 */
package com.pelvilin.discover.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.CheckBox
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.utils.DateUtils
import com.pelvilin.lib.common.business.bean.DynamicComment
import com.pelvilin.lib_discover.R

class Level2CommentAdapter(replyComments: List<DynamicComment>?) :
    BaseQuickAdapter<DynamicComment, BaseViewHolder>(R.layout.item_comment, replyComments) {

    override fun convert(helper: BaseViewHolder, item: DynamicComment) {
        helper.setText(R.id.tv_name, item.commentUser)
        if (TextUtils.isEmpty(item.replyCommentUser)) {
            helper.setText(R.id.tv_content, item.conent)
        } else {
            val name = item.replyCommentUser
            // The span skips the two-character 回复 prefix: for name "Bob" and content "ok" the text
            // is "回复Bob:ok", and indexes 2 to 5 colour "Bob".
            val title = String.format("回复%s:%s", name, item.conent)
            val builder = SpannableStringBuilder(title)

            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#4B7DC9")),
                2,
                2 + name.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            helper.setText(R.id.tv_content, builder)
        }
        helper.setText(R.id.tv_like_count, "${item.likeCount}")
        helper.setText(R.id.tv_date, DateUtils.formatTimestamp("MM-dd HH:mm", item.createTime))
        helper.getView<CheckBox>(R.id.cb_like).isChecked = item.likeFlag
        // Only the like box forwards clicks to the adapter, since the comment button is hidden
        // just below.
        helper.addOnClickListener(R.id.cb_like)
        helper.setGone(R.id.ll_comment, false)
        helper.setGone(R.id.iv_commit, false)
        // The avatar uses the same options-then-loadOptions path as the top-level adapter, with
        // def_head as the placeholder.
        val options = ImageLoaderOptions()
            .load(item.avatar)
            .transform(CircleCrop()).placeholder(R.drawable.def_head)
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)

    }
}

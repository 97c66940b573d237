/*
 * Builds the header view for one DynamicComment: it inflates the layout, fills the name, content,
 * like count, date and like checkbox from the item, and loads the avatar cropped to a circle.
 * Tapping the like checkbox changes the shown count by one to match the new checked state, then
 * asks the view model to record the like for the comment's id.
 */
package com.pelvilin.discover.view.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.utils.DateUtils
import com.pelvilin.lib.common.business.bean.DynamicComment
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel
import com.pelvilin.lib_discover.R

class CommentHeaderView(context: Context, item: DynamicComment, vm: DiscoverViewModel) :
    FrameLayout(context) {

    init {
        //初始化评论头部View
        LayoutInflater.from(context).inflate(R.layout.view_comment_head, this)


        findViewById<TextView>(R.id.tv_name).text = item.commentUser
        findViewById<TextView>(R.id.tv_content).text = item.conent
        findViewById<TextView>(R.id.tv_like_count).text = item.likeCount.toString()
        findViewById<TextView>(R.id.tv_date).text =
            DateUtils.formatTimestamp("MM-dd HH:mm", item.createTime)
        findViewById<CheckBox>(R.id.cb_like).isChecked = item.likeFlag

        findViewById<CheckBox>(R.id.cb_like).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                //先更改点赞状态再更新点赞数
                val group = findViewById<CheckBox>(R.id.cb_like).parent as ViewGroup
                // The count TextView is not looked up by id but taken as the child right after the
                // checkbox in the same parent, so the layout must keep that order or the cast to
                // TextView fails.
                val likeBoxIndex = group.indexOfChild(findViewById(R.id.cb_like))
                val tvLikeCount = group.getChildAt(likeBoxIndex + 1) as TextView
                // The CheckBox toggles itself before onClick runs, so isChecked is already the new
                // state; checking with "3" shown gives "4", and unchecking gives "2". The shown
                // text is parsed back with toInt, so it must stay a plain number.
                if (findViewById<CheckBox>(R.id.cb_like).isChecked) {
                    tvLikeCount.text = (tvLikeCount.text.toString().toInt() + 1).toString()
                } else {
                    tvLikeCount.text = (tvLikeCount.text.toString().toInt() - 1).toString()
                }

                // The count on screen is changed before this call.
                vm.commentLike(item.id)
            }
        })
        //加载头像
        ImageLoader.getInstance().loadOptions(ImageLoaderOptions()
            .load(item.avatar)
            .transform(CircleCrop())
            .placeholder(R.drawable.def_head)
            .apply { into(findViewById(R.id.iv_img)) })
    }
}

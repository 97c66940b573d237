/*
 * Binds one merchant comment row: reviewer name, goods name, a three-line collapsible comment,
 * date, a circle-cropped avatar, a five-star rating built at bind time, an optional three-column
 * picture grid served by CommentPicAdapter and the first merchant reply. On every bind the star
 * row is cleared and rebuilt, and the reply line is shown or hidden.
 */
package com.pelvilin.lib.merchant.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.android.UIUtils
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.ui.recycleview.decoration.SpacesItemDecoration
import com.pelvilin.lib.common.business.view.widget.ExpandTextView
import com.pelvilin.lib.merchant.R
import com.pelvilin.lib.merchant.bean.MerchantCommentInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlin.math.roundToInt

/**
 * 评论适配器
 */
class MerchantCommentAdapter: BaseQuickAdapter<MerchantCommentInfo, BaseViewHolder>(R.layout.item_tab_comment) {
    override fun convert(helper: BaseViewHolder, item: MerchantCommentInfo) {
        helper.setText(R.id.tv_name, item.nickName)
        helper.setText(R.id.tv_key, item.goodsName)
        val expandTextView = helper.getView<ExpandTextView>(R.id.expandable_text)
        // The width passed is the first getWindowPx() value less 76dp, with 15dp and 61dp summed
        // before conversion.
        expandTextView.initWidth(UIUtils.getWindowPx()[0] - UIUtils.dp2px(15F + 61F).toInt())
        expandTextView.setMaxLines(3)
        expandTextView.setCloseText(item.comment)
        helper.setText(R.id.tv_date, item.createTime)
        val options = ImageLoaderOptions()
                .load(item.avatar)
                .transform(CircleCrop())
                .placeholder(R.drawable.def_head)
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)
        // roundToInt rounds ties up, so a score of 3.5 gives 4 filled stars and 2.4 gives 2.
        val payScore = item.score.roundToInt()
        val llStar = helper.getView<LinearLayout>(R.id.ll_star)
        // Without clearing, a recycled row would keep the previous comment's stars and add new
        // ones after them.
        llStar.removeAllViews()
        for (i in 0 until payScore) {
            val imageView = ImageView(mContext)
            imageView.setImageResource(R.drawable.ic_star)
            val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.leftMargin = UIUtils.dp2px(1.5F).toInt()
            llStar.addView(imageView, lp)
        }
        val childCount = llStar.childCount
        // Grey stars pad the row to five, e.g. 4 filled plus 1 grey; a rounded score of 5 or more
        // adds none, and 0 or less gives five grey.
        if (childCount < 5) {
            for (i in 0 until 5 - childCount) {
                val imageView = ImageView(mContext)
                imageView.setImageResource(R.drawable.ic_star_ash)
                val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.leftMargin = UIUtils.dp2px(1.5F).toInt()
                llStar.addView(imageView, lp)
            }
        }
        val pictures = item.pictures
        // The picture grid is set up only when pictures is non-null, so a recycled row may still
        // show an earlier comment's images. Blank entries (an empty string) are dropped.
        if (pictures != null) {
            // For example "a.jpg,,b.jpg" yields two entries, and an empty string yields none.
            val picList = pictures.split(",").filter { it.isNotBlank() }
            val rcvImageList = helper.getView<RecyclerView>(R.id.rcv_list)
            rcvImageList.isNestedScrollingEnabled = false
            rcvImageList.layoutManager = GridLayoutManager(mContext, 3)
            // 复用的列表已带间距时不再重复添加
            if (rcvImageList.itemDecorationCount == 0) {
                // The 6dp spacing and span of 3 match the gaps CommentPicAdapter subtracts when
                // sizing each cell.
                rcvImageList.addItemDecoration(SpacesItemDecoration(UIUtils.dp2px(6F).toInt(), 3))
            }
            // A fresh CommentPicAdapter is created and attached on every bind of a row with
            // pictures.
            CommentPicAdapter(picList).bindToRecyclerView(rcvImageList)
        }


        // 回复信息
        val replyComments = item.replyComments
        if (replyComments != null && replyComments.isNotEmpty()) {
            // In this holder setGone shows the view when passed true and hides it as GONE when
            // passed false; only the first reply is shown.
            helper.setGone(R.id.tv_reply, true)
            helper.setText(R.id.tv_reply, "商家回复:${replyComments[0].comment}")
        }  else {
            helper.setGone(R.id.tv_reply, false)
        }

    }
}

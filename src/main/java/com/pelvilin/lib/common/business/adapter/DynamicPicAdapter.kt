/*
 * Binds each picture of a post into a grid cell whose height is worked out from the screen width,
 * so that count cells share one row. Each picture is loaded with rounded corners and a fallback
 * drawable. When the post has more than nine pictures, the cell at position 8 also shows the total
 * in tv_count.
 */
package com.pelvilin.lib.common.business.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.android.UIUtils
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.lib.common.business.R
import com.pelvilin.lib.common.business.bean.DynamicPic
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform

class DynamicPicAdapter(
    dynamicPics: List<DynamicPic>,
    private var count: Int,
    val size: Int
) : BaseQuickAdapter<DynamicPic, BaseViewHolder>(R.layout.item_dynamic_pic, dynamicPics) {
    override fun convert(helper: BaseViewHolder, item: DynamicPic) {
        var iv_img = helper.getView<ImageView>(R.id.iv_img)
        iv_img.layoutParams = iv_img.layoutParams.apply {
            // The height is (window width − 2×dp2px(16) − 2×dp2px(8) − (count − 1)×dp2px(6)) /
            // count. With a width of 1080, dp2px values of 48, 24 and 18, and count 3, that is
            // (1080 − 96 − 48 − 36) / 3 = 300.
            this.height = ((UIUtils.getWindowPx()[0].toFloat() - (UIUtils.dp2px(16f) * 2) - UIUtils.dp2px(
                8f
            ) * 2 - (count - 1) * UIUtils.dp2px(6f)) / count).toInt()
        }
        ImageLoader.getInstance()
            .loadOptions(
                ImageLoaderOptions()
                    .load(
                        item.url
                    )
                    .error(R.drawable.btn_more)
                    .placeholder(R.drawable.btn_more)
                    .transform(GlideRoundedCornersTransform(4f, GlideRoundedCornersTransform.CornerType.ALL))
                    .apply {
                        into(
                            helper.getView(
                                R.id.iv_img
                            )
                        )
                    }
            )
        // Position 8 is the ninth cell. With size 12 it shows "12", and every other cell hides
        // tv_count, so a recycled view never keeps an old total.
        if (helper.adapterPosition == 8 && size > 9) {
            helper.setText(R.id.tv_count, "${size}")
            helper.setGone(R.id.tv_count, true)
        } else {
            helper.setGone(R.id.tv_count, false)
        }
    }

}

/*
 * Loads each picture URL into one cell of a three-column grid, with the add-picture drawable as
 * placeholder and on error; only the cell height is set here.
 */
package com.pelvilin.lib.merchant.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.android.UIUtils
import com.common.utils.image.ImageLoader
import com.pelvilin.lib.common.business.R

/**
 * 评论图片
 */
class CommentPicAdapter(pictures: List<String>):
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_pic, pictures) {

    override fun convert(helper: BaseViewHolder, item: String) {
        val img = helper.getView<ImageView>(R.id.iv_img)
        val lp = img.layoutParams
        // Height is a third of the first getWindowPx() value minus 73dp and two 6dp gaps; e.g.
        // 1080px with 73dp=219px and 6dp=18px gives (1080-219-36)/3 = 275px.
        lp.height = ((UIUtils.getWindowPx()[0] - UIUtils.dp2px(73F) - 2 * UIUtils.dp2px(6F)) / 3).toInt()
        img.layoutParams = lp
        ImageLoader.getInstance().load(item)
                .placeholder(R.drawable.com_addpic)
                .error(R.drawable.com_addpic)
                .into(img)
    }

}

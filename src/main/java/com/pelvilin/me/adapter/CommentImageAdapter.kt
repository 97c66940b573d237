/*
 * Binds picked media into a grid of thumbnails, where an item with no usable path acts as an
 * add-picture slot. Each bind picks a path, then takes one of two branches. With no path it draws
 * the add drawable and hides the delete icon. With a path it loads the image, shows the delete
 * icon and registers its click, so the adapter's item-child click listener receives it.
 */
package com.pelvilin.me.adapter

import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.pelvilin.me.R
import com.luck.picture.lib.entity.LocalMedia

class CommentImageAdapter(selectList: List<LocalMedia>) :
    BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_comment_image, selectList) {

    override fun convert(helper: BaseViewHolder, item: LocalMedia) {
        // The compressed path wins when it is non-empty; otherwise the raw path is used, which may
        // itself be null or empty.
        val path: String? = when {
            !TextUtils.isEmpty(item.compressPath) -> item.compressPath//压缩后的照片
            else -> item.path
        }

        // A null or empty path takes this branch, so an item whose paths are both empty renders as
        // the add slot.
        if (TextUtils.isEmpty(path)) {
            // The !! throws if the add drawable cannot be resolved from the context's resources.
            ImageLoader.getInstance()
                .load(
                    ResourcesCompat.getDrawable(
                        mContext.resources,
                        R.drawable.addpic,
                        mContext.theme
                    )!!
                )
                .placeholder(R.drawable.com_addpic)
                .error(R.drawable.com_addpic)
                .into(helper.getView<ImageView>(R.id.iv_img))
            helper.setGone(R.id.iv_del, false)
        } else {
            helper.setGone(R.id.iv_del, true)
            ImageLoader.getInstance()
                .load(path)
                .placeholder(R.drawable.com_addpic)
                .error(R.drawable.com_addpic)
                .into(helper.getView<ImageView>(R.id.iv_img))
            helper.addOnClickListener(R.id.iv_del)
        }
    }

}

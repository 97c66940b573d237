/*
 * Binds the publish screen's image grid. Each LocalMedia is either a picked image with a delete
 * button or, when it has no path, the add-picture slot.
 */
package com.pelvilin.discover.adapter

import android.text.TextUtils
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.pelvilin.lib_discover.R
import com.luck.picture.lib.entity.LocalMedia

class GridImageAdapter(selectList: List<LocalMedia>) :
    BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_publish_image, selectList) {
    override fun convert(helper: BaseViewHolder, item: LocalMedia) {
        // Uses the compressed file when one exists, and the original path otherwise.
        val path: String? = if (!TextUtils.isEmpty(item.compressPath)) item.compressPath else item.path
        // An empty path marks the add slot, which shows the addpic drawable and hides the delete
        // button.
        if (TextUtils.isEmpty(path)) {
            ImageLoader.getInstance()
                .load(
                    ResourcesCompat.getDrawable(
                        mContext.resources,
                        R.drawable.addpic,
                        mContext.theme
                    )!!
                )
                .placeholder(R.drawable.addpic)
                .error(R.drawable.addpic)
                .into(helper.getView(R.id.iv_img))
            helper.setGone(R.id.iv_del, false)
        } else {
            helper.setGone(R.id.iv_del, true)
            ImageLoader.getInstance()
                .load(path)
                .placeholder(R.drawable.addpic)
                .error(R.drawable.addpic)
                .into(helper.getView(R.id.iv_img))
            // Delete clicks are registered only for real images and reach the adapter's
            // child-click listener.
            helper.addOnClickListener(R.id.iv_del)
        }
    }
}

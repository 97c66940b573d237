/*
 * Shows each group-buy member as a circle-cropped avatar, with a tag icon marking the leader.
 */
package com.pelvilin.me.adapter

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.me.R
import com.pelvilin.me.bean.GroupPeroson

class WholeSalePeopleAdapter :
    BaseQuickAdapter<GroupPeroson, BaseViewHolder>(R.layout.item_group_whole_sale_people) {
    override fun convert(helper: BaseViewHolder, item: GroupPeroson) {
        // Both branches circle-crop the avatar. A userId of 0 gets def_head_assemble as its
        // placeholder and error image, and any other id gets def_head.
        val options = if (item.userId == 0) {
            ImageLoaderOptions()
                .load(item.avatar)
                .transform(CircleCrop())
                .placeholder(R.drawable.def_head_assemble)
                .error(R.drawable.def_head_assemble)
        } else {
            ImageLoaderOptions()
                .load(item.avatar)
                .transform(CircleCrop())
                .placeholder(R.drawable.def_head)
                .error(R.drawable.def_head)
        }
        // The target view is set on the options before the loader runs them.
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)
        // The tag shows only when isLeader equals 1.
        helper.setGone(R.id.iv_tag, item.isLeader == 1)
    }


}

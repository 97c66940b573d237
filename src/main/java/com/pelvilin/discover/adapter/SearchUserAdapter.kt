/*
 * Binds user search results into item_friend rows: a circular avatar, the nickname, and a follow
 * button whose label and background follow fansFlag.
 */
package com.pelvilin.discover.adapter

import android.graphics.Color
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.lib.common.business.R
import com.pelvilin.lib.common.business.bean.SearchUserInfoDetail

class SearchUserAdapter :
    BaseQuickAdapter<SearchUserInfoDetail, BaseViewHolder>(R.layout.item_friend) {
    override fun convert(helper: BaseViewHolder, item: SearchUserInfoDetail) {
        val options = ImageLoaderOptions()
            .load(item.avatar)
            .placeholder(R.drawable.def_head)
            .transform(CircleCrop())
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)
        helper.setText(R.id.tv_name, item.nickName)
        // The text stays white in both states; only the label and background change.
        helper.setTextColor(R.id.tv_attention, Color.WHITE)
        // When fansFlag is true, the followed label shows on the red shape; when false, the follow
        // prompt shows on the gray one.
        if (item.fansFlag) {
            helper.setText(R.id.tv_attention, "已关注")
            helper.setBackgroundRes(R.id.tv_attention, R.drawable.shape_radius_12_red)
        } else if (!item.fansFlag) {
            helper.setText(R.id.tv_attention, "+关注")
            helper.setBackgroundRes(R.id.tv_attention, R.drawable.shape_radius_12_gray)
        }
        // Taps on the follow button go to the adapter's child-click listener.
        helper.addOnClickListener(R.id.tv_attention)
    }
}

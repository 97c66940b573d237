/*
 * Shows each shop door photo by loading its url into the cell image with all corners rounded at
 * radius 4, building the load options per bind and passing them to the shared ImageLoader.
 */
package com.pelvilin.lib.merchant.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.lib.common.business.bean.ShopDoorFile
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.lib.merchant.R

/**
 * 商家门头照
 */
class MerchantPicAdapter(doorPics: MutableList<ShopDoorFile>): BaseQuickAdapter<ShopDoorFile, BaseViewHolder>(R.layout.item_merchant_pic, doorPics) {

    override fun convert(helper: BaseViewHolder, item: ShopDoorFile) {
        val options = ImageLoaderOptions()
                .load(item.url)
                .transform(GlideRoundedCornersTransform(4F, GlideRoundedCornersTransform.CornerType.ALL))
        // The target view is attached to the options before they are handed over, as
        // DiscountAdapter also does.
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)
    }

}

/*
 * Binds product details to list rows: the name, a rounded-corner picture loaded through
 * ImageLoader, and a current price plus a struck-through original price when specs exist. Clicks
 * on the start-group button go through the adapter's child click listener, so the host handles
 * them by position.
 */
package com.pelvilin.wholesale.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.lib.common.business.bean.ProductDetailBean
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.wholesale.R

class WholesSaleAdapter constructor(private val isFromMerchant: Boolean = false) :
        BaseQuickAdapter<ProductDetailBean, BaseViewHolder>(R.layout.item_start_group) {
    override fun convert(helper: BaseViewHolder, item: ProductDetailBean) {
        helper.run {
            setText(R.id.tv_name, item.goodsName)
            // Builds the image request with a radius of 4f on every corner; the target view is
            // attached before loadOptions starts the load.
            val mGroupImgOptions = ImageLoaderOptions().load(item.picture)
                    .transform(GlideRoundedCornersTransform(4f, GlideRoundedCornersTransform.CornerType.ALL))
            mGroupImgOptions.into(getView(R.id.iv_img))
            val optimalPurchse = item.optimalPruchasePlan
            ImageLoader.getInstance().loadOptions(mGroupImgOptions)
            val goodsSpecs = item.goodsSpecs
            addOnClickListener(R.id.tv_start_group)
            // Prices are set only when at least one spec exists; otherwise both price views are
            // cleared.
            if(goodsSpecs.isNotEmpty()){
                val specDefault = goodsSpecs[0]
                // The current price comes from the optimal purchase plan; with no plan it shows
                // "¥0".
                setText(R.id.tv_current_price, String.format("¥%s", if (optimalPurchse != null) {
                    optimalPurchse.groupPrice
                } else {
                    0
                }))
                // The original price comes from the first spec, shown struck through.
                setText(R.id.tv_origin_price, String.format("¥%s", specDefault.originPrice))
                // The flag is OR-ed in, so the paint's other flags are kept.
                getView<TextView>(R.id.tv_origin_price).paint.run { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
            } else {
                setText(R.id.tv_current_price, "")
                setText(R.id.tv_origin_price, "")
            }
        }
    }
}

/*
 * Renders a sectioned discount list: header rows use discount_head and show the section title,
 * while item rows pick the sale or service layout from their item type. Each item shows its name,
 * a picture with radius-4 rounded corners and the prices of its first spec; the buy control is
 * registered for the adapter's child-click listener only when a spec exists.
 */
package com.pelvilin.lib.merchant.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.lib.merchant.R
import com.pelvilin.lib.merchant.bean.SectionDiscountAndGroupBean
import com.pelvilin.lib.merchant.view.activity.TYPE_SALE
import com.pelvilin.lib.merchant.view.activity.TYPE_SERVICE

/**
 * 明档打折
 */
class DiscountAdapter(totalList: ArrayList<SectionDiscountAndGroupBean>): BaseSectionMultiItemQuickAdapter<SectionDiscountAndGroupBean,
        BaseViewHolder>(R.layout.discount_head, totalList) {
    init {
        // The type value of each bean selects which of these layouts its row inflates.
        addItemType(TYPE_SALE, R.layout.item_sale_purchase)
        addItemType(TYPE_SERVICE, R.layout.item_tab_service)
    }

    override fun convertHead(helper: BaseViewHolder, item: SectionDiscountAndGroupBean) {
        helper.setText(R.id.tv_title, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: SectionDiscountAndGroupBean) {
        val discount = item.t
        helper.setText(R.id.tv_name, discount.goodsName)
        val options = ImageLoaderOptions()
                .load(item.t.picture)
                .transform(GlideRoundedCornersTransform(4F, GlideRoundedCornersTransform.CornerType.ALL))
        // The target view is set on the options before ImageLoader receives them.
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)
        val spec = discount.goodsSpecs
        // With no specs, the price fields are cleared and the buy click is not bound.
        if (spec.isNotEmpty()) {
            // Only the first spec is shown; any later specs are ignored here.
            val s = spec[0]
            helper.setText(R.id.tv_origin_price, String.format("¥%s", s.originPrice))
            val tvOriginPrice = helper.getView<TextView>(R.id.tv_origin_price)
            val textPaint = tvOriginPrice.paint
            // Strike-through is added to the paint's other flags.
            textPaint.flags = textPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            helper.setText(R.id.tv_current_price, String.format("¥%s", s.price))
            when (item.itemType) {
                TYPE_SERVICE -> {
                    helper.addOnClickListener(R.id.iv_buy)
                }
                TYPE_SALE -> {
                    // The %d pattern needs soldCount to be an integral value, e.g. 12 renders the
                    // sold-count text with 12 appended.
                    helper.setText(R.id.tv_sale_num, String.format("已售%d", item.t.soldCount))
                    helper.addOnClickListener(R.id.tv_buy)
                }
            }
        } else {
            // Empty strings are set so a recycled row does not keep another item's prices.
            helper.setText(R.id.tv_origin_price, "")
            helper.setText(R.id.tv_current_price, "")
        }


    }

}

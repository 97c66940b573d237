/*
 * Renders a user's group-buy entries: a status label and colour, a rounded product picture, the
 * title and two prices. The status decides whether the invite button is shown. Only the
 * in-progress status registers the invite click, so taps reach the adapter's item-child click
 * listener.
 */
package com.pelvilin.me.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.me.R
import com.pelvilin.me.bean.MyWholeSaleInfoDetail

class MyWholeSaleAdapter : BaseQuickAdapter<MyWholeSaleInfoDetail, BaseViewHolder>(R.layout.item_my_whole_sale) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MyWholeSaleInfoDetail) {
        // Statuses 0, 1 and 2 are labelled in progress, succeeded and failed. Only 0 keeps the
        // invite button, because setGone with true shows a view and with false removes it.
        when (item.status) {
            0 -> {
                helper.setText(R.id.tv_status, "拼团中")
                helper.setTextColor(R.id.tv_status, Color.parseColor("#FF9935"))
                helper.setGone(R.id.tv_invite, true)
                helper.addOnClickListener(R.id.tv_invite)
            }
            1 -> {
                helper.setText(R.id.tv_status, "拼团成功")
                helper.setTextColor(R.id.tv_status, Color.parseColor("#FC4F4B"))
                helper.setGone(R.id.tv_invite, false)
            }
            2 -> {
                helper.setText(R.id.tv_status, "拼团失败")
                helper.setTextColor(R.id.tv_status, Color.parseColor("#97969A"))
                helper.setGone(R.id.tv_invite, false)
            }
        }


        // The picture gets rounded corners of 4 on all sides. The target view is set on the
        // options before the loader runs them.
        val options = ImageLoaderOptions().load(item.picture)
            .transform(
                GlideRoundedCornersTransform(
                    4f,
                    GlideRoundedCornersTransform.CornerType.ALL
                )
            )
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)

        helper.setText(R.id.tv_title, item.goodsName)
        // Prices are inserted as plain text, so a groupPrice of 9.9 becomes "¥9.9".
        helper.setText(R.id.tv_current_price, "¥%s".format(item.groupPrice))
        helper.setText(R.id.tv_origin_price, "¥%s".format(item.originPrice))
        // Strike-through is added to the paint's other flags.
        helper.getView<TextView>(R.id.tv_origin_price).paint.run { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
    }
}

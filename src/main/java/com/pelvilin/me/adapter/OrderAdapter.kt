/*
 * Renders an order card from the order's first goods entry: picture, shop and goods names, unit
 * price, quantity and subtotal. The order state picks the status label and which bottom actions
 * appear. Each visible action's click is registered, so the adapter's item-child click listener
 * can tell cancel, pay, comment and buy-again apart.
 */
package com.pelvilin.me.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.me.R
import com.pelvilin.me.bean.OrderInfoDetail
import com.pelvilin.me.view.fragment.ORDER_HAVE_CANCEL
import com.pelvilin.me.view.fragment.ORDER_HAVE_COMPLETE
import com.pelvilin.me.view.fragment.ORDER_REFUND
import com.pelvilin.me.view.fragment.ORDER_WAIT_TO_COMMENT
import com.pelvilin.me.view.fragment.ORDER_WAIT_TO_PAY
import com.pelvilin.me.view.fragment.ORDER_WAIT_TO_USE

class OrderAdapter : BaseQuickAdapter<OrderInfoDetail, BaseViewHolder>(R.layout.item_order) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: OrderInfoDetail) {
        // Only the first goods entry is shown, and an empty goods list makes this indexing throw.
        val good = item.goods[0]
        val options = ImageLoaderOptions().load(good.picture)
            .transform(
                GlideRoundedCornersTransform(
                    4f,
                    GlideRoundedCornersTransform.CornerType.ALL
                )
            )
        options.into(helper.getView(R.id.iv_img))
        ImageLoader.getInstance().loadOptions(options)

        helper.setText(R.id.tv_shop_name, item.shopName)
        helper.setText(R.id.tv_good_name, good.goodsName)
        helper.setText(R.id.tv_price, "¥" + good.unitPrice)

        // A quantity of 2 gives "共2件商品" here and "x2" below. The total shown is that entry's
        // subtotal.
        helper.setText(R.id.tv_count, "共" + good.quantity + "件商品")
        helper.setText(R.id.tv_good_count, "x" + good.quantity)
        helper.setText(R.id.tv_total_price, "总价：¥" + good.subtotal)

        // The tag view is shown only when orderType is 3.
        helper.setGone(R.id.tv_tag, item.orderType == 3)

        // setGone with true shows a view and with false removes it. States that hide the whole
        // bottom bar leave its inner views as they are.
        when (item.state) {
            //10待付款，11待使用，12已使用，13已完成，14已取消，15已退款
            ORDER_WAIT_TO_PAY -> {
                helper.setText(R.id.tv_status, "待付款")
                // Awaiting payment shows the cancel-and-pay group and hides the comment and
                // buy-again buttons.
                helper.setGone(R.id.fl_bottom, true)
                helper.setGone(R.id.ll_wait_to_pay, true)
                helper.setGone(R.id.tv_comment, false)
                helper.setGone(R.id.tv_buy_again, false)
                helper.addOnClickListener(R.id.tv_cancel)
                helper.addOnClickListener(R.id.tv_pay)
            }
            // Wait-to-use, cancelled and refunded orders drop the bottom bar entirely.
            ORDER_WAIT_TO_USE -> {
                helper.setText(R.id.tv_status, "待使用")
                helper.setGone(R.id.fl_bottom, false)
            }
            // This state is labelled as used and offers only the comment button.
            ORDER_WAIT_TO_COMMENT -> {
                helper.setText(R.id.tv_status, "已使用")
                helper.setGone(R.id.fl_bottom, true)
                helper.setGone(R.id.ll_wait_to_pay, false)
                helper.setGone(R.id.tv_comment, true)
                helper.setGone(R.id.tv_buy_again, false)
                helper.addOnClickListener(R.id.tv_comment)
            }
            // Completed orders offer only buy-again.
            ORDER_HAVE_COMPLETE -> {
                helper.setText(R.id.tv_status, "已完成")
                helper.setGone(R.id.fl_bottom, true)
                helper.setGone(R.id.ll_wait_to_pay, false)
                helper.setGone(R.id.tv_comment, false)
                helper.setGone(R.id.tv_buy_again, true)
                helper.addOnClickListener(R.id.tv_buy_again)
            }
            ORDER_HAVE_CANCEL -> {
                helper.setText(R.id.tv_status, "已取消")
                helper.setGone(R.id.fl_bottom, false)
            }
            ORDER_REFUND -> {
                helper.setText(R.id.tv_status, "已退款")
                helper.setGone(R.id.fl_bottom, false)
            }
        }
    }
}

/*
 * Binds merchant rows: the comment score as text and as a row of five stars, the price per person,
 * shop and goods names, and the first door photo with rounded corners. Each row is a
 * SwipeRevealLayout whose drag is locked when isInCollectMode is true. A touch listener on the row
 * treats a press with little horizontal movement as a tap and opens the merchant detail route with
 * the shop's id.
 */
package com.pelvilin.lib.common.business.adapter

import android.annotation.SuppressLint
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.common.utils.android.UIUtils
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.R
import com.pelvilin.lib.common.business.bean.MerchantInfoDetail
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform

import java.text.DecimalFormat

import kotlin.math.roundToInt

class MerchantAdapter(private var isInCollectMode: Boolean) :
    BaseQuickAdapter<MerchantInfoDetail, BaseViewHolder>(R.layout.item_merchant) {


    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: MerchantInfoDetail) {

        // The filled-star count is the score rounded, so 3.6 gives 4 filled stars and the text
        // "3.6". The "#.#" pattern drops a trailing zero, so 4.0 shows "4". A NaN score makes
        // roundToInt throw.
        var starCount = item.shopComnentScore.roundToInt()
        helper.setText(R.id.tv_star, DecimalFormat("#.#").format(item.shopComnentScore))

        helper.setText(R.id.tv_price_person, "人均¥" + item.perCapitaPrice)
        var ll_star = helper.getView<LinearLayout>(R.id.ll_star)
        // Recycled rows still hold the previous merchant's stars, so they are removed first;
        // without this, stars would pile up on every bind.
        ll_star.removeAllViews()
        for (i in 0 until starCount) {
            var imageView = ImageView(mContext)
            imageView.setImageResource(R.drawable.ic_star)
            var layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.leftMargin = UIUtils.dp2px(1.5f).toInt()
            ll_star.addView(imageView, layoutParams)
        }
        val childCount = ll_star.childCount
        // Grey stars fill the row up to five, so a rounded score of 3 shows 3 filled and 2 grey. A
        // score that rounds above 5 adds more than five filled stars and no grey ones.
        if (childCount < 5) {
            var difValue = 5 - childCount
            for (i in 0 until difValue) {
                var imageView = ImageView(mContext)
                imageView.setImageResource(R.drawable.ic_star_ash)
                var layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.leftMargin = UIUtils.dp2px(1.5f).toInt()
                ll_star.addView(imageView, layoutParams)

            }


        }


        var fl_root = helper.getView<SwipeRevealLayout>(R.id.fl_root)
        // Passing true stops the row from being swiped open.
        fl_root.setLockDrag(isInCollectMode)
        //商家名字
        helper.setText(R.id.tv_title, item.shopName)
        //商家店种名字
        helper.setText(R.id.tv_sale_name, item.goodsName)



        var shopDoorFiles = item.shopDoorFiles
        // With no door photo the image is cleared, so a recycled row drops the previous merchant's
        // picture.
        if (!(shopDoorFiles == null || shopDoorFiles.isEmpty())) {
            Glide.with(mContext)
                .load(shopDoorFiles[0].url)
                .apply(
                    RequestOptions()
                        .transform(
                            GlideRoundedCornersTransform(
                                4f,
                                GlideRoundedCornersTransform.CornerType.ALL
                            )
                        )
                )
                .into(
                    helper.getView<ImageView>(
                        R.id.iv_img
                    )
                )
        } else {
            Glide.with(mContext).clear(helper.getView<ImageView>(R.id.iv_img))
        }



        // A new listener replaces the old one on each bind, so x belongs only to the current item.
        // Returning false leaves the event to SwipeRevealLayout, so swiping still works.
        helper.getView<SwipeRevealLayout>(R.id.fl_root).setOnTouchListener(object :
            View.OnTouchListener {
            private var x = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> x = event.x.toInt()
                    MotionEvent.ACTION_UP -> {
                        // Only the x coordinate is compared. A press that goes down at 100 and up
                        // at 103 opens the detail page, while one released at 110 counts as a
                        // swipe and does nothing.
                        if (Math.abs(x - event.x.toInt()) < 5) {
                            ARouterUtils.start(
                                mContext,
                                "/merchant/merchant_detail",
                                Pair<String, Any>("shopId", item.shopId)
                            )

                        }
                    }
                }
                return false
            }
        })
    }
}

/*
 * Inflates the banner layout, fills it from merchantViewModel and handles taps through
 * wholeSaleViewModel. A tap only requests the product detail. Navigation happens later, when
 * productDetailLiveData delivers that detail, and goodsType chooses the route. banners holds the
 * list the tap handler indexes into and is replaced on every banner update.
 */
package com.pelvilin.lib.merchant.view.widget

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.merchant.R
import com.pelvilin.lib.merchant.bean.BannerInfoBean
import com.pelvilin.lib.merchant.common.GlideImageLoader
import com.pelvilin.lib.merchant.net.model.MerchantViewModel
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel
import com.youth.banner.Banner

/**
 * 买首页的轮播头部：显示 bannerLiveData 的轮播图（由 GlideImageLoader 绘制）。
 * 点击推荐商品（type 2 且 jumpFlag）时先取商品详情，拼团商品进拼团详情，其余进服务详情。
 * context 须是宿主 Activity（LifecycleOwner）。
 */
class BannerView(
    context: Context,
    merchantViewModel: MerchantViewModel,
    wholeSaleViewModel: WholeSaleViewModel
) : FrameLayout(context) {

    private var banners: List<BannerInfoBean> = ArrayList()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_merchant_banner, this, true)
        val banner = findViewById<Banner>(R.id.banner)!!
        banner.setImageLoader(GlideImageLoader())
        banner.setOnBannerListener { position ->
            val item = banners[position]
            if (item.jumpFlag && item.type == 2) {
                wholeSaleViewModel.getProductDetail(item.goodsId)
            }
        }

        // A context that is not a LifecycleOwner fails this cast with ClassCastException.
        val owner = context as LifecycleOwner
        merchantViewModel.bannerLiveData.observe(owner, Observer {
            // A null list becomes empty, so update and the tap lookup always get a list.
            banners = it ?: ArrayList()
            banner.update(banners)
        })
        wholeSaleViewModel.productDetailLiveData.observe(owner, Observer {
            if (it == null) return@Observer
            // goodsType 3 opens the wholesale detail with isFromDynamic false; any other type
            // opens the service detail with the same id.
            if (it.goodsType == 3) {
                ARouterUtils.start(context, "/wholesale/detail", Pair("id", it.id), Pair("isFromDynamic", false))
            } else {
                ARouterUtils.start(context, "/merchant/service_detail", "id", it.id)
            }
        })
    }
}

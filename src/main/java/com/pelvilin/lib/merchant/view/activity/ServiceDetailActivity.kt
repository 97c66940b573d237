/*
 * Shows one product's detail screen. The routed id is sent to the view model in initData. The
 * observer registered in initView fills in the title, both prices, the cover image and the HTML
 * body when the detail arrives. The last detail received is kept in data, so the buy button can
 * forward it to the order confirmation route.
 */
package com.pelvilin.lib.merchant.view.activity

import android.graphics.Paint
import android.util.Pair
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.bean.ProductDetailBean
import com.pelvilin.lib.common.business.view.widget.NestedScrollWebView
import com.pelvilin.lib.merchant.R
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel
import kotlin.jvm.JvmField

@Route(path = "/merchant/service_detail")
class ServiceDetailActivity : BaseMVVMActivity<WholeSaleViewModel>() {

    /**
     * ARouter injects this from the route's extras; it stays 0 when no value is injected.
     */
    @Autowired
    @JvmField // kotlin默认的访问级别就是public
    var id: Int = 0

    /**
     * Holds the latest detail from the observer. It is null until the first one arrives, and it is
     * the object passed on by the buy click.
     */
    var data: ProductDetailBean? = null

    override fun getViewModel(): WholeSaleViewModel {
        return obtainViewModel(WholeSaleViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.activity_service_datail

    override fun initData() {
        // Only starts the request; the result comes back through productDetailLiveData, which is
        // observed in initView.
        vm.getProductDetail(id)
    }

    override fun initView() {
        vm.productDetailLiveData.observe(this, Observer {
            data = it
            findViewById<TextView>(R.id.tv_title).text = it.goodsName
            findViewById<TextView>(R.id.tv_current_price).text = String.format("¥%s", it.price)
            findViewById<TextView>(R.id.tv_origin_price).text = String.format("¥%s", it.originPrice)
            val originTv = findViewById<TextView>(R.id.tv_origin_price)
            // Strike-through is added to the paint's other flags.
            originTv.paint.flags = originTv.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            val img = findViewById<ImageView>(R.id.iv_cover)
            Glide.with(this).load(it.picture).into(img)
            val wv = findViewById<NestedScrollWebView>(R.id.wv_content)
            // Wraps the content fragment in a head whose viewport and styles cap images and tables
            // at the screen width, so wide content scales down instead of overflowing.
            val html = "<head><meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no'> <style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                    "<style>table{max-width: 100%; width:auto; height:auto;}</style></head>" + it.content + "</body></html>"
            // With no base URL, the markup is loaded as UTF-8 HTML text and resolved without an
            // origin.
            wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        })
    }

    override fun initEvent() {
        // Data is null until the detail observer fires; a tap before that does nothing.
        findViewById<TextView>(R.id.tv_buy).setOnClickListener {
            if (data == null) return@setOnClickListener
            ARouterUtils.start(
                this,
                "/merchant/order_confirm",
                Pair("data", data)
            )
        }
    }

    override fun getToolbarTitle() = "服务详情"

}

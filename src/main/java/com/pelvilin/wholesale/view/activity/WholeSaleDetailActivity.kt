package com.pelvilin.wholesale.view.activity

import android.graphics.Paint
import android.util.Base64
import android.view.Gravity
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.bean.ProductDetailBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.common.checkBindPhone
import com.pelvilin.lib.common.business.holder.IOnInviteListener
import com.pelvilin.lib.common.business.holder.InviteHolder
import com.pelvilin.lib.common.business.holder.MyWholeSaleShareHolder
import com.pelvilin.lib.common.business.net.model.PayViewModel
import com.pelvilin.lib.common.business.net.model.WyWholeSaleShareModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.payandshare.pay.Alipay
import com.pelvilin.payandshare.pay.WXPay
import com.pelvilin.wholesale.R
import com.pelvilin.wholesale.view.holder.MerchantShareHolder
import com.pelvilin.wholesale.view.holder.WholeSaleHolder
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel
import kotlinx.android.synthetic.main.activity_whole_sale_detail.*

/**
 * 拼团商品详情：图片、名称、拼团价与成团人数、原价、店铺入口、图文详情；
 * 分享（微信或发到动态）与发起拼团（选方案、选支付方式、下单、预支付、支付、邀请好友）。
 */
@Route(path = "/wholesale/detail")
class WholeSaleDetailActivity : BaseMVVMActivity<WholeSaleViewModel>() {

    @Autowired
    @JvmField
    var id: Int = 0

    /**
     * Entries in the feed open this page without the extra, every other entry passes false, so
     * the default is true. Nothing on this page depends on it.
     */
    @Autowired
    @JvmField
    var isFromDynamic: Boolean = true

    private var bean: ProductDetailBean? = null
    private var wholeSaleHolder: WholeSaleHolder? = null
    private var orderId = 0
    private lateinit var payViewModel: PayViewModel
    private lateinit var wholeSaleShareModel: WyWholeSaleShareModel

    override fun getViewModel(): WholeSaleViewModel = obtainViewModel(WholeSaleViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_whole_sale_detail

    override fun getToolbarTitle(): String = "拼团详情"

    override fun initData() {
        payViewModel = obtainViewModel(PayViewModel::class.java)
        wholeSaleShareModel = obtainViewModel(WyWholeSaleShareModel::class.java)
        vm.getProductDetail(id)
    }

    override fun initEvent() {
        vm.productDetailLiveData.observe(this, Observer {
            if (it != null) updateInfo(it)
        })

        ll_merchant.setOnClickListener {
            bean?.let { ARouterUtils.start(this, "/merchant/merchant_detail", "shopId", it.shopId) }
        }

        tv_share.setOnClickListener {
            val item = bean ?: return@setOnClickListener
            // The plan last picked in the start-group dialog, else the optimal one.
            val purchasePlanId = wholeSaleHolder?.getPurchasePlanId()
                ?: item.optimalPruchasePlan?.id
                ?: item.goodsPruchasePlans.firstOrNull()?.id
                ?: -1
            DialogHelper(this).gravity(Gravity.BOTTOM).height(200)
                .build(MerchantShareHolder(this, vm, item, purchasePlanId))
                .show()
        }

        tv_start_group.setOnClickListener { startGroup() }

        vm.orderLiveData.observe(this, Observer {
            orderId = it.id
            payViewModel.prepay(it.id)
        })

        payViewModel.prePayLiveData.observe(this, Observer {
            when (it.first.payType) {
                1 -> WXPay.getInstance(this, Constants.wxId).doPay(it.first, object : WXPay.WXPayResultCallBack {
                    override fun onSuccess() {
                        ToastUtils.show("支付成功")
                        onPaid()
                    }

                    override fun onError(error_code: Int) {
                        ToastUtils.show("支付错误")
                    }

                    override fun onCancel() {
                        ToastUtils.show("支付取消")
                    }
                })
                2 -> Alipay(this, String(Base64.decode(it.first.body, Base64.DEFAULT)), object : Alipay.AliPayResultCallBack {
                    override fun onSuccess() {
                        ToastUtils.show("支付成功")
                        onPaid()
                    }

                    override fun onDealing() {}

                    override fun onError(error_code: Int) {
                        ToastUtils.show("支付错误")
                    }

                    override fun onCancel() {
                        ToastUtils.show("支付取消")
                    }
                }).doPay()
            }
        })

        vm.orderInfoDetailLiveData.observe(this, Observer {
            showInviteDialog(it.groupActiveId)
        })
    }

    private fun updateInfo(item: ProductDetailBean) {
        bean = item
        tv_name.text = item.goodsName
        val plan = item.optimalPruchasePlan
        tv_current_price.text = String.format("¥%s", plan?.groupPrice ?: 0)
        tv_group_num.text = if (plan != null) String.format("%d人团", plan.groupNum) else ""
        tv_origin_price.text = String.format(
            "¥%s",
            if (item.goodsSpecs.isNotEmpty()) item.goodsSpecs[0].originPrice else item.originPrice
        )
        tv_origin_price.paint.flags = tv_origin_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tv_merchant_name.text = item.shopName
        Glide.with(this).load(item.picture).into(iv_cover)
        val html = "<head><meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no'> <style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "<style>table{max-width: 100%; width:auto; height:auto;}</style></head>" + item.content + "</body></html>"
        wv_content.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    private fun startGroup() {
        val item = bean ?: return
        if (!checkBindPhone()) {
            ToastUtils.show("请先绑定手机")
            ARouterUtils.start(this, "/me/bind_phone")
            return
        }
        var purchasePlanIndex = 0
        item.goodsPruchasePlans.forEachIndexed { index, plan ->
            if (plan.id == item.optimalPruchasePlan?.id) purchasePlanIndex = index
        }
        wholeSaleHolder = WholeSaleHolder(this, item.goodsPruchasePlans.toMutableList(), vm, purchasePlanIndex)
        DialogHelper(this).gravity(Gravity.BOTTOM).build(wholeSaleHolder).show()
    }

    /**
     * A group of one needs no invitees; otherwise the order detail gives the group to invite to.
     */
    private fun onPaid() {
        if (wholeSaleHolder?.getPurchasePlan()?.groupNum == 1) return
        vm.getOrderInfoDetail(orderId)
    }

    private fun showInviteDialog(activeId: Int) {
        val item = bean ?: return
        DialogHelper(this).width(300).height(160)
            .build(InviteHolder(this, object : IOnInviteListener {
                override fun onInvite() {
                    DialogHelper(this@WholeSaleDetailActivity).gravity(Gravity.BOTTOM).height(200)
                        .build(
                            MyWholeSaleShareHolder(
                                item.goodsName, "", item.picture,
                                this@WholeSaleDetailActivity, activeId, wholeSaleShareModel
                            )
                        )
                        .show()
                }
            }))
            .show()
    }
}

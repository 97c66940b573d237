/*
 * Lists a shop's group-purchase goods and runs the path from starting a group to paying and
 * inviting others. initData requests the goods, and groupPurchaseLiveData fills the adapter.
 * Tapping the start-group button opens a bottom dialog built on WholeSaleHolder, and an order
 * arriving on orderLiveData triggers prepay. prePayLiveData then picks WeChat or Alipay. A
 * successful payment for a group larger than one fetches the order detail, whose groupActiveId
 * opens the invite dialog. detailBean, orderId and mWholeSaleHolder carry state between these
 * asynchronous steps, and the observers in initEvent read lateinit view models that only initData
 * assigns.
 */
package com.pelvilin.lib.merchant.view.fragment

import android.os.Bundle
import android.util.Base64
import android.util.Pair
import android.view.Gravity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.CommonDialog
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
import com.pelvilin.lib.merchant.R
import com.pelvilin.lib.merchant.net.model.MerchantViewModel
import com.pelvilin.lib.merchant.view.activity.TYPE_GROUP
import com.pelvilin.network.base.BaseMVVMFragment
import com.pelvilin.payandshare.pay.Alipay
import com.pelvilin.payandshare.pay.WXPay
import com.pelvilin.wholesale.adapter.WholesSaleAdapter
import com.pelvilin.wholesale.view.holder.WholeSaleHolder
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel
import kotlinx.android.synthetic.main.base_recyclerview_list.*

class ServiceFragment() : BaseMVVMFragment<MerchantViewModel>() {

    // The shop id goes into the arguments bundle, which the shopId getter reads back.
    constructor(shopId: Int) : this() {
        arguments = Bundle().apply { putInt("shopId", shopId) }
    }

    // Kept in the arguments, so a fragment the system recreates keeps its shop.
    val shopId: Int
        get() = requireArguments().getInt("shopId")

    private lateinit var serviceAdapter: WholesSaleAdapter
    private lateinit var wholeSaleViewModel: WholeSaleViewModel
    // Stays null until the first start-group tap, and each later tap replaces it; the payment
    // callbacks read its chosen plan's groupNum.
    private var mWholeSaleHolder: WholeSaleHolder? = null
    private lateinit var commonDialog: CommonDialog
    // Overwritten on every child click, and read again later when the share dialog is built.
    private var detailBean: ProductDetailBean? = null
    // Holds 0 until an order arrives; the payment success callbacks use it to request the order
    // detail.
    private var orderId = 0
    override fun getLayoutId(): Int {
        return R.layout.base_recyclerview_list
    }

    override fun getReplaceViewId(): Int {
        return -1
    }

    override fun getViewModel(): MerchantViewModel {
        return obtainViewModel(MerchantViewModel::class.java)
    }

    override fun initView() {
        serviceAdapter = WholesSaleAdapter(true)
        rcv_list.layoutManager = LinearLayoutManager(activity)
        serviceAdapter.bindToRecyclerView(rcv_list)
    }

    private lateinit var payViewModel: PayViewModel
    private lateinit var wholeSaleShareModel: WyWholeSaleShareModel

    override fun initData() {
        super.initData()
        wholeSaleViewModel = obtainViewModel(WholeSaleViewModel::class.java)
        payViewModel = obtainViewModel(PayViewModel::class.java)
        wholeSaleShareModel = obtainViewModel(WyWholeSaleShareModel::class.java)
        // Loads only TYPE_GROUP goods for this shop; the result comes back through
        // groupPurchaseLiveData, observed in initEvent.
        vm.getGoodsList(shopId, TYPE_GROUP)
    }

    override fun initEvent() {
        vm.groupPurchaseLiveData.observe(this, Observer {
            // Each emission replaces the adapter's whole list rather than appending to it.
            serviceAdapter.setNewData(it)
        })
        serviceAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as ProductDetailBean
            ARouterUtils.start(context,"/wholesale/detail",Pair("id",bean.id),Pair("isFromDynamic",false))
        }
        serviceAdapter.setOnItemChildClickListener { adapter, view, position ->
            //成团
            detailBean = adapter.data[position] as ProductDetailBean
            if (view.id == R.id.tv_start_group) {
                if (checkBindPhone()) {
                    // Picks the last index whose plan id equals the optimal plan's id, and stays 0
                    // when none match; plans with ids 7, 9 and 12 and an optimal plan of 9 give 1.
                    var defaultSKUPosition = 0
                    detailBean!!.goodsPruchasePlans.forEachIndexed { index, plan ->
                        if (plan.id == detailBean!!.optimalPruchasePlan?.id) {
                            defaultSKUPosition = index
                        }
                    }
                    // The holder gets its own copy of the plan list and the shared
                    // wholeSaleViewModel, whose orderLiveData is observed below.
                    mWholeSaleHolder = WholeSaleHolder(
                        context!!,
                        detailBean!!.goodsPruchasePlans.toMutableList(),
                        wholeSaleViewModel,
                        defaultSKUPosition
                    )
                    commonDialog = DialogHelper(context)
                        .gravity(Gravity.BOTTOM)
                        .build(mWholeSaleHolder).apply { show() }
                } else {
                    // Without a bound phone no dialog opens; the user is sent to the bind-phone
                    // page instead.
                    ToastUtils.show("请先绑定手机")
                    ARouterUtils.start(context, "/me/bind_phone")
                }
            }
        }

        wholeSaleViewModel.orderInfoDetailLiveData.observe(this, Observer {
            //弹出分享指导页面
            showInviteDialog(it.groupActiveId)
        })
        wholeSaleViewModel.orderLiveData.observe(this, Observer {
            //拿到订单去支付
            orderId = it.id
            payViewModel.prepay(it.id)
        })
        payViewModel.prePayLiveData.observe(this, Observer {
            // Only payType 1 and 2 are handled, and any other value starts no payment.
            when (it.first.payType) {
                1 -> {
                    //微信
                    WXPay.getInstance(context, Constants.wxId).doPay(it.first,
                        object : WXPay.WXPayResultCallBack {
                            override fun onSuccess() {
                                ToastUtils.show("支付成功")
                                // A plan with groupNum 1 needs no one else, so no detail is
                                // fetched and no invite is shown; a null holder gives null, which
                                // is not 1, so the detail is fetched.
                                if (mWholeSaleHolder?.getPurchasePlan()?.groupNum == 1) {
                                    return
                                }
                                wholeSaleViewModel.getOrderInfoDetail(orderId)
                            }

                            override fun onError(error_code: Int) {
                                ToastUtils.show("支付错误")
                            }

                            override fun onCancel() {
                                ToastUtils.show("支付取消")
                            }
                        })
                }
                2 -> {
                    //支付宝
                    Alipay(
                        context,
                        Base64.decode(it.first.body, Base64.DEFAULT).toString(Charsets.UTF_8),
                        object : Alipay.AliPayResultCallBack {
                            override fun onSuccess() {
                                ToastUtils.show("支付成功")
                                // Same rule as the WeChat branch: a single-person group stops here
                                // after the toast.
                                if (mWholeSaleHolder?.getPurchasePlan()?.groupNum == 1) {
                                    return
                                }
                                wholeSaleViewModel.getOrderInfoDetail(orderId)
                            }

                            override fun onError(error_code: Int) {
                                ToastUtils.show("支付错误")
                            }

                            override fun onCancel() {
                                ToastUtils.show("支付取消")
                            }

                            override fun onDealing() {

                            }
                        }).doPay()
                }
            }
        })
    }


    // Opens a 300 by 160 invite dialog, and tapping invite opens a 200-high bottom share sheet for
    // the group with this id. The sheet reads detailBean with !!, so it relies on a child click
    // having set it earlier.
    private fun showInviteDialog(id: Int) {
        //邀请
        DialogHelper(context)
            .width(300)
            .height(160)
            .build(InviteHolder(context!!, object : IOnInviteListener {
                override fun onInvite() {
                    DialogHelper(context)
                        .gravity(Gravity.BOTTOM)
                        .height(200)
                        .build(
                            MyWholeSaleShareHolder(
                                detailBean!!.goodsName, "", detailBean!!.picture,
                                context!!, id, wholeSaleShareModel
                            )
                        )
                        .show()
                }
            }))
            .show()
    }
}

/*
 * Shows one order's detail screen. The order id comes in as a route extra, and each resume asks
 * MeViewModel for the order detail. The detail observer then fills the views, chooses which
 * buttons and code rows to show from the order state, and sets up the buttons. Cancel and refund
 * requests go through MeViewModel. Payment goes through PayViewModel's prepay result into the
 * WeChat or Alipay wrappers. Each success observer or payment callback shows a toast and fetches
 * the detail again, so the screen shows the new state.
 */
package com.pelvilin.me.view.activity

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.CommonDialog
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.utils.ARouterUtils
import com.common.utils.utils.DateUtils
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.lib.common.business.net.model.PayViewModel
import com.pelvilin.me.R
import com.pelvilin.me.holder.RefundDialogHolder
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.me.view.fragment.ORDER_HAVE_CANCEL
import com.pelvilin.me.view.fragment.ORDER_HAVE_COMPLETE
import com.pelvilin.me.view.fragment.ORDER_REFUND
import com.pelvilin.me.view.fragment.ORDER_WAIT_TO_COMMENT
import com.pelvilin.me.view.fragment.ORDER_WAIT_TO_PAY
import com.pelvilin.me.view.fragment.ORDER_WAIT_TO_USE
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.payandshare.PrePayBean
import com.pelvilin.payandshare.pay.Alipay
import com.pelvilin.payandshare.pay.WXPay

/**
 * 订单详情界面
 *
 */
@Route(path = "/me/order_detail")
class OrderDetailActivity : BaseMVVMActivity<MeViewModel>() {

    /**
     * Set from the "id" intent extra by the injector class. It stays 0 if the extra is missing,
     * and that 0 is still sent with every detail request.
     */
    @Autowired
    @JvmField
    var id: Int = 0
    /**
     * Assigned only when the refund button is tapped. The refund observer dismisses it, so a
     * refund result is expected only after this dialog has been shown.
     */
    private lateinit var commonDialog: CommonDialog
    /**
     * 获取vm
     *
     * @return MeViewModel
     */
    override fun getViewModel(): MeViewModel {
        return obtainViewModel(MeViewModel::class.java)
    }

    /**
     * 获取支付viewmodel
     *
     */
    private val payViewModel: PayViewModel by lazy {
        // Created on first access, which is the observer registration in initEvent, not when the
        // activity is constructed.
        obtainViewModel(PayViewModel::class.java)
    }

    override fun getToolbarTitle(): String  = "我的订单"
    override fun getLayoutId(): Int = R.layout.activity_order_detail

    override fun onResume() {
        super.onResume()
        // The order is fetched again on every resume, so coming back from the payment, comment or
        // merchant screens reloads it.
        onRefresh()
    }

    private fun onRefresh() {
        // The result comes back through orderInfoDetailLiveData, so the views are updated in that
        // observer, not here.
        vm.getOrderInfoDetail(id)
    }

    override fun initEvent() {
    	// 订单详情
        vm.orderInfoDetailLiveData.observe(this, Observer {
            // Inside run, this is the order bean. Bare names such as shopName, state and
            // orderType, and this.id below, read the bean; the activity's own fields need
            // this@OrderDetailActivity.
            it.run {
                findViewById<TextView>(R.id.tv_shop_name).text = shopName
                // Only the first goods entry is shown, priced, and passed to the comment and
                // refund actions.
                val good = it.goods[0]
                findViewById<TextView>(R.id.tv_good_name).text = good.goodsName
                findViewById<TextView>(R.id.tv_good_count).text = "x${good.quantity}"
                findViewById<TextView>(R.id.tv_price).text = "¥${good.unitPrice}"
                findViewById<TextView>(R.id.tv_open_time).text = "营业时间：${openTime}-${closeTime}"
                findViewById<TextView>(R.id.tv_address).text = "商家地址：${shopAdress}"
                // orderType 3 shows the tag and hides the use date; the next line sets the
                // opposite visibility.
                findViewById<TextView>(R.id.tv_tag).visibility = if (orderType == 3) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tv_use_date).visibility = if (orderType == 3) View.GONE else View.VISIBLE
                // Reformats "yyyy-MM-dd HH:mm" to a date only, e.g. "2020-05-01 18:30" becomes
                // "2020-05-01"; an empty value stays empty instead of failing to parse. The bean
                // keeps the server's value, so a redelivered bean formats the same.
                val useDate = if(TextUtils.isEmpty(useEndTime))"" else DateUtils.formatTimestamp("yyyy-MM-dd", DateUtils.formatToDate(useEndTime, "yyyy-MM-dd HH:mm").time).toString()
                findViewById<TextView>(R.id.tv_use_date).text = "使用日期：${useDate}"
                findViewById<TextView>(R.id.tv_order_no).text = String.format("订单编号：%s",orderNo)
                // payType 2 is shown as Alipay; any other value, including 0, is shown as WeChat.
                findViewById<TextView>(R.id.tv_pay_type).text = "支付方式：${if(payType == 2) "支付宝" else "微信"}"
                findViewById<TextView>(R.id.tv_pay_time).text = "支付时间：${payTime}"
                findViewById<TextView>(R.id.tv_code).text = verifyCode
                // If groupActive is null, the null-safe comparison is false and the description
                // stays hidden.
                findViewById<TextView>(R.id.tv_desc).visibility = if (groupActive?.status==0) View.VISIBLE else View.GONE
                // The chain sets the picture URL and a 2f-radius rounded-corner transform on all
                // corners. The target view must be set before loadOptions starts the load.
                val options = ImageLoaderOptions().
                        load(good.picture).
                        transform(GlideRoundedCornersTransform(2f, GlideRoundedCornersTransform.CornerType.ALL))
                options.into(findViewById<ImageView>(R.id.iv_img))
                ImageLoader.getInstance().loadOptions(options)
                // Each state sets visibility for only the views it lists. A state not handled here
                // keeps whatever the layout or an earlier binding left. The cancel and refund
                // branches set fewer views because fl_bottom, which holds the buttons, is hidden.
                when (state) {
                    ORDER_WAIT_TO_PAY -> {
                        findViewById<TextView>(R.id.tv_status).text = "订单待付款"
                        findViewById<FrameLayout>(R.id.fl_bottom).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_wait_to_pay).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_comment).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_buy_again).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_refund).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_code).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_pay_time).visibility = View.GONE
                    }
                    ORDER_WAIT_TO_USE -> {
                        findViewById<TextView>(R.id.tv_status).text = "待使用"
                        findViewById<FrameLayout>(R.id.fl_bottom).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_wait_to_pay).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_comment).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_buy_again).visibility = View.GONE
                        // Refund is offered while the order is unused, except for orderType 3,
                        // whose refund note is replaced with the no-refund text below.
                        findViewById<TextView>(R.id.tv_refund).visibility = if (orderType==3) View.GONE else View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_code).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_code).setTextColor(Color.parseColor("#25263D"))
                        if (orderType==3) findViewById<TextView>(R.id.tv_refund_des).text = "拼团为特价活动商品.不予退换。"
                    }
                    ORDER_WAIT_TO_COMMENT -> {
                        findViewById<TextView>(R.id.tv_status).text = "待评价"
                        findViewById<FrameLayout>(R.id.fl_bottom).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_wait_to_pay).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_buy_again).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_refund).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_code).visibility = View.VISIBLE
                        // The grey color, used here and in the complete and refund states, shows
                        // the code as already used.
                        findViewById<TextView>(R.id.tv_code).setTextColor(Color.parseColor("#B7B8C0"))
                        // Strike-through is added to the paint's other flags.
                        findViewById<TextView>(R.id.tv_code).paint.apply {
                            flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
                        }
                    }
                    ORDER_HAVE_COMPLETE -> {
                        findViewById<TextView>(R.id.tv_status).text = "已完成"
                        findViewById<FrameLayout>(R.id.fl_bottom).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_wait_to_pay).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_comment).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_buy_again).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_refund).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_code).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_code).setTextColor(Color.parseColor("#B7B8C0"))
                        findViewById<TextView>(R.id.tv_code).paint.apply {
                            flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
                        }
                    }
                    ORDER_HAVE_CANCEL -> {
                        findViewById<TextView>(R.id.tv_status).text = "已取消"
                        findViewById<FrameLayout>(R.id.fl_bottom).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_code).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_pay_time).visibility = View.GONE
                    }
                    ORDER_REFUND -> {
                        findViewById<TextView>(R.id.tv_status).text = "已退款"
                        findViewById<FrameLayout>(R.id.fl_bottom).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_code).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_code).setTextColor(Color.parseColor("#B7B8C0"))
                        findViewById<TextView>(R.id.tv_code).paint.apply {
                            flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
                        }
                        findViewById<TextView>(R.id.tv_refund_no).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_refund_no).text = "退款单号：${refundOrderNo}"
                    }
                }
                // Every listener below is reassigned on each detail update, so it captures the
                // newest bean and good.
                findViewById<ImageView>(R.id.iv_more).setOnClickListener {
                     ARouterUtils.start(this@OrderDetailActivity,"/merchant/merchant_detail","shopId",
                            shopId)
                }
                // 取消
                findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                    // this is the bean here, so the bean's id is sent, while comment and refund
                    // pass the activity's id.
                    vm.cancelOrder(this.id)
                }
                // 去支付
                findViewById<TextView>(R.id.tv_pay).setOnClickListener {
                    // 去支付
                    payViewModel.prepay(this.id)
                }
                // 评价
                findViewById<TextView>(R.id.tv_comment).setOnClickListener {
                    ARouterUtils.start(this@OrderDetailActivity,"/me/order_comment",android.util.Pair("item",good),android.util.Pair("id",this@OrderDetailActivity.id))
                }
                // 退款
                findViewById<TextView>(R.id.tv_refund).setOnClickListener {
                    // The holder receives the activity's order id, the first item's subtotal and
                    // vm. The refund result comes back through refundLiveData, whose observer
                    // dismisses this dialog.
                    commonDialog = DialogHelper(this@OrderDetailActivity)
                            .height(174)
                            .build(RefundDialogHolder(this@OrderDetailActivity,this@OrderDetailActivity.id,good.subtotal,vm))
                            .also {
                                it.show()
                            }
                }
                // 再次购买
                findViewById<TextView>(R.id.tv_buy_again).setOnClickListener {
                	// 跳转到服务详情
					if (orderType != 3) ARouterUtils.start(this@OrderDetailActivity,"/merchant/service_detail","id",this.goods[0].goodsId)
					else ARouterUtils.start(this@OrderDetailActivity,"/wholesale/detail",android.util.Pair("id",this.goods[0].goodsId),android.util.Pair("isFromDynamic",false))
                }
            }
        })
        // Registered once: the value stays in the LiveData, so a new observer per detail update
        // would replay it and refresh without end.
        vm.refundLiveData.observe(this,Observer{
            // On refund success the dialog is closed and the order fetched again, so the state
            // switches to refunded.
            ToastUtils.show("退款成功")
            commonDialog.dismiss()
            onRefresh()
        })
        // 取消订单
        vm.cancelOrderLiveData.observe(this,Observer{
            // Refetching redraws the screen in the cancelled state, which hides the bottom bar and
            // the code row.
            ToastUtils.show("取消成功")
            onRefresh()
        })
        // 预支付
        payViewModel.prePayLiveData.observe(this, Observer {
            // Only the bean in the pair is used; its Int half is not read.
            prepay(it)
        })
    }

    /**
     * 预支付回调
     *
     * @param pair 预支付结果键值对
     */
    private fun prepay(pair: Pair<PrePayBean,Int>) {
        // payType 1 goes to WeChat and 2 to Alipay; any other value starts no payment. Error and
        // cancel callbacks do nothing in both cases, so the order stays as shown until the next
        // resume refresh.
        when(pair.first.payType) {
            1 -> {
                // WeChat gets the whole bean and the app id from Constants; success shows a toast
                // and refetches the order.
                WXPay.getInstance(this,Constants.wxId).doPay(pair.first,object : WXPay.WXPayResultCallBack {
                    override fun onSuccess() {
                        ToastUtils.show("支付成功")
                        onRefresh()
                    }

                    override fun onError(error_code: Int) {}

                    override fun onCancel() {}

                })
            }
            2 -> Alipay(
                this,
                String(Base64.decode(pair.first.body, Base64.DEFAULT)),
                object :Alipay.AliPayResultCallBack{
                    override fun onDealing() {}

                    override fun onSuccess() {
                        ToastUtils.show("支付成功")
                        onRefresh()
                    }

                    override fun onError(error_code: Int) {}

                    override fun onCancel() {}
                }
                ).doPay()
        }
    }
}

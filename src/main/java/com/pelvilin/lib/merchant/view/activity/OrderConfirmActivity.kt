/*
 * Lets the user confirm and pay for a product that arrives in the "data" extra. initView fills in
 * the title, prices and image, then shows either a single next-day checkbox or a 30-day date
 * picker, depending on appointSwitch. initEvent wires the quantity buttons, the WeChat or Alipay
 * choice and the pay button. Payment runs in three steps through MerchantViewModel: pay creates an
 * order, orderLiveData returns it so its id can be stored and sent to prepay, and prePayLiveData's
 * payType picks the payment SDK. Success, error and cancel all open the order detail screen for
 * the stored orderId.
 */
package com.pelvilin.lib.merchant.view.activity

import android.graphics.Paint
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.toast.ToastUtils
import com.common.utils.utils.ARouterUtils
import com.common.utils.utils.DateUtils
import com.pelvilin.lib.common.business.bean.ProductDetailBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.lib.common.business.common.checkBindPhone
import com.pelvilin.lib.merchant.R
import com.pelvilin.lib.merchant.adapter.DateAdapter
import com.pelvilin.lib.merchant.bean.DateBean
import com.pelvilin.lib.merchant.net.model.MerchantViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.payandshare.pay.Alipay
import com.pelvilin.payandshare.pay.WXPay

import kotlin.jvm.JvmField

@Route(path = "/merchant/order_confirm")
class OrderConfirmActivity : BaseMVVMActivity<MerchantViewModel>() {
    /**
     * ARouter fills this from the intent extra. If it stays null, initView shows no product data
     * and the pay button does nothing after the phone check.
     */
    @JvmField
    @Autowired
    var data: ProductDetailBean? = null
    /**
     * Quantity sent with the order. It starts at 1 and the minus button will not take it below 1.
     */
    private var num = 1
    /**
     * Only assigned in the appointSwitch 1 branch, which is also the only branch in which the pay
     * button reads it.
     */
    private lateinit var dateAdapter: DateAdapter
    /**
     * Stays 0 until an order arrives. Every payment callback opens order detail with this value.
     */
    private var orderId = 0
    override fun getViewModel(): MerchantViewModel {
        return obtainViewModel(MerchantViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_confirm
    }

    override fun initView() {
        data?.let {
            findViewById<TextView>(R.id.tv_title).text = it.goodsName
            findViewById<TextView>(R.id.tv_current_price).text =
                String.format("¥%s", it.price)
            findViewById<TextView>(R.id.tv_origin_price).text =
                String.format("¥%s", it.originPrice)
            findViewById<TextView>(R.id.tv_origin_price).apply {
                // ORing in the flag keeps the paint's existing flags and adds strike-through to
                // the original price.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            val imageLoaderOptions: ImageLoaderOptions =
                ImageLoaderOptions().load(it.picture)
                    .transform(
                        GlideRoundedCornersTransform(
                            4f,
                            GlideRoundedCornersTransform.CornerType.ALL
                        )
                    )
            // The target view is set on the options before they are passed to loadOptions,
            // together with the 4f rounded-corner transform.
            imageLoaderOptions.into(
                findViewById(R.id.iv_img)
            )
            ImageLoader.getInstance().loadOptions(imageLoaderOptions)
            when (it.appointSwitch) {//预约开关,0:无需预约,1:需要预约
                0 -> {
                    // Tomorrow's date: now plus 86,400,000 ms, formatted as MM-dd. For example, on
                    // 03-31 this shows 04-01.
                    val day = DateUtils.formatTimestamp("MM-dd", System.currentTimeMillis() + 24 * 60 * 60 * 1000)
                    findViewById<CheckBox>(R.id.cb_day).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rcv_list).visibility = View.GONE
                    // This checkbox text is the date the pay button sends when no appointment is
                    // needed.
                    findViewById<CheckBox>(R.id.cb_day).text = day
                }
                1 -> {
                    findViewById<CheckBox>(R.id.cb_day).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rcv_list).visibility = View.VISIBLE
                    //选择日期适配器
                    findViewById<RecyclerView>(R.id.rcv_list).run {
                        layoutManager = LinearLayoutManager(this@OrderConfirmActivity, LinearLayoutManager.HORIZONTAL, false)
                    }
                    val current = System.currentTimeMillis()
                    val datas = mutableListOf<DateBean>()
                    // Builds 30 dates, from tomorrow to 30 days ahead. The 1000L keeps the
                    // multiplication in Long: day 30 is 2,592,000,000 ms, which would overflow Int
                    // (max 2,147,483,647).
                    for (i in 1 .. 30) {
                        val day = DateUtils.formatTimestamp("MM-dd", i * 24 * 60 * 60 * 1000L + current)
                        // The !! assumes formatTimestamp returns non-null. Each date starts with
                        // false in its second field.
                        datas.add(DateBean(day!!,false))
                    }
                    dateAdapter = DateAdapter(datas)
                    dateAdapter.bindToRecyclerView(findViewById(R.id.rcv_list))
                }
            }
        }
    }


    override fun initEvent() {
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // The guard compares the displayed text with "1" instead of checking num, so it relies
            // on tv_number always mirroring num.
            val currentNum = findViewById<TextView>(R.id.tv_number).text.toString()
            if (TextUtils.equals(currentNum, "1")) {
                return@setOnClickListener
            }
            num -= 1
            findViewById<TextView>(R.id.tv_number).text = "$num"
        }

        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            // There is no upper limit on quantity.
            num += 1
            findViewById<TextView>(R.id.tv_number).text = "$num"
        }

        findViewById<FrameLayout>(R.id.fl_pay_wx).setOnClickListener {
            // Clicking the method that is already chosen does nothing. Otherwise it checks this
            // box and clears the other, so a click never leaves both checked.
            if (findViewById<CheckBox>(R.id.cb_wx).isChecked) {
                return@setOnClickListener
            }
            findViewById<CheckBox>(R.id.cb_wx).isChecked = true
            findViewById<CheckBox>(R.id.cb_ali).isChecked = false
        }

        findViewById<FrameLayout>(R.id.fl_pay_ali).setOnClickListener {
            if (findViewById<CheckBox>(R.id.cb_ali).isChecked) {
                return@setOnClickListener
            }
            findViewById<CheckBox>(R.id.cb_wx).isChecked = false
            findViewById<CheckBox>(R.id.cb_ali).isChecked = true
        }

        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            // A bound phone is required before any order is created. Without one, the user is sent
            // to the bind-phone screen instead.
            if (!checkBindPhone()) {
                ToastUtils.show("请先绑定手机")
                ARouterUtils.start(this@OrderConfirmActivity, "/me/bind_phone")
                return@setOnClickListener
            }
            data?.run {
                var date = ""
                // With appointSwitch 0 the date is tomorrow's MM-dd from the checkbox. Otherwise a
                // picked date is required, and selectPosition -1 means none was picked.
                if (this.appointSwitch == 0) {
                    date = findViewById<CheckBox>(R.id.cb_day).text.toString()
                } else {
                    if (dateAdapter.selectPosition == -1) {
                        ToastUtils.show("请选择日期")
                        return@setOnClickListener
                    }
                    date = dateAdapter.data[dateAdapter.selectPosition].date
                }
                // Uses the first spec's id, or 0 when the product has no specs.
                val specsId = if (this.goodsSpecs.isEmpty()) 0 else this.goodsSpecs[0].id
                // The payment type is 1 when WeChat is checked and 2 otherwise. These are the same
                // codes the prePayLiveData observer switches on.
                vm.pay(this.id, specsId,date,if (findViewById<CheckBox>(R.id.cb_wx).isChecked) 1 else 2, num)
            }
        }
        vm.orderLiveData.observe(this, Observer {
            if (it == null) return@Observer // a failed order arrives as null
            // The id is saved before prepay because the payment callbacks later need it to open
            // the order detail screen.
            orderId = it.id
            vm.prepay(it.id)
        })

        vm.prePayLiveData.observe(this, Observer {
            // 1 pays through WeChat with Constants.wxId and 2 through Alipay. Any other payType
            // starts no payment.
            when (it.payType) {
                1 -> WXPay.getInstance(this@OrderConfirmActivity, Constants.wxId).doPay(it, object : WXPay.WXPayResultCallBack {
                    override fun onSuccess() {
                        ToastUtils.show("支付成功")
                        ARouterUtils.start(this@OrderConfirmActivity,
                            "/me/order_detail", "id" , orderId)
                    }

                    override fun onError(error_code: Int) {
                        ToastUtils.show("支付错误")
                        ARouterUtils.start(this@OrderConfirmActivity,
                            "/me/order_detail", "id" , orderId)
                    }

                    override fun onCancel() {
                        ToastUtils.show("支付取消")
                        ARouterUtils.start(this@OrderConfirmActivity,
                            "/me/order_detail", "id" , orderId)
                    }
                })
                2->{
                    // The Alipay order string comes Base64-encoded and is decoded into a String
                    // with the platform default charset before being handed to Alipay.
                    val aliBody = String(Base64.decode(it.body, Base64.DEFAULT))
                    Alipay(this@OrderConfirmActivity,aliBody,object :Alipay.AliPayResultCallBack{
                        override fun onSuccess() {
                            ToastUtils.show("支付成功")
                            ARouterUtils.start(this@OrderConfirmActivity,
                                "/me/order_detail", "id" , orderId)
                        }

                        override fun onError(error_code: Int) {
                            ToastUtils.show("支付错误")
                            ARouterUtils.start(this@OrderConfirmActivity,
                                "/me/order_detail", "id" , orderId)
                        }

                        override fun onCancel() {
                            ToastUtils.show("支付取消")
                            ARouterUtils.start(this@OrderConfirmActivity,
                                "/me/order_detail", "id" , orderId)
                        }

                        override fun onDealing() {

                        }
                    }).doPay()
                }
            }
        })

    }

    override fun getToolbarTitle(): String = "确认订单"

}

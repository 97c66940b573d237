/*
 * Loads one group-buy record by id through MeViewModel and renders it, with a member grid, a
 * countdown, status-dependent buttons and a path to join and pay. initView builds the countdown
 * Runnable and the four-column grid. initData creates the pay and share view models and requests
 * the detail. initEvent then reacts to each result. Joining flows from the pay holder to
 * joinWholeLiveData, then payViewModel.prepay, then prePayLiveData, which picks WXPay or Alipay by
 * payType. A successful payment sets isRefresh and re-requests the detail, so the next emission
 * also shows the invite dialog or a success toast.
 */
package com.pelvilin.me.view.activity

import android.graphics.Paint
import android.os.Handler
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.android.UIUtils
import com.common.utils.image.ImageLoader
import com.common.utils.image.ImageLoaderOptions
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.recycleview.decoration.SpacesItemDecoration
import com.common.utils.utils.ARouterUtils
import com.common.utils.utils.DateUtils
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.common.GlideRoundedCornersTransform
import com.pelvilin.lib.common.business.common.checkBindPhone
import com.pelvilin.lib.common.business.holder.IOnInviteListener
import com.pelvilin.lib.common.business.holder.InviteHolder
import com.pelvilin.lib.common.business.holder.MyWholeSaleShareHolder
import com.pelvilin.lib.common.business.net.model.PayViewModel
import com.pelvilin.lib.common.business.net.model.WyWholeSaleShareModel
import com.pelvilin.lib.common.business.view.widget.NestedScrollWebView
import com.pelvilin.me.R
import com.pelvilin.me.adapter.WholeSalePeopleAdapter
import com.pelvilin.me.bean.GroupPeroson
import com.pelvilin.me.bean.MyWholeSaleDetailBean
import com.pelvilin.me.bean.OrderInfoDetail
import com.pelvilin.me.holder.JoinWholeSalePayHolder
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.toolbar.CustomToolbar
import com.pelvilin.payandshare.PrePayBean
import com.pelvilin.payandshare.pay.Alipay
import com.pelvilin.payandshare.pay.WXPay

/**
 * Reached through this route path; the id field is filled from the launching intent by the
 * generated injector class.
 */
@Route(path = "/me/my_whole_sale_detail")
class MyWholeSaleDetailActivity : BaseMVVMActivity<MeViewModel>() {


    /**
     * Stays 0 when the intent carries no "id" extra, and is then passed unchanged to
     * getMyWholeDetail.
     */
    @Autowired
    @JvmField
    var id: Int = 0
    private lateinit var adapter: WholeSalePeopleAdapter
    /**
     * Set true only by the payment success callbacks and cleared by the next detail emission. This
     * makes the invite dialog or toast appear once after paying, and never on the first load.
     */
    var isRefresh: Boolean = false
    /**
     * Holds the latest detail and is null until the first emission, so the toolbar share icon does
     * nothing before data arrives.
     */
    private var item: MyWholeSaleDetailBean? = null
    private lateinit var wholeSaleShareModel: WyWholeSaleShareModel
    override fun getViewModel(): MeViewModel {
        return obtainViewModel(MeViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_my_whole_sale_detail


    override fun initView() {
        myHandler = Handler()
        // Reads and decrements the shared remainingMillis field, which each detail emission
        // overwrites with a fresh value.
        countDownRunnable = object : Runnable {
            override fun run() {
                // An end time already passed shows as zero.
                if (remainingMillis < 0) remainingMillis = 0
                // Worked example: 3,725,000 ms gives hour 1, min 2 and sec 5, shown as 01:02:05.
                // Hours are not wrapped at 24, so 90,000,000 ms shows 25.
                val hour = remainingMillis / (60 * 60 * 1000)
                val min = remainingMillis / 1000 / 60 % 60
                val sec = remainingMillis / 1000 % 60
                val hourStr: String
                val minStr: String
                val secStr: String
                // Pads each part to two digits; values of 10 or more are shown as they are.
                if (hour < 10) {
                    hourStr = "0" + hour.toString()
                } else {
                    hourStr = hour.toString()
                }
                if (min < 10) {
                    minStr = "0" + min.toString()
                } else {
                    minStr = min.toString()
                }
                if (sec < 10) {
                    secStr = "0" + sec.toString()
                } else {
                    secStr = sec.toString()
                }
                findViewById<TextView>(R.id.tv_hour).text = hourStr
                findViewById<TextView>(R.id.tv_min).text = minStr
                findViewById<TextView>(R.id.tv_sec).text = secStr
                // Each tick subtracts one second and reposts itself until zero is shown, or until
                // its callbacks are removed.
                if (remainingMillis > 0) {
                    remainingMillis -= 1000
                    myHandler.postDelayed(countDownRunnable, 1000)
                }
            }
        }
        adapter = WholeSalePeopleAdapter()
        findViewById<RecyclerView>(R.id.rcv_list).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rcv_list).addItemDecoration(SpacesItemDecoration(UIUtils.dp2px(12f).toInt(), 4))
        findViewById<RecyclerView>(R.id.rcv_list).adapter = adapter
    }

    /**
     * Removing pending callbacks stops a posted tick from touching views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        myHandler.removeCallbacks(countDownRunnable)
    }

    /**
     * payViewModel and wholeSaleShareModel are lateinit, so they must be assigned here before any
     * observer or click handler uses them.
     */
    override fun initData() {
        payViewModel = obtainViewModel(PayViewModel::class.java)
        wholeSaleShareModel = obtainViewModel(WyWholeSaleShareModel::class.java)
        // The result arrives in vm.myWholeSaleDetailLiveData, which is observed in initEvent.
        vm.getMyWholeDetail(id)
    }

    override fun getToolBar(): CustomToolbar? {
        return CustomToolbar.Builder(this).title("拼团详情").rightIconRes(R.drawable.ic_share)
                .rightIconOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Shares using the record's own id, while the invite button shares using
                        // the route id.
                        item?.let {
                            DialogHelper(this@MyWholeSaleDetailActivity).gravity(Gravity.BOTTOM).height(200).build(
                                MyWholeSaleShareHolder(it.goodsName, "", it.picture, this@MyWholeSaleDetailActivity, it.id, wholeSaleShareModel)).show()
                        }
                    }

                }).build()
    }

    private lateinit var myHandler: Handler
    private lateinit var countDownRunnable: Runnable
    private var remainingMillis: Long = 0L
    override fun initEvent() {
        vm.myWholeSaleDetailLiveData.observe(this, object : Observer<MyWholeSaleDetailBean> {
            override fun onChanged(t: MyWholeSaleDetailBean) {
                item = t
                val listData = t.groupPerosons
                // Pads the bean's own list with empty GroupPeroson entries so the grid shows one
                // slot per required person. For example, groupNum 5 with 3 people adds 2 blanks. A
                // list already at or above groupNum is left as it is.
                if (listData.size < t.groupNum) {
                    for (index in 0 until t.groupNum - listData.size) {
                        listData.add(GroupPeroson())
                    }
                }

                // Shows the dialog or toast only for the reload that follows a successful payment.
                if (isRefresh) {
                    isRefresh = false
                    if (t.status == 0) {
                        //显示邀请界面
                        showInviteDialog(id)
                    }
                    if (t.status == 1) {
                        ToastUtils.show("参团成功")
                    }
                }

                // isMember is true when the current user is any member. isLeader is true only when
                // that member is also the leader, so isLeader implies isMember.
                var isMember = false
                var isLeader = false
                for (member in listData) {
                    if (member.userId == Constants.id)
                        isMember = true
                    if (member.isLeader == 1 && member.userId == Constants.id) {
                        isLeader = true
                    }
                }
                adapter.setNewData(listData)
                findViewById<TextView>(R.id.tv_name).text = t.goodsName
                findViewById<TextView>(R.id.tv_merchant_name).text = t.shopName
                // The picture is loaded into iv_img with all four corners rounded by 4.
                val options = ImageLoaderOptions().load(t.picture).transform(
                    GlideRoundedCornersTransform(4f, GlideRoundedCornersTransform.CornerType.ALL))
                options.into(findViewById<ImageView>(R.id.iv_img))
                ImageLoader.getInstance().loadOptions(options)
                val textView = findViewById<TextView>(R.id.tv_origin_price)
                textView.text = String.format("¥%s", t.originPrice)
                textView.paint.flags = textView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中划线
                findViewById<TextView>(R.id.tv_price).text = String.format("¥%s", t.groupPrice)
                findViewById<TextView>(R.id.tv_group_num).text = String.format("%d人团", t.groupNum)
                // 处理倒计时逻辑
                val formatToDate = DateUtils.formatToDate(t.endTime, "yyyy-MM-dd HH:mm:ss")
                remainingMillis = formatToDate.time - System.currentTimeMillis()
                // Only statuses 0, 1 and 2 change button visibility; any other value leaves the
                // views as the layout or an earlier emission set them.
                when (t.status) {
                    0 -> {
                        // A member can view their order and invite others. Anyone else only sees
                        // the join button.
                        if (isMember) {
                            findViewById<TextView>(R.id.tv_check_order).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_invite).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_join_whole_sale).visibility = View.GONE
                        } else if (isLeader) {
                            findViewById<TextView>(R.id.tv_check_order).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_invite).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_join_whole_sale).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_check_order).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_invite).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_join_whole_sale).visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.tv_status).text = "正在拼团中，剩余时间："
                        // 停掉上一次的倒计时，避免重复计时
                        myHandler.removeCallbacks(countDownRunnable)
                        myHandler = Handler()
                        // The first tick fires after 100 ms, and later ticks follow every second.
                        myHandler.postDelayed(countDownRunnable, 100)
                    }
                    1 -> {
                        // A finished group hides the share icon and the countdown row.
                        findViewById<ImageView>(R.id.toolbar_rightButton).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_date).visibility = View.GONE
                        if (isMember) {
                            findViewById<TextView>(R.id.tv_check_order).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_invite).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_join_whole_sale).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_check_order).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_invite).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_join_whole_sale).visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tv_invite).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_status).text = "人员已满，拼团成功"
                    }
                    // Status 2 does not set the order or join buttons, so they keep their earlier
                    // visibility.
                    2 -> {
                        findViewById<ImageView>(R.id.toolbar_rightButton).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_date).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_invite).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_status).text = " 人员未满，拼团结束"
                    }
                }
                // Listeners are re-set on every emission, so each click uses the latest bean t.
                findViewById<TextView>(R.id.tv_invite).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        DialogHelper(this@MyWholeSaleDetailActivity).gravity(Gravity.BOTTOM).height(200).build(
                            MyWholeSaleShareHolder(t.goodsName, "", t.picture, this@MyWholeSaleDetailActivity, id, wholeSaleShareModel)).show()
                    }

                })
                findViewById<TextView>(R.id.tv_check_order).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Passes the order id under the extra name "id" to the order detail route.
                        ARouterUtils.start(this@MyWholeSaleDetailActivity, "/me/order_detail", "id", t.orderId)
                    }

                })

                // Wraps the HTML fragment in a viewport and style header that caps image and table
                // width at the screen width. No base URL is given.
                findViewById<NestedScrollWebView>(R.id.wv_content).loadDataWithBaseURL(
                    null,
                    "<head><meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no'> <style>img{max-width: 100%; width:auto; height:auto;}</style><style>table{max-width: 100%; width:auto; height:auto;}</style></head>" + t.content + "</body></html>",
                    "text/html",
                    "utf-8",
                    null
                )

                findViewById<ImageView>(R.id.iv_merchant_detail).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ARouterUtils.start(this@MyWholeSaleDetailActivity, "/merchant/merchant_detail", "shopId", t.shopId)
                    }

                })

                // Joining requires a bound phone; otherwise the user is sent to the bind page and
                // no payment dialog opens.
                findViewById<TextView>(R.id.tv_join_whole_sale).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (!checkBindPhone()) {
                            ToastUtils.show("请先绑定手机")
                            ARouterUtils.start(this@MyWholeSaleDetailActivity, "/me/bind_phone")
                            return
                        }
                        // The pay holder receives the record id and vm.
                        DialogHelper(this@MyWholeSaleDetailActivity).gravity(Gravity.BOTTOM).width(ViewGroup.LayoutParams.MATCH_PARENT).height(270).build(
                            JoinWholeSalePayHolder(this@MyWholeSaleDetailActivity, t.id, vm)).show()
                    }
                })

            }

        })

        // The returned order's id is what prepay needs before a payment can start.
        vm.joinWholeLiveData.observe(this, object : Observer<OrderInfoDetail> {
            override fun onChanged(t: OrderInfoDetail) {
                //拿到orderid 预支付
                payViewModel.prepay(t.id)
            }
        })

        payViewModel.prePayLiveData.observe(this, object : Observer<Pair<PrePayBean, Int>> {
            override fun onChanged(t: Pair<PrePayBean, Int>) {
                // Dispatches on payType: 1 uses WXPay with Constants.wxId, and 2 uses Alipay. Any
                // other value starts no payment.
                when (t.first.payType) {
                    1 -> {
                        val wxPay = WXPay.getInstance(this@MyWholeSaleDetailActivity, Constants.wxId)
                        wxPay.doPay(t.first, object : WXPay.WXPayResultCallBack {
                            override fun onSuccess() {
                                // isRefresh must be set before the reload so that the resulting
                                // emission shows the invite dialog or toast.
                                isRefresh = true
                                vm.getMyWholeDetail(id)
                            }

                            // Errors and cancellations leave the screen and isRefresh unchanged.
                            override fun onError(error_code: Int) {

                            }

                            override fun onCancel() {

                            }
                        })
                    }
                    2 -> {
                        Alipay(
                            this@MyWholeSaleDetailActivity, String(Base64.decode(t.first.body, Base64.DEFAULT)), object : Alipay.AliPayResultCallBack {
                                override fun onSuccess() {
                                    isRefresh = true
                                    vm.getMyWholeDetail(id)
                                }

                                override fun onDealing() {

                                }

                                override fun onError(error_code: Int) {

                                }

                                override fun onCancel() {

                                }

                            }).doPay()
                    }
                }
            }
        })

    }

    /**
     * Assigned in initData and used by the join observer and the prepay observer.
     */
    private lateinit var payViewModel: PayViewModel

    /**
     * Opens a small invite dialog first, and its onInvite callback opens the bottom share sheet.
     * item is read with !! because the only caller is the detail observer, which sets item first.
     */
    fun showInviteDialog(id: Int) {
        DialogHelper(this@MyWholeSaleDetailActivity).width(300).height(160).build(InviteHolder(this@MyWholeSaleDetailActivity, object : IOnInviteListener {
            override fun onInvite() {
                DialogHelper(this@MyWholeSaleDetailActivity).gravity(Gravity.BOTTOM).height(200).build(
                    MyWholeSaleShareHolder(
                        item!!.goodsName,
                        "",
                        item!!.picture,
                        this@MyWholeSaleDetailActivity,
                        id,
                        wholeSaleShareModel
                    )
                ).show()
            }
        })).show()
    }

}

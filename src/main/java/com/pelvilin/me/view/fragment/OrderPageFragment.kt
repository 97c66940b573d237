/*
 * Shows one tab of the order list, filtered by an order state, and handles cancel, pay, buy-again,
 * comment and open-detail actions on its rows. Loading goes through getList: onResume and
 * pull-to-refresh ask for page 1, load-more asks for the controller's page, and the results return
 * through vm.orderLiveData into the list controller. Cancel and pay requests carry the row
 * position, and their LiveData replies bring it back so only that row is updated. initEvent uses
 * the adapter and controller built in initView, so initView has to run first.
 */
package com.pelvilin.me.view.fragment

import android.os.Bundle
import android.util.Base64
import android.util.Pair
import androidx.lifecycle.Observer
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.net.model.PayViewModel
import com.pelvilin.me.R
import com.pelvilin.me.adapter.OrderAdapter
import com.pelvilin.me.bean.OrderInfoDetail
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMFragment
import com.pelvilin.payandshare.pay.Alipay
import com.pelvilin.payandshare.pay.WXPay

/**
 * 订单的每一页的页面
 */
class OrderPageFragment() : BaseMVVMFragment<MeViewModel>(), OnRefreshAndLoadMoreListener {
    // Kept in the arguments, so a fragment the system recreates (no-argument constructor) keeps its tab.
    constructor(state: Int) : this() {
        arguments = Bundle().apply { putInt("state", state) }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a fragment with arguments but no state also
     * lands on ORDER_ALL.
     */
    private val state: Int get() = arguments?.getInt("state") ?: ORDER_ALL
    private lateinit var orderAdapter: OrderAdapter
    private lateinit var pullList: PullRecyclerView
    private lateinit var listController: ListController<OrderInfoDetail, OrderAdapter>
    private lateinit var payViewModel: PayViewModel

    override fun getReplaceViewId() = -1

    override fun getViewModel() = obtainViewModel(MeViewModel::class.java)

    override fun initView() {
        orderAdapter = OrderAdapter()
        pullList = rootView.findViewById(R.id.pull_list)
        // Passing this as the listener sends the list's refresh and load-more gestures to
        // onRefresh and onLoadMore.
        listController = ListController(pullList, orderAdapter, this)
    }

    override fun initData() {
        payViewModel = obtainViewModel(PayViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the first page on every resume, so changes made on detail, comment or payment
        // screens show up on return.
        onRefresh()
    }

    override fun getLayoutId() = R.layout.base_layout_list

    override fun initEvent() {
        vm.orderLiveData.observe(this, Observer {
            // The records, the current page and the page count go to the controller together.
            listController.loadComplete(it.records, it.current, it.pages)
        })
        // The row position is sent with cancelOrder and prepay so their replies can update that
        // row.
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as OrderInfoDetail
            val id = view.id
            if (id == R.id.tv_cancel) {
                //取消
                vm.cancelOrder(bean.id, position)
            } else if (id == R.id.tv_pay) {
                //支付
                payViewModel.prepay(bean.id, position)
            } else if (id == R.id.tv_buy_again) {
                //再次购买
                if (bean.orderType != 3)
                    ARouterUtils.start(
                        context, "/merchant/service_detail",
                        "id", bean.goods[0].goodsId
                    )
                else
                    ARouterUtils.start(
                        context, "/wholesale/detail",
                        Pair("id", bean.goods[0].goodsId), Pair("isFromDynamic", false)
                    )
            } else if (id == R.id.tv_comment) {
                //评论
                ARouterUtils.start(
                    context, "/me/order_comment",
                    Pair("item", bean.goods[0]), Pair("id", bean.id)
                )
            }
        }
        orderAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as OrderInfoDetail
            ARouterUtils.start(context, "/me/order_detail", "id", item.id)
        }
        vm.cancelOrderLiveData.observe(this, Observer {
            // it is the position sent with cancelOrder; the row is marked cancelled and redrawn
            // without a reload.
            orderAdapter.data[it].state = ORDER_HAVE_CANCEL
            orderAdapter.notifyItemChanged(it)
        })
        payViewModel.prePayLiveData.observe(this, Observer {
            // it pairs the payment data with the row position; payType 1 pays through WeChat, 2
            // through Alipay, and any other value does nothing.
            when (it.first.payType) {
                1 -> {
                    WXPay.getInstance(context, Constants.wxId)
                        .doPay(it.first, object : WXPay.WXPayResultCallBack {
                            // Unlike the Alipay branch, success leaves the row unchanged here.
                            override fun onSuccess() {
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
                    // The body arrives Base64-encoded and is decoded into a string with the
                    // platform default charset.
                    Alipay(
                        context, String(
                            Base64.decode(
                                it.first.body, Base64.DEFAULT
                            )
                        ), object :
                            Alipay.AliPayResultCallBack {
                            override fun onSuccess() {
                                ToastUtils.show("支付成功")
                                // it.second is the position passed to prepay, so only the paid row
                                // moves to ORDER_WAIT_TO_USE.
                                orderAdapter.data[it.second].state = ORDER_WAIT_TO_USE
                                orderAdapter.notifyItemChanged(it.second)
                            }

                            override fun onError(error_code: Int) {
                                ToastUtils.show("支付错误")
                            }

                            override fun onDealing() {

                            }

                            override fun onCancel() {
                                ToastUtils.show("支付取消")
                            }
                        }
                    ).doPay()
                }
                else -> {
                }
            }
        })
    }

    override fun onRefresh() {
        getList(1)
    }

    private fun getList(pageNum: Int) {
        // state is the tab's filter and pageNum counts from 1.
        vm.getOrderList(state, pageNum)
    }

    override fun onLoadMore(curPage: Int) {
        // curPage comes from the list controller and is passed on unchanged.
        getList(curPage)
    }


}

/**
 * 0 is the all-orders tab and the default when no state argument is set; 10 to 15 are order
 * states, two of which are written into rows above.
 */
const val ORDER_ALL = 0
const val ORDER_WAIT_TO_PAY = 10
const val ORDER_WAIT_TO_USE = 11
const val ORDER_WAIT_TO_COMMENT = 12
const val ORDER_HAVE_COMPLETE = 13
const val ORDER_HAVE_CANCEL = 14
const val ORDER_REFUND = 15

/*
 * Shows a paged wholesale product list and runs a group-buy purchase from it. The list loads
 * through ListController, and the view model's list LiveData feeds it. Tapping a product's
 * start-group button opens a bottom plan-picker dialog. An order emitted by the view model is
 * stored and sent to prepay, and the prepay result is paid through WXPay or Alipay according to
 * its payType. A successful payment for a multi-person plan fetches the order detail, whose group
 * id opens an invite dialog that leads to a share sheet. The clicked product is kept in bean so
 * that share sheet can use its name and picture.
 */
package com.pelvilin.wholesale.view.fragment

import android.util.Base64
import android.util.Pair
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.statusBar.StatusBarCompat
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.CommonDialog
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.bean.ProductDetailBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.common.checkBindPhone
import com.pelvilin.lib.common.business.holder.IOnInviteListener
import com.pelvilin.lib.common.business.holder.InviteHolder
import com.pelvilin.lib.common.business.holder.MyWholeSaleShareHolder
import com.pelvilin.lib.common.business.net.model.PayViewModel
import com.pelvilin.lib.common.business.net.model.WyWholeSaleShareModel
import com.pelvilin.network.base.BaseMVVMFragment
import com.pelvilin.payandshare.pay.Alipay
import com.pelvilin.payandshare.pay.WXPay
import com.pelvilin.wholesale.R
import com.pelvilin.wholesale.adapter.WholesSaleAdapter
import com.pelvilin.wholesale.view.holder.WholeSaleHolder
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel

@Route(path = "/wholesale/main")
class WholesaleFragment : BaseMVVMFragment<WholeSaleViewModel>(), OnRefreshAndLoadMoreListener {

    override fun getViewModel(): WholeSaleViewModel = obtainViewModel(WholeSaleViewModel::class.java)

    /**
     * Binds pullList and wholeSaleAdapter to this fragment's refresh and load-more callbacks. It
     * is created in initView, so it must exist before any list LiveData arrives.
     */
    private lateinit var listController: ListController<ProductDetailBean, WholesSaleAdapter>

    /**
     * Product whose child view was clicked last. Every child click overwrites it, and the share
     * sheet reads it later, so sharing always uses the most recent product.
     */
    private var bean: ProductDetailBean? = null

    lateinit var wholeSaleViewModel: WholeSaleViewModel

    private lateinit var payViewModel: PayViewModel

    private lateinit var wholeSaleShareModel: WyWholeSaleShareModel

    private lateinit var wholeSaleAdapter: WholesSaleAdapter

    private lateinit var pullList: PullRecyclerView

    var wholeSaleHolder: WholeSaleHolder? = null

    private lateinit var commonDialog: CommonDialog

    /**
     * Id of the last order emitted by orderLiveData, kept so a payment callback can fetch that
     * order's detail. It stays 0 until an order arrives.
     */
    var orderId: Int = 0

    override fun initView() {
        StatusBarCompat.fitsSystemWindows(view!!.findViewById<FrameLayout>(R.id.fl_title))
        pullList = getRootView().findViewById(R.id.pull_list)

        wholeSaleAdapter = WholesSaleAdapter()

        listController =
            ListController(pullList, wholeSaleAdapter, this)
    }

    override fun initData() {
        super.initData()
        // initEvent observes wholeSaleViewModel and payViewModel, so these assignments must run
        // before it. onRefresh then requests page 1.
        wholeSaleViewModel = obtainViewModel(WholeSaleViewModel::class.java)

        payViewModel = obtainViewModel(PayViewModel::class.java)

        wholeSaleShareModel = obtainViewModel(WyWholeSaleShareModel::class.java)

        onRefresh()
    }

    override fun initEvent() {
        vm.wholeSaleLiveData.observe(this, Observer {
            // Passes the page's records, together with the current page and total page count, to
            // the controller.
            listController.loadComplete(it.records, it.current, it.pages)
        })

        view!!.findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            ARouterUtils.start(context, "/wholesale/search")
        }

        wholeSaleAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as ProductDetailBean
            ARouterUtils.start(
                context, "/wholesale/detail",
                Pair("id", bean.id),
                Pair("isFromDynamic", false)
            )
        }

        wholeSaleAdapter.setOnItemChildClickListener { adapter, view, i ->
            this.bean = adapter.data[i] as ProductDetailBean
            when (view.id) {
                R.id.tv_start_group -> {
                    // Starting a group requires a bound phone. Without one, the user is sent to
                    // the bind screen and no dialog opens.
                    if (!checkBindPhone()) {
                        ToastUtils.show("请先绑定手机")
                        ARouterUtils.start(context, "/me/bind_phone")
                        return@setOnItemChildClickListener
                    }
                    // Preselect the plan matching the product's optimal purchase plan
                    var purchasePlanIndex = 0
                    // With plan ids 5, 8 and 9 and an optimal id of 8, the index becomes 1. A null
                    // optimal plan or no match leaves it at 0, and duplicate ids keep the last
                    // match.
                    bean!!.goodsPruchasePlans.forEachIndexed { index, goodsPruchasePlanInfo ->
                        if (goodsPruchasePlanInfo.id == bean!!.optimalPruchasePlan?.id)
                            purchasePlanIndex = index
                    }

                    // The holder receives wholeSaleViewModel, the same instance whose
                    // orderLiveData is observed below.
                    wholeSaleHolder =
                        WholeSaleHolder(
                            context!!,
                            bean!!.goodsPruchasePlans.toMutableList(),
                            wholeSaleViewModel,
                            purchasePlanIndex
                        )
                    commonDialog = DialogHelper(context).gravity(Gravity.BOTTOM).build(wholeSaleHolder)

                    commonDialog.show()
                }
            }
        }

        wholeSaleViewModel.orderLiveData.observe(this, Observer {
            orderId = it.id
            // orderId must be stored before payment finishes, because the success callbacks read
            // it to fetch this order's detail.
            payViewModel.prepay(it.id)
        })

        payViewModel.prePayLiveData.observe(this, Observer {
            // payType 1 is paid through WXPay and 2 through Alipay, whose body is first
            // Base64-decoded into a string. Any other type does nothing.
            when (it.first.payType) {
                1 -> {
                    WXPay.getInstance(context, Constants.wxId).doPay(
                        it.first,
                        object : WXPay.WXPayResultCallBack {
                            override fun onSuccess() {
                                ToastUtils.show("支付成功")
                                // A single-person plan needs no group invite
                                wholeSaleHolder?.getPurchasePlan()?.let {
                                    // let is inline, so this return leaves onSuccess itself and
                                    // skips the detail fetch. A null holder or plan falls through
                                    // to the fetch.
                                    if (it.groupNum == 1) return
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
                    Alipay(
                        context,
                        String(Base64.decode(it.first.body, Base64.DEFAULT)),
                        object : Alipay.AliPayResultCallBack {
                            override fun onDealing() {}

                            override fun onError(error_code: Int) {
                                ToastUtils.show("支付错误")
                            }

                            override fun onCancel() {
                                ToastUtils.show("支付取消")
                            }

                            override fun onSuccess() {
                                ToastUtils.show("支付成功")
                                // A single-person plan needs no group invite
                                wholeSaleHolder?.getPurchasePlan()?.let {
                                    // Same non-local return as the WXPay branch: a plan with
                                    // groupNum 1 ends onSuccess here.
                                    if (it.groupNum == 1) return
                                }
                               wholeSaleViewModel.getOrderInfoDetail(orderId)
                            }
                        }
                    ).doPay()
                }
                else -> {
                }
            }
        })

        // In this fragment the detail is requested only after a payment succeeds, so the invite
        // dialog follows a paid multi-person order or one whose plan is unknown.
        wholeSaleViewModel.orderInfoDetailLiveData.observe(this, Observer {
            showInviteDialog(it.groupActiveId)
        })

    }

    /**
     * Opens a 300 by 160 invite dialog. Choosing invite opens a bottom share sheet for the given
     * group id, built from bean's name and picture, so bean must already be set by a child click.
     */
    private fun showInviteDialog(id: Int) {

        DialogHelper(context)
            .width(300).height(160)
            .build(InviteHolder(context!!, object : IOnInviteListener {
                override fun onInvite() {
                    DialogHelper(context)
                        .gravity(Gravity.BOTTOM).height(200)
                        .build(
                            MyWholeSaleShareHolder(
                                bean!!.goodsName, "",
                                bean!!.picture, context!!, id, wholeSaleShareModel
                            )
                        )
                        .show()

                }

            })).show()
    }


    override fun getLayoutId(): Int = R.layout.fragment_whole_sale

    /**
     * Refresh and load-more both request the list with an empty first argument. Refresh always
     * restarts at page 1, while load-more passes the page the controller asks for.
     */
    override fun onRefresh() = vm.getGoodsList("", 1)

    override fun onLoadMore(curPage: Int) = vm.getGoodsList("", curPage)


    /**
     * Id of the container view the base fragment uses for its replaceable content area.
     */
    override fun getReplaceViewId(): Int = R.id.fl_content
}

/*
 * Merchant home screen at route /merchant/main, showing a pull-to-refresh list of recommended
 * merchants. The list has a banner header and a footer link to all shops. ListController drives
 * paging and calls back into onRefresh and onLoadMore. onRefresh reloads the banners and page 1,
 * while onLoadMore asks for the page the controller passes. The recommend observer hands each
 * page's records, current page and page count back to the controller.
 */
package com.pelvilin.lib.merchant.view.fragment

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.android.UIUtils
import com.common.utils.statusBar.StatusBarCompat
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.adapter.MerchantAdapter
import com.pelvilin.lib.common.business.bean.MerchantBean
import com.pelvilin.lib.common.business.bean.MerchantInfoDetail
import com.pelvilin.lib.merchant.R
import com.pelvilin.lib.merchant.net.model.MerchantViewModel
import com.pelvilin.lib.merchant.view.widget.BannerView
import com.pelvilin.network.base.BaseMVVMFragment
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel
import kotlinx.android.synthetic.main.fragment_merchant.*

@Route(path = "/merchant/main")
class MerchantFragment : BaseMVVMFragment<MerchantViewModel>(), OnRefreshAndLoadMoreListener {

    private lateinit var listController: ListController<MerchantInfoDetail, MerchantAdapter>
    private lateinit var merchantAdapter: MerchantAdapter

    override fun initView() {
        StatusBarCompat.fitsSystemWindows(tv_title)
        merchantAdapter = MerchantAdapter(true)
        // This fragment is passed as the refresh and load-more listener, so the controller's
        // gestures land in onRefresh and onLoadMore.
        listController = ListController(pull_list, merchantAdapter, this)
        // The banner gets this screen's view model plus a wholesale view model; context!! throws
        // if the fragment is not attached.
        val headerView = BannerView(
            context!!,
            vm,
            obtainViewModel(WholeSaleViewModel::class.java)
        )
        merchantAdapter.addHeaderView(headerView)

        // The footer is built in code: a centered, tappable text wrapped in a FrameLayout so it
        // can take a top margin.
        val footerView = FrameLayout(context)
        val textView = TextView(context).apply {
            text = "查看所有店铺"
            setTextColor(Color.parseColor("#00AEEF"))
            gravity = Gravity.CENTER_HORIZONTAL
        }
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Converts 16dp to pixels, truncated to an Int.
            topMargin = UIUtils.dp2px(16f).toInt()
            gravity = Gravity.CENTER_HORIZONTAL
        }
        footerView.addView(textView, lp)

        merchantAdapter.addFooterView(footerView)

        textView.setOnClickListener {
            ARouterUtils.start(context, "/merchant/merchant_list")
        }
    }

    override fun initData() {
        // The first load goes through the same path as a pull-to-refresh.
        onRefresh()
    }

    override fun initEvent() {
        vm.recommendLiveData.observe(this, Observer<MerchantBean> {
            // Each emission passes the page's records together with its current page and the total
            // page count.
            listController.loadComplete(it.records, it.current, it.pages)
        })

    }

    override fun getViewModel(): MerchantViewModel {
        return obtainViewModel(MerchantViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_merchant
    }

    override fun getReplaceViewId(): Int {
        return R.id.pull_list
    }

    override fun onRefresh() {
        vm.getBannerList()
        // A refresh always restarts from page 1.
        vm.getRecommendMerchantList(1)
    }

    override fun onLoadMore(curPage: Int) {
        vm.getRecommendMerchantList(curPage)
    }


    override fun handleErrorState() {
        super.handleErrorState()
        // Stops the refresh indicator after the base error handling, so a failed load does not
        // leave it spinning.
        pull_list.setRefreshing(false)
    }
}

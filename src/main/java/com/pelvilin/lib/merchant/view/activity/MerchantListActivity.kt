/*
 * Shows a paged list of merchants, with each page requested by number from MerchantViewModel.
 * initView builds a ListController over the pull_list view, and the controller reports refresh and
 * load-more back to this activity. initEvent observes merchantLiveData and passes each page's
 * records, current page and page count to the controller. listController is lateinit, so initView
 * must run before the observer delivers a page.
 */
package com.pelvilin.lib.merchant.view.activity

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.pelvilin.lib.common.business.adapter.MerchantAdapter
import com.pelvilin.lib.common.business.bean.MerchantInfoDetail
import com.pelvilin.lib.merchant.R
import com.pelvilin.lib.merchant.net.model.MerchantViewModel
import com.pelvilin.network.base.BaseMVVMActivity

@Route(path = "/merchant/merchant_list")
class MerchantListActivity : BaseMVVMActivity<MerchantViewModel>(),
    OnRefreshAndLoadMoreListener {
    private lateinit var merchantAdapter: MerchantAdapter
    private lateinit var listController: ListController<MerchantInfoDetail, MerchantAdapter>
    override fun initView() {
        merchantAdapter = MerchantAdapter(true)
        // Passing this as the listener routes the controller's pull-to-refresh and load-more
        // events to onRefresh and onLoadMore.
        listController = ListController(findViewById(R.id.pull_list), merchantAdapter, this)

    }

    override fun getLayoutId(): Int {
        return R.layout.base_layout_list
    }

    override fun initData() {
        super.initData()
        // The first load reuses the refresh path, so it always asks for page 1.
        onRefresh()
    }

    override fun getViewModel(): MerchantViewModel {
        return obtainViewModel(MerchantViewModel::class.java)
    }

    override fun initEvent() {
        super.initEvent()
        vm.merchantLiveData.observe(this, Observer {bean->
            listController.loadComplete(bean.records,bean.current,bean.pages)
        })
    }

    override fun onRefresh() {
        vm.getMerchantList(1)
    }

    override fun onLoadMore(curPage: Int) {
        // The controller supplies curPage, and it is passed on unchanged.
        vm.getMerchantList(curPage)
    }

    override fun getToolbarTitle(): String = "店铺列表"
}

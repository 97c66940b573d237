/*
 * Lists the merchants the user has collected, using the same paging flow as the message list.
 * onRefresh requests page 1, and onLoadMore requests the page the listener supplies, both through
 * MeViewModel.getMyCollectMerchant. Every page emitted on myCollectMerchantLiveData is passed to
 * the ListController with its current page and total pages. No item click handling is set up here.
 */
package com.pelvilin.me.view.activity

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.pelvilin.lib.common.business.adapter.MerchantAdapter
import com.pelvilin.lib.common.business.bean.MerchantInfoDetail
import com.pelvilin.me.R
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity

@Route(path = "/me/my_collect_merchant")
class MyCollectMerchantActivity : BaseMVVMActivity<MeViewModel>(), OnRefreshAndLoadMoreListener {

    /**
     * This field and listController are lateinit, so the observer in initEvent would throw if it
     * fired before initView had assigned them.
     */
    private lateinit var pullList: PullRecyclerView

    private lateinit var merchantAdapter: MerchantAdapter
    private lateinit var listController: ListController<MerchantInfoDetail, MerchantAdapter>

    override fun initView() {
        pullList = findViewById(R.id.pull_list)
        merchantAdapter = MerchantAdapter(false)
        listController = ListController(pullList, merchantAdapter, this)
    }

    override fun initData() {
        super.initData()
        onRefresh()
    }

    override fun initEvent() {
        super.initEvent()
        vm.myCollectMerchantLiveData.observe(this, Observer {
            listController.loadComplete(it.records, it.current, it.pages)
        })
    }

    override fun getViewModel(): MeViewModel = obtainViewModel(MeViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.base_layout_list

    override fun onRefresh() {
        vm.getMyCollectMerchant(1)
    }

    override fun onLoadMore(curPage: Int) {
        vm.getMyCollectMerchant(curPage)
    }

    override fun getToolbarTitle(): String? = "我收藏的商户"
}

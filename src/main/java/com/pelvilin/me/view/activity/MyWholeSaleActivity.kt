/*
 * Shows the user's group-buy orders in a pull-to-refresh list paged through
 * MeViewModel.getMyWholeSale. Each page from myWholeSaleLiveData is fed to the ListController with
 * its current page and page count. Tapping a row opens its detail screen by id, while a click on a
 * row's child view opens a bottom dialog built from MyWholeSaleShareHolder. That holder gets a
 * second view model, WyWholeSaleShareModel, which is created in initData just before the first
 * refresh.
 */
package com.pelvilin.me.view.activity

import android.view.Gravity
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.holder.MyWholeSaleShareHolder
import com.pelvilin.lib.common.business.net.model.WyWholeSaleShareModel
import com.pelvilin.me.R
import com.pelvilin.me.adapter.MyWholeSaleAdapter
import com.pelvilin.me.bean.MyWholeSaleInfoDetail
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity

/**
 *  描述 : 我的拼团
 */
@Route(path = "/me/my_whole_sale")
class MyWholeSaleActivity : BaseMVVMActivity<MeViewModel>(), OnRefreshAndLoadMoreListener {
    private lateinit var myWholeSaleAdapter: MyWholeSaleAdapter
    private lateinit var pullList: PullRecyclerView
    private lateinit var listController: ListController<MyWholeSaleInfoDetail, MyWholeSaleAdapter>
    /**
     * This field is lateinit and assigned only in initData. A child click that reached the dialog
     * code before initData ran would throw on it.
     */
    private lateinit var wholeSaleShareModel: WyWholeSaleShareModel

    override fun initView() {
        myWholeSaleAdapter = MyWholeSaleAdapter()
        pullList = findViewById(R.id.pull_list)
        listController = ListController(pullList, myWholeSaleAdapter, this)
    }

    override fun getLayoutId(): Int = R.layout.base_layout_list

    override fun initData() {
        super.initData()
        wholeSaleShareModel = obtainViewModel(WyWholeSaleShareModel::class.java)
        onRefresh()
    }

    override fun getViewModel(): MeViewModel = obtainViewModel(MeViewModel::class.java)

    override fun initEvent() {
        super.initEvent()
        vm.myWholeSaleLiveData.observe(this, Observer {
            listController.loadComplete(it.records, it.current, it.pages)
        })

        myWholeSaleAdapter.setOnItemClickListener { adapter, view, position ->
            val id = (adapter.data[position] as MyWholeSaleInfoDetail).id
            ARouterUtils.start(this, "/me/my_whole_sale_detail", "id", id)
        }

        // Each child click builds a new dialog anchored to the bottom with a height of 200. The
        // row's goods name, picture and id are passed to the holder, along with the shared
        // WyWholeSaleShareModel.
        myWholeSaleAdapter.setOnItemChildClickListener { adapter, view, position ->
            val myWholeSaleInfoDetail = adapter.data[position] as MyWholeSaleInfoDetail
            DialogHelper(this).gravity(Gravity.BOTTOM)
                .height(200)
                .build(
                    MyWholeSaleShareHolder(
                        myWholeSaleInfoDetail.goodsName,
                        "",
                        myWholeSaleInfoDetail.picture,
                        this,
                        myWholeSaleInfoDetail.id,
                        wholeSaleShareModel
                    )
                )
                .show()
        }
    }

    /**
     * A refresh always restarts at page 1. Load-more passes through the page number the listener
     * supplies.
     */
    override fun onRefresh() {
        vm.getMyWholeSale(1)
    }

    override fun onLoadMore(curPage: Int) {
        vm.getMyWholeSale(curPage)
    }

    override fun getToolbarTitle(): String? = "我的拼团"
}

/*
 * Shows a shop's sale goods and service goods in one sectioned list. initData requests both lists
 * from the view model. Each LiveData observer copies its own list and bumps a shared counter, and
 * generateList runs only when the count reaches 2. generateList rebuilds totalList, putting a
 * header before each non-empty group with sale first, then notifies the adapter. Item taps open a
 * detail route, and buy taps open order confirmation with the tapped goods bean.
 */
package com.pelvilin.lib.merchant.view.fragment

import android.os.Bundle
import android.util.Pair
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.bean.ProductDetailBean
import com.pelvilin.lib.merchant.R
import com.pelvilin.lib.merchant.adapter.DiscountAdapter
import com.pelvilin.lib.merchant.bean.SectionDiscountAndGroupBean
import com.pelvilin.lib.merchant.net.model.MerchantViewModel
import com.pelvilin.lib.merchant.view.activity.TYPE_SALE
import com.pelvilin.lib.merchant.view.activity.TYPE_SERVICE
import com.pelvilin.network.base.BaseMVVMFragment
import kotlinx.android.synthetic.main.base_recyclerview_list.*

class DiscountsFragment() : BaseMVVMFragment<MerchantViewModel>() {

    // The system recreates fragments through the no-argument primary constructor, so this one only
    // fills the arguments Bundle that shopId reads back.
    constructor(shopId: Int) : this() {
        arguments = Bundle().apply { putInt("shopId", shopId) }
    }

    // Kept in the arguments, so a fragment the system recreates keeps its shop.
    val shopId: Int
        get() = requireArguments().getInt("shopId")


    // Filled by the service observer, the one fed by getGoodsList(shopId, TYPE_SERVICE), which is
    // requested second in initData.
    private val serviceList = arrayListOf<ProductDetailBean>()
    // Filled by the sale observer. It is cleared first, so a repeated emission replaces its
    // contents rather than appending to them.
    private val saleList = arrayListOf<ProductDetailBean>()
    // Flattened rows for the adapter: header rows built as (true, title), then item rows built
    // with the bean and its type.
    private val totalList = arrayListOf<SectionDiscountAndGroupBean>()
    // Counts callbacks from both observers together, so the list is built once both have answered,
    // whichever order they arrive in.
    private var totalRequest = 0
    private lateinit var discountsAdapter: DiscountAdapter

    // The adapter is lateinit, so the listeners set in initEvent need this to have run first.
    override fun initView() {
        discountsAdapter = DiscountAdapter(totalList)
        rcv_list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        discountsAdapter.bindToRecyclerView(rcv_list)
    }

    override fun initData() {
        // Both requests start back to back and may complete in either order, which is why a
        // counter gates the merge instead of call order.
        vm.getGoodsList(shopId, TYPE_SALE)
        vm.getGoodsList(shopId, TYPE_SERVICE)
    }

    override fun initEvent() {
        vm.serviceLiveData.observe(this, Observer<List<ProductDetailBean>> {
            serviceList.clear()
            serviceList.addAll(it)
            // For example, sale arrives first and the count goes 0 to 1, nothing happens; service
            // arrives and the count goes to 2, so the list is built.
            totalRequest++
            if (totalRequest == 2) {
                generateList()
            }
        })

        vm.saleLiveData.observe(this, Observer<List<ProductDetailBean>> {
            saleList.clear()
            saleList.addAll(it)
            totalRequest++
            if (totalRequest == 2) {
                generateList()
            }
        })

        // Sale and service rows open the same detail route with the bean's id; any other itemType
        // falls through the when and does nothing.
        discountsAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as SectionDiscountAndGroupBean
            when (data.itemType) {
                TYPE_SERVICE, TYPE_SALE -> {
                    ARouterUtils.start(context, "/merchant/service_detail", "id", data.t.id)
                }
            }
        }

        // Only taps on the buy text or buy icon react, and they pass the whole bean under the
        // "data" key.
        discountsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = (adapter.data[position] as SectionDiscountAndGroupBean).t
            when (view.id) {
                R.id.tv_buy, R.id.iv_buy -> {
                    ARouterUtils.start(context, "/merchant/order_confirm", Pair<String, Any>("data", data))
                }
            }
        }

    }

    // For example, with 2 sale items and 0 service items this yields 3 rows: the sale header and
    // the two items, with no service header. With both lists empty, the list is left empty.
    private fun generateList() {
        totalList.clear()
        if (saleList.isNotEmpty()) {
            totalList.add(SectionDiscountAndGroupBean(true, "优惠套餐"))
            saleList.forEach {
                totalList.add(
                    SectionDiscountAndGroupBean(
                        it,
                        TYPE_SALE
                    )
                )
            }
        }
        if (serviceList.isNotEmpty()) {
            totalList.add(SectionDiscountAndGroupBean(true, "服务"))
            serviceList.forEach {
                totalList.add(
                    SectionDiscountAndGroupBean(
                        it,
                        TYPE_SERVICE
                    )
                )
            }
        }
        // A single full refresh follows the rebuild, since rows are cleared and re-added rather
        // than changed one by one.
        discountsAdapter.notifyDataSetChanged()
    }

    override fun getViewModel(): MerchantViewModel {
        return obtainViewModel(MerchantViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.base_recyclerview_list
    }
}

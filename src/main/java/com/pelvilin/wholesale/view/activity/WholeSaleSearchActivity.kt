/*
 * A search screen for group-buy goods that lists results page by page and opens a product's detail
 * on tap. The search button or the keyboard's search action reads the trimmed keyword, restarts
 * the list's paging and asks the view model for page 1. Each answer on wholeSaleLiveData goes to
 * the list controller with its records, current page and page count. Refresh and load-more both
 * reuse the stored keyword. initEvent relies on initView having set the lateinit adapter and
 * controller.
 */
package com.pelvilin.wholesale.view.activity

import android.util.Pair
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.bean.ProductDetailBean
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.wholesale.R
import com.pelvilin.wholesale.adapter.WholesSaleAdapter
import com.pelvilin.wholesale.view.net.model.WholeSaleViewModel
import kotlinx.android.synthetic.main.activity_whole_sale_search.*

/**
 * 拼团搜索：按关键字分页搜索拼团商品，点击商品（或其“发起拼团”）进入拼团详情。
 */
@Route(path = "/wholesale/search")
class WholeSaleSearchActivity : BaseMVVMActivity<WholeSaleViewModel>(), OnRefreshAndLoadMoreListener {

    private lateinit var wholeSaleAdapter: WholesSaleAdapter
    private lateinit var listController: ListController<ProductDetailBean, WholesSaleAdapter>

    /**
     * The keyword of the last search; refresh and paging keep using it.
     */
    private var keyword = ""

    override fun getViewModel(): WholeSaleViewModel = obtainViewModel(WholeSaleViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_whole_sale_search

    override fun getToolbarTitle(): String = "拼团搜索"

    override fun initView() {
        wholeSaleAdapter = WholesSaleAdapter()
        listController = ListController(pull_list, wholeSaleAdapter, this)
    }

    override fun initEvent() {
        vm.wholeSaleLiveData.observe(this, Observer {
            // Refresh and load-more answers both land here; the controller gets the page number
            // the answer reports, not the one that was asked for.
            listController.loadComplete(it.records, it.current, it.pages)
        })

        tv_search.setOnClickListener { search() }
        // Returning true consumes the search action; any other action returns false and keeps the
        // editor's default handling.
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }

        wholeSaleAdapter.setOnItemClickListener { adapter, _, position ->
            openDetail(adapter.data[position] as ProductDetailBean)
        }
        // A tap on a registered child view opens the same detail as a tap on the row.
        wholeSaleAdapter.setOnItemChildClickListener { adapter, _, position ->
            openDetail(adapter.data[position] as ProductDetailBean)
        }
    }

    private fun search() {
        // Trimming turns "  cat " into "cat"; blank input gives an empty keyword, which is still
        // sent.
        keyword = et_search.text.toString().trim()
        // Paging restarts before page 1 is requested, so later load-more calls count from the new
        // search.
        listController.resetPage()
        onRefresh()
    }

    private fun openDetail(bean: ProductDetailBean) {
        // isFromDynamic is passed as false here, while the detail's injector leaves it at true
        // when the extra is absent.
        ARouterUtils.start(this, "/wholesale/detail", Pair("id", bean.id), Pair("isFromDynamic", false))
    }

    // A refresh always asks for page 1 of the current keyword.
    override fun onRefresh() = vm.getGoodsList(keyword, 1)

    // curPage is supplied by the list controller.
    override fun onLoadMore(curPage: Int) = vm.getGoodsList(keyword, curPage)
}

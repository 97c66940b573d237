/*
 * Shows paged user search results in a pull-to-refresh list and lets the user follow or unfollow
 * people directly from a row. search stores the keyword and requests page 1; ListController then
 * calls back onRefresh and onLoadMore, which reuse that keyword. Results arrive through
 * searchUserLiveData and are handed to ListController with their paging numbers. A follow change
 * reported by SelectFriendViewModel triggers a reload of page 1, so each row's follow state is
 * fetched again.
 */
package com.pelvilin.discover.view.fragment

import androidx.lifecycle.Observer

import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.pelvilin.discover.adapter.SearchUserAdapter
import com.pelvilin.discover.net.model.SearchViewModel
import com.pelvilin.discover.view.activity.DynamicSearchActivity
import com.pelvilin.lib.common.business.bean.SearchUserInfoDetail
import com.pelvilin.lib.common.business.net.model.SelectFriendViewModel
import com.pelvilin.lib_discover.R
import com.pelvilin.network.base.BaseMVVMFragment

class SearchUserFragment : BaseMVVMFragment<SearchViewModel>(),OnRefreshAndLoadMoreListener {

    /**
     * Last keyword passed to search; refresh and load-more requests reuse it.
     */
    private var keyWords: String = ""
    private lateinit var pullList: PullRecyclerView
    private lateinit var searchUserAdapter: SearchUserAdapter
    private lateinit var listController: ListController<SearchUserInfoDetail, SearchUserAdapter>
    private lateinit var selectFriendViewModel: SelectFriendViewModel
    override fun getViewModel(): SearchViewModel {
        return obtainViewModel(SearchViewModel::class.java)
    }

    override fun initView() {
        pullList = rootView.findViewById(R.id.pull_list)
        searchUserAdapter = SearchUserAdapter()
        listController = ListController(pullList, searchUserAdapter, this)
    }

    override fun initData() {
        super.initData()
        selectFriendViewModel = obtainViewModel(SelectFriendViewModel::class.java)
    }

    override fun initEvent() {
        // initEvent reads searchUserAdapter and selectFriendViewModel, so initView and initData
        // must have run before it.
        searchUserAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as SearchUserInfoDetail
            if (view.id == R.id.tv_attention) {
                // When fansFlag is true the row is already followed, so a tap unfollows; otherwise
                // the tap follows.
                if (item.fansFlag) {
                    selectFriendViewModel.cancelFollowUser(item.id)
                } else {
                    selectFriendViewModel.followUser(item.id)
                }
            }
        }

        selectFriendViewModel.followFansLiveData.observe(this, Observer {
            onRefresh()
        })

        // Each result page goes to ListController with its current page and total page count. The
        // host is then told to refresh its search history, and the cast there only succeeds when
        // the host is a DynamicSearchActivity.
        vm.searchUserLiveData.observe(this, Observer {
            listController.loadComplete(it.records, it.current, it.pages)
            (activity as DynamicSearchActivity).refreshSearchHistory()
        })
    }

    override fun onRefresh() {
        vm.getSearchUserList(keyWords, 1)
    }

    override fun onLoadMore(curPage: Int) {
        vm.getSearchUserList(keyWords, curPage)
    }

    override fun getLayoutId(): Int {
        return R.layout.base_layout_list
    }

    fun search(keyWords: String) {
        this.keyWords=keyWords
        vm.getSearchUserList(keyWords, 1)
    }
}

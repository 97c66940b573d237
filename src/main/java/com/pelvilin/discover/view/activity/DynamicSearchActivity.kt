/*
 * Runs the search screen. The view model loads hot keywords and history into two grids, and a
 * search sends the trimmed keyword to all three result fragments at once, then swaps the keyword
 * panel for the tab pager. The filter drop-down on the posts tab calls the posts fragment again
 * with a type number. View-model LiveData feeds both adapters. Clearing history empties the grid
 * only when clearHistoryLiveData emits true.
 */
package com.pelvilin.discover.view.activity

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.viewpager.BaseFragmentPageAdapter
import com.pelvilin.discover.adapter.SearchKeywordAdapter
import com.pelvilin.discover.view.fragment.SearchDynamicFragment
import com.pelvilin.discover.view.fragment.SearchTopicFragment
import com.pelvilin.discover.view.fragment.SearchUserFragment
import com.pelvilin.discover.view.widget.SearchFilterDropdownView
import com.pelvilin.lib.common.business.common.DropDownMenuHelper
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel
import com.pelvilin.lib_discover.R
import com.pelvilin.network.base.BaseMVVMActivity
import kotlinx.android.synthetic.main.activity_dynamic_search.*

/**
 * 搜索: hot keywords and the user's history until a search runs, then the results in three
 * tabs (users, topics, posts). Tapping the posts tab again opens the filter all / pictures /
 * videos. Each tab's results refresh the history, since the server records every search.
 */
@Route(path = "/discover/dynamic_search")
class DynamicSearchActivity : BaseMVVMActivity<DiscoverViewModel>() {

    // The fragments are created together with the activity and given to the pager, so the activity
    // can call search on them directly.
    private val searchUserFragment = SearchUserFragment()
    private val searchTopicFragment = SearchTopicFragment()
    private val searchDynamicFragment = SearchDynamicFragment()
    private val hotAdapter = SearchKeywordAdapter()
    private val historyAdapter = SearchKeywordAdapter()
    private lateinit var dropDownMenuHelper: DropDownMenuHelper

    override fun getViewModel(): DiscoverViewModel = obtainViewModel(DiscoverViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_dynamic_search

    override fun initView() {
        // Both keyword grids show three words per row.
        rcv_hot.layoutManager = GridLayoutManager(this, 3)
        hotAdapter.bindToRecyclerView(rcv_hot)
        rcv_history.layoutManager = GridLayoutManager(this, 3)
        historyAdapter.bindToRecyclerView(rcv_history)

        // All three pages stay alive, so every fragment can take the keyword at once.
        vp_search.offscreenPageLimit = 2
        // Titles and fragments are paired by index. The order 0 users, 1 topics, 2 posts must
        // match the tab list in selectTab and the tab click handlers.
        vp_search.adapter = BaseFragmentPageAdapter(
            supportFragmentManager,
            listOf("用户", "话题", "动态"),
            listOf<Fragment>(searchUserFragment, searchTopicFragment, searchDynamicFragment)
        )
        vp_search.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        // This colours the first tab at start, because the page listener does not fire for the
        // page shown initially.
        selectTab(0)

        dropDownMenuHelper = DropDownMenuHelper(this)
        val filterView = SearchFilterDropdownView(this)
        filterView.setOnSearchItemClickListener { position ->
            // 0 all, 1 pictures, 2 videos: the dynamicType the server filters on (0 = any).
            searchDynamicFragment.search(position)
            dropDownMenuHelper.dismiss(tv_dynamic)
        }
        dropDownMenuHelper.bindDropView(vp_search, tv_dynamic, filterView, 2)
    }

    override fun initData() {
        super.initData()
        // Both lists load once here. After that, history reloads through refreshSearchHistory.
        vm.getHotSearch()
        vm.getHistorySearch()
    }

    override fun initEvent() {
        iv_back.setOnClickListener { finish() }
        tv_user.setOnClickListener { vp_search.currentItem = 0 }
        tv_topic.setOnClickListener { vp_search.currentItem = 1 }
        tv_search.setOnClickListener { search(et_search.text.toString()) }
        // Only the keyboard's search action is consumed. Returning false leaves every other action
        // to the default handling.
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(et_search.text.toString())
                true
            } else false
        }
        // Emptying the box brings back the hot keywords and history.
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Only an empty box switches back. Editing to other non-empty text keeps the old
                // results until a new search runs.
                if (s.isNullOrEmpty()) {
                    sv_record.visibility = View.VISIBLE
                    ll_result.visibility = View.INVISIBLE
                }
            }
        })
        // Tapping a keyword puts it in the box and searches it, the same as typing it.
        hotAdapter.setOnItemClickListener { adapter, _, position ->
            searchKeyword(adapter.data[position] as String)
        }
        historyAdapter.setOnItemClickListener { adapter, _, position ->
            searchKeyword(adapter.data[position] as String)
        }
        tv_clear.setOnClickListener { vm.clearHistory() }

        // A null list shows an empty grid instead of failing.
        vm.hotSearchLiveData.observe(this) { list ->
            hotAdapter.setNewData(list.orEmpty().map { it.keyWord }.toMutableList())
        }
        vm.historySearchLiveData.observe(this) { list ->
            // The server keeps one record per tab searched, so a keyword shows once.
            historyAdapter.setNewData(list.orEmpty().map { it.searchKey }.distinct().toMutableList())
        }
        // On true the history grid is emptied locally, and history is not fetched again here.
        vm.clearHistoryLiveData.observe(this) { cleared ->
            if (cleared) historyAdapter.setNewData(null)
        }
    }

    /**
     * Called by each result tab once its results arrive.
     */
    fun refreshSearchHistory() {
        // Each of the three tabs calls this, so one search can lead to up to three history
        // requests.
        vm.getHistorySearch()
    }

    private fun searchKeyword(keyword: String) {
        // setText triggers the TextWatcher, but non-empty text leaves the panels as they are.
        // Moving the cursor to the end makes further typing append.
        et_search.setText(keyword)
        et_search.setSelection(et_search.length())
        search(keyword)
    }

    private fun search(input: String) {
        // Trimming makes input such as "  " count as empty, which shows the prompt. The untrimmed
        // text stays in the box.
        val keyword = input.trim()
        if (keyword.isEmpty()) {
            ToastUtils.show("请输入搜索内容")
            return
        }
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(et_search.windowToken, 0)
        // The keyboard is hidden first so it does not cover the results. The keyword panel becomes
        // GONE so the results take its place.
        sv_record.visibility = View.GONE
        ll_result.visibility = View.VISIBLE
        // All three tabs search whatever tab is current. Switching tabs afterwards only recolours
        // the tabs and does not search again.
        searchUserFragment.search(keyword)
        searchTopicFragment.search(keyword)
        searchDynamicFragment.search(keyword)
    }

    private fun selectTab(position: Int) {
        // Tabs are in pager order, so tab i turns red (#FC4F4B) when page i is shown and the
        // others stay dark. For example, position 2 colours only tv_dynamic.
        listOf<TextView>(tv_user, tv_topic, tv_dynamic).forEachIndexed { index, tab ->
            tab.setTextColor(Color.parseColor(if (index == position) "#FC4F4B" else "#323038"))
        }
    }
}

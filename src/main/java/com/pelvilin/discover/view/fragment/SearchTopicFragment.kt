/*
 * Shows topic search results as a pull-to-refresh list of posts, and turns taps on each post into
 * follow, like, collect and navigation actions. search stores the keyword and refreshes; the list
 * controller then calls onRefresh or onLoadMore, which ask SearchViewModel for a page, and the
 * searchTopicLiveData observer hands that page back to the controller. Follow and collect results
 * arrive through DiscoverViewModel live data keyed by adapter position and are applied to the
 * adapter's items in place. Edits made on the detail screen come back through onActivityResult and
 * are merged by post id and user id. initEvent uses the adapter, controller and view models that
 * initView creates, so initView has to run first.
 */
package com.pelvilin.discover.view.fragment

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.recycleview.CustomListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.common.utils.utils.ARouterUtils
import com.pelvilin.discover.net.model.SearchViewModel
import com.pelvilin.discover.view.activity.DynamicSearchActivity
import com.pelvilin.lib.common.business.adapter.DynamicAdapter
import com.pelvilin.lib.common.business.bean.DynamicBean
import com.pelvilin.lib.common.business.bean.DynamicDetailBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.holder.MyVideoViewHolder
import com.pelvilin.lib.common.business.holder.REPORT_TYPE_DYNAMIC
import com.pelvilin.lib.common.business.holder.REPORT_TYPE_USER
import com.pelvilin.lib.common.business.holder.ReportHolder
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel
import com.pelvilin.lib.common.business.net.model.ReportViewModel
import com.pelvilin.lib.common.business.net.model.SelectFriendViewModel
import com.pelvilin.lib_discover.R
import com.pelvilin.network.base.BaseMVVMFragment

class SearchTopicFragment :
    BaseMVVMFragment<SearchViewModel>(),
    OnRefreshAndLoadMoreListener {

    private lateinit var selectFriendViewModel: SelectFriendViewModel
    private lateinit var discoverViewModel: DiscoverViewModel
    private lateinit var reportViewModel: ReportViewModel

    private lateinit var pullList: PullRecyclerView

    private lateinit var dynamicAdapter: DynamicAdapter

    /**
     * Owns paging for pullList: it calls back into onRefresh and onLoadMore on this fragment and
     * receives each page through loadComplete.
     */
    private lateinit var listController: CustomListController<DynamicDetailBean, MyVideoViewHolder, DynamicAdapter>

    /**
     * The last keyword passed to search; an empty keyword is still sent on refresh.
     */
    private var keyWords = ""

    override fun getViewModel(): SearchViewModel {
        return obtainViewModel(SearchViewModel::class.java)
    }

    override fun initView() {
        selectFriendViewModel = obtainViewModel(SelectFriendViewModel::class.java)
        discoverViewModel = obtainViewModel(DiscoverViewModel::class.java)
        reportViewModel = obtainViewModel(ReportViewModel::class.java)
        dynamicAdapter = DynamicAdapter()

        pullList = rootView.findViewById(R.id.pull_list)

        // Passing this registers the fragment as the refresh and load-more listener.
        listController = CustomListController(pullList, dynamicAdapter, this)
    }

    override fun initEvent() {
        vm.searchTopicLiveData.observe(this, Observer<DynamicBean> {
            // The records plus the current and total page numbers let the controller decide
            // whether to replace or append rows and when to stop loading more.
            listController.loadComplete(it.records, it.current, it.pages)

            (activity as DynamicSearchActivity).refreshSearchHistory()
        })

        dynamicAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as DynamicDetailBean
            when (view.id) {
                R.id.iv_more -> {
                    showMoreDialog(bean, position)
                }
                R.id.cb_attention -> {
                    // fansFlag shows whether the user is already followed, so the same checkbox
                    // toggles between following and unfollowing.
                    if (bean.fansFlag) {
                        discoverViewModel.cancelFollowUser(position, bean.userId)
                    } else {
                        discoverViewModel.followUser(position, bean.userId)
                    }
                }
                R.id.cb_like -> {
                    // The request is sent without waiting for its result, and the count below is
                    // updated at once.
                    discoverViewModel.dynamicLike(bean.id)
                    // The like count is shown in the view right after the checkbox
                    val parent = view.parent as ViewGroup
                    val nextTV = parent.getChildAt(parent.indexOfChild(view) + 1) as TextView
                    val checkBox = view as CheckBox
                    if (checkBox.isChecked) {
                        // Worked case: if the label reads 12 and the box is now checked, it
                        // becomes 13; unchecking turns it back to 12. A label that is not a plain
                        // integer makes parseInt throw.
                        nextTV.text = (Integer.parseInt(nextTV.text.toString()) + 1).toString()
                    } else {
                        nextTV.text = (Integer.parseInt(nextTV.text.toString()) - 1).toString()
                    }
                }
                R.id.ll_whole_sale -> {
                    // A groupActiveId of 0 means there is no group activity, so the goods detail
                    // page opens by goodsId instead.
                    if (bean.groupActiveId == 0) {
                        ARouterUtils.start(context, "/wholesale/detail", "id", bean.goodsId)
                    } else {
                        ARouterUtils.start(context, "/me/my_whole_sale_detail", "id", bean.groupActiveId)
                    }
                }
                R.id.fl_title, R.id.iv_share, R.id.iv_commit, R.id.tv_content, R.id.fl_wrapper -> {
                    // Ignore repeated taps within one second
                    if (System.currentTimeMillis() - currentTime < 1000) {
                        return@setOnItemChildClickListener
                    }
                    currentTime = System.currentTimeMillis()
                    val postcard = ARouter.getInstance()
                        .build("/discover/dynamic_detail")
                        .withInt("item_position", position)
                        .withInt("id", bean.id)
                    // Resolving the postcard fills in the destination class, so that a plain
                    // Intent can be started for a result instead of navigating through ARouter.
                    LogisticsCenter.completion(postcard)
                    startActivityForResult(
                        Intent(context, postcard.destination).apply {
                            putExtras(postcard.extras)
                        },
                        1000
                    )
                }
            }
        }

        discoverViewModel.followFansWithPositionLiveData.observe(this, Observer<Pair<Boolean, Int>> {
            // The pair holds a success flag and the adapter position that followUser or
            // cancelFollowUser was called with.
            val bean = dynamicAdapter.data[it.second]
            if (it.first) {
                bean.fansFlag = !bean.fansFlag
                // Every post by the same author gets the new follow state, so all of that author's
                // checkboxes stay in agreement.
                for (current in dynamicAdapter.data) {
                    if (bean.userId == current.userId) {
                        current.fansFlag = bean.fansFlag
                        current.isShowAttention = true
                    }
                }
            }
            // This runs even on failure, which redraws the rows from unchanged data.
            dynamicAdapter.notifyDataSetChanged()
        })

        discoverViewModel.collectLiveData.observe(this, Observer<Pair<Boolean, Int>> {
            val bean = dynamicAdapter.data[it.second]
            if (it.first) {
                // The flag is flipped only when the request succeeds.
                bean.collectionFlag = !bean.collectionFlag
            }
        })
    }

    private fun showMoreDialog(bean: DynamicDetailBean, pos: Int) {
        // Posts by the signed-in user (Constants.id) open no menu.
        if (bean.userId == Constants.id) {
            return
        }
        // Item 0 is follow or unfollow and item 1 is collect or uncollect, each labelled from the
        // post's current flags.
        val list = listOf(
            if (bean.fansFlag) "取消关注" else "关注",
            if (bean.collectionFlag) "取消收藏" else "收藏"
        )

        DialogHelper(context)
            .build(
                DialogHelper.BottomDialogOptions()
                    .list(list)
                    .onItemClickListener { adapter, view, position ->
                        when (position) {
                            0 -> {
                                if (bean.fansFlag) {
                                    discoverViewModel.cancelFollowUser(pos, bean.userId)
                                } else {
                                    discoverViewModel.followUser(pos, bean.userId)
                                }
                            }
                            1 -> {
                                // The current collectionFlag tells the view model whether to
                                // collect or to cancel.
                                discoverViewModel.collectOrCancel(pos, bean.id, bean.collectionFlag)
                            }
                            2 -> {
                                DialogHelper(context)
                                    .height(134)
                                    .gravity(Gravity.BOTTOM)
                                    .build(
                                        ReportHolder(REPORT_TYPE_DYNAMIC, context!!, bean.id, reportViewModel, bean)
                                    )
                                    .show()
                            }
                            3 -> {
                                DialogHelper(context)
                                    .height(134)
                                    .gravity(Gravity.BOTTOM)
                                    .build(ReportHolder(REPORT_TYPE_USER, context!!, bean.userId, reportViewModel))
                                    .show()
                            }
                        }
                    }
            )
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results from the detail screen started with request code 1000 that ended in
        // RESULT_OK are merged.
        if (resultCode != Activity.RESULT_OK || requestCode != 1000) {
            return
        }
        // Returns quietly when there is no result intent or no "data" extra.
        val bean = (data?.getSerializableExtra("data") ?: return) as DynamicDetailBean

        dynamicAdapter.data.forEach {
            // The post whose id matches takes all of its counts and flags from the detail screen.
            if (it.id == bean.id) {
                it.likeCount = bean.likeCount
                it.likeFlag = bean.likeFlag
                it.fansFlag = bean.fansFlag
                it.commentCount = bean.commentCount
                it.collectionFlag = bean.collectionFlag
            }
            // Every post by the same author also takes the follow state, which matches what the
            // follow observer does.
            if (it.userId == bean.userId) {
                it.fansFlag = bean.fansFlag
            }
        }
        dynamicAdapter.notifyDataSetChanged()
    }

    /**
     * Time in milliseconds of the last accepted tap that opened the detail screen; 0 lets the
     * first tap through.
     */
    private var currentTime: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.base_layout_list
    }

    override fun getReplaceViewId(): Int {
        return -1
    }

    override fun onRefresh() {
        // A refresh always asks for page 1 with the stored keyword.
        vm.getSearchTopicList(keyWords, 1)
    }

    override fun onLoadMore(curPage: Int) {
        // curPage comes from the list controller.
        vm.getSearchTopicList(keyWords, curPage)
    }

    fun search(keywords: String) {
        // The keyword is stored before refreshing, so later load-more calls use the same keyword.
        this.keyWords = keywords
        onRefresh()
    }
}

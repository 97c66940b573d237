/*
 * Shows dynamic posts matching a search in a pull-to-refresh list. Each new keyword or type
 * reloads page 1, and load-more fetches further pages. Results arrive through the search view
 * model's live data and go to the list controller, after which the hosting activity refreshes its
 * search history. Item clicks can open a bottom dialog, toggle follow or like, open a wholesale
 * page, or launch the detail screen. Follow and collect results come back through the discover
 * view model and are written into the adapter's beans, and a bean returned from the detail screen
 * is merged back on request code 1000.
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

/**
 * 类描述: 搜索动态
 */
class SearchDynamicFragment :
    BaseMVVMFragment<SearchViewModel>(), OnRefreshAndLoadMoreListener {
    override fun getViewModel(): SearchViewModel {
        return obtainViewModel(SearchViewModel::class.java)
    }

    /**
     * Current keyword, kept so that refresh and load-more repeat the same query together with
     * type.
     */
    private var keyWords = ""

    private lateinit var discoverViewModel: DiscoverViewModel
    private lateinit var selectFriendViewModel: SelectFriendViewModel
    private lateinit var reportViewModel: ReportViewModel

    private lateinit var listController: CustomListController<DynamicDetailBean, MyVideoViewHolder, DynamicAdapter>
    private lateinit var dynamicAdapter: DynamicAdapter
    private lateinit var pullList: PullRecyclerView

    /**
     * Time of the last detail launch, used to drop repeated taps within one second.
     */
    private var currentTime = 0L

    /**
     * Type filter sent with every request; changed only by search(Int).
     */
    private var type = 0

    override fun getLayoutId(): Int {
        return R.layout.base_layout_list
    }

    override fun getReplaceViewId(): Int {
        return -1
    }

    /**
     * Every lateinit field is assigned here, so this must run before initEvent, which uses them.
     */
    override fun initView() {
        selectFriendViewModel = obtainViewModel(SelectFriendViewModel::class.java)
        discoverViewModel = obtainViewModel(DiscoverViewModel::class.java)
        reportViewModel = obtainViewModel(ReportViewModel::class.java)
        dynamicAdapter = DynamicAdapter()
        pullList = rootView.findViewById(R.id.pull_list)
        // Passing this as the listener makes the controller's pull-to-refresh and load-more call
        // onRefresh and onLoadMore.
        listController = CustomListController(pullList, dynamicAdapter, this)
    }

    override fun initEvent() {
        // The cast of activity below requires this fragment to be hosted by DynamicSearchActivity,
        // otherwise it throws ClassCastException.
        vm.searchDynamicLiveData.observe(this, Observer {
            // Hands over the page records together with the current page number and the page
            // count.
            listController.loadComplete(it.records, it.current, it.pages)
            (activity as DynamicSearchActivity).refreshSearchHistory()
        })
        dynamicAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as DynamicDetailBean
            when (view.id) {
                R.id.iv_more -> {
                    showMoreDialog(item, position)
                }
                R.id.cb_attention -> {
                    // The stored follow state picks which request to send. The position is passed
                    // so the result observer can find the bean again.
                    if (item.fansFlag)
                        discoverViewModel.cancelFollowUser(position, item.userId)
                    else
                        discoverViewModel.followUser(position, item.userId)
                }
                R.id.cb_like -> {
                    discoverViewModel.dynamicLike(item.id)
                    // the like counter is the view right after the checkbox
                    val textView = (view.parent as ViewGroup).getChildAt((view.parent as ViewGroup).indexOfChild(view) + 1) as TextView
                    // The counter is changed locally from the checkbox state without waiting for
                    // the server, so a checked box turns "12" into "13". The text must parse as an
                    // integer, or toInt throws.
                    if ((view as CheckBox).isChecked) {
                        textView.text = (textView.text.toString().toInt() + 1).toString()
                    } else {
                        textView.text = (textView.text.toString().toInt() - 1).toString()
                    }
                }
                R.id.ll_whole_sale -> {
                    // A groupActiveId of 0 opens the goods detail route with goodsId. Any other
                    // value opens the group-activity route with groupActiveId.
                    if (item.groupActiveId == 0) {
                        ARouterUtils.start(context, "/wholesale/detail", "id", item.goodsId)
                    } else {
                        ARouterUtils.start(context, "/me/my_whole_sale_detail", "id", item.groupActiveId)
                    }
                }
                R.id.fl_title,
                R.id.iv_share,
                R.id.iv_commit,
                R.id.tv_content,
                R.id.fl_wrapper -> {
                    // Debounce: with a launch at 5000 ms, a tap at 5600 ms is ignored and one at
                    // 6100 ms goes through.
                    if (System.currentTimeMillis() - currentTime < 1000) {
                        return@setOnItemChildClickListener
                    }
                    currentTime = System.currentTimeMillis()
                    val postcard =
                        ARouter.getInstance().build("/discover/dynamic_detail")
                            .withInt("item_position", position)
                            .withInt("id", item.id)
                    // The route is resolved to its destination class by hand, so the fragment can
                    // start it with startActivityForResult and get the updated bean back in
                    // onActivityResult.
                    LogisticsCenter.completion(postcard)
                    val intent = Intent(context, postcard.destination)
                    intent.putExtras(postcard.extras)
                    startActivityForResult(intent, 1000)
                }
            }
        }
        // The pair is a success flag and the item position. On success, the clicked bean's follow
        // flag flips and is copied to every other post by the same user, which also gets
        // isShowAttention set. The list is redrawn even on failure, so checkboxes show the stored
        // flags.
        discoverViewModel.followFansWithPositionLiveData.observe(this, Observer {
            val bean = dynamicAdapter.data[it.second]
            if (it.first) {
                bean.fansFlag = !bean.fansFlag
                dynamicAdapter.data.forEach { other ->
                    if (bean.userId == other.userId) {
                        other.fansFlag = bean.fansFlag
                        other.isShowAttention = true
                    }
                }
            }
            dynamicAdapter.notifyDataSetChanged()
        })
        // Only the flag flips and no redraw is requested. The more dialog reads collectionFlag
        // each time it opens to label its second entry.
        discoverViewModel.collectLiveData.observe(this, Observer {
            val bean = dynamicAdapter.data[it.second]
            if (it.first) {
                bean.collectionFlag = !bean.collectionFlag
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1000 -> {
                    // If the result has no bean, or the screen was cancelled, the list stays
                    // unchanged.
                    val newBean = data?.getSerializableExtra("data") as DynamicDetailBean? ?: return
                    val dataList = dynamicAdapter.data
                    // The post with the same id takes the returned counts and flags. Every post by
                    // the same user takes the returned follow flag, so all of that user's posts
                    // agree.
                    dataList.forEach {
                        if (it.id == newBean.id) {
                            it.likeCount = newBean.likeCount
                            it.likeFlag = newBean.likeFlag
                            it.fansFlag = newBean.fansFlag
                            it.commentCount = newBean.commentCount
                            it.collectionFlag = newBean.collectionFlag
                        }
                        if (it.userId == newBean.userId) {
                            it.fansFlag = newBean.fansFlag
                        }
                    }
                    dynamicAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Nothing happens for the user's own posts, where userId equals Constants.id.
     */
    private fun showMoreDialog(bean: DynamicDetailBean, pos: Int) {
        if (bean.userId == Constants.id) {
            return
        }
        DialogHelper(context).build(
            DialogHelper.BottomDialogOptions().list(
                listOf(
                    if (bean.fansFlag) "取消关注" else "关注",
                    if (bean.collectionFlag) "取消收藏" else "收藏"
                )
            ).onItemClickListener { adapter, view, position ->
                when (position) {
                    // The first entry follows or unfollows according to the flag the label was
                    // built from.
                    0 -> {
                        if (bean.fansFlag) {
                            discoverViewModel.cancelFollowUser(pos, bean.userId)
                        } else {
                            discoverViewModel.followUser(pos, bean.userId)
                        }
                    }
                    // The current collectionFlag is sent so the view model can choose between
                    // collecting and cancelling. Its outcome arrives on collectLiveData.
                    1 -> {
                        discoverViewModel.collectOrCancel(pos, bean.id, bean.collectionFlag)
                    }
                    2 -> DialogHelper(context)
                        .height(134)
                        .gravity(Gravity.BOTTOM)
                        .build(
                            ReportHolder(REPORT_TYPE_DYNAMIC, context!!, bean.id, reportViewModel, bean)
                        ).show()
                    3 -> DialogHelper(context)
                        .height(134)
                        .gravity(Gravity.BOTTOM)
                        .build(
                            ReportHolder(REPORT_TYPE_USER, context!!, bean.userId, reportViewModel)
                        ).show()
                }
            }
        ).show()

    }


    /**
     * A refresh always restarts from page 1 with the current keyword and type.
     */
    override fun onRefresh() {
        vm.getSearchDynamicList(keyWords, type, 1)
    }

    /**
     * The page number comes from the list controller.
     */
    override fun onLoadMore(curPage: Int) {
        vm.getSearchDynamicList(keyWords, type, curPage)
    }

    /**
     * A new keyword keeps the current type and restarts at page 1.
     */
    fun search(keywords: String) {
        keyWords = keywords
        vm.getSearchDynamicList(keyWords, type, 1)
    }

    /**
     * A new type keeps the current keyword and restarts at page 1.
     */
    fun search(type: Int) {
        this.type = type
        vm.getSearchDynamicList(keyWords, type, 1)
    }

    /**
     * Stops any playing video in the list when the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        dynamicAdapter.stopVideoPlay()
    }

    /**
     * Hiding the fragment, for example when another tab is shown, also stops playback. Showing it
     * again does not restart anything.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            dynamicAdapter.stopVideoPlay()
        }
    }
}

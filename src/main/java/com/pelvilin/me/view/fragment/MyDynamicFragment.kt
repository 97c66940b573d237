/*
 * Shows a paged, pull-to-refresh list of either the user's published posts or collected posts,
 * chosen by an int argument. initView reads that type and wires the adapter into a list
 * controller. initData gets the extra view models and loads the first page. initEvent observes
 * page results and the follow, collect and delete results, each of which pairs a success flag with
 * a row position. Row clicks either call the view models or open the detail screen for a result,
 * and onActivityResult copies the returned flags and counts back onto matching rows.
 */
package com.pelvilin.me.view.fragment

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
import com.pelvilin.lib.common.business.adapter.DynamicAdapter
import com.pelvilin.lib.common.business.bean.DynamicDetailBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.holder.MyVideoViewHolder
import com.pelvilin.lib.common.business.holder.REPORT_TYPE_DYNAMIC
import com.pelvilin.lib.common.business.holder.REPORT_TYPE_USER
import com.pelvilin.lib.common.business.holder.ReportHolder
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel
import com.pelvilin.lib.common.business.net.model.ReportViewModel
import com.pelvilin.me.R
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMFragment

class MyDynamicFragment : BaseMVVMFragment<MeViewModel>(), OnRefreshAndLoadMoreListener {

    /**
     * Decides which list is requested on refresh and load more; it is set in initView.
     */
    private var typeDynamic: Int = 0
    private lateinit var pullList: PullRecyclerView

    private var lastClickTime = 0L //用于更多的时候判断是否时间内连续点击造成重复跳转

    private lateinit var dynamicAdapter: DynamicAdapter
    private lateinit var listController: CustomListController<DynamicDetailBean, MyVideoViewHolder, DynamicAdapter>

    private lateinit var discoverViewModel: DiscoverViewModel
    private lateinit var reportViewModel: ReportViewModel

    override fun getViewModel() = obtainViewModel(MeViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.base_layout_list

    override fun getReplaceViewId() = -1

    override fun initView() {
        // Without an arguments bundle this falls back to the published list.
        typeDynamic = arguments?.getInt(TYPE_DYNAMIC) ?: TYPE_DYNAMIC_PUBLISH
        dynamicAdapter = DynamicAdapter()
        pullList = rootView.findViewById(R.id.pull_list)
        listController = CustomListController(pullList, dynamicAdapter, this)
    }

    override fun initEvent() {
        // Each emitted page hands its records, current page and total pages to the controller.
        vm.myDynamicLiveData.observe(this, Observer {
            listController.loadComplete(it.records, it.current, it.pages)
        })
        dynamicAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as DynamicDetailBean
            when (view.id) {
                R.id.iv_more -> showMoreDialog(bean, position)
                R.id.cb_attention -> {
                    // The current follow flag picks unfollow or follow, and the position lets the
                    // result observer find the row again.
                    if (bean.fansFlag) {
                        discoverViewModel.cancelFollowUser(position, bean.userId)
                    } else {
                        discoverViewModel.followUser(position, bean.userId)
                    }
                }
                R.id.cb_like -> {
                    discoverViewModel.dynamicLike(bean.id)
                    // The like count TextView is taken as the view right after the checkbox in the
                    // same parent, so the layout must keep that order or this cast fails.
                    val nextView = (view.parent as ViewGroup).getChildAt((view.parent as ViewGroup).indexOfChild(view) + 1) as TextView
                    if ((view as CheckBox).isChecked) {
                        // A checked box adds one and an unchecked one subtracts one, e.g. "12"
                        // becomes "13"; the text must parse as an int.
                        nextView.text = (nextView.text.toString().toInt() + 1).toString()
                    } else {
                        nextView.text = (nextView.text.toString().toInt() - 1).toString()
                    }
                    // kept on the bean too, which a redraw of the row shows
                    bean.likeFlag = view.isChecked
                    bean.likeCount = nextView.text.toString().toInt()
                }
                R.id.ll_whole_sale -> {
                    // A zero groupActiveId opens the goods detail by goodsId; any other value
                    // opens the group detail by that id.
                    if (bean.groupActiveId == 0) {
                        ARouterUtils.start(context, "/wholesale/detail", "id", bean.goodsId)
                    } else {
                        ARouterUtils.start(context, "/me/my_whole_sale_detail", "id", bean.groupActiveId)
                    }
                }
                R.id.fl_title, R.id.iv_share, R.id.iv_commit, R.id.tv_content, R.id.fl_wrapper -> {
                    // Only taps that get through reset the timer, so a second tap 600 ms after an
                    // accepted one is dropped.
                    if (System.currentTimeMillis() - lastClickTime < 1000) { // 如果时间间隔小于1s则不跳转详情
                        return@setOnItemChildClickListener
                    }
                    lastClickTime = System.currentTimeMillis()
                    val postcard = ARouter.getInstance().build("/discover/dynamic_detail")
                            .withInt("item_position", position)
                            .withInt("id", bean.id)
                    // Completion resolves the route's destination class and extras, so a plain
                    // Intent can be started for result; request code 1000 is matched in
                    // onActivityResult.
                    LogisticsCenter.completion(postcard)
                    val intent = Intent(context, postcard.destination)
                    intent.putExtras(postcard.extras)
                    startActivityForResult(intent, 1000)
                }
            }
        }
        discoverViewModel.followFansWithPositionLiveData.observe(this, Observer {
            // first is the success flag, second is the row position sent with the request.
            val bean = dynamicAdapter.data[it.second] as DynamicDetailBean
            if (it.first) {
                bean.fansFlag = !bean.fansFlag
                // Every row by the same author takes the new follow state and shows its attention
                // control.
                dynamicAdapter.data.forEach { data ->
                    data as DynamicDetailBean
                    if (bean.userId == data.userId) {
                        data.fansFlag = bean.fansFlag
                        data.isShowAttention = true
                    }
                }
            }
            // Runs even on failure, so the rows redraw from the bean's unchanged flag.
            dynamicAdapter.notifyDataSetChanged()
        })
        discoverViewModel.collectLiveData.observe(this, Observer {
            val bean = dynamicAdapter.data[it.second] as DynamicDetailBean
            if (it.first) {
                // Only the bean changes; the more menu reads this flag the next time it opens.
                bean.collectionFlag = !bean.collectionFlag
            }
        })
        discoverViewModel.deleteDynamicLiveData.observe(this, Observer {
            if (it.first) {
                // Removes the row at the position given with the delete request.
                dynamicAdapter.data.removeAt(it.second)
                dynamicAdapter.notifyItemRemoved(it.second)
            }
        })
    }

    override fun initData() {
        super.initData()
        // Obtained here, before onRefresh, because the click handlers and observers use these
        // models.
        discoverViewModel = obtainViewModel(DiscoverViewModel::class.java)
        reportViewModel = obtainViewModel(ReportViewModel::class.java)
        onRefresh()
    }

    override fun onRefresh() {
        when (typeDynamic) {
            // Refresh always asks for page 1. Any type other than the two constants loads nothing.
            TYPE_DYNAMIC_PUBLISH -> vm.getMyDynamicList("myPub", 1)
            TYPE_DYNAMIC_COLLECT -> vm.getMyDynamicList("myCollection", 1)
        }
    }

    /**
     * curPage comes from the list controller.
     */
    override fun onLoadMore(curPage: Int) {
        when (typeDynamic) {
            TYPE_DYNAMIC_PUBLISH -> vm.getMyDynamicList("myPub", curPage)
            TYPE_DYNAMIC_COLLECT -> vm.getMyDynamicList("myCollection", curPage)
        }
    }

    private fun showMoreDialog(bean: DynamicDetailBean, pos: Int) {
        // The user's own posts get a delete option only.
        if (bean.userId == Constants.id) {
            val list = listOf("删除")
            DialogHelper(context).build(DialogHelper.BottomDialogOptions().list(list).onItemClickListener { adapter, view, i ->
                discoverViewModel.deleteDynamic(bean.id, pos)
            }).show()
        } else {
            // The labels follow the current flags; index 0 toggles follow and index 1 toggles
            // collect.
            val list = listOf(if (bean.fansFlag) "取消关注" else "关注", if (bean.collectionFlag) "取消收藏" else "收藏")
            DialogHelper(context).build(DialogHelper.BottomDialogOptions().list(list).onItemClickListener { _, _, i ->
                when (i) {
                    0 -> {//关注
                        if (bean.fansFlag) {
                            discoverViewModel.cancelFollowUser(pos, bean.userId)
                        } else {
                            discoverViewModel.followUser(pos, bean.userId)
                        }
                    }
                    1 -> discoverViewModel.collectOrCancel(pos, bean.id, bean.collectionFlag)
                    2 -> DialogHelper(context).height(134).gravity(Gravity.BOTTOM).build(ReportHolder(REPORT_TYPE_DYNAMIC, context!!, bean.id, reportViewModel, bean)).show()
                    3 -> DialogHelper(context).height(134).gravity(Gravity.BOTTOM).build(ReportHolder(REPORT_TYPE_USER, context!!, bean.userId, reportViewModel)).show()
                }
            }).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful returns from the detail screen opened with request code 1000 are
        // handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            // Without a "data" extra, nothing is updated.
            val bean = data?.getSerializableExtra("data") ?: return
            bean as DynamicDetailBean
            // The row with the same id takes the returned counts and flags, and every row by the
            // same author also takes its follow flag.
            dynamicAdapter.data.forEach {
                it as DynamicDetailBean
                if (it.id == bean.id) {
                    it.apply {
                        likeCount = bean.likeCount
                        likeFlag = bean.likeFlag
                        fansFlag = bean.fansFlag
                        commentCount = bean.commentCount
                        collectionFlag = bean.collectionFlag
                    }
                }
                if (it.userId == bean.userId) {
                    it.fansFlag = bean.fansFlag
                }
            }
            dynamicAdapter.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        // Video playback stops whenever the fragment pauses.
        dynamicAdapter.stopVideoPlay()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment stops video playback, but showing it again does not restart it.
        if (hidden) {
            dynamicAdapter.stopVideoPlay()
        }
    }

}

/*
 * Shows one paged feed of posts, chosen by the type stored in the arguments: 0 loads the hot list,
 * 1 the follow list, 2 the same-city list. Requests go from onRefresh or onLoadMore through
 * getList to the view model, whose LiveData feeds CustomListController.loadComplete. Row actions
 * (follow, like, collect, delete, open detail) call the view model, and the results come back with
 * a row position that is used to patch the adapter's items. The city tab first asks for fine
 * location, loads its first page only from the location callback, and stores the city for later
 * pages. Edits made on the detail screen return through onActivityResult. A RefreshDynamicEvent
 * reloads the list; the EventBus registration runs from onCreate to onDestroy.
 */
package com.pelvilin.discover.view.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.utils.permission.PermissionRequestUtils
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.recycleview.CustomListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.common.utils.utils.ARouterUtils
import com.pelvilin.discover.event.RefreshDynamicEvent
import com.pelvilin.lib.common.business.adapter.DynamicAdapter
import com.pelvilin.lib.common.business.bean.DynamicDetailBean
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.holder.MyVideoViewHolder
import com.pelvilin.lib.common.business.holder.REPORT_TYPE_DYNAMIC
import com.pelvilin.lib.common.business.holder.REPORT_TYPE_USER
import com.pelvilin.lib.common.business.holder.ReportHolder
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel
import com.pelvilin.lib.common.business.net.model.ReportViewModel
import com.pelvilin.lib_discover.R
import com.pelvilin.network.base.BaseMVVMFragment
import com.pelvilin.network.load.LoadSirManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Tab types. The code below compares type against the raw values 0, 1 and 2 rather than these
 * names.
 */
const val DYNAMIC_HOT = 0

const val DYNAMIC_FOLLOW =1

const val DYNAMIC_CITY =2

class DynamicFragment() :
    BaseMVVMFragment<DiscoverViewModel>(), OnRefreshAndLoadMoreListener {

    /**
     * The no-argument primary constructor lets the framework recreate the fragment.
     * DiscoverFragment uses this one.
     */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    // Kept in the arguments, so a tab the system recreates keeps its type.
    private val type: Int
        get() = requireArguments().getInt("type")

    private lateinit var pullList: PullRecyclerView
    private lateinit var listController: CustomListController<DynamicDetailBean, MyVideoViewHolder, DynamicAdapter>
    private var dynamicAdapter: DynamicAdapter? = null
    /**
     * Time of the last detail open, used to drop taps within one second of it.
     */
    private var currentTime = 0L
    private lateinit var reportViewModel: ReportViewModel
    /**
     * Set by the location callback and reused for city-tab pages after the first. Empty until the
     * first successful fix.
     */
    private var city: String = ""
    private var mLocationClient: AMapLocationClient? = null

    override fun getViewModel(): DiscoverViewModel {
        return obtainViewModel(DiscoverViewModel::class.java)
    }

    override fun initView() {
        dynamicAdapter = DynamicAdapter()
        pullList = getRootView().findViewById(R.id.pull_list)!!
        listController = CustomListController(pullList, dynamicAdapter as DynamicAdapter, this)
        // The city tab starts locating at once. Its first page is requested in the location
        // listener, not in initData.
        if (type == 2){
            PermissionRequestUtils.requestPermission(
                activity,
                object : PermissionRequestUtils.PermissionCallback {
                    override fun onSuccessful(permissions: MutableList<String>) {
                        initLocation()
                        mLocationClient?.stopLocation()
                        mLocationClient?.startLocation()
                    }

                    override fun onFailure(permissions: MutableList<String>) {
                        ToastUtils.show("请打开定位权限")
                    }

                },
                *arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            )
        }
    }

    override fun initData() {
        reportViewModel = obtainViewModel(ReportViewModel::class.java)
        // Hot and follow tabs load page one here. The city tab waits for the location callback
        // started in initView.
        if (type != 2) {
            onRefresh()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.base_layout_list
    }

    override fun initEvent() {
        vm.run {
            dynamicListLiveData.observe(this@DynamicFragment, Observer {
                // Passes the page's records together with the current page number and the total
                // page count.
                listController.loadComplete(it.records, it.current, it.pages)
            })
        }

        dynamicAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as DynamicDetailBean
            when (view.id) {
                R.id.iv_more -> {
                    showMoreDialog(bean, position)
                }
                R.id.cb_attention -> {//关注取消关注操作
                    if (bean.fansFlag) {
                        // The row position travels with the request so that
                        // followFansWithPositionLiveData can find the row again.
                        vm.cancelFollowUser(position, bean.userId)
                    } else {
                        vm.followUser(position, bean.userId)
                    }
                }
                R.id.cb_like -> {
                    vm.dynamicLike(bean.id)
                    // The like count TextView must be the next sibling of the checkbox in the row
                    // layout. The box has already toggled when this runs, so isChecked is the new
                    // state. E.g. a count of 5 with the box now checked shows 6.
                    val viewGroup = (view.parent as ViewGroup)
                    val tvLike = viewGroup.getChildAt(viewGroup.indexOfChild(view) + 1) as TextView
                    val likeBox = view as CheckBox
                    if (likeBox.isChecked) {
                        tvLike.text = "${tvLike.text.toString().toInt() + 1}"
                    } else {
                        tvLike.text = "${tvLike.text.toString().toInt() - 1}"
                    }
                    // kept on the bean too, which a redraw of the row shows
                    bean.likeFlag = likeBox.isChecked
                    bean.likeCount = tvLike.text.toString().toInt()
                }
                R.id.ll_whole_sale -> {
                    // A groupActiveId of 0 opens the goods detail by goodsId. Any other value
                    // opens the group detail by that id.
                    if (bean.groupActiveId == 0)
                        ARouterUtils.start(context, "/wholesale/detail", "id", bean.goodsId)
                    else
                        ARouterUtils.start(context, "/me/my_whole_sale_detail","id",bean.groupActiveId)
                }
                R.id.fl_title, R.id.iv_share, R.id.iv_commit,
                R.id.tv_content, R.id.fl_wrapper -> {
                    // Taps within 1000 ms of the last open are dropped, so a double tap opens the
                    // detail only once.
                    if (System.currentTimeMillis() - currentTime < 1000) return@setOnItemChildClickListener
                    currentTime = System.currentTimeMillis()
                    val postcard = ARouter.getInstance().build("/discover/dynamic_detail")
                        .withInt("item_position", position)
                        .withInt("id", bean.id)
                    // completion resolves the route to its activity class so that it can be
                    // started for a result with code 1000, which onActivityResult handles.
                    LogisticsCenter.completion(postcard)
                    val intent = Intent(context, postcard.destination)
                    intent.putExtras(postcard.extras)
                    startActivityForResult(intent, 1000)
                }
            }
        }

        // it.first is the success flag and it.second the row position. On success the new follow
        // state is copied to every row by the same author, and isShowAttention is set on each of
        // them. The list is redrawn either way.
        vm.followFansWithPositionLiveData.observe(this, Observer {
            val bean = dynamicAdapter!!.data[it.second]
            if (it.first) {
                bean.fansFlag = !bean.fansFlag
                for (item in dynamicAdapter!!.data) {
                    if (bean.userId == item.userId) {
                        item.fansFlag = bean.fansFlag
                        item.isShowAttention = true
                    }
                }
            }
            dynamicAdapter!!.notifyDataSetChanged()
        })

        // Only the flag is flipped, with no redraw. showMoreDialog reads it to label the collect
        // item the next time it opens.
        vm.collectLiveData.observe(this, Observer {
            val bean = dynamicAdapter!!.data[it.second]
            if (it.first) {
                bean.collectionFlag = !bean.collectionFlag
            }
        })

        // Removes the row at the position that was sent with the delete request.
        vm.deleteDynamicLiveData.observe(this, Observer {
            if (it.first) {
                dynamicAdapter!!.data.removeAt(it.second)
                dynamicAdapter!!.notifyItemRemoved(it.second)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code used when opening the detail screen from a row.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            if (data == null) return
            val extra = data.getSerializableExtra("data") ?: return
            val item = extra as DynamicDetailBean
            // The matching post takes every returned count and flag. Each post by the same author
            // also takes the follow state.
            dynamicAdapter!!.data.forEach {
                if (it.id == item.id) {
                    it.likeCount = item.likeCount
                    it.likeFlag = item.likeFlag
                    it.fansFlag = item.fansFlag
                    it.commentCount = item.commentCount
                    it.collectionFlag = item.collectionFlag
                }
                if (it.userId == item.userId) {
                    it.fansFlag = item.fansFlag
                }
            }
            // If the detail screen deleted the post, the row at the position sent to it is
            // removed. The position defaults to 0 when that extra is absent.
            if (data.getBooleanExtra("isStateDelete", false)) {
                dynamicAdapter!!.data.removeAt(data.getIntExtra("item_position", 0))
            }
            dynamicAdapter!!.notifyDataSetChanged()
        }
    }

    private fun showMoreDialog(bean: DynamicDetailBean, pos: Int) {
        DialogHelper(context)
            .build(
                if (bean.userId == Constants.id) {
                    val list = listOf("删除")
                    DialogHelper.BottomDialogOptions()
                        .list(list)
                        .onItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                            vm.deleteDynamic(bean.id, pos)
                        })
                } else {
                    val items = listOf(
                        if (bean.fansFlag) "取消关注" else "关注",
                        if (bean.collectionFlag) "取消收藏" else "收藏"
                    )
                    DialogHelper.BottomDialogOptions()
                        .list(items)
                        .onItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                            when (position) {
                                0 -> {
                                    if (bean.fansFlag) {
                                        vm.cancelFollowUser(pos, bean.userId)
                                    } else {
                                        vm.followUser(pos, bean.userId)
                                    }
                                }
                                1 -> {
                                    vm.collectOrCancel(pos, bean.id, bean.collectionFlag)
                                }
                                // Position 2 reports the post and position 3 reports its author,
                                // each in a bottom dialog of height 134.
                                2 -> {
                                    DialogHelper(context).height(
                                        134
                                    ).gravity(Gravity.BOTTOM)
                                        .build(
                                            ReportHolder(
                                                REPORT_TYPE_DYNAMIC,
                                                context!!,
                                                bean.id,
                                                reportViewModel,
                                                bean
                                            )
                                        ).show()
                                }
                                3 -> {
                                    DialogHelper(context).height(
                                        134
                                    ).gravity(Gravity.BOTTOM)
                                        .build(
                                            ReportHolder(
                                                REPORT_TYPE_USER,
                                                context!!,
                                                bean.userId,
                                                reportViewModel
                                            )
                                        ).show()
                                }
                            }
                        })
                }
            ).show()
    }

    /**
     * Clears the adapter and the page counter before requesting page 1. The EventBus refresh comes
     * through here too.
     */
    override fun onRefresh() {
        dynamicAdapter!!.reset()
        listController.resetPage()
        getList(1)
    }

    private fun getList(pageNum: Int) {
        when (type) {
            0 -> {
                vm.getHotList(pageNum)
            }
            1 -> {
                vm.getFollowList(pageNum)
            }
            2 -> {
                // Page one of the city tab always locates again, so a pull-to-refresh picks up a
                // new city. The list then arrives through the location listener.
                if (pageNum == 1) {
                    PermissionRequestUtils.requestPermission(
                        activity,
                        object : PermissionRequestUtils.PermissionCallback {
                            override fun onSuccessful(permissions: MutableList<String>) {
                                // Reuses the client built in initView if one exists.
                                if (mLocationClient == null) initLocation()
                                mLocationClient?.stopLocation()
                                mLocationClient?.startLocation()
                            }

                            override fun onFailure(permissions: MutableList<String>) {
                                ToastUtils.show("请打开定位权限")
                                // Ends the refresh spinner, since no list request will come back
                                // to end it.
                                pullList.setRefreshing(false)
                            }

                        },
                        *arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                    )
                } else {
                    // Later pages reuse the city from the last successful fix.
                    vm.getSameCityList(pageNum, city)
                }
            }
        }
    }

    override fun onLoadMore(curPage: Int) {
        getList(curPage)
    }

    private fun initLocation(){
        mLocationClient = AMapLocationClient(context)
        //声明定位回调监听器
        val aMapLocationListener = AMapLocationListener { aMapLocation ->
            if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                // A successful fix stores the city and loads page one. A failed fix shows the
                // network error state through netErrorLiveData and stops the spinner.
                city = aMapLocation.city
                vm.getSameCityList(1,city)
            } else {
                Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.errorCode + ", errInfo:" + aMapLocation.errorInfo)
                ToastUtils.show("获取定位失败！")
                vm.netErrorLiveData.value = LoadSirManager.CODE_NET_ERROR
                pullList.setRefreshing(false)
            }
        }
        //设置定位回调监听
        mLocationClient?.setLocationListener(aMapLocationListener)

        val mOption = AMapLocationClientOption()
        //设置定位场景
        mOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        mLocationClient?.setLocationOption(mOption)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDynamicEvent(event: RefreshDynamicEvent) {
        onRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client and ends the EventBus registration made in onCreate.
        mLocationClient?.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getReplaceViewId(): Int {
        // Only the city tab uses the base class's replace view id. The other tabs return -1.
        return if (type == 2) super.getReplaceViewId() else -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        // Video stops whenever the fragment pauses or is hidden. DiscoverFragment calls
        // stopVideoPlay below for the case where the parent screen is hidden.
        dynamicAdapter?.stopVideoPlay()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) dynamicAdapter?.stopVideoPlay()
    }

    /**
     * 停止播放视频
     */
    fun stopVideoPlay(){
        dynamicAdapter?.stopVideoPlay()
    }
}

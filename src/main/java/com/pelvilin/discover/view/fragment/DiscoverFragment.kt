/*
 * Shows the discover screen: three DynamicFragment tabs in a ViewPager linked to a tab strip, plus
 * a search button and an add button that opens a popup for starting a picture or video post.
 * initView must run before the popup code in initEvent and before onHiddenChanged, because both
 * use the views and fragmentList it sets up. The popup is built on the first tap and then reused.
 * Showing it dims the host window to 0.3 alpha, and its dismiss listener restores 1. Picker
 * results with request codes 1 or 2 are sent on to the publish route with the chosen media.
 */
package com.pelvilin.discover.view.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.utils.android.UIUtils
import com.common.utils.statusBar.StatusBarCompat
import com.common.utils.tab.CommonTabView
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.popupwindow.PopupWindowHelper
import com.common.utils.ui.viewpager.BaseFragmentPageAdapter
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.common.checkBindPhone
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel
import com.pelvilin.lib_discover.R
import com.pelvilin.network.base.BaseMVVMFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

/**
 * Desc   : 发现模块
 */
@Route(path = "/discover/main")
class DiscoverFragment : BaseMVVMFragment<DiscoverViewModel>() {


    /**
     * Both stay null until the add button is first tapped. popupView also serves as the flag that
     * the popup has been built.
     */
    private var popupWindowHelper: PopupWindowHelper? = null
    private var popupView: View? = null

    /**
     * Filled in initView. onHiddenChanged reads it, so a hide before initView would throw on the
     * lateinit access.
     */
    private lateinit var fragmentList: ArrayList<Fragment>

    override fun initView() {
        // Pads the title bar so it sits below the status bar.
        StatusBarCompat.fitsSystemWindows(view!!.findViewById<FrameLayout>(R.id.ll_title))

        val pagerList = listOf("热门", "关注", "同城")

        fragmentList = ArrayList()

        // Each tab index becomes the DynamicFragment type: 0 hot, 1 follow, 2 city. The adapter
        // pairs titles and fragments by position, so both lists must keep the same length and
        // order.
        for (i in pagerList.indices) {
            fragmentList.add(DynamicFragment(i))
        }

        // childFragmentManager ties the tab fragments to this fragment's lifecycle, not the
        // activity's.
        val pagerAdapter = BaseFragmentPageAdapter(
            childFragmentManager,
            pagerList,
            fragmentList
        )

        view!!.findViewById<ViewPager>(R.id.vp_pager).adapter = pagerAdapter

        view!!.findViewById<CommonTabView>(R.id.commonTabView)
            .setupWithViewPager(view!!.findViewById<ViewPager>(R.id.vp_pager))
    }

    override fun initEvent() {
        view!!.findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            if (popupView == null) {
                initPopupView()
            }
            // The dim below is applied after show. Only the dismiss listener set in initPopupView
            // undoes it, so the window stays dimmed until the popup is dismissed.
            popupWindowHelper?.show()

            // Dim the window behind the popup
            val lp = activity?.window?.attributes
            lp?.alpha = 0.3f
            activity?.window?.attributes = lp

        }
        view!!.findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            ARouterUtils.start(context, "/discover/dynamic_search")
        }
    }

    private fun initPopupView() {
        popupView = layoutInflater.inflate(R.layout.popwindow_discover_add, null)
        val picView: TextView? = popupView?.findViewById(R.id.tv_pic)
        val videoView: TextView? = popupView?.findViewById(R.id.tv_video)

        // The button's window position gives Y: 10px below its bottom edge. X places the 120dp
        // popup 126dp from the window's right edge, e.g. on a 1080px wide window at density 3 that
        // is 1080 - 378 = 702px.
        val location = IntArray(2)
        view!!.findViewById<ImageView>(R.id.iv_add).getLocationInWindow(location)
        popupView!!.measure(0, 0)

        popupWindowHelper = PopupWindowHelper.Builder()
            .contentView(popupView)
            .width(UIUtils.dp2px(120f).toInt())
            .height(UIUtils.dp2px(106f).toInt())
            .targetView(view!!.findViewById<ImageView>(R.id.iv_add))
            .locationX(UIUtils.getWindowPx()[0] - UIUtils.dp2px(126f))
            .locationY(location[1] + view!!.findViewById<ImageView>(R.id.iv_add).height + 10F)
            .dismissListener {
                val lp = activity?.window?.attributes
                lp?.alpha = 1f
                activity?.window?.attributes = lp
            }
            .orientation(3)
            .build()

        picView?.setOnClickListener {

            // Posting needs a bound phone. Without one the user is sent to the binding screen and
            // the popup stays open.
            if (!checkBindPhone()){
                ToastUtils.show("请先绑定手机")
                ARouterUtils.start(activity, "/me/bind_phone")
                return@setOnClickListener
            }

            // mediaType 0 opens the publish screen for pictures. The video entry below uses 1.
            ARouter.getInstance().build("/discover/publish_dynamic")
                .withInt("mediaType", 0)
                .navigation(context)

            popupWindowHelper?.dismiss()
        }

        videoView?.setOnClickListener {
            if (!checkBindPhone()){
                ToastUtils.show("请先绑定手机")
                ARouterUtils.start(activity, "/me/bind_phone")
                return@setOnClickListener
            }
            ARouter.getInstance().build("/discover/publish_dynamic")
                .withInt("mediaType", 1)
                .navigation(context)
            popupWindowHelper?.dismiss()
        }
    }


    override fun getLayoutId(): Int = R.layout.fragemt_discover

    override fun getViewModel(): DiscoverViewModel =
        obtainViewModel(DiscoverViewModel::class.java)


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 carries pictures and 2 carries videos, mirrored in mediaType.
        // withParcelableArrayList needs an ArrayList, hence the cast.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    ARouter.getInstance().build("/discover/publish_dynamic")
                        .withInt("mediaType", 0)
                        .withParcelableArrayList(
                            "select_list",
                            selectList as ArrayList<LocalMedia>
                        )
                        .navigation(context)
                }
                2 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    ARouter.getInstance().build("/discover/publish_dynamic")
                        .withInt("mediaType", 1)
                        .withParcelableArrayList(
                            "select_list",
                            selectList as ArrayList<LocalMedia>
                        )
                        .navigation(context)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Child fragments get no onHiddenChanged call of their own when this parent is hidden, so
     * every tab is told directly to stop its video.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            for (fragment in fragmentList) {
                (fragment as DynamicFragment).stopVideoPlay()
            }
        }
    }

}

/*
 * Shows one merchant's detail screen for the shopId taken from the launching intent. initData
 * starts an AMap location request, whose listener stores the device position, creates the report
 * view model and asks MerchantViewModel for the shop detail. Each emission of
 * merchantInfoDetailLiveData runs updateInfo, which fills the header, star row, photo strip and
 * three tab pages and binds every action button to that loaded item. Collect toggles go out
 * through vm and come back on collectLiveData. The map buttons rely on latitude and longitude
 * having been set by the location listener first.
 */
package com.pelvilin.lib.merchant.view.activity

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.utils.android.UIUtils
import com.common.utils.tab.CommonTabView
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.common.utils.ui.viewpager.BaseFragmentPageAdapter
import com.pelvilin.lib.common.business.bean.MerchantInfoDetail
import com.pelvilin.lib.common.business.common.Constants
import com.pelvilin.lib.common.business.holder.REPORT_TYPE_MERCHANT
import com.pelvilin.lib.common.business.holder.ReportHolder
import com.pelvilin.lib.common.business.net.model.ReportViewModel
import com.pelvilin.lib.merchant.R
import com.pelvilin.lib.merchant.adapter.MerchantPicAdapter
import com.pelvilin.lib.merchant.net.model.MerchantViewModel
import com.pelvilin.lib.merchant.view.fragment.CommentFragment
import com.pelvilin.lib.merchant.view.fragment.DiscountsFragment
import com.pelvilin.lib.merchant.view.fragment.ServiceFragment
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.wholesale.view.holder.MerchantShareHolder
import kotlinx.android.synthetic.main.activity_merchant_datail.*
import java.text.DecimalFormat
import java.util.ArrayList
import kotlin.math.roundToInt

/**
 * Goods type codes, as sent to getGoodsList.
 */
const val TYPE_SALE = 2
const val TYPE_SERVICE = 1
const val TYPE_GROUP = 3


/**
 * Callers open this screen by this route path; ARouter then sets shopId from the intent.
 */
@Route(path = "/merchant/merchant_detail")
class MerchantDetailActivity : BaseMVVMActivity<MerchantViewModel>() {
    private lateinit var reportViewModel: ReportViewModel
    @JvmField
    @Autowired
    var shopId = -1
    /**
     * 0.0 in either coordinate means no fix yet, and the map buttons then refuse to navigate.
     */
    var longitude = 0.0
    var latitude = 0.0
    override fun getViewModel(): MerchantViewModel {
        return obtainViewModel(MerchantViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.activity_merchant_datail

    /**
     * The detail request uses shopId, so it must run after ARouter injection has set that field.
     */
    override fun initData() {
        super.initData()
        initLocation()
        reportViewModel = obtainViewModel(ReportViewModel::class.java)
        vm.getMerchantInfoDetail(shopId)
    }

    override fun initEvent() {
        // Each emission reruns updateInfo in full, rebuilding the stars, adapters and click
        // listeners.
        vm.merchantInfoDetailLiveData.observe(this, Observer<MerchantInfoDetail> {
            updateInfo(it)
        })
        iv_back.setOnClickListener {
            finish()
        }
        // The button was disabled when the request went out, so it is re-enabled on success or
        // failure; selection flips only on true.
        vm.collectLiveData.observe(this, Observer<Boolean> {
            tv_check.isEnabled = true
            if (it) {
                tv_check.isSelected = !tv_check.isSelected
            }
        })
    }

    private fun updateInfo(item: MerchantInfoDetail) {
        // When province equals city, the city is not repeated: province "A", city "A", region "B"
        // gives "AB" plus the street address.
        val buff = StringBuilder(item.province)
        if (!TextUtils.equals(item.province, item.city)) {
            buff.append(item.city)
        }
        buff.append(item.region).append(item.adress)
        tv_address.text = buff.toString()
        tv_name.text = item.shopName
        tv_category.text = item.shopCategoryName
        tv_price_person.text = String.format("人均¥%s", item.perCapitaPrice)
        val score = item.shopComnentScore
        // One decimal place, so a score of 3.46 shows "3.5".
        tv_star.text = DecimalFormat("0.0").format(score)
        tv_time.text = String.format("%s-%s", item.openTime, item.closeTime)
        // Cleared first because updateInfo can run again, and old stars would otherwise pile up.
        ll_star.removeAllViews()
        // roundToInt rounds half up: 3.46 gives 3 filled stars, while 3.5 gives 4.
        val star = score.roundToInt()
        for (i in 0 until star) {
            val imageView = ImageView(this)
            imageView.setImageResource(R.drawable.ic_star)
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.leftMargin = UIUtils.dp2px(1.5f).toInt()
            ll_star.addView(imageView, lp)
        }
        // childCount holds only the filled stars, since the row was cleared above; 3 filled stars
        // get 2 grey ones for five in all, and 5 or more get none.
        val childCount = ll_star.childCount
        if (childCount < 5) {
            val ash = 5 - childCount
            for (i in 0 until ash) {
                val imageView = ImageView(this)
                imageView.setImageResource(R.drawable.ic_star_ash)
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.leftMargin = UIUtils.dp2px(1.5f).toInt()
                ll_star.addView(imageView, lp)
            }
        }

        rcv_list.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A null photo list becomes an empty one, so the strip shows nothing instead of failing.
        val picList = item.shopDoorFiles?.toMutableList() ?: ArrayList()
        val picAdapter = MerchantPicAdapter(picList)
        picAdapter.bindToRecyclerView(rcv_list)

        tv_check.isSelected = item.collectionFlag
        // Titles match fragments by position, so both lists must keep the same order and length.
        val tabTitles = listOf("优惠", "拼团", "评论")
        val fragments = listOf(
            DiscountsFragment(item.shopId),
            ServiceFragment(item.shopId),
            CommentFragment(item.shopId)
        )
        vp_pager.adapter = BaseFragmentPageAdapter(supportFragmentManager, tabTitles, fragments)
        // A limit of 3 keeps the pages beside the current one alive while switching tabs.
        vp_pager.offscreenPageLimit = 3
        commonTabView.setupWithViewPager(vp_pager)
        // Disabling the button until collectLiveData answers stops a second request going out;
        // selected state picks cancel or add.
        tv_check.setOnClickListener {
            tv_check.isEnabled = false
            if (tv_check.isSelected) {
                vm.cancelCollection(item.shopId)
            } else {
                vm.addCollection(item.shopId)
            }
        }
        tv_phone.setOnClickListener {
            if (!TextUtils.isEmpty(item.telepone)) {
                callPhone(item.telepone)
            } else {
                ToastUtils.show("该商户没有电话号码")
            }
        }
        iv_share.setOnClickListener {
            // The link uses the shopId field from the intent, not item.shopId, with the query
            // placed before the hash route.
            val url = Constants.h5Url + "?shopId=" +
                    shopId + "#/pages/index/shop"
            DialogHelper(this).gravity(Gravity.BOTTOM).height(200).build(
                MerchantShareHolder(
                    this,
                    item.shopName,
                    item.shopDoorFiles?.firstOrNull()?.url ?: "",
                    url
                )
            ).show()
        }
        tv_address.setOnClickListener {
            DialogHelper(this)
                .build(
                    DialogHelper.BottomDialogOptions()
                        .list(listOf("百度地图", "高德地图"))
                        .footer("取消")
                        .onItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                            when (position) {
                                0 ->                         //百度地图
                                    if (MapUtil.isBaiduMapInstalled()) {
                                        if (longitude != 0.0 && latitude != 0.0) {
                                            MapUtil.openBaiDuNavi(
                                                this,
                                                latitude,
                                                longitude,
                                                "我的位置",
                                                item.latitude.toDouble(),
                                                item.longitude.toDouble(),
                                                item.shopName
                                            )
                                        } else {
                                            ToastUtils.show("获取自身定位信息失败")
                                        }
                                    } else {
                                        Toast.makeText(this, "尚未安装百度地图", Toast.LENGTH_SHORT)
                                            .show()
                                    }
                                1 ->
                                    if (MapUtil.isGdMapInstalled()) {
                                        if (longitude != 0.0 && latitude != 0.0) {
                                            MapUtil.openGaoDeNavi(
                                                this,
                                                latitude,
                                                longitude,
                                                "我的位置",
                                                item.latitude.toDouble(),
                                                item.longitude.toDouble(),
                                                item.shopName
                                            )
                                        } else {
                                            ToastUtils.show("获取自身定位信息失败")
                                        }
                                    } else {
                                        Toast.makeText(this, "尚未安装高德地图", Toast.LENGTH_SHORT)
                                            .show()
                                    }
                                else -> {
                                }
                            }
                        })
                )
                .show()
        }
        //举报商家
        tv_report.setOnClickListener {
            DialogHelper(this)
                .height(134)
                .gravity(Gravity.BOTTOM)
                .build(
                    ReportHolder(
                        REPORT_TYPE_MERCHANT,
                        this,
                        item.shopId,
                        reportViewModel
                    )
                ).show()
        }
        // true from the report request shows a success toast, and false shows a failure toast.
        reportViewModel.reportLiveData.observe(this, Observer {
            if (it) {
                ToastUtils.show("举报成功")
            } else {
                ToastUtils.show("举报失败")
            }
        })
    }

    /**
     * @param  [phoneNum] 电话号码
     */
    private fun callPhone(phoneNum: String?) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
        val intent = Intent(Intent.ACTION_DIAL)
        // phoneNum is not checked here; the only caller passes it only when it is not empty.
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }

    private lateinit var mLocationClient: AMapLocationClient

    override fun onDestroy() {
        super.onDestroy()
        // mLocationClient is lateinit, so this throws if initLocation never ran before the
        // activity is destroyed.
        mLocationClient.onDestroy() //销毁定位客户端，同时销毁本地定位服务。
    }

    private fun initLocation() {
        mLocationClient = AMapLocationClient(this)
        // The coordinates change only on a successful fix; errors are just logged, leaving the
        // previous values, 0.0 until the first success.
        val mLocationListener =
            AMapLocationListener { location ->
                if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    //定位成功回调信息，设置相关消息
                    latitude = location.latitude
                    longitude = location.longitude
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e(
                        "AmapError",
                        "location Error, ErrCode:"
                                + location.errorCode
                                + ", errInfo:"
                                + location.errorInfo
                    )
                }
            }
        mLocationClient.setLocationListener(mLocationListener)
        val option = AMapLocationClientOption()

        // The purpose is set before the option is handed to the client, so the request started
        // below uses it.
        option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        mLocationClient.setLocationOption(option)

        // Stopping first means any request already running is restarted with the option just set.
        mLocationClient.stopLocation()
        mLocationClient.startLocation()
    }
}

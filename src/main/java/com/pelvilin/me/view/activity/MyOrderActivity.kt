/*
 * Shows the user's orders as five tabs, each an OrderPageFragment built with one order status
 * constant, placed in a ViewPager and bound to a CommonTabView. Titles and fragments go to
 * BaseFragmentPageAdapter as parallel lists, so position i of one belongs with position i of the
 * other.
 */
package com.pelvilin.me.view.activity

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.tab.CommonTabView
import com.common.utils.ui.viewpager.BaseFragmentPageAdapter
import com.pelvilin.me.R
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.me.view.fragment.OrderPageFragment
import com.pelvilin.me.view.fragment.ORDER_ALL
import com.pelvilin.me.view.fragment.ORDER_REFUND
import com.pelvilin.me.view.fragment.ORDER_WAIT_TO_COMMENT
import com.pelvilin.me.view.fragment.ORDER_WAIT_TO_PAY
import com.pelvilin.me.view.fragment.ORDER_WAIT_TO_USE
import com.pelvilin.network.base.BaseMVVMActivity

@Route(path = "/me/my_order")
class MyOrderActivity : BaseMVVMActivity<MeViewModel>() {

    override fun initView() {
        val titles = listOf("全部", "待付款", "待使用", "待评价","退款/售后")
        val fragmentList: MutableList<Fragment> = ArrayList()
        // Each tab maps to an order status code
        titles.forEachIndexed { index, s ->
            when(index){
                0->
                    fragmentList.add(OrderPageFragment(ORDER_ALL))
                1->
                    fragmentList.add(OrderPageFragment(ORDER_WAIT_TO_PAY))
                2->
                    fragmentList.add(OrderPageFragment(ORDER_WAIT_TO_USE))
                3->
                    fragmentList.add(OrderPageFragment(ORDER_WAIT_TO_COMMENT))
                4->
                    fragmentList.add(OrderPageFragment(ORDER_REFUND))
            }
        }
        val viewPager = findViewById<ViewPager>(R.id.vp_pager)
        viewPager.adapter = BaseFragmentPageAdapter(
            supportFragmentManager,
            titles,
            fragmentList
        )
        val tvTab = findViewById<CommonTabView>(R.id.commonTabView)
        tvTab.setupWithViewPager(viewPager)
        // With five pages, a limit of 5 on each side of the current page keeps every created page
        // in memory. Switching tabs therefore doesn't destroy and rebuild the fragments.
        viewPager.offscreenPageLimit = 5
    }

    override fun getViewModel(): MeViewModel = obtainViewModel(MeViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_my_order

    override fun getToolbarTitle(): String? = "我的订单"

}

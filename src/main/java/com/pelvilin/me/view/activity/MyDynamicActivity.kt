/*
 * Hosts two tabs of MyDynamicFragment in a ViewPager linked to a CommonTabView. Each fragment
 * learns which list to show from its tab's index, passed in its arguments. The activity loads no
 * data itself, so a plain BaseViewModel serves as its view model.
 */
package com.pelvilin.me.view.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.tab.CommonTabView
import com.common.utils.ui.viewpager.BaseFragmentPageAdapter
import com.pelvilin.me.R
import com.pelvilin.me.view.fragment.MyDynamicFragment
import com.pelvilin.me.view.fragment.TYPE_DYNAMIC
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.base.BaseViewModel

@Route(path = "/me/my_dynamic")
class MyDynamicActivity : BaseMVVMActivity<BaseViewModel>() {

    override fun initView() {
        val titles = listOf("我发布的", "我收藏的")
        val fragmentList: MutableList<Fragment> = ArrayList()
        // The title's position, 0 or 1, is stored under TYPE_DYNAMIC. The first tab's fragment
        // therefore receives 0 and the second receives 1.
        titles.forEachIndexed { index, s ->
            val myDynamicFragment = MyDynamicFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE_DYNAMIC,index)
            myDynamicFragment.arguments = bundle
            fragmentList.add(myDynamicFragment)
        }
        val viewPager = findViewById<ViewPager>(R.id.vp_pager)
        viewPager.adapter = BaseFragmentPageAdapter(
            supportFragmentManager,
            titles,
            fragmentList
        )
        val tvTab = findViewById<CommonTabView>(R.id.commonTabView)
        tvTab.setupWithViewPager(viewPager)
    }

    override fun getLayoutId(): Int =  R.layout.activity_my_dynamic

    override fun getViewModel(): BaseViewModel = obtainViewModel(BaseViewModel::class.java)

    override fun getToolbarTitle(): String? = "我的动态"

}

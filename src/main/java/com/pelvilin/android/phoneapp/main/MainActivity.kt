/*
 * Hosts the main screen: a bottom NavigationBar whose items swap routed fragments into the
 * fl_content container, built on the shared MVVM base with a plain BaseViewModel.
 */
package com.pelvilin.android.phoneapp.main

import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.navigation.NavigationBar
import com.common.utils.navigation.NavigationManager
import com.pelvilin.android.phoneapp.R
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.base.BaseViewModel

@Route(path = "/app/main")
class MainActivity : BaseMVVMActivity<BaseViewModel>() {
    override fun getViewModel(): BaseViewModel = obtainViewModel(BaseViewModel::class.java)

    override fun initView() {
        val navigationManager = NavigationManager()
        // The manager needs the bar, the fragment manager and the container id before any fragment
        // is bound, so setup comes first.
        navigationManager.setup(
            findViewById<NavigationBar>(R.id.navigationBar),
            supportFragmentManager,
            R.id.fl_content
        )
        with(navigationManager) {
            // Each bar item maps to a routed fragment path plus a tag, which lets a
            // tab's fragment be found again instead of recreated.
            bindFragment(this@MainActivity, R.id.item_discover, "/discover/main", "DiscoverFragment")
            bindFragment(this@MainActivity, R.id.item_buy, "/merchant/main", "MerchantFragment")
            bindFragment(this@MainActivity, R.id.item_wholesale, "/wholesale/main", "WholesaleFragment")
            bindFragment(this@MainActivity, R.id.item_me, "/me/main", "MeFragment")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main_
    }

    /**
     * Returning false opts this screen out of the base class's top padding.
     */
    override fun isNeedTopPadding(): Boolean {
        return false
    }
}

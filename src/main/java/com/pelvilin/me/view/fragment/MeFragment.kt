/*
 * The Me tab shows the profile header and an unread-message badge. Both observers are set up once
 * in initEvent, and onResume asks the view model to reload, so each return to the tab refills
 * them. The latest profile is kept in personalInfo and passed as a Serializable extra to the
 * profile screen. The other entries open /me screens, or the select-friend list with a type flag
 * for fans or follows.
 */
package com.pelvilin.me.view.fragment

import android.text.TextUtils
import android.util.Pair
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.common.utils.statusBar.StatusBarCompat
import com.common.utils.utils.ARouterUtils
import com.pelvilin.lib.common.business.view.activity.SELECT_FRIEND_TYPE
import com.pelvilin.lib.common.business.view.activity.TYPE_MY_ATTENTION
import com.pelvilin.lib.common.business.view.activity.TYPE_MY_FANS
import com.pelvilin.me.R
import com.pelvilin.me.bean.PersonalInfo
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMFragment
import kotlinx.android.synthetic.main.fragment_me.*

/**
 * The Me tab: the profile header and the unread message count, with the entries to every /me
 * screen and to the fans and follows lists.
 */
@Route(path = "/me/main")
class MeFragment : BaseMVVMFragment<MeViewModel>() {

    // Null until the first profile arrives; a header tap before then passes a null extra.
    private var personalInfo: PersonalInfo? = null

    override fun getViewModel(): MeViewModel = obtainViewModel(MeViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.fragment_me

    override fun getReplaceViewId() = -1

    override fun initView() {
        StatusBarCompat.fitsSystemWindows(ll_personal_info)
    }

    /**
     * Profile edits and message reads happen on other screens that return no result, so both are
     * reloaded each time the tab comes back.
     */
    override fun onResume() {
        super.onResume()
        vm.getPersonalInfo()
        vm.getUnreadNum()
    }

    override fun initEvent() {
        vm.personalInfoLiveData.observe(this, Observer {
            personalInfo = it
            tv_name.text = it.nickName
            // A null or empty phone shows the unbound label instead.
            tv_phone.text = if (TextUtils.isEmpty(it.phone)) "未绑定手机" else it.phone
            // Glide.with(this) ties the request to the fragment's lifecycle; def_head shows while
            // the avatar loads.
            Glide.with(this).load(it.avatar)
                .apply(RequestOptions().circleCrop().placeholder(R.drawable.def_head))
                .into(iv_header)
        })
        vm.unReadMessageLiveData.observe(this, Observer {
            // A null count is treated as 0: 0 hides the badge and 5 shows "5".
            val count = it ?: 0
            tv_unread_num.visibility = if (count > 0) View.VISIBLE else View.GONE
            // The text is set even when the badge is hidden, so it is already current when the
            // badge shows again.
            tv_unread_num.text = count.toString()
        })

        ll_personal_info.setOnClickListener {
            // Carries whatever profile was last observed.
            ARouterUtils.start(context, "/me/personal_profile", Pair("personalInfo", personalInfo))
        }
        fl_message.setOnClickListener { ARouterUtils.start(context, "/me/message") }
        tv_fans.setOnClickListener {
            // Fans and follows share one route and differ only in the SELECT_FRIEND_TYPE value.
            ARouterUtils.start(context, "/common/select_friend", SELECT_FRIEND_TYPE, TYPE_MY_FANS)
        }
        tv_attention.setOnClickListener {
            ARouterUtils.start(context, "/common/select_friend", SELECT_FRIEND_TYPE, TYPE_MY_ATTENTION)
        }
        tv_my_order.setOnClickListener { ARouterUtils.start(context, "/me/my_order") }
        tv_my_dynamic.setOnClickListener { ARouterUtils.start(context, "/me/my_dynamic") }
        tv_my_whole_sale.setOnClickListener { ARouterUtils.start(context, "/me/my_whole_sale") }
        tv_my_collect_merchant.setOnClickListener { ARouterUtils.start(context, "/me/my_collect_merchant") }
        tv_real_name_authentication.setOnClickListener {
            ARouterUtils.start(context, "/me/real_name_authentication")
        }
        tv_bind_phone.setOnClickListener { ARouterUtils.start(context, "/me/bind_phone") }
        tv_advice_feedback.setOnClickListener { ARouterUtils.start(context, "/me/advice_feedback") }
    }
}

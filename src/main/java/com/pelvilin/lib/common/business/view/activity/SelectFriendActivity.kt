/*
 * Shows a paged list of friends, fans or followed users, chosen by selectFriendType, which ARouter
 * fills from the intent. initView sets the title, the toolbar buttons, an optional search box and
 * a ListController over FriendAdapter. Refresh and load-more requests go to SelectFriendViewModel
 * according to the type, and its LiveData passes each page back through loadComplete. In friend
 * mode a tap returns the chosen FriendInfoDetail as the result; in fans and follows mode the
 * attention button follows or unfollows, and each followFansLiveData emission reloads the list
 * from page 1.
 */
package com.pelvilin.lib.common.business.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.pelvilin.lib.common.business.R
import com.pelvilin.lib.common.business.adapter.FriendAdapter
import com.pelvilin.lib.common.business.bean.FriendBean
import com.pelvilin.lib.common.business.bean.FriendInfoDetail
import com.pelvilin.lib.common.business.net.model.SelectFriendViewModel
import com.pelvilin.network.base.BaseMVVMActivity

/**
 * Reached through ARouter at this path; callers choose the mode with the selectFriendType extra
 * and, in friend mode, read the "callUser" result extra.
 */
@Route(path = "/common/select_friend")
class SelectFriendActivity : BaseMVVMActivity<SelectFriendViewModel>(), OnRefreshAndLoadMoreListener {
    /**
     * Filled by the ARouter injector from the intent, and stays TYPE_MY_FRIEND when the extra is
     * missing.
     */
    @Autowired
    @JvmField
    var selectFriendType = TYPE_MY_FRIEND

    /**
     * Both are created in initView, and initEvent and onRefresh use them, so those calls throw
     * UninitializedPropertyAccessException if initView has not run first.
     */
    private lateinit var listController: ListController<FriendInfoDetail, FriendAdapter>
    private lateinit var adapter: FriendAdapter
    /**
     * Holds the last submitted search text and is set only on the search IME action, so load-more
     * pages reuse it even after the field has been edited.
     */
    private var keywords = ""
    override fun getViewModel(): SelectFriendViewModel {
        return obtainViewModel(SelectFriendViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_friend
    }


    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = when (selectFriendType) {
            TYPE_MY_FRIEND -> {
                "选择好友"
            }
            TYPE_MY_FANS -> {
                "我的粉丝"
            }
            else -> {
                "我的关注"
            }
        }

        if (selectFriendType != TYPE_MY_FRIEND) {
            findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_search).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_search).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming makes "  a " and "a" the same query; other editor actions only hide
                    // the keyboard.
                    keywords = v.text.toString().trim()
                    onRefresh()
                }
                hideSoftInput(v)

                // Returning false leaves the action unconsumed by this listener.
                return@setOnEditorActionListener false
            }
            findViewById<EditText>(R.id.et_search).addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    if(TextUtils.isEmpty(text)){
                        findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
                    }else{
                        findViewById<TextView>(R.id.tv_search).visibility = View.GONE
                    }
                }

                override fun afterTextChanged(p0: Editable?) {

                }

            })
        }
        adapter = FriendAdapter(selectFriendType)
        listController =
            ListController(findViewById(R.id.pull_list), adapter, this)

    }

    /**
     * The body is empty and does not call super, so no superclass handling of this window callback
     * runs for this screen.
     */
    override fun onAttachedToWindow() {

    }

    /**
     * Always asks for page 1 after resetting the controller; there is no else branch, so a type
     * other than 0, 1 or 2 sends no request.
     */
    override fun onRefresh() {
        listController.resetPage()
        when (selectFriendType) {
            TYPE_MY_FRIEND -> {
                vm.getMyFriends(keywords,1)
            }
            TYPE_MY_FANS -> {
                vm.getMyFans(1)
            }
            TYPE_MY_ATTENTION -> {
                vm.getMyFollowss(1)
            }
        }
    }

    /**
     * curPage comes from ListController, and friend mode sends the current keywords again so every
     * page uses the same filter as the first.
     */
    override fun onLoadMore(curPage: Int) {
        when (selectFriendType) {
            TYPE_MY_FRIEND -> {
                vm.getMyFriends(keywords,curPage)
            }
            TYPE_MY_FANS -> {
                vm.getMyFans(curPage)
            }
            TYPE_MY_ATTENTION -> {
                vm.getMyFollowss(curPage)
            }
        }
    }

    override fun initData() {
        onRefresh()
    }

    override fun initEvent() {
        // Only friend mode returns a pick: the tapped FriendInfoDetail goes back under "callUser"
        // with RESULT_OK, and then the screen closes.
        if (selectFriendType == TYPE_MY_FRIEND) {
            adapter.setOnItemClickListener { adapter, view, position ->
                val intent = Intent()
                intent.putExtra("callUser", adapter.data[position] as FriendInfoDetail)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // All three observers are registered in every mode, and each passes the records, the
        // current page and the total page count to ListController.
        vm.myFansLiveData.observe(this, Observer<FriendBean> {
            listController.loadComplete(
                it.records
                , it.current
                , it.pages
            )
        })
        vm.myFriendsLiveData.observe(this, Observer<FriendBean> {
            listController.loadComplete(
                it.records
                , it.current
                , it.pages
            )
        })

        vm.myFollowsLiveData.observe(this, Observer<FriendBean> {
            listController.loadComplete(
                it.records
                , it.current
                , it.pages
            )
        })


        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as FriendInfoDetail
            when (view.id) {
                R.id.tv_attention -> {
                    when (selectFriendType) {
                        TYPE_MY_FRIEND -> {

                        }
                        TYPE_MY_FANS -> {
                            // Fans mode acts on the state: 1 follows and 2 unfollows, any other
                            // state is ignored, and the id sent is fansId, not userId.
                            when(item.state){
                                1 ->{
                                    //未关注
                                    vm.followUser(item.fansId.toInt())
                                }
                                2->{
                                    //已关注
                                    vm.cancelFollowUser(item.fansId.toInt())
                                }
                            }
                        }
                        TYPE_MY_ATTENTION -> {

                            when(item.state){
                                // In follows mode both state 1 and state 2 unfollow using userId;
                                // in friend mode a tap on this button does nothing.
                                1, 2->{
                                    //已关注
                                    vm.cancelFollowUser(item.userId)
                                }
                            }

                        }
                    }
                }
            }
        }
        // Any follow or unfollow result reloads from the first page. For example, following a fan
        // whose state is 1 leads to getMyFans(1), so that row is fetched again.
        vm.followFansLiveData.observe(this, Observer {
                onRefresh()
        })

    }

    /**
     * Hides the keyboard for the window that owns the given view; it is called after every editor
     * action on the search field.
     */
    private fun hideSoftInput(view: View) {
        val mInputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mInputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

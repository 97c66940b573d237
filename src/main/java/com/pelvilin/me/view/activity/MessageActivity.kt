/*
 * Shows the user's messages in a pull-to-refresh list. Refresh and load-more callbacks ask
 * MeViewModel for a page of messages. Each page published on messageLiveData goes to the
 * ListController with its current page and page count. Tapping a message whose type is "dynamic"
 * opens that dynamic's detail screen, using the message's dataId.
 */
package com.pelvilin.me.view.activity

import android.util.Pair
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.common.utils.utils.ARouterUtils
import com.pelvilin.me.R
import com.pelvilin.me.adapter.MessageAdapter
import com.pelvilin.me.bean.MessageInfoDetail
import com.pelvilin.me.net.model.MeViewModel
import com.pelvilin.network.base.BaseMVVMActivity

@Route(path = "/me/message")
class MessageActivity : BaseMVVMActivity<MeViewModel>(),
    OnRefreshAndLoadMoreListener {

    /**
     * The view is looked up lazily on first use, which is the ListController construction in
     * initView. It is not looked up when the activity is constructed, because no content view
     * exists then.
     */
    private val pullList: PullRecyclerView by lazy { findViewById<PullRecyclerView>(R.id.pull_list) }

    private lateinit var messageAdapter: MessageAdapter
    private lateinit var listController: ListController<MessageInfoDetail, MessageAdapter>

    override fun initView() {
        messageAdapter = MessageAdapter()
        listController = ListController(pullList, messageAdapter, this)
    }

    override fun initData() {
        super.initData()
        onRefresh()
    }

    override fun initEvent() {
        vm.messageLiveData.observe(this, Observer {
            listController.loadComplete(it.records, it.current,it.pages)
        })

        messageAdapter.setOnItemClickListener { adapter, view, position ->
            val messageInfoDetail = adapter.data[position] as MessageInfoDetail
            // Messages without a type are ignored. Any type other than "dynamic" also falls
            // through the when below with no action.
            if (null == messageInfoDetail.messageType) {
                return@setOnItemClickListener
            }
            when (messageInfoDetail.messageType) {
                "dynamic" -> {
                    ARouterUtils.start(this,"/discover/dynamic_detail",Pair("id",messageInfoDetail.dataId))
                }
            }
        }
    }

    override fun getViewModel(): MeViewModel = obtainViewModel(MeViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.base_layout_list

    override fun onRefresh() {
        // A refresh always restarts at page 1 and also calls changeStatus. Load-more does not call
        // changeStatus.
        vm.getMessageList(1)
        vm.changeStatus()
    }

    override fun onLoadMore(curPage: Int) {
        vm.getMessageList(curPage)
    }

    override fun getToolbarTitle(): String? = "消息"
}

/*
 * Shows one comment with its replies. An ARouter-injected DynamicComment feeds both a header view
 * and a list adapter built from its replyComments. Tapping a reply opens a bottom dialog with
 * reply and report actions. Tapping a reply's like box sends the like request and adjusts the
 * count shown next to it. Replies arriving through replyCommentLiveData are appended to the list,
 * and results from ReportViewModel are shown as toasts.
 */
package com.pelvilin.discover.view.activity

import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.utils.toast.ToastUtils
import com.common.utils.ui.dialog.inner.DialogHelper
import com.pelvilin.discover.adapter.Level2CommentAdapter
import com.pelvilin.discover.view.holder.CommentOperateHolder
import com.pelvilin.discover.view.widget.CommentHeaderView
import com.pelvilin.lib.common.business.bean.DynamicComment
import com.pelvilin.lib.common.business.net.model.DiscoverViewModel
import com.pelvilin.lib.common.business.net.model.ReportViewModel
import com.pelvilin.lib_discover.R
import com.pelvilin.network.base.BaseMVVMActivity
import com.pelvilin.network.toolbar.CustomToolbar

@Route(path = "/discover/comment_detail")
class CommentDetailActivity: BaseMVVMActivity<DiscoverViewModel>() {

    /**
     * Set by the autowired injector from the "item" intent extra. initView and getToolBar
     * dereference it with !!, so launching without the extra throws NullPointerException.
     */
    @Autowired
    @JvmField
    var item: DynamicComment? = null //评论item

    private lateinit var commentAdapter: Level2CommentAdapter

    private lateinit var reportViewModel: ReportViewModel

    override fun getViewModel(): DiscoverViewModel = obtainViewModel(DiscoverViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_comment_detail

    override fun initView() {

        findViewById<RecyclerView>(R.id.rcv_list).run {
            layoutManager = LinearLayoutManager(this@CommentDetailActivity, RecyclerView.VERTICAL, false)
        }

        //数据源为item自带的回复评论
        commentAdapter = Level2CommentAdapter(item!!.replyComments)
        //顶部信息
        val headerView = CommentHeaderView(this, item!!, getVm())
        // The header holds the parent comment itself. Because it is a header, adapter positions in
        // the click listeners still index only into the replies.
        commentAdapter.addHeaderView(headerView)
        commentAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rcv_list))
    }

    override fun initData() {
        super.initData()
        // initEvent observes reportViewModel and passes it to the dialog holder, so this
        // assignment must run before initEvent or the lateinit access throws.
        reportViewModel = obtainViewModel(ReportViewModel::class.java)
    }

    override fun initEvent() {
        commentAdapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.data[position] as DynamicComment
            // Opens a bottom-anchored dialog for the tapped reply, sharing both view models so its
            // actions reach the same LiveData observed below.
            DialogHelper(this@CommentDetailActivity)
                .gravity(Gravity.BOTTOM)
                .build(CommentOperateHolder("reply", this@CommentDetailActivity, info, getVm(), reportViewModel))
                .show()
        }

        //子view点击事件
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val dynamicComment = adapter.data[position] as DynamicComment
            when(view.id) {
                //点赞
                R.id.cb_like -> {
                    // The request is sent without waiting for a result, and the count is changed
                    // locally at once, so a failed request leaves the shown count out of step.
                    getVm().commentLike(dynamicComment.id)
                    val parent = view.parent as ViewGroup
                    // The count TextView must directly follow the checkbox in the same parent;
                    // otherwise this cast or the index lookup fails.
                    val likeCountTextView = parent.getChildAt(parent.indexOfChild(view) + 1) as TextView
                    val likeBox = view as CheckBox
                    if (likeBox.isChecked) {
                        // The box is already toggled when this runs, so checking "12" shows "13"
                        // and unchecking it shows "11". Text that is not an integer throws
                        // NumberFormatException.
                        likeCountTextView.text = (likeCountTextView.text.toString().toInt() + 1).toString()
                    } else {
                        likeCountTextView.text = (likeCountTextView.text.toString().toInt() - 1).toString()
                    }

                }
            }
        }

        // Each reply returned by the server is added at the end of the list.
        getVm().replyCommentLiveData.observe(this, Observer {
            // addData notifies the insertion itself.
            commentAdapter.addData(it)
        })

        // The Boolean result selects the toast text for a report that succeeded or failed.
        reportViewModel.reportLiveData.observe(this, Observer {
            if (it) {
                ToastUtils.show("举报成功")
            } else {
                ToastUtils.show("举报失败")
            }
        })
    }

    /**
     * The title counts the item's replies when the screen is built, for example 3 replies gives
     * "3条回复" and a null list gives "0条回复". It does not change when new replies are added.
     */
    override fun getToolBar(): CustomToolbar = CustomToolbar.Builder(this)
        .title(StringBuilder().append(item!!.replyComments?.size ?: 0).append("条回复").toString())
        .build()
}

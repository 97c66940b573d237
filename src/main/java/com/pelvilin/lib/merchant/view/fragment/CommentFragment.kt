/*
 * Lists a shop's comments in a paged list with two sort tabs, time and score. A tab click sets
 * sortType, picks or flips sortOrder, swaps the arrow icons, greys out the other tab and reloads
 * page 1. Refresh and load-more callbacks from the list controller also go through getCommentList,
 * which resets paging on page 1 before asking the view model. Results come back through
 * commentLiveData and are handed to the controller with the current page and the page count.
 * sortType starts empty, so the first load goes out with no chosen sort field.
 */
package com.pelvilin.lib.merchant.view.fragment

import android.os.Bundle
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.common.utils.ui.recycleview.ListController
import com.common.utils.ui.recycleview.OnRefreshAndLoadMoreListener
import com.common.utils.ui.recycleview.PullRecyclerView
import com.common.utils.ui.recycleview.decoration.MyDividerItemDecoration
import com.pelvilin.lib.merchant.R
import com.pelvilin.lib.merchant.adapter.MerchantCommentAdapter
import com.pelvilin.lib.merchant.bean.CommentBean
import com.pelvilin.lib.merchant.bean.MerchantCommentInfo
import com.pelvilin.lib.merchant.net.model.MerchantViewModel
import com.pelvilin.network.base.BaseMVVMFragment

class CommentFragment() : BaseMVVMFragment<MerchantViewModel>(),
    OnRefreshAndLoadMoreListener {

    /**
     * Use this constructor when creating the fragment. With the empty one, no arguments are set
     * and reading shopId throws from requireArguments.
     */
    constructor(shopId: Int) : this() {
        arguments = Bundle().apply { putInt("shopId", shopId) }
    }

    // Kept in the arguments, so a fragment the system recreates keeps its shop.
    val shopId: Int
        get() = requireArguments().getInt("shopId")


    private var commentAdapter: MerchantCommentAdapter? = null

    private lateinit var pullList: PullRecyclerView

    private lateinit var listController: ListController<MerchantCommentInfo, MerchantCommentAdapter>


    /**
     * The descending, ascending and grey icons are shared by both tabs. The grey one marks the tab
     * that is not active.
     */
    private lateinit var drawableDes: Drawable

    private lateinit var drawableAsh: Drawable

    private lateinit var drawableAsc: Drawable

    /**
     * Empty until a tab is clicked, and then set to SORT_TIME or SORT_SCORE.
     */
    private var sortType: String = ""
    private var sortOrder: Int = SORT_DES

    override fun getViewModel(): MerchantViewModel {
        return obtainViewModel(MerchantViewModel::class.java)
    }

    override fun initView() {
        pullList = rootView.findViewById(R.id.pull_list)
        // Pull-to-refresh is off, so onRefresh is reached only through initData. Loading more
        // still reaches onLoadMore.
        pullList.setRefreshEnable(false)
        commentAdapter = MerchantCommentAdapter()
        pullList.addItemDecoration(MyDividerItemDecoration(context))
        // The controller owns paging and calls back into this fragment's onRefresh and onLoadMore.
        listController = ListController(pullList, commentAdapter!!, this)

        // These are lateinit, so they must be loaded here before any tab click swaps icons.
        drawableDes = ResourcesCompat.getDrawable(resources, R.drawable.tab_sort_inverted, activity?.theme)!!
        drawableAsc = ResourcesCompat.getDrawable(resources, R.drawable.tab_sort_positive, activity?.theme)!!
        drawableAsh = ResourcesCompat.getDrawable(resources, R.drawable.tab_sort_ash, activity?.theme)!!
    }

    override fun initData() {
        onRefresh()
    }

    override fun initEvent() {
        vm.commentLiveData.observe(this, Observer<CommentBean> {
            // The controller receives the page's records together with the current page number and
            // the total page count.
            listController.loadComplete(it.records, it.current, it.pages)
        })

        view!!.findViewById<TextView>(R.id.tv_sort_time).setOnClickListener {

            sortType = SORT_TIME
            // For a tab that is already selected, the order flips. Clicking time three times gives
            // descending, then ascending, then descending again.
            if(it.isSelected) {

                if (sortOrder == SORT_DES) { // 降序
                    sortOrder = SORT_ASC // 升序
                    view!!.findViewById<TextView>(R.id.tv_sort_time).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, drawableAsc, null
                    )
                } else { // 升序
                    sortOrder = SORT_DES
                    view!!.findViewById<TextView>(R.id.tv_sort_time).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, drawableDes, null
                    )
                }

            } else { // 第一次点击，默认降序
                sortOrder = SORT_DES
                view!!.findViewById<TextView>(R.id.tv_sort_time).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, drawableDes, null
                )
            }


            // The tab is marked selected only after the branch, so the check above still sees the
            // state from before this click.
            it.isSelected = true

            // The other tab is deselected and greyed out, so switching back to it starts at
            // descending again.
            view!!.findViewById<TextView>(R.id.tv_sort_score).isSelected = !it.isSelected
            view!!.findViewById<TextView>(R.id.tv_sort_score).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawableAsh, null
            )

            // A new sort always restarts from the first page.
            getCommentList(1)
        }

        view!!.findViewById<TextView>(R.id.tv_sort_score).setOnClickListener {
            // Same toggle logic as the time tab, with the roles of the two tabs swapped.
            sortType = SORT_SCORE
            if(it.isSelected) {

                if (sortOrder == SORT_DES) { // 降序
                    sortOrder = SORT_ASC // 升序
                    view!!.findViewById<TextView>(R.id.tv_sort_score).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, drawableAsc, null
                    )
                } else { // 升序
                    sortOrder = SORT_DES
                    view!!.findViewById<TextView>(R.id.tv_sort_score).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, drawableDes, null
                    )
                }

            } else { // 第一次点击，默认降序
                sortOrder = SORT_DES
                view!!.findViewById<TextView>(R.id.tv_sort_score).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, drawableDes, null
                )
            }

            it.isSelected = true

            view!!.findViewById<TextView>(R.id.tv_sort_time).isSelected = !it.isSelected
            view!!.findViewById<TextView>(R.id.tv_sort_time).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawableAsh, null
            )

            getCommentList(1)
        }
    }

    private fun getCommentList(pageNum: Int) {
        // Page 1 means a fresh list, so the controller's page counter is reset before the request.
        if (pageNum == 1) listController.resetPage()
        vm.getCommentList(shopId, sortType, sortOrder, pageNum)
    }


    override fun getReplaceViewId() = -1

    override fun getLayoutId() = R.layout.fragment_merchant_service

    override fun onRefresh() {
        getCommentList(1)
    }

    /**
     * The page number comes from the controller and is passed on unchanged, with the current sort
     * settings.
     */
    override fun onLoadMore(curPage: Int) {
        getCommentList(curPage)
    }


}

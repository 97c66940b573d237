/*
 * Runs paged loading for a PullRecyclerView and a BaseQuickAdapter built on plain BaseViewHolder.
 * The constructor binds the adapter and supplies a vertical layout manager and empty view only
 * where absent. It also connects swipe-refresh and end-of-list load-more to the listener. Each
 * fetch started from onRefresh or onLoadMore must end with a call to loadComplete, which fills or
 * extends the list and moves mCurPage on to the page the next load-more passes.
 */
package com.common.utils.ui.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.utils.R;

import java.util.List;

/** PullRecyclerView of simple control.
 *
 */
public class ListController<T, A extends BaseQuickAdapter<T, BaseViewHolder>> {
    public final int DEFAULT_PAGE = 1;

    /**
     * Page number handed to onLoadMore: 1 after a refresh, plus one per loadComplete with data.
     */
    private int mCurPage = DEFAULT_PAGE;
    private OnRefreshAndLoadMoreListener onRefreshAndLoadMoreListener;

    public A mAdapter;
    public PullRecyclerView mPullRecycleView;

    public ListController(PullRecyclerView pullRecyclerView, A adapter) {
        this(pullRecyclerView, adapter, null);
    }

    public ListController(PullRecyclerView mPullRecyclerView, A adapter, OnRefreshAndLoadMoreListener onRefreshAndLoadMoreListener) {
        this.mPullRecycleView = mPullRecyclerView;
        this.mAdapter = adapter;
        this.onRefreshAndLoadMoreListener = onRefreshAndLoadMoreListener;

        init();
    }


    private void init() {
        // bind Adapter
        mPullRecycleView.setAdapter(mAdapter);

        // set layout manager
        if (mPullRecycleView.getRecyclerView().getLayoutManager() == null) {
            mPullRecycleView.setLayoutManager(new LinearLayoutManager(mPullRecycleView.getContext()));
        }

        // set empty view
        if (mAdapter.getEmptyView() == null) {
            // Inflated with the RecyclerView as parent only for layout params; the adapter decides
            // where the empty view goes.
            View emptyView = LayoutInflater.from(mPullRecycleView.getContext()).inflate(R.layout.ui_empty_layout, mPullRecycleView.getRecyclerView(), false);
            mAdapter.setEmptyView(emptyView);
        }

        // set header & footer empty view
        mAdapter.setHeaderFooterEmpty(true, true);

        if (onRefreshAndLoadMoreListener != null) {
            mPullRecycleView.setOnRefreshListener(() -> {
                resetPage();

                // Disabling load-more until page 1 arrives keeps a scroll to the end from
                // requesting a page off the old counter.
                mAdapter.setEnableLoadMore(false);
                onRefreshAndLoadMoreListener.onRefresh();
            });

            // mCurPage is read when load-more fires, not when the listener is set.
            mAdapter.setOnLoadMoreListener(() -> onRefreshAndLoadMoreListener.onLoadMore(mCurPage), mPullRecycleView.getRecyclerView());
        } else {
            mPullRecycleView.setLoadMoreEnable(false);
            mPullRecycleView.setRefreshEnable(false);
        }
    }

    /**
     * A null list means the request failed: the spinner stops, a pending load-more shows as failed
     * and the page counter stays put, so a tap on it asks for the same page again.
     */
    public void loadComplete(List<T> data, int curPage, int totalPage) {
        if (data == null) {
            mPullRecycleView.setRefreshing(false);
            mAdapter.loadMoreFail();
            return;
        }

        // Zero and negative page numbers count as the first page too, so the list is replaced, not
        // appended to.
        if (curPage <= DEFAULT_PAGE) {//第一页不用分页
            mAdapter.isUseEmpty(true);
            mAdapter.setNewData(data);
            mPullRecycleView.setRefreshing(false);
            mAdapter.setEnableLoadMore(true);
        } else { // 加载更多
            mAdapter.addData(data);
            mAdapter.loadMoreComplete();
        }

        // curPage 1 with totalPage 1 or 0 stops load-more at once; curPage 2 with totalPage 3
        // leaves it on.
        if (curPage >= totalPage) {  //最后一页
            mAdapter.loadMoreEnd(true);
        }

        // The counter ignores curPage and only counts calls: after loadComplete(list, 1, 3) and
        // loadComplete(list, 2, 3) it is 3, the page onLoadMore asks for next.
        mCurPage += 1;//页数自增，等待下次加载

    }


    public void resetPage() {
        mCurPage = DEFAULT_PAGE;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setEmptyView(CharSequence tip, @DrawableRes int resId) {
        if (mAdapter == null) {
            throw new NullPointerException("you must init ListController first");
        }

        // getEmptyView returns the view set in init unless one was given earlier; findViewById
        // yields null when that view lacks the id, and the checks below then skip it.
        ImageView imageView = mAdapter.getEmptyView().findViewById(R.id.imageView);
        TextView tipView = mAdapter.getEmptyView().findViewById(R.id.emptyTipTv);

        if (imageView != null && resId != 0) {
            imageView.setImageResource(resId);
        }

        if (tipView != null && tip != null) {
            tipView.setText(tip);
        }
    }
}

/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout. Both are inflated from one layout in
 * setUpView, which every constructor reaches through the three-argument one, so all setters can
 * rely on the views. The view registers itself as the swipe listener and forwards each refresh to
 * the single listener from setOnRefreshListener; startRefresh triggers the same path from code.
 * Most other methods pass straight through to the RecyclerView or the SwipeRefreshLayout.
 */
package com.common.utils.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.utils.R;

/**
 * 对SwipeRefreshLayout和RecyclerView的封装
 */

public class PullRecyclerView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout.OnRefreshListener listener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;


    /**
     * Only stored here; isLoadMoreEnable reports it.
     */
    private boolean mLoadMoreEnable = true;

    private void setUpView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ui_layout_pull_recycler_view, this, true);
        mSwipeRefreshLayout = findViewById(R.id.srf_refresh);
        mRecyclerView = findViewById(R.id.rcv_list);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    public void onRefresh() {
        // With no listener a swipe just leaves the spinner turning until setRefreshing(false) is
        // called.
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void startRefresh() {
        // Posting runs this after pending layout work, so the spinner can show even right after
        // inflation; onRefresh is called by hand because setRefreshing(true) does not notify the
        // listener.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    public void setRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public PullRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PullRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView(context);
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        mLoadMoreEnable = loadMoreEnable;
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }

    /**
     * bindToRecyclerView sets the adapter on the list itself, so no separate setAdapter call on
     * the RecyclerView is needed.
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        adapter.bindToRecyclerView(mRecyclerView);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * The index must be within the added decorations, else RecyclerView throws
     * IndexOutOfBoundsException.
     */
    public void removeItemDecorationAt(int index) {
        mRecyclerView.removeItemDecorationAt(index);
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * Only replaces the reference that setRefreshing, setRefreshEnable and startRefresh use; the
     * inflated layout stays in the view and this view is not set as listener of the new one.
     */
    public void setmSwipeRefreshLayout(SwipeRefreshLayout mSwipeRefreshLayout) {
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setVerticalScrollBarGone() {
        mRecyclerView.setVerticalScrollBarEnabled(false);
    }

    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }
}

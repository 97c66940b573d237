package com.common.utils.ui.recycleview;

/** PullRecyclerView Refresh & LoadMore Listener.
 *
 */
public interface OnRefreshAndLoadMoreListener {
    void onRefresh();

    /**
     * page starts at 1 and grows by one per completed load.
     */
    void onLoadMore(int page);
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served), written from this app's calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

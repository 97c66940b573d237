package com.common.utils.navigation;

/**
 * 当Item选中或取消时回调
 */
public interface onSelectedChangeListener {
    /**
     * @param item    选中的Item
     * @param flag    选中或取消
     */
    void onSelectedChanged(NavigationItem item, boolean flag);
}

package com.common.utils.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Horizontal bar of {@link NavigationItem} children declared in layout XML. A click on an item
 * selects it; at most one item is selected, and each change is reported to the listener
 * (first the item that loses the selection, then the one that gets it).
 */
public class NavigationBar extends LinearLayout {
    private onSelectedChangeListener listener;
    private NavigationItem selectedItem;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NavigationItem) {
                // Only NavigationItem children present at inflation get a click listener; items
                // added later are not wired.
                child.setOnClickListener(v -> select((NavigationItem) v));
            }
        }
    }

    public void setOnSelectedChangeListener(onSelectedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The first NavigationItem child, or null when there is none.
     */
    public NavigationItem getFirstItem() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof NavigationItem) {
                return (NavigationItem) getChildAt(i);
            }
        }
        return null;
    }

    /**
     * item must be non-null because it is dereferenced below. Reselecting the current item returns
     * early, so listeners are not called twice.
     */
    public void select(NavigationItem item) {
        if (item == selectedItem) {
            return;
        }
        NavigationItem old = selectedItem;
        // Set before any callback, so a listener that calls select(item) again returns at once
        // instead of recursing.
        selectedItem = item;
        if (old != null) {
            old.setSelected(false);
            // The old item is reported before the new one; NavigationManager ignores this false
            // call.
            if (listener != null) listener.onSelectedChanged(old, false);
        }
        item.setSelected(true);
        if (listener != null) listener.onSelectedChanged(item, true);
    }
}

/*
 * Gives every RecyclerView item a top gap of space and splits the horizontal gap by column, where
 * the column is the adapter position modulo spanCount.
 */
package com.common.utils.ui.recycleview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义间隔
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    //列数
    private int spanCount;


    public SpacesItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.top = space;
        // spanCount must be at least 1, since modulo by zero throws. With spanCount 3 and space
        // 20, position 0 gets right 10, position 2 gets left 10, and position 1 gets 10 on both
        // sides. With spanCount 1, every position takes the first branch.
        if (parent.getChildAdapterPosition(view) % spanCount == 0) {
            outRect.right = space / 2;
        } else if (parent.getChildAdapterPosition(view) % spanCount == spanCount - 1) {
            outRect.left = space / 2;
        } else {
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }

}

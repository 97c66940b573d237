package com.pelvilin.network.load.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Where a registered target was: its context, former parent (null for a view not yet attached),
 * the content view taken out of that parent and the index it had there.
 */
public class TargetContext {
    private final Context context;
    private final ViewGroup parentView;
    private final View oldContent;
    private final int childIndex;

    public TargetContext(Context context, ViewGroup parentView, View oldContent, int childIndex) {
        this.context = context;
        this.parentView = parentView;
        this.oldContent = oldContent;
        this.childIndex = childIndex;
    }

    public Context getContext() {
        return context;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public View getOldContent() {
        return oldContent;
    }

    public int getChildIndex() {
        return childIndex;
    }
}

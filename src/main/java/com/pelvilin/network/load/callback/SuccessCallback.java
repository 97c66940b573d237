package com.pelvilin.network.load.callback;

import android.content.Context;
import android.view.View;

/**
 * The success state: the original content view itself.
 */
public class SuccessCallback extends Callback {
    private final transient View content;

    public SuccessCallback(View content, Context context, OnReloadListener onReloadListener) {
        this.content = content;
        setCallback(context, onReloadListener);
    }

    @Override
    protected int onCreateView() {
        return 0;
    }

    @Override
    public View getRootView() {
        return content;
    }

    /**
     * Shows or hides the content; hidden content keeps its size (INVISIBLE).
     */
    public void show(boolean visible) {
        content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}

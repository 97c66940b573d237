package com.pelvilin.network.load.callback;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * One page state of a LoadLayout (loading, net error, ...). Its view is inflated from
 * {@link #onCreateView()} on first use; a click on it calls the reload listener.
 * Each LoadLayout works on its own instance, made with the subclass's no-arg constructor.
 */
public abstract class Callback implements Serializable {
    private transient View rootView;
    private transient Context context;
    private OnReloadListener onReloadListener;

    public Callback() {
    }

    public void setCallback(Context context, OnReloadListener onReloadListener) {
        this.context = context;
        this.onReloadListener = onReloadListener;
    }

    public View getRootView() {
        if (rootView == null) {
            rootView = View.inflate(context, onCreateView(), null);
            rootView.setOnClickListener(v -> {
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            });
        }
        return rootView;
    }

    protected abstract int onCreateView();

    /**
     * Called after the view was added to the layout.
     */
    public void onAttach(Context context, View view) {
    }

    /**
     * Called before the view is removed from the layout.
     */
    public void onDetach() {
    }

    /**
     * Whether the original content stays visible under this state's view.
     */
    public boolean getSuccessVisible() {
        return false;
    }

    public interface OnReloadListener extends Serializable {
        void onReload(View v);
    }
}

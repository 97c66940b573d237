package com.pelvilin.network.load.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.pelvilin.network.load.LoadSirUtil;
import com.pelvilin.network.load.callback.Callback;
import com.pelvilin.network.load.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the place of a registered view: holds the original content and shows one state at a
 * time. Success shows the content; any other state puts its view on top of the content.
 */
public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> curCallback;

    public LoadLayout(@NonNull Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    void setupSuccessLayout(SuccessCallback callback) {
        callbacks.put(SuccessCallback.class, callback);
        addView(callback.getRootView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        curCallback = SuccessCallback.class;
    }

    void setupCallback(Callback callback) {
        callback.setCallback(getContext(), onReloadListener);
        callbacks.put(callback.getClass(), callback);
    }

    public void showCallback(final Class<? extends Callback> status) {
        if (!callbacks.containsKey(status)) {
            throw new IllegalArgumentException(String.format("The Callback (%s) is not registered with LoadSir", status.getSimpleName()));
        }
        if (LoadSirUtil.isMainThread()) {
            showCallbackView(status);
        } else {
            post(() -> showCallbackView(status));
        }
    }

    private void showCallbackView(Class<? extends Callback> status) {
        if (status == curCallback) {
            return;
        }
        if (curCallback != SuccessCallback.class) {
            Callback previous = callbacks.get(curCallback);
            previous.onDetach();
            removeView(previous.getRootView());
        }
        SuccessCallback success = (SuccessCallback) callbacks.get(SuccessCallback.class);
        if (status == SuccessCallback.class) {
            success.show(true);
        } else {
            Callback callback = callbacks.get(status);
            success.show(callback.getSuccessVisible());
            View view = callback.getRootView();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            callback.onAttach(getContext(), view);
        }
        curCallback = status;
    }
}

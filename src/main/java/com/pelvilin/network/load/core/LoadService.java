package com.pelvilin.network.load.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelvilin.network.load.callback.Callback;
import com.pelvilin.network.load.callback.SuccessCallback;

import java.util.List;

/**
 * The handle of one registration: puts a LoadLayout where the target was and switches its state.
 */
public class LoadService<T> {
    private final LoadLayout loadLayout;
    private final Convertor<T> convertor;

    LoadService(Convertor<T> convertor, TargetContext targetContext, Callback.OnReloadListener onReloadListener,
                List<Callback> callbacks, Class<? extends Callback> defaultCallback) {
        this.convertor = convertor;
        Context context = targetContext.getContext();
        View oldContent = targetContext.getOldContent();
        ViewGroup.LayoutParams oldLayoutParams = oldContent.getLayoutParams();

        loadLayout = new LoadLayout(context, onReloadListener);
        loadLayout.setupSuccessLayout(new SuccessCallback(oldContent, context, onReloadListener));
        ViewGroup parent = targetContext.getParentView();
        if (parent == null) {
            // A view not yet attached (e.g. a fragment's root): the caller adds the LoadLayout.
            if (oldLayoutParams != null) loadLayout.setLayoutParams(oldLayoutParams);
        } else if (oldLayoutParams != null) {
            parent.addView(loadLayout, targetContext.getChildIndex(), oldLayoutParams);
        } else {
            parent.addView(loadLayout, targetContext.getChildIndex());
        }
        for (Callback callback : callbacks) {
            loadLayout.setupCallback(newInstance(callback));
        }
        if (defaultCallback != null) {
            loadLayout.showCallback(defaultCallback);
        }
    }

    /**
     * A fresh callback of the same class, so views are not shared between layouts.
     */
    private static Callback newInstance(Callback callback) {
        try {
            return callback.getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Callback " + callback.getClass().getName() + " needs a no-arg constructor", e);
        }
    }

    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    public void showWithConvertor(T t) {
        if (convertor == null) {
            throw new IllegalArgumentException("You haven't set the Convertor.");
        }
        loadLayout.showCallback(convertor.map(t));
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }
}

/*
 * Inflates a dialog layout once, when the holder is built, and gives subclasses cached access to
 * its views by id. Subclasses implement init to bind data and listeners. Each setter goes through
 * getView, so an id found once is not searched for again.
 */
package com.common.utils.ui.dialog.inner.holder;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.common.utils.ui.dialog.inner.DialogHelper;

/**
 * Content of a {@link com.common.utils.ui.dialog.inner.CommonDialog}: inflates its layout at once;
 * {@link #init} binds it when the dialog is built.
 */
public abstract class ViewHolder {
    protected Context mContext;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(Context context, @LayoutRes int layoutId) {
        mContext = context;
        // The layout is inflated with a null parent, so its root's layout_width and layout_height
        // have no parent to apply to here.
        convertView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View getConvertView() {
        return convertView;
    }

    public abstract void init(Dialog dialog, DialogHelper helper);

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        // On a miss the view is looked up and cached. An id that is absent from the layout gives
        // null, which is looked up again on each call and makes the setters below throw
        // NullPointerException.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a mismatch fails at the caller. For example, setText with the
        // id of a non-TextView throws ClassCastException.
        return (T) view;
    }

    public void setText(@IdRes int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setViewVisibility(@IdRes int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }
}

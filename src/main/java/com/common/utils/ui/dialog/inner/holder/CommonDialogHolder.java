/*
 * Fills the built-in confirm dialog from the CommonDialogOptions held by the builder. init casts
 * helper.options to that type, so this holder works only with a builder whose options are
 * CommonDialogOptions; any other options type fails with ClassCastException.
 */
package com.common.utils.ui.dialog.inner.holder;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.common.utils.R;
import com.common.utils.ui.dialog.inner.DialogHelper;

/**
 * Renders {@link DialogHelper.CommonDialogOptions}: title, message, 取消 closes, 确定 closes and
 * calls onPositive.
 */
public class CommonDialogHolder extends ViewHolder {
    public CommonDialogHolder(Context context) {
        super(context, R.layout.ui_dialog_common);
    }

    @Override
    public void init(final Dialog dialog, DialogHelper helper) {
        final DialogHelper.CommonDialogOptions options = (DialogHelper.CommonDialogOptions) helper.options;
        // A null or empty title hides the title view, so no blank line is left above the message.
        if (TextUtils.isEmpty(options.title)) {
            setViewVisibility(R.id.tv_dialog_title, View.GONE);
        } else {
            setText(R.id.tv_dialog_title, options.title);
        }
        setText(R.id.tv_dialog_content, options.content);
        setOnClickListener(R.id.tv_dialog_cancel, v -> dialog.dismiss());
        setOnClickListener(R.id.tv_dialog_confirm, v -> {
            // The dialog is dismissed before onPositive runs, so the callback receives a dialog
            // that is already closed.
            dialog.dismiss();
            if (options.onPositive != null) {
                options.onPositive.onClick(dialog);
            }
        });
    }
}

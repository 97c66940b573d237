/*
 * Maps a dialog's options type to the view holder that renders it.
 */
package com.common.utils.ui.dialog.inner.holder;

import android.content.Context;

import com.common.utils.ui.dialog.inner.DialogHelper;

public class ViewHolders {
    public static ViewHolder getHolder(Context context, DialogHelper.Options options) {
        if (options instanceof DialogHelper.CommonDialogOptions) {
            return new CommonDialogHolder(context);
        } else if (options instanceof DialogHelper.BottomDialogOptions) {
            return new BottomDialogHolder(context);
        }
        // Null options or any other options type yield null.
        return null;
    }
}

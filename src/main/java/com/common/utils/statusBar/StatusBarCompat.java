package com.common.utils.statusBar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for screens drawn under a transparent status bar.
 */
public class StatusBarCompat {

    private StatusBarCompat() {
    }

    public static int getStatusBarHeight(Context context) {
        // Looked up by name in the android package; 0 when the dimen does not exist.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Moves a title bar's content below the status bar: adds the status-bar height to its top
     * padding and, when the bar has a fixed height, to that height.
     */
    public static void fitsSystemWindows(View view) {
        int statusBarHeight = getStatusBarHeight(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows, because MATCH_PARENT and WRAP_CONTENT are negative. For
        // example, 144px plus a 72px status bar becomes 216px.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        // Each call adds the height again, so call it once per view.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}

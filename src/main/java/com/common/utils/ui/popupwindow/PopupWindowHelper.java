/*
 * Wraps one PopupWindow that is set up once from a Builder. The constructor copies the content,
 * size, animation and dismiss listener into the window. show reads the target and location from
 * the kept builder and chooses between an absolute position and a drop-down under the target.
 * contentView must be set before build, and targetView before show.
 */
package com.common.utils.ui.popupwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.StyleRes;

/**
 * A focusable PopupWindow that closes on an outside touch. It shows at locationX/locationY in the
 * target view's window when a location was given, otherwise below the target view.
 * orientation is kept as given; callers pass only 3 (below), which is also the default.
 */
public class PopupWindowHelper {
    private final PopupWindow popupWindow;
    private final Builder builder;

    private PopupWindowHelper(Builder builder) {
        this.builder = builder;
        // The last argument makes the window focusable, so it receives key events and closes on
        // back while it is showing.
        popupWindow = new PopupWindow(builder.contentView, builder.width, builder.height, true);
        popupWindow.setOutsideTouchable(true);
        // Older platform versions close the window on an outside touch only when a background is
        // set. A transparent background keeps the content's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 0 means no animation was given, so the platform default animation stays.
        if (builder.anim != 0) {
            popupWindow.setAnimationStyle(builder.anim);
        }
        if (builder.dismissListener != null) {
            popupWindow.setOnDismissListener(builder.dismissListener);
        }
    }

    public void show() {
        // Calling show again while the window is visible does nothing, so repeated taps do not
        // reposition it.
        if (popupWindow.isShowing()) {
            return;
        }
        View target = builder.targetView;
        // Calling either location setter switches to absolute placement, and the other coordinate
        // stays 0. For example, locationX(100.7f) alone shows the window at (100, 0) from the
        // top-left of the target's window, because the float is truncated to int.
        if (builder.hasLocation) {
            popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, (int) builder.locationX, (int) builder.locationY);
        } else {
            popupWindow.showAsDropDown(target);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public static class Builder {
        private View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private View targetView;
        private float locationX;
        private float locationY;
        /**
         * This flag is set by either location setter, and no setter clears it again.
         */
        private boolean hasLocation;
        private PopupWindow.OnDismissListener dismissListener;
        private int orientation = 3;
        private int anim;

        public Builder contentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder targetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder locationX(float locationX) {
            this.locationX = locationX;
            hasLocation = true;
            return this;
        }

        public Builder locationY(float locationY) {
            this.locationY = locationY;
            hasLocation = true;
            return this;
        }

        public Builder dismissListener(PopupWindow.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder anim(@StyleRes int anim) {
            this.anim = anim;
            return this;
        }

        public PopupWindowHelper build() {
            return new PopupWindowHelper(this);
        }
    }
}

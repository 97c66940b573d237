/*
 * A dialog whose content view and window settings all come from a DialogHelper. The constructor
 * first picks a view holder, using the helper's own holder or building one from its options. It
 * then applies dim, size, gravity, offsets, animations and cancel rules to the window. Last, it
 * lets the holder bind its views to this dialog. updateX and updateY move the window afterwards.
 */
package com.common.utils.ui.dialog.inner;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.common.utils.R;
import com.common.utils.android.UIUtils;
import com.common.utils.ui.dialog.inner.holder.ViewHolder;
import com.common.utils.ui.dialog.inner.holder.ViewHolders;

public class CommonDialog extends Dialog {
    private final DialogHelper helper;
    private ViewHolder holder;

    public CommonDialog(@NonNull Context context, DialogHelper helper) {
        super(context, R.style.dialog_base);
        this.helper = helper;
        initView();
        initParams();
    }

    private void initView() {
        if (helper.holder != null) {
            holder = helper.holder;
        } else {
            holder = ViewHolders.getHolder(getContext(), helper.options);
        }
        setContentView(holder.getConvertView());
    }

    private void initParams() {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = helper.dimAmount;

        // Negative values, such as the platform's MATCH_PARENT (-1) and WRAP_CONTENT (-2), pass
        // through unchanged; other values are taken as dp, so 300 becomes 300dp in pixels.
        attributes.width = helper.width < 0 ? helper.width : (int)UIUtils.dp2px(helper.width);
        attributes.height = helper.height < 0 ? helper.height : (int) UIUtils.dp2px(helper.height);
        attributes.gravity = helper.gravity;
        if (helper.x != 0) {
            attributes.x = helper.x;
            // A nonzero x offset counts from an edge, so START is added unless the gravity has END.
            if ((attributes.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.RIGHT) {
                attributes.gravity |= Gravity.START;
            }
        }

        if (helper.y != 0) {
            attributes.y = helper.y;
            // In the same way, a nonzero y adds TOP unless the vertical gravity is already BOTTOM.
            if ((attributes.gravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.BOTTOM) {
                attributes.gravity |= Gravity.TOP;
            }
        }

        if (helper.onDismissListener != null) {
            setOnDismissListener(helper.onDismissListener);
        }
        if (helper.windowAnimations != -1) {
            window.setWindowAnimations(helper.windowAnimations);
        }

        // Bottom options replace the whole gravity with BOTTOM, including any START or TOP bits
        // added above. They get the bottom slide animation only when the helper set no animation
        // of its own (-1).
        if (helper.options != null && helper.options instanceof DialogHelper.BottomDialogOptions) {
            if (helper.windowAnimations == -1)
                window.setWindowAnimations(R.style.dialog_anim_bottom);

            attributes.gravity = Gravity.BOTTOM;
        }

        // The attributes object is edited in place and is written back here to take effect.
        window.setAttributes(attributes);
        setCancelable(helper.cancelable);
        setCanceledOnTouchOutside(helper.canceledOnTouchOutside);

        // Runs after the window setup, so the holder receives a dialog that is already configured.
        holder.init(this, helper);
    }

    public void updateY(int y) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.y = y;
        // onWindowAttributesChanged pushes the edited params to the window, so the shown dialog
        // moves to the new offset.
        onWindowAttributesChanged(attributes);
    }

    public void updateX(int x) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.x = x;
        onWindowAttributesChanged(attributes);
    }
}

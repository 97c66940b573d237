package com.common.utils.ui.dialog.inner;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.utils.ui.dialog.inner.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder of a {@link CommonDialog}: window settings plus either a custom holder or an options
 * object (CommonDialogOptions, BottomDialogOptions) that picks a built-in holder.
 * Sizes are in dp; negative values are LayoutParams constants (MATCH_PARENT, WRAP_CONTENT).
 */
public class DialogHelper {
    private final Context context;

    /**
     * build(ViewHolder) sets only holder, and build(Options) sets only options. If one helper is
     * reused for both, both stay set.
     */
    public ViewHolder holder;
    public Options options;
    /**
     * Dim behind the window, from 0 (none) to 1 (opaque).
     */
    public float dimAmount = 0.5f;
    /**
     * By default the dialog is full width and as tall as its content.
     */
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int gravity = Gravity.CENTER;
    public int x;
    public int y;
    public DialogInterface.OnDismissListener onDismissListener;
    /**
     * -1 means none set: bottom options then use the bottom slide animation.
     */
    public int windowAnimations = -1;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public DialogHelper width(int width) {
        this.width = width;
        return this;
    }

    public DialogHelper height(int height) {
        this.height = height;
        return this;
    }

    public DialogHelper gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogHelper canceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Each call creates a new CommonDialog from this same helper.
     */
    public CommonDialog build(ViewHolder holder) {
        this.holder = holder;
        return new CommonDialog(context, this);
    }

    public CommonDialog build(Options options) {
        this.options = options;
        return new CommonDialog(context, this);
    }

    /**
     * Marker type: the concrete subclass decides which built-in holder renders it.
     */
    public static class Options {
    }

    /**
     * A title, a message and 取消/确定 buttons; 确定 closes the dialog and calls onPositive.
     */
    public static class CommonDialogOptions extends Options {
        public String title;
        public String content;
        /**
         * When null, the confirm button only closes the dialog.
         */
        public OnClickListener onPositive;

        public CommonDialogOptions title(String title) {
            this.title = title;
            return this;
        }

        public CommonDialogOptions content(String content) {
            this.content = content;
            return this;
        }

        public CommonDialogOptions onPositive(OnClickListener onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public interface OnClickListener {
            void onClick(Dialog dialog);
        }
    }

    /**
     * A bottom sheet list with an optional header and a footer that closes it. String items are
     * shown as they are; other items need covertListener to fill the row.
     */
    public static class BottomDialogOptions extends Options {
        public String head;
        public String footer;
        /**
         * Starts empty. list() replaces it with a copy, so later changes to the caller's list are
         * not seen.
         */
        public List<Object> list = new ArrayList<>();
        public BaseQuickAdapter.OnItemClickListener onItemClickListener;
        /**
         * Needed to fill a row for items that are not Strings.
         */
        public CovertListener covertListener;

        public BottomDialogOptions list(List<?> list) {
            // A null argument throws NullPointerException.
            this.list = new ArrayList<>(list);
            return this;
        }

        public BottomDialogOptions footer(String footer) {
            this.footer = footer;
            return this;
        }

        public BottomDialogOptions onItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public interface CovertListener {
            void covert(TextView textView, Object item, int position);
        }
    }
}

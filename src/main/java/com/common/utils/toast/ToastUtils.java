/*
 * Shows short toasts through one shared Toast that is reused for every message, with a global
 * switch that silences both show methods.
 */
package com.common.utils.toast;

import android.content.Context;
import android.widget.Toast;

import com.common.utils.android.ApplicationExKt;

/**
 * 吐司工具类
 */
public class ToastUtils {
    /**
     * Built on the first call of either show method with that call's context and then kept; later
     * calls only update its text and duration before showing it again.
     */
    private static Toast mToast;
    /**
     * True by default; controlShow(false) turns both show methods into no-ops until it is set
     * back.
     */
    private static boolean isShow = true;

    private ToastUtils() {
        throw new UnsupportedOperationException("不能被实例化");
    }

    public static void controlShow(boolean showToast) {
        isShow = showToast;
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, CharSequence message) {
        if (isShow) {
            if (mToast == null) {
                mToast = SafeToast.newInstance(context, message, Toast.LENGTH_SHORT);
            } else {
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setText(message);
            }
            mToast.show();
        }

    }

    /**
     * Same as showShort, but uses the application context from ApplicationExKt, so no caller
     * context is needed.
     */
    public static void show(CharSequence message) {
        if (isShow) {
            if (mToast == null) {
                mToast = SafeToast.newInstance(ApplicationExKt.getAppContext(), message, Toast.LENGTH_SHORT);
            } else {
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setText(message);
            }
            mToast.show();
        }
    }
}

package com.common.utils.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

/**
 * Creates Toasts that do not crash with BadTokenException on Android 7.1 (API 25), where a toast
 * shown after its window token is gone throws from the toast's internal handler.
 */
public class SafeToast {

    private SafeToast() {
    }

    public static Toast newInstance(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // Only API 25 gets the hook; every other version returns the plain toast.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            wrapHandler(toast);
        }
        return toast;
    }

    /**
     * Replaces the handler of the toast's TN with one that swallows BadTokenException.
     */
    private static void wrapHandler(Toast toast) {
        try {
            // mTN and mHandler are private framework fields. If either is missing or inaccessible,
            // the catch leaves the toast unhooked.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception ignored) {
            // Without the hook the plain toast is used.
        }
    }

    private static class SafeHandler extends Handler {
        private final Handler impl;

        SafeHandler(Handler impl) {
            // Uses the wrapped handler's looper, so messages still run on the same thread.
            super(impl.getLooper());
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            try {
                // Delegating to dispatchMessage, not handleMessage, keeps posted Runnables and
                // callbacks working as before.
                impl.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException ignored) {
            }
        }
    }
}

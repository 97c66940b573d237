/*
 * Offers static access to the application context, the debug flag and one shared main-looper
 * Handler, and forwards login requests to a single registered listener.
 */
package com.common.utils.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ApplicationUtils {
    /**
     * Holds at most one listener; each call to setRefreshTokenListener replaces it.
     */
    private static RefreshToken sRefreshToken;

    public static void setRefreshTokenListener(RefreshToken listener) {
        sRefreshToken = listener;
    }

    public static Handler getMainThreadHandler() {
        return Inner.HANDLER;
    }

    /**
     * Holder class, so HANDLER is created on first access and every call returns that same
     * instance.
     */
    private static class Inner {
        private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    }


    public static Context getContext() {
        return ApplicationExKt.getAppContext().getApplicationContext();
    }

    public static boolean isDebug() {
        return ApplicationExKt.isDebug();
    }

    public static void goToLogin(boolean showLogin) {
        // Without a registered listener the request is silently dropped.
        if (sRefreshToken != null) {
            sRefreshToken.goToLogin(showLogin);
        }
    }

    public interface RefreshToken {
        void goToLogin(boolean showLogin);
    }
}

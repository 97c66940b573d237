/*
 * Reads screen size and density through the application context and reports whether any location
 * provider is switched on.
 */
package com.common.utils.android;

import android.content.Context;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class UIUtils {

    /**
     * 获取屏幕对象的[宽,高]
     */
    public static int[] getWindowPx() {
        WindowManager wm = (WindowManager) ApplicationUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int[] pxSize = new int[2];
        // Result is [width, height] in pixels, as filled in by the default display's metrics.
        pxSize[0] = dm.widthPixels;
        pxSize[1] = dm.heightPixels;
        return pxSize;
    }

    /**
     * 将 DP 转换为 Pixel
     */
    public static float dp2px(float dp) {
        float scale = ApplicationUtils.getContext().getResources().getDisplayMetrics().density;
        // No rounding: 16 dp at density 2.0 gives 32.0 px.
        return dp * scale;
    }

    public static boolean isLocServiceEnable(Context context) {
        // A null context falls back to the application context.
        if (context == null)
            context = ApplicationUtils.getContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Both providers are always queried; either one enabled gives true.
        return gps || network;
    }

}

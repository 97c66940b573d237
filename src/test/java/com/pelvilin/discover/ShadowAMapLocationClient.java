package com.pelvilin.discover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the AMap location SDK (a device and a remote service, not here; the real SDK would
 * also report to its servers): like the SDK, a client can only be built after
 * updatePrivacyShow(ctx, true, true) and updatePrivacyAgree(ctx, true); a started client answers
 * once with the city set in {@link #city}, or with an error when it is null. Registered for all
 * tests in robolectric.properties.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    static String city = "杭州市";
    private static boolean shown;
    private static boolean agreed;
    private AMapLocationListener listener;

    @Implementation
    protected static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        shown = isContains && isShow;
    }

    @Implementation
    protected static void updatePrivacyAgree(Context context, boolean isAgree) {
        agreed = isAgree;
    }

    @Implementation
    protected void __constructor__(Context context) throws Exception {
        if (!shown || !agreed) {
            throw new Exception("确保调用SDK任何接口前先调用更新隐私合规updatePrivacyShow、updatePrivacyAgree");
        }
    }

    @Resetter
    public static void reset() {
        shown = false;
        agreed = false;
        city = "杭州市";
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void startLocation() {
        AMapLocation location = new AMapLocation("gps");
        if (city == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        } else {
            location.setErrorCode(0);
            location.setCity(city);
        }
        AMapLocationListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> target.onLocationChanged(location));
    }

    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void onDestroy() {
    }
}

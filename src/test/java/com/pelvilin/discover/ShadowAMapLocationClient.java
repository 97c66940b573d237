package com.pelvilin.discover;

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
 * Stand-in for the AMap location SDK's device side (a device and a remote service, not here; the
 * real SDK would also report to its servers): the client is the SDK's own, and a started client
 * answers once with a set fix, its coordinates and the city in {@link #city}, or with an error when
 * the city is null. Registered for all tests in robolectric.properties.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    /**
     * Static, so one value serves every client in the sandbox; a test sets it before starting the
     * location.
     */
    static String city = "杭州市";
    private static final double LATITUDE = 30.25;
    private static final double LONGITUDE = 120.16;
    private AMapLocationListener listener;

    @Resetter
    public static void reset() {
        // Robolectric calls this between tests, so a city set by one test does not carry into the
        // next.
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
        // A null city gives a failure code with no city or coordinates.
        if (city == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        } else {
            location.setErrorCode(0);
            location.setCity(city);
            location.setLatitude(LATITUDE);
            location.setLongitude(LONGITUDE);
        }
        // The listener is captured at start, so a later setLocationListener does not redirect this
        // answer.
        AMapLocationListener target = listener;
        // The answer is posted to the main looper, so it arrives only when a test runs the looper,
        // as idle and waitUntil do.
        new Handler(Looper.getMainLooper()).post(() -> target.onLocationChanged(location));
    }

    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void onDestroy() {
    }
}

package com.pelvilin.host;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric host glue: a device has one Application per process, while Robolectric makes a new
 * one for each test and keeps ARouter's static state. ARouter initialises once, so each later
 * Application is handed to it here, as that test's process would have done.
 */
@Implements(value = ARouter.class, isInAndroidSdk = false)
public class ShadowARouter {

    @Implementation
    protected static void init(Application application) {
        // The real init runs first. directlyOn calls ARouter's own code rather than this shadow,
        // so the call does not recurse.
        Shadow.directlyOn(ARouter.class, "init", ClassParameter.from(Application.class, application));
        // Then _ARouter's static context is pointed at this test's Application. Otherwise it keeps
        // the one from the test that first initialised ARouter.
        ReflectionHelpers.setStaticField(
                ReflectionHelpers.loadClass(ARouter.class.getClassLoader(),
                        "com.alibaba.android.arouter.launcher._ARouter"),
                "mContext", application);
    }
}

/*
 * Static wrappers around ARouter that build a Postcard for a route path, attach optional flags or
 * extras, and navigate. Every call passes the one NavigationCallback last stored by init, so init
 * should run before any navigation. The Pair-based overloads map each value to a typed extra by
 * its runtime class. The start methods return whatever ARouter's navigation returns, while the
 * startForResult methods return nothing and hand a request code to navigation.
 */
package com.common.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;

public class ARouterUtils {
    /**
     * Static, so one callback serves the whole process, and each later init call replaces it for
     * all wrappers.
     */
    private static NavigationCallback navigationCallback;

    public static void init(NavigationCallback callback) {
        navigationCallback = callback;
    }

    /**
     * 直接跳转
     *
     * @param context
     * @param path
     */
    public static Object start(Context context, String path) {
        // Navigates to the route with no extras.
        return ARouter.getInstance().build(path)
                .navigation(context, navigationCallback);
    }

    /**
     * 直接跳转
     *
     * @param context
     * @param path
     * @param flag
     */
    public static Object start(Context context, String path, int flag) {
        // flag goes to withFlags, which sets the flags on the Intent used to launch the target
        // activity.
        return ARouter.getInstance().build(path)
                .withFlags(flag)
                .navigation(context, navigationCallback);
    }

    /**
     * 携带Bundle跳转
     *
     * @param context
     * @param path
     * @param bundle
     */
    public static Object start(Context context, String path, Bundle bundle) {
        // Puts all entries of the Bundle into the Postcard's extras.
        return ARouter.getInstance().build(path)
                .with(bundle)
                .navigation(context, navigationCallback);
    }


    /**
     * 携带String数据跳转
     *
     * @param context
     * @param path
     * @param strKey
     * @param strVal
     */
    public static Object start(Context context, String path, String strKey, String strVal) {
        // Adds a single String extra under strKey.
        return ARouter.getInstance().build(path)
                .withString(strKey, strVal)
                .navigation(context, navigationCallback);
    }

    /**
     * 携带int数据跳转
     *
     * @param context
     * @param path
     * @param strKey
     * @param intVal
     */
    public static Object start(Context context, String path, String strKey, int intVal) {
        // Adds a single int extra under strKey.
        return ARouter.getInstance().build(path)
                .withInt(strKey, intVal)
                .navigation(context, navigationCallback);
    }


    /**
     * 携带int数据跳转
     *
     * @param activity
     * @param path
     * @param strKey
     * @param intVal
     * @param requestCode
     */
    public static void startForResult(Activity activity, String path, String strKey, int intVal, int requestCode) {
        // Navigating with an Activity and requestCode means the result comes back to that
        // activity's onActivityResult with the same code.
        ARouter.getInstance().build(path)
                .withInt(strKey, intVal)
                .navigation(activity, requestCode, navigationCallback);
    }


    /**
     * 携带可变参数
     *
     * @param context
     * @param path
     * @param params
     */
    public static Object start(Context context, String path, Pair<String, Object>... params) {
        // Each pair is mapped by its value's runtime type, and the order of the checks matters.
        // Integer, String, Long and Boolean are all Serializable, so they must be tested before
        // the Serializable branch, or they would be stored as serializable extras. Parcelable is
        // tested before Serializable, so an object that implements both goes in as a Parcelable. A
        // value of any other type, such as a Double, or a null value matches no branch and is
        // dropped without notice. For example, Pair("id", 5L) becomes withLong("id", 5). With no
        // pairs, this navigates with no extras.
        Postcard postcard = ARouter.getInstance().build(path);
        for (Pair<String, Object> param : params) {
            if (param.second instanceof Integer) {
                postcard.withInt(param.first, (Integer) param.second);
            } else if (param.second instanceof String) {
                postcard.withString(param.first, (String) param.second);
            } else if (param.second instanceof Long) {
                postcard.withLong(param.first, (Long) param.second);
            } else if (param.second instanceof Boolean) {
                postcard.withBoolean(param.first, (Boolean) param.second);
            } else if (param.second instanceof Parcelable) {
                postcard.withParcelable(param.first, (Parcelable) param.second);
            } else if (param.second instanceof Serializable) {
                postcard.withSerializable(param.first, (Serializable) param.second);
            }
        }
        return postcard.navigation(context, navigationCallback);
    }

    /**
     * A call with exactly one Pair resolves to this overload instead of the varargs one. It
     * applies the same type mapping, and unmatched or null values are dropped in the same way.
     */
    public static Object start(Context context, String path, Pair<String, Object> param) {
        Postcard postcard = ARouter.getInstance().build(path);

        if (param.second instanceof Integer) {
            postcard.withInt(param.first, (Integer) param.second);
        } else if (param.second instanceof String) {
            postcard.withString(param.first, (String) param.second);
        } else if (param.second instanceof Long) {
            postcard.withLong(param.first, (Long) param.second);
        } else if (param.second instanceof Boolean) {
            postcard.withBoolean(param.first, (Boolean) param.second);
        } else if (param.second instanceof Parcelable) {
            postcard.withParcelable(param.first, (Parcelable) param.second);
        } else if (param.second instanceof Serializable) {
            postcard.withSerializable(param.first, (Serializable) param.second);
        }

        return postcard.navigation(context, navigationCallback);
    }

    /**
     * 携带参数回传数据
     *
     * @param activity
     * @param path
     * @param param
     */
    public static void startForResult(Activity activity, String path, int code, Pair<String, Object> param) {
        // Applies the same type mapping to the single pair, then navigates for a result so that
        // code comes back to the activity's onActivityResult.
        Postcard postcard = ARouter.getInstance().build(path);

        if (param.second instanceof Integer) {
            postcard.withInt(param.first, (Integer) param.second);
        } else if (param.second instanceof String) {
            postcard.withString(param.first, (String) param.second);
        } else if (param.second instanceof Long) {
            postcard.withLong(param.first, (Long) param.second);
        } else if (param.second instanceof Boolean) {
            postcard.withBoolean(param.first, (Boolean) param.second);
        } else if (param.second instanceof Parcelable) {
            postcard.withParcelable(param.first, (Parcelable) param.second);
        } else if (param.second instanceof Serializable) {
            postcard.withSerializable(param.first, (Serializable) param.second);
        }

        postcard.navigation(activity, code, navigationCallback);
    }

}

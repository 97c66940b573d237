/*
 * Stores and reads booleans, ints and strings in one private SharedPreferences file named
 * "config", reached through the application context. Each call fetches the SharedPreferences again
 * instead of caching it. Writes either commit synchronously and return whether the write
 * succeeded, or apply asynchronously and return nothing. Reads return the given default when the
 * key is absent.
 */
package com.common.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.utils.android.ApplicationUtils;

public final class SPUtils {
    /**
     * Resolved once when the class loads, so ApplicationUtils.getContext() must already return a
     * context before any method here is first called.
     */
    private static final Context sContext = ApplicationUtils.getContext().getApplicationContext();

    /**
     * Every method uses this one file name, so keys share a single namespace.
     */
    private static final String name = "config";

    private static final int mode = Context.MODE_PRIVATE;

    /**
     * 同步保存
     */
    public static boolean saveBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = sContext.getSharedPreferences(name, mode).edit();
        edit.putBoolean(key, value);
        // commit() blocks until the value is written to disk and returns false if that write
        // fails.
        return edit.commit();
    }

    /**
     * 同步保存
     */
    public static boolean saveInt(String key, int value) {
        SharedPreferences.Editor edit = sContext.getSharedPreferences(name, mode).edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    /**
     * 异步保存
     */
    public static void saveString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so no success
        // result is available.
        sContext.getSharedPreferences(name, mode).edit().putString(key, value).apply();
    }

    /**
     * 同步保存
     */
    public static boolean saveStringSync(String key, String value) {
        SharedPreferences preferences = sContext.getSharedPreferences(name, mode);
        SharedPreferences.Editor editor = preferences.edit();
        return editor.putString(key, value).commit();
    }

    public static boolean remove(String key){
        SharedPreferences preferences = sContext.getSharedPreferences(name, mode);
        SharedPreferences.Editor editor = preferences.edit();
        // Removing a key that does not exist still commits.
        return editor.remove(key).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sharedPreferences = sContext.getSharedPreferences(name, mode);
        try {
            return sharedPreferences.getBoolean(key, defValue);
        } catch (Exception e) {
            // If the first read throws, the same read runs once more, and a second exception
            // reaches the caller.
            return sharedPreferences.getBoolean(key, defValue);
        }
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sharedPreferences = sContext.getSharedPreferences(name, mode);
        try {
            return sharedPreferences.getInt(key, defValue);
        } catch (Exception e) {
            return sharedPreferences.getInt(key, defValue);
        }
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sharedPreferences = sContext.getSharedPreferences(name, mode);
        try {
            return sharedPreferences.getString(key, defValue);
        } catch (Exception e) {
            return sharedPreferences.getString(key, defValue);
        }
    }
}

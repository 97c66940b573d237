/*
 * Keeps one process-wide Application reference that can be read before any setup. On first read it
 * is fetched by reflection from the framework's current activity thread and cached, and the setter
 * can replace it. The debug flag is derived from it.
 */
package com.common.utils.android

import android.app.Application
import android.content.pm.ApplicationInfo

import com.common.utils.reflect.Reflect

@Volatile
private var currentAppContext: Application? = null

private val mSync = Any()
/**
 * get application context without init
 *
 * it can be get right now without initializing other things
 */
var appContext: Application?
    get() {
        if (currentAppContext == null) {
            // Double-checked locking. The volatile field lets the outer check skip the lock once a
            // value is cached. A null result is not cached, so the next read tries reflection
            // again.
            synchronized(mSync) {
                if (currentAppContext == null) {
                    currentAppContext =
                        (Reflect.on("android.app.ActivityThread").call("currentActivityThread")
                            .call("getApplication").get() as Application?)

                }
            }
        }

        return currentAppContext
    }
    set(value) {
        currentAppContext = value
    }

/**
 * is debug mode
 */
val isDebug: Boolean
    get() = try {
        // A null appContext throws at !!, which is caught here and yields false.
        appContext!!.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    } catch (e: Exception) {
        false
    }

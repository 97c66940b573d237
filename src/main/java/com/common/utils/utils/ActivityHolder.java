/*
 * Keeps a stack of live activities in creation order, fed by lifecycle callbacks, and counts
 * resumes and pauses to tell whether the app is in the foreground. These callbacks only fire once
 * the singleton is registered as the Application's ActivityLifecycleCallbacks. It also holds a
 * static double-click throttle, whose reference time is reset whenever any activity stops.
 */
package com.common.utils.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityHolder implements Application.ActivityLifecycleCallbacks {
    /**
     * These counters are never reset. The app counts as in the foreground while resumed exceeds
     * paused: for example, 3 resumes and 2 pauses means one activity is currently resumed.
     */
    private static int resumed;
    private static int paused;

    private static boolean sClickIntercept = true;
    private static long sOldTime = 0;
    private Stack<Activity> mActivities = new Stack<>();

    /**
     * The holder class is initialized only on the first get call, and class loading makes that
     * creation thread-safe.
     */
    private static final class Holder {
        public static final ActivityHolder instance = new ActivityHolder();
    }

    private ActivityHolder() {
    }

    public static ActivityHolder get() {
        return Holder.instance;
    }

    public static void setClickIntercept(boolean clickIntercept) {
        sClickIntercept = clickIntercept;
    }


    public ArrayList<Activity> getActivities() {
        ArrayList<Activity> activitiesList = new ArrayList<>();
        for (Activity activity : mActivities) {
            if (activity != null) {
                activitiesList.add(activity);
            }
        }

        return activitiesList;
    }

    /**
     * Returns the entry just below the top, or null when fewer than two activities are tracked.
     */
    public Activity getPreActivity() {
        int size = mActivities.size();
        if (size < 2) {
            return null;
        }

        return mActivities.get(size - 2);
    }

    /**
     * onActivityCreated already adds each activity, so calling this for a tracked one stores it
     * twice, and a single removal only drops its first occurrence.
     */
    public final void putActivity(Activity activity) {
        mActivities.add(activity);
    }

    public final void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public Activity currentActivity() {
        Activity activity = null;
        if (mActivities.size() > 0) {
            activity = mActivities.lastElement();
        }
        return activity;
    }

    public final void exit() {
        // The loop stops at i > 0, so the bottom activity is kept. With size 4, it finishes and
        // removes indexes 3, 2 and 1.
        for (int i = mActivities.size() - 1; i > 0; i--) {
            if (mActivities.get(i) != null) {
                mActivities.get(i).finish();
                mActivities.remove(i);
            }
        }
    }

    public final void exitAll() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i) != null) {
                mActivities.get(i).finish();
                mActivities.remove(i);
            }
        }
    }

    //保留第一个和最后一个，关闭中间的其余界面
    public final void clearActivityRecord() {
        // With size 4, it finishes indexes 2 and 1. With two or fewer, the loop body never runs.
        for (int i = mActivities.size() - 2; i > 0; i--) {
            if (mActivities.get(i) != null) {
                mActivities.get(i).finish();
                mActivities.remove(i);
            }
        }
    }

    /**
     * to get the last pre activity name
     */
    public String getLastActivityName() {
        if (!mActivities.empty() && mActivities.size() >= 2) {
            Activity activity = mActivities.get(mActivities.size() - 2);
            return activity != null ? activity.getClass().getName() : null;
        } else {
            return null;
        }
    }

    public boolean isAppInForeground() {
        return resumed > paused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
        sClickIntercept = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused++;

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A click after any activity stops is measured against 0, so it never counts as fast.
        clearOldTime();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Returns true only while intercept is on and less than 1000 ms have passed since the last
     * accepted click. An accepted click turns intercept off, so blocking again needs
     * setClickIntercept(true).
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeInterval = time - sOldTime;
        if (timeInterval < 1000 && sClickIntercept) {
            return true;
        } else {
            sOldTime = time;
            sClickIntercept = false;
            return false;
        }
    }

    public static void clearOldTime() {
        sOldTime = 0;
    }
}

/*
 * Detaches a LoadSir target's current content and records where it sat, so a load layout can take
 * its place. For an Activity, the content is the first child of android.R.id.content, at index 0.
 * For a View, it is the view itself, at its position in its parent. Any other target, or finding
 * no content, throws IllegalArgumentException.
 */
package com.pelvilin.network.load;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pelvilin.network.load.core.TargetContext;

public class LoadSirUtil {
    public static TargetContext getTargetContext(Object target) {
        Context context;
        ViewGroup contentParent;
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            context = activity;
            contentParent = activity.findViewById(android.R.id.content);
        } else if (target instanceof View) {
            View view = (View) target;
            contentParent = (ViewGroup) view.getParent();

            context = view.getContext();
        } else {
            throw new IllegalArgumentException("The target must be within Activity, Fragment, View.");
        }
        // A view with no parent gives zero children, so its index stays 0 and nothing is removed
        // from any parent.
        int childCount = contentParent == null ? 0 : contentParent.getChildCount();
        int index = 0;
        View oldContent = null;
        if (target instanceof View) {
            oldContent = (View) target;
            for (int i = 0; i < childCount; i++) {
                if (contentParent.getChildAt(i) == target) {
                    index = i;
                    break;
                }
            }
        } else {
            oldContent = contentParent != null ? contentParent.getChildAt(0) : null;
        }
        if (oldContent == null) {
            String targetName = target.getClass().getSimpleName();
            throw new IllegalArgumentException(String.format("enexpected error when register LoadSir in %s", targetName));
        }
        if (contentParent != null) contentParent.removeView(oldContent);

        return new TargetContext(context, contentParent, oldContent, index);
    }

    /**
     * True only when the calling thread's looper is the main looper.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

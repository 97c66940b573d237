package com.common.utils.navigation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * One tab of a {@link NavigationBar}, declared in layout XML as a TextView: the title is
 * android:text and the optional icon is android:drawableTop. Selection uses the view's selected
 * state, so state_selected selectors on the icon and text colour show the current tab.
 */
public class NavigationItem extends AppCompatTextView {

    public NavigationItem(Context context) {
        this(context, null);
    }

    /**
     * Inflation uses this constructor, and attrs carry android:text and android:drawableTop.
     */
    public NavigationItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Clickable from construction, before NavigationBar attaches its listener.
        setClickable(true);
    }
}

// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, not served), written from this app's calls.
package com.chauthai.swipereveallayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose last child (the main view) covers the others. Like the library it takes the
 * whole touch sequence, so a touch listener set on it sees ACTION_UP. Dragging is not simulated.
 */
public class SwipeRevealLayout extends FrameLayout {
    private boolean mLockDrag;

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The flag is kept but changes nothing, since nothing drags here.
     */
    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}

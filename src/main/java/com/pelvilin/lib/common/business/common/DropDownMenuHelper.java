/*
 * Turns TextViews into drop-down menu triggers. Each bound TextView gets a trailing arrow icon,
 * and a click opens a full-width popup anchored to it. While the popup is open, a translucent mask
 * dims the layout and the arrow swaps to a rotated copy. Popups are built lazily on the first open
 * and cached per TextView, and every popup's dismiss callback restores the arrow, hides the mask
 * and forwards to the one shared listener. Construct the helper after the activity's layout is
 * set, because the constructor searches the content view for the container that hosts the mask.
 */
package com.pelvilin.lib.common.business.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.common.utils.ui.popupwindow.PopupWindowHelper;
import com.pelvilin.lib.common.business.R;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class DropDownMenuHelper {
    private final Activity activity;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Keyed by TextView identity, so each TextView gets at most one popup helper, built on its
     * first open and reused afterwards. The content view captured at bind time is used only when
     * that first helper is built.
     */
    private Map<TextView, PopupWindowHelper> popupWindowHelperMap = new HashMap<>();

    private Drawable unfoldDrawable;
    /**
     * A copy of the unfold arrow turned half a turn, shown while the popup is open.
     */
    private BitmapDrawable rotateDrawable;
    /**
     * Always created, but attached only if a ViewGroup tagged "mask" exists; otherwise its
     * visibility changes have no visible effect.
     */
    private View mask;

    public DropDownMenuHelper(Activity activity) {
        this.activity = activity;
        initView();
        initMaskView();
    }

    private void initView() {
        this.unfoldDrawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tab_unflod, activity.getTheme());

        // The arrow is decoded a second time as a raw bitmap so that it can be rotated, since the
        // themed drawable above cannot be turned with a matrix.
        Bitmap initBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.tab_unflod);

        Matrix matrix = new Matrix();
        // Rotates 180 degrees about the centre, so the bitmap keeps its size; for a 24x24 arrow
        // the pivot is (12, 12).
        matrix.postRotate(180, initBitmap.getWidth() / 2, initBitmap.getHeight() / 2);
        Bitmap rotateBitmap = Bitmap.createBitmap(initBitmap, 0, 0,
                initBitmap.getWidth(), initBitmap.getHeight(), matrix, true);
        rotateDrawable = new BitmapDrawable(activity.getResources(), rotateBitmap);
    }

    private void initMaskView() {
        mask = new View(activity);
        // The leading byte of the ARGB string is the alpha, so the mask is a see-through black
        // layer rather than an opaque one.
        mask.setBackgroundColor(Color.parseColor("#4d000000"));
        mask.setVisibility(View.GONE);

        // The deque works as a stack: children are pushed in reverse order so that child 0 is
        // popped next. This gives a depth-first walk in layout order that stops at the first
        // ViewGroup whose tag equals "mask".
        ArrayDeque<View> viewDeque = new ArrayDeque<>();
        viewDeque.addLast(activity.findViewById(android.R.id.content));
        while (!viewDeque.isEmpty()) {
            View pollLastView = viewDeque.pollLast();
            boolean isViewGroup = pollLastView instanceof ViewGroup;
            if (isViewGroup) {
                ViewGroup group = (ViewGroup) pollLastView;
                int childCount = group.getChildCount();
                for (int i = childCount - 1; i >= 0; i--) {
                    viewDeque.addLast(group.getChildAt(i));
                }
            }

            if ("mask".equals(pollLastView.getTag()) && isViewGroup) {
                ViewGroup group = (ViewGroup) pollLastView;
                // Adding the mask as the last child with MATCH_PARENT makes it cover the whole
                // container and draw above its other children.
                group.addView(mask, group.getChildCount(),
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            }
        }
    }

    /**
     * 把TextView/PopUpWindow和ViewPager关联起来
     */
    public void bindDropView(ViewPager viewPager, TextView pickTv, View view, int index) {
        pickTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, unfoldDrawable, null);
        pickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this tab's page is not current, a click only switches the pager. Only a
                // click on the tab whose page is already showing opens the menu; with index 2 and
                // page 0 current, the first click moves to page 2 and a second click opens the
                // popup.
                if (viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index);
                } else {
                    PopupWindowHelper pickPopupWindowHelper = popupWindowHelperMap.get(pickTv);
                    if (pickPopupWindowHelper == null) {
                        pickPopupWindowHelper = new PopupWindowHelper.Builder()
                                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                                .anim(R.style.ui_anim_drop_down_menu)
                                .contentView(view)
                                .orientation(3)
                                .dismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // The shared listener runs first, then the arrow and mask
                                        // are reset, so every close path leaves the trigger in its
                                        // folded state.
                                        if (dismissListener != null) {
                                            dismissListener.onDismiss();
                                        }
                                        pickTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, unfoldDrawable, null);
                                        mask.setVisibility(View.GONE);
                                    }
                                })
                                .targetView(pickTv)
                                .build();
                        popupWindowHelperMap.put(pickTv, pickPopupWindowHelper);
                    }
                    // The mask is shown before the popup opens and the arrow is rotated after it,
                    // mirroring the reset done in the dismiss callback.
                    mask.setVisibility(View.VISIBLE);
                    pickPopupWindowHelper.show();
                    pickTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rotateDrawable, null);
                }
            }
        });
    }

    /**
     * 把TextView/PopUpWindow关联起来
     */
    public void bindDropView(TextView pickTv, View view) {
        // Same flow as the pager overload but with no page check: every click opens the popup.
        // Both overloads share the map, so a TextView bound through both uses whichever helper was
        // built first.
        pickTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, unfoldDrawable, null);
        pickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowHelper pickPopupWindowHelper = popupWindowHelperMap.get(pickTv);
                if (pickPopupWindowHelper == null) {
                    pickPopupWindowHelper = new PopupWindowHelper.Builder()
                            .width(ViewGroup.LayoutParams.MATCH_PARENT)
                            .anim(R.style.ui_anim_drop_down_menu)
                            .contentView(view)
                            .orientation(3)
                            .dismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (dismissListener != null) {
                                        dismissListener.onDismiss();
                                    }
                                    pickTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, unfoldDrawable, null);
                                    mask.setVisibility(View.GONE);
                                }
                            })
                            .targetView(pickTv)
                            .build();
                    popupWindowHelperMap.put(pickTv, pickPopupWindowHelper);
                }
                mask.setVisibility(View.VISIBLE);
                pickPopupWindowHelper.show();
                pickTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rotateDrawable, null);
            }
        });
    }

    /**
     * 收起
     */
    public void dismiss(TextView pickTv) {
        // Does nothing for a TextView whose popup was never opened, because helpers exist only
        // after the first open.
        PopupWindowHelper pickPopupWindowHelper = popupWindowHelperMap.get(pickTv);
        if (pickPopupWindowHelper != null && pickPopupWindowHelper.isShowing()) {
            pickPopupWindowHelper.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // The field is read when a popup closes, so a listener set after popups are built still
        // applies to them.
        dismissListener = listener;
    }
}

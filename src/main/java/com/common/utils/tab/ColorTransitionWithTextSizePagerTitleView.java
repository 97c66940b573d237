/*
 * A pager tab title that blends its text color between a normal and a selected color as the pager
 * scrolls, and switches between two text sizes when it becomes selected or deselected. The color
 * follows each enter or leave fraction continuously, while the size changes only at selection, so
 * size never animates.
 */
package com.common.utils.tab;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ColorTransitionWithTextSizePagerTitleView extends ColorTransitionPagerTitleView {
    /**
     * Applied to the paint on each selection; holds 0f until setSelectedTextSize is called.
     */
    private float mSelectedTextSize;
    private float mNotSelectedTextSize;

    public ColorTransitionWithTextSizePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // At leavePercent 0 the color is fully mSelectedColor and at 1 fully mNormalColor, with
        // 0.5 giving the midpoint of each ARGB channel.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
    }


    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Sets the size on the paint used to draw the text, rather than through the view's own
        // text-size setter.
        getPaint().setTextSize(mSelectedTextSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        getPaint().setTextSize(mNotSelectedTextSize);
    }


    public void setSelectedTextSize(float mSelectedTextSize) {
        this.mSelectedTextSize = mSelectedTextSize;
    }

    public void setNotSelectedTextSize(float mNotSelectedTextSize) {
        this.mNotSelectedTextSize = mNotSelectedTextSize;
    }
}

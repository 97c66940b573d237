// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served), written from this app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/** A line at the bottom under the current title, following the pager while it scrolls. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * MagicIndicator's MODE_EXACTLY, with its fixed line width, has no counterpart here.
     */
    public static final int MODE_WRAP_CONTENT = 1;

    private int mMode = MODE_MATCH_EDGE;
    private float mXOffset;
    private float mLineHeight;
    private float mRoundRadius;
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;
    private int mPosition;
    private float mPositionOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) return;
        // Positions past the last title are clamped to it; MagicIndicator extrapolates bounds for
        // such positions instead.
        int current = Math.min(mPosition, mPositionDataList.size() - 1);
        int next = Math.min(mPosition + 1, mPositionDataList.size() - 1);
        PositionData a = mPositionDataList.get(current);
        PositionData b = mPositionDataList.get(next);
        float aLeft = (mMode == MODE_WRAP_CONTENT ? a.mContentLeft : a.mLeft) + mXOffset;
        float aRight = (mMode == MODE_WRAP_CONTENT ? a.mContentRight : a.mRight) - mXOffset;
        float bLeft = (mMode == MODE_WRAP_CONTENT ? b.mContentLeft : b.mLeft) + mXOffset;
        float bRight = (mMode == MODE_WRAP_CONTENT ? b.mContentRight : b.mRight) - mXOffset;
        mLineRect.set(aLeft + (bLeft - aLeft) * mPositionOffset, getHeight() - mLineHeight,
                aRight + (bRight - aRight) * mPositionOffset, getHeight());
        // Only the current title's colour is used; MagicIndicator blends the current and next
        // colours by the scroll offset.
        if (mColors != null && !mColors.isEmpty()) mPaint.setColor(mColors.get(current % mColors.size()));
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mPositionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
        invalidate();
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }
}

/*
 * A tab bar view that reads colors, text sizes and a scroll flag from XML attributes, inflates a
 * layout holding a MagicIndicator, and binds that indicator to a ViewPager. The constructor runs
 * init, which only stores the styling. setupWithViewPager then builds a CommonNavigator around a
 * given adapter or the built-in one, which turns each pager page into a colored, resizing title
 * above a line indicator. The built-in adapter reads the pager and the styling fields whenever a
 * title is built, and getNavigator returns null until setupWithViewPager has run.
 */
package com.common.utils.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.common.utils.R;
import com.common.utils.android.UIUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class CommonTabView extends FrameLayout {
    private int tabSelectedColor;
    private int tabNotSelectedColor;
    private int indicatorColor;
    private float selectedTextSize;
    private float notSelectedTextSize;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private View root;
    /**
     * False by default; see the adjust-mode setting in setupWithViewPager.
     */
    private boolean canScroll;


    public CommonTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        // With a null attrs each read below falls back to its default.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTabView);

        tabSelectedColor = ta.getColor(R.styleable.CommonTabView_selectedColor, Color.RED);
        tabNotSelectedColor = ta.getColor(R.styleable.CommonTabView_notSelectedColor, Color.BLUE);
        indicatorColor = ta.getColor(R.styleable.CommonTabView_indicatorColor, Color.RED);
        // Both sizes default to 16dp in pixels, so unless the attributes differ, the selected tab
        // keeps the same size.
        selectedTextSize = ta.getDimension(R.styleable.CommonTabView_selectedTextSize, UIUtils.dp2px(16f));
        notSelectedTextSize = ta.getDimension(R.styleable.CommonTabView_notSelectedTextSize, UIUtils.dp2px(16f));
        canScroll = ta.getBoolean(R.styleable.CommonTabView_canScroll, false);
        // The TypedArray is recycled after its last read and must not be used afterwards.
        ta.recycle();

        // Inflating with this view as root attaches the layout to it and returns this view, so the
        // indicator is looked up inside it.
        root = LayoutInflater.from(getContext()).inflate(R.layout.view_common_tab, this);
        magicIndicator = root.findViewById(R.id.magic_indicator);
    }

    public void setupWithViewPager(ViewPager vp, CommonNavigatorAdapter commonNavigatorAdapter) {
        viewPager = vp;

        // The observer is attached to whatever adapter the pager holds at this call, and each
        // onChanged forwards to the navigator adapter so the titles are rebuilt.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    commonNavigatorAdapter.notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                }
            });
        }


        commonNavigator = new CommonNavigator(getContext());
        // Adjust mode is the inverse of canScroll: when scrolling is off, tabs share the view's
        // width instead of scrolling.
        commonNavigator.setAdjustMode(!canScroll);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binding feeds the pager's scroll and selection to the indicator, which drives the enter,
        // leave and selection callbacks on each title.
        ViewPagerHelper.bind(magicIndicator, vp);
    }

    public void setupWithViewPager(ViewPager vp) {
        setupWithViewPager(vp, new InnerCommonNavigatorAdapter());
    }


    public CommonNavigator getNavigator() {
        return commonNavigator;
    }

    private class InnerCommonNavigatorAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            // A pager without an adapter yields zero tabs.
            return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionWithTextSizePagerTitleView colorTransitionPagerTitleView = new ColorTransitionWithTextSizePagerTitleView(context);
            colorTransitionPagerTitleView.setNormalColor(tabNotSelectedColor);
            colorTransitionPagerTitleView.setSelectedColor(tabSelectedColor);
            // A missing pager adapter yields an empty title.
            colorTransitionPagerTitleView.setText(viewPager.getAdapter() == null ? "" : viewPager.getAdapter().getPageTitle(index));
            colorTransitionPagerTitleView.setSelectedTextSize(selectedTextSize);
            colorTransitionPagerTitleView.setNotSelectedTextSize(notSelectedTextSize);
            // Each listener captures its own index, so tapping a title pages the pager to that
            // position.
            colorTransitionPagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            // Wrap-content mode sizes the line to the title's content width; the three 2dp values
            // are converted with the library's own helper.
            linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            linePagerIndicator.setXOffset(UIUtil.dip2px(context, 2));
            linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
            linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2));
            linePagerIndicator.setColors(indicatorColor);
            return linePagerIndicator;
        }
    }
}

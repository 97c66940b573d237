/*
 * Backs a ViewPager with a list of fragments and a parallel list of titles, both kept by reference
 * rather than copied. The page count comes from the fragment list, and each title is read from the
 * same index as its fragment.
 */
package com.common.utils.ui.viewpager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFragmentPageAdapter extends FragmentPagerAdapter {
    private final List<String> titleList;
    private final List<Fragment> fragmentList;

    /**
     * 构造函数
     *
     * @param fm
     * @param titleList
     * @param fragmentList
     */
    public BaseFragmentPageAdapter(@NonNull FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
        // This behavior lets only the page on screen reach the resumed state, so fragments should
        // refresh in onResume rather than in setUserVisibleHint.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titleList = titleList;
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titleList needs at least as many entries as fragmentList, because getCount uses the
        // fragment size and a shorter title list throws IndexOutOfBoundsException.
        return titleList.get(position);
    }
}

/*
 * Feeds a ViewPager from two parallel lists: getItem and getCount read the fragment list, and
 * getPageTitle reads the title at the same index, so the title list needs at least as many entries
 * as the fragment list.
 */
package com.fz.yizhen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面和标题一一对应的ViewPager适配器（标题给TabLayout/PagerSlidingTabStrip用）
 */
public class BasePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public BasePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}

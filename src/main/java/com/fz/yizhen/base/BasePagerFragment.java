/*
 * Marks every subclass as a ViewPager page by making isViewPager return true for BaseFragment.
 */
package com.fz.yizhen.base;

import com.feeljoy.base.BaseFragment;

/**
 * ViewPager里的页面：第一次显示时才加载数据（initData）
 */
public abstract class BasePagerFragment extends BaseFragment {

    @Override
    protected boolean isViewPager() {
        return true;
    }
}

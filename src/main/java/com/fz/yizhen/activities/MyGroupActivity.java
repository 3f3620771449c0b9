/*
 * Builds a tabbed screen of group-buy lists. Five tab titles are paired by index with five
 * MyGroupFragment instances, each created with a status code. BasePagerAdapter serves both lists
 * to the ViewPager. The TabPageIndicator is bound to the pager after the adapter is set and is
 * then styled.
 */
package com.fz.yizhen.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.BasePagerAdapter;
import com.fz.yizhen.fragment.MyGroupFragment;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyGroupActivity extends YzActivity {

    @ViewInject(id = R.id.order_manage_tab)
    private TabPageIndicator mOrderManageTab;
    @ViewInject(id = R.id.order_manage_pager)
    private ViewPager mOrderManagePager;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    private List<String> mTitles;
    private List<Fragment> mFragments;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_manage);
        // The lists are created here and filled in initView. Their orders must match, because the
        // adapter pairs title i with fragment i.
        mTitles = new ArrayList<String>();
        mFragments = new ArrayList<Fragment>();
    }

    @Override
    protected void initView() {
        mTitleName.setText("我的拼团");
        mTitles.add("全部");
        mTitles.add("待成团");
        mTitles.add("待付款");
        mTitles.add("已成团");
        mTitles.add("未成团");
        // In tab order the codes are 99, 20, 10, 30 and 0, which is not ascending. Moving a tab
        // means moving its title line and its fragment line together.
        mFragments.add(MyGroupFragment.instantiation(99));
        mFragments.add(MyGroupFragment.instantiation(20));
        mFragments.add(MyGroupFragment.instantiation(10));
        mFragments.add(MyGroupFragment.instantiation(30));
        mFragments.add(MyGroupFragment.instantiation(0));
        // A limit of 5 on each side is more than the other four pages need, so all five fragments
        // stay alive while the user swipes.
        mOrderManagePager.setOffscreenPageLimit(5);
        mOrderManagePager.setAdapter(new BasePagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        // The indicator is bound after setAdapter, so the pager already has its pages.
        mOrderManageTab.setViewPager(mOrderManagePager);
        mOrderManageTab.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        // 14sp is converted to pixels before it is passed to setTextSize.
        mOrderManageTab.setTextSize(Utils.sp2px(this, 14));
        mOrderManageTab.setDividerColor(Color.TRANSPARENT);
        mOrderManageTab.setIndicatorColorResource(R.color.main_red);
        mOrderManageTab.setTextColorResource(R.color.txt_black);
        mOrderManageTab.setTextColorSelected(getResources().getColor(R.color.main_red));
    }
}

/*
 * Builds an order-management screen with five status tabs on the same layout that MyGroupActivity
 * uses. Titles and MyOrderFragment instances are paired by index through BasePagerAdapter. The
 * indicator is bound and styled, and the "ITEM" extra chooses the tab that opens first.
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
import com.fz.yizhen.fragment.MyOrderFragment;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends YzActivity {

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
        // Both lists are filled in initView in matching order, because the adapter pairs title i
        // with fragment i.
        mTitles = new ArrayList<String>();
        mFragments = new ArrayList<Fragment>();
    }

    @Override
    protected void initView() {
        mTitleName.setText("订单管理");
        mTitles.add("全部");
        mTitles.add("待付款");
        mTitles.add("待发货");
        mTitles.add("已发货");
        mTitles.add("已完成");
        // The status codes run 99, 10, 20, 30, 40 in the same order as the titles: 99 goes with
        // "全部" and 10 with "待付款", for example.
        mFragments.add(MyOrderFragment.instantiation(99));
        mFragments.add(MyOrderFragment.instantiation(10));
        mFragments.add(MyOrderFragment.instantiation(20));
        mFragments.add(MyOrderFragment.instantiation(30));
        mFragments.add(MyOrderFragment.instantiation(40));
        // With five pages and a limit of 5, no fragment is destroyed while the user swipes.
        mOrderManagePager.setOffscreenPageLimit(5);
        mOrderManagePager.setAdapter(new BasePagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        mOrderManageTab.setViewPager(mOrderManagePager);
        mOrderManageTab.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        mOrderManageTab.setTextSize(Utils.sp2px(this, 14));
        mOrderManageTab.setDividerColor(Color.TRANSPARENT);
        mOrderManageTab.setIndicatorColorResource(R.color.main_red);
        mOrderManageTab.setTextColorResource(R.color.txt_black);
        mOrderManageTab.setTextColorSelected(getResources().getColor(R.color.main_red));
        // This must run after setAdapter. A missing "ITEM" extra gives 0, the first tab, and
        // ViewPager clamps values outside 0 to 4.
        mOrderManagePager.setCurrentItem(getIntent().getIntExtra("ITEM", 0));
    }
}

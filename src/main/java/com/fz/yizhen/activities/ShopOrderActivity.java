/*
 * Shows a swipeable, tabbed list of shop orders. initView builds five titles and five
 * ShopOrderFragment pages in matching order, gives both lists to a BasePagerAdapter, and binds the
 * TabPageIndicator to the ViewPager so the tabs and pages move together. fzOnCreate must run
 * before initView, because it inflates the layout and creates the two lists that initView fills.
 * The "ITEM" intent extra picks the page shown first.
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
import com.fz.yizhen.fragment.ShopOrderFragment;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderActivity extends YzActivity {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @ViewInject(id = R.id.order_manage_tab)
    private TabPageIndicator mOrderManageTab;

    @ViewInject(id = R.id.order_manage_pager)
    private ViewPager mOrderManagePager;

    /**
     * Tab titles. Index i labels the fragment at index i of mFragments, so both lists must keep
     * the same length and order.
     */
    private List<String>     mTitles;
    private List<Fragment> mFragments;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_manage);
        mTitles = new ArrayList<>();
        mFragments =new ArrayList<>();

    }

    @Override
    protected void initView() {
        mTitleName.setText("订单管理");
        mTitles.add("全部");
        mTitles.add("待付款");
        mTitles.add("待发货");
        mTitles.add("已发货");
        mTitles.add("已完成");

        // Each page gets its own code through instantiation. The first code goes with the first
        // title, the second with the second, and so on.
        mFragments.add(ShopOrderFragment.instantiation(99));
        mFragments.add(ShopOrderFragment.instantiation(10));
        mFragments.add(ShopOrderFragment.instantiation(20));
        mFragments.add(ShopOrderFragment.instantiation(30));
        mFragments.add(ShopOrderFragment.instantiation(40));

        // A limit of 5 keeps up to five pages on each side alive, which covers all five pages
        // here, so switching tabs does not recreate fragments.
        mOrderManagePager.setOffscreenPageLimit(5);
        mOrderManagePager.setAdapter(new BasePagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        mOrderManageTab.setViewPager(mOrderManagePager);
        mOrderManageTab.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        mOrderManageTab.setTextSize(Utils.sp2px(this, 14));
        mOrderManageTab.setDividerColor(Color.TRANSPARENT);
        mOrderManageTab.setIndicatorColorResource(R.color.main_red);
        mOrderManageTab.setTextColorResource(R.color.txt_black);
        mOrderManageTab.setTextColorSelected(getResources().getColor(R.color.main_red));

        // Falls back to page 0 when the extra is absent.
        mOrderManagePager.setCurrentItem(getIntent().getIntExtra("ITEM", 0));
    }
}

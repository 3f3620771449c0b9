/*
 * Shows two tabs, orders waiting for a review and orders already reviewed, each backed by its own
 * fragment in a ViewPager that a TabPageIndicator follows. Titles and fragments are added in the
 * same order, so index 0 is pending and index 1 is done.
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
import com.fz.yizhen.fragment.OrderEvaluatedFragment;
import com.fz.yizhen.fragment.OrderUnEvaluateFragment;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价中心：待评价 / 已评价 两个标签页
 */
public class OrderEvaluateCenterActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.evaluate_tab)
    private TabPageIndicator mEvaluateTab;
    @ViewInject(id = R.id.evaluate_pager)
    private ViewPager mEvaluatePager;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_evaluate_center);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add("待评价");
        titles.add("已评价");
        fragments.add(new OrderUnEvaluateFragment());
        fragments.add(new OrderEvaluatedFragment());
        // BasePagerAdapter receives the title and fragment lists paired by index, so a new tab
        // must be added to both lists at the same position.
        mEvaluatePager.setAdapter(new BasePagerAdapter(getSupportFragmentManager(), fragments, titles));
        mEvaluateTab.setViewPager(mEvaluatePager);
        mEvaluateTab.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        // The size is passed in pixels, converted from 14sp for this screen's density.
        mEvaluateTab.setTextSize(Utils.sp2px(this, 14));
        mEvaluateTab.setDividerColor(Color.TRANSPARENT);
        mEvaluateTab.setIndicatorColorResource(R.color.main_red);
        mEvaluateTab.setTextColorResource(R.color.txt_black);
        // Selected tab text uses main_red like the indicator line, and unselected text stays
        // txt_black.
        mEvaluateTab.setTextColorSelected(getResources().getColor(R.color.main_red));
    }
}

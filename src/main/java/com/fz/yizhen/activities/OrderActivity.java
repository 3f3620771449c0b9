/*
 * Shows the order management screen: fzOnCreate loads the activity_order_manage layout, which
 * supplies the title view, a TabPageIndicator and a ViewPager injected by id, and initView sets
 * the title text.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import com.fz.yizhen.view.TabPageIndicator;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前效果:订单
 */
public class OrderActivity extends YzActivity {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.order_manage_tab)
    private TabPageIndicator mOrderManageTab;
    @ViewInject(id = R.id.order_manage_pager)
    private ViewPager mOrderManagePager;
    private BasePagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    @Override
    protected void fzOnCreate(Bundle icicle) {
        setContentView(R.layout.activity_order_manage);
    }

    @Override
    protected void initView() {
        mTitleName.setText("订单管理");

    }
}

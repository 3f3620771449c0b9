/*
 * Shows coupons in two tabs, each a CouponFragment built with argument 1 or 2, inside a ViewPager
 * linked to a PagerSlidingTabStrip. The tab titles start with a count of 0. They are rewritten
 * when a TitleEvent arrives over the default EventBus, which the activity joins in fzOnCreate and
 * leaves in onDestroy.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.BasePagerAdapter;
import com.fz.yizhen.event.TitleEvent;
import com.fz.yizhen.fragment.CouponFragment;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CouponActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.coupon_tab)
    private PagerSlidingTabStrip mCouponTab;
    @ViewInject(id = R.id.coupon_pager)
    private ViewPager mCouponPager;
    private BasePagerAdapter mAdapter;
    private List<Fragment> mFragmentList;
    private List<String> mTitles;
    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coupon);
        // The lists are created here, before initView fills them, because initView adds the
        // fragments and titles straight into these fields.
        mFragmentList = new ArrayList<>();
        mTitles = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mTitleName.setText("优惠券");
        mFragmentList.add(CouponFragment.newInstance(1));
        mFragmentList.add(CouponFragment.newInstance(2));
        // Title order must match fragment order: index 0 pairs with newInstance(1) and index 1
        // with newInstance(2). updataTitle relies on these indices.
        mTitles.add("未使用(0)");
        mTitles.add("已失效(0)");
        mAdapter = new BasePagerAdapter(getSupportFragmentManager(), mFragmentList, mTitles);
        mCouponPager.setAdapter(mAdapter);
        // The tab strip is bound to the pager after the adapter is set, so it can read page titles
        // from that adapter.
        mCouponTab.setViewPager(mCouponPager);
        initTab();
    }


    /**
     * 初始化标题
     */
    private void initTab() {
        mCouponTab.setDividerColorResource(R.color.reply_bg_grey);
        mCouponTab.setIndicatorColorResource(R.color.main_red);
        mCouponTab.setTextSize(Utils.sp2px(this, 14));
        mCouponTab.setTextColorResource(R.color.txt_black);
        mCouponTab.setSelectedTextColorResource(R.color.main_red);
        mCouponTab.setIndicatorHeight(4);
        mCouponTab.setIndicatorPadding(Utils.dip2px(50));
        mCouponTab.setShouldExpand(true);
    }
    @Subscribe
    public void updataTitle(TitleEvent event) {
        if (event.type == 1) {
            if (!"-1".equals(event.upSize)) {
                mTitles.remove(0);
                mTitles.add(0, "未使用(" + event.upSize + ")");
            }
            if (!"-1".equals(event.downSize)) {
                mTitles.remove(1);
                mTitles.add(1, "已失效(" + event.downSize + ")");
            }
            // The tab strip is told to refresh its labels after mTitles, the list given to the
            // adapter, has changed.
            mCouponTab.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

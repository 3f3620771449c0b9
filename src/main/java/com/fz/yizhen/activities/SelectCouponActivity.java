/*
 * Lets the user pick a coupon from the ArrayList passed in the COUPON extra, with no network
 * access. Tapping a coupon returns TYPE 0 plus that COUPON. Tapping coupon_deprecated returns TYPE
 * 1 with no coupon, so the caller reads TYPE first to know which case it got. The empty view shows
 * the list when it has items and otherwise shows the no-coupon message.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.CouponAdapter;
import com.fz.yizhen.bean.Coupon;
import com.fz.yizhen.view.EmptyView;

import java.util.ArrayList;

public class SelectCouponActivity extends YzActivity {
    @ViewInject(id = R.id.coupon_available_list)
    private RecyclerView mCouponAvailableList;

    private CouponAdapter mAdapter;
    @ViewInject(id = R.id.coupon_deprecated, click = "onClick")
    private TextView mCouponDeprecated;
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    private ArrayList<Coupon> mCoupons;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectcoupon);
        // Unchecked cast of the extra; it is null when the caller passed no COUPON.
        mCoupons = (ArrayList<Coupon>) getIntent().getSerializableExtra("COUPON");
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mAdapter = new CouponAdapter();
        mCouponAvailableList.addItemDecoration(
                new SpaceItemDecoration(DensityUtils.dip2px(this, 10)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        mCouponAvailableList.setLayoutManager(layoutManager);
        mCouponAvailableList.setNestedScrollingEnabled(false);
        mCouponAvailableList.setAdapter(mAdapter);
        // The list goes to the adapter as is, even when null; the check below picks content or
        // empty state for a null or empty list.
        mAdapter.replaceAll(mCoupons);
        if (mCoupons != null && mCoupons.size() > 0) {
            mEmptyview.showContent();
        } else {
            mEmptyview.showEmpty(R.drawable.ic_none_coupon, "您目前还没有可用券喔");
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mCouponAvailableList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                Intent data = new Intent();
                // TYPE 0 marks a real selection, and COUPON carries the tapped item.
                data.putExtra("TYPE", 0);
                data.putExtra("COUPON", mAdapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.coupon_deprecated:
                Intent data = new Intent();
                // TYPE 1 sets no COUPON extra, so the caller must not expect one.
                data.putExtra("TYPE", 1);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}

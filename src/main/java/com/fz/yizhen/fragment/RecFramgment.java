/*
 * Fills one pager page with the day's recommendations, which arrive from a single POST: a banner,
 * three activity images and two 2-column goods grids. initView sizes the banner and activity strip
 * from the screen width, attaches the grid adapters and shows a loading state. initData sends the
 * request, and a successful reply goes through data2View, which binds every widget. The
 * pull-to-refresh gesture and the error view's retry both call initData again. The request is
 * tagged with the fragment so that onDestroy can cancel it and then shut down the banner.
 */
package com.fz.yizhen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.GoodsDetailActivity;
import com.fz.yizhen.activities.GroupActivity;
import com.fz.yizhen.activities.PromotionActivity;
import com.fz.yizhen.adapter.GoodsClassListAdapter;
import com.fz.yizhen.base.BasePagerFragment;
import com.fz.yizhen.bean.Recommend;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.TimeCountText;
import com.lzy.okgo.OkGo;
import com.youth.banner.Banner;

import okhttp3.Call;
import okhttp3.Response;

public class RecFramgment extends BasePagerFragment {
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyView;
    private Recommend mData;
    @ViewInject(id = R.id.banner)
    private Banner mBanner;
    @ViewInject(id = R.id.rec_img1, click = "onClick")
    private ImageView mRecImg1;
    @ViewInject(id = R.id.rec_img2, click = "onClick")
    private ImageView mRecImg2;
    @ViewInject(id = R.id.rec_img3, click = "onClick")
    private ImageView mRecImg3;
    @ViewInject(id = R.id.rec_new)
    private RecyclerView mRecNew;
    @ViewInject(id = R.id.rec_hot)
    private RecyclerView mRecHot;
    @ViewInject(id = R.id.rec_refresh)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(id = R.id.rec_time)
    private TimeCountText mRecTime;
    @ViewInject(id = R.id.rec_next)
    private TextView mRecNext;
    private GoodsClassListAdapter mNewAdapter;
    private GoodsClassListAdapter mHotAdapter;
    @ViewInject(id = R.id.rec_activityll)
    private LinearLayout mRecActivityll;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rec, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        int width = DensityUtils.getScreenW(getActivity());
        // Keeps the banner at a 750:400 aspect ratio; a 1080 px wide screen gives (int)(1080 / 750
        // * 400) = 576 px.
        mBanner.getLayoutParams().height = (int) (width / 750.0f * 400);
        mBanner.setDelayTime(5000);

        int padding = DensityUtils.dip2px(getContext(), 10f);
        // Three paddings are taken from the width, the rest is scaled by 400/686, and one padding
        // is added back. With width 1080 and padding 30: (1080 - 90) / 686 * 400 + 30 ≈ 607 px.
        mRecActivityll.getLayoutParams().height = (int) ((width - 3 * padding) / 686.0f * 400 + padding);

        // Each grid needs its own manager, because a LayoutManager can be attached to only one
        // RecyclerView at a time.
        GridLayoutManager manager1 = new GridLayoutManager(getContext(), 2);
        GridLayoutManager manager2 = new GridLayoutManager(getContext(), 2);

        mNewAdapter = new GoodsClassListAdapter(getContext());
        mHotAdapter = new GoodsClassListAdapter(getContext());

        initRecyclerView(mRecHot, manager1);
        initRecyclerView(mRecNew, manager2);

        mRecNew.setAdapter(mNewAdapter);
        mRecHot.setAdapter(mHotAdapter);

        // The loading state stays until an initData callback replaces it with content, empty or
        // error.
        mEmptyView.showLoading();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    private void initRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager manager) {
        // Nested scrolling is turned off and auto-measure is turned on so each grid sizes itself
        // to its content.
        recyclerView.setNestedScrollingEnabled(false);
        SpaceItemDecoration decoration = new SpaceItemDecoration(DensityUtils.dip2px(getActivity(), 8));
        recyclerView.addItemDecoration(decoration);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                // The cast holds because initRecyclerView is only called for the two grids, and
                // both get a GoodsClassListAdapter. The tapped position is mapped to that item's
                // goods id.
                GoodsDetailActivity.navigateGoodsDetail(getActivity(), ((GoodsClassListAdapter) adapter).getItem(position).getGoods_id());
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        OkGo.post("https://api.shop.example/Public/app/")
                .params("service", "Selection.TodayRecommend")
                .tag(this)
                .execute(new JsonCallback<FzResponse<Recommend>>() {
                    @Override
                    public void onSuccess(FzResponse<Recommend> recommendFzResponse, Call call, Response response) {
                        // Any flag other than SUCCESS shows the empty state. The refresh spinner
                        // is stopped on both branches so a pull-to-refresh never stays spinning.
                        if (recommendFzResponse.flag == FzConfig.SUCCESS) {
                            mData = recommendFzResponse.data;
                            data2View();
                            mEmptyView.showContent();
                        } else {
                            mEmptyView.showEmpty();
                        }
                        mRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The error view's retry button runs the same request again through
                        // initData.
                        mEmptyView.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                        mRefresh.setRefreshing(false);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // rec_img1 holds the seckill image and opens TYPE 1; rec_img2 holds the presell image
            // and opens TYPE 0.
            case R.id.rec_img1:
                Intent intent = new Intent(getActivity(), PromotionActivity.class);
                intent.putExtra("TYPE", 1);
                startActivity(intent, false);
                break;
            case R.id.rec_img2:
                intent = new Intent(getActivity(), PromotionActivity.class);
                intent.putExtra("TYPE", 0);
                startActivity(intent, false);
                break;
            case R.id.rec_img3:
                startActivity(GroupActivity.class, false);
                break;
            default:
                break;
        }
    }

    /**
     * Needs mData and its activity_adv to be non-null. Every widget is rebound from the latest
     * response, so a refresh shows only the new data.
     */
    private void data2View() {
        ImageUtils.loadImage(mRecImg1, mData.getActivity_adv().getSeckill());
        ImageUtils.loadImage(mRecImg2, mData.getActivity_adv().getPresell());
        ImageUtils.loadImage(mRecImg3, mData.getActivity_adv().getGroups());
        mBanner.setImages(mData.getAdv_list()).start();
        mNewAdapter.replaceAll(mData.getNewest_goods());
        mHotAdapter.replaceAll(mData.getHot_goods());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops a pending request's callbacks from touching this fragment's
        // views after it is destroyed.
        OkGo.getInstance().cancelTag(this);
        mBanner.stopAutoPlay();
        mBanner.releaseBanner();
    }
}

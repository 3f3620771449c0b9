/*
 * Shows a "today's recommendations" screen: an auto-playing ad banner, three promotion images and
 * two two-column grids of newest and hot goods, all filled from a single
 * `Selection.TodayRecommend` POST request. `onCreateView` finds the views, sizes them from the
 * screen width, wires the click and refresh listeners, then fires `initData`. A successful
 * response is stored in `mData` and pushed into every widget by `data2View`. Swipe-to-refresh and
 * the error view's retry button both call `initData` again. Requests are tagged with the fragment
 * so `onDestroy` can cancel them along with the banner.
 */
package com.fz.yizhen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.AdActivity;
import com.fz.yizhen.activities.GoodsDetailActivity;
import com.fz.yizhen.activities.GroupActivity;
import com.fz.yizhen.activities.PromotionActivity;
import com.fz.yizhen.adapter.GoodsClassListAdapter;
import com.fz.yizhen.bean.Ads;
import com.fz.yizhen.bean.Recommend;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.GlideImageLoader;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.TimeCountText;
import com.lzy.okgo.OkGo;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements `View.OnClickListener` so that all three promotion images share one handler,
 * `onClick`, which tells them apart by view id.
 */
public class DayRecFramgment extends Fragment implements View.OnClickListener {

    private Banner mBanner;
    private ImageView mRecImg1;
    private ImageView mRecImg2;
    private ImageView mRecImg3;
    private TimeCountText mRecTime;
    private TextView mRecNext;
    private LinearLayout mRecActivityll;
    private RecyclerView mRecNew;
    private RecyclerView mRecHot;
    /**
     * Holds the last successful response. The banner click handler and `data2View` both read it. A
     * failed or non-success reload keeps the previous value.
     */
    private Recommend mData;
    private GoodsClassListAdapter mHotAdapter;
    private GoodsClassListAdapter mNewAdapter;
    private SwipeRefreshLayout mRefresh;
    private EmptyView mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `findView` must run before `initView` and `initEvent`, because both use the fields it
        // assigns. `initData` runs last, so the loading state set in `initView` is already showing
        // when the request starts.
        View view = inflater.inflate(R.layout.fragment_rec, container, false);
        findView(view);
        initView();
        initEvent();
        initData();
        return view;
    }

    private void findView(View view) {
        mBanner = view.findViewById(R.id.banner);
        mRecImg1 = view.findViewById(R.id.rec_img1);
        mRecImg2 = view.findViewById(R.id.rec_img2);
        mRecImg3 = view.findViewById(R.id.rec_img3);
        mRecTime = view.findViewById(R.id.rec_time);
        mRecNext = view.findViewById(R.id.rec_next);
        mRecActivityll = view.findViewById(R.id.rec_activityll);
        mRecNew = view.findViewById(R.id.rec_new);
        mRecHot = view.findViewById(R.id.rec_hot);
        mEmptyView = view.findViewById(R.id.emptyview);
        mRefresh = view.findViewById(R.id.rec_refresh);
        mBanner.setDelayTime(5000).isAutoPlay(true);
        mBanner.setIndicatorGravity(7);
        // Gives the banner a 750:400 aspect ratio. For example, a 1080 px wide screen gives 1080 /
        // 750 * 400 = 576 px.
        mBanner.getLayoutParams().height = (int) (DensityUtils.getScreenW(getActivity()) / 750.0f * 400);
        mBanner.setImageLoader(new GlideImageLoader());
    }

    private void initEvent() {
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // `position` indexes the same `adv_list` that `data2View` passes to `setImages`,
                // so banner pages and list entries line up.
                if (mData.getAdv_list() != null) {
                    Ads ad = mData.getAdv_list().get(position);
                    // For `url_type` 1, `url_param` is used as a goods id. For `url_type` 2, it is
                    // used as a URL for `AdActivity`. Any other type does nothing on click.
                    if (ad.getUrl_type() == 1) {
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        intent.putExtra("GOODSID", ad.getUrl_param());
                        startActivity(intent);
                    } else if (ad.getUrl_type() == 2) {
                        Intent intent = new Intent(getActivity(), AdActivity.class);
                        intent.putExtra("URL", ad.getUrl_param());
                        startActivity(intent);
                    }
                }
            }
        });
        mRecImg1.setOnClickListener(this);
        mRecImg2.setOnClickListener(this);
        mRecImg3.setOnClickListener(this);
    }

    private void initView() {
        int width = DensityUtils.getScreenW(getActivity());
        mBanner.getLayoutParams().height = (int) (width / 750.0f * 400);
        mBanner.setDelayTime(5000);
        int margin = DensityUtils.dip2px(getContext(), 10);
        // Scales the promotion strip to a 686:400 ratio of the width left after three margins,
        // then adds one margin. For example, with width 1080 and margin 30 px: (1080 - 90) / 686 *
        // 400 + 30 ≈ 607 px.
        mRecActivityll.getLayoutParams().height = (int) ((width - 3 * margin) / 686.0f * 400 + margin);

        GridLayoutManager hotLayoutManager = new GridLayoutManager(getContext(), 2);
        GridLayoutManager newLayoutManager = new GridLayoutManager(getContext(), 2);

        mNewAdapter = new GoodsClassListAdapter(getContext());
        mHotAdapter = new GoodsClassListAdapter(getContext());
        mRecNew.setAdapter(mNewAdapter);
        mRecHot.setAdapter(mHotAdapter);
        // Each grid gets its own `GridLayoutManager`, because a RecyclerView `LayoutManager` can
        // be attached to only one RecyclerView at a time.
        initRecyclerView(mRecHot, hotLayoutManager);
        initRecyclerView(mRecNew, newLayoutManager);
        mEmptyView.showLoading();
    }

    private void initRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        // Nested scrolling is turned off and auto-measure is turned on, so each grid measures its
        // full content height rather than scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtils.dip2px(getActivity(), 8));
        recyclerView.addItemDecoration(spaceItemDecoration);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int i) {
                // The cast holds because both grids are given a `GoodsClassListAdapter` in
                // `initView`.
                GoodsDetailActivity.navigateGoodsDetail(getActivity(), ((GoodsClassListAdapter) baseRefreshQuickAdapter).getItem(i).getGoods_id());
            }
        });
    }

    private void initData() {
        // Tagging the request with `this` lets `onDestroy` cancel it through `cancelTag`.
        OkGo.<FzResponse<Recommend>>post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Selection.TodayRecommend")
                .execute(new JsonCallback<FzResponse<Recommend>>() {
                    @Override
                    public void onSuccess(FzResponse<Recommend> recommendFzResponse, Call call, Response response) {
                        // Only a success flag replaces `mData`. Any other flag shows the empty
                        // view.
                        if (recommendFzResponse.flag == FzConfig.SUCCESS) {
                            mData = recommendFzResponse.data;
                            data2View();
                            mEmptyView.showContent();
                        } else {
                            mEmptyView.showEmpty();
                        }
                        // The refresh spinner is stopped on both success and failure, so a
                        // pull-to-refresh never stays spinning.
                        mRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The error view's retry button reruns the same request.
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

    private void data2View() {
        // `mData` and its `activity_adv` object must be non-null here. This method is only called
        // right after a successful response.
        ImageUtils.loadImage(mRecImg1, mData.getActivity_adv().getSeckill());
        ImageUtils.loadImage(mRecImg2, mData.getActivity_adv().getGroups());
        ImageUtils.loadImage(mRecImg3, mData.getActivity_adv().getPresell());

        // `setImages` followed by `start` restarts the banner with the new ad list on each reload.
        mBanner.setImages(mData.getAdv_list()).start();

        // `replaceAll` swaps the grid contents, so a refresh replaces the goods instead of
        // appending to them.
        mNewAdapter.replaceAll(mData.getNewest_goods());

        mHotAdapter.replaceAll(mData.getHot_goods());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rec_img1:
                Intent intent = new Intent(getActivity(), PromotionActivity.class);
                // `PromotionActivity` is opened with `TYPE` 1 for the first image and `TYPE` 0 for
                // the third. The second image opens `GroupActivity` with no extras.
                intent.putExtra("TYPE", 1);
                startActivity(intent);
                break;
            case R.id.rec_img2:
                Intent intent1 = new Intent(getActivity(), GroupActivity.class);
                startActivity(intent1);
                break;
            case R.id.rec_img3:
                Intent intent2 = new Intent(getActivity(), PromotionActivity.class);
                intent2.putExtra("TYPE", 0);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests, so their callbacks cannot touch views of a destroyed
        // fragment. Then stops and releases the banner.
        OkGo.getInstance().cancelTag(this);
        mBanner.stopAutoPlay();
        mBanner.releaseBanner();
    }
}

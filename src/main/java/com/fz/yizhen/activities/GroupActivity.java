/*
 * Shows a paged list of promotion items from the Activity.GroupList service beneath an advertising
 * banner. initView builds the banner as a list header sized to the screen width, initData starts
 * the ad request and the first paged load, and the load callback drives the empty view and hides
 * the loading indicator. Taps on rows, on row child views, or on banner slides open goods detail
 * or an ad page. Requests tagged with this activity are cancelled in onDestroy.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemChildClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.GroupAdapter;
import com.fz.yizhen.bean.Ads;
import com.fz.yizhen.bean.PromotionItem;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.utils.AdImageLoader;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GroupActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.group_list)
    private PulltoRefreshView mGroupList;

    @ViewInject(id = R.id.group_empty)
    private EmptyView mGroupEmpty;

    private GroupAdapter mAdapter;
    private RefreshViewCallBack<FzResponse<List<PromotionItem>>> mCallBack;
    private Banner mAdBanner;
    View bannerView;
    /**
     * Filled by getAd; banner click positions index into this list.
     */
    private List<Ads> mAds;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group);
        mAdapter = new GroupAdapter();
    }

    @Override
    protected void initView() {
        mTitleName.setText("拼团任务");
        // Inflated without a parent because it is attached to the list as a header below.
        bannerView = LayoutInflater.from(this).inflate(R.layout.view_banner,null);
        mAdBanner = bannerView.findViewById(R.id.banner);
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        // Height is three sevenths of the screen width, e.g. 1080 px wide gives 1080 * 3 / 7 =
        // 462.857, truncated to 462.
        mAdBanner.getLayoutParams().height = (int) (display.widthPixels * 3F / 7F);
        mAdBanner.setImageLoader(new AdImageLoader());
        mAdBanner.setIndicatorGravity(7);
        mGroupList.setLayoutManager(new LinearLayoutManager(this));
        mGroupList.setAdapter(mAdapter);

        mGroupList.addHeaderView(bannerView);

    }

    private void getAd(){
        // Tagged with the activity so onDestroy can cancel it.
        OkGo.post("https://api.shop.example/Public/api/").tag(this)
                .params("service", "Activity.AdvList")
                .params("AdvType",8).execute(new JsonCallback<FzResponse<List<Ads>>>() {
            @Override
            public void onSuccess(FzResponse<List<Ads>> listFzResponse, Call call, Response response) {
                if (listFzResponse.flag == FzConfig.SUCCESS) {
                    mAds = listFzResponse.data;
                    // An empty ad list hides the whole header; a non-success flag leaves the
                    // banner untouched, and failures fall to JsonCallback's default handling since
                    // onError is not overridden.
                    if (mAds.size()==0){
                        bannerView.setVisibility(View.GONE);
                    }else {
                        mAdBanner.setImages(mAds).start();
                    }
                }
            }

        });
    }
    @Override
    protected void initEvent() {
        mGroupList.setOnItemChildClickListener(new OnItemChildClickListener() {
            // One Intent is kept by the listener and reused, each tap overwriting its GOODSID
            // extra before starting the detail screen.
            Intent intent = new Intent(GroupActivity.this, GoodsDetailActivity.class);

            @Override
            public void onSimpleItemChildClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                intent.putExtra("GOODSID", mAdapter.getItem(position).getGoods_id());
                startActivity(intent);
            }

            @Override
            public void onItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
                intent.putExtra("GOODSID", mAdapter.getItem(position).getGoods_id());
                startActivity(intent);
            }
        });
        mAdBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Ads ad = mAds.get(position);
                // url_type 1 opens goods detail with url_param as the goods id, 2 opens the ad
                // page with url_param as the URL, and any other type does nothing.
                if (ad.getUrl_type() == 1) {
                    Intent intent = new Intent(GroupActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("GOODSID", ad.getUrl_param());
                    startActivity(intent);
                } else if (ad.getUrl_type() == 2) {
                    Intent intent = new Intent(GroupActivity.this, AdActivity.class);
                    intent.putExtra("URL", ad.getUrl_param());
                    startActivity(intent, false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Covers the first list load; only the list callback's loadResult hides it, not the ad
        // request.
        showLoading(true);
        getAd();
        mCallBack = new RefreshViewCallBack<FzResponse<List<PromotionItem>>>(this, "https://api.shop.example/Public/api/", mAdapter, mGroupList) {
            @Override
            public void loadResult(int mode, Exception e) {
                super.loadResult(mode, e);
                showLoading(false);
                // 1: no data, 2: error, 3: content loaded
                switch (mode) {
                    case MODE_NODATA:
                        mGroupEmpty.showEmpty();
                        break;
                    case MODE_SUCCESS:
                        if (!mGroupEmpty.isContent()) {
                            mGroupEmpty.showContent();
                        }
                        break;
                    case MODE_ERROR:
                        mGroupEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry restarts paging from the first page rather than
                                // refreshing.
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                }
            }
        };
        HttpParams params = new HttpParams();
        params.put("service", "Activity.GroupList");
        mCallBack.setParams(params);
        // Names of the request parameters the callback uses for page size and page index.
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.setPageParams("PageIndex");
        mCallBack.firstLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests tagged with this activity, such as the ad request, once the
        // screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}

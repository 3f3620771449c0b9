/*
 * Shows an auto-playing ad banner above a two-column grid of recommended goods. Both come from the
 * same store endpoint, told apart by the "service" parameter. initView builds the grid, the banner
 * header and the loading state, and initEvent and initData use those views, so initView must run
 * first. Taps on grid items open goods details, and taps on the banner open a goods or web screen
 * chosen by the ad's type. The paged goods request reports result modes that switch the empty
 * view, and onDestroy cancels that request and releases the banner.
 */
package com.fz.yizhen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.AdActivity;
import com.fz.yizhen.activities.GoodsDetailActivity;
import com.fz.yizhen.adapter.GoodsClassListAdapter;
import com.fz.yizhen.base.BasePagerFragment;
import com.fz.yizhen.bean.Ads;
import com.fz.yizhen.bean.Good;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.utils.GlideImageLoader;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.item.CusGridOffsetsItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectionListFragment extends BasePagerFragment {
    @ViewInject(id = R.id.display)
    private PulltoRefreshView mDisplay;

    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;

    /**
     * Inflated separately and attached as the adapter's header, so the banner scrolls with the
     * grid.
     */
    private View mHeaderView;
    private Banner mBannerView;

    private GoodsClassListAdapter mAdatper;
    /**
     * Kept as a field so the error-retry click and onDestroy can reach the same paging request.
     */
    private RefreshViewCallBack<FzResponse<List<Good>>> mCallBack;
    /**
     * Ads behind the banner images; banner click positions index into this list.
     */
    private List<Ads> mAds;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selection_list, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mDisplay = view.findViewById(R.id.display);
        mEmptyview = view.findViewById(R.id.emptyview);
        // Inflated with a null parent, so it only gets layout params once the adapter attaches it;
        // the height set below is on the banner child instead.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.view_banner, null);
        mBannerView = mHeaderView.findViewById(R.id.banner);

        mBannerView.setDelayTime(5000).isAutoPlay(true);
        mBannerView.setImageLoader(new GlideImageLoader());
        mBannerView.setIndicatorGravity(7);

        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 2);
        mDisplay.setLayoutManager(mgr);

        // Adds 8dp of spacing both between columns and between rows.
        CusGridOffsetsItemDecoration offsetsItemDecoration = new CusGridOffsetsItemDecoration(CusGridOffsetsItemDecoration.GRID_OFFSETS_HORIZONTAL);
        offsetsItemDecoration.setVerticalItemOffsets(DensityUtils.dip2px(getContext(), 8));
        offsetsItemDecoration.setHorizontalItemOffsets(DensityUtils.dip2px(getContext(), 8));
        mDisplay.addItemDecoration(offsetsItemDecoration);

        mAdatper = new GoodsClassListAdapter(getContext());
        mDisplay.setAdapter(mAdatper);
        mAdatper.addHeaderView(mHeaderView);
        // banner keeps a 750:400 aspect ratio across the screen width
        mBannerView.getLayoutParams().height = (int) ((float) DensityUtils.getScreenW(getActivity()) / 750 * 400);
        // The loading state stays until loadResult reports the first result mode.
        mEmptyview.showLoading();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mDisplay.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View v, int position) {
                GoodsDetailActivity.navigateGoodsDetail(getContext(), mAdatper.getItem(position).getGoods_id());
            }
        });
        mBannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks arriving before the banner request succeeds are ignored, because mAds is
                // still null then.
                if (mAds != null) {
                    Ads ad = mAds.get(position);
                    // Type 1 treats url_param as a goods id and type 2 as a web URL; any other
                    // type does nothing.
                    if (ad.getUrl_type() == 1) {
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        intent.putExtra("GOODSID", ad.getUrl_param());
                        startActivity(intent);
                    } else if (ad.getUrl_type() == 2) {
                        Intent intent = new Intent(getActivity(), AdActivity.class);
                        intent.putExtra("URL", ad.getUrl_param());
                        startActivity(intent, false);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        OkGo.<FzResponse<List<Ads>>>post("https://api.shop.example/Public/store/")
                .tag(this)
                .params("service", "Selection.HotAdv")
                .execute(new JsonCallback<FzResponse<List<Ads>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<Ads>> listFzResponse, Call call, Response response) {
                        // Only a success flag assigns mAds and starts the banner; a failure leaves
                        // it empty and its clicks ignored.
                        if (listFzResponse.flag == FzConfig.SUCCESS) {
                            mAds = listFzResponse.data;
                            mBannerView.setImages(mAds).start();
                        }
                    }
                });

        // The callback is handed the adapter and the list view along with the endpoint, so paged
        // results reach the grid through it.
        mCallBack = new RefreshViewCallBack<FzResponse<List<Good>>>(getActivity(),
                "https://api.shop.example/Public/store/",
                mAdatper, mDisplay) {
            @Override
            public void loadResult(int resultMode, Exception error) {
                // The base handling runs first, and then the mode picks which state the empty view
                // shows.
                super.loadResult(resultMode, error);
                switch (resultMode) {
                    case MODE_NODATA:
                        mEmptyview.showEmpty();
                        break;
                    case MODE_ERROR:
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry restarts from the first page with the same parameters.
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // Later pages also report success, so the check avoids switching to
                        // content again when it is already shown.
                        if (!mEmptyview.isContent())
                            mEmptyview.showContent();
                        break;
                }
            }
        };

        HttpParams params = new HttpParams();
        params.put("service", "Selection.HotRecommend");
        mCallBack.setParams(params);
        // These names tell the callback which request fields carry the page number and page size.
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        // Called last so the first request already carries the service and paging parameters set
        // above.
        mCallBack.firstLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mCallBack is null if initData never ran, so cancel is skipped then.
        if (mCallBack != null)
            mCallBack.cancel();
        mBannerView.releaseBanner();
    }
}

/*
 * Shows one goods class as a paged two-column grid with a single-image banner header, built from
 * the arguments set by newInstance. onCreate reads the class id, banner image, link type and link
 * parameter. initView builds the banner header and the grid, initEvent wires item and banner
 * clicks, and initData starts the first page load. That load goes through a RefreshViewCallBack
 * that feeds the shared adapter and list view. The empty view is driven only when no banner is
 * given, so a page with a banner keeps its header visible even when it has no goods.
 */
package com.fz.yizhen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.AdActivity;
import com.fz.yizhen.activities.GoodsDetailActivity;
import com.fz.yizhen.adapter.GoodsClassListAdapter;
import com.fz.yizhen.base.BasePagerFragment;
import com.fz.yizhen.bean.Good;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.utils.GlideImageLoader;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.item.CusGridOffsetsItemDecoration;
import com.lzy.okgo.model.HttpParams;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class BannerGoodsListFragment extends BasePagerFragment{

    @ViewInject(id = R.id.display)
    private PulltoRefreshView mDisplay;

    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;

    private GoodsClassListAdapter mAdatper;

    private RefreshViewCallBack<FzResponse<List<Good>>> mCallBack;

    private String mClassId;
    private String mBanner;
    private int mLinkType;
    private String mLinkPara;
    private View mHeaderView;
    private Banner mBannerView;

    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    public static BannerGoodsListFragment newInstance(String classid,String banner,int linkType,String linkPara){
        Bundle args = new Bundle();
        args.putString("CLASSID",classid);
        args.putString("BANNER",banner);
        args.putInt("LINKTYPE",linkType);
        args.putString("LINKPARA",linkPara);
        BannerGoodsListFragment fragment = new BannerGoodsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments getArguments returns null and
        // these reads throw.
        mClassId = getArguments().getString("CLASSID");
        mBanner = getArguments().getString("BANNER");
        mLinkPara = getArguments().getString("LINKPARA");
        mLinkType = getArguments().getInt("LINKTYPE");
    }

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_selection_list,viewGroup,false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mDisplay = view.findViewById(R.id.display);
        mEmptyview = view.findViewById(R.id.emptyview);
        // Inflated without a parent because it is attached later as the adapter's header view.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.view_banner,null);
        mBannerView = mHeaderView.findViewById(R.id.banner);
        //设置轮播时间
        mBannerView.setDelayTime(5000).isAutoPlay(false);
        //设置banner样式
        mBannerView.setBannerStyle(0);
        //设置图片加载器
        mBannerView.setImageLoader(new GlideImageLoader());
        mBannerView.setIndicatorGravity(7);
        // The list always holds exactly one entry, even when mBanner is null or empty.
        List<String> banner = new ArrayList<>();
        banner.add(mBanner);
        mBannerView.setImages(banner).start();

        GridLayoutManager mgr = new GridLayoutManager(getActivity(),2);
        mDisplay.setLayoutManager(mgr);
        // With no banner, the empty view is shown at once and items get uniform spacing. With a
        // banner, the grid offsets decoration sets 8dp gaps both vertically and horizontally.
        if (TextUtils.isEmpty(mBanner)){
            mEmptyview.showEmpty();
            mDisplay.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(getContext(),8)));
        }else{
            CusGridOffsetsItemDecoration offsetsItemDecoration = new CusGridOffsetsItemDecoration(CusGridOffsetsItemDecoration.GRID_OFFSETS_HORIZONTAL);
            offsetsItemDecoration.setVerticalItemOffsets(DensityUtils.dip2px(getContext(), 8));
            offsetsItemDecoration.setHorizontalItemOffsets(DensityUtils.dip2px(getContext(), 8));
            mDisplay.addItemDecoration(offsetsItemDecoration);
        }

        mAdatper = new GoodsClassListAdapter(getContext());

        mDisplay.setAdapter(mAdatper);
        // The header sits above the grid items, so the banner scrolls together with the goods.
        mAdatper.addHeaderView(mHeaderView);
        // Keeps the banner at a 750:400 ratio of the screen width; for example, a 1080px-wide
        // screen gives 1080 / 750 * 400 = 576px.
        mBannerView.getLayoutParams().height = (int) (DensityUtils.getScreenW(getActivity()) / 750.0F * 400.0F);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mDisplay.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int i) {
                GoodsDetailActivity.navigateGoodsDetail(getContext(),mAdatper.getItem(i).getGoods_id());
            }
        });

        mBannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Link type 1 opens goods detail with mLinkPara as the goods id, and type 2 opens
                // AdActivity with it as the URL. Any other value makes the click do nothing.
                if (mLinkType == 1){
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("GOODSID",mLinkPara);
                    startActivity(intent);
                }else if (mLinkType == 2){
                    Intent intent = new Intent(getActivity(), AdActivity.class);
                    intent.putExtra("URL",mLinkPara);
                    startActivity(intent,false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // The base callback fills mAdatper and drives mDisplay's paging; this override adds
        // handling of the empty view on top of it.
        mCallBack = new RefreshViewCallBack<FzResponse<List<Good>>>(getActivity(), "https://api.example/Public/app/", mAdatper, mDisplay){

            @Override
            public void loadResult(int loadType, Exception e) {
                // The base handling runs first, then the empty view is adjusted for the reported
                // mode.
                super.loadResult(loadType, e);
                switch (loadType){
                    case MODE_NODATA:
                        // Left alone when a banner exists, so the header stays visible instead of
                        // an empty placeholder.
                        if (TextUtils.isEmpty(mBanner)){
                            mEmptyview.showEmpty();
                        }
                        break;
                    case MODE_ERROR:
                        if (TextUtils.isEmpty(mBanner)){
                            mEmptyview.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retrying restarts loading from the first page.
                                    mCallBack.firstLoading();
                                }
                            });
                        }
                        break;
                    case MODE_SUCCESS:
                        // The isContent check avoids switching to content again when it is already
                        // shown.
                        if (TextUtils.isEmpty(mBanner)&&!mEmptyview.isContent()){
                            mEmptyview.showContent();
                        }
                        break;
                }
            }
        };

        // The request calls the Selection.GoodsList service filtered by ClassID. PageIndex and
        // PageSize are the keys through which the callback sends paging values.
        HttpParams params = new HttpParams();
        params.put("service","Selection.GoodsList");
        params.put("ClassID",mClassId);
        mCallBack.setParams(params);
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        // Must run after the parameters are set, because the first request uses them.
        mCallBack.firstLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mCallBack is still null if the fragment is destroyed before initData has run.
        if (mCallBack != null){
            mCallBack.cancel();
        }
        // Assumes initView has run, since mBannerView is only assigned there.
        mBannerView.releaseBanner();
    }
}

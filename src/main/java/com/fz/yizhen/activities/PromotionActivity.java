/*
 * Shows a paged list of presale or seckill promotions, chosen by the TYPE extra, with an ad banner
 * as the list header. fzOnCreate fixes the title, service name and ad type that all later list and
 * ad requests use, and initView builds the banner header and attaches the list. initData loads the
 * ads and the first page through a refresh callback whose result modes drive the empty view. From
 * an item the user can open goods details, share the item, or select the goods through a
 * Selection.SelectGoods request, after which the list reloads from its first page.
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
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemChildClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.PromotionAdapter;
import com.fz.yizhen.bean.Ads;
import com.fz.yizhen.bean.PromotionItem;
import com.fz.yizhen.fragment.ShareDialogFragment;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.utils.AdImageLoader;
import com.fz.yizhen.utils.Config;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PromotionActivity extends YzActivity {

    @ViewInject(id = R.id.seckill_empty)
    private EmptyView mSeckillEmpty;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.seckill_list)
    private PulltoRefreshView mSeckillList;
    private int type;
    private PromotionAdapter mAdapter;
    private HttpParams httpParams;
    private String mAdvType;
    private Banner mAdBanner;
    private List<Ads> mAds;
    View bannerView;
    private RefreshViewCallBack<FzResponse<List<PromotionItem>>> mCallBack;
    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_seckill);

        // The adapter gets the same TYPE value, so its rows match the list kind chosen below.
        mAdapter = new PromotionAdapter(getIntent().getIntExtra("TYPE",0));
        httpParams = new HttpParams();
        type = getIntent().getIntExtra("TYPE",0);
        // TYPE 0, which is also the default, selects presale; any other value selects seckill.
        // mAdvType is the ad type that getAd sends for that list kind.
        if(type == 0){
            mTitleName.setText("预售");
            httpParams.put("service","Activity.PresellList");
            mAdvType = "7";
        }else{
            mTitleName.setText("秒杀");
            httpParams.put("service","Activity.SeckillList");
            mAdvType = "6";
        }
    }

    @Override
    protected void initEvent() {
        // Child clicks select or share the row's goods; a plain row click opens the goods detail
        // screen by goods ID.
        mSeckillList.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int position) {
                switch (view.getId()){
                    case R.id.seckill_putaway:
                        putaway(mAdapter.getItem(position).getGoods_basicid());
                        break;
                    case R.id.seckill_share:
                        showShare(mAdapter.getItem(position));
                        break;
                }
            }

            @Override
            public void onItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
                Intent intent = new Intent(PromotionActivity.this,GoodsDetailActivity.class);
                intent.putExtra("GOODSID",mAdapter.getItem(position).getGoods_id()); //商品ID
                startActivity(intent);
            }
        });

        // Banner positions index into mAds, which only holds data once getAd has succeeded and
        // started the banner. Ads of url type 1 open goods details, type 2 opens the URL in
        // AdActivity, and other types are ignored.
        mAdBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Ads ad = mAds.get(position);
                if (ad.getUrl_type() == 1){//商品详情
                    Intent intent = new Intent(PromotionActivity.this,GoodsDetailActivity.class);
                    intent.putExtra("GOODSID",ad.getUrl_param()); //商品ID
                    startActivity(intent);
                }else if (ad.getUrl_type() == 2){//网址
                    Intent intent = new Intent(PromotionActivity.this,AdActivity.class);
                    intent.putExtra("URL",ad.getUrl_param());
                    startActivity(intent,false);
                }
            }
        });
    }
    private ShareDialogFragment mShareDialog;
    /**
     * The share dialog is created on first use and reused; each call replaces its message before
     * showing it.
     */
    private void showShare(PromotionItem item) {
        if (mShareDialog == null){
            mShareDialog = new ShareDialogFragment();
        }

        // The share link comes from formatting the presale or seckill template in Config with the
        // goods ID, chosen by the same type as the list.
        ShareDialogFragment.ShareMessage shareMessage = new ShareDialogFragment.ShareMessage(item.getTitle(), "http://upload.shop.example/100x100.png", String.format(type == 0?Config.SHARE_PRESELL:Config.SHARE_SECKILL,item.getGoods_id()), item.getGoods_name());
        shareMessage.setExtraImage(item.getImage());
        shareMessage.setExtra(item.getGoods_id());
        mShareDialog.setMessage(shareMessage);

        mShareDialog.show(getSupportFragmentManager(),"SHARE");
    }

    @Override
    protected void initView() {
        // The banner is inflated without a parent and attached as a list header, not through the
        // activity layout.
        bannerView = LayoutInflater.from(this).inflate(R.layout.view_banner,null);
        mAdBanner = bannerView.findViewById(R.id.banner);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The banner height is kept at 3/7 of the screen width; for example, a 1080-pixel-wide
        // screen gives a height of 462 pixels.
        mAdBanner.getLayoutParams().height = (int) (dm.widthPixels * 3f / 7f);

        mAdBanner.setImageLoader(new AdImageLoader());
        mAdBanner.setIndicatorGravity(7);

        mSeckillList.setLayoutManager(new LinearLayoutManager(this));
        mSeckillList.setAdapter(mAdapter);
        mSeckillList.addHeaderView(bannerView);
    }

    @Override
    protected void initData() {
        // The loading overlay is hidden in loadResult, whatever the outcome.
        showLoading(true);
        getAd();
        // The callback pages through the list using the params fixed in fzOnCreate; loadResult
        // first lets the base class handle the result, then maps its mode onto the empty view.
        mCallBack = new RefreshViewCallBack<FzResponse<List<PromotionItem>>>(this,"https://api.shop.example/Public/app/",mAdapter,mSeckillList) {
            @Override
            public void loadResult(int resultMode, Exception e) {
                super.loadResult(resultMode, e);
                showLoading(false);
                switch (resultMode){
                    case MODE_NODATA:
                        mSeckillEmpty.showEmpty();
                        break;
                    case MODE_ERROR:
                        mSeckillEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry restarts paging from the first page.
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // Switches to content only once, so later pages don't reset the view.
                        if (!mSeckillEmpty.isContent()){
                            mSeckillEmpty.showContent();
                        }
                        break;
                }
            }
        };
        mCallBack.setParams(httpParams);
        // Names of the request fields that carry the page size and page index.
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.setPageParams("PageIndex");
        mCallBack.firstLoading();
    }
    /**
     * The ad request has no error handling; on failure or a non-success flag the header stays as
     * inflated, and an empty ad list hides it.
     */
    private void getAd() {
        OkGo.post("https://api.shop.example/Public/app/")
                .params("service", "Activity.AdvList")
                .params("AdvType", mAdvType)
                .execute(new JsonCallback<FzResponse<List<Ads>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<Ads>> listFzResponse, Call call, Response response) {
                        if (listFzResponse.flag == FzConfig.SUCCESS){
                            mAds = listFzResponse.data;
                            if(mAds.size() == 0){
                                bannerView.setVisibility(View.GONE);
                            }else{
                                mAdBanner.setImages(mAds)
                                        .start();
                            }
                        }
                    }
                });
    }

    /**
     * Adds the goods, identified by its basic ID, to the user's selection; on success the list
     * reloads from the first page so the row reflects the change.
     */
    private void putaway(String id) {
        showLoading(true);
        OkGo.post("https://api.shop.example/Public/app/")
                .params("service", "Selection.SelectGoods")
                .params("GoodsBasicID", id)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        showLoading(false);
                        if (stringFzResponse.flag == FzConfig.SUCCESS){
                            ToastUtils.showShortToast("您已成功上架该商品");
                            mCallBack.firstLoading();
                        }else{
                            ToastUtils.showShortToast(stringFzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                        // A network failure shows the exception message as a toast after hiding
                        // the loading overlay.
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }
}

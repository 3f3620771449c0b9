/*
 * Shows goods matching the "KEYWORD" extra in a two-column grid with paging. initData builds a
 * RefreshViewCallBack that posts Selection.GoodsList with that keyword and page parameters to the
 * grid's adapter. loadResult maps no data, error and success onto the EmptyView, with retry on
 * error. Tapping an item opens its detail page by goods id, and tapping the keyword text goes
 * back. onDestroy cancels the callback.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.GoodsClassListAdapter;
import com.fz.yizhen.bean.Good;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

/**
 * @description：商品搜索列表
 */

public class GoodsListActivity extends YzActivity {

    @ViewInject(id = R.id.display)
    private PulltoRefreshView mDisplay;
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;
    @ViewInject(id = R.id.search_key, click = "onClick")
    private TextView mSearchKey;

    private String key;
    private RefreshViewCallBack<FzResponse<List<Good>>> mCallBack;
    private GoodsClassListAdapter mAdatper;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goodslist);

        // Read here so initView can show it and initData can send it.
        key = getIntent().getStringExtra("KEYWORD");

    }

    @Override
    protected void initView() {
        // The keyword text is set only when the keyword is non-empty.
        if (!TextUtils.isEmpty(key)) mSearchKey.setText(key);
        GridLayoutManager mgr = new GridLayoutManager(this, 2);
        mDisplay.setLayoutManager(mgr);
        // The 8 dp gap between grid cells is converted to pixels for the current screen density.
        mDisplay.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this, 8)));
        mAdatper = new GoodsClassListAdapter(this);
        mDisplay.setAdapter(mAdatper);
        mEmptyview.showLoading();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mDisplay.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                // The clicked position is looked up in the adapter to get that item's goods id for
                // the detail page.
                GoodsDetailActivity.navigateGoodsDetail(GoodsListActivity.this,
                        mAdatper.getItem(position).getGoods_id());
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mCallBack = new RefreshViewCallBack<FzResponse<List<Good>>>(this, "https://api.shop.example/Public/yizhen/",mAdatper,mDisplay) {
            @Override
            public void loadResult(int which, Exception e) {
                super.loadResult(which, e);
                switch (which) {
                    case MODE_NODATA:
                        mEmptyview.showEmpty();
                        break;
                    case MODE_ERROR:
                        // The retry handler restarts paging from the first load.
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // Switches to content only once, so loading more pages does not reset the
                        // view.
                        if(!mEmptyview.isContent()) mEmptyview.showContent();
                        break;
                }
            }
        };
        HttpParams params = new HttpParams();
        params.put("service", "Selection.GoodsList");
        // Sends the keyword read from the intent extra in fzOnCreate.
        params.put("Keyword", key);
        mCallBack.setParams(params);
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.firstLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against destruction before initData created the callback.
        if (mCallBack != null) {
            mCallBack.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first; a tap on the keyword text then acts as a back press.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.search_key:
                onBackPressed();
                break;
        }
    }
}

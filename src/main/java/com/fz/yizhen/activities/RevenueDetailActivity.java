/*
 * Shows a paged list of profit records from the Statistics.ProfitDetails service in a
 * pull-to-refresh list. An EmptyView covers the loading, empty and error states. initView sets up
 * the list and adapter and shows loading. initData builds a RefreshViewCallBack bound to that
 * adapter and list, gives it the service and paging parameter names, and starts the first load.
 * Each load result is mapped to an EmptyView state.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.RevenueAdapter;
import com.fz.yizhen.bean.Profit;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

/**
 * 收益详情
 */

public class RevenueDetailActivity extends YzActivity {

    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.display)
    private PulltoRefreshView mDisplay;

    private RefreshViewCallBack<FzResponse<List<Profit>>> mCallBack;
    private RevenueAdapter mAdatper;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_emptywithfresh);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());

        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mDisplay.setLayoutManager(mgr);
        // 8dp between items, converted to pixels for this screen's density.
        mDisplay.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this, 8.0F)));
        mAdatper = new RevenueAdapter();
        mDisplay.setAdapter(mAdatper);
        // Loading stays visible until the first loadResult switches the state.
        mEmptyview.showLoading();
    }


    @Override
    protected void initData() {
        super.initData();
        // The callback is handed mAdatper and mDisplay, so initView must already have created
        // them.
        mCallBack = new RefreshViewCallBack<FzResponse<List<Profit>>>(this, "https://api.shop-service.example/Public/app/", mAdatper, mDisplay) {
            @Override
            public void loadResult(int mode, Exception e) {
                // The base handling runs first; this override only switches the EmptyView state.
                super.loadResult(mode, e);
                switch (mode) {
                    case MODE_NODATA:
                        // no data
                        mEmptyview.showEmpty();
                        break;
                    case MODE_ERROR:
                        // load failed
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry restarts from the first page with the same parameters.
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // data loaded
                        if (!mEmptyview.isContent()) {
                            mEmptyview.showContent();
                        }
                        break;
                }
            }
        };
        HttpParams httpParams = new HttpParams();
        httpParams.put("service", "Statistics.ProfitDetails");
        mCallBack.setParams(httpParams);
        // Names of the page index and page size parameters the callback fills in on each request.
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.firstLoading();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initData never ran, so there is no request to cancel.
        if (mCallBack != null) {
            mCallBack.cancel();
        }
    }


}

/*
 * Shows a paged, pull-to-refresh list of sales records from the Statistics.SaleDetails service.
 * initView builds the list and its adapter and puts the empty view into its loading state.
 * initData then binds a RefreshViewCallBack to that adapter and list and starts the first load.
 * The callback's loadResult switches the empty view between empty, error-with-retry and content.
 * The pending request is cancelled in onDestroy.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.refreshview.DividerItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.SalesAdapter;
import com.fz.yizhen.bean.Sales;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

/**
 * 销售详情
 */

public class SalesDetailActivity extends YzActivity {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;

    @ViewInject(id = R.id.display)
    private PulltoRefreshView mDisplay;
    private SalesAdapter mAdatper;
    private RefreshViewCallBack<FzResponse<List<Sales>>> mCallBack;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_emptywithfresh);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());

        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mDisplay.setLayoutManager(mgr);
        mDisplay.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdatper = new SalesAdapter();
        mDisplay.setAdapter(mAdatper);

        // The loading state stays until loadResult reports the first outcome of the request
        // started in initData.
        mEmptyview.showLoading();
    }

    @Override
    protected void initData() {
        super.initData();
        // This relies on mAdatper and mDisplay already having been created in initView, because
        // the callback is handed both to fill and refresh.
        mCallBack = new RefreshViewCallBack<FzResponse<List<Sales>>>(this, "https://api.shop.example/Public/app/", mAdatper, mDisplay) {
            @Override
            public void loadResult(int resultMode, Exception e) {
                // The base handling runs first, and only then does the empty view react to the
                // result mode.
                super.loadResult(resultMode, e);
                switch (resultMode) {
                    case MODE_NODATA:
                        mEmptyview.showEmpty();
                        break;
                    case MODE_ERROR:
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry restarts from the first page through the same callback, so
                                // the service and paging params set below are reused.
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // The check means showContent runs only on the switch into content, not
                        // again on each later successful page.
                        if (!mEmptyview.isContent()) {
                            mEmptyview.showContent();
                        }
                        break;
                }

            }
        };
        HttpParams params = new HttpParams();
        params.put("service", "Statistics.SaleDetails");
        mCallBack.setParams(params);
        // These are the query keys under which the callback sends the page index and the page
        // size.
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");

        mCallBack.firstLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity that is destroyed before initData has created the
        // callback.
        if (mCallBack != null)
            mCallBack.cancel();
    }
}

/*
 * Lists after-sale requests and opens SaleDetailActivity for a tapped entry. The ISSERVER extra
 * chooses between the shop's list and the user's own list, and it is passed on to the detail
 * screen. getData runs on every onResume, so the list reloads each time the screen returns to the
 * front, for example after the detail screen closes. Each getData call builds a fresh
 * RefreshViewCallBack, sets the service and paging parameter names, starts from the first page,
 * and maps load results onto the EmptyView.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.feeljoy.widgets.refreshview.DividerItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.AfterSaleAdapter;
import com.fz.yizhen.bean.AfterSale;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

public class SaleAfterActivity extends YzActivity{
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.display)
    private PulltoRefreshView mDisplay;

    private AfterSaleAdapter mAdapter;
    private RefreshViewCallBack<FzResponse<List<AfterSale>>> mCallBack;
    /**
     * Defaults to false, which selects AfterSale.AfterSaleList; true selects
     * AfterSale.ShopAfterSaleList.
     */
    private boolean isServer = false;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_emptywithfresh);
        isServer = getIntent().getBooleanExtra("ISSERVER", false);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mDisplay.setLayoutManager(mgr);
        mDisplay.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new AfterSaleAdapter();
        mDisplay.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mDisplay.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SaleAfterActivity.this, SaleDetailActivity.class);
                // putExtra accepts the item directly, so AfterSale is Serializable or Parcelable;
                // the detail screen gets the same ISSERVER flag.
                intent.putExtra("RETURNDETAIL", mAdapter.getItem(position));
                intent.putExtra("ISSERVER",isServer);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after creation, so the list is fetched
        // here rather than in initData.
        getData();
    }

    protected void getData() {
        // Replaces mCallBack, so the retry handler and onDestroy act on the latest callback.
        mCallBack = new RefreshViewCallBack<FzResponse<List<AfterSale>>>(this, "https://api.shop-service.example/Public/app/", mAdapter, mDisplay) {
            @Override
            public void loadResult(int mode, Exception e) {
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
                                // Reads the field, so it retries with whichever callback getData
                                // created last.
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
        HttpParams params = new HttpParams();
        // Only the service name differs between the two lists; paging works the same for both.
        params.put("service", isServer ? "AfterSale.ShopAfterSaleList" : "AfterSale.AfterSaleList");
        mCallBack.setParams(params);
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.firstLoading();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCallBack != null) {
            // Only the most recent callback is cancelled here.
            mCallBack.cancel();
        }
    }

}

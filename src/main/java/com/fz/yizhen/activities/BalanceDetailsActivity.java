/*
 * Shows a paged list of balance log entries in a pull-to-refresh view, with an EmptyView that
 * switches between loading, empty, error and content states. initView attaches the adapter and
 * starts in the loading state. initData builds a RefreshViewCallBack bound to the adapter and
 * list, sets the service, keyword and paging parameter names, and starts the first load. Its
 * loadResult override maps each result mode to an EmptyView state after the superclass has handled
 * the result. onDestroy cancels the callback's pending work.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.BalanceDetailsAdapter;
import com.fz.yizhen.bean.Balance;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

/**
 * 余额明细
 */

public class BalanceDetailsActivity extends YzActivity {
    @ViewInject(id = R.id.balance_display)
    private PulltoRefreshView mDisplay;
    @ViewInject(id = R.id.balance_emptyview)
    private EmptyView mEmptyview;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    /**
     * Created in initData. Both the retry button and onDestroy reach it through this field.
     */
    private RefreshViewCallBack<FzResponse<List<Balance>>> mCallBack;
    private BalanceDetailsAdapter mAdapter;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_balance_details);
    }

    @Override
    protected void initView() {
        mTitleName.setText("明细");
        mAdapter = new BalanceDetailsAdapter();
        mDisplay.setAdapter(mAdapter);
        mEmptyview.showLoading();
    }

    @Override
    protected void initData() {
        super.initData();
        mCallBack = new RefreshViewCallBack<FzResponse<List<Balance>>>(this,
                "https://api.shop.example/Public/yizhen/",
                mAdapter, mDisplay) {
            @Override
            public void loadResult(int resultMode, Exception error) {
                // The superclass handles the result first, and only then is the EmptyView state
                // switched to match.
                super.loadResult(resultMode, error);
                // 1: empty, 2: error, 3: content loaded
                switch (resultMode) {
                    case MODE_NODATA:
                        mEmptyview.showEmpty();
                        break;
                    case MODE_ERROR:
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry restarts from the first page rather than repeating the
                                // failed page.
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // The check avoids switching to content again when later pages load while
                        // content is already visible.
                        if (!mEmptyview.isContent()) {
                            mEmptyview.showContent();
                        }
                        break;
                }
            }
        };
        HttpParams params = new HttpParams();
        params.put("service", "Member.BalancelogList");
        params.put("Keyword", "");
        mCallBack.setParams(params);
        // Names the request parameters that the callback fills with the page index and page size.
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.firstLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mCallBack is only set in initData, so it may still be null if the activity is destroyed
        // before then.
        if (mCallBack != null) {
            mCallBack.cancel();
        }
    }
}

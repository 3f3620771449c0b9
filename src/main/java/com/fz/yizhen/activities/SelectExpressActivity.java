/*
 * Fetches the available express delivery options from the server and returns the one the user
 * taps. initView builds the adapter with the SHOULDOFFICIAL flag and shows a loading state.
 * initData posts service Buy.ExpressList and switches the empty view to content, empty or a
 * retryable error. Tapping a row returns it as the EXPRESS extra with RESULT_OK and closes the
 * screen. Requests are tagged with the activity and cancelled in onDestroy.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.feeljoy.widgets.refreshview.DividerItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.ExpressAdapter;
import com.fz.yizhen.bean.Express;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectExpressActivity extends YzActivity {
    @ViewInject(id = R.id.display)
    private RecyclerView mDisplay;

    private ExpressAdapter mAdapter;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;
    /**
     * Defaults to true when the extra is absent; it is passed only to the ExpressAdapter
     * constructor in initView.
     */
    private boolean shouldOffical = true;
    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_express);
        shouldOffical = getIntent().getBooleanExtra("SHOULDOFFICIAL",true);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mAdapter = new ExpressAdapter(shouldOffical);
        mDisplay.setLayoutManager(new LinearLayoutManager(this));
        mDisplay.setAdapter(mAdapter);
        mDisplay.addItemDecoration(
                new DividerItemDecoration(this,
                        LinearLayoutManager.VERTICAL));
        // The loading state stays until the initData callback replaces it.
        mEmptyview.showLoading();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mDisplay.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int i) {
                Intent data = new Intent();
                // Returns the adapter item at the tapped position as the EXPRESS extra.
                data.putExtra("EXPRESS", mAdapter.getItem(i));
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        OkGo.post("https://api.shop.example/Public/yizhen/").tag(this).params("service", "Buy.ExpressList")
                .execute(new JsonCallback<FzResponse<List<Express>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<Express>> result, Call call, Response response) {
                        // A success flag hands result.data to the adapter and shows content even
                        // if the list is empty; any other flag shows the default empty view.
                        if (result.flag == FzConfig.SUCCESS) {
                            mAdapter.replaceAll(result.data);
                            mEmptyview.showContent();
                        } else {
                            mEmptyview.showEmpty();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Retry calls initData again, which posts a new request.
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending express-list request tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Lists the member's saved bank cards so that one can be chosen, deleted or added, and reuses the
 * balance details layout for the list and EmptyView. Tapping a row returns the selected card to
 * the caller inside a Bundle and finishes. Tapping a row's delete control asks for confirmation,
 * then posts a delete request and refreshes the list on success. getData builds a paged
 * RefreshViewCallBack for the card list service, with loadResult driving the EmptyView, and it
 * runs both from initData and whenever AddBankActivity returns RESULT_OK. The title's add button
 * opens AddBankActivity only when AppDataUtils reports the member as verified.
 */
package com.fz.yizhen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.BankListAdapter;
import com.fz.yizhen.bean.BankList;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 银行卡列表
 */

public class BankListActivity extends YzActivity {
    @ViewInject(id = R.id.balance_display)
    private PulltoRefreshView mDisplay;
    @ViewInject(id = R.id.balance_emptyview)
    private EmptyView mEmptyview;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(click = "onClick", id = R.id.title_txt_more)
    private TextView mTitleTxtMore;
    /**
     * The adapter is created once in initView and shared by every callback that getData builds.
     */
    private BankListAdapter mAdapter;
    private RefreshViewCallBack<FzResponse<List<BankList>>> mCallBack;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_balance_details);
    }

    @Override
    protected void initView() {
        mTitleName.setText("选择银行卡");
        mTitleTxtMore.setText("添加");
        mAdapter = new BankListAdapter();
        mDisplay.setAdapter(mAdapter);
        mEmptyview.showLoading();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mDisplay.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                // Highlights the tapped row before the result is returned.
                view.setBackgroundResource(R.color.grey_light);
                // Reuses the launching intent as the result, so the caller gets back its original
                // extras as well as the new "BANK" entry.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                // The caller must read the card from the "BANK" Bundle extra and then from the
                // serializable "BANK" entry inside it.
                bundle.putSerializable("BANK", mAdapter.getItem(position));
                intent.putExtra("BANK", bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemChildClick(BaseRefreshQuickAdapter adapter, View view, final int position) {
                // Only the delete control is handled. Clicks on other child views do nothing.
                if (view.getId() == R.id.bank_delete) {
                    new AlertDialog.Builder(BankListActivity.this)
                            .setMessage("确认删除？")
                            .setNeutralButton("取消", null)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // position is captured when the dialog opens, and the item is
                                    // looked up from the adapter only when deletion is confirmed.
                                    delete(mAdapter.getItem(position));
                                }
                            })
                            .show();
                }
            }
        });
    }

    private void delete(BankList item) {
        // Loading is hidden in both callbacks, before the success and error toasts.
        showLoading(true, getString(R.string.commit));
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .params("service", "Member.DelBankCard")
                .params("BankcardID", item.getBankcard_id())
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        showLoading(false);
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            ToastUtils.showLongToast("删除成功！");
                            // Reloads the list through the current callback, so the deleted card
                            // disappears.
                            mCallBack.onRefresh();
                        } else {
                            ToastUtils.showLongToast(stringFzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                        // Shows the exception text directly, with no network check.
                        ToastUtils.showLongToast(e.getMessage());
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        getData();
    }

    /**
     * Each call replaces mCallBack with a new callback bound to the same adapter and view, and
     * loads again from the first page.
     */
    public void getData() {
        mCallBack = new RefreshViewCallBack<FzResponse<List<BankList>>>(this,
                "https://api.shop.example/Public/yizhen/",
                mAdapter, mDisplay) {
            @Override
            public void loadResult(int resultMode, Exception error) {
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
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        if (!mEmptyview.isContent()) {
                            mEmptyview.showContent();
                        }
                        break;
                }
            }
        };
        HttpParams params = new HttpParams();
        params.put("service", "Member.BankCardList");
        params.put("Keyword", "");
        mCallBack.setParams(params);
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.firstLoading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Adding a card requires the member to be verified. Otherwise only a toast is shown. The
        // handler does not check which view was clicked.
        if (AppDataUtils.getInstance().getCurrentIsAuth()) {
            Intent intent = new Intent(this, AddBankActivity.class);
            // Opens the add screen with TYPE 0, an empty BcID and request code 0, which is the
            // only request this activity starts.
            intent.putExtra("TYPE", 0);
            intent.putExtra("BcID", "");
            startActivityForResult(intent, 0);
        } else {
            ToastUtils.showLongToast("请先进行实名认证");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the card list, whatever the request code.
        if (resultCode == RESULT_OK) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels only the current list callback, which may be null if initData has not run
        // yet.
        if (mCallBack != null) {
            mCallBack.cancel();
        }
    }
}

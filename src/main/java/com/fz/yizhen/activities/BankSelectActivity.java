/*
 * Shows a list of banks fetched from the server and returns the one the user taps to the calling
 * activity. initData posts the Master.BankList request, and its success callback stores the list
 * in mBankList and gives it to the adapter, so a tap's position indexes that same list. The chosen
 * bank is sent back as a Serializable under "DATA" inside a Bundle, which is itself stored under
 * "DATA" on the result intent. Requests are tagged with this activity so that onDestroy can cancel
 * any still pending.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.BankSelectAdapter;
import com.fz.yizhen.bean.BankSelect;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BankSelectActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.bank_select_list)
    private RecyclerView mBankSelectList;
    private BankSelectAdapter mAdapter;
    /**
     * Last list received from the server. The click handler reads it by position, so it has to be
     * the same list the adapter shows.
     */
    List<BankSelect> mBankList;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_select);
    }

    @Override
    protected void initView() {
        mTitleName.setText("选择银行");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mBankSelectList.setLayoutManager(manager);
        mAdapter = new BankSelectAdapter();
        mBankSelectList.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mBankSelectList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                view.setBackgroundResource(R.color.grey_light);
                // Reuses the intent that started this activity as the result, so any extras the
                // caller sent come back along with the selection.
                Intent mIntent = getIntent();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("DATA", mBankList.get(position));
                mIntent.putExtra("DATA", mBundle);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        showLoading(true);
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params("service", "Master.BankList")
                .execute(new JsonCallback<FzResponse<List<BankSelect>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<BankSelect>> listFzResponse, Call call, Response response) {
                        showLoading(false);
                        mBankList = listFzResponse.data;
                        // The adapter gets the same list object that the click handler indexes
                        // into.
                        mAdapter.replaceAll(mBankList);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, such as a bank-list request still pending
        // when the screen closes.
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Shows the deposit and available balance strings passed in the "DEPOSIT" and "AVAILABLE" extras,
 * with links to the detail list, withdrawal and recharge. Withdrawal requires the real-name flag
 * from AppDataUtils and passes the current available balance. Its result replaces that balance on
 * the device without a server call. A successful recharge instead fetches member info again and
 * refreshes both amounts. mAvailable and mDeposit are kept equal to the displayed text, so the
 * next withdrawal always receives the latest value.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.AppDataUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class MyBalanceActivity extends YzActivity {

    @ViewInject(id = R.id.balance_deposit)
    private TextView mBalanceDeposit;
    @ViewInject(id = R.id.balance_available)
    private TextView mBalanceAvailable;
    @ViewInject(click = "onClick", id = R.id.balance_recharge)
    private TextView mBalanceRecharge;
    @ViewInject(click = "onClick", id = R.id.balance_cash)
    private TextView mBalanceCash;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(click = "onClick", id = R.id.title_txt_more)
    private TextView mTitleTxtMore;

    /**
     * Holds the same string as the available-balance view. It is sent to CashActivity and replaced
     * after a withdrawal or a refetch.
     */
    private String mAvailable;
    private String mDeposit;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_balance);
        mDeposit = getIntent().getStringExtra("DEPOSIT");
        mAvailable = getIntent().getStringExtra("AVAILABLE");
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleName.setText("我的余额");
        mTitleTxtMore.setText("明细");
        mBalanceDeposit.setText(mDeposit);
        mBalanceAvailable.setText(mAvailable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_txt_more:
                startActivity(BalanceDetailsActivity.class, false);
                break;
            case R.id.balance_cash:
                // Without real-name authentication the user sees a toast, and the method returns
                // without opening the withdrawal screen.
                if (!AppDataUtils.getInstance().getCurrentIsAuth()) {
                    ToastUtils.showShortToast("请先完成实名认证！");
                    return;
                }
                Intent intent = new Intent(this, CashActivity.class);
                intent.putExtra("AVAILABLE", mAvailable);
                // Request code 103 is matched in onActivityResult to read the new balance.
                startActivityForResult(intent, 103);
                break;
            case R.id.balance_recharge:
                // Request code 1001 is matched in onActivityResult to trigger a refetch.
                startActivityForResult(new Intent(this, RechargeActivity.class), 1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the displayed amounts unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                // A missing MONEY extra falls back to 0. Concatenating a Double gives text such as
                // "100.0" for 100 and "12.5" for 12.5.
                Double money = data.getDoubleExtra("MONEY", 0);
                mBalanceAvailable.setText(money + "");
                mAvailable = money + "";
            } else if (requestCode == 1001) {
                // Nothing is read from the recharge result, so both amounts come from the server.
                getData();
            }
        }
    }

    private void getData() {
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .params("service", "Member.MemberInfo")
                .execute(new JsonCallback<FzResponse<MemberInfo>>() {
                    @Override
                    public void onSuccess(FzResponse<MemberInfo> memberInfoFzResponse, Call call, Response response) {
                        // A non-success flag leaves both fields and views as they were.
                        if (memberInfoFzResponse.flag == FzConfig.SUCCESS) {
                            MemberInfo info = memberInfoFzResponse.data;
                            mDeposit = info.getDeposit_moeny();
                            mAvailable = info.getMember_available_balance();
                            mBalanceDeposit.setText(mDeposit);
                            mBalanceAvailable.setText(mAvailable);
                        }
                    }
                });
    }
}

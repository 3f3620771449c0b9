/*
 * Collects a card holder name, a card number and a bank, and posts them to the Member.AddBankCard
 * service. TYPE 1 completes an existing card: its id comes in BcID and is sent as BankcardID. Any
 * other TYPE, default 0, sends an empty BankcardID and adds a new card. The bank is chosen in
 * BankSelectActivity and comes back through onActivityResult into mBank. On success the returned
 * BankList is put in a Bundle under BANK in the starting intent and returned with RESULT_OK.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.BankList;
import com.fz.yizhen.bean.BankSelect;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 添加银行卡（TYPE 0），或完善提现被拒的银行卡（TYPE 1，BcID）。成功后把银行卡放在BANK里返回。
 */
public class AddBankActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.bank_holder)
    private EditText mBankHolder;
    @ViewInject(id = R.id.bank_card_no)
    private EditText mBankCardNo;
    @ViewInject(click = "onClick", id = R.id.bank_select_ll)
    private LinearLayout mBankSelectLl;
    @ViewInject(id = R.id.bank_select)
    private TextView mBankSelect;
    @ViewInject(click = "onClick", id = R.id.bank_submit)
    private Button mBankSubmit;

    /**
     * 1 means complete an existing card and anything else means add one; it picks the title and
     * decides whether BcID is sent.
     */
    private int mType;
    private String mBcID;
    /**
     * Bank chosen in BankSelectActivity; it stays null until a choice comes back, and submit
     * refuses to post while it is null.
     */
    private BankSelect mBank;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_bank);
        mType = getIntent().getIntExtra("TYPE", 0);
        // CashActivity passes the card id as an int, BankListActivity passes ""
        mBcID = String.valueOf(getIntent().getExtras().get("BcID"));
    }

    @Override
    protected void initView() {
        mTitleName.setText(mType == 1 ? "完善银行卡" : "添加银行卡");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bank_select_ll:
                // Request code 0; onActivityResult checks only the result code, not this value.
                startActivityForResult(new Intent(this, BankSelectActivity.class), 0);
                break;
            case R.id.bank_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picker returns the bank as a Serializable named DATA inside a Bundle extra that
            // is also named DATA.
            mBank = (BankSelect) data.getBundleExtra("DATA").getSerializable("DATA");
            mBankSelect.setText(mBank.getBank_name());
        }
    }

    /**
     * Checks name, then card number, then bank, stopping with a toast at the first one missing;
     * only after all three pass does it show the loading dialog and send the request.
     */
    private void submit() {
        String name = mBankHolder.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showLongToast("请输入持卡人姓名");
            return;
        }
        String cardNo = mBankCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtils.showLongToast("请输入银行卡号");
            return;
        }
        if (mBank == null) {
            ToastUtils.showLongToast("请选择银行");
            return;
        }
        showLoading(true, getString(R.string.commit));
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params("service", "Member.AddBankCard")
                .params("BankcardID", mType == 1 ? mBcID : "")
                .params("FullName", name)
                .params("CardNo", cardNo)
                .params("BankID", mBank.getBank_id())
                .execute(new JsonCallback<FzResponse<BankList>>() {
                    @Override
                    public void onSuccess(FzResponse<BankList> bankFzResponse, Call call, Response response) {
                        showLoading(false);
                        // The server message is toasted either way, but the screen closes only
                        // when flag equals FzConfig.SUCCESS, so a rejected card keeps the form for
                        // correction.
                        ToastUtils.showShortToast(bankFzResponse.msg);
                        if (bankFzResponse.flag == FzConfig.SUCCESS) {
                            // Reuses the intent this activity was started with as the result, so
                            // the caller gets its own extras back plus the BANK bundle.
                            Intent intent = getIntent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("BANK", bankFzResponse.data);
                            intent.putExtra("BANK", bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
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
        // Cancels the requests tagged with this activity so a late reply does not update a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}

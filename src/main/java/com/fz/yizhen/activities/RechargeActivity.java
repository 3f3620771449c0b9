/*
 * Lets the user enter a top-up amount, choose one of two payment channels and pay. Submit
 * validates the amount, posts it to the Member.AddRecharge service, and hands the returned
 * OrderResult to AliPayBusiness or WxPayBusiness, depending on which channel icon is selected.
 * Both payment helpers get this activity as their OnPayCallback, so onSuccess, onFailure and
 * onCancle receive the payment outcome. Success sets RESULT_OK and closes the screen. The selected
 * state of the two icons is the only record of the chosen channel.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.NetworkUtils;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.OrderResult;
import com.fz.yizhen.business.AliPayBusiness;
import com.fz.yizhen.business.OnPayCallback;
import com.fz.yizhen.business.WxPayBusiness;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class RechargeActivity extends YzActivity implements View.OnClickListener, OnPayCallback {

    @ViewInject(click = "onClick", id = R.id.recharge_submit)
    private Button mRechargeSubmit;
    @ViewInject(click = "onClick", id = R.id.recharge_pay)
    private LinearLayout mRechargePay;
    @ViewInject(click = "onClick", id = R.id.recharge_weixin)
    private LinearLayout mRechargeWeixin;
    @ViewInject(id = R.id.recharge_alipay)
    private ImageView mRechargeAlipay;
    @ViewInject(id = R.id.recharge_money)
    private EditText mRechargeMoney;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.recharge_pay_wechat)
    private ImageView mRechargePayWechat;
    private static final int SDK_PAY_FLAG = 1;
    private AliPayBusiness mAliPay;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void initView() {
        mTitleName.setText("充值");
        mRechargeSubmit.setOnClickListener(this);
        // Makes the first channel the default. pay checks only this icon, so the other channel is
        // used exactly when this one is not selected.
        mRechargeAlipay.setSelected(true);
        mAliPay = new AliPayBusiness(this, this);
        // getInstance returns a shared object, so init gives it this activity as context and
        // callback before pay can be called.
        WxPayBusiness.getInstance().init(this, this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mRechargeMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");

                // Limits input to two decimal places. For "12.345", posDot is 2 and 6-2-1 = 3
                // digits follow the dot, so the character at index 5 is removed, giving "12.34".
                // Changing the Editable here fires afterTextChanged again, so a longer tail is
                // trimmed one character per pass.
                if (posDot >= 0 && temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_pay:

                // The two channel icons are kept mutually exclusive, so pay sees a single choice.
                mRechargeAlipay.setSelected(true);
                mRechargePayWechat.setSelected(false);
                break;
            case R.id.recharge_weixin:
                mRechargeAlipay.setSelected(false);
                mRechargePayWechat.setSelected(true);
                break;
            case R.id.recharge_submit:
                submit();
                break;
        }
    }

    /**
     * 参数检查
     */
    private void submit() {
        String money = mRechargeMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showLongToast("请输入金额");
        } else {
            double doubleValue;
            try {
                // Anything Double cannot parse, such as "1.2.3", is rejected with a toast before
                // any request is made.
                doubleValue = Double.valueOf(money);
            } catch (Exception e) {
                ToastUtils.showLongToast("请输入正确金额");
                return;
            }

            // This also rejects entries like "0.00" that parse to zero. The trimmed string, not
            // the parsed double, is what gets sent.
            if (doubleValue == 0) {
                ToastUtils.showLongToast("金额不能是0");
            } else
                payPreview(money);
        }
    }


    /**
     * 充值找服务器要订单信息
     *
     * @param money
     */
    private void payPreview(String money) {
        showLoading(true, R.string.tips_loading);
        // The request is tagged with this activity so onDestroy can cancel it. On a success flag
        // the order goes straight to pay; otherwise the server message is shown. The loading
        // indicator is hidden in both branches.
        OkGo.<FzResponse<OrderResult>>post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params("service", "Member.AddRecharge")
                .params("RechargeMoney", money).execute(new JsonCallback<FzResponse<OrderResult>>() {
            @Override
            public void onSuccess(FzResponse<OrderResult> fzResponse, Call call, Response response) {
                if (fzResponse.flag == FzConfig.SUCCESS) {
                    pay(fzResponse.data);
                } else {
                    ToastUtils.showLongToast(fzResponse.msg);
                }
                showLoading(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only an offline device gets a toast here; in every case the loading indicator is
                // hidden.
                if (!NetworkUtils.isAvailable(RechargeActivity.this)) {
                    ToastUtils.showLongToast(R.string.network_error);
                }
                showLoading(false);
            }
        });

    }


    /**
     * 支付
     *
     * @param result
     */
    private void pay(OrderResult result) {
        if (mRechargeAlipay.isSelected()) {
            mAliPay.pay(result.getPay_code(), result.getPay_money(), "1");
        } else {
            WxPayBusiness.getInstance().pay(result.getPay_code(), result.getPay_money(), "1");
        }
    }


    @Override
    public void onSuccess() {
        ToastUtils.showLongToast("充值成功");
        // RESULT_OK tells a caller that started this screen for a result that the top-up
        // succeeded.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onFailure(int resultcode, String result) {
        // The helper's failure text is shown as is, and the screen stays open so the user can try
        // again.
        ToastUtils.showLongToast(result);
    }

    @Override
    public void onCancle() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any Member.AddRecharge request still in flight so its callback does not touch
        // the finished activity.
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Collects an after-sale request for one order item and posts it to the AfterSale.AddAfterSale
 * service. The request holds a refund type, whether the goods arrived, a reason picked from a
 * server-loaded list, an amount capped by the MONEY extra, and a remark. Clicks on the option rows
 * update ApplyType, DelayType and which rows look selected. The reason row opens a popup over
 * mResons; if that list is not loaded yet, it sets shouldShowReson and calls initData, so the list
 * callback opens the popup once. submit checks the reason, then the amount, before sending, and
 * all requests are tagged with the activity so onDestroy can cancel them.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.popupwindow.FzPopupWindow;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Reson;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.lzy.okgo.OkGo;

import java.math.BigDecimal;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 退货退款
 */

public class ReturnReplyActivity extends YzActivity implements View.OnClickListener {
    @ViewInject(id = R.id.return_back)
    private ImageView mReturnBack;
    @ViewInject(click = "onClick", id = R.id.return_backll)
    private LinearLayout mReturnBackll;
    @ViewInject(click = "onClick", id = R.id.return_type_moneyll)
    private LinearLayout mReturnTypeMoneyll;
    @ViewInject(click = "onClick", id = R.id.return_resonll)
    private LinearLayout mReturnResonll;
    @ViewInject(click = "onClick", id = R.id.return_receivell)
    private LinearLayout mReturnReceivell;
    @ViewInject(click = "onClick", id = R.id.return_receive_nonell)
    private LinearLayout mReturnReceiveNonell;
    @ViewInject(id = R.id.return_type_money)
    private ImageView mReturnTypeMoney;
    @ViewInject(id = R.id.return_receive)
    private ImageView mReturnReceive;
    @ViewInject(id = R.id.return_receive_none)
    private ImageView mReturnReceiveNone;
    @ViewInject(id = R.id.return_receive_state)
    private LinearLayoutCompat mReturnReceiveState;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.return_reson)
    private TextView mReturnReson;
    @ViewInject(id = R.id.retrun_maxmoney)
    private TextView mRetrunMaxmoney;
    @ViewInject(click = "onClick", id = R.id.return_commit)
    private Button mReturnCommit;

    @ViewInject(id = R.id.return_money)
    private EditText mReturnMoney;
    @ViewInject(id = R.id.return_des)
    private EditText mReturnDes;

    private String Reason; // 退款原因

    /**
     * Starts at 1 (refund only), matching the row initView preselects.
     */
    private int ApplyType = 1;
    /**
     * Receipt state as sent to the server: 1 received, 2 not received; starts at 2 to match the
     * preselected "not received" row.
     */
    private int DelayType = 2;

    // ApplyType	售后类型 1仅退款 2退货退款
    private double mMaxMoney;
    /**
     * Order item id from the "OGID" extra, sent unchanged as the OgID parameter.
     */
    private String OgID;

    /**
     * Stays null until a reason-list response arrives with a SUCCESS flag; showResonPop uses null
     * or empty here to decide whether to load first.
     */
    private List<Reson> mResons;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_return_apply);
        OgID = getIntent().getStringExtra("OGID");
        // With no MONEY extra the cap is 0, so submit rejects any positive amount.
        mMaxMoney = getIntent().getDoubleExtra("MONEY", 0);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        // Concatenating a double prints Java's default form, e.g. 12.5 gives "最多12.5元" and 12
        // gives "最多12.0元".
        mRetrunMaxmoney.setText("最多" + mMaxMoney + "元");
        // Prefilled with the cap, so submitting without editing asks for the full amount.
        mReturnMoney.setText(String.valueOf(mMaxMoney));
        // These two selections mirror the field defaults ApplyType 1 and DelayType 2.
        mReturnTypeMoneyll.setSelected(true);
        mReturnReceiveNonell.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_type_moneyll:
                // 仅退款
                ApplyType = 1;
                mReturnTypeMoneyll.setSelected(true);
                mReturnBackll.setSelected(false);
                // The receipt choice is only offered for refund only; rows left by an earlier
                // switch to type 2 still show "received" with DelayType 1.
                mReturnReceiveState.setVisibility(View.VISIBLE);
                break;
            case R.id.return_backll:
                // 退货退款
                ApplyType = 2;
                mReturnTypeMoneyll.setSelected(false);
                mReturnBackll.setSelected(true);
                // Returning goods hides the receipt choice and fixes DelayType at 1 with the
                // matching row selected, so the hidden value stays consistent.
                mReturnReceiveState.setVisibility(View.GONE);
                DelayType = 1;
                mReturnReceivell.setSelected(true);
                mReturnReceiveNonell.setSelected(false);
                break;
            case R.id.return_receive_nonell:
                // 未收到货
                mReturnReceivell.setSelected(false);
                mReturnReceiveNonell.setSelected(true);
                DelayType = 2;
                break;
            case R.id.return_receivell:
                // 已收到货
                mReturnReceivell.setSelected(true);
                mReturnReceiveNonell.setSelected(false);
                DelayType = 1;
                break;
            case R.id.return_resonll:
                showResonPop();
                break;
            case R.id.return_commit:
                submit();
                break;
        }
    }

    private void showResonPop() {
        // Texts are copied in list order, so popup position i maps back to mResons.get(i) in the
        // click callback.
        if (mResons != null && mResons.size() > 0) {
            String[] resons = new String[mResons.size()];
            for (int i = 0; i < mResons.size(); i++) {
                resons[i] = mResons.get(i).getReason_content();
            }
            new FzPopupWindow(this, resons, new FzPopupWindow.OnMenuClicktListener() {
                @Override
                public void onOtherButtonClick(FzPopupWindow popupWindow, int position) {
                    // The reason is kept as its text, which is what submit sends as Reason.
                    Reason = mResons.get(position).getReason_content();
                    mReturnReson.setText(Reason);
                }

                @Override
                public void onDismiss(FzPopupWindow popupWindow, boolean isViewClick) {
                }
            }).show();
        } else {
            // reasons not loaded yet: load them and show the popup afterwards
            shouldShowReson = true;
            // Each tap before the list arrives issues another list request.
            initData();
        }
    }

    /**
     * Set only when the popup was asked for before the list loaded; cleared once the popup has
     * been shown.
     */
    private boolean shouldShowReson = false;

    @Override
    protected void initData() {
        super.initData();
        // Posts service AfterSale.ReasonList; tag(this) lets onDestroy cancel it.
        OkGo.<FzResponse<List<Reson>>>post("https://api.shop-service.example/Public/app/")
                .tag(this)
                .params("service", "AfterSale.ReasonList")
                .execute(new JsonCallback<FzResponse<List<Reson>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<Reson>> listFzResponse, Call call, Response response) {
                        // On any other flag nothing changes: mResons keeps its old value and a
                        // pending popup request stays set.
                        if (listFzResponse.flag == FzConfig.SUCCESS) {
                            mResons = listFzResponse.data;
                            if (shouldShowReson) {
                                // With a non-empty list this opens the popup; an empty list sends
                                // showResonPop down its loading branch again before the flag is
                                // cleared.
                                showResonPop();
                                shouldShowReson = false;
                            }
                        }
                    }
                });
    }

    private void submit() {
        // The reason is checked first; the amount is only read once a reason is chosen.
        if (TextUtils.isEmpty(Reason)) {
            ToastUtils.showLongToast("请选择退款原因");
        } else {
            String moneyStr = mReturnMoney.getText().toString().trim();// 退款金额
            if (TextUtils.isEmpty(moneyStr)) {
                ToastUtils.showLongToast("请输入退款金额");
                return;
            } else {
                String money;
                try {
                    // Text such as "12a" or "." throws NumberFormatException and lands in the
                    // catch below. With a cap of 12.5, "12.50" passes, since 12.5 is not greater,
                    // while "12.51" is refused.
                    BigDecimal moneyDecimal = new BigDecimal(moneyStr);
                    if (moneyDecimal.doubleValue() > mMaxMoney) {
                        ToastUtils.showLongToast("退款金额不能大于" + mMaxMoney);
                        mReturnMoney.requestFocus();
                        return;
                    }
                    // BigDecimal.toString keeps the typed scale and drops leading zeros, so
                    // "12.50" is sent as "12.50" and "012.5" as "12.5".
                    money = moneyDecimal.toString();
                } catch (NumberFormatException e) {
                    ToastUtils.showLongToast("退款金额输入有误");
                    mReturnMoney.requestFocus();
                    return;
                }

                // The remark is optional and may be sent empty.
                String des = mReturnDes.getText().toString().trim();// 问题描述
                // The loading state is cleared in both onSuccess and onError.
                showLoading(true, R.string.tips_committing);
                OkGo.<FzResponse<String>>post("https://api.shop-service.example/Public/app/")
                        .tag(this)
                        .params("service", "AfterSale.AddAfterSale")
                        .params("OgID", OgID)  // 订单商品ID
                        .params("ApplyType", ApplyType)//	售后类型 1仅退款 2退货退款
                        .params("DelayType", DelayType)  //收货状态 1 已收货 2 未收货
                        .params("Reason", Reason) //	退款原因
                        .params("Money", money)  // 退款金额
                        .params("Remark", des)  //	备注

                        .execute(new JsonCallback<FzResponse<String>>() {
                            @Override
                            public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                                // RESULT_OK tells the calling activity the request went through;
                                // on failure the server's msg is shown and the form stays open.
                                if (stringFzResponse.flag == FzConfig.SUCCESS) {
                                    ToastUtils.showLongToast("申请成功");
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.showLongToast(stringFzResponse.msg);
                                }
                                showLoading(false);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // The base callback's error handling runs before the loading state
                                // is cleared.
                                super.onError(call, response, e);
                                showLoading(false);
                            }
                        });
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, both the reason list and a pending
        // submit.
        OkGo.getInstance().cancelTag(this);
    }
}

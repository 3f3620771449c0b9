/*
 * Withdrawal screen: it shows the balance passed in by the caller, takes an amount, lets the user
 * pick a bank card and posts a Member.AddCash request. The balance arrives as the string extra
 * AVAILABLE and is parsed once in fzOnCreate. initView turns it into the shown total and the
 * withdrawable amount, which the quick-fill button and the checks in submit then use. A bank card
 * chosen in another screen comes back through onActivityResult into mBankData, which submit
 * requires. On success the remaining balance is handed back to the caller as the MONEY extra.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.MathUtils;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.BankList;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.ImageUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class CashActivity extends YzActivity implements View.OnClickListener {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @ViewInject(click = "onClick", id = R.id.title_img_more)
    private ImageView mTitleImgMore;

    @ViewInject(id = R.id.cash_balance)
    private TextView mCashBalance;

    @ViewInject(id = R.id.cash_money)
    private EditText mCashMoney;

    @ViewInject(click = "onClick", id = R.id.cash_all)
    private TextView mCashAll;

    @ViewInject(click = "onClick", id = R.id.bank_ll)
    private LinearLayout mBankLl;

    @ViewInject(id = R.id.bank_head)
    private ImageView mBankHead;
    @ViewInject(id = R.id.bank_name)
    private TextView mBankName;
    @ViewInject(id = R.id.bank_code)
    private TextView mBankCode;
    @ViewInject(click = "onClick", id = R.id.wx_layout)
    private LinearLayout mWxLayout;
    @ViewInject(click = "onClick", id = R.id.zfb_layout)
    private LinearLayout mZfbLayout;
    @ViewInject(id = R.id.zfb_text)
    private TextView mZfbText;
    @ViewInject(id = R.id.wx_text)
    private TextView mWxText;

    @ViewInject(click = "onClick", id = R.id.cash_submit)
    private Button mCashSubmit;
    private String zfb;
    /**
     * Balance as passed in by the caller. It is 0 when the extra is absent or unparsable.
     */
    private double mTotalMoney;
    /**
     * Withdrawable amount: 0 when the balance is under 100, otherwise the whole balance.
     */
    private double mAvailable;
    /**
     * Selected card. It is null until a RESULT_OK comes back, and submit refuses to send without
     * it.
     */
    private BankList mBankData;

    private MemberInfo mInfo;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash);
        try {
            // A missing extra makes Double.valueOf throw, as does non-numeric text. Both fall back
            // to 0.
            mTotalMoney = Double.valueOf(getIntent().getStringExtra("AVAILABLE"));
        } catch (Exception e) {
            mTotalMoney = 0;
        }
    }

    @Override
    protected void initView() {
        mTitleImgMore.setImageResource(R.drawable.ic_deposit_explain);
        mTitleName.setText("提现");
        // Example: a balance of 99.99 gives 0 withdrawable, and 150 gives 150.
        mAvailable = mTotalMoney < 100 ? 0 : mTotalMoney;
        if (mAvailable < 0) {
            mAvailable = 0;
        }
        SpannableString ss = new SpannableString("账户余额" + MathUtils.twolittercountString(mTotalMoney) + "元，可提现" + MathUtils.twolittercountString(mAvailable) + "元");
        // The prefix before the balance is four characters long, so the red span starts at index 4
        // and covers exactly the formatted balance.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)), 4, MathUtils.twolittercountString(mTotalMoney).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span ends one character before the end, skipping the final unit character,
        // and starts that formatted amount's length earlier.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)), ss.length() - 1 - MathUtils.twolittercountString(mAvailable).length(), ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCashBalance.setText(ss);
        if (mBankData == null) {
            //根据mBankData是否为空进行赋值操作
            mBankName.setText("请选择银行卡");
            mBankCode.setVisibility(View.GONE);
        }
        init();
    }

    public void init() {
        // Loads member info to set up the Alipay row. A member_zfb of "0" leaves the row clickable
        // with a binding prompt; any other value disables and greys it. A failed flag changes
        // nothing.
        OkGo.<FzResponse<MemberInfo>>post("https://api.shop.example/Public/app/")
                .params("service", "Member.MemberInfo")
                .execute(new JsonCallback<FzResponse<MemberInfo>>() {
            @Override
            public void onSuccess(FzResponse<MemberInfo> memberInfoFzResponse, Call call, Response response) {
                if (memberInfoFzResponse.flag == FzConfig.SUCCESS) {
                    mInfo = memberInfoFzResponse.data;
                    if (mInfo.getMember_zfb().equals("0")) {
                        mZfbText.setText("请绑定支付宝");
                        mZfbLayout.setClickable(true);
                    } else {
                        mZfbText.setText("支付宝（此功能正在完善中）");
                        mZfbLayout.setClickable(false);
                        mZfbLayout.setBackgroundColor(Color.LTGRAY);
                    }


                }
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mCashMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 删除“.”后面超过2位后的数据
                if (s.toString().contains(".")) {
                    // Keeps at most two decimals. "12.345" has its dot at 2 and length 6, so
                    // 6-1-2=3 > 2, and it is cut to subSequence(0, 5) = "12.34". setText re-enters
                    // this watcher with the shortened text, which passes the checks, so it settles
                    // after one round.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mCashMoney.setText(s);
                        mCashMoney.setSelection(s.length());
                    }
                }
                // 如果"."在起始位置,则起始位置自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    // A lone "." becomes "0.", with the cursor after the dot.
                    s = "0" + s;
                    mCashMoney.setText(s);
                    mCashMoney.setSelection(2);
                }

                // 如果起始位置为0,且第二位跟的不是".",则无法后续输入
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // A leading 0 may only be followed by a dot: "05" is reset to "0" with the
                    // cursor at 1.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mCashMoney.setText(s.subSequence(0, 1));
                        mCashMoney.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_ll:
                // 银行卡提现
                Intent intent = new Intent(this, BankListActivity.class);
                // Every screen is started with request code 0, so onActivityResult tells results
                // apart only by result code.
                startActivityForResult(intent, 0);
                break;
            case R.id.zfb_layout:
                //支付宝提现
                Intent intents = new Intent(this, ZfbActivity.class);
                startActivityForResult(intents, 0);
                break;
            case R.id.wx_layout:
                //微信提现
                Intent intent2 = new Intent(this, ZfbActivity.class);
                startActivityForResult(intent2, 0);
                break;
            case R.id.cash_all:
                // Fills the field with the raw double text, e.g. 150.5 becomes "150.5", which the
                // watcher then trims to two decimals if needed.
                mCashMoney.setText(String.valueOf(mAvailable));
                mCashMoney.setSelection(mCashMoney.getText().length());
                break;
            case R.id.cash_submit:
                submit();
                break;
            case R.id.title_img_more:
                // 提现说明跳转
                Intent docIntent = new Intent(this, DocumentActivity.class);
                docIntent.putExtra("TYPE", 3);
                docIntent.putExtra("TITLE", "提现说明");
                startActivity(docIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 选中的银行卡
            mBankData = (BankList) data.getBundleExtra("BANK").getSerializable("BANK");
            mBankCode.setVisibility(View.VISIBLE);
            mBankName.setText(mBankData.getBank_name());
            mBankCode.setText("尾号" + mBankData.getCard_no() + "储蓄卡");
            ImageUtils.loadImage(mBankHead, mBankData.getBank_ico());

        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled return re-runs init, so the Alipay row is rebuilt from fresh member
            // info.
            init();
        }
    }

    /**
     * Checks run in a fixed order, each stopping with its own toast: balance under 100, empty
     * amount, no card, unparsable text, zero, under 100, then more than mAvailable. Example: with
     * a balance of 150, entering 120 passes, while 160 fails the last check.
     */
    private void submit() {
        if (mTotalMoney < 100) {
            ToastUtils.showLongToast("余额小于100不能提现");
            return;
        }
        final String money = mCashMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showLongToast("金额不能为空");
            return;
        }
        if (mBankData == null) {
            ToastUtils.showLongToast("请选择银行卡");
            return;
        }
        final double mMoney;
        try {
            mMoney = Double.valueOf(money);
        } catch (Exception e) {
            ToastUtils.showLongToast("输入有误，请输入正确金额");
            return;
        }
        if (mMoney == 0) {
            ToastUtils.showLongToast("金额不能是0");
            return;
        }
        if (mMoney < 100) {
            ToastUtils.showLongToast("提现金额最低100元");
            return;
        }
        if (mAvailable < mMoney) {
            ToastUtils.showLongToast("余额不足");
            return;
        }
        showLoading(true);
        OkGo
                .<FzResponse<String>>post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Member.AddCash")
                .params("BcashMoney", money)
                .params("BankCardID", mBankData.getBankcard_id())
                .execute(new JsonCallback<FzResponse<String>>() {
            @Override
            public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                if (stringFzResponse.flag == FzConfig.SUCCESS) {
                    showLoading(false);
                    ToastUtils.showShortToast(stringFzResponse.msg);
                    Intent intent = getIntent();
                    // The remaining balance is returned on the launching intent: 150 - 120 = 30.
                    intent.putExtra("MONEY", mTotalMoney - mMoney);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (stringFzResponse.flag == 450) {
                    showLoading(false);
                    Intent intent = new Intent(CashActivity.this, AddBankActivity.class);
                    intent.putExtra("TYPE", 1);
                    intent.putExtra("BcID", mBankData.getBankcard_id());
                    startActivityForResult(intent, 0);
                    ToastUtils.showShortToast(stringFzResponse.msg);
                } else {
                    showLoading(false);
                    ToastUtils.showShortToast(stringFzResponse.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showLoading(false);
                // Network errors show the exception message and leave the form as entered.
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, which include the withdrawal post.
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Shows one after-sale refund or return request, fetches its details and the return address, and
 * lets the buyer act on it. The request passed in the launching intent supplies the id used by
 * every call. The detail reply feeds data2View, which picks the icon, texts, visible buttons and
 * countdown from the apply type and state. Cancelling, submitting shipping or changing logistics
 * each end by calling initData again, so the whole page is rebuilt from a fresh detail reply. Any
 * running countdown is held in one shared field, so starting a new one stops the last.
 */
package com.fz.yizhen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.MathUtils;
import com.feeljoy.utils.NetworkUtils;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.refreshview.DividerItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.SaleDetailAdapter;
import com.fz.yizhen.bean.Address_t;
import com.fz.yizhen.bean.AfterDetail;
import com.fz.yizhen.bean.AfterSale;
import com.fz.yizhen.bean.Express;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Network replies and the countdown both write to these views, so each must stop before the views
 * go away; onDestroy cancels both.
 */
public class SaleDetailActivity extends YzActivity {

    @ViewInject(click = "onClick", id = R.id.return_retry)
    private TextView mReturnRetry;
    @ViewInject(click = "onClick", id = R.id.return_cancle)
    private TextView mReturnCancle;
    @ViewInject(click = "onClick", id = R.id.return_change)
    private TextView mReturnChange;
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.return_state)
    private TextView mReturnState;
    @ViewInject(id = R.id.return_tips)
    private TextView mReturnTips;
    @ViewInject(click = "onClick", id = R.id.return_trace)
    private TextView mReturnTrace;
    @ViewInject(click = "onClick", id = R.id.return_logistics_name)
    private EditText mReturnLogisticsName;
    @ViewInject(id = R.id.return_logistics_time)
    private TextView mReturnLogisticsTime;
    @ViewInject(id = R.id.return_money_img)
    private ImageView mReturnMoneyImg;
    @ViewInject(id = R.id.return_img)
    private ImageView mReturnImg;
    @ViewInject(id = R.id.return_moneyll)
    private LinearLayout mReturnMoneyll;
    @ViewInject(id = R.id.return_backll)
    private LinearLayout mReturnBackll;
    @ViewInject(id = R.id.return_logisticsll)
    private LinearLayout mReturnLogisticsll;
    @ViewInject(id = R.id.return_record)
    private RecyclerView mReturnRecord;
    @ViewInject(id = R.id.return_logistics_tips)
    private TextView mReturnLogisticsTips;
    @ViewInject(id = R.id.return_logistics_num)
    private EditText mReturnLogisticsNum;
    @ViewInject(click = "onClick", id = R.id.return_logistics_scan)
    private ImageView mReturnLogisticsScan;
    @ViewInject(click = "onClick", id = R.id.return_logistics_commit)
    private TextView mReturnLogisticsCommit;

    /**
     * Set once from the intent in fzOnCreate; initView reads it with no null check, so callers
     * must pass the "RETURNDETAIL" extra.
     */
    private AfterSale mSaleDetail;
    /**
     * Null until the first successful detail reply; every button that reads it is hidden until
     * data2View has run with it.
     */
    private AfterDetail mAfterDetail;
    private SaleDetailAdapter mAdapter;
    private Address_t mAddress;
    @ViewInject(id = R.id.addressss)
    private TextView mReturnAddress;

    /**
     * When true, data2View keeps the cancel, retry, trace, change and logistics-entry controls
     * hidden in every state.
     */
    private boolean isServer;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_saledetail);
        mSaleDetail = (AfterSale) getIntent().getSerializableExtra("RETURNDETAIL");
        isServer = getIntent().getBooleanExtra("ISSERVER",false);
    }

    @Override
    protected void initView() {
        // Apply type 1 gets one title and any other value gets the other; data2View makes the same
        // split later from the fetched detail.
        if (mSaleDetail.getApply_type() == 1) {
            mTitleName.setText("退款详情");
        } else {
            mTitleName.setText("退货详情");
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mReturnRecord.setLayoutManager(manager);
        mAdapter = new SaleDetailAdapter();
        mReturnRecord.setAdapter(mAdapter);
        mReturnRecord.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The loading state stays until one of the two requests in initData answers.
        mEmptyview.showLoading();
    }

    @Override
    protected void initData() {
        // Two independent requests start here and may finish in either order. The detail reply
        // alone decides whether the page shows content, empty or error. The address reply only
        // fills its line and never overrides a page the detail has already decided. The error
        // retry button runs this whole method again, so both requests repeat.
        super.initData();
        // 详情
        OkGo.get("https://api.shop.example/Public/api/").tag(this)
                .params("service", "AfterSale.AfterSaleDetails")
                .params("ReturnID", mSaleDetail.getReturn_id())
                .execute(new JsonCallback<FzResponse<AfterDetail>>() {
                    @Override
                    public void onSuccess(FzResponse<AfterDetail> afterDetailFzResponse, Call call, Response response) {
                        if (afterDetailFzResponse.flag == FzConfig.SUCCESS) {
                            // Keeping the detail before calling data2View matters, because
                            // data2View and the address callback both test this field.
                            mAfterDetail = afterDetailFzResponse.data;
                            data2View();
                            mEmptyview.showContent();
                        } else {
                            mEmptyview.showEmpty();
                        }
                        // This also hides the dialog shown by cancle and submitLogistics, since
                        // both of them reload through this method.
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed detail request always replaces the page with the error view,
                        // even if the address already arrived.
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                initData();
                            }
                        });
                        showLoading(false);
                    }
                });
        // 退货地址
        OkGo.get("https://api.shop.example/Public/api/").tag(this)
                .params("service", "AfterSale.ReturnAddress")
                .execute(new JsonCallback<FzResponse<Address_t>>() {
                    @Override
                    public void onSuccess(FzResponse<Address_t> addressFzResponse, Call call, Response response) {
                        if (addressFzResponse.flag == FzConfig.SUCCESS) {
                            mAddress = addressFzResponse.data;
                            showReturnAddress();
                            // the detail's answer decides the page; the address alone does not
                            if (mAfterDetail != null)
                                mEmptyview.showContent();
                        } else if (mAfterDetail == null) {
                            mEmptyview.showEmpty();
                        }
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only when no detail has arrived does the address failure show the error
                        // page; otherwise the detail still fills the page.
                        if (mAfterDetail == null) mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                initData();
                            }
                        });
                        showLoading(false);
                    }
                });
    }

    private void showReturnAddress() {
        // Runs only after a successful address reply, so mAddress is not null here.
        mReturnAddress.setText("退货地址：" + mAddress.getAddress());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_retry: // 再申请
                retry();
                break;
            case R.id.return_cancle: // 取消申请
                cancleConfirm();
                break;
            case R.id.return_change: // 修改物流
                // This button is only made visible in the return, accepted, parcel-sent branch of
                // data2View, so mAfterDetail is set. The current express name, number and id go
                // along to prefill the next screen, and a RESULT_OK under request code 103 reloads
                // the detail.
                Intent intent = new Intent(this, ChangeLogisticsActivity.class);
                intent.putExtra("RETURNID", mSaleDetail.getReturn_id());
                intent.putExtra("COMPANYNAME", mAfterDetail.getExpress_name());
                intent.putExtra("NUM", mAfterDetail.getShipping_code());
                intent.putExtra("ID", mAfterDetail.getExpress_id());
                startActivityForResult(intent, 103);
                break;
            case R.id.return_logistics_scan: // 扫码
                Intent intent1 = new Intent(this, ScanActivity.class);
                // The scanner's RESULT_OK comes back under REQUEST_SCAN, and its "CODE" extra
                // fills the tracking-number field.
                startActivityForResult(intent1, REQUEST_SCAN);
                break;
            case R.id.return_logistics_commit: // 提交物流
                submitLogistics();
                break;
        }
    }

    /**
     * The company name is checked before the number, so with both fields empty only the name
     * prompt is shown. Both values are trimmed, so input of only spaces counts as empty.
     */
    private void submitLogistics() {
        String names = mReturnLogisticsName.getText().toString().trim();
        if (TextUtils.isEmpty(names)) {
            ToastUtils.showLongToast("输入快递公司名称");
            return;
        }
        String num = mReturnLogisticsNum.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.showLongToast("输入快递单号");
            return;
        }
        showLoading(true, R.string.tips_committing);
        OkGo.post("https://api.shop.example/Public/api/").tag(this)
                .params("service", "AfterSale.AfterSaleExpress")
                .params("ReturnID", mSaleDetail.getReturn_id())
                .params("ExpressName", names)
                .params("ShippingCode", num)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            // A successful submit reloads the detail; the new state usually moves
                            // the page out of the logistics-entry branch, and data2View hides that
                            // form first anyway.
                            initData();
                        } else {
                            ToastUtils.showLongToast(stringFzResponse.msg);
                        }
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The toast appears only when the device has no network; other failures
                        // get only the handling in the shared callback base.
                        if (!NetworkUtils.isAvailable(SaleDetailActivity.this)) {
                            ToastUtils.showLongToast(R.string.error_net);
                        }
                        showLoading(false);
                    }
                });
    }

    /**
     * Written from the express picker result under request code 104.
     */
    private String ExpressID;
    private final int REQUEST_SCAN = 666;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any screen are ignored, so the page keeps its current
        // state.
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                initData();
            } else if (requestCode == 104) {
                // Reads the "EXPRESS" extra with no null check, so that result must carry an
                // Express.
                Express express = (Express) data.getSerializableExtra("EXPRESS");
                ExpressID = express.getExpress_id();
                mReturnLogisticsName.setText(express.getExpress_name());
            } else if (requestCode == REQUEST_SCAN) {
                String express_code = data.getStringExtra("CODE");
                mReturnLogisticsNum.setText(express_code);
                // Puts the cursor after the scanned code so further typing appends to it.
                mReturnLogisticsNum.setSelection(mReturnLogisticsNum.length());
            } else if (requestCode == 100) { // 重新申请退款
                // A new refund request was made on the next screen, so this page closes instead of
                // reloading.
                finish();
            }
        }
    }

    private void retry() {// 再申请
        Intent intent = new Intent(this, ReturnReplyActivity.class);
        intent.putExtra("OGID", mAfterDetail.getOg_id());
        // The amount passed on is unit price times quantity, for example a price of 12.5 with 2
        // items gives 25.
        intent.putExtra("MONEY",MathUtils.mul(mAfterDetail.getGoods_price(),mAfterDetail.getGoods_num()));
        startActivityForResult(intent,100);
    }

    /**
     * The network call runs only after the positive button is pressed; the negative button just
     * closes the dialog.
     */
    private void cancleConfirm() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定取消申请？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancle();
                    }
                }).setNegativeButton("取消", null)
                .show();
    }

    private void cancle() {
        OkGo.post("https://api.shop.example/Public/api/").tag(this)
                .params("service", "AfterSale.CancelAfterSale")
                .params("ReturnID", mSaleDetail.getReturn_id())
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            // The dialog is shown only after the server accepts the cancel, and
                            // the onSuccess of initData hides it again.
                            showLoading(true, R.string.tips_loading);
                            initData();
                        } else {
                            ToastUtils.showLongToast(stringFzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // No dialog was shown before this request, so a failure needs no
                        // showLoading(false).
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Runs again after every reload, so it first hides all action buttons and the logistics form
     * and stops any countdown. Each branch below then turns on only what its state needs, so a
     * state keeps no button from the previous one. States outside 0 to 4 leave every button hidden
     * and the state and tip texts unchanged.
     */
    private void data2View() {
        mAdapter.replaceAll(mAfterDetail.getRefund_log());
        mReturnCancle.setVisibility(View.GONE);
        mReturnChange.setVisibility(View.GONE);
        mReturnRetry.setVisibility(View.GONE);
        mReturnTrace.setVisibility(View.GONE);
        mReturnLogisticsll.setVisibility(View.GONE);
        if (timmer != null) {
            timmer.cancel();
            timmer = null;
        }
        // Apply type 1 uses the refund progress row; every other type uses the return progress
        // row.
        if (mAfterDetail.getApply_type() == 1) { // 退款
            mReturnMoneyll.setVisibility(View.VISIBLE);
            mReturnBackll.setVisibility(View.GONE);
            switch (mAfterDetail.getApply_state()) {
                case 0: //0取消申请
                    mReturnMoneyImg.setImageResource(R.drawable.ic_refund_zore);
                    mReturnState.setText("已取消退款");
                    mReturnTips.setText("买家取消退款");
                    break;
                case 1: //1买家提交
                    mReturnMoneyImg.setImageResource(R.drawable.ic_refund_first);
                    mReturnState.setText("等待商家处理");
                    // Count_down is in seconds and drives the deadline text; the buyer may cancel
                    // while the merchant has not acted.
                    startTimmer(mReturnTips, "商家在%s内未处理，将自动同意", mAfterDetail.getCount_down(), 1);
                    if(!isServer) {
                        mReturnCancle.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2: //2商家受理中
                    mReturnMoneyImg.setImageResource(R.drawable.ic_refund_tirth);
                    mReturnState.setText("商家退款中...");
                    // This state alone also renames the page title.
                    mTitleName.setText("商家退款中");
                    startTimmer(mReturnTips, "商家已通过，您的退款金额将在%s前到账", mAfterDetail.getCount_down(), 1);
                    break;
                case 3: //3商家拒绝
                    mReturnMoneyImg.setImageResource(R.drawable.ic_refund_sec);
                    mReturnState.setText("商家拒绝退款");
                    mReturnTips.setText("商家拒绝了您的退款申请");
                    if(!isServer) {
                        mReturnCancle.setVisibility(View.VISIBLE);
                        mReturnRetry.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4: //4商家已退款
                    mReturnMoneyImg.setImageResource(R.drawable.ic_refund_fourth);
                    mReturnState.setText("退款成功");
                    mReturnTips.setText("请注意查收您的退款");
                    break;
            }
        } else {
            mReturnMoneyll.setVisibility(View.GONE);
            mReturnBackll.setVisibility(View.VISIBLE);
            switch (mAfterDetail.getApply_state()) {
                case 0: //0取消申请
                    mReturnImg.setImageResource(R.drawable.ic_returns_zero);
                    mReturnState.setText("已取消退货");
                    mReturnTips.setText("买家取消退货");
                    break;
                case 1: //1买家提交
                    mReturnImg.setImageResource(R.drawable.ic_returns_sec);
                    mReturnState.setText("等待商家处理");
                    startTimmer(mReturnTips, "商家在%s内未处理，将自动同意", mAfterDetail.getCount_down(), 1);
                    if(!isServer) {
                        mReturnCancle.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2: //2商家受理中
                    // A delay state of 1 takes priority over the express check below, so a return
                    // the merchant is inspecting shows the refund-pending text even though an
                    // express id is set.
                    if (mAfterDetail.getDelay_state() == 1) { // 商家确认收货中
                        mReturnImg.setImageResource(R.drawable.ic_returns_fifth);
                        mReturnState.setText("商家退款中...");
                        startTimmer(mReturnTips, "商家验货合格后，您的退款金额将在%s前到账", mAfterDetail.getCount_down(), 1);
                        if(!isServer) {
                            mReturnTrace.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // An empty express id or "0" means no parcel details are stored yet, so the
                    // buyer sees the entry form and its deadline; any other id means the parcel
                    // was sent and the merchant's receipt is awaited.
                    if (TextUtils.isEmpty(mAfterDetail.getExpress_id()) || mAfterDetail.getExpress_id().equals("0")) {//商家同意
                        mReturnImg.setImageResource(R.drawable.ic_returns_third);
                        mReturnState.setText("商家同意退货...");
                        mReturnTips.setText("商家同意了您的退货申请");
                        if(!isServer) {
                            mReturnLogisticsll.setVisibility(View.VISIBLE);
                            mReturnCancle.setVisibility(View.VISIBLE);
                        }
                        // This countdown writes to the logistics deadline text, not the tips line,
                        // so the tip set just above stays.
                        startTimmer(mReturnLogisticsTime, "请您在%s内填写，逾期将自动取消退货", mAfterDetail.getCount_down(), 1);
                    } else {//商家待收货
                        mReturnImg.setImageResource(R.drawable.ic_returns_fourth);
                        mReturnState.setText("等待商家确认收货...");
                        startTimmer(mReturnTips, "商家在%s内未处理，将自动确认收货", mAfterDetail.getCount_down(), 1);
                        if(!isServer) {
                            mReturnTrace.setVisibility(View.VISIBLE);
                            mReturnChange.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 3: //拒绝
                    mReturnImg.setImageResource(R.drawable.ic_returns_sec);
                    mReturnState.setText("商家拒绝退货");
                    mReturnTips.setText("商家拒绝了您的退货申请");
                    if(!isServer) {
                        mReturnCancle.setVisibility(View.VISIBLE);
                        mReturnRetry.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4: //退款成功
                    mReturnImg.setImageResource(R.drawable.ic_returns_sixth);
                    mReturnState.setText("退款成功");
                    mReturnTips.setText("请注意查收您的退款");
                    break;
            }
        }
    }

    private CountDownTimer timmer;

    /**
     * Only one timer runs at a time, because this cancels the one in the shared field before
     * replacing it. Ticks come every interval seconds minus 10 ms, so with interval 1 a tick
     * arrives every 990 ms and no whole second is skipped.
     */
    private void startTimmer(final TextView txt, final String formatString, long max, int interval) {
        if (timmer != null) {
            timmer.cancel();
        }
        timmer = new CountDownTimer(max * 1000, interval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms lifts values just under a whole second before the split. For
                // example, 59,990 ms becomes 60,005 and shows 0时1分0秒 instead of 59秒. Likewise,
                // 90,061,000 becomes 90,061,015 and splits into 1 day, 1 hour, 1 minute and 1
                // second.
                long mday = (millisUntilFinished + 15) / (1000 * 60 * 60 * 24);
                long mhour = (millisUntilFinished + 15) % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
                long mmin = (millisUntilFinished + 15) % (1000 * 60 * 60) / (1000 * 60);
                long msecond = (millisUntilFinished + 15) % (1000 * 60) / 1000;
                String countTime;
                // The day part is left out when it is zero, but hours, minutes and seconds always
                // show, even when they are zero.
                if (mday != 0) {
                    countTime = mday + "天" + mhour + "时" + mmin + "分" + msecond + "秒";
                } else {
                    countTime = mhour + "时" + mmin + "分" + msecond + "秒";
                }
                SpannableString span = new SpannableString(String.format(formatString, countTime));
                // The countdown text is put where the first "%" in the format stands, so red from
                // that index over its length marks exactly the time. This holds only while the
                // format has a single placeholder with nothing before it that changes length.
                int splitIndex = formatString.indexOf("%");
                if (splitIndex != -1) { // 倒计时部分标红
                    span.setSpan(new ForegroundColorSpan(txt.getContext().getResources().getColor(R.color.main_red)),
                            splitIndex,
                            splitIndex + countTime.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                txt.setText(span);
            }

            @Override
            public void onFinish() {
                mReturnTips.setTag(false);
                mReturnTips.setEnabled(true);
                // The final text shows zero seconds in the same format and colour as the ticks.
                // The page is not reloaded, so the state shown stays until initData runs again.
                String countTime = "0秒";
                SpannableString span = new SpannableString(String.format(formatString, countTime));
                int splitIndex = formatString.indexOf("%");
                if (splitIndex != -1) {
                    span.setSpan(new ForegroundColorSpan(mReturnTips.getContext().getResources().getColor(R.color.main_red)),
                            splitIndex,
                            splitIndex + countTime.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                txt.setText(span);
            }
        };
        timmer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests tagged with this activity in initData, submitLogistics and cancle are dropped,
        // so none of their callbacks touch views after the screen is gone.
        OkGo.getInstance().cancelTag(this);
        // Stops ticks that would otherwise keep writing to the destroyed views until the countdown
        // runs out.
        if (timmer != null) {
            timmer.cancel();
        }
    }
}

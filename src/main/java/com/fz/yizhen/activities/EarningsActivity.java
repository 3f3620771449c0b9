/*
 * Shows either pending or accumulated earnings totals, chosen by the TYPE intent extra. TYPE 0
 * relabels the rows as pending earnings and queries Member.WaitProfit into WaitEarnings. TYPE 1
 * labels them as total earnings, reveals the last-month row and queries Member.TotalProfit into
 * Earnings. initView picks the service name into mInterface and the request methods read it, so
 * view setup must run before the data load. Both requests are tagged with the activity and
 * cancelled when it is destroyed.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Earnings;
import com.fz.yizhen.bean.WaitEarnings;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class EarningsActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    /**
     * Last-month row; made visible only for TYPE 1, because the pending branch fills no last-month
     * amount.
     */
    @ViewInject(id = R.id.earning_last_layout)
    private LinearLayout mEarningLastLayout;

    @ViewInject(id = R.id.earning_money)
    private TextView mEarningMoney;
    @ViewInject(id = R.id.earning_today_money)
    private TextView mEarningTodayMoney;
    @ViewInject(id = R.id.earning_week_money)
    private TextView mEarningWeekMoney;
    @ViewInject(id = R.id.earning_month_money)
    private TextView mEarningMonthMoney;
    @ViewInject(id = R.id.earning_last_month_money)
    private TextView mEarningLastMonthMoney;

    @ViewInject(id = R.id.earning_title)
    private TextView mEarningTitle;
    @ViewInject(id = R.id.earning_today)
    private TextView mEarningToday;
    @ViewInject(id = R.id.earning_week)
    private TextView mEarningWeek;
    @ViewInject(id = R.id.earning_month)
    private TextView mEarningMonth;
    @ViewInject(id = R.id.earning_last_month)
    private TextView mEarningLastMonth;


    private String mTitle;
    private int mType;
    /**
     * Service name sent with the request; set in initView, and left null for any TYPE other than 0
     * or 1.
     */
    private String mInterface;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_earnings_details);
        mTitle = getIntent().getStringExtra("TITLE");
        // Defaults to -1, which matches neither branch in initView or initData, so no labels,
        // service name or request follow.
        mType = getIntent().getIntExtra("TYPE",-1);
    }

    @Override
    protected void initView() {
        mTitleName.setText(mTitle);
        // Type 0: the header and the today, this-week and this-month rows are relabelled as
        // pending earnings.
        if (mType == 0){
            mInterface = "Member.WaitProfit";
            mEarningTitle.setText("待收收益");
            mEarningToday.setText("今日待收收益");
            mEarningWeek.setText("本周待收收益");
            mEarningMonth.setText("本月待收收益");
        }else if (mType == 1){
            mInterface = "Member.TotalProfit";

            mEarningTitle.setText("累计收益");
            mEarningToday.setText("今日收益");
            mEarningWeek.setText("本周收益");
            mEarningMonth.setText("本月收益");

            // Only this branch reveals the last-month row, which getEarning fills.
            mEarningLastLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        showLoading(true);
        // For a TYPE other than 0 or 1, no request is sent.
        if (mType == 0){
            getWaitEarning();
        }else if (mType ==1){
            getEarning();
        }
    }

    /**
     * Posts mInterface (Member.TotalProfit on this path). On a SUCCESS flag it writes five totals,
     * each prefixed with the yuan sign; otherwise it shows the server's msg as a long toast.
     */
    private void getEarning(){
        OkGo.<FzResponse<Earnings>>post("https://api.shop.example/Public/app/").tag(this)
                .params("service",mInterface)
                .execute(new JsonCallback<FzResponse<Earnings>>() {
                    @Override
                    public void onSuccess(FzResponse<Earnings> earningsFzResponse, Call call, Response response) {
                        // The loading indicator is dismissed before the flag check, so it closes
                        // whether or not the server reports success.
                        showLoading(false);
                        if (earningsFzResponse.flag == FzConfig.SUCCESS){
                            Earnings earnings = earningsFzResponse.data;
                            mEarningMoney.setText("￥"+earnings.getSum_total());
                            mEarningTodayMoney.setText("￥"+earnings.getToday_total());
                            mEarningWeekMoney.setText("￥"+earnings.getWeek_total());
                            mEarningMonthMoney.setText("￥"+earnings.getMonth_total());
                            mEarningLastMonthMoney.setText("￥"+earnings.getLastmonth_total());
                        }else {
                            ToastUtils.showLongToast(earningsFzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Transport or parse failures hide the indicator and show the exception
                        // message briefly.
                        super.onError(call, response, e);
                        showLoading(false);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * Same flow as getEarning, but reads WaitEarnings and fills four rows, leaving the hidden
     * last-month amount untouched.
     */
    private void getWaitEarning(){
        OkGo.<FzResponse<WaitEarnings>>post("https://api.shop.example/Public/app/").tag(this)
                .params("service",mInterface)
                .execute(new JsonCallback<FzResponse<WaitEarnings>>() {
                    @Override
                    public void onSuccess(FzResponse<WaitEarnings> waitEarningsFzResponse, Call call, Response response) {
                        showLoading(false);
                        if (waitEarningsFzResponse.flag == FzConfig.SUCCESS){
                            WaitEarnings waitEarnings = waitEarningsFzResponse.data;
                            mEarningMoney.setText("￥"+waitEarnings.getSum_wait());
                            mEarningTodayMoney.setText("￥"+waitEarnings.getToday_wait());
                            mEarningWeekMoney.setText("￥"+waitEarnings.getWeek_wait());
                            mEarningMonthMoney.setText("￥"+waitEarnings.getMonth_wait());
                        }else {
                            ToastUtils.showLongToast(waitEarningsFzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // As in getEarning, a failed request hides the indicator and toasts the
                        // exception message.
                        super.onError(call, response, e);
                        showLoading(false);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any earnings request still in flight, so its callback does not update the views
        // of a destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }
}

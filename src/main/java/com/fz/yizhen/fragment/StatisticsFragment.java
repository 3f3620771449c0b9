/*
 * Shows one of three statistics pages (visitors, orders or income) as two chart lines plus two
 * totals, for a period chosen from five tabs. The page kind is written into the fragment arguments
 * by newInstance and read back in onCreate. initView uses it to hide links that don't apply and
 * adds the period tabs. Each tab selection stores the tab position plus one as the period code and
 * reloads through initData. initData shows a shared loading dialog and posts the request for the
 * page kind with that code; on a successful flag it fills the chart and total views, and it closes
 * the dialog on success or error. The income page also fetches member info, which the balance link
 * needs before it opens MyBalanceActivity.
 */
package com.fz.yizhen.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.widgets.LoadingDialog;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.MyBalanceActivity;
import com.fz.yizhen.activities.RevenueDetailActivity;
import com.fz.yizhen.activities.SalesDetailActivity;
import com.fz.yizhen.activities.ShopOrderActivity;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.bean.StatisticsIncome;
import com.fz.yizhen.bean.StatisticsOrder;
import com.fz.yizhen.bean.Vistor;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.line.SuitLines;
import com.fz.yizhen.view.line.Unit;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 统计分析的三个Fragment
 */
public class StatisticsFragment extends BaseFragment {

    /**
     * Injected by id through ViewInject. mStatisticNum1 with mStatisticNum1des and mStatisticNum2
     * with mStatisticNum3des form the two value and label pairs that every statistics callback in
     * initData rewrites.
     */
    @ViewInject(id = R.id.statistic_num2)
    private TextView mStatisticNum2;
    @ViewInject(id = R.id.statistic_num1des)
    private TextView mStatisticNum1des;
    @ViewInject(id = R.id.statistic_num3des)
    private TextView mStatisticNum3des;
    @ViewInject(id = R.id.statistic_num1)
    private TextView mStatisticNum1;

    /**
     * Period tabs added in initView; the selected tab's position plus one becomes the Type
     * parameter sent by initData.
     */
    @ViewInject(id = R.id.statistic_days)
    private TabLayout mStatisticDays;

    /**
     * The four fields with a click attribute route taps to onClick, which tells them apart by view
     * id; initView hides the ones that don't apply to the current page kind.
     */
    @ViewInject(click = "onClick", id = R.id.statics_revenue_detail)
    private TextView mStaticsRevenueDetail;
    @ViewInject(click = "onClick", id = R.id.statics_income_detail)
    private TextView mStaticsIncomeDetail;
    @ViewInject(click = "onClick", id = R.id.statics_order_detail)
    private TextView mStaticsOrderDetail;
    @ViewInject(click = "onClick", id = R.id.statics_sales)
    private View mStatisticSales;

    /**
     * Chart that receives two lines per response, the first in colors[0] and the second in
     * colors[1].
     */
    @ViewInject(id = R.id.suitlines)
    private SuitLines mSuitlines;
    @ViewInject(id = R.id.statics_income_tips)
    private TextView mStaticsIncomeTips;


    // 0是访问统计，1是订单统计, 2是收益统计
    private int mStatisticType = 0;
    // 1 2 3 4 5代表昨天 7天 30天 90天 180天
    private int type = 1;
    /**
     * Created lazily by getProgressDialg, so it stays null until the first showLoading call;
     * onDestroy checks for that.
     */
    private LoadingDialog mProgressDialog;
    /**
     * Set only by the member info request on the income page; it stays null on the other pages and
     * until that request succeeds, and onClick skips the balance screen while it is null.
     */
    private MemberInfo mInfo;
    /**
     * Line colours resolved in initView and indexed at 0 and 1 by every statistics callback.
     */
    private int[] colors;

    /**
     * Stores the page kind under TYPE in the arguments so onCreate can read it back, also when the
     * system re-creates the fragment; 0 is visitors, 1 orders, 2 income.
     */
    public static StatisticsFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        StatisticsFragment statisticsFragment = new StatisticsFragment();
        statisticsFragment.setArguments(bundle);
        return statisticsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0, the visitor page, when TYPE is absent. getArguments() must not be null
        // here, so the fragment has to be created through newInstance or given arguments some
        // other way.
        mStatisticType = getArguments().getInt("TYPE", 0);
    }

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_statics, viewGroup, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Resolved once here; index 0 colours the first line and index 1 the second in every chart
        // built by initData.
        colors = new int[]{getResources().getColor(R.color.main_red), getResources().getColor(R.color.main_blue)};
        mSuitlines.disableClickHint();

        // The visitor page keeps none of the detail links or the income tips. The order page keeps
        // only the order detail and sales links. Any other value, the income page, keeps the
        // revenue detail, income detail and income tips.
        if (mStatisticType == 0) {
            mStaticsRevenueDetail.setVisibility(View.GONE);
            mStaticsIncomeDetail.setVisibility(View.GONE);
            mStaticsOrderDetail.setVisibility(View.GONE);
            mStaticsRevenueDetail.setVisibility(View.GONE);
            mStatisticSales.setVisibility(View.GONE);
            mStaticsIncomeTips.setVisibility(View.GONE);
        } else if (mStatisticType == 1) {
            mStaticsRevenueDetail.setVisibility(View.GONE);
            mStaticsIncomeDetail.setVisibility(View.GONE);
            mStaticsRevenueDetail.setVisibility(View.GONE);
            mStaticsIncomeTips.setVisibility(View.GONE);
        } else {
            mStaticsOrderDetail.setVisibility(View.GONE);
            mStatisticSales.setVisibility(View.GONE);
        }

        // Tab order must match the period codes 1 to 5: position 0 is yesterday and sends Type 1,
        // position 4 is 180 days and sends Type 5.
        mStatisticDays.addTab(mStatisticDays.newTab().setText("昨天"));
        mStatisticDays.addTab(mStatisticDays.newTab().setText("7天"));
        mStatisticDays.addTab(mStatisticDays.newTab().setText("30天"));
        mStatisticDays.addTab(mStatisticDays.newTab().setText("90天"));
        mStatisticDays.addTab(mStatisticDays.newTab().setText("180天"));


    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mStatisticDays.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: tapping the third tab, 30 days, gives position 2 and type 3.
                // onTabReselected is empty, so tapping the current tab again does not reload.
                type = tab.getPosition() + 1;

                initData();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The dialog shown here is dismissed by a callback of one of the three statistics
        // requests below, or in onDestroy.
        showLoading(true, R.string.tips_loading);
        // Each page kind calls a different statistics service at the same endpoint with the
        // current period code. The request is tagged with this fragment so onDestroy can cancel
        // it.
        if (mStatisticType == 0) {
            // 访问统计
            OkGo.post("https://api.shop.example/Public/api/")
                    .tag(this)
                    .params("service", "Statistics.VisitorStatistics")
                    .params("Type", type)
                    .execute(new JsonCallback<FzResponse<Vistor>>() {
                        @Override
                        public void onSuccess(FzResponse<Vistor> vistorFzResponse, Call call, Response response) {

                            // On a flag other than SUCCESS the chart and totals keep their
                            // previous content, but the dialog is still dismissed below.
                            if (vistorFzResponse.flag == FzConfig.SUCCESS) {
                                Vistor vistor = vistorFzResponse.data;

                                SuitLines.LineBuilder lineBuilder = new SuitLines.LineBuilder();
                                List<Unit> line1 = new ArrayList<>();
                                List<Unit> line2 = new ArrayList<>();
                                // The loop runs over the visitor list's size and reads the browse
                                // list at the same index, so the browse list must hold at least as
                                // many entries, matched by position.
                                for (int i = 0; i < vistor.getVisitor_list().size(); i++) {
                                    line1.add(new Unit(vistor.getVisitor_list().get(i).getVisit_count(),
                                            Utils.formatStatisticsMD(vistor.getVisitor_list().get(i).getDate())));
                                    line2.add(new Unit(vistor.getBrowse_list().get(i).getBrowse_count(),
                                            Utils.formatStatisticsMD(vistor.getBrowse_list().get(i).getDate())));
                                }
                                lineBuilder.add(line1, colors[0]);
                                lineBuilder.add(line2, colors[1]);
                                lineBuilder.build(mSuitlines, true);
                                // The labels are rewritten along with the values because the same
                                // views serve all three page kinds.
                                mStatisticNum1.setText(vistor.getVisitor_count());
                                mStatisticNum1des.setText("访客人数");
                                mStatisticNum2.setText(vistor.getBrowse_count());
                                mStatisticNum3des.setText("浏览次数");
                            }
                            // Runs whatever the flag, so the dialog shown at the start of initData
                            // closes on every successful HTTP response.
                            showLoading(false);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Keeps JsonCallback's own error handling before closing the dialog.
                            super.onError(call, response, e);
                            showLoading(false);
                        }
                    });
        } else if (mStatisticType == 1) {
            // 订单统计
            OkGo.post("https://api.shop.example/Public/api/")
                    .tag(this)
                    .params("service", "Statistics.OrderStatistics")
                    .params("Type", type)
                    .execute(new JsonCallback<FzResponse<StatisticsOrder>>() {
                        @Override
                        public void onSuccess(FzResponse<StatisticsOrder> orderFzResponse, Call call, Response response) {

                            if (orderFzResponse.flag == FzConfig.SUCCESS) {
                                StatisticsOrder order = orderFzResponse.data;

                                SuitLines.LineBuilder lineBuilder = new SuitLines.LineBuilder();
                                List<Unit> line1 = new ArrayList<>();
                                List<Unit> line2 = new ArrayList<>();
                                // Bounded by the pay list's size, so the deliver list must hold at
                                // least as many entries. Both points at index i take their x label
                                // from the pay list's date.
                                for (int i = 0; i < order.getPay_list().size(); i++) {
                                    line1.add(new Unit(order.getPay_list().get(i).getPay_count(),
                                            Utils.formatStatisticsMD(order.getPay_list().get(i).getDate())));
                                    line2.add(new Unit(order.getDeliver_list().get(i).getDeliver_count(),
                                            Utils.formatStatisticsMD(order.getPay_list().get(i).getDate())));
                                }
                                lineBuilder.add(line1, colors[0]);
                                lineBuilder.add(line2, colors[1]);
                                lineBuilder.build(mSuitlines, true);
                                // Paid orders fill the first pair and delivered orders the second.
                                mStatisticNum1.setText(order.getPay_count());
                                mStatisticNum1des.setText("付款订单");
                                mStatisticNum2.setText(order.getDeliver_count());
                                mStatisticNum3des.setText("发货订单");
                            }
                            showLoading(false);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            showLoading(false);
                        }
                    });

        } else if (mStatisticType == 2) {
            // 收益统计
            OkGo.post("https://api.shop.example/Public/api/")
                    .tag(this)
                    .params("service", "Statistics.ProfitStatistics")
                    .params("Type", type)
                    .execute(new JsonCallback<FzResponse<StatisticsIncome>>() {
                        @Override
                        public void onSuccess(FzResponse<StatisticsIncome> incomeFzResponse, Call call, Response response) {

                            if (incomeFzResponse.flag == FzConfig.SUCCESS) {
                                StatisticsIncome income = incomeFzResponse.data;

                                SuitLines.LineBuilder lineBuilder = new SuitLines.LineBuilder();
                                List<Unit> line1 = new ArrayList<>();
                                List<Unit> line2 = new ArrayList<>();
                                // Bounded by the profit list's size but also reads the sum list at
                                // each index, so the sum list must hold at least as many entries.
                                // Sales sums become the first line and profit the second.
                                for (int i = 0; i < income.getProfit_list().size(); i++) {
                                    line1.add(new Unit(income.getSum_list().get(i).getSum_count(),
                                            Utils.formatStatisticsMD(income.getSum_list().get(i).getDate())));
                                    line2.add(new Unit(income.getProfit_list().get(i).getProfit_count(),
                                            Utils.formatStatisticsMD(income.getProfit_list().get(i).getDate())));
                                }
                                lineBuilder.add(line1, colors[0]);
                                lineBuilder.add(line2, colors[1]);
                                lineBuilder.build(mSuitlines, true);
                                // Total sales go to the first pair and total profit to the second.
                                mStatisticNum1.setText(income.getSum_count());
                                mStatisticNum1des.setText("总销售");
                                mStatisticNum2.setText(income.getProfit_count());
                                mStatisticNum3des.setText("总利润");
                            }
                            showLoading(false);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            showLoading(false);
                        }
                    });

            // Not tagged and does not touch the dialog. It only fills mInfo for the balance link,
            // and a failure leaves mInfo as it was.
            OkGo.post("https://api.shop.example/Public/api/")
                    .params("service", "Member.MemberInfo")
                    .execute(new JsonCallback<FzResponse<MemberInfo>>() {
                        @Override
                        public void onSuccess(FzResponse<MemberInfo> memberInfoFzResponse, Call call, Response response) {
                            if (memberInfoFzResponse.flag == FzConfig.SUCCESS) {
                                mInfo = memberInfoFzResponse.data;
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches on the view ids bound with click attributes above; other ids reach the empty
        // default.
        switch (v.getId()) {

            case R.id.statics_revenue_detail:
                // 收益详情
                startActivity(RevenueDetailActivity.class, false);
                break;
            case R.id.statics_income_detail:
                // 我的余额
                if (mInfo != null) {
                    Intent intent = new Intent(getActivity(), MyBalanceActivity.class);
                    intent.putExtra("DEPOSIT", mInfo.getDeposit_moeny());
                    intent.putExtra("AVAILABLE", mInfo.getMember_available_balance());
                    startActivity(intent);
                }

                break;
            case R.id.statics_order_detail:
                // 订单详情
                startActivity(ShopOrderActivity.class, false);
                break;
            case R.id.statics_sales:
                // 销售榜详情
                startActivity(SalesDetailActivity.class, false);
                break;
            default:

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, so their callbacks do not write to the
        // views after destroy. A cancelled request fires no callback, so the loading dialog is
        // dismissed here.
        OkGo.getInstance().cancelTag(this);
        // The dialog exists only if showLoading ran at least once.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Shows the dialog with msg or dismisses it. Both paths go through getProgressDialg, so hiding
     * before any show still creates the dialog first.
     */
    public void showLoading(boolean isShow, String msg) {
        if (isShow) {
            getProgressDialg().setMessage(msg).show();
        } else {
            getProgressDialg().dismiss();
        }
    }

    /**
     * Resolves a string resource id, such as R.string.tips_loading, into its text before
     * delegating.
     */
    public void showLoading(boolean isShow, int msg) {
        showLoading(isShow, getResources().getString(msg));
    }

    /**
     * Used by the callbacks to hide the dialog; the message argument matters only when showing.
     */
    public void showLoading(boolean isShow) {
        showLoading(isShow, "");
    }


    /**
     * Builds the dialog once for the host activity, with a horizontal layout, a translucent black
     * background and white text, then returns the same instance on later calls.
     */
    public LoadingDialog getProgressDialg() {
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog.with(getActivity())
                    .setOrientation(LinearLayout.HORIZONTAL)
                    .setBackgroundColor(Color.parseColor("#aa000000"))
                    .setMessageColor(Color.WHITE);
        }
        return mProgressDialog;
    }

}

/*
 * Shows one order's details for the order id passed as the ID extra. getData posts
 * Order.OrderDetails, stores the result in mData and calls data2View. data2View fills the goods
 * list, totals and address, and shows the pay button, delete icon and logistics block according to
 * the order state and the TYPE extra. The EmptyView shows loading, content, or an error whose
 * tap-to-retry calls getData again. Item taps open goods detail or the return/refund screen, the
 * delete icon posts Order.DeleteOrder after a confirmation, and the data is fetched again on every
 * onRestart.
 */
package com.fz.yizhen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.MathUtils;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemChildClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.OrderDetailAdapter;
import com.fz.yizhen.bean.OrderDetail;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 当前效果:订单详情
 */
public class OrderDetailActivity extends YzActivity {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.title_img_more, click = "onClick")
    private ImageView mTitleImgMore;
    @ViewInject(id = R.id.order_pay, click = "onClick")
    private TextView mOrderPay;
    @ViewInject(id = R.id.orde_remark)
    private TextView mOrdeRemark;
    @ViewInject(id = R.id.orde_remark_ll)
    private LinearLayout mOrdeRemarkLl;
    @ViewInject(id = R.id.orde_packing_fee)
    private TextView mOrdePackingFee; // 包装费
    @ViewInject(id = R.id.orde_list)
    private RecyclerView mOrdeList;
    @ViewInject(id = R.id.orde_shipping_code)
    private TextView mOrdeShippingCode;
    @ViewInject(id = R.id.orde_express_name)
    private TextView mOrdeExpressName;
    @ViewInject(id = R.id.orde_express_fee)
    private TextView mOrdeExpressFee;// 配送费
    @ViewInject(id = R.id.order_empty)
    private EmptyView mOrderEmpty;
    @ViewInject(id = R.id.orde_expressll)
    private LinearLayout mOrdeExpressll;
    @ViewInject(id = R.id.order_consignee)
    private TextView mOrderConsignee;
    @ViewInject(id = R.id.order_address)
    private TextView mOrderAddress;
    @ViewInject(id = R.id.order_code)
    private TextView mOrderCode;
    @ViewInject(id = R.id.order_time)
    private TextView mOrderTime;
    @ViewInject(id = R.id.orde_express_query, click = "onClick")
    private TextView mOrdeExpressQuery;
    @ViewInject(id = R.id.order_total)
    private TextView mOrderTotal;
    private OrderDetailAdapter mAdapter;
    private OrderDetail mData;
    /**
     * The TYPE extra, 0 when absent. Only type 1 enables the pay button and the delete icon in
     * data2View, and the value is also handed to the adapter.
     */
    private int type;

    @Override
    protected void fzOnCreate(Bundle icicle) {
        setContentView(R.layout.activity_order_details);
        type = getIntent().getIntExtra("TYPE", 0);
        mAdapter = new OrderDetailAdapter(type, 0);
        // The goods come in the single detail response, so the adapter's load-more paging is
        // turned off.
        mAdapter.setEnableLoadMore(false);
    }

    @Override
    protected void initView() {
        mTitleName.setText("订单详情");
        LinearLayoutManager manager = new LinearLayoutManager(OrderDetailActivity.this);
        // Auto-measure lets the RecyclerView take the height of its items rather than a fixed
        // size.
        manager.setAutoMeasureEnabled(true);
        mOrdeList.setLayoutManager(manager);
        mOrdeList.setAdapter(mAdapter);
        // Loading starts here; onRestart calls getData again, so the screen refetches each time
        // the user comes back to it.
        getData();
    }

    protected void getData() {
        mOrderEmpty.showLoading();
        OkGo.<FzResponse<OrderDetail>>post("https://api.shop.example/Public/api/")
                .tag(this)
                .params("service", "Order.OrderDetails")
                .params("OrderID", getIntent().getStringExtra("ID"))
                .execute(new JsonCallback<FzResponse<OrderDetail>>() {
                    @Override
                    public void onSuccess(FzResponse<OrderDetail> data, Call call, Response response) {
                        // A SUCCESS flag stores the order before data2View reads it, and only then
                        // reveals the content; any other flag toasts the server message and shows
                        // the error state.
                        if (data.flag == FzConfig.SUCCESS) {
                            mData = data.data;
                            data2View();
                            mOrderEmpty.showContent();
                        } else {
                            ToastUtils.showShortToast(data.msg);
                            mOrderEmpty.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getData();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.showShortToast(e.getMessage());
                        // Network or parse errors take the same error state, with a retry that
                        // repeats the whole request.
                        mOrderEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getData();
                            }
                        });
                    }
                });
    }

    @Override
    protected void initEvent() {
        mOrdeList.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int i) {
                // Only the goods button reacts, and only when its view carries a tag; a null tag
                // leaves the tap with no effect.
                if (view.getId() == R.id.goods_btn) {
                    if (view.getTag() != null) {
                        // 跳转到退货退款的申请界面
                        Intent intent = new Intent(OrderDetailActivity.this, ReturnReplyActivity.class);
                        intent.putExtra("OGID", mAdapter.getItem(i).getOg_id());
                        // MONEY is the result of MathUtils.mul on the item's pay price and goods
                        // quantity, taken from the same row as OGID.
                        intent.putExtra("MONEY", MathUtils.mul(mAdapter.getItem(i).getGoods_payprice(), mAdapter.getItem(i).getGoods_num()));
                        // Request code 103 is matched in onActivityResult.
                        startActivityForResult(intent, 103);
                    }
                }
            }

            @Override
            public void onItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                // A tap elsewhere on a row opens that item's goods detail by its goods id.
                super.onItemClick(adapter, view, position);
                // 跳转到商品详情
                GoodsDetailActivity.navigateGoodsDetail(OrderDetailActivity.this, mAdapter.getItem(position).getGoods_id());
            }
        });

    }

    private void data2View() {
        // The order state is a numeric string: it is parsed for the adapter and compared as a
        // string below, and a non-numeric value would throw NumberFormatException here.
        mAdapter.setState(Integer.parseInt(mData.getOrder_state()));
        // The pay button needs all three conditions: type 1, state 10 and a positive count_down.
        // Otherwise it is hidden, so re-binding after a state change hides it again.
        if (type == 1 && "10".equals(mData.getOrder_state()) && mData.getCount_down() > 0) {
            mOrderPay.setVisibility(View.VISIBLE);
        } else {
            mOrderPay.setVisibility(View.GONE);
        }
        // For type 1, states 40 and 0 swap the title icon to the delete drawable; onClick accepts
        // deletion for exactly these two states.
        if (type == 1 && "40".equals(mData.getOrder_state())) {
            mTitleImgMore.setImageResource(R.drawable.ic_delet);
        }
        if (type == 1 && "0".equals(mData.getOrder_state())) {
            mTitleImgMore.setImageResource(R.drawable.ic_delet);
        }
        mAdapter.replaceAll(mData.getOrder_goods());

        mOrderConsignee.setText("收货人：" + mData.getFull_name() + " " + mData.getUser_phone());
        mOrderAddress.setText(mData.getUser_area() + mData.getUser_address());
        mOrdeRemark.setText(mData.getOrder_remark());
        mOrdeExpressFee.setText("￥" + mData.getFreight());
        mOrdePackingFee.setText("￥" + mData.getPacking());
        mOrderTotal.setText("￥" + mData.getOrder_total());
        mOrderCode.setText("订单编号：" + mData.getOrder_code());
        // add_time is a numeric string parsed to long before formatting; a non-numeric value
        // throws here.
        mOrderTime.setText("提交时间：" + Utils.formatTimeYMDHM(Long.parseLong(mData.getAdd_time())));
        // States 10 and 0 hide the logistics block. State 20 shows it with a preparing message and
        // no tracking, and every other state shows the express name, tracking code and query link.
        switch (mData.getOrder_state()) {
            case "10":
                //待付款 物流信息不展示
                mOrdeExpressll.setVisibility(View.GONE);
                break;
            case "20":
                mOrdeExpressll.setVisibility(View.VISIBLE);
                mOrdeExpressName.setText("配送方式：正在配货...");
                mOrdeShippingCode.setVisibility(View.GONE);
                mOrdeExpressQuery.setVisibility(View.GONE);
                break;
            case "0":
                mOrdeExpressll.setVisibility(View.GONE);
                break;
            default:
                // 其他状态 物流信息正常展示（展示物流名称和单号）
                String orderNames = "配送方式：" + mData.getExpress_name();
                String orderNos = "快递单号：" + mData.getShipping_code();
                mOrdeExpressll.setVisibility(View.VISIBLE);
                mOrdeShippingCode.setVisibility(View.VISIBLE);
                mOrdeExpressQuery.setVisibility(View.VISIBLE);
                mOrdeExpressName.setText(orderNames);
                mOrdeShippingCode.setText(orderNos);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK matters: request 103, from the return/refund screen, and request 1001
        // both call the inherited initData; other codes and results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 103
                    ) { // 退货退款成功 刷新界面
                initData();
            }
            if (requestCode == 1001) {
                initData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_more: // 删除 仅限状态 40 和 0
                // The state is checked again here, so a tap in any other state does nothing.
                if ("40".equals(mData.getOrder_state()) || "0".equals(mData.getOrder_state())) {
                    new AlertDialog.Builder(this)
                            .setMessage("你确定删除该订单？")
                            .setNegativeButton("取消", null)
                            .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteOrder();
                                }
                            })
                            .show();
                }
                break;
            case R.id.orde_express_query://  物流信息
                // The whole OrderDetail is passed as the DATA extra for the logistics screen.
                Intent intent = new Intent(this, OrderLogisticsActivity.class);
                intent.putExtra("DATA", mData);
                startActivity(intent, false);
                break;
            case R.id.order_pay: // 点击支付
                // Payment goes through the cashier with the order's pay code and total under
                // PAYTYPE_ORDER.
                CashierActivity.navigateCashier(this, CashierActivity.PAYTYPE_ORDER, mData.getPay_code(), mData.getOrder_total(), false, true);
                break;
        }
    }

    private void deleteOrder() {
        // The committing indicator is hidden in both callbacks before any toast.
        showLoading(true, R.string.tips_committing);
        OkGo.<FzResponse<String>>post("https://api.shop.example/Public/api/")
                .tag(this)
                .params("service", "Order.DeleteOrder")
                .params("OrderID", mData.getOrder_id()) // OrderID - 订单id
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> data, Call call, Response response) {
                        showLoading(false);
                        if (data.flag == FzConfig.SUCCESS) {
                            ToastUtils.showShortToast("订单删除成功");
                            // A successful delete closes the screen, since the order it shows no
                            // longer exists.
                            finish();
                        } else {
                            ToastUtils.showShortToast(data.msg);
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
        // Cancels every request tagged with this activity, which covers the detail load and the
        // delete, so no callback touches views after destruction.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetching on every restart keeps the page current after returning from payment,
        // logistics or the return/refund screen.
        getData();
    }
}

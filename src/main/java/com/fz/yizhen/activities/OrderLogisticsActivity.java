/*
 * Shows the courier name, tracking number and tracking records of the order passed as DATA.
 * initView fills the header from the order and puts the EmptyView into its loading state. initData
 * then posts Order.OrderLogistics with the order id and the current key, and LogisticsCallback
 * parses the reply. A successful reply with at least one record fills the LogisticsAdapter;
 * anything else shows the empty state, and a network error shows an error view whose click runs
 * initData again.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.LogisticsAdapter;
import com.fz.yizhen.bean.LogisticsResponse;
import com.fz.yizhen.bean.OrderDetail;
import com.fz.yizhen.http.LogisticsCallback;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 物流详情：订单(DATA)的快递公司、单号和物流跟踪记录
 */
public class OrderLogisticsActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.logistics_company)
    private TextView mLogisticsCompany;
    @ViewInject(id = R.id.logistics_code)
    private TextView mLogisticsCode;
    @ViewInject(id = R.id.logistics_list)
    private RecyclerView mLogisticsList;
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;

    /**
     * Must be present in the intent: initView and initData read it without a null check.
     */
    private OrderDetail mOrder;
    private LogisticsAdapter mAdapter;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_logistics);
        mOrder = (OrderDetail) getIntent().getSerializableExtra("DATA");
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mLogisticsCompany.setText("物流公司：" + mOrder.getExpress_name());
        mLogisticsCode.setText("运单编号：" + mOrder.getShipping_code());
        mAdapter = new LogisticsAdapter();
        mLogisticsList.setLayoutManager(new LinearLayoutManager(this));
        mLogisticsList.setAdapter(mAdapter);
        // The loading state stays until the request answers with content, empty or error.
        mEmptyview.showLoading();
    }

    @Override
    protected void initData() {
        super.initData();
        OkGo.post("https://api.shop.example/Public/api/").tag(this)
                .params("service", "Order.OrderLogistics")
                .params("OrderID", mOrder.getOrder_id())
                .params("Key", AppDataUtils.getInstance().getCurrentKey())
                .execute(new LogisticsCallback() {
                    @Override
                    public void onSuccess(LogisticsResponse result, Call call, Response response) {
                        // Needs all three: success flag, non-null data and at least one entry.
                        // Example: a success flag with an empty list still shows the empty
                        // message.
                        if (result.getFlag() == FzConfig.SUCCESS && result.getData() != null && result.getData().size() > 0) {
                            mAdapter.replaceAll(result.getData());
                            mEmptyview.showContent();
                        } else {
                            mEmptyview.showEmpty(R.drawable.ic_empty, "暂无物流信息");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry posts the same request again with the same order id
                                // and key.
                                initData();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the tagged requests so a late reply does not reach a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}

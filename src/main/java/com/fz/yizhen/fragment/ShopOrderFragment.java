/*
 * Shows one page-by-page, pull-to-refresh list of shop orders for a single order state, with an
 * empty/loading/error view over it. instantiation stores the state in the arguments. inflaterView
 * reads it back and builds the adapter, and initView attaches that adapter to the list, so
 * inflaterView has to run before initView. initData builds a RefreshViewCallBack tied to the same
 * adapter and list, requests the "Order.ShopOrderList" service with OrderState, and maps each
 * result mode onto the EmptyView. Tapping a child view in a row opens OrderDetailActivity for that
 * row's order id.
 */
package com.fz.yizhen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.OrderDetailActivity;
import com.fz.yizhen.adapter.ShopOrderAdapter;
import com.fz.yizhen.bean.ShopOrderItem;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

public class ShopOrderFragment extends BaseFragment {
    @ViewInject(id = R.id.order_list)
    private PulltoRefreshView mOrderList;

    @ViewInject(id = R.id.orde_empty)
    private EmptyView mOrdeEmpty;

    private ShopOrderAdapter mAdapter;

    private int mState;

    private RefreshViewCallBack<FzResponse<List<ShopOrderItem>>> mCallBack;

    /**
     * Use this factory so the "STATE" argument exists; without arguments, getArguments() returns
     * null and inflaterView fails.
     */
    public static ShopOrderFragment instantiation(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("STATE", state);
        ShopOrderFragment shopOrderFragment = new ShopOrderFragment();
        shopOrderFragment.setArguments(bundle);
        return shopOrderFragment;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mState = getArguments().getInt("STATE");
        // The adapter is built here with the state so that initView can attach it to the list.
        mAdapter = new ShopOrderAdapter(mState, 1);
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    protected void initView(View view) {
        mOrderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOrderList.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        mOrderList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // The row is looked up in mAdapter, the same adapter the list shows, so the order
                // id belongs to the tapped row.
                intent.putExtra("ID", mAdapter.getItem(position).getOrder_id());
                startActivity(intent, false);
            }
        });
    }

    @Override
    protected void initData() {
        mOrdeEmpty.showLoading();
        // The callback is kept in a field so the error view's retry click can call firstLoading on
        // this same instance again.
        mCallBack = new RefreshViewCallBack<FzResponse<List<ShopOrderItem>>>(getActivity(),
                "https://api.shop.example/Public/app/", mAdapter, mOrderList) {

            @Override
            public void loadResult(int resultMode, Exception exception) {
                super.loadResult(resultMode, exception);
                // 1: empty, 2: error, 3: success
                switch (resultMode) {
                    case MODE_NODATA:
                        mOrdeEmpty.showEmpty();
                        break;
                    case MODE_ERROR:
                        mOrdeEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // showContent runs only when content is not already shown, so later
                        // successful loads don't switch the view again.
                        if (!mOrdeEmpty.isContent()) {
                            mOrdeEmpty.showContent();
                        }
                        break;

                }
            }
        };

        HttpParams params = new HttpParams();
        params.put("service", "Order.ShopOrderList");
        params.put("OrderState", mState);
        // Names the request keys under which the callback sends the page index and the page size.
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.setParams(params);
        // Runs last so that the first request carries the service name and OrderState; the loading
        // view shown above stays until loadResult replaces it.
        mCallBack.firstLoading();
    }
}

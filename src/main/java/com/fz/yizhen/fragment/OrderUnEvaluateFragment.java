/*
 * Lists order goods still awaiting an evaluation, fetched through Evaluate.EvaluateList into a
 * pull-to-refresh list with a loading, empty and error overlay. initView creates the adapter in
 * mode 1 and shows the loading state, then initData builds the paging callback and starts the
 * first load. Tapping a row's evaluate button opens EvaluateAddActivity for a result, passing the
 * order-goods id, name and image. When it returns RESULT_OK, the list is fetched again. onDestroy
 * cancels the callback.
 */
package com.fz.yizhen.fragment;

import android.app.Activity;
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
import com.feeljoy.widgets.pulltorefresh.listener.OnItemChildClickListener;
import com.feeljoy.widgets.refreshview.DividerItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.EvaluateAddActivity;
import com.fz.yizhen.adapter.OrderGoodsEnvaluateAdapter;
import com.fz.yizhen.bean.OrderEnvaluateData;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

public class OrderUnEvaluateFragment extends BaseFragment {


    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyView;
    @ViewInject(id = R.id.display)
    private PulltoRefreshView mDisplay;

    private OrderGoodsEnvaluateAdapter mAdapter;
    private RefreshViewCallBack<FzResponse<List<OrderEnvaluateData>>> mCallBack;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        return inflater.inflate(R.layout.fragment_refresh, null);
    }

    @Override
    protected boolean isViewPager() {
        return true;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Mode 1 configures the shared adapter for this list; OrderEvaluatedFragment passes 3.
        mAdapter = new OrderGoodsEnvaluateAdapter(getActivity(), 1);
        mDisplay.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDisplay.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mDisplay.setAdapter(mAdapter);
        mDisplay.getRecyclerView().addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.evaluate_goods_btn) {
                    //评论
                    Intent intent = new Intent(getActivity(), EvaluateAddActivity.class);
                    intent.putExtra("OGID", mAdapter.getItem(position).getOg_id());
                    intent.putExtra("GOODSTILTE", mAdapter.getItem(position).getGoods_name());
                    intent.putExtra("IMGURL", mAdapter.getItem(position).getGoods_image());
                    // Request code 103 is not checked in onActivityResult; only the result code
                    // decides whether to reload.
                    startActivityForResult(intent, 103);

                }
            }
        });

        // The overlay stays in its loading state until loadResult reports an outcome.
        mEmptyView.showLoading();

    }

    @Override
    protected void initData() {
        super.initData();
        HttpParams params = new HttpParams();
        params.put("service", "Evaluate.EvaluateList");
        mCallBack = new RefreshViewCallBack<FzResponse<List<OrderEnvaluateData>>>(getActivity(), "https://api.shop.example/Public/app/", mAdapter, mDisplay) {

            @Override
            public void firstLoading() {
                super.firstLoading();
            }

            @Override
            public void loadResult(int resultMode, Exception e) {
                super.loadResult(resultMode, e);
                switch (resultMode) {
                    case MODE_NODATA:
                        mEmptyView.showEmpty();
                        break;
                    case MODE_ERROR:
                        mEmptyView.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry rebuilds the params and the callback from scratch,
                                // replacing mCallBack.
                                initData();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        if (!mEmptyView.isContent())
                            mEmptyView.showContent();
                        break;
                }

            }
        };
        mCallBack.setParams(params);
        // setPost is left at the callback's default here.
        mCallBack.firstLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Reuses the callback built in initData, so the reload sends the same service
            // parameter.
            mCallBack.firstLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the fragment can be destroyed before initData has created the callback.
        if(mCallBack!=null){
            mCallBack.cancel();
        }
    }
}

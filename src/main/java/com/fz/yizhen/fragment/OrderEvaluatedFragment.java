/*
 * Shows order goods that already have an evaluation, loaded through Evaluate.HasEvaluateList into
 * a pull-to-refresh list with a loading, empty and error overlay. initView creates the adapter in
 * mode 3, sets up the list and shows the loading state. initData then builds the paging callback
 * and starts the first load. Tapping a row's evaluate button opens EvaluateDetailActivity with
 * that evaluation's id. RESULT_OK in onActivityResult reloads the list, and onDestroy cancels the
 * callback.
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
import com.fz.yizhen.activities.EvaluateDetailActivity;
import com.fz.yizhen.adapter.OrderGoodsEnvaluateAdapter;
import com.fz.yizhen.bean.OrderEnvaluateData;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

/**
 * 订单 已评价
 */
public class OrderEvaluatedFragment extends BaseFragment {


    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyView;
    @ViewInject(id = R.id.display)
    private PulltoRefreshView mDisplay;

    /**
     * Created in initView; initData hands it to the callback, so it must already exist by then.
     */
    private OrderGoodsEnvaluateAdapter mAdapter;
    private RefreshViewCallBack<FzResponse<List<OrderEnvaluateData>>> mCallBack;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // Inflated with a null parent, so the root's layout attributes are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_refresh, null);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mAdapter = new OrderGoodsEnvaluateAdapter(getActivity(), 3);
        mDisplay.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDisplay.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mDisplay.setAdapter(mAdapter);
        // Registered on the inner RecyclerView as an item touch listener, which reports clicks on
        // child views of a row.
        mDisplay.getRecyclerView().addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.evaluate_goods_btn) {
                    //查看评价详情
                    Intent intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                    // Only the evaluation id is passed to the detail screen.
                    intent.putExtra("EVALUATEID", mAdapter.getItem(position).getEvaluate_id());
                    startActivity(intent);

                }
            }
        });

        mEmptyView.showLoading();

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
    protected void initData() {
        super.initData();

        HttpParams params = new HttpParams();
        params.put("service", "Evaluate.HasEvaluateList");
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
                                // Retry runs initData again, which builds a new callback and
                                // replaces mCallBack.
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
        // setPost(false) is applied only in this fragment; OrderUnEvaluateFragment keeps the
        // callback's default.
        mCallBack.setPost(false);
        mCallBack.firstLoading();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initData created the callback.
        if(mCallBack!=null){
            mCallBack.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK){
            // Any request code with RESULT_OK restarts the first load with the same params.
            mCallBack.firstLoading();
        }
    }
}

/*
 * Shows one category's goods as a two-column paged grid. The category id comes from the arguments
 * set by newInstance. initData builds a RefreshViewCallBack over the adapter and list, gives it
 * the Selection.GoodsList service with that id and the paging parameter names, and starts the
 * first load. Each load outcome switches the EmptyView between empty, error with retry, and
 * content. onDestroy cancels the callback's requests.
 */
package com.fz.yizhen.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.GoodsDetailActivity;
import com.fz.yizhen.adapter.GoodsClassListAdapter;
import com.fz.yizhen.base.BasePagerFragment;
import com.fz.yizhen.bean.Good;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

/**
 * 分类商品列表：SelectionListAcitivity的一个标签页，分页显示一个分类的商品
 */
public class GoodsListFragment extends BasePagerFragment {

    @ViewInject(id = R.id.display)
    private PulltoRefreshView mDisplay;

    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;

    private GoodsClassListAdapter mAdatper;
    private RefreshViewCallBack<FzResponse<List<Good>>> mCallBack;
    private String mClassId;

    /**
     * The "CLASSID" key must match the one read in onCreate; a fragment created any other way has
     * null arguments there.
     */
    public static GoodsListFragment newInstance(String classid) {
        Bundle args = new Bundle();
        args.putString("CLASSID", classid);
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClassId = getArguments().getString("CLASSID");
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selection_list, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mDisplay.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // 8 dp is converted to pixels for the current screen density and used as the spacing
        // between grid cells.
        mDisplay.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(getContext(), 8)));
        mAdatper = new GoodsClassListAdapter(getContext());
        mDisplay.setAdapter(mAdatper);
        // The loading state stays until the first loadResult switches it.
        mEmptyview.showLoading();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mDisplay.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                // position indexes the adapter, so the clicked item's goods id opens its detail
                // page.
                GoodsDetailActivity.navigateGoodsDetail(getContext(), mAdatper.getItem(position).getGoods_id());
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // mAdatper must already exist here because it is passed into the callback; initView
        // creates it.
        mCallBack = new RefreshViewCallBack<FzResponse<List<Good>>>(getActivity(), "https://api.example/Public/app/", mAdatper, mDisplay) {
            @Override
            public void loadResult(int loadType, Exception e) {
                super.loadResult(loadType, e);
                switch (loadType) {
                    case MODE_NODATA:
                        mEmptyview.showEmpty();
                        break;
                    case MODE_ERROR:
                        // Retry restarts from the first page through the same callback and params.
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // The check skips switching to content again when later pages load.
                        if (!mEmptyview.isContent()) mEmptyview.showContent();
                        break;
                }
            }
        };
        HttpParams params = new HttpParams();
        params.put("service", "Selection.GoodsList");
        params.put("ClassID", mClassId);
        mCallBack.setParams(params);
        // Names of the request parameters the callback uses for the page index and page size.
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.firstLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mCallBack is still null if the fragment is destroyed before initData ran.
        if (mCallBack != null) {
            mCallBack.cancel();
        }
    }
}

/*
 * Two-pane category browser: a vertical list of first-level classes beside a three-column grid of
 * the selected class's children, both filled from one Selection.GoodsClass request made in
 * initData. data2View shows the first class's children after loading, and a tap on the left list
 * swaps the grid content and records the selection in FirstClassAdapter. A tap on a grid cell
 * opens SelectionListAcitivity with the selected class and the cell index. The EmptyView covers
 * the panes while loading, when the server flag is not success, and on request errors, where it
 * offers a retry.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.FirstClassAdapter;
import com.fz.yizhen.adapter.SecondAdapter;
import com.fz.yizhen.bean.Class;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.GridSpacingItemDecoration;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 分类筛选界面
 */

public class CategoryActivity extends YzActivity {

    @ViewInject(id = R.id.category_list) private RecyclerView mCategoryList;
    @ViewInject(id = R.id.category_display) private RecyclerView mCategoryDisplay;
    @ViewInject(id = R.id.category_title) private TextView mCategoryTitle; // 分类标题
    @ViewInject(id = R.id.emptyview) private EmptyView mEmptyView;
    @ViewInject(click = "onClick", id = R.id.search_key) private TextView mSearchKey;

    private FirstClassAdapter mAdapter;
    private SecondAdapter mScendAdapter;
    /**
     * Last class list received from the server; replaced by each successful load and read by
     * data2View.
     */
    private List<Class> mClass;

    @Override
    protected void fzOnCreate(Bundle bundle) {
        setContentView(R.layout.activity_category);
    }

    @Override
    protected void initView() {
        mAdapter = new FirstClassAdapter();
        mCategoryList.setLayoutManager(new LinearLayoutManager(this));

        mCategoryList.setAdapter(mAdapter);

        mScendAdapter = new SecondAdapter();
        mCategoryDisplay.setLayoutManager(new GridLayoutManager(this,3));
        // 10dp is converted to pixels, e.g. 30px at density 3.0.
        int spacing = DensityUtils.dip2px(this,10);
        mCategoryDisplay.addItemDecoration(new GridSpacingItemDecoration(3,spacing,false));
        mCategoryDisplay.setAdapter(mScendAdapter);

        // The loading state stays until the initData callback calls showContent, showEmpty or
        // showError.
        mEmptyView.showLoading();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mCategoryList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                // Title, grid and stored selection are updated together so the grid click handler
                // later reads the class whose children are actually shown.
                mCategoryTitle.setText(mAdapter.getItem(position).getClass_name());
                mScendAdapter.replaceAll(mAdapter.getItem(position).getChild());
                mAdapter.setCurrentSelection(position);
            }
        });

        mCategoryDisplay.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CategoryActivity.this, SelectionListAcitivity.class);
                // The whole first-level class is passed with the grid position, so the next screen
                // gets the child's index within that class's child list rather than the child
                // itself.
                intent.putExtra("CLASS",mAdapter.getItem(mAdapter.getCurrentSelection()));
                intent.putExtra("POSITION",position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.search_key:
                startActivity(SearchActivity.class,false);
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();

        OkGo.post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service","Selection.GoodsClass")
                .execute(new JsonCallback<FzResponse<List<Class>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<Class>> listFzResponse, Call call, Response response) {
                        if (listFzResponse.flag == FzConfig.SUCCESS){
                            mClass = listFzResponse.data;
                            data2View();
                            mEmptyView.showContent();
                        }else{
                            // A non-success flag shows the empty state and leaves mClass
                            // unchanged.
                            mEmptyView.showEmpty();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The retry listener reruns initData, which sends the same request again.
                        mEmptyView.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }
                });
    }

    private void data2View(){
        mAdapter.replaceAll(mClass);
        // For an empty list the left pane is cleared but the title and grid keep their previous
        // content.
        if (mClass.size() > 0){
            mCategoryTitle.setText(mAdapter.getItem(0).getClass_name());
            mScendAdapter.replaceAll(mAdapter.getItem(0).getChild());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending class request so its callback cannot touch views of a destroyed
        // activity.
        OkGo.getInstance().cancelTag(this);
    }
}

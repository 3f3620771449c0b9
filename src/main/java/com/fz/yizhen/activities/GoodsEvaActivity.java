/*
 * Shows a paged list of evaluations for one goods item, using the "GOODSID" and "EVACOUNT" extras
 * read in fzOnCreate. initView puts the count in the heading and sets the EmptyView to its loading
 * state. initData builds a RefreshViewCallBack bound to the adapter and the PulltoRefreshView,
 * gives it the Evaluate.GoodsEvaluateList parameters and the names of the paging parameters, and
 * starts the first load. loadResult turns each outcome into an EmptyView state: empty, error with
 * a retry, or content. onDestroy cancels the callback.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.refreshview.DividerItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.GoodsEvaluateAdapter;
import com.fz.yizhen.bean.GoodsEva;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

/**
 * @description：商品评论详情
 */

public class GoodsEvaActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.comment_num)
    private TextView mCommentNum;
    @ViewInject(id = R.id.comment_list)
    private PulltoRefreshView mCommentList;
    @ViewInject(id = R.id.comment_empty)
    private EmptyView mCommentEmpty;


    private GoodsEvaluateAdapter mAdapter;
    private RefreshViewCallBack<FzResponse<List<GoodsEva>>> mCallBack;
    private String mCount;
    private String mGoodsId;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment);

        // Read before initView, which uses both; a missing EVACOUNT extra shows as "null" inside
        // the heading through string concatenation.
        mGoodsId = getIntent().getStringExtra("GOODSID");
        mCount = getIntent().getStringExtra("EVACOUNT");
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mCommentNum.setText("评价（"+ mCount +"）");
        mCommentList.setLayoutManager(new LinearLayoutManager(this));
        mCommentList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new GoodsEvaluateAdapter(this);
        mCommentList.setAdapter(mAdapter);
        mCommentEmpty.showLoading();
    }

    @Override
    protected void initData() {
        super.initData();
        // super.loadResult runs before the EmptyView is switched, so the base handling of each
        // mode happens first.
        mCallBack = new RefreshViewCallBack<FzResponse<List<GoodsEva>>>(this, "https://api.shop.example/Public/yizhen/",mAdapter,mCommentList) {
            @Override
            public void loadResult(int which, Exception e) {
                super.loadResult(which, e);
                switch (which) {
                    case MODE_NODATA:
                        mCommentEmpty.showEmpty();
                        break;
                    case MODE_ERROR:
                        // Tapping the error view restarts paging from the first load.
                        mCommentEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // Only switches when content is not already showing, so later pages do not
                        // reset the view.
                        if(!mCommentEmpty.isContent()) mCommentEmpty.showContent();
                        break;
                }
            }
        };
        HttpParams params = new HttpParams();
        params.put("service", "Evaluate.GoodsEvaluateList");
        params.put("GoodsID", mGoodsId);
        mCallBack.setParams(params);
        // Names of the request parameters the callback fills with the page index and page size.
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.firstLoading();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initData created the callback.
        if (mCallBack != null) {
            mCallBack.cancel();
        }
    }
}

/*
 * Shows one product review whose ID arrives as the "EVALUATEID" intent extra. initData posts the
 * Evaluate.EvaluateInfo service and, on success, data2View fills in the goods image, goods name
 * and review text. If the review has images, showImgData builds a four-column grid from its
 * comma-separated image string. Tapping a cell opens ImagePreviewActivity at that index. The empty
 * view starts in loading and then moves to content, empty or error; the error state's retry
 * re-runs initData. Requests are tagged with the activity and cancelled in onDestroy.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.imggrid.ImageInfo;
import com.feeljoy.widgets.imggrid.preview.ImagePreviewActivity;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.EvaluateDetailImgAdapter;
import com.fz.yizhen.bean.EvaluateDetail;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EvaluateDetailActivity extends YzActivity {

    /**
     * URL strings handed to the grid adapter; a new list is built on every showImgData call.
     */
    private List<String> imgList;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.gevaluate_goods_img)
    private ImageView mEvaluateGoodsImg;
    @ViewInject(id = R.id.gevaluate_goods_name)
    private TextView mEvaluateGoodsName;
    @ViewInject(id = R.id.evaluate_detail_content)
    private TextView mEvaluateDetailContent;

    @ViewInject(id = R.id.gevaluate_recycle)
    private RecyclerView mGevaluateRecycle;
    private EvaluateDetailImgAdapter mAdapter;
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyView;

    private EvaluateDetail mData;
    private String evaluateID;
    /**
     * Built in the same order as imgList, so an adapter position also indexes the matching preview
     * image; it stays null until a review with images has loaded.
     */
    private ArrayList<ImageInfo> mImageInfo;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluate_detail);
        // May be null when the extra is missing; initData sends it unchanged as "EvaluateID".
        evaluateID = getIntent().getStringExtra("EVALUATEID");
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleName.setText(getTitle());
        mEmptyView.showLoading();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The null-or-empty check makes taps do nothing before images load or when the review has
        // none.
        mGevaluateRecycle.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                if (mImageInfo != null && mImageInfo.size() > 0) {
                    Intent intent = new Intent(EvaluateDetailActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("IMAGE_INFO", mImageInfo);
                    // The tapped position becomes the preview's starting page, which is right only
                    // because both lists are filled in the same order.
                    intent.putExtra("CURRENT_ITEM", position);
                    startActivity(intent);
                    // Passing zero for both animations turns off the transition into the preview.
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        HttpParams params = new HttpParams();
        params.put("service", "Evaluate.EvaluateInfo");
        params.put("EvaluateID", evaluateID);
        // Tagging with the activity lets onDestroy cancel this request by tag.
        OkGo.post("https://api.mall.example/Public/app/")
                .tag(this).params(params).execute(new JsonCallback<FzResponse<EvaluateDetail>>() {
            @Override
            public void onSuccess(FzResponse<EvaluateDetail> evaluateFzResponse, Call call, Response response) {
                // Only a flag equal to FzConfig.SUCCESS counts as success; anything else shows the
                // empty state plus the server's message.
                if (evaluateFzResponse.flag == FzConfig.SUCCESS) {
                    mData = evaluateFzResponse.data;
                    // Switches to content only if the view is not already there, so a repeated
                    // success does not reset the view.
                    if (!mEmptyView.isContent())
                        mEmptyView.showContent();
                    data2View();
                } else {
                    mEmptyView.showEmpty();
                    ToastUtils.showLongToast(evaluateFzResponse.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtils.showLongToast(R.string.error_net);
                // The retry listener calls initData again, which sends a new request with the same
                // evaluateID.
                mEmptyView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }
        });
    }

    private void data2View() {
        // The image load is skipped once the activity is finishing, but the text fields below are
        // still set.
        if (!isFinishing()) {
            ImageUtils.loadImage(mEvaluateGoodsImg, mData.getGoods_image());
        }
        mEvaluateGoodsName.setText(mData.getGoods_name());
        mEvaluateDetailContent.setText(mData.getEva_content());
        // With an empty image string no adapter or layout manager is set, so the grid shows
        // nothing.
        if (!TextUtils.isEmpty(mData.getEva_image())) {
            showImgData();
        }
    }

    private void showImgData() {
        imgList = new ArrayList<>();
        mImageInfo = new ArrayList<>();
        mAdapter = new EvaluateDetailImgAdapter(this);
        // Four columns, so six images lay out as one row of four and one row of two.
        GridLayoutManager mgr = new GridLayoutManager(EvaluateDetailActivity.this, 4);
        mGevaluateRecycle.setLayoutManager(mgr);
        mGevaluateRecycle.setAdapter(mAdapter);
        // A string with no comma is taken as one URL; "a.jpg,b.jpg" splits into two entries. split
        // drops trailing empty pieces, so "a,b," also gives two.
        if (!mData.getEva_image().contains(",")) {
            imgList.add(mData.getEva_image());
            ImageInfo info = new ImageInfo();
            info.setBigImageUrl(mData.getEva_image());
            mImageInfo.add(info);
        } else {
            String[] imgArr = mData.getEva_image().split(",");
            for (int i = 0; i < imgArr.length; i++) {
                imgList.add(imgArr[i]);
                ImageInfo info = new ImageInfo();
                info.setBigImageUrl(imgArr[i]);
                mImageInfo.add(info);
            }
        }
        // Hands the whole URL list to the adapter in one go, after the layout manager and adapter
        // are attached.
        mAdapter.replaceAll(imgList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any request still in flight, so its callback does not touch this activity's views
        // after destroy.
        OkGo.getInstance().cancelTag(this);
    }
}

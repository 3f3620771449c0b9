/*
 * Lets the user reprice each spec of one goods item. initData posts a Goods.GoodsDetails request
 * with the intent's "ID" extra, and a successful response is stored in mData and shown by
 * data2view. The batch button opens BatchEditPriceDialog, whose confirm callback recomputes the
 * price of each spec held in the adapter, either as a percentage or as a fixed amount over the
 * wholesale price, never going below the spec's lowest price. The save button runs submit, which
 * checks prices against their lowest price, builds a JSON object keyed by spec id and posts it as
 * Goods.EditGoods, closing the screen on success. The adapter's list is the shared state that the
 * dialog edits and submit reads.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.SpecAdapter;
import com.fz.yizhen.bean.GoodsDetails;
import com.fz.yizhen.bean.Spec;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.view.BatchEditPriceDialog;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：商品编辑
 */

public class GoodsEditActivity extends YzActivity implements View.OnClickListener {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.goods_edit_img)
    private ImageView mGoodsEditImg;
    @ViewInject(id = R.id.goods_edit_title)
    private TextView mGoodsEditTitle;
    @ViewInject(click = "onClick", id = R.id.goods_edit_batch)
    private Button mGoodsEditBatch;
    @ViewInject(id = R.id.goods_edit_list)
    private RecyclerView mGoodsEditList;
    @ViewInject(click = "onClick", id = R.id.goods_edit_save)
    private Button mGoodsEditSave;
    @ViewInject(id = R.id.goods_edit_empty)
    private EmptyView mGoodsEditEmpty;
    @ViewInject(id = R.id.goods_edit_ll)
    private LinearLayout mGoodsEditLl;

    /**
     * Holds the spec list: batchEditPrice changes prices in its items and submit reads them back.
     */
    private SpecAdapter mAdapter;
    /**
     * Set only when the details response carries the SUCCESS flag; data2view reads it straight
     * afterwards.
     */
    private GoodsDetails mData;

    private BatchEditPriceDialog mDialog;
    /**
     * Result of the last validation pass in submit: set true for each spec that passes and left
     * false once one fails, because the loop stops there.
     */
    private boolean isLegal = true;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_edit);
    }

    @Override
    protected void initView() {
        mTitleName.setText("编辑");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);
        mGoodsEditList.setLayoutManager(manager);
        mAdapter = new SpecAdapter();
        mGoodsEditList.setAdapter(mAdapter);
        mGoodsEditList.setNestedScrollingEnabled(false);
        // Created once here; initEvent attaches its listener to this instance, so it relies on
        // initView having run first.
        mDialog = new BatchEditPriceDialog(this);
    }

    @Override
    protected void initEvent() {
        mDialog.setOnConfirmListener(new BatchEditPriceDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int type, String value) {
                // The dialog is dismissed even when batchEditPrice rejects the value, since that
                // method only shows a toast and returns.
                batchEditPrice(type,value);
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        showLoading(true);
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .params("service", "Goods.GoodsDetails")
                .params("GoodsID", getIntent().getStringExtra("ID"))
                .execute(new JsonCallback<FzResponse<GoodsDetails>>() {
                    @Override
                    public void onSuccess(FzResponse<GoodsDetails> goodsDetailsFzResponse, Call call, Response response) {
                        showLoading(false);
                        // Any other flag leaves mData unset and the list empty, and only the
                        // server message is shown.
                        if (goodsDetailsFzResponse.flag == FzConfig.SUCCESS) {
                            mData = goodsDetailsFzResponse.data;
                            data2view();
                        } else {
                            ToastUtils.showShortToast(goodsDetailsFzResponse.msg);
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

    private void data2view() {
        ImageUtils.loadImage(mGoodsEditImg, mData.getGoods_image());
        mGoodsEditTitle.setText(mData.getGoods_name());
        mAdapter.replaceAll(mData.getSpec_list());
        mAdapter.getItemCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goods_edit_batch:
                mDialog.show();
                break;
            case R.id.goods_edit_save:
                submit();
                break;
        }
    }

    /**
     * Type 0 reads value as a percentage markup on the wholesale price and type 1 as an absolute
     * amount; any other type leaves prices as they are. In both cases the result is raised to the
     * spec's lowest price if it falls below it.
     */
    private void batchEditPrice(int type, String value) {
        // Null or empty input is rejected before parsing, with the same message as unparseable
        // input.
        if(TextUtils.isEmpty(value)) {
            ToastUtils.showShortToast("请输入正确的数值");
            return;
        }
        double number;
        try {
            number = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            ToastUtils.showShortToast("请输入正确的数值");
            return;
        }
        // Locale.US fixes '.' as the decimal separator, so Double.parseDouble can read the
        // formatted text back; "#.00" keeps two decimals, and a value under 1 prints as ".50",
        // which still parses as 0.5.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        for (Spec spec : mAdapter.getData()) {
            double wholesalePrice = spec.getGoods_wholesale_price();
            double lowestPrice = spec.getGoods_lowest_price();
            if(type == 0) {
                // Example: wholesale 50 and value "10" give 50 + 0.1 * 50 = 55.0, formatted
                // "55.00" and stored as 55.0; if the lowest price is 60, the spec gets 60 instead.
                double num = wholesalePrice + (number / 100) * wholesalePrice;
                num = Double.parseDouble(df.format(num));
                spec.setGoods_price((num < lowestPrice) ? lowestPrice : num);
            } else if (type == 1) {
                // No rounding on this path: wholesale 50 and value "5" give 55; value "-20" gives
                // 30, which becomes 40 if the lowest price is 40.
                double num = wholesalePrice + number;
                spec.setGoods_price((num < lowestPrice) ? lowestPrice : num);
            }
        }
        // Redraws every row so the new prices appear.
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Validates every spec before sending anything; one price below its minimum cancels the whole
     * save, and an empty list posts "{}".
     */
    private void submit() {
        List<Spec> data = mAdapter.getData();
        JSONObject jsonObject = new JSONObject();
        for (Spec spec: data) {
            // The first offending spec ends the loop; entries already added to jsonObject are
            // dropped, because the method returns before posting.
            if (spec.getGoods_price() < spec.getGoods_lowest_price()) {
                ToastUtils.showShortToast("售价不能低于最低价格");
                isLegal = false;
                break;
            } else {
                isLegal = true;
                try {
                    // A repeated sg_id replaces the earlier entry, so only the later price is
                    // sent.
                    jsonObject.put(spec.getSg_id(), spec.getGoods_price());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(!isLegal) {
            // Redraws the list after the rejected save.
            mAdapter.notifyDataSetChanged();
            return;
        }
        showLoading(true);
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .params("service", "Goods.EditGoods")
                .params("GoodsPrice", jsonObject.toString())
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        showLoading(false);
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            ToastUtils.showShortToast("价格修改成功！");
                            // Closes the editor only after the server confirms; on a failure flag
                            // the screen stays open with the server message.
                            finish();
                        } else {
                            ToastUtils.showShortToast(stringFzResponse.msg);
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
}

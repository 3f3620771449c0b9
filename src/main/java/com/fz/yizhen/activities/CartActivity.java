/*
 * Shows the shopping cart from the server and lets the user tick items, change quantities, delete
 * items and go on to order submission. getData posts a Cart.Cartlist request each time the screen
 * resumes or is pulled to refresh. It stores the reply in mData and paints it through data2View.
 * Each change (tick, quantity, delete) is its own request whose success path calls getData again,
 * so the list is rebuilt from the server reply instead of being edited locally. Every request
 * carries the activity as its tag, so onDestroy can cancel them together.
 */
package com.fz.yizhen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemChildClickListener;
import com.feeljoy.widgets.refreshview.DividerItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.CartAdapter;
import com.fz.yizhen.bean.CartGoods;
import com.fz.yizhen.bean.CartWrapper;
import com.fz.yizhen.db.CartsManager;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.CartEmptyView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class CartActivity extends YzActivity implements CartAdapter.OnCartChangeListener {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @ViewInject(click = "onClick", id = R.id.cart_commit)
    private TextView mCartCommit;
    @ViewInject(click = "onClick", id = R.id.cart_chk)
    private CheckBox mCartChk;
    @ViewInject(id = R.id.cart_total)
    private TextView mCartTotal;

    @ViewInject(id = R.id.cart_refresh)
    private SwipeRefreshLayout mCartRefresh;
    @ViewInject(id = R.id.cart_display)
    private RecyclerView mCartDisplay;

    @ViewInject(id = R.id.emptyview)
    private CartEmptyView mEmptyView;

    /**
     * Latest cart reply. It stays null until the first successful load with a non-empty list,
     * which the select-all branch of onClick checks for.
     */
    private CartWrapper mData;

    private CartAdapter mAdapter;

    /**
     * Comma-separated cart ids of the selected items, as rebuilt by data2View. An empty string
     * means nothing is selected and blocks checkout.
     */
    private String currentSelectRecIds = "";

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cart);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mAdapter = new CartAdapter(this);
        mCartDisplay.setAdapter(mAdapter);
        mCartDisplay.setLayoutManager(new LinearLayoutManager(this));
        mCartDisplay.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mCartDisplay.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                // Tapping a row, outside its child views, opens the goods detail for that row's
                // goods id.
                GoodsDetailActivity.navigateGoodsDetail(CartActivity.this, mAdapter.getItem(position).getGoods_id());
            }

            @Override
            public void onSimpleItemChildClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.cart_chk:
                        CheckBox cb = (CheckBox) view;
                        // The row checkbox's current state picks the IsSelect value sent: 0 when
                        // it reads checked, 1 when not. The box is then redrawn from the server
                        // reply through getData.
                        changeSelect(mAdapter.getItem(i).getCart_id(), cb.isChecked() ? 0 : 1);
                        break;
                    case R.id.cart_delete:
                        // Deletion goes through a confirmation dialog first.
                        showDeleteDialog(mAdapter.getItem(i));
                        break;
                }

            }
        });
        mCartRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in other screens, such as after ordering, show
        // up here.
        getData();
    }

    protected void getData() {
        OkGo.<FzResponse<CartWrapper>>post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Cart.Cartlist")
                .execute(new JsonCallback<FzResponse<CartWrapper>>() {
            @Override
            public void onSuccess(FzResponse<CartWrapper> fzResponse, Call call, Response response) {
                if (fzResponse.flag == FzConfig.SUCCESS) {
                    mData = fzResponse.data;
                    // A null or empty list takes the reset branch, because data2View assumes a
                    // list to walk.
                    if (mData.getCart_list() != null && mData.getCart_list().size() > 0) {
                        data2View();
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        // Empty cart: the shared cart count, the list, the selected ids, the total
                        // and the checkout label are cleared by hand, since data2View does not
                        // run.
                        CartsManager.getInstance().setCartCount(0);
                        mAdapter.replaceAll(new ArrayList<CartGoods>());
                        currentSelectRecIds = "";
                        mCartTotal.setText("¥0.00");
                        mCartCommit.setText("结算(0)");
                        mEmptyView.setMode(1);
                    }
                } else {
                    // A failed flag shows the same empty-view mode as an empty cart, and mData
                    // keeps the new reply.
                    mEmptyView.setMode(1);
                }
                // The pull-to-refresh spinner is stopped on every success callback, and on errors
                // below.
                mCartRefresh.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Mode 2 is the error state. Its retry button simply calls getData again.
                mEmptyView.setMode(2);
                mEmptyView.setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
                mCartRefresh.setRefreshing(false);
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cart_chk:
                // Select-all does nothing before the first load.
                if (mData == null) {
                    break;
                }
                // By now the click has already flipped the box. When it is now checked, only items
                // with goods_state 1 are collected, so other items are left out of select-all.
                // When it is now unchecked, every item is collected so all can be cleared.
                // Example: ids 3 (state 1) and 4 (state 0) give "3," when checked and "3,4," when
                // unchecked, before Utils.removeStartAndEnd.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mData.getCart_list().size(); i++) {
                    if (mData.getCart_list().get(i).getGoods_state() == 1) {
                        sb.append(mData.getCart_list().get(i).getCart_id());
                        sb.append(",");
                    } else {
                        if (!mCartChk.isChecked()) {
                            sb.append(mData.getCart_list().get(i).getCart_id());
                            sb.append(",");
                        }
                    }
                }
                String sel = Utils.removeStartAndEnd(',', sb.toString());
                // IsSelect 1 asks the server to select the collected ids, 0 to deselect them.
                changeSelect(sel, mCartChk.isChecked() ? 1 : 0);
                break;
            case R.id.cart_commit:
                // Checkout needs a non-empty selection from the last data2View and passes the
                // stock and state check. The id list goes to OrderSubmitActivity as the ID extra.
                if (TextUtils.isEmpty(currentSelectRecIds)) {
                    ToastUtils.showLongToast("您还没有选择商品哦");
                } else {
                    if (!checkNoStorageOrDown()) {
                        Intent intent = new Intent(CartActivity.this, OrderSubmitActivity.class);
                        intent.putExtra("ID", currentSelectRecIds);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Walks only selected items and stops at the first problem, showing a toast with its name and
     * returning true. A goods_state other than 1 blocks it, and so does storage below the
     * quantity: storage 2 with goods_num 3 blocks checkout. It returns false when every selected
     * item passes.
     */
    private boolean checkNoStorageOrDown() {
        for (int i = 0; i < mData.getCart_list().size(); i++) {
            CartGoods info = mData.getCart_list().get(i);
            if (info.getIs_select() == 1) {
                if (info.getGoods_state() != 1) {
                    ToastUtils.showLongToast(info.getGoods_name() + "已下架");
                    return true;
                } else if (info.getGoods_storage() < info.getGoods_num()) {
                    ToastUtils.showLongToast(info.getGoods_name() + "库存不足");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Paints the reply and derives the selection state. The total price comes straight from the
     * server, while counts and ids are summed here.
     */
    private void data2View() {
        mCartTotal.setText("¥" + mData.getTotal_price());
        mAdapter.replaceAll(mData.getCart_list());

        boolean isAllSelected = true;
        int selectCount = 0;
        int count = 0;
        StringBuilder selectAllId = new StringBuilder();
        boolean isFirstTime = true;
        // Example: items (id 5, num 2, selected), (id 7, num 1, not selected) and (id 9, num 3,
        // selected) give count 6, selectCount 5, isAllSelected false and "5,9".
        for (int j = 0; j < mData.getCart_list().size(); j++) {
            count += mData.getCart_list().get(j).getGoods_num();
            if (mData.getCart_list().get(j).getIs_select() == 0) {
                isAllSelected = false;
            } else {
                if (isFirstTime) {
                    isFirstTime = false;
                } else {
                    selectAllId.append(",");
                }
                selectAllId.append(mData.getCart_list().get(j).getCart_id());
                selectCount += mData.getCart_list().get(j).getGoods_num();
            }
        }
        // A trailing comma is added only when some id was collected, and the string then goes
        // through Utils.removeStartAndEnd with ','. An empty selection stays empty, which is what
        // the checkout guard tests.
        if (!TextUtils.isEmpty(selectAllId)) {
            selectAllId.append(",");
        }
        currentSelectRecIds = Utils.removeStartAndEnd(',', selectAllId.toString());
        mCartChk.setChecked(isAllSelected);
        mCartCommit.setText("结算(" + selectCount + ")");
        // The shared cart count is the quantity summed over all items, selected or not.
        CartsManager.getInstance().setCartCount(count);
    }

    private void showDeleteDialog(final CartGoods cart) {
        new AlertDialog.Builder(this)
                .setMessage("是否删除该商品？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(cart);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Refreshes only when the server reports success. Otherwise the server message is shown and
     * the list is left as it is.
     */
    private void delete(CartGoods cart) {
        showLoading(true, R.string.tips_committing);
        OkGo.<FzResponse<String>>post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Cart.DelCart")
                .params("CartID", cart.getCart_id())
                .execute(new JsonCallback<FzResponse<String>>() {
            @Override
            public void onSuccess(FzResponse<String> fzResponse, Call call, Response response) {
                if (fzResponse.flag == FzConfig.SUCCESS) {
                    getData();
                } else {
                    ToastUtils.showLongToast(fzResponse.msg);
                }
                showLoading(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showLoading(false);
            }
        });
    }


    /**
     * cartId is either one id or the comma-separated list from select-all. getData runs after any
     * reply that reaches onSuccess, even a failed flag, so the checkboxes return to the server's
     * state.
     */
    private void changeSelect(String cartId, int isSelect) {
        showLoading(true, R.string.tips_committing);
        OkGo.<FzResponse<String>>post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Cart.SelCart")
                .params("CartID", cartId)
                .params("IsSelect", isSelect)
                .execute(new JsonCallback<FzResponse<String>>() {
            @Override
            public void onSuccess(FzResponse<String> fzResponse, Call call, Response response) {
                if (fzResponse.flag != FzConfig.SUCCESS) {
                    ToastUtils.showLongToast(fzResponse.msg);
                }
                getData();
                showLoading(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showLoading(false);
            }
        });
    }

    /**
     * Quantity edits follow the same pattern as changeSelect: the server message is shown on a
     * failed flag, and the list is reloaded after any onSuccess, so the shown quantity always
     * comes from the server.
     */
    @Override
    public void onGoodsCountChange(String cartId, int count) {
        showLoading(true, R.string.tips_committing);
        OkGo.<FzResponse<String>>post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Cart.EditCartquantity")
                .params("CartID", cartId)
                .params("GoodsNum", count)
                .execute(new JsonCallback<FzResponse<String>>() {
            @Override
            public void onSuccess(FzResponse<String> fzResponse, Call call, Response response) {
                if (fzResponse.flag != FzConfig.SUCCESS) {
                    ToastUtils.showLongToast(fzResponse.msg);
                }
                getData();
                showLoading(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showLoading(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged with this activity, so no callback touches views
        // after the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}

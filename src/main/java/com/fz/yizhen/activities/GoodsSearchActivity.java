/*
 * Searches the shop's goods by keyword and lets the user manage each result from a popup menu.
 * Pressing the keyboard's search action puts the typed keyword into the shared request parameters
 * and starts a first load through the paging callback, which fills the adapter and list; the
 * callback's result mode then switches the empty view between empty, content and error. Tapping a
 * row's operation button opens the popup for that row and records its id in itemID, which the
 * popup's actions later read. Each state change, delete or restock posts to the API and, on
 * success, refreshes the current search.
 */
package com.fz.yizhen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemChildClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.GoodsListAdapter;
import com.fz.yizhen.bean.GoodsList;
import com.fz.yizhen.event.DismissEvent;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.GoodsManageCallBack;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.ManagePopupWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;

public class GoodsSearchActivity extends YzActivity {

    @ViewInject(id = R.id.search_key)
    private EditText mSearchKey;

    @ViewInject(id = R.id.search_back, click = "onClick")
    private ImageView mSearchBack;

    @ViewInject(id = R.id.search_list)
    private PulltoRefreshView mSearchList;

    @ViewInject(id = R.id.search_empty)
    private EmptyView mSearchEmpty;

    private ManagePopupWindow mPopupWindow;
    private GoodsManageCallBack<FzResponse<GoodsList>> mCallBack;
    private GoodsListAdapter mAdapter;
    /**
     * Handed to the callback once in fzOnCreate with only the service name; submit later adds
     * Keyword to this same object before each first load.
     */
    private HttpParams httpParams = new HttpParams();
    /**
     * Last keyword read from the search box; written in submit and not read elsewhere in this
     * class.
     */
    private String key;
    private TextView manageSoldout, manageDelet, manageCompile, manageUp, manageDown, manageShare, managePutaway;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_goods);
        mAdapter = new GoodsListAdapter(this);
        // The callback is bound to the adapter and list it fills; loadResult calls the base
        // handling first and then maps the result mode onto the empty view.
        mCallBack = new GoodsManageCallBack<FzResponse<GoodsList>>(this, "https://api.shop.example/Public/api/", mAdapter, mSearchList) {
            @Override
            public void loadResult(int mode, Exception e) {
                super.loadResult(mode, e);
                // 1: no data, 2: error, 3: content loaded
                switch (mode) {
                    case MODE_NODATA:
                        mSearchEmpty.showEmpty();
                        break;
                    case MODE_SUCCESS:
                        // Several loads can succeed in a row, so content is shown only when the
                        // empty view is not already showing it.
                        if (!mSearchEmpty.isContent()) {
                            mSearchEmpty.showContent();
                        }
                        break;
                    case MODE_ERROR:
                        mSearchEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry refreshes with whatever parameters the callback currently
                                // holds, so the last searched keyword is reused.
                                mCallBack.onRefresh();
                            }
                        });
                        break;
                }
            }
        };
        // Only the service name is fixed here; Keyword is added per search in submit.
        httpParams.put("service", "Goods.GoodsList");
        mCallBack.setParams(httpParams);
    }

    @Override
    protected void initView() {
        mSearchList.setLayoutManager(new LinearLayoutManager(this));
        mSearchList.setAdapter(mAdapter);
        mPopupWindow = new ManagePopupWindow(this);
        // The seven popup buttons are looked up from the popup's content view so that initEvent
        // can attach this activity as their click listener; those listener calls need these fields
        // already set.
        manageSoldout = mPopupWindow.getContentView().findViewById(R.id.manage_soldout);
        manageDelet = mPopupWindow.getContentView().findViewById(R.id.manage_delet);
        manageCompile = mPopupWindow.getContentView().findViewById(R.id.manage_compile);
        manageUp = mPopupWindow.getContentView().findViewById(R.id.manage_up);
        manageDown = mPopupWindow.getContentView().findViewById(R.id.manage_down);
        manageShare = mPopupWindow.getContentView().findViewById(R.id.manage_share);
        managePutaway = mPopupWindow.getContentView().findViewById(R.id.manage_putaway);
    }

    @Override
    protected void initEvent() {
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search and returns true to consume it; any
                // other action returns false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submit(false);
                    return true;
                }
                return false;
            }
        });

        mSearchList.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.goods_operation) {
                    // A goods_state of 1 selects popup type 0, and any other state selects type 1.
                    mPopupWindow.setType(mAdapter.getItem(position).getGoods_state() == 1 ? 0 : 1);
                    String id = mAdapter.getItem(position).getGoods_basicid();
                    // Toggles the popup per row: with A's popup open, tapping B moves the popup to
                    // B and highlights B, while tapping A again closes it and clears the highlight
                    // with "-1"; when nothing is open, the popup opens on the tapped row.
                    if (mPopupWindow.isShowing()) {
                        if (!id.equals(itemID)) {
                            mPopupWindow.dismiss();
                            mPopupWindow.showLeft(view);
                            mAdapter.setClickId(mAdapter.getItem(position).getGoods_basicid());
                        } else {
                            mPopupWindow.dismiss();
                            mAdapter.setClickId("-1");
                        }
                    } else {
                        mPopupWindow.showLeft(view);
                        mAdapter.setClickId(mAdapter.getItem(position).getGoods_basicid());
                    }
                    // Updated on every tap, including the one that closes the popup, so popup
                    // actions always act on the last row tapped.
                    itemID = id;
                    // Redraws all rows so the highlight follows the new click id.
                    mAdapter.notifyDataSetChanged();
                } else if (view.getId() == R.id.goods_replenishment) {
                    // Restock runs directly from the row button, without the popup or a
                    // confirmation.
                    replenishment(mAdapter.getItem(position).getGoods_basicid());
                }
            }

            @Override
            public void onItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
                // Detail navigation uses goods_id, whereas the management actions use
                // goods_basicid.
                GoodsDetailActivity.navigateGoodsDetail(GoodsSearchActivity.this, mAdapter.getItem(position).getGoods_id());

            }
        });
        manageSoldout.setOnClickListener(this);
        manageDelet.setOnClickListener(this);
        manageCompile.setOnClickListener(this);
        manageUp.setOnClickListener(this);
        manageDown.setOnClickListener(this);
        manageShare.setOnClickListener(this);
        managePutaway.setOnClickListener(this);
    }

    /**
     * goods_basicid of the last row whose operation button was tapped; null until the first such
     * tap.
     */
    private String itemID;

    @Override
    public void onClick(View v) {
        // Handles the back button, which is wired through the ViewInject click attribute, and the
        // popup buttons registered in initEvent.
        switch (v.getId()) {

            case R.id.search_back:
                finish();
                break;
            case R.id.manage_soldout:
                // State 0 is sent only after the user confirms in the dialog, while the
                // manage_putaway case below sends state 1 without asking.
                new AlertDialog.Builder(this)
                        .setMessage("确定下架该商品？")
                        .setNegativeButton("取消", null)
                        .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changeState(0, itemID);
                            }
                        }).create().show();
                break;
            case R.id.manage_putaway:
                changeState(1, itemID);
                break;
            case R.id.manage_delet:
                new AlertDialog.Builder(this)
                        .setMessage("确定删除该商品？")
                        .setNegativeButton("取消", null)
                        .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteGoods(itemID);
                            }
                        }).create().show();
                break;
            case R.id.manage_compile:
                // The edit screen receives the selected goods_basicid under the "ID" extra; the
                // popup is closed and the highlight cleared through dismissPopupWindow, which
                // ignores its argument, so null is passed.
                Intent intent = new Intent(this, GoodsEditActivity.class);
                intent.putExtra("ID", itemID);
                startActivity(intent, false);
                dismissPopupWindow(null);
                break;
        }
    }

    /**
     * EventBus subscriber for DismissEvent and also called directly; it hides the popup and resets
     * the highlighted row to "-1".
     */
    @Subscribe
    public void dismissPopupWindow(DismissEvent events) {
        mPopupWindow.dismiss();
        mAdapter.setClickId("-1");
    }

    /**
     * Posts Goods.ChangeState with the goods id and the new state; the loading indicator stays up
     * until either onSuccess or onError hides it.
     */
    private void changeState(final int state, String ids) {
        showLoading(true);
        OkGo.post("https://api.shop.example/Public/api/").params("service", "Goods.ChangeState").params("GoodsID",
                ids).params("State", state).execute(new JsonCallback<FzResponse<String>>() {
            @Override
            public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                showLoading(false);
                // A non-success flag shows the server's message and leaves the popup and list
                // unchanged.
                if (stringFzResponse.flag == FzConfig.SUCCESS) {
                    ToastUtils.showShortToast("操作成功！");
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    // Reloads through onRefresh rather than re-reading the search box, so the list
                    // keeps the last submitted keyword.
                    submit(true);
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

    /**
     * Same request and response pattern as changeState, calling the Goods.DeleteGoods service with
     * only the goods id.
     */
    private void deleteGoods(String ids) {
        showLoading(true);
        OkGo.post("https://api.shop.example/Public/api/").params("service", "Goods.DeleteGoods").params("GoodsID", ids).execute(new JsonCallback<FzResponse<String>>() {
            @Override
            public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                showLoading(false);
                if (stringFzResponse.flag == FzConfig.SUCCESS) {
                    ToastUtils.showShortToast("删除成功！");
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    submit(true);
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

    /**
     * Unlike the popup actions it never touches the popup, since it is started from a row button.
     */
    private void replenishment(String id) {
        showLoading(true);
        OkGo.post("https://api.shop.example/Public/api/").params("service", "Goods.Replenishment").params("GoodsID", id).execute(new JsonCallback<FzResponse<String>>() {
            @Override
            public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                showLoading(false);
                if (stringFzResponse.flag == FzConfig.SUCCESS) {
                    ToastUtils.showShortToast("请求成功！");
                    submit(true);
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

    /**
     * With isUpdata false the box text becomes the new Keyword and paging restarts through
     * firstLoading; with true the list is refreshed and httpParams keeps the Keyword from the last
     * search, so text typed since then is not used.
     */
    private void submit(boolean isUpdata) {
        // The empty view shows loading until the callback's loadResult switches it to empty,
        // content or error.
        mSearchEmpty.showLoading();
        if (!isUpdata) {
            key = mSearchKey.getText().toString();
            httpParams.put("Keyword", key);
            mCallBack.firstLoading();
        } else {
            mCallBack.onRefresh();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes whenever the user returns to this screen, for example after editing a product;
        // this also runs when no search has been made yet, in which case httpParams has no Keyword
        // entry.
        mCallBack.onRefresh();
    }
}

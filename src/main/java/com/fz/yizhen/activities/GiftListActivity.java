/*
 * Shows a paged, pull-to-refresh list of the shop's invited team members, fetched through the
 * Shop.TeamList service. A RefreshViewCallBack holds the request params and paging keys and feeds
 * GiftListAdapter and the list view. Its loadResult override maps each result mode onto the empty
 * view. A keyboard search adds "Keyword" and "OrderKey" to those same params and reloads from the
 * first page. The title's right-hand button opens a share dialog carrying an invite link for the
 * current shop.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.refreshview.DividerItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.GiftListAdapter;
import com.fz.yizhen.bean.Customer;
import com.fz.yizhen.fragment.ShareDialogFragment;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.Config;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

public class GiftListActivity extends YzActivity {

    @ViewInject(id = R.id.gift_search)
    private EditText mGiftSearch;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(click = "onClick", id = R.id.title_txt_more)
    private TextView mTitleTxtMore;
    @ViewInject(id = R.id.gift_list)
    private PulltoRefreshView mGiftList;
    private GiftListAdapter mAdapter;
    /**
     * Created in initData and used again by search() and the error retry, so both depend on
     * initData having run first.
     */
    private RefreshViewCallBack<FzResponse<List<Customer>>> mCallBack;
    @ViewInject(id = R.id.gift_empty)
    private EmptyView mGiftEmpty;
    private ShareDialogFragment mShareDialog;
    // sent as "OrderKey" when searching
    private String mOrderKey = "1";

    @Override
    protected void fzOnCreate(Bundle bundle) {
        setContentView(R.layout.activity_gift_list);
    }

    @Override
    protected void initView() {
        mTitleName.setText("邀请记录");
        mTitleTxtMore.setText("邀请好友");
        // A vertical list with a divider between rows.
        mGiftList.setLayoutManager(new LinearLayoutManager(this));
        mGiftList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new GiftListAdapter();
        mGiftList.setAdapter(mAdapter);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mGiftSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_ACTION_UNSPECIFIED equals IME_NULL, which the framework reports for an Enter
                // key with no IME action, so Enter also starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    search();
                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager) mGiftSearch.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of the view that currently has
                    // focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Returning true consumes the action so the keyboard does not handle it
                    // further.
                    handled = true;
                }
                return handled;
            }
        });
        // Sets the label shown on the keyboard's search key.
        mGiftSearch.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    protected void initData() {
        super.initData();
        mCallBack = new RefreshViewCallBack<FzResponse<List<Customer>>>(this, "https://api.mall.example/Public/app/", mAdapter, mGiftList) {
            @Override
            public void loadResult(int resultMode, Exception e) {
                // The base handling runs first; this override only changes the empty view's state
                // for each mode.
                super.loadResult(resultMode, e);
                switch (resultMode) {
                    case MODE_NODATA:
                        mGiftEmpty.showEmpty();
                        break;
                    case MODE_ERROR:
                        mGiftEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The retry reloads from the first page with whatever params are
                                // currently set, including any earlier search keyword.
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        if (!mGiftEmpty.isContent())
                            mGiftEmpty.showContent();
                        break;
                }
            }
        };
        HttpParams mParams = new HttpParams();
        mParams.put("service", "Shop.TeamList");
        // OrderBy is fixed at 1 for every request, searches included, because search() only adds
        // keys to these params.
        mParams.put("OrderBy", 1);
        mCallBack.setParams(mParams);
        // Names the request keys that carry the page number and the page size.
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.firstLoading();
    }

    private void search() {
        // mOrderKey is only ever "1" in this class, so every search sends OrderKey=1.
        if (!TextUtils.isEmpty(mOrderKey)) {
            mCallBack.getParams().put("OrderKey", mOrderKey);
        }
        // The trimmed text goes into the shared params, so an empty box sends an empty keyword.
        // The keyword then stays in every later reload, including retries.
        mCallBack.getParams().put("Keyword", mGiftSearch.getText().toString().trim());
        mCallBack.firstLoading();
    }


    private void submit() {
        // validate
        String search = mGiftSearch.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            ToastUtils.showLongToast("请输入昵称、姓名、手机号");
            return;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_txt_more:
                showShare();
                break;
        }
    }

    private void showShare() {
        // The dialog and its message (title, icon URL, invite link built with the shop ID, text)
        // are built on the first tap only. Later taps reuse them, even if the current shop ID has
        // since changed.
        if (mShareDialog == null) {
            mShareDialog = ShareDialogFragment.instantiation(0);
            ShareDialogFragment.ShareMessage shareMessage=new ShareDialogFragment.ShareMessage("优品商城","http://upload.mall.example/100x100.png",
                    String.format(Config.SHARE_INVITE, AppDataUtils.getInstance().getCurrentShopId()),getString(R.string.share_invite));
            mShareDialog.setMessage(shareMessage);
            mShareDialog.setQRCodeStyle(2);
        }
        mShareDialog.setQRCodeStyle(2);
        // Shown under the "SHARE" tag through the support fragment manager.
        mShareDialog.show(getSupportFragmentManager(), "SHARE");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}

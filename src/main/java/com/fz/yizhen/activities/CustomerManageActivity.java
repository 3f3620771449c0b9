/*
 * Customer list screen that runs in one of two modes, chosen by the TYPE extra. Data is loaded
 * page by page through a RefreshViewCallBack built in initData. Its shared HttpParams are changed
 * by the filter spinner, the sort spinner and the search box, and each change restarts loading. A
 * footer shows the total from a separate Shop.CustomerCount request. In type 1 the title bar
 * offers a share dialog. In type 2 the filters and footer are hidden, and tapping a customer
 * offers to send them an SMS.
 */
package com.fz.yizhen.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.feeljoy.widgets.refreshview.DividerItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.CustomerAdapter;
import com.fz.yizhen.bean.Customer;
import com.fz.yizhen.bean.CustomerCount;
import com.fz.yizhen.fragment.ShareDialogFragment;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 客户管理
 */
public class CustomerManageActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.team_search)
    private EditText mTeamSearch;
    @ViewInject(id = R.id.team_filtrate_layout)
    private LinearLayout mTeamFiltrateLayout;
    @ViewInject(id = R.id.team_filtrate)
    private AppCompatSpinner mTeamFiltrate;
    @ViewInject(id = R.id.team_sort_layout)
    private LinearLayout mTeamSortLayout;
    @ViewInject(id = R.id.team_sort)
    private AppCompatSpinner mTeamSort;
    @ViewInject(id = R.id.team_list)
    private PulltoRefreshView mTeamList;
    @ViewInject(id = R.id.team_empty)
    private EmptyView mTeamEmpty;
    @ViewInject(id = R.id.title_txt_more, click = "onClick")
    private TextView mTitleTxtMore;

    /**
     * 脚条目文本里
     */
    private TextView mTeamNum;
    /**
     * Copied from the TYPE extra, with -1 when the extra is absent. Only 1 and 2 change behaviour
     * here; any other value gets the default layout with no share button and no SMS on tap.
     */
    private int mType;
    private String mTitle;
    /**
     * Text of the SMS body after mShareUrl. It and mShareUrl are only read from the intent when
     * mType is 2.
     */
    private String mMessage;

    private ShareDialogFragment mShareDialog;
    private CustomerAdapter mAdapter;
    /**
     * Sort value sent as OrderBy. It starts at 1 and the sort spinner sets it to 1 or 2.
     */
    private int OrderBy = 1;
    /**
     * Filter value sent as OrderKey. The filter spinner sets it to "1", "2" or "3", and it only
     * reaches the request once search() runs.
     */
    private String OrderKey = "1";
    /**
     * Spinners call onItemSelected once for their initial selection. These flags swallow that
     * first call so it does not trigger a second load on top of the one from initData.
     */
    private boolean isFirstSelectTeamFiltrate = true;
    private boolean isFirstSelectTTeamSort = true;
    private String mShareUrl;
    private RefreshViewCallBack<FzResponse<List<Customer>>> mCallBack;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_manage);
        mType = getIntent().getIntExtra("TYPE", -1);
        mTitle = getIntent().getStringExtra("TITLE");
        if (mType == 2) {
            mMessage = getIntent().getStringExtra("MESSAGE");
            mShareUrl = getIntent().getStringExtra("URL");
        }
    }

    @Override
    protected void initView() {
        mTitleName.setText(mTitle);
        mTeamList.setLayoutManager(new LinearLayoutManager(this));
        mTeamList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new CustomerAdapter(mType);
        mTeamList.setAdapter(mAdapter);
        // The footer is inflated without a parent and added to the adapter; mTeamNum points inside
        // it so getCount can update the total later.
        View teamTotal = LayoutInflater.from(this).inflate(R.layout.view_teamtotal, null);
        mTeamNum = teamTotal.findViewById(R.id.team_num);
        mAdapter.addFooterView(teamTotal);

        //按类型过滤
        if (mType == 1) {
            mTitleTxtMore.setText("邀请分享");
            mTitleTxtMore.setVisibility(View.VISIBLE);
        } else if (mType == 2) {
            mTeamFiltrateLayout.setVisibility(View.GONE);
            mTeamSortLayout.setVisibility(View.GONE);
            mTeamNum.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //item点击事件
        mTeamList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int i) {
                if (mType == 2) {
                    sendMessage(mAdapter.getItem(i).getMember_mobile());
                }
            }
        });
        //过滤事件
        mTeamFiltrate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstSelectTeamFiltrate) {
                    // Maps spinner position to OrderKey: position 0 gives "1", 1 gives "2" and 2
                    // gives "3". Any other position leaves OrderKey unchanged, but search still
                    // runs.
                    switch (position) {
                        case 0:
                            OrderKey = "1";
                            break;
                        case 1:
                            OrderKey = "2";
                            break;
                        case 2:
                            OrderKey = "3";
                            break;
                    }
                    search();
                } else {
                    isFirstSelectTeamFiltrate = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //排序事件
        mTeamSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstSelectTTeamSort) {
                    // Position 0 selects OrderBy 1 and position 1 selects OrderBy 2.
                    switch (position) {
                        case 0:
                            OrderBy = 1;
                            break;
                        case 1:
                            OrderBy = 2;
                            break;
                    }
                    search();
                } else {
                    isFirstSelectTTeamSort = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //搜索输入框按回车启动搜索
        mTeamSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key from a hardware keyboard or editors that send no
                // action, so both paths run the search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_NULL) {
                    //1.根据输入的keyword进行查询
                    search();
                    //2.关闭键盘
                    ((InputMethodManager) mTeamSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        mTeamSearch.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    protected void initData() {
        super.initData();
        // Pagination and result handling are delegated to RefreshViewCallBack. loadResult maps its
        // result mode onto the EmptyView: MODE_NODATA shows the empty state, MODE_ERROR shows an
        // error whose click retries with firstLoading, and MODE_SUCCESS switches back to the list
        // only if it is not already showing.
        mCallBack = new RefreshViewCallBack<FzResponse<List<Customer>>>(this, "https://api.shop.example/Public/yizhen/", mAdapter, mTeamList) {
            @Override
            public void loadResult(int resultMode, Exception e) {
                super.loadResult(resultMode, e);
                switch (resultMode) {
                    case MODE_NODATA:
                        mTeamEmpty.showEmpty();
                        break;
                    case MODE_ERROR:
                        mTeamEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        if (!mTeamEmpty.isContent()) {
                            mTeamEmpty.showContent();
                        }
                        break;
                }
            }
        };
        // The first request carries only the service name and OrderBy. OrderKey and Keyword are
        // added to the same params object by search(), so later loads keep whatever was last set.
        HttpParams params = new HttpParams();
        params.put("service", "Shop.CustomerList");
        params.put("OrderBy", OrderBy);
        mCallBack.setParams(params);
        // Names of the request fields the callback uses for page number and page size.
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.firstLoading();
        // The total is fetched once, right after the first list load starts, using the search box
        // text at that moment.
        getCount();
    }

    /**
     * 统计客户数量
     */
    private void getCount() {
        OkGo.post("https://api.shop.example/Public/yizhen/").tag(this)
                .params("service", "Shop.CustomerCount")
                .params("Keyword", mTeamSearch.getText().toString().trim())
                .execute(new JsonCallback<FzResponse<CustomerCount>>() {

                    @Override
                    public void onSuccess(FzResponse<CustomerCount> teamCountFzResponse, Call call, Response response) {
                        // The footer text only changes on a success flag; otherwise it keeps its
                        // layout text.
                        if (teamCountFzResponse.flag == FzConfig.SUCCESS) {
                            mTeamNum.setText("我的客户总数:" + teamCountFzResponse.data.getCustomer_count());
                        }
                    }
                });
    }

    /**
     * 发送短信
     */
    private void sendMessage(final String mobile) {
        // The SMS app only opens after the user confirms; cancel just closes the dialog.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确认发送短信").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Uri smsToUri = Uri.parse("smsto:" + mobile);
                    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    // The body is mShareUrl followed directly by mMessage with no separator, both
                    // taken from the intent in type 2.
                    intent.putExtra("sms_body", mShareUrl + mMessage);
                    startActivity(intent);
                } catch (Exception e) {
                    // Reached when starting the SENDTO intent throws, for example when no app can
                    // handle smsto links.
                    ToastUtils.showLongToast(" 抱歉，未找到短信应用");
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 根据筛选、排序条件和输入的keyword进行查询
     */
    private void search() {
        // Each search writes filter, sort and keyword into the callback's params and restarts
        // loading, so all three conditions apply together.
        if (!TextUtils.isEmpty(OrderKey)) {
            mCallBack.getParams().put("OrderKey", OrderKey);
        }
        mCallBack.getParams().put("OrderBy", OrderBy);
        mCallBack.getParams().put("Keyword", mTeamSearch.getText().toString().trim());
        mCallBack.firstLoading();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this method then adds the share action for
        // title_txt_more, which is only made visible in type 1.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_txt_more:
                showShare();
                break;
        }
    }

    /**
     * 展示分享弹窗
     */
    private void showShare() {
        // The dialog is built once and reused, so the shop id is read from AppDataUtils on the
        // first open only.
        if (mShareDialog == null) {
            mShareDialog = ShareDialogFragment.instantiation(0);
            mShareDialog.setQRCodeStyle(2);
            mShareDialog.setMessage(new ShareDialogFragment.ShareMessage(
                    "示例商城",//标题
                    "http://upload.shop.example/100x100.png",//图片网址
                    String.format("http://wechat.shop.example/share?shop_id=%s",
                            AppDataUtils.getInstance().getCurrentShopId()),//二维码分享连接
                    getString(R.string.share_client)// 分享文案
            ));
        }
        mShareDialog.show(getSupportFragmentManager(), "SHARE");

    }

    private void submit() {
        String search = mTeamSearch.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            ToastUtils.showLongToast("搜索昵称、手机号");
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list-count and other requests tagged with this activity so their callbacks
        // do not touch a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

}

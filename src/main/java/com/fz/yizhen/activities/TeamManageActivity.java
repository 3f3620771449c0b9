/*
 * Team management screen with three parts: overall team totals from a GET request, totals for the
 * current filter from a POST built from mStatisticsHttpParams, and a paged team list loaded by
 * NotRefreshCallBack from mHttpParams. The two parameter sets are kept in step: the date spinner,
 * the level spinner and the search box each write the same Type, OrderTime, Level and Keyword
 * values into both, then reload the list with firstLoading and the filtered totals with
 * getListStatistics. A filter bar is pinned inside the scroll view by laying it out again on every
 * scroll and global layout pass. Both direct OkGo requests are tagged with the activity and
 * cancelled in onDestroy.
 */
package com.fz.yizhen.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.TeamAdapter;
import com.fz.yizhen.bean.Team;
import com.fz.yizhen.bean.TeamListStatistics;
import com.fz.yizhen.bean.TeamStatistics;
import com.fz.yizhen.fragment.ShareDialogFragment;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.http.NotRefreshCallBack;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.Config;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 团队管理
 */
public class TeamManageActivity extends YzActivity {

    @ViewInject(id = R.id.root)
    private LinearLayout mRoot;
    @ViewInject(id = R.id.scroll_view)
    private NestedScrollView mScrollView;
    @ViewInject(id = R.id.title_txt_more, click = "onClick")
    private TextView mTitleTxtMore;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @ViewInject(id = R.id.total_performance)
    private TextView mTotalPerformance;
    @ViewInject(id = R.id.total_profit)
    private TextView mTotalProfit;
    @ViewInject(id = R.id.total_distributor)
    private TextView mTotalDistributor;

    @ViewInject(id = R.id.today_performance)
    private TextView mTodayPerformance;
    @ViewInject(id = R.id.today_profit)
    private TextView mTodayProfit;
    @ViewInject(id = R.id.new_add)
    private TextView mNewAdd;

    @ViewInject(id = R.id.bar)
    private View mBar;
    @ViewInject(id = R.id.top_bar)
    private LinearLayout mTopBar;
    @ViewInject(id = R.id.filtration_date)
    private AppCompatSpinner mFiltrationDate;
    @ViewInject(id = R.id.filtration_level)
    private AppCompatSpinner mFiltrationLevel;
    @ViewInject(id = R.id.search)
    private EditText mSearch;
    @ViewInject(id = R.id.list)
    private RecyclerView mList;

    @ViewInject(id = R.id.team_empty)
    private EmptyView mTeamEmpty;
    @ViewInject(id = R.id.item_new_add, click = "onClick")
    private RelativeLayout mItemNewAdd;

    // 分享dialog
    private ShareDialogFragment mShareDialog;

    /**
     * Adapter shared by the RecyclerView and mCallBack, which fills it page by page; item clicks
     * read the team id back from it.
     */
    private TeamAdapter mAdapter;
    /**
     * Query for the paged team list; its service key is fixed in fzOnCreate and mCallBack adds the
     * PageSize and PageIndex paging keys to it.
     */
    private HttpParams mHttpParams;
    /**
     * Query for the filtered totals; filter changes write every filter key into it and into
     * mHttpParams, so the totals and the list describe the same filter.
     */
    private HttpParams mStatisticsHttpParams;
    private NotRefreshCallBack<FzResponse<List<Team>>> mCallBack;

    /**
     * Last overall statistics from getData, read only by data2View.
     */
    private TeamStatistics mData;
    private DatePickerDialog mDialog;
    private ArrayAdapter<String> mArrayAdapter;
    /**
     * Chosen day as Unix seconds at local midnight, sent as OrderTime.
     */
    private long date;
    /**
     * Backing list of the date spinner; index 5 is the slot for a date picked in mDialog.
     */
    private List<String> strings;
    // 日期过滤收否是第一次点击
    private boolean isfirstSelectDate = true;
    // 级别过滤是否是第一次点击
    private boolean isfirstSelectLevel = true;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        // The service key picks the endpoint on the shared base URL, so the two query sets differ
        // only by it until filters are applied.
        setContentView(R.layout.activity_team_manage);
        mAdapter = new TeamAdapter();
        mHttpParams = new HttpParams();
        mStatisticsHttpParams = new HttpParams();
        mHttpParams.put("service", "Shop.TeamListNews");
        mStatisticsHttpParams.put("service", "Shop.TeamListNewsStatistics");
        // The array is copied into an ArrayList because the list returned by Arrays.asList has a
        // fixed size and the date handler must insert into it.
        strings = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.team_data)));
        mArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, strings);
        mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFiltrationDate.setAdapter(mArrayAdapter);
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date; it is shown only when the date spinner's position 4 is
        // chosen.
        mDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Hour, minute and second are zeroed; milliseconds are left as they were, but the
                // division by 1000 below drops them, so date is the exact start of the chosen day.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // The label uses month + 1 because Calendar months start at 0. Inserting at index
                // 5 and trimming above six entries keeps a single custom date: with five resource
                // entries, the first pick grows the list to six, and a later pick inserts at 5,
                // pushing the old date to 6, where it is removed.
                strings.add(5, year + "-" + (month + 1) + "-" + dayOfMonth);
                if (strings.size() > 6)
                    strings.remove(strings.size() - 1);
                mArrayAdapter.notifyDataSetChanged();
                date = calendar.getTimeInMillis() / 1000;
                // OrderTime and the current search text go into both query sets, so the reload
                // uses the picked date together with the current keyword.
                mHttpParams.put("OrderTime", date);
                mHttpParams.put("Keyword", mSearch.getText().toString());
                mStatisticsHttpParams.put("Keyword", mSearch.getText().toString());
                mStatisticsHttpParams.put("OrderTime", date);
                // Moving the spinner to the custom-date entry reaches the listener's position-5
                // branch, which sets Type 5 and does the reload; this handler does not reload on
                // its own.
                mFiltrationDate.setSelection(5);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mTitleTxtMore.setText("邀请分享");
        mTitleTxtMore.setVisibility(View.VISIBLE);
        // Nested scrolling is turned off so the list scrolls with the outer NestedScrollView.
        mList.setNestedScrollingEnabled(false);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // handlerBar places mTopBar with layout() directly, which the next layout pass
                // would overwrite, so it is applied again after every global layout.
                handlerBar(mScrollView.getScrollY());
            }
        });
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                handlerBar(scrollY);
            }
        });
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key on hardware keyboards as well as the soft
                // keyboard's search action; returning false leaves the default editor handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    mHttpParams.put("Keyword", v.getText().toString());
                    mStatisticsHttpParams.put("Keyword", v.getText().toString());
                    mCallBack.firstLoading();
                    getListStatistics();
                }
                return false;
            }
        });
        mFiltrationDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection callback, fired when the spinner gets its adapter and
                // initial item, is skipped so that it does not trigger a reload on top of the one
                // started in initData; every later callback is applied.
                if (!isfirstSelectDate) {
                    if (position != 5) {
                        // Type is the position plus one, so positions 0 to 4 send Types 1 to 5;
                        // the custom-date entry at position 5 also sends Type 5, the same value as
                        // the picker entry at 4.
                        mHttpParams.put("Type", position + 1);
                        mHttpParams.put("Keyword", mSearch.getText().toString());
                        mStatisticsHttpParams.put("Type", position + 1);
                        mStatisticsHttpParams.put("Keyword", mSearch.getText().toString());
                        // 选择日期
                        if (position == 4)
                            mDialog.show();
                        else {
                            mCallBack.firstLoading();
                            getListStatistics();
                        }
                    } else {
                        mHttpParams.put("Type", 5);
                        mStatisticsHttpParams.put("Type", 5);
                        mCallBack.firstLoading();
                        getListStatistics();
                    }

                }
                isfirstSelectDate = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mFiltrationLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback is skipped as for the date spinner. Position 0 sends an empty
                // Level for all levels, positions 1 to 4 send V1, V2, V3 and P, and any other
                // position keeps the previous Level.
                if (!isfirstSelectLevel) {
                    // 显示类型（默认:所有） V1、V2、V3、P
                    switch (position) {
                        case 0:
                            mHttpParams.put("Level", "");
                            mStatisticsHttpParams.put("Level", "");
                            break;
                        case 1:
                            mHttpParams.put("Level", "V1");
                            mStatisticsHttpParams.put("Level", "V1");
                            break;
                        case 2:
                            mHttpParams.put("Level", "V2");
                            mStatisticsHttpParams.put("Level", "V2");
                            break;
                        case 3:
                            mHttpParams.put("Level", "V3");
                            mStatisticsHttpParams.put("Level", "V3");
                            break;
                        case 4:
                            mHttpParams.put("Level", "P");
                            mStatisticsHttpParams.put("Level", "P");
                            break;
                    }
                    mHttpParams.put("Keyword", mSearch.getText().toString());
                    mStatisticsHttpParams.put("Keyword", mSearch.getText().toString());
                    getListStatistics();
                    mCallBack.firstLoading();
                }
                isfirstSelectLevel = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mAdapter.setOnItemClickListener(new BaseRefreshQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int position) {
                Intent intent = new Intent(TeamManageActivity.this, TeamOrderActivity.class);
                // The team id of the tapped row is passed under the extra key "ID".
                intent.putExtra("ID", mAdapter.getItem(position).getTeam_id());
                startActivity(intent, false);
            }
        });
    }

    @Override
    protected void initData() {
        // The overall totals and the filtered totals are requested before mCallBack exists, and
        // neither of them uses it.
        getData();
        getListStatistics();
        mCallBack = new NotRefreshCallBack<FzResponse<List<Team>>>(this, "https://api.shop.example/Public/app/", mAdapter, mList) {

            @Override
            public void loadResult(int resultMode, Exception e) {
                switch (resultMode) {
                    case MODE_NODATA:
                        mAdapter.replaceAll(new ArrayList<Team>());
                        break;
                    case MODE_ERROR:
                        // The isError check keeps a retry listener that is already showing from
                        // being set again on repeated failures.
                        if (!mTeamEmpty.isError())
                            mTeamEmpty.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCallBack.firstLoading();
                                }
                            });
                        break;
                    case MODE_SUCCESS:
                        if (!mTeamEmpty.isContent())
                            mTeamEmpty.showContent();
                        break;
                }
            }
        };
        // The callback keeps the mHttpParams object itself, so later put calls from the filters
        // take effect on the next firstLoading without calling setParams again.
        mCallBack.setParams(mHttpParams);
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.setPageParams("PageIndex");
        mCallBack.firstLoading();
    }

    private void getData() {
        // Only the service key is sent, so these totals ignore every filter; a failure shows the
        // error view, and its retry calls getData again.
        OkGo.<FzResponse<TeamStatistics>>get("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Shop.TeamStatistics")
                .execute(new JsonCallback<FzResponse<TeamStatistics>>() {
                    @Override
                    public void onSuccess(FzResponse<TeamStatistics> teamStatisticsFzResponse, Call call, Response response) {
                        if (teamStatisticsFzResponse.flag == FzConfig.SUCCESS) {
                            if (!mTeamEmpty.isContent())
                                mTeamEmpty.showContent();
                            mData = teamStatisticsFzResponse.data;
                            data2View();
                        } else if (!mTeamEmpty.isError())
                            mTeamEmpty.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getData();
                                }
                            });
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // super.onError runs first so that JsonCallback's own error handling still
                        // happens before the error view is shown.
                        super.onError(call, response, e);
                        if (!mTeamEmpty.isError())
                            mTeamEmpty.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getData();
                                }
                            });
                    }
                });
    }

    private void getListStatistics() {
        // Posts the current filter parameters; the three filtered totals change only when the
        // response flag is success, so on failure the previous figures stay visible.
        OkGo.<FzResponse<TeamListStatistics>>post("https://api.shop.example/Public/app/")
                .tag(this)
                .params(mStatisticsHttpParams)
                .execute(new JsonCallback<FzResponse<TeamListStatistics>>() {
                    @Override
                    public void onSuccess(FzResponse<TeamListStatistics> teamListStatisticsFzResponse, Call call, Response response) {
                        if (teamListStatisticsFzResponse.flag == FzConfig.SUCCESS) {
                            mDataTotalPerformance.setText(teamListStatisticsFzResponse.data.getSum_order_money());
                            mDataTotalProfit.setText(teamListStatisticsFzResponse.data.getSum_profit_money());
                            mDataTotalDistributor.setText(teamListStatisticsFzResponse.data.getTeam_count());
                        }
                    }
                });
    }

    /**
     * Filtered totals written by getListStatistics, separate from the overall totals that
     * data2View fills.
     */
    @ViewInject(id = R.id.data_total_performance)
    private TextView mDataTotalPerformance;
    @ViewInject(id = R.id.data_total_profit)
    private TextView mDataTotalProfit;
    @ViewInject(id = R.id.data_total_distributor)
    private TextView mDataTotalDistributor;

    /**
     * Copies the six overall figures from mData into their views; it is called only after a
     * successful getData, so mData is set by then.
     */
    private void data2View() {
        mTotalPerformance.setText(mData.getSum_order());
        mTotalProfit.setText(mData.getSum_profit());
        mTotalDistributor.setText(mData.getSum_team());
        mTodayPerformance.setText(mData.getToday_order());
        mTodayProfit.setText(mData.getToday_profit());
        mNewAdd.setText(mData.getToday_team());
    }

    // 处理筛选栏粘连
    private void handlerBar(int scrollY) {
        // The bar sits at mBar's own position until the scroll offset passes it, and then follows
        // the scroll offset. For example, with mBar at top 400, a scrollY of 100 places the bar at
        // 400, while a scrollY of 650 places it at 650, keeping it at the visible top.
        int mBarLayout2ParentTop = Math.max(scrollY, mBar.getTop());
        mTopBar.layout(0, mBarLayout2ParentTop, mTopBar.getWidth(), mBarLayout2ParentTop + mTopBar.getHeight());
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only the share text and the new-member row
        // are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_txt_more:// 分享
                showShare();
                break;
            case R.id.item_new_add:// 新增
                startActivity(NewAddActivity.class, false);
                break;
        }
    }

    private void showShare() {
        // The dialog is built only once, so the invite link keeps the shop id that was current at
        // its first use; the QR style is set again before each show.
        if (mShareDialog == null) {
            mShareDialog = ShareDialogFragment.instantiation(0);
            mShareDialog.setQRCodeStyle(2);
            mShareDialog.setMessage(new ShareDialogFragment.ShareMessage(
                    "优选商城",
                    "http://upload.shop.example/100x100.png",
                    String.format(Config.SHARE_INVITE, AppDataUtils.getInstance().getCurrentShopId()),
                    getString(R.string.share_invite)));
        }
        mShareDialog.setQRCodeStyle(2);
        mShareDialog.show(getSupportFragmentManager(), "SHARE");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, which covers the getData and
        // getListStatistics calls, so their callbacks do not touch views after destruction.
        OkGo.getInstance().cancelTag(this);
    }
}

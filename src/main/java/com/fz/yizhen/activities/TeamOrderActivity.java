/*
 * Shows one team member's orders in a pull-to-refresh list, under a header with the member's
 * profile, order totals, a keyword box and a date spinner. Two requests run side by side: getData
 * posts a summary request with its own params field and fills the header through data2View, while
 * mCallBack loads the list pages using mParams. Search and spinner events update both parameter
 * sets, then restart the list load with firstLoading. The listeners call mCallBack, which only
 * initData assigns. Both requests switch the same EmptyView between content and error.
 */
package com.fz.yizhen.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.TeamOrderAdapter;
import com.fz.yizhen.bean.TeamOrderInfo;
import com.fz.yizhen.bean.TeamOrderList;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TeamOrderActivity extends YzActivity {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @ViewInject(id = R.id.order_list)
    private PulltoRefreshView mOrderList;

    /**
     * Parameters for the list request, handed to mCallBack at setParams, so later puts of
     * OrderTime and Keyword change the next loads.
     */
    private HttpParams mParams;
    private TeamOrderAdapter mAdapter;
    private RefreshViewCallBack<FzResponse<List<TeamOrderList>>> mCallBack;
    @ViewInject(id = R.id.empty)
    private EmptyView mEmpty;

    private EditText mSearch;
    private AppCompatSpinner mDate;
    /**
     * Today's timestamp from Utils.getToDayDateTime as a string, used as the filter for the first
     * load and for spinner position 0.
     */
    private String currentDateTime;

    private TextView mNickname, mPhone, mLevel;
    private ImageView mHead;
    @ViewInject(id = R.id.order_count)
    private TextView mOrderCount;
    @ViewInject(id = R.id.profit_money)
    private TextView mProfitMoney;
    @ViewInject(id = R.id.order_money)
    private TextView mOrderMoney;
    private TeamOrderInfo mData;
    private ArrayAdapter<String> mArrayAdapter;
    /**
     * Spinner entries: the resource array plus at most one picked-date entry, which the date
     * dialog swaps in at the end.
     */
    private List<String> strings;
    private DatePickerDialog mDialog;
    /**
     * Seconds at local midnight of the picked date, reused when spinner position 3 is handled.
     */
    private String mSelectDateTime;
    private boolean isfirstSelectDate = true;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agency_order);
        mAdapter = new TeamOrderAdapter();
        mParams = new HttpParams();
        mParams.put("service", "Shop.TeamOrderList");
        // The team ID comes from the "ID" intent extra; getData reads the same extra for the
        // header request.
        mParams.put("TeamID", getIntent().getStringExtra("ID"));

        // Copied into an ArrayList because the fixed-size list from Arrays.asList cannot take the
        // add and remove done in onDateSet.
        strings = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.tema_orde_date)));

        mArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, strings);
        mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        Calendar calendar = Calendar.getInstance();
        // The dialog opens on today's date; choosing a date sets the list filter and moves the
        // spinner to the new entry.
        mDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Hour, minute and second are zeroed so the timestamp is the start of the chosen
                // day in the default time zone.
                calendar.set(Calendar.HOUR_OF_DAY, 00);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.SECOND, 00);

                // Integer division drops the milliseconds that set() leaves alone, for example
                // 1,700,000,000,123 ms becomes 1,700,000,000 s.
                long dateTimeTamp = calendar.getTimeInMillis() / 1000;
                mParams.put("Keyword", mSearch.getText().toString());
                mParams.put("OrderTime", dateTimeTamp);
                // keep only one picked date entry at the end of the spinner list
                if (strings.size() > 3){
                    strings.remove(strings.size() - 1);
                }
                // DatePicker months are zero-based, so month 2 with day 5 gives an entry ending in
                // "-3-5".
                strings.add(year + "-" + (month+1) + "-" + dayOfMonth);
                mArrayAdapter.notifyDataSetChanged();
                mSelectDateTime = String.valueOf(dateTimeTamp);
                // Selecting the appended entry triggers onItemSelected, whose case 3 reloads the
                // header and the list.
                mDate.setSelection(3);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        currentDateTime = String.valueOf(Utils.getToDayDateTime());
    }

    @Override
    protected void initView() {
        mTitleName.setText("代理订单");

        mOrderList.setLayoutManager(new LinearLayoutManager(this));
        mOrderList.setAdapter(mAdapter);

        // The header is inflated without a parent and its child views are looked up before it is
        // added to the list.
        View view = LayoutInflater.from(this).inflate(R.layout.agency_order_list_head, null);
        mSearch = view.findViewById(R.id.search);
        mDate = view.findViewById(R.id.date);
        mNickname = view.findViewById(R.id.team_nickname);
        mPhone = view.findViewById(R.id.phone);
        mLevel = view.findViewById(R.id.team_level);
        mHead = view.findViewById(R.id.team_head);

        mDate.setAdapter(mArrayAdapter);

        mOrderList.addHeaderView(view);
    }

    @Override
    protected void initEvent() {
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action reported for the enter key, so both the search action and
                // enter start a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL){
                    mParams.put("Keyword", v.getText().toString());
                    // Passing a null time keeps the header's previous OrderTime while only the
                    // keyword changes.
                    getData(null, v.getText().toString());
                    mCallBack.firstLoading();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        mDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the spinner fires once on setup; ignore that call
                if (isfirstSelectDate){
                    isfirstSelectDate = false;
                    return;
                }
                switch (position){
                    case 0:
                        // Position 0 filters both requests by today's timestamp with the current
                        // keyword.
                        getData(currentDateTime, mSearch.getText().toString());
                        mParams.put("OrderTime", currentDateTime);
                        mParams.put("Keyword", mSearch.getText().toString());
                        mCallBack.firstLoading();
                        break;
                    case 1:
                        // The string "null" makes getData send an empty OrderTime; the list params
                        // are cleared the same way, so both requests drop the date filter.
                        getData("null", mSearch.getText().toString());
                        mParams.put("OrderTime", "");
                        mParams.put("Keyword", mSearch.getText().toString());
                        mCallBack.firstLoading();
                        break;
                    case 2:
                        // Position 2 only opens the dialog; loading waits until onDateSet selects
                        // position 3.
                        mDialog.show();
                        break;
                    case 3:
                        // Case 3 relies on onDateSet having already put OrderTime into mParams;
                        // only the header gets the time passed here.
                        getData(mSelectDateTime, mSearch.getText().toString());
                        mCallBack.firstLoading();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void initData() {
        // The header request starts with today's filter and a null keyword, so no Keyword is sent.
        getData(currentDateTime, null);

        // The list callback posts to the same endpoint; loadResult maps each load outcome onto the
        // list and the empty view.
        mCallBack = new RefreshViewCallBack<FzResponse<List<TeamOrderList>>>(this, "https://api.shop.example/Public/app/", mAdapter, mOrderList) {
            @Override
            public void loadResult(int resultMode, Exception e) {
                switch (resultMode){
                    case MODE_NODATA:
                        // With no data the adapter is emptied so rows from an earlier filter do
                        // not remain.
                        mAdapter.replaceAll(new ArrayList<TeamOrderList>());
                        break;
                    case MODE_ERROR:
                        if (!mEmpty.isError()) {
                            mEmpty.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retrying restarts the list load with the current mParams.
                                    mCallBack.firstLoading();
                                }
                            });
                        }
                        break;
                    case MODE_SUCCESS:
                        if (!mEmpty.isContent())
                            mEmpty.showContent();
                        break;
                }
            }
        };

        // Today's filter must be in mParams before setParams and firstLoading so the first list
        // page matches the header.
        mParams.put("OrderTime", currentDateTime);
        mCallBack.setParams(mParams);
        mCallBack.firstLoading();
    }

    /**
     * This is one shared instance for every header request. When an argument is null (or the time
     * empty), its key keeps the value from the previous call.
     */
    HttpParams params = new HttpParams();
    private void getData(String tempTime, String tempKeyword) {
        params.put("service", "Shop.TeamOrderInfo");
        params.put("TeamID", getIntent().getStringExtra("ID"));
        // A null or empty tempTime adds no OrderTime. initData passes a null keyword, which adds no
        // Keyword; an empty keyword clears it.
        if (!TextUtils.isEmpty(tempTime))
            params.put("OrderTime", tempTime);
        if (tempKeyword != null)
            params.put("Keyword", tempKeyword);
        // "null" means no date filter
        if ("null".equals(tempTime)) {
            params.put("OrderTime", "");
        }
        // Tagging with this activity lets onDestroy cancel the request.
        OkGo.post("https://api.shop.example/Public/app/").tag(this).params(params)
                .execute(new JsonCallback<FzResponse<TeamOrderInfo>>() {
                    @Override
                    public void onSuccess(FzResponse<TeamOrderInfo> teamOrderInfoFzResponse, Call call, Response response) {
                        // Only a flag equal to FzConfig.SUCCESS fills the header; any other flag
                        // shows the error view.
                        if(teamOrderInfoFzResponse.flag == FzConfig.SUCCESS) {
                            if(!mEmpty.isContent())
                                mEmpty.showContent();
                            mData = teamOrderInfoFzResponse.data;
                            data2View();
                        } else {
                            if (!mEmpty.isError()) {
                                mEmpty.showError(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retrying runs initData again, which refetches the
                                        // header, builds a new mCallBack and resets OrderTime to
                                        // today.
                                        initData();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Copies the latest summary into the header views; it needs initView to have found them and
     * mData to be set.
     */
    private void data2View() {
        ImageUtils.loadHeadImage(mHead, mData.getMember_head());
        mNickname.setText(mData.getMember_name());
        mPhone.setText(mData.getMember_mobile());
        mLevel.setText(mData.getMember_level());
        mOrderCount.setText(mData.getOrder_count());
        mProfitMoney.setText(mData.getProfit_money());
        mOrderMoney.setText(mData.getOrder_money());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity so their callbacks do not reach its
        // views after destroy.
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Goods search screen: it shows hot keywords from Selection.GetKeyword and the locally stored
 * search history, then runs a paged Selection.GoodsList query in a two-column grid. search()
 * checks the keyword and swaps the suggestion panel for the results area. It also moves the
 * keyword to the front of the history, both in memory and through SearchHistoryDbManager, and then
 * calls startSearch(). startSearch() writes Keyword and OrderBy into the shared params of
 * mCallBack and reloads from the first page. The filter buttons change OrderBy and reload the same
 * way. mCallBack and its base params are set up in initData, so searching depends on initData
 * having run.
 */
package com.fz.yizhen.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.GoodsClassListAdapter;
import com.fz.yizhen.bean.Good;
import com.fz.yizhen.bean.Keywords;
import com.fz.yizhen.db.SearchHistory;
import com.fz.yizhen.db.SearchHistoryDbManager;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.FlowGroup;
import com.fz.yizhen.view.adapterview.OnItemClickListener;
import com.fz.yizhen.view.adapterview.SingleAdapter;
import com.fz.yizhen.view.adapterview.ViewGroupUtils;
import com.fz.yizhen.view.adapterview.cache.ViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchActivity extends YzActivity {
    private InputMethodManager imm;

    @ViewInject(id = R.id.search_delete, click = "onClick")
    private ImageView mSearchDelete;

    @ViewInject(id = R.id.search_key)
    private EditText mSearchKey;

    @ViewInject(id = R.id.search_start, click = "onClick")
    private TextView mSearchStart;

    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;

    @ViewInject(id = R.id.search_display)
    private PulltoRefreshView mSearchDisplay;

    @ViewInject(id = R.id.search_hotll)
    private LinearLayout mSearchHotll;

    @ViewInject(id = R.id.search_historyll)
    private LinearLayout mSearchHistoryll;

    @ViewInject(id = R.id.search_hot)
    private FlowGroup mSearchHot;

    @ViewInject(id = R.id.search_filter_allfl, click = "onClick")
    private FrameLayout mSearchFillterAllFl;
    @ViewInject(id = R.id.search_filter_all)
    private TextView mSearchFillterAll;

    @ViewInject(id = R.id.search_filter_pricefl, click = "onClick")
    private FrameLayout mSearchFillterPriceFl;
    @ViewInject(id = R.id.search_filter_price)
    private TextView mSearchFillterPrice;

    @ViewInject(id = R.id.search_history_delete, click = "onClick")
    private ImageView mSearchHistoryDelete;

    @ViewInject(id = R.id.search_history)
    private FlexboxLayout mSearchHistory;

    @ViewInject(id = R.id.search_content)
    private LinearLayout mSearchContent;

    private GoodsClassListAdapter mAdatper;
    private RefreshViewCallBack<FzResponse<List<Good>>> mCallBack;
    /**
     * This is the optional category id from the CLASSID extra, and it is sent as an empty string
     * when absent.
     */
    private String mClassId;
    /**
     * Sort code sent as OrderBy. It is 1 for the "all" filter, while successive price taps
     * alternate between 3 (down arrow) and 2 (up arrow). It starts at 1.
     */
    private int OrderBy = 1;
    /**
     * Backs the history chips in mSearchHistory, and search() keeps its list newest-first.
     */
    private SingleAdapter<SearchHistory> mHistoryAdapter;

    /**
     * Filled only from a successful hot-keyword response and rendered into mSearchHot.
     */
    private SingleAdapter<Keywords> mKeywordAdapter;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // This may be null, and initData replaces null with an empty string.
        mClassId = getIntent().getStringExtra("CLASSID");
    }

    @Override
    protected void initView() {

        // Both adapters use the same item layout and bind only the keyword text into R.id.history.
        mHistoryAdapter = new SingleAdapter<SearchHistory>(this, new ArrayList<SearchHistory>(), R.layout.item_history) {
            @Override
            public void onBindViewHolder(ViewGroup parent, ViewHolder holder, SearchHistory data, int pos) {
                holder.setText(R.id.history, data.getKeywords());
            }
        };

        mKeywordAdapter = new SingleAdapter<Keywords>(this, new ArrayList<Keywords>(), R.layout.item_history) {
            @Override
            public void onBindViewHolder(ViewGroup parent, ViewHolder holder, Keywords data, int pos) {
                holder.setText(R.id.history, data.getKeyword_name());
            }
        };

        // Stored history is read once here, and when it is empty the whole history section is
        // hidden.
        List<SearchHistory> searchHistories = SearchHistoryDbManager.getInstance().findAll();
        if (searchHistories.size() > 0) {
            mHistoryAdapter.setDatas(searchHistories);
            ViewGroupUtils.addViews(mSearchHistory, mHistoryAdapter, new OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View itemView, int position) {
                    // Tapping a chip copies its keyword into the box, moves the cursor to the end
                    // and searches at once.
                    mSearchKey.setText(mHistoryAdapter.getDatas().get(position).getKeywords());
                    mSearchKey.setSelection(mSearchKey.getText().length());
                    search();
                }
            });
            mSearchHistoryll.setVisibility(View.VISIBLE);
        } else {
            mSearchHistoryll.setVisibility(View.GONE);
        }

        // Results use two columns, with an 8dp gap converted to pixels for the item decoration.
        GridLayoutManager mgr = new GridLayoutManager(this, 2);
        mSearchDisplay.setLayoutManager(mgr);
        mSearchDisplay.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this, 8f)));
        mAdatper = new GoodsClassListAdapter(this);
        mSearchDisplay.setAdapter(mAdatper);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mSearchDisplay.setOnItemClickListener(new com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int i) {
                // The clicked position is mapped to its adapter item, and that item's goods id
                // opens the detail screen.
                GoodsDetailActivity.navigateGoodsDetail(SearchActivity.this, mAdatper.getItem(i).getGoods_id());
            }
        });
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is handled and consumed by returning true. Any
                // other action returns false, so its default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    ((InputMethodManager) mSearchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        mSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty. For example, "  " hides the delete button
                // and brings back the suggestion panel.
                if (mSearchKey.getText().toString().trim().length() > 0) {
                    mSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    mSearchDelete.setVisibility(View.GONE);

                    if (mSearchContent.getVisibility() == View.GONE) {
                        mSearchContent.setVisibility(View.VISIBLE);
                    }
                    if (mEmptyview.getVisibility() == View.VISIBLE) {
                        mEmptyview.setVisibility(View.GONE);
                    }
                    // The empty view is reset to its empty state while hidden, so the next search
                    // starts from a neutral state.
                    mEmptyview.showEmpty();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // The request is tagged with this activity. Hot keywords are shown only when the response
        // flag equals FzConfig.SUCCESS; otherwise the hot panel stays empty.
        OkGo.post("https://api.shop.example/Public/app/")
                .params("service", "Selection.GetKeyword")
                .tag(this)
                .execute(new JsonCallback<FzResponse<List<Keywords>>>() {

                    @Override
                    public void onSuccess(FzResponse<List<Keywords>> listFzResponse, Call call, Response response) {
                        if (listFzResponse.flag == FzConfig.SUCCESS) {
                            mKeywordAdapter.setDatas(listFzResponse.data);
                            ViewGroupUtils.addViews(mSearchHot, mKeywordAdapter, new OnItemClickListener() {
                                @Override
                                public void onItemClick(ViewGroup parent, View itemView, int position) {
                                    mSearchKey.setText(mKeywordAdapter.getDatas().get(position).getKeyword_name());
                                    mSearchKey.setSelection(mSearchKey.getText().length());
                                    search();
                                }
                            });
                        }
                    }
                });


        // Result modes map onto the empty view. No data shows the empty state, an error shows a
        // retry that reloads the first page, and success shows content only if it is not already
        // shown.
        mCallBack = new RefreshViewCallBack<FzResponse<List<Good>>>(this, "https://api.shop.example/Public/app/", mAdatper, mSearchDisplay) {
            @Override
            public void loadResult(int resultMode, Exception e) {
                super.loadResult(resultMode, e);
                switch (resultMode) {
                    case MODE_NODATA:
                        mEmptyview.showEmpty();
                        break;
                    case MODE_ERROR:
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        if (!mEmptyview.isContent()) {
                            mEmptyview.showContent();
                        }
                        break;
                }
            }
        };
        HttpParams params = new HttpParams();
        params.put("service", "Selection.GoodsList");
        params.put("ClassID", mClassId == null ? "" : mClassId);
        mCallBack.setParams(params);
        mCallBack.setPageParams("PageIndex");
        // No firstLoading call is made here, so results load only after search() or a filter tap
        // adds the keyword and sort order.
        mCallBack.setPageSizeParams("PageSize");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_delete:
                // Clearing the text fires afterTextChanged, which hides the delete button and
                // restores the suggestion panel.
                mSearchKey.setText("");
                break;
            case R.id.search_start:
                search();
                break;
            case R.id.search_filter_allfl:
                OrderBy = 1;
                // Highlights "all", greys out price and resets its arrow, then reloads with the
                // current keyword.
                mSearchFillterAll.setTextColor(getResources().getColor(R.color.main_red));

                mSearchFillterPrice.setTextColor(getResources().getColor(R.color.txt_grey));
                mSearchFillterPrice.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_classify_n, 0);

                startSearch();
                break;
            case R.id.search_filter_pricefl:
                // For example, the first price tap changes 1 to 3 (down arrow), the second changes
                // 3 to 2 (up arrow), and the third changes 2 back to 3.
                if (OrderBy == 1 || OrderBy == 2)
                    OrderBy = 3;
                else
                    OrderBy = 2;
                mSearchFillterAll.setTextColor(getResources().getColor(R.color.txt_grey));

                mSearchFillterPrice.setTextColor(getResources().getColor(R.color.main_red));
                mSearchFillterPrice.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, OrderBy == 3 ? R.drawable.ic_classify_down : R.drawable.ic_classify_up, 0);

                startSearch();
                break;
            case R.id.search_history_delete:
                // Clears the database and the in-memory list, re-renders the now empty chip group
                // and hides the section.
                SearchHistoryDbManager.getInstance().deleteAll();
                mHistoryAdapter.getDatas().clear();
                ViewGroupUtils.refreshUI(mSearchHistory, mHistoryAdapter);
                mSearchHistoryll.setVisibility(View.GONE);
                break;
        }
    }

    private void search() {

        // Loading is shown before the keyword check, and an empty keyword returns right after the
        // toast.
        mEmptyview.showLoading();
        // getCurrentFocus can return null when no view has focus, and the catch absorbs the
        // resulting exception.
        try {
            //收起键盘
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        String key = mSearchKey.getText().toString().trim();
        // The check uses the trimmed text, so input of only spaces is rejected.
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showLongToast("请输入搜索内容");
            return;
        }

        //显示空页面
        if (mSearchContent.getVisibility() == View.VISIBLE) {
            mSearchContent.setVisibility(View.GONE);
        }

        if (mEmptyview.getVisibility() == View.GONE) {
            mEmptyview.setVisibility(View.VISIBLE);
        }


        try {
            // contains and remove go through SearchHistory's equals. A repeated keyword is moved
            // to the front rather than duplicated; for example, history [b, a] becomes [a, b]
            // after searching a.
            SearchHistory his = new SearchHistory(mSearchKey.getText().toString().trim(), System.currentTimeMillis());
            if (!mHistoryAdapter.getDatas().contains(his)) {
                mHistoryAdapter.getDatas().add(0, his);
            } else {
                mHistoryAdapter.getDatas().remove(his);
                mHistoryAdapter.getDatas().add(0, his);
            }
            // The chip views are rebuilt with a click listener so their order matches the
            // reordered list.
            ViewGroupUtils.addViews(mSearchHistory, mHistoryAdapter, new OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View itemView, int position) {
                    mSearchKey.setText(mHistoryAdapter.getDatas().get(position).getKeywords());
                    mSearchKey.setSelection(mSearchKey.getText().length());
                    search();
                }
            });
            mSearchHistoryll.setVisibility(View.VISIBLE);


            // The keyword is persisted as a separate instance with a fresh timestamp.
            SearchHistoryDbManager.getInstance().add2History(new SearchHistory(mSearchKey.getText().toString().trim(), System.currentTimeMillis()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }



        startSearch();
    }

    private void startSearch() {

        // The keyword is read again from the box, so filter taps reuse whatever text is there.
        // Both values go into the same params object that mCallBack sends.
        mCallBack.getParams().put("Keyword", mSearchKey.getText().toString().trim());
        mCallBack.getParams().put("OrderBy", OrderBy);
        // Restarts paging from the first page with the updated Keyword and OrderBy.
        mCallBack.firstLoading();
    }
}

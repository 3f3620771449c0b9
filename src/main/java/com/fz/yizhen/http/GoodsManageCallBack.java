/*
 * Drives paged loading of a goods list into a pull-to-refresh list. The refresh gesture or
 * firstLoading resets to page 1 and sends a request, and the adapter's load-more event requests
 * the next page. Each request carries a page index and a page size under configurable parameter
 * names. It is tagged with this object, which is also the OkGo callback, so cancel can drop it.
 * Responses are first parsed by JsonCallback; onSuccess then replaces or appends the goods,
 * decides from the page size whether more pages exist, and stops the spinner. Subclasses may
 * override loadResult to react to empty, error or success outcomes.
 */
package com.fz.yizhen.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.LogUtils;
import com.feeljoy.utils.SystemUtils;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Good;
import com.fz.yizhen.bean.GoodsList;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GoodsManageCallBack<T> extends JsonCallback<T> implements SwipeRefreshLayout.OnRefreshListener, BaseRefreshQuickAdapter.RequestLoadMoreListener {

    /*OkGo Option*/
    private String url;
    /**
     * Request parameters shared by every page request; startLoading writes the page keys into it
     * before each send, so extra parameters put here go out with every page.
     */
    private HttpParams mParams;
    /**
     * Next page to request, 1-based; it advances only after a page comes back full, so a short,
     * empty or failed page leaves it unchanged.
     */
    private int mPage = 1;
    private int mPageSize = 5;
    private boolean showDialog = true;
    private String mPageParams = "PageIndex";
    private String mPageSizeParams = "PageSize";
    private boolean isPost = true;

    /**
     * True while the last page returned was full; startLoading sends nothing while it is false,
     * and firstLoading resets it.
     */
    private boolean hasMore = true;

    /*Basic Arg*/
    private Context mContext;
    private BaseRefreshQuickAdapter mAdapter;
    private PulltoRefreshView mRefreshView;

    /**
     * Outcome codes passed to loadResult.
     */
    public static final int MODE_START = 0;
    public static final int MODE_NODATA = 1;
    public static final int MODE_ERROR = 2;
    public static final int MODE_SUCCESS = 3;

    /**
     * Last GoodsList parsed by onSuccess, exposed through getmData.
     */
    private GoodsList mData;

    public GoodsManageCallBack(Context context, int page, int pageSize, String url, BaseRefreshQuickAdapter adapter, PulltoRefreshView refreshView, boolean showdialog) {
        this.mPage = page;
        this.url = url;
        this.mPageSize = pageSize;
        this.mContext = context;
        this.mAdapter = adapter;
        mRefreshView = refreshView;
        this.showDialog = showdialog;
        mParams = new HttpParams();
        // Registers this instance for both the refresh gesture and load-more, so one instance
        // serves one list view.
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnLoadMoreListener(this);
    }

    public GoodsManageCallBack(Context context, String url, BaseRefreshQuickAdapter adapter, PulltoRefreshView refreshView) {
        // Defaults: start at page 1, 10 items per page, showDialog true.
        this(context, 1, 10, url, adapter, refreshView, true);
    }

    @Override
    public void onRefresh() {
        firstLoading();
    }

    @Override
    public void onLoadMoreRequested() {
        // When there are no more pages, marks the end of the list and clears the refresh spinner
        // half a second later; new Handler() binds to the calling thread's Looper, so this must
        // run on a thread that has one.
        if (!hasMore) {
            mAdapter.loadMoreEnd(true);
            LogUtils.e("currentThread", (Thread.currentThread() == Looper.getMainLooper().getThread()) + "");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshComplete();
                }
            }, 500);
        } else {
            startLoading();
        }
    }


    public void firstLoading() {
        setPage(1);
        hasMore = true;
        startLoading();
        // Shows the spinner when loading was started in code rather than by the pull gesture,
        // which already shows it.
        if (!mRefreshView.isRefreshing()) {
            mRefreshView.setRefreshing(true);
        }
    }

    public void startLoading() {
        if (hasMore) {
            // Page and size are sent as strings, e.g. PageIndex=2 and PageSize=10 under the
            // default names.
            mParams.put(getPageParams(), String.valueOf(getPage()));
            mParams.put(getPageSizeParams(), String.valueOf(getPageSize()));
            if (isPost) {
                OkGo.post(getUrl()).params(mParams).tag(this).execute(this);
            } else {
                OkGo.get(getUrl()).params(mParams).tag(this).execute(this);
            }
        }
    }

    @Override
    public void onSuccess(T t, Call call, Response response) {
        // Results that are not an FzResponse are ignored. In the typed-data path JsonCallback
        // throws for every flag except FzConfig.SUCCESS, 410 and 450, so the else branch below
        // sees only those two from that path.
        if (t instanceof FzResponse) {
            FzResponse<T> listFzResponse = (FzResponse<T>) t;
            if (listFzResponse.flag == FzConfig.SUCCESS) {
                mData = (GoodsList) listFzResponse.data;
                List<Good> data  = mData.getGoods_list();
                // Assumes this is the last page until a full page proves otherwise: with page size
                // 10, 10 goods set hasMore and 7 goods leave it false.
                hasMore = false;
                if (mPage == 1) {
                    // An empty first page reports MODE_NODATA and leaves the adapter's old rows in
                    // place, because replaceAll is not called.
                    if (data == null || data.size() == 0) {
                        loadResult(MODE_NODATA, null);
                    } else {
                        mAdapter.replaceAll(data);
                        loadResult(MODE_SUCCESS, null);
                        if (data.size() >= getPageSize()) {
                            hasMore = true;
                        }
                    }

                } else {
                    // An empty later page still counts as success; hasMore stays false, so the
                    // list is marked ended.
                    if (data == null || data.size() == 0) {
                        loadResult(MODE_SUCCESS, null);
                    } else {
                        mAdapter.addData(data);
                        loadResult(MODE_SUCCESS, null);
                        if (data.size() >= getPageSize()) {
                            hasMore = true;
                        }
                    }
                }

                // mPage advances only here. For example, a full page 1 makes the next request ask
                // for page 2.
                if (hasMore) {
                    mAdapter.loadMoreComplete();
                    mPage++;
                } else {
                    mAdapter.loadMoreEnd(false);
                }
                refreshComplete();
            } else {
                // Flag not SUCCESS: a later page ends load-more with a page-end toast; page 1 ends
                // it with a no-data toast and reports MODE_NODATA.
                if (getPage() != 1) {
                    mAdapter.loadMoreEnd(false);
                    ToastUtils.showLongToast(R.string.tips_pageending);
                    refreshComplete();
                } else {
                    mAdapter.loadMoreEnd(true);
                    ToastUtils.showLongToast(R.string.tips_nodata);
                    refreshComplete();
                    loadResult(MODE_NODATA, null);
                }
            }
        }
    }

    public GoodsList getmData() {
        return mData;
    }

    public void setmData(GoodsList mData) {
        this.mData = mData;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // Only a failed later page marks load-more as failed; a failed first page is reported only
        // through loadResult with MODE_ERROR.
        if (getPage() != 1) {
            mAdapter.loadMoreFail();
        }
        // The toast tells a missing network apart from a request that failed while the network was
        // up.
        if (!SystemUtils.checkNet(mContext)) {
            ToastUtils.showLongToast(R.string.error_net);
        } else {
            ToastUtils.showLongToast(R.string.tips_failedload);
        }
        refreshComplete();
        loadResult(MODE_ERROR, e);

    }

    /**
     * Hook with an empty body; subclasses override it to show empty, error or content states. Only
     * the MODE_ERROR call passes the exception; the other calls pass null.
     */
    public void loadResult(int resultMode, Exception e) {

    }

    /**
     * Hides the refresh spinner after each handled response.
     */
    private void refreshComplete() {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }
    }

    public boolean isPost() {
        return isPost;
    }

    public void setPost(boolean post) {
        isPost = post;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpParams getParams() {
        return mParams;
    }

    /**
     * Replacing the params object drops anything put into the previous one; the page keys are
     * added again on the next startLoading.
     */
    public void setParams(HttpParams mParams) {
        this.mParams = mParams;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int mPage) {
        this.mPage = mPage;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int mPageSize) {
        this.mPageSize = mPageSize;
    }

    public String getPageParams() {
        return mPageParams;
    }

    public void setPageParams(String mPageParams) {
        this.mPageParams = mPageParams;
    }


    public String getPageSizeParams() {
        return mPageSizeParams;
    }

    public void setPageSizeParams(String mPageSizeParams) {
        this.mPageSizeParams = mPageSizeParams;
    }

    /**
     * Cancels every OkGo request tagged with this instance, which covers all pages it started.
     */
    public void cancel() {
        OkGo.getInstance().cancelTag(this);
    }

}

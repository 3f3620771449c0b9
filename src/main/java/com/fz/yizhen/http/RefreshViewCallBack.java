/*
 * Drives a paged list: it is both the pull-to-refresh and load-more listener of a
 * PulltoRefreshView and the HTTP callback for the page requests it sends. firstLoading resets to
 * page 1 and requests it, and each later request sends the current page number and page size under
 * configurable parameter names by OkGo POST or GET. onSuccess replaces or appends adapter data,
 * works out from the page's size whether more pages remain, advances the page counter and stops
 * the refresh indicator, and failures stop it too. Subclasses override loadResult to react to the
 * outcome mode.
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述 网络回调 上下拉刷新View 封装
 */
public class RefreshViewCallBack<T> extends JsonCallback<T> implements SwipeRefreshLayout.OnRefreshListener, BaseRefreshQuickAdapter.RequestLoadMoreListener {


    /**
     * Outcome codes passed to loadResult; MODE_START is never passed by any method here.
     */
    public static final int MODE_START = 0;
    public static final int MODE_NODATA = 1;
    public static final int MODE_ERROR = 2;
    public static final int MODE_SUCCESS = 3;


    private Context mContext;

    /**
     * Page number the next request sends; it is advanced only after a full page arrives.
     */
    private int mPage = 1;

    private int mPageSize = 5;

    private boolean showDialog = true;

    private String mPageParams = "PageIndex";

    private String mPageSizeParams = "PageSize";

    private String url;


    private HttpParams mParams;

    /**
     * true sends requests as POST, false as GET; while hasMore is false startLoading sends nothing
     * until firstLoading sets it back to true.
     */
    private boolean isPost = true;
    private boolean hasMore = true;
    private BaseRefreshQuickAdapter mAdapter;

    private PulltoRefreshView mRefreshView;

    /**
     * Uses page 1, page size 10 and showDialog true, so the field default of 5 never applies
     * through this constructor.
     */
    public RefreshViewCallBack(Context context, String url, BaseRefreshQuickAdapter adapter, PulltoRefreshView view) {
        this(context, 1, 10, url, adapter, view, true);
    }

    public RefreshViewCallBack(Context context, int page, int PageSize, String url, BaseRefreshQuickAdapter adapter, PulltoRefreshView refreshView, boolean showdialog) {
        this.mPage = page;
        this.url = url;
        this.mPageSize = PageSize;
        this.mContext = context;
        this.mAdapter = adapter;
        this.mRefreshView = refreshView;
        this.showDialog = showdialog;
        mParams = new HttpParams();
        // The view is dereferenced here, so it must not be null; registering both listeners routes
        // pulls and load-more scrolls back into this object.
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        firstLoading();
    }

    @Override
    public void onLoadMoreRequested() {
        // With no further pages the footer is ended and the refresh indicator is stopped 500 ms
        // later, and no request is sent.
        if (!hasMore) {
            mAdapter.loadMoreEnd(true);
            // Logs whether this callback runs on the main thread.
            LogUtils.e("currentThread", (Thread.currentThread() == Looper.getMainLooper().getThread())+"");
            // new Handler() binds to the calling thread's Looper, so this needs a thread that has
            // one.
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
        // A late reply to an earlier load would otherwise overwrite this load's first page.
        cancel();
        // Resetting page and hasMore lets startLoading send a request again after the previous
        // listing reached its end.
        setPage(1);
        hasMore = true;
        startLoading();
        // Shows the indicator for programmatic calls; when the user pulled, it is already showing.
        if (!this.mRefreshView.isRefreshing()) {
            this.mRefreshView.setRefreshing(true);
        }
    }

    public void startLoading() {
        if (hasMore) {
            // Values go into the shared mParams, replacing the previous entries under the same
            // keys, so other caller-set params travel with every page.
            mParams.put(getPageParams(), String.valueOf(getPage()));
            mParams.put(getPageSizeParams(), String.valueOf(getPageSize()));
            // Tagging with this lets cancel() drop only this instance's requests.
            if (isPost)
                OkGo.post(getUrl()).params(mParams).tag(this).execute(this);
            else
                OkGo.get(getUrl()).params(mParams).tag(this).execute(this);
        }
    }

    @Override
    public void onSuccess(T t, Call call, Response response) {
        // Only FzResponse replies are handled; anything else reaches no branch below.
        if (t instanceof FzResponse) {
            FzResponse<List<T>> listFzResponse = (FzResponse<List<T>>) t;
            if (listFzResponse.flag == FzConfig.SUCCESS) {
                List<T> data = listFzResponse.data;
                // hasMore becomes true only for a non-empty page with at least getPageSize()
                // items: with page size 10, 10 items set hasMore and move mPage to 2, while 7
                // items leave hasMore false and end load-more.
                hasMore = false;
                if (mPage == 1) {
                    if (data == null || data.size() == 0) {
                        loadResult(MODE_NODATA, null);
                    } else {
                        // Page 1 replaces the adapter's content, so a refresh keeps no rows from
                        // the old listing.
                        mAdapter.replaceAll((List) data);
                        loadResult(MODE_SUCCESS, null);
                        if (data.size() >= getPageSize()) {
                            hasMore = true;
                        }
                    }
                } else {
                    if (data == null || data.size() == 0) {
                        // An empty later page still counts as success: earlier rows stay and
                        // hasMore remains false.
                        loadResult(MODE_SUCCESS, null);
                    } else {
                        mAdapter.addData((List)data);
                        loadResult(MODE_SUCCESS, null);

                        if (data.size() >= getPageSize()) {
                            hasMore = true;
                        }
                    }
                }

                // mPage advances only here, so a short or failed page leaves it at the page just
                // requested.
                if (hasMore) {
                    mAdapter.loadMoreComplete();
                    mPage ++;
                } else {
                    // loadMoreEnd gets true when the listing fit in the first page and false when
                    // it spanned several pages.
                    if (getPage() != 1) {
                        mAdapter.loadMoreEnd(false);
                    } else {
                        mAdapter.loadMoreEnd(true);
                    }
                }
                refreshComplete();
            } else {
                // On page 1 a failing flag stops the refresh indicator and reports no data.
                if (getPage() != 1) {
                    // Beyond page 1 a failing flag ends load-more and shows the page-end notice
                    // without calling loadResult.
                    mAdapter.loadMoreEnd(false);
                    ToastUtils.showLongToast(R.string.tips_pageending);
                    refreshComplete();
                } else {
                    //加载完成
                    mAdapter.loadMoreEnd(true);
                    ToastUtils.showLongToast(R.string.tips_nodata);
                    refreshComplete();
                    loadResult(MODE_NODATA, null);
                }
            }
        }
    }


    @Override
    public void onError(Call call, Response response, Exception e) {
        // Neither mPage nor hasMore changes on error, so the next load-more asks for the same page
        // again.
        super.onError(call, response, e);
        // Only later pages mark load-more as failed; on page 1 the indicator and MODE_ERROR report
        // it.
        if (getPage() != 1) {
            mAdapter.loadMoreFail();
        }
        // The toast tells a missing network apart from a failed request on a connected device.
        if (!SystemUtils.checkNet(mContext)) {
            ToastUtils.showLongToast(R.string.error_net);
        } else {
            ToastUtils.showLongToast(R.string.tips_failedload);
        }
        refreshComplete();
        loadResult(MODE_ERROR, e);
    }

    /**
     * 加载结果
     * @param resultMode 0 开始 1无数据 2错误 3成功
     * @param e 错误信息
     */
    public void loadResult(int resultMode, Exception e) {

    }

    private void refreshComplete() {
        if (mRefreshView != null)
            mRefreshView.setRefreshing(false);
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
     * Replaces the whole parameter set; startLoading puts the page entries into the new object on
     * the next request.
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
     * Cancels every OkGo request tagged with this instance, including one started by startLoading.
     */
    public void cancel() {
        OkGo.getInstance().cancelTag(this);
    }
}

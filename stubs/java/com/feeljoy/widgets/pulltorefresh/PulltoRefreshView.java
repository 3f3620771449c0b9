// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.widgets.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.feeljoy.widgets.pulltorefresh.listener.OnItemChildClickListener;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;

/**
 * Pull-to-refresh list: a SwipeRefreshLayout (setOnRefreshListener, setRefreshing, isRefreshing)
 * around a RecyclerView with a vertical LinearLayoutManager until setLayoutManager says otherwise.
 * The load-more listener goes to the adapter, whenever that is set.
 */
public class PulltoRefreshView extends SwipeRefreshLayout {
    private final RecyclerView mRecyclerView;
    private BaseRefreshQuickAdapter mAdapter;
    private BaseRefreshQuickAdapter.RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView.OnItemTouchListener mItemClickListener;
    private RecyclerView.OnItemTouchListener mItemChildClickListener;

    public PulltoRefreshView(Context context) {
        this(context, null);
    }

    public PulltoRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(BaseRefreshQuickAdapter adapter) {
        mAdapter = adapter;
        if (mLoadMoreListener != null) {
            adapter.setOnLoadMoreListener(mLoadMoreListener);
        }
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void addHeaderView(View header) {
        mAdapter.addHeaderView(header);
    }

    public void setOnLoadMoreListener(BaseRefreshQuickAdapter.RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnLoadMoreListener(listener);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = replace(mItemClickListener, listener);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mItemChildClickListener = replace(mItemChildClickListener, listener);
    }

    private RecyclerView.OnItemTouchListener replace(RecyclerView.OnItemTouchListener old, RecyclerView.OnItemTouchListener listener) {
        if (old != null) {
            mRecyclerView.removeOnItemTouchListener(old);
        }
        if (listener != null) {
            mRecyclerView.addOnItemTouchListener(listener);
        }
        return listener;
    }
}

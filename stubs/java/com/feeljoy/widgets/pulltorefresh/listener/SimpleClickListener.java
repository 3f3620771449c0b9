// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.widgets.pulltorefresh.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.BaseViewHolder;

/**
 * Item touch listener of a RecyclerView showing a BaseRefreshQuickAdapter: a tap (down and up on
 * the same row, without moving past the touch slop) on a view whose id the row registered with
 * BaseViewHolder.addOnClickListener calls onItemChildClick with that view; any other tap on a data
 * row calls onItemClick with the row view. position is the data position (headers not counted).
 * Touches are only watched, never consumed.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private float mDownX;
    private float mDownY;
    private View mDownChild;

    public void onItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildClick(BaseRefreshQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mDownChild = rv.findChildViewUnder(mDownX, mDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                if (Math.abs(e.getX() - mDownX) > slop || Math.abs(e.getY() - mDownY) > slop) {
                    mDownChild = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && child == mDownChild) {
                    tap(rv, child, e.getX(), e.getY());
                }
                mDownChild = null;
                break;
            default:
                mDownChild = null;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void tap(RecyclerView rv, View child, float x, float y) {
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
        if (!(holder instanceof BaseViewHolder) || !(rv.getAdapter() instanceof BaseRefreshQuickAdapter)
                || BaseRefreshQuickAdapter.isFixedViewType(holder.getItemViewType())) {
            return;
        }
        BaseRefreshQuickAdapter adapter = (BaseRefreshQuickAdapter) rv.getAdapter();
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View view = child.findViewById(id);
            if (view != null && view.isShown() && contains(rv, view, x, y)) {
                onItemChildClick(adapter, view, position);
                return;
            }
        }
        onItemClick(adapter, child, position);
    }

    /** Whether the point (in rv's coordinates) falls on the view. */
    private static boolean contains(RecyclerView rv, View view, float x, float y) {
        for (View v = view; v != rv; ) {
            if (!(v.getParent() instanceof View)) return false;
            View parent = (View) v.getParent();
            x += parent.getScrollX() - v.getX();
            y += parent.getScrollY() - v.getY();
            v = parent;
        }
        return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
    }
}

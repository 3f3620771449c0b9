/*
 * GridLayoutManager that catches an IndexOutOfBoundsException thrown during a layout pass and
 * prints it instead of crashing.
 */
package com.fz.yizhen.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 数据变化与布局不同步时RecyclerView会抛IndexOutOfBoundsException，这里吞掉
 */
public class GridLayoutManagerWrapper extends GridLayoutManager {

    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is only printed; this pass is not retried here.
            e.printStackTrace();
        }
    }
}

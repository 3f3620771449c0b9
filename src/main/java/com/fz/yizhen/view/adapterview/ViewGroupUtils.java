/*
 * Fills any ViewGroup from an IViewGroupAdapter. It hands the old children back to the adapter,
 * clears the group, adds one view per position and optionally gives each view a click handler that
 * reports its position. The last listener for each group is kept in a weak map, so refreshUI can
 * rebuild with the same one.
 */
package com.fz.yizhen.view.adapterview;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 用IViewGroupAdapter填充任意ViewGroup
 */
public class ViewGroupUtils {
    // 每个ViewGroup最近一次设置的点击监听，refreshUI沿用
    private static Map<ViewGroup, OnItemClickListener> sListeners = new WeakHashMap<>();

    public static void addViews(ViewGroup viewGroup, IViewGroupAdapter adapter) {
        addViews(viewGroup, adapter, null);
    }

    /**
     * 回收原有子View后按adapter重新添加
     */
    public static void addViews(final ViewGroup viewGroup, IViewGroupAdapter adapter, final OnItemClickListener listener) {
        // Null is stored too, so calling addViews without a listener also makes later refreshUI
        // calls add no click handlers.
        sListeners.put(viewGroup, listener);
        adapter.recycleViews(viewGroup);
        // Also drops any children recycleViews left behind, meaning those without a ViewHolder
        // tag.
        viewGroup.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(viewGroup, i);
            viewGroup.addView(view);
            if (listener == null) {
                continue;
            }
            // Each handler captures the position at build time, so reordering the data needs
            // another addViews or refreshUI.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(viewGroup, v, position);
                }
            });
        }
    }

    /**
     * 数据变化后刷新，沿用上次的点击监听
     */
    public static void refreshUI(ViewGroup viewGroup, IViewGroupAdapter adapter) {
        // A group never filled before has no entry, giving a null listener and no click handlers.
        addViews(viewGroup, adapter, sListeners.get(viewGroup));
    }
}

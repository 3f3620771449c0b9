/*
 * Hooks that let an adapter recycle one ViewHolder, or all the views of a ViewGroup.
 */
package com.fz.yizhen.view.adapterview.cache;

import android.view.ViewGroup;

/**
 * 使用此接口在Adapter类中处理回收
 *
 */
public interface ICacheViewAdapter {
    void recycleView(ViewGroup viewGroup, ViewHolder viewHolder);

    void recycleViews(ViewGroup viewGroup);
}

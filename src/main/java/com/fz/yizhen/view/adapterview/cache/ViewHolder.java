/*
 * Wraps an item view with the layout id it came from and caches child lookups by id. The
 * constructor sets the holder as the view's tag, which is how SingleAdapter.recycleViews gets
 * holders back from a group's children.
 */
package com.fz.yizhen.view.adapterview.cache;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 持有一个子View及其中查找过的View，按布局资源(viewType)缓存复用
 */
public class ViewHolder {
    public View itemView;
    private int mLayoutRes;
    private SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView, int layoutRes) {
        this.itemView = itemView;
        this.mLayoutRes = layoutRes;
        itemView.setTag(this);
    }

    public int getLayoutRes() {
        return mLayoutRes;
    }

    public View getView(int id) {
        // The first call for an id runs findViewById and stores the result; later calls return the
        // stored view. A null result is stored too, so a missing id is searched again each time.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView or subclass. It returns
     * this so calls can be chained.
     */
    public ViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}

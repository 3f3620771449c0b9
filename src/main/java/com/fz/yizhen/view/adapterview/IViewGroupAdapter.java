/*
 * Adapter contract for filling a ViewGroup: a child count and a view for each position, plus
 * inherited recycling hooks.
 */
package com.fz.yizhen.view.adapterview;

import android.view.View;
import android.view.ViewGroup;

import com.fz.yizhen.view.adapterview.cache.ICacheViewAdapter;

/**
 * Interface for ViewGroup Adapter
 */
public interface IViewGroupAdapter extends ICacheViewAdapter {
    int getCount();

    View getView(ViewGroup viewGroup, int position);
}

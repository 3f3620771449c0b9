/*
 * Contract for a ViewHolder cache, with a cache size for each layout resource and lookup by view
 * type.
 */
package com.fz.yizhen.view.adapterview.cache;

public interface IViewCache {
    int getCacheSize(int layoutRes);

    void setCacheSize(int layoutRes, int cacheSize);

    void put(ViewHolder viewHolder);

    ViewHolder get(int viewType);
}

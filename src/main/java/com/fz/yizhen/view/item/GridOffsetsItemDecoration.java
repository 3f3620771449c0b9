/*
 * A RecyclerView item decoration that declares OffsetsCreator, through which callers supply
 * horizontal and vertical spacing per item position; it overrides no decoration method itself.
 */
package com.fz.yizhen.view.item;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/**
 * 网格间距；CusGridOffsetsItemDecoration 使用其 OffsetsCreator 按类型给出间距
 */
public class GridOffsetsItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 按位置给出间距
     */
    public interface OffsetsCreator {
        int createHorizontal(@NonNull RecyclerView parent, int itemPosition);

        int createVertical(@NonNull RecyclerView parent, int itemPosition);
    }
}

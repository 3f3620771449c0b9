/*
 * Popup listing product categories in a vertical RecyclerView. setData replaces the list, and item
 * clicks go to the listener given to setOnItemClickListener.
 */
package com.fz.yizhen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.ClassAdapte;

import java.util.List;

/**
 * 商品分类下拉列表
 */
public class ClassPopupWindow extends PopupWindow {
    private ClassAdapte mAdapter;

    public ClassPopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_pop_class, null);
        RecyclerView list = view.findViewById(R.id.class_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ClassAdapte();
        list.setAdapter(mAdapter);
        setContentView(view);
        // 120dp converted to pixels for the current screen.
        setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics()));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touch and the transparent background below let the popup take input and
        // close on a tap outside it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setData(List<com.fz.yizhen.bean.Class> data) {
        // Replaces the whole list instead of appending.
        mAdapter.replaceAll(data);
    }

    public void setOnItemClickListener(BaseRefreshQuickAdapter.OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }
}

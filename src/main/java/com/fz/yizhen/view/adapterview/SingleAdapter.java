/*
 * Supplies views of a single layout to a ViewGroup through IViewGroupAdapter. getView takes a
 * holder from a pool of recycled ones or inflates a new one, then lets the subclass bind the item.
 * recycleViews detaches each child whose tag is a ViewHolder and pools those built from this
 * layout, so ViewGroupUtils can call it before rebuilding and reuse the views.
 */
package com.fz.yizhen.view.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fz.yizhen.view.adapterview.cache.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的ViewGroup适配器，回收的View按布局复用
 */
public abstract class SingleAdapter<T> implements IViewGroupAdapter {
    private Context mContext;
    private List<T> mDatas;
    private int mLayoutRes;
    /**
     * Detached holders waiting for reuse; they are taken from the end, last in first out.
     */
    private List<ViewHolder> mCache = new ArrayList<>();

    public SingleAdapter(Context context, List<T> datas, int layoutRes) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutRes = layoutRes;
    }

    public abstract void onBindViewHolder(ViewGroup parent, ViewHolder holder, T data, int pos);

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(ViewGroup viewGroup, int position) {
        // A freshly made ViewHolder tags its view with itself, which is what recycleViews later
        // uses to find it. Removing the last pooled entry avoids shifting the list.
        ViewHolder holder = mCache.isEmpty()
                ? new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutRes, viewGroup, false), mLayoutRes)
                : mCache.remove(mCache.size() - 1);
        // A pooled holder still shows its previous item, so the subclass must set every field it
        // uses.
        onBindViewHolder(viewGroup, holder, mDatas.get(position), position);
        return holder.itemView;
    }

    @Override
    public void recycleView(ViewGroup viewGroup, ViewHolder viewHolder) {
        viewGroup.removeView(viewHolder.itemView);
        // Holders from other layouts are still removed from the group but are not pooled.
        if (viewHolder.getLayoutRes() == mLayoutRes) {
            mCache.add(viewHolder);
        }
    }

    @Override
    public void recycleViews(ViewGroup viewGroup) {
        // Goes backwards because removeView shifts later children down. Going forwards, removing
        // child 0 would move child 1 into slot 0, and the loop would skip it.
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            Object tag = viewGroup.getChildAt(i).getTag();
            if (tag instanceof ViewHolder) {
                recycleView(viewGroup, (ViewHolder) tag);
            }
        }
    }
}

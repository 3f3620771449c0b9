/*
 * Keeps the open or closed state of swipe rows in a recycled list by position rather than by view.
 * updateConvertView gives each holder's SwipeLayout two listeners once, then only updates its
 * position. The listeners record opens and closes in mOpenPositions and, in Single mode, close
 * every other known layout when one starts to open. A relayout then restores each row from the
 * remembered positions.
 */
package com.fz.yizhen.adapter;

import com.feeljoy.widgets.refreshview.swipe.SwipeItemManagerInterface;
import com.feeljoy.widgets.refreshview.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * 记住哪些行是滑开的（行会被复用），Single模式下滑开一行时关掉其它行
 */
class SwipeManagerImpl implements SwipeItemManagerInterface {

    private Mode mode = Mode.Single;
    /**
     * Positions that are open now; in Single mode, any open leaves one entry.
     */
    private Set<Integer> mOpenPositions = new HashSet<>();
    /**
     * Every SwipeLayout that has been given listeners; Single mode closes the others from this
     * set.
     */
    private Set<SwipeLayout> mShownLayouts = new HashSet<>();

    SwipeManagerImpl(BankListAdapter adapter) {
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        // Both sets are cleared so no state from the previous mode carries over.
        mOpenPositions.clear();
        mShownLayouts.clear();
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    /**
     * 绑定行时调用：第一次给行挂上监听，之后只更新位置；行重新布局时按记住的状态开关
     */
    void updateConvertView(final BankListAdapter.MyViewHolder holder, int position) {
        holder.position = position;
        // A null listener marks a new holder. Recycled holders keep their listeners, which read
        // holder.position when they run, so they follow the row the holder now shows.
        if (holder.onLayoutListener == null) {
            holder.onLayoutListener = new SwipeLayout.OnLayout() {
                @Override
                public void onLayout(SwipeLayout layout) {
                    if (mOpenPositions.contains(holder.position)) {
                        if (!layout.isOpen()) {
                            layout.open();
                        }
                    } else if (layout.isOpen()) {
                        layout.close();
                    }
                }
            };
            holder.swipeMemory = new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    if (mode == Mode.Single) {
                        for (SwipeLayout other : mShownLayouts) {
                            if (other != layout) {
                                other.close();
                            }
                        }
                    }
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    if (mode == Mode.Single) {
                        // Single mode forgets any earlier open row before it records this one.
                        mOpenPositions.clear();
                    }
                    mOpenPositions.add(holder.position);
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    mOpenPositions.remove(holder.position);
                }
            };
            holder.swipeLayout.addOnLayoutListener(holder.onLayoutListener);
            holder.swipeLayout.addSwipeListener(holder.swipeMemory);
            mShownLayouts.add(holder.swipeLayout);
        }
        // Forcing a layout runs onLayout, which opens or closes the recycled view to match its new
        // position. For example, a view recycled from open row 2 into row 5 closes unless 5 is in
        // the set.
        holder.swipeLayout.requestLayout();
    }
}

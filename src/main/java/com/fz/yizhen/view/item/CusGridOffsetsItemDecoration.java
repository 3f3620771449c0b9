/*
 * Computes the spacing around each item of a RecyclerView grid. getItemOffsets reads the span
 * count from a GridLayoutManager or StaggeredGridLayoutManager. It takes gap sizes from the fixed
 * setters or, once any creator is registered for a view type, from that type's creator, and then
 * fills outRect. The horizontal gap is split so that outer columns get a full gap on the outside
 * and neighbours share half each. When the first item spans a whole row, it is treated as a header
 * and the column arithmetic shifts by one position.
 */
package com.fz.yizhen.view.item;

import android.graphics.Rect;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CusGridOffsetsItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Source-only IntDef that makes lint accept only the two constants below where an orientation
     * is expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({GRID_OFFSETS_HORIZONTAL, GRID_OFFSETS_VERTICAL})
    private @interface Orientation {
    }

    public static final int GRID_OFFSETS_HORIZONTAL = 0;

    public static final int GRID_OFFSETS_VERTICAL = 1;
    private int mHorizontalItemOffsets;
    private int mVerticalItemOffsets;
    private int mOrientation;
    /**
     * Per-view-type offset creators keyed by view type; while it is empty, the fixed offsets apply
     * to every item.
     */
    private final SparseArray<GridOffsetsItemDecoration.OffsetsCreator> mTypeOffsetsFactories = new SparseArray<>();
    private boolean mIsOffsetLast;
    private boolean mIsOffsetEdge;

    /**
     * Both flags start true, and both fixed offsets start at 0 until their setters are called.
     */
    public CusGridOffsetsItemDecoration(@Orientation int orientation) {
        setOrientation(orientation);
        mIsOffsetLast = true;
        mIsOffsetEdge = true;
    }

    public void setOrientation(@Orientation int orientation) {
        mOrientation = orientation;
    }

    public void setVerticalItemOffsets(int verticalItemOffsets) {
        mVerticalItemOffsets = verticalItemOffsets;
    }

    public void setHorizontalItemOffsets(int horizontalItemOffsets) {
        mHorizontalItemOffsets = horizontalItemOffsets;
    }

    public void setOffsetEdge(boolean isOffsetEdge) {
        this.mIsOffsetEdge = isOffsetEdge;
    }

    public void setOffsetLast(boolean isOffsetLast) {
        this.mIsOffsetLast = isOffsetLast;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 1. 得到Item总数和总列数
        // 2. 根据当前Item的position和列数已Item的总数，求出这个Item的上下左右是否有offset。

        int spanCount = getSpanCount(parent);
        // This counts all adapter items, not just the attached children, so last-row and last-item
        // checks use the full data set.
        int childCount = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        int itemHorizontalOffsets = getHorizontalOffsets(parent, view);
        int itemVerticalOffsets = getVerticalOffsets(parent, view);
        boolean isFirstRow = isFirstRow(pos, spanCount, childCount);
        boolean isLastRow = isLastRow(pos, spanCount, childCount);
        boolean isFirstColumn = isFirstColumn(pos, spanCount, childCount);
        boolean isLastColumn = isLastColumn(pos, spanCount, childCount);

        // Starting values: a gap on the right and at the bottom only.
        outRect.set(0, 0, itemHorizontalOffsets, itemVerticalOffsets);

        // Outside vertical orientation, items in the last row lose their bottom gap.
        if (mOrientation != GRID_OFFSETS_VERTICAL && isLastRow) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = itemVerticalOffsets;
        }
        // Outside horizontal orientation, items in the last column lose their right gap. For
        // non-negative positions, the header and non-header branches below assign all four sides
        // again.
        if (mOrientation != GRID_OFFSETS_HORIZONTAL && isLastColumn) {
            outRect.right = 0;
        } else {
            outRect.right = itemHorizontalOffsets;
        }
        //-----------
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanSizeLookup() : null;
        // A first item whose span size equals the span count counts as a full-width header.
        if (lookup != null && lookup.getSpanSize(0) == spanCount) {//第一个Item占满整行时作为header处理
            // The header gets only a bottom gap.
            if (pos == 0) {
                outRect.left = 0;
                outRect.top = 0;
                outRect.bottom = itemVerticalOffsets;
                outRect.right = 0;
            }
            // Columns are counted from position 1. With spanCount 3 and a gap of 20: position 1
            // gets left 20 and right 10, position 2 gets 10 and 10, and position 3 ((3-1)%3 == 2)
            // gets 10 and 20, so every column takes 30 and neighbours are 20 apart.
            if ((pos - 1) % spanCount == 0) {
                outRect.left = itemHorizontalOffsets;
                outRect.top = 0;
                outRect.bottom = itemVerticalOffsets;
                outRect.right = itemHorizontalOffsets / 2;
            } else if ((pos - 1) % spanCount > 0) {
                outRect.left = itemHorizontalOffsets / 2;
                outRect.top = 0;
                outRect.bottom = itemVerticalOffsets;
                outRect.right = (pos - 1) % spanCount == spanCount - 1 ? itemHorizontalOffsets : itemHorizontalOffsets / 2;
            } else if (pos == childCount - 1) {
                outRect.left = 0;
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.right = 0;
            }
        } else {
            // Without a header, the last adapter item gets no offsets; this check comes before the
            // column checks.
            if (pos == childCount - 1) {
                outRect.left = 0;
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.right = 0;
            } else if (pos % spanCount == 0) {
                outRect.left = itemHorizontalOffsets;
                outRect.top = 0;
                outRect.bottom = itemVerticalOffsets;
                outRect.right = itemHorizontalOffsets / 2;
            } else {
                outRect.left = itemHorizontalOffsets / 2;
                outRect.top = 0;
                outRect.bottom = itemVerticalOffsets;
                // Only the rightmost column (pos % spanCount == spanCount - 1) gets a full right
                // gap.
                outRect.right = pos % spanCount == spanCount - 1 ? itemHorizontalOffsets : itemHorizontalOffsets / 2;
            }
        }
    }

    private int getHorizontalOffsets(RecyclerView parent, View view) {
        int horizontal;

        // Once any creator is registered, a view type without one gets 0 here, not
        // mHorizontalItemOffsets.
        if (mTypeOffsetsFactories.size() == 0) {
            horizontal = mHorizontalItemOffsets;
        } else {
            int position = parent.getChildAdapterPosition(view);
            int itemType = parent.getAdapter().getItemViewType(position);
            GridOffsetsItemDecoration.OffsetsCreator offsetsCreator = mTypeOffsetsFactories.get(itemType);
            horizontal = offsetsCreator != null ? offsetsCreator.createHorizontal(parent, position) : 0;
        }

        return horizontal;
    }

    private int getVerticalOffsets(RecyclerView parent, View view) {
        int vertical;

        // Mirrors getHorizontalOffsets: with creators registered, an unregistered view type gets a
        // vertical gap of 0.
        if (mTypeOffsetsFactories.size() == 0) {
            vertical = mVerticalItemOffsets;
        } else {
            int position = parent.getChildAdapterPosition(view);
            int itemType = parent.getAdapter().getItemViewType(position);
            GridOffsetsItemDecoration.OffsetsCreator offsetsCreator = mTypeOffsetsFactories.get(itemType);
            vertical = offsetsCreator != null ? offsetsCreator.createVertical(parent, position) : 0;
        }

        return vertical;
    }


    /**
     * 判断是否是第一列
     *
     * @param spanCount 一共多少列
     */
    private boolean isFirstColumn(int pos, int spanCount, int childCount) {
        // Vertical mode tests pos % spanCount == 0. Horizontal mode returns false only for the
        // trailing group of lastCounts items, for example positions 6 and up when childCount is 7
        // and spanCount is 3.
        boolean isFirst = true;
        if (mOrientation == GRID_OFFSETS_VERTICAL) {
            if (pos % spanCount != 0) {
                isFirst = false;
            }
        } else { //Orientation_Horizontal
            // A remainder of 0 means the last group is full, so it holds spanCount items; with 6
            // items and spanCount 3, positions 3 to 5 form it.
            int remain = childCount % spanCount;
            int lastCounts = remain == 0 ? spanCount : remain;
            if (pos >= childCount - lastCounts) {
                isFirst = false;
            }
        }
        return isFirst;
    }

    /**
     * 判断是否是最后一列
     *
     * @param spanCount 一共多少列
     */
    private boolean isLastColumn(int pos, int spanCount, int childCount) {
        // Vertical example with spanCount 3: (pos + 1) % 3 == 0 holds for positions 2, 5 and 8.
        // Horizontal mode marks the trailing group of lastCounts items instead.
        boolean isLast = true;
        if (mOrientation == GRID_OFFSETS_VERTICAL) {
            if ((pos + 1) % spanCount != 0) {
                isLast = false;
            }
        } else { //Orientation_Horizontal
            int remain = childCount % spanCount;
            int lastCounts = remain == 0 ? spanCount : remain;
            if (pos < childCount - lastCounts) {
                isLast = false;
            }
        }
        return isLast;
    }

    /**
     * 判断是否是第一行
     *
     * @param spanCount 一共有多少行
     */
    private boolean isFirstRow(int pos, int spanCount, int childCount) {
        // Vertical mode treats the first spanCount positions as the first row; horizontal mode
        // uses pos % spanCount == 0.
        boolean isFirst = true;
        if (mOrientation == GRID_OFFSETS_VERTICAL) {
            if (pos >= spanCount) {
                isFirst = false;
            }
        } else { //Orientation_Horizontal
            if (pos % spanCount != 0) {
                isFirst = false;
            }
        }
        return isFirst;
    }

    /**
     * 判断是否是最后一行
     *
     * @param spanCount 一共有多少行
     */
    private boolean isLastRow(int pos, int spanCount, int childCount) {
        // Vertical example: with 7 items and spanCount 3, the remainder is 1, so only position 6
        // is in the last row. Horizontal mode tests (pos + 1) % spanCount == 0.
        boolean isLast = true;
        if (mOrientation == GRID_OFFSETS_VERTICAL) {
            int remain = childCount % spanCount;
            int lastCounts = remain == 0 ? spanCount : remain;
            if (pos < childCount - lastCounts) {
                isLast = false;
            }
        } else { //Orientation_Horizontal
            if ((pos + 1) % spanCount != 0) {
                isLast = false;
            }
        }
        return isLast;
    }


    /**
     * Any other layout manager, such as a LinearLayoutManager, throws, so -1 is never returned.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else
            throw new UnsupportedOperationException("the GridDividerItemDecoration can only be used in the RecyclerView which use a GridLayoutManager or StaggeredGridLayoutManager");
        return spanCount;
    }

    /**
     * A second registration for the same view type replaces the first. Registering any creator
     * switches both offset helpers from fixed sizes to per-type lookup.
     */
    public void registerTypeDrawable(@IntRange(from = 0) int viewType, GridOffsetsItemDecoration.OffsetsCreator offsetsCreator) {
        mTypeOffsetsFactories.put(viewType, offsetsCreator);
    }

    /**
     * This nested interface has the same two methods, but the map and registerTypeDrawable take
     * GridOffsetsItemDecoration.OffsetsCreator, so a creator must be of that type to be
     * registered.
     */
    public interface OffsetsCreator {
        int createHorizontal(@NonNull RecyclerView parent, int itemPosition);

        int createVertical(@NonNull RecyclerView parent, int itemPosition);
    }
}

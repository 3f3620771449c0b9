/*
 * Long-click callback that receives the parent, the clicked child and its position, and returns a
 * boolean.
 */
package com.fz.yizhen.view.adapterview;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemLongClickListener {
    boolean onItemLongClick(ViewGroup viewGroup, View clickedView, int itemPosition);
}

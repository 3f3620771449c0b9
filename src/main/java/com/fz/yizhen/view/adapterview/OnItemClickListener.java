/*
 * Callback that receives the parent group, the clicked child view and its item position.
 */
package com.fz.yizhen.view.adapterview;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
    void onItemClick(ViewGroup viewGroup, View clickedView, int itemPosition);
}

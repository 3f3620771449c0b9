// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.widgets.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A bar of tabs: each child view given in the layout is a tab. The current tab is the selected
 * child (View.setSelected), so selector drawables and colour lists show it. A click on a tab makes
 * it current and calls onTabSelectionChanged(index, true); setCurrentTab only changes the selection.
 */
public class FzTabWidget extends LinearLayout {
    private OnTabSelectionChanged mListener;
    private final OnClickListener mTabClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = indexOfChild(v);
            setCurrentTab(index);
            if (mListener != null) {
                mListener.onTabSelectionChanged(index, true);
            }
        }
    };

    public FzTabWidget(Context context) {
        super(context);
    }

    public FzTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(mTabClick);
    }

    public void setCurrentTab(int index) {
        if (index < 0 || index >= getChildCount()) return;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setTabSelectionListener(OnTabSelectionChanged listener) {
        mListener = listener;
    }

    public interface OnTabSelectionChanged {
        void onTabSelectionChanged(int tabIndex, boolean clicked);
    }
}

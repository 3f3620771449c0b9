// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.widgets.pulltorefresh.listener;

import android.view.View;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;

/** Child taps go to onSimpleItemChildClick (see SimpleClickListener); row taps to onItemClick. */
public abstract class OnItemChildClickListener extends SimpleClickListener {

    @Override
    public void onItemChildClick(BaseRefreshQuickAdapter adapter, View view, int position) {
        onSimpleItemChildClick(adapter, view, position);
    }

    public abstract void onSimpleItemChildClick(BaseRefreshQuickAdapter adapter, View view, int position);
}

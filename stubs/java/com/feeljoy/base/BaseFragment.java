// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Template fragment: onCreateView -> inflaterView -> @ViewInject fields -> initView(view) ->
 * initEvent -> initData. A page with isViewPager() true runs initData once, on the first
 * onVisible() (when it is both created and shown to the user: setUserVisibleHint(true)).
 * The root view is kept, so a page the pager recreates keeps its views and data.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private boolean isPrepared;
    private boolean isLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }
        mRootView = inflaterView(inflater, container, savedInstanceState);
        ViewInjector.inject(this, BaseFragment.class, mRootView);
        initView(mRootView);
        initEvent();
        isPrepared = true;
        if (!isViewPager()) {
            initData();
        } else if (getUserVisibleHint()) {
            onVisible();
        }
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewPager()) {
            onVisible();
        }
    }

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    protected void initView(View view) {
    }

    protected void initEvent() {
    }

    protected void initData() {
    }

    protected boolean isViewPager() {
        return false;
    }

    protected void onVisible() {
        if (isPrepared && !isLoaded) {
            isLoaded = true;
            initData();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void startActivity(Class<?> cls, boolean finish) {
        startActivity(new Intent(getActivity(), cls), finish);
    }

    public void startActivity(Intent intent, boolean finish) {
        startActivity(intent);
        if (finish && getActivity() != null) {
            getActivity().finish();
        }
    }
}

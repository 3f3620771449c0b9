/*
 * Switches a page between loading, empty, error and content by toggling visibility. The inflated
 * state layout is shown for the first three states, and every other child only for content. Each
 * public show method funnels into show, which records the state read by isContent and isError. In
 * error state, retry first switches back to loading and then runs the caller's listener.
 */
package com.fz.yizhen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.yizhen.R;

/**
 * 页面状态View：加载中、空数据、出错(可重试)、内容。
 * 布局中写在它里面的子View就是内容，只在内容状态显示；没有子View时内容状态下它什么也不画，
 * 下面的兄弟View照常可见可点。
 */
public class EmptyView extends FrameLayout {
    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    /**
     * Starts as content, matching the state layout hidden in the constructor.
     */
    private int mState = STATE_CONTENT;
    private View mStateView;
    private View mLoading;
    private ImageView mImg;
    private TextView mText;
    private TextView mRetry;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without attaching and then added, so show can tell the state layout apart from
        // the XML children by reference.
        mStateView = LayoutInflater.from(context).inflate(R.layout.view_empty, this, false);
        mLoading = mStateView.findViewById(R.id.empty_loading);
        mImg = mStateView.findViewById(R.id.empty_img);
        mText = mStateView.findViewById(R.id.empty_text);
        mRetry = mStateView.findViewById(R.id.empty_retry);
        addView(mStateView);
        mStateView.setVisibility(GONE);
    }

    public void showLoading() {
        show(STATE_LOADING, null, "加载中...");
    }

    public void showEmpty() {
        showEmpty(R.drawable.ic_empty, "暂无数据");
    }

    public void showEmpty(int drawableRes, String msg) {
        showEmpty(getResources().getDrawable(drawableRes), msg);
    }

    public void showEmpty(Drawable drawable, String msg) {
        show(STATE_EMPTY, drawable, msg);
    }

    /**
     * 点击重新加载时先切到加载中，再回调retry
     */
    public void showError(final OnClickListener retry) {
        show(STATE_ERROR, getResources().getDrawable(R.drawable.ic_error), "网络不给力，请稍后重试");
        // Each call replaces the retry listener, so only the latest one runs.
        mRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to loading first hides the error right away, before the caller's retry
                // work starts.
                showLoading();
                if (retry != null) {
                    retry.onClick(v);
                }
            }
        });
    }

    public void showContent() {
        show(STATE_CONTENT, null, null);
    }

    public boolean isContent() {
        return mState == STATE_CONTENT;
    }

    public boolean isError() {
        return mState == STATE_ERROR;
    }

    private void show(int state, Drawable drawable, String msg) {
        mState = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mStateView) {
                // Every child except the state layout counts as content.
                child.setVisibility(state == STATE_CONTENT ? VISIBLE : GONE);
            }
        }
        mStateView.setVisibility(state == STATE_CONTENT ? GONE : VISIBLE);
        mLoading.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mImg.setImageDrawable(drawable);
        // Loading and content pass no drawable, so the image is hidden in those states.
        mImg.setVisibility(drawable == null ? GONE : VISIBLE);
        mText.setText(msg);
        mRetry.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
    }
}

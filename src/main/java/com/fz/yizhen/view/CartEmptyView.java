/*
 * Cart placeholder built from the shared view_empty layout with its loading spinner hidden.
 * setMode shows either an empty-cart message or a network error with a retry button, and makes
 * this view visible. The hosting page hides it when the cart has content.
 */
package com.fz.yizhen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.yizhen.R;

/**
 * 购物车的空页面：模式1为购物车为空，模式2为加载出错(可重试)；有内容时由页面隐藏它
 */
public class CartEmptyView extends FrameLayout {
    private static final int MODE_ERROR = 2;

    private ImageView mImg;
    private TextView mText;
    private TextView mRetry;

    public CartEmptyView(Context context) {
        this(context, null);
    }

    public CartEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // EmptyView的状态布局，不用其中的加载圈
        LayoutInflater.from(context).inflate(R.layout.view_empty, this);
        findViewById(R.id.empty_loading).setVisibility(GONE);
        mImg = findViewById(R.id.empty_img);
        mText = findViewById(R.id.empty_text);
        mRetry = findViewById(R.id.empty_retry);
        // 首次加载结果出来之前只是空白
        mRetry.setVisibility(GONE);
    }

    /**
     * 切换模式并显示自己
     */
    public void setMode(int mode) {
        setVisibility(VISIBLE);
        // Only mode 2 is the error case; every other value shows the empty-cart content.
        if (mode == MODE_ERROR) {
            mImg.setImageResource(R.drawable.ic_error);
            mText.setText("网络不给力，请稍后重试");
            mRetry.setVisibility(VISIBLE);
        } else {
            mImg.setImageResource(R.drawable.ic_cart_empty);
            mText.setText("购物车还是空的，快去逛逛吧");
            mRetry.setVisibility(GONE);
        }
    }

    /**
     * The retry button is visible only in error mode, so this listener fires only there.
     */
    public void setRetryListener(OnClickListener listener) {
        mRetry.setOnClickListener(listener);
    }
}

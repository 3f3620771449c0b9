/*
 * Makes an image view whose height follows its measured width: the ratio attribute (height over
 * width, default 1) is read once when built from XML, and every measure pass scales the width by
 * it.
 */
package com.fz.yizhen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.fz.yizhen.R;

/**
 * 按宽度和比例(app:ratio = 高/宽，默认1)决定高度的ImageView
 */
public class RatioImageView extends AppCompatImageView {
    private float mRatio = 1f;

    /**
     * Built from code, no attributes are read, so the ratio stays at 1 and the view measures
     * square.
     */
    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        mRatio = t.getFloat(R.styleable.RatioImageView_ratio, 1f);
        t.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Any height the parent asked for is replaced. For example, width 300 and ratio 0.5 give
        // 150, while ratio 0.333 gives 99.9, which the int cast truncates to 99.
        setMeasuredDimension(width, (int) (width * mRatio));
    }
}

/*
 * Scrolling tab strip for a ViewPager. notifyDataSetChanged builds one TextView per page title
 * inside mTabsContainer, and tapping a tab moves the pager. PageListener feeds the scroll position
 * and offset into fields that onDraw uses to slide an indicator between tabs and scrollToChild
 * uses to keep the active tab centered. Selection changes recolor titles through updateTabStyles.
 * setViewPager must come before notifyDataSetChanged, which reads mPager.
 */
package com.fz.yizhen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签条：每页一个标题，点击切换页面，指示条随页面滑动，选中页的标题换色
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The strip's only direct child. Each of its children is a tab TextView, and onDraw casts them
     * as such.
     */
    protected LinearLayout mTabsContainer;
    protected ViewPager mPager;
    private final PageListener mPageListener = new PageListener();

    /**
     * Page the indicator starts from during a swipe, paired with mCurrentPositionOffset running
     * from 0 to 1 toward the next page.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    /**
     * Page whose title uses mSelectedTextColor. It can differ from mCurrentPosition while a swipe
     * is in progress.
     */
    private int mSelectedPosition;

    private Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mIndicatorColor = 0xFF666666;
    protected int mUnderlineColor = 0x1A000000;
    private int mDividerColor = 0x1A000000;
    protected boolean mShouldExpand = false;
    private int mIndicatorHeight;
    protected int mUnderlineHeight;
    protected int mDividerPadding;
    private int mIndicatorPadding = 0;
    private int mTabPadding;
    private int mTextSize;
    private int mTextColor = 0xFF666666;
    protected int mSelectedTextColor = 0xFF666666;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the tab container stretch to the strip's full width, which the weighted tabs of
        // expand mode rely on.
        setFillViewport(true);
        // Without this the ViewGroup skips onDraw, so the underline, indicator and dividers would
        // never appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);
        mIndicatorHeight = dp(2);
        mUnderlineHeight = dp(1);
        mDividerPadding = dp(12);
        mTabPadding = dp(16);
        // Stored in pixels; updateTabStyles applies it with COMPLEX_UNIT_PX.
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mDividerPaint.setStrokeWidth(1);
    }

    public void setViewPager(ViewPager pager) {
        this.mPager = pager;
        // Removing first keeps repeated calls from registering the listener twice.
        pager.removeOnPageChangeListener(mPageListener);
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * 按pager的adapter重建标题
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // A pager without an adapter yields no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is a final copy of i, so each tab keeps its own index.
                    mPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab);
        }
        // Both positions restart at the pager's current page with no offset, so the indicator sits
        // under that tab.
        mCurrentPosition = mSelectedPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0;
        updateTabStyles();
    }

    protected void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // Expand mode gives every tab equal width through weight 1. Otherwise each tab wraps
            // its text plus mTabPadding on each side.
            tab.setLayoutParams(mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(mShouldExpand ? 0 : mTabPadding, 0, mShouldExpand ? 0 : mTabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
        }
        invalidate();
    }

    /**
     * 指示条在标签内左右各缩进的距离
     */
    protected float getIndicatorInset(TextView tab) {
        // Same inset for every tab; subclasses can override this per tab.
        return mIndicatorPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = mTabsContainer.getChildCount();
        // Nothing is drawn in the layout editor or before any tab exists.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        // 底线
        mRectPaint.setColor(mUnderlineColor);
        // The underline spans the whole container, which can be wider than the visible strip.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
        // 指示条：当前标签与下一标签之间按滑动比例插值
        TextView current = (TextView) mTabsContainer.getChildAt(Math.min(mCurrentPosition, tabCount - 1));
        float inset = getIndicatorInset(current);
        float left = current.getLeft() + inset;
        float right = current.getRight() - inset;
        if (mCurrentPositionOffset > 0f && mCurrentPosition < tabCount - 1) {
            TextView next = (TextView) mTabsContainer.getChildAt(mCurrentPosition + 1);
            float nextInset = getIndicatorInset(next);
            // Linear blend toward the next tab. With the current tab at 0..100, the next at
            // 100..250 and offset 0.4, the indicator runs from 40 to 160.
            left = mCurrentPositionOffset * (next.getLeft() + nextInset) + (1f - mCurrentPositionOffset) * left;
            right = mCurrentPositionOffset * (next.getRight() - nextInset) + (1f - mCurrentPositionOffset) * right;
        }
        mRectPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mRectPaint);
        // 分割线
        mDividerPaint.setColor(mDividerColor);
        // A divider at the right edge of every tab except the last, shortened by mDividerPadding
        // at top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
        }
    }

    private void scrollToChild(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centers the tab, shifted by the swipe fraction of its width. Left 300, width 100, offset
        // 0.5 and strip width 400 give 300 + 50 - 150 = 200.
        int scrollX = (int) (tab.getLeft() + offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        // scrollTo clamps values past either end of the content.
        scrollTo(scrollX, 0);
    }

    protected int dp(float dp) {
        // Truncates toward zero instead of rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setIndicatorColor(int color) {
        this.mIndicatorColor = color;
        // Color and size setters for drawn parts only redraw. Setters that change tab text or
        // layout go through updateTabStyles.
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        // The resource color is resolved once and stored as a value.
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.mIndicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorPadding(int indicatorPaddingPx) {
        this.mIndicatorPadding = indicatorPaddingPx;
        invalidate();
    }

    public void setDividerColor(int color) {
        this.mDividerColor = color;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(getResources().getColor(resId));
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.mShouldExpand = shouldExpand;
        updateTabStyles();
    }

    /**
     * @param textSizePx 像素
     */
    public void setTextSize(int textSizePx) {
        this.mTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.mTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        this.mSelectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called repeatedly during a swipe. position is the left-hand page and positionOffset
            // the fraction toward the next one.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            // Moves the indicator here only when no swipe offset is pending; otherwise
            // onPageScrolled keeps driving it.
            if (mCurrentPositionOffset == 0f) {
                mCurrentPosition = position;
                scrollToChild(position, 0);
            }
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the indicator snaps to the pager's page with zero offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentPositionOffset = 0;
                invalidate();
            }
        }
    }
}

/*
 * Extends PagerSlidingTabStrip with a mode in which tabs share the width equally and the indicator
 * shrinks to the title text's width. The setters write the parent's protected style fields, then
 * either restyle the tabs or redraw. The chosen mode is kept here and read when the parent's
 * getIndicatorInset hook is overridden.
 */
package com.fz.yizhen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * ViewPager的标签指示器；IndicatorMode 决定标签宽度与指示条宽度
 */
public class TabPageIndicator extends PagerSlidingTabStrip {

    public enum IndicatorMode {
        /**
         * 标签等分宽度，指示条与标题文字同宽
         */
        MODE_WEIGHT_NOEXPAND_SAME
    }

    /**
     * Null until setIndicatorMode is called; while null, the parent's own inset is used.
     */
    private IndicatorMode mIndicatorMode;

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndicatorMode(IndicatorMode indicatorMode) {
        this.mIndicatorMode = indicatorMode;
        // Expansion is on only for MODE_WEIGHT_NOEXPAND_SAME; passing null turns it off.
        mShouldExpand = indicatorMode == IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME;
        updateTabStyles();
    }

    @Override
    protected float getIndicatorInset(TextView tab) {
        if (mIndicatorMode == IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME) {
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            // Equal margins on both sides leave the indicator as wide as the text. For example, a
            // 200 px tab with 80 px of text gives an inset of 60. Text wider than the tab would
            // give a negative inset, so it is clamped to 0.
            return Math.max(0, (tab.getWidth() - textWidth) / 2);
        }
        return super.getIndicatorInset(tab);
    }

    public void setTextColorSelected(int color) {
        this.mSelectedTextColor = color;
        updateTabStyles();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.mUnderlineHeight = underlineHeightPx;
        // This setter and the next two only call invalidate, so the new value shows on the next
        // draw rather than through a tab restyle.
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.mUnderlineColor = getResources().getColor(resId);
        invalidate();
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.mDividerPadding = dividerPaddingPx;
        invalidate();
    }
}

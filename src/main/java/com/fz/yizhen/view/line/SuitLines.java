/*
 * Draws a line chart. One or more series of Units share a y scale from 0 to mMax and x slots
 * spread evenly between left() and right(). LineBuilder pairs each series with a colour and passes
 * them to setLines, which computes mMax, clears the hint and either animates mProgress from 0 to 1
 * or sets it at once. onDraw paints the grid and y labels, then the x labels from the first
 * series, then the series clipped to mProgress of the width, then the hint at mHintIndex. A
 * touch-down in onTouchEvent picks that index.
 */
package com.fz.yizhen.view.line;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：多条折线共用横轴标签和纵轴刻度；点击某个位置时显示该处各条线的数值(可关闭)
 */
public class SuitLines extends View {
    /**
     * Four rows give five grid lines, labelled 0, ¼, ½, ¾ and all of mMax.
     */
    private static final int GRID_ROWS = 4;

    private List<List<Unit>> mLines = new ArrayList<>();
    private List<Integer> mColors = new ArrayList<>();
    /**
     * Before any data the axis reads 0 to 4.
     */
    private float mMax = GRID_ROWS;
    /**
     * Fraction of the plot width revealed; drawing clips the lines to it.
     */
    private float mProgress = 1f;
    private boolean mClickHint = true;
    /**
     * -1 means no hint is shown.
     */
    private int mHintIndex = -1;

    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;

    public SuitLines(Context context) {
        this(context, null);
    }

    public SuitLines(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuitLines(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setStrokeWidth(dp(1.5f));
        mGridPaint.setColor(0xFFE5E5E5);
        mGridPaint.setStrokeWidth(1);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /**
     * 关闭点击提示
     */
    public void disableClickHint() {
        mClickHint = false;
        mHintIndex = -1;
        invalidate();
    }

    private void setLines(List<List<Unit>> lines, List<Integer> colors, boolean animate) {
        mLines = lines;
        mColors = colors;
        mHintIndex = -1;
        // max starts at 0, so empty or all-negative data leaves mMax at GRID_ROWS.
        float max = 0;
        for (List<Unit> line : lines) {
            for (Unit unit : line) {
                max = Math.max(max, unit.getValue());
            }
        }
        // 纵轴上限取刻度行数的整数倍，刻度都是整数
        mMax = Math.max(GRID_ROWS, (float) Math.ceil(max / GRID_ROWS) * GRID_ROWS);
        if (mAnimator != null) {
            // Stops an earlier animation so two animators never both write mProgress.
            mAnimator.cancel();
        }
        if (animate) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mProgress = 1f;
            invalidate();
        }
    }

    /**
     * The longest series sets the slot count; shorter series simply end early on the same x
     * positions.
     */
    private int getPointCount() {
        int count = 0;
        for (List<Unit> line : mLines) {
            count = Math.max(count, line.size());
        }
        return count;
    }

    private float left() {
        // The left margin fits the widest y label, format(mMax), plus 6 dp. It is recomputed on
        // every call, so it tracks mMax.
        return getPaddingLeft() + mTextPaint.measureText(format(mMax)) + dp(6);
    }

    private float right() {
        return getWidth() - getPaddingRight() - dp(12);
    }

    private float pointX(int index, int count) {
        // Example: left 40, right 340, count 4 puts index 2 at 40 + 300 × 2 / 3 = 240. A single
        // point sits in the middle.
        return count > 1 ? left() + (right() - left()) * index / (count - 1) : (left() + right()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = left(), right = right();
        float top = getPaddingTop() + dp(12);
        // The 20 dp bottom margin leaves room for x labels drawn at bottom + 14 dp.
        float bottom = getHeight() - getPaddingBottom() - dp(20);
        // 纵轴刻度与横向网格
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= GRID_ROWS; i++) {
            // i = 0 is the bottom line and i = GRID_ROWS the top.
            float y = bottom - (bottom - top) * i / GRID_ROWS;
            canvas.drawLine(left, y, right, y, mGridPaint);
            // Shifting by a third of the text size roughly centres each label on its grid line.
            canvas.drawText(format(mMax * i / GRID_ROWS), left - dp(4), y + mTextPaint.getTextSize() / 3, mTextPaint);
        }
        int count = getPointCount();
        // With no points only the grid and y labels are drawn.
        if (count == 0) {
            return;
        }
        // 横轴标签，放不下时隔几个画一个
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // X labels come from the first series only, so if it is shorter than the longest one, the
        // later slots stay unlabelled.
        List<Unit> first = mLines.get(0);
        float labelWidth = mTextPaint.measureText("00-00") + dp(8);
        // Labels are spaced using a fixed five-character sample plus 8 dp. Example: a 40 px label,
        // 30 points and a 300 px plot give ceil(1200 / 300) = 4, so every fourth slot is labelled.
        // The max(1, …) keeps the divisor positive when the view is narrower than its margins.
        int skip = Math.max(1, (int) Math.ceil(labelWidth * count / Math.max(1, right - left)));
        for (int i = 0; i < first.size(); i += skip) {
            canvas.drawText(String.valueOf(first.get(i).getXLabel()), pointX(i, count), bottom + dp(14), mTextPaint);
        }
        // 折线，动画时从左往右展开
        canvas.save();
        // The clip's right edge grows with mProgress to reveal the lines from left to right. The
        // extra 4 dp keeps the last point's 2 dp dot whole.
        canvas.clipRect(0, 0, left + (right - left) * mProgress + dp(4), getHeight());
        for (int l = 0; l < mLines.size(); l++) {
            List<Unit> line = mLines.get(l);
            // Needs a colour for every series; LineBuilder always adds them in pairs.
            mLinePaint.setColor(mColors.get(l));
            Path path = new Path();
            for (int i = 0; i < line.size(); i++) {
                float x = pointX(i, count);
                // Example: a value of 8 with mMax 16 lands halfway between bottom and top.
                float y = bottom - (bottom - top) * line.get(i).getValue() / mMax;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                // Dots are filled, so the style must be set back to STROKE before each path is
                // drawn.
                mLinePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, dp(2), mLinePaint);
            }
            mLinePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, mLinePaint);
        }
        canvas.restore();
        // 点击提示：竖线和各条线在该处的数值
        if (mHintIndex >= 0 && mHintIndex < count) {
            float x = pointX(mHintIndex, count);
            canvas.drawLine(x, top, x, bottom, mGridPaint);
            // The text goes on the side facing the centre so it stays inside the plot.
            mTextPaint.setTextAlign(x > (left + right) / 2 ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float textX = x > (left + right) / 2 ? x - dp(4) : x + dp(4);
            for (int l = 0; l < mLines.size(); l++) {
                // Series too short to reach the hinted slot are skipped.
                if (mHintIndex < mLines.get(l).size()) {
                    mTextPaint.setColor(mColors.get(l));
                    // Each series' value gets its own row, l + 1 text heights below the top, in
                    // that series' colour.
                    canvas.drawText(format(mLines.get(l).get(mHintIndex).getValue()), textX, top + mTextPaint.getTextSize() * (l + 1), mTextPaint);
                }
            }
            // mTextPaint is shared with the axis labels, so its grey is restored.
            mTextPaint.setColor(0xFF999999);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getPointCount();
        // With hints off or no data, touches go to the default View handling.
        if (!mClickHint || count == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float step = count > 1 ? (right() - left()) / (count - 1) : 1;
            // Picks the nearest slot. Example: left 40, right 340, count 4 gives a step of 100,
            // and a tap at x = 190 gives round(1.5) = 2. The result is clamped to the valid slots,
            // and a single point always maps to 0.
            mHintIndex = Math.max(0, Math.min(count - 1, Math.round((event.getX() - left()) / step)));
            invalidate();
        }
        // The whole gesture is consumed, but only the down event moves the hint.
        return true;
    }

    private static String format(float value) {
        // Whole numbers print without decimals and others with two: 16.0 gives "16", 2.5 gives
        // "2.50".
        return value == (long) value ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 收集各条折线及其颜色，build 时交给 SuitLines 绘制
     */
    public static class LineBuilder {
        private List<List<Unit>> mLines = new ArrayList<>();
        private List<Integer> mColors = new ArrayList<>();

        /**
         * The list is stored as given, and build passes the builder's own lists to the chart, so
         * adding after build changes the chart's data without a redraw.
         */
        public LineBuilder add(List<Unit> units, int color) {
            mLines.add(units);
            mColors.add(color);
            return this;
        }

        public void build(SuitLines suitLines, boolean animate) {
            suitLines.setLines(mLines, mColors, animate);
        }
    }
}

/*
 * Draws a horizontal experience bar whose levels are points rather than segments: n levels give
 * n−1 equal segments, with the first level at the left edge and the last at the right.
 * setProgressData maps raw experience onto the 0–100 fill scale between neighbouring thresholds,
 * and setProgress animates the fill from 0 through the currentProgress property. onMeasure stores
 * the width and the segment width that onDraw and drawLevel read. Labels are aligned left, centred
 * or right so that the end labels stay inside the view.
 */
package com.fz.yizhen.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fz.yizhen.R;
import com.fz.yizhen.bean.MemberLevel;

import java.util.ArrayList;
import java.util.List;

public class ExperienceBarNew extends View {
    //背景

    private Paint mBackgroundPaint;
    //进度
    private Paint mProgressPaint;
    //分界线
    private Paint mLevelPatint;
    //分界线文字
    private Paint mLevelTextPatint;


    //百分比
    private int maxProgress = 100;
    //当前百分比
    private float currentProgress = 60;
    //进度条高度
    private int progressHeight = 20;
    //分界线宽度
    private int levelWidth = 4;
    //分割线所占宽度
    private float levelProgressWidth = 3;
    //文字高度
    private int textHeight = 100;
    //界线数据
    private List<MemberLevel> levelData = new ArrayList<>();


    public ExperienceBarNew(Context context) {
        this(context, null);
    }

    public ExperienceBarNew(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExperienceBarNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        //设置画笔的粗细
        mBackgroundPaint.setStrokeWidth(progressHeight);
        //设置画笔接触点的形状
        mBackgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        //设置画笔颜色
        mBackgroundPaint.setColor(Color.WHITE);

        mProgressPaint = new Paint();
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(progressHeight);
        mProgressPaint.setStrokeJoin(Paint.Join.ROUND);
        mProgressPaint.setColor(getResources().getColor(R.color.main_red));


        mLevelPatint = new Paint();
        mLevelPatint.setStrokeWidth(2);
        mLevelPatint.setColor(Color.YELLOW);

        mLevelTextPatint = new Paint();
        mLevelTextPatint.setTextSize(26);
        mLevelTextPatint.setStrokeWidth(2);
        mLevelTextPatint.setColor(Color.WHITE);

        initTextHeight();

        // With only this default level, onMeasure keeps the initial segment width and the single
        // label is drawn at the left edge.
        levelData.add(new MemberLevel(1000, "v1", "顾问"));
    }

    public void setTextSize(int spValue) {
        final float fScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        mLevelTextPatint.setTextSize((int) (spValue * fScale + 0.5f));
        initTextHeight();
        requestLayout();
        invalidate();
    }

    private  void initTextHeight(){
        Rect r = new Rect();
        mLevelTextPatint.getTextBounds("0", 0, 1, r);
        textHeight = (r.bottom - r.top) + 20;
    }

    /**
     * Segment i runs from level i to level i+1, so each segment's share is 100/(n−1), e.g. 33 for
     * four levels. Progress at or above the last threshold matches no branch and leaves the
     * previous progress in place.
     */
    public void setProgressData(int progress,List<MemberLevel> progressData){
        levelData.clear();
        levelData.addAll(progressData);
        // This is integer division, so width 999 with 4 levels gives 333. width stays 0 until
        // onMeasure runs, which works this out again from the new width.
        levelProgressWidth = width/(progressData.size()-1);
        int progressEverLevel = maxProgress/(progressData.size()-1);
        for (int i = 0;i<progressData.size()-1;i++){
            float tempProgress;
            if(i ==0){
                if(progress < progressData.get(i+1).getMember_levelexp()){
                    // Below the second threshold, the first segment is filled from zero, not from
                    // the first level's own exp: 500 of 1000 with 33 per segment gives 16.5.
                    tempProgress =  (float) progress/progressData.get(i+1).getMember_levelexp() *progressEverLevel;
                    setProgress(tempProgress);
                    break;
                }
            }else{
                if(progress>=progressData.get(i).getMember_levelexp() && progress<progressData.get(i+1).getMember_levelexp()){
                    // Between level i and level i+1, the fraction of that gap is added to i full
                    // segments; thresholds 1000 and 3000 with 33 per segment put 2000 at 0.5 × 33
                    // + 33 = 49.5.
                    tempProgress =  (float)(progress-progressData.get(i).getMember_levelexp())/(progressData.get(i+1).getMember_levelexp()-progressData.get(i).getMember_levelexp()) *progressEverLevel+progressEverLevel*i;
                    setProgress(tempProgress);
                    break;
                }
            }
        }
    }


    public void setProgress(float currentProgress) {
        this.currentProgress = currentProgress;
        float target  = currentProgress>maxProgress?maxProgress:currentProgress;
        invalidate();
        // ObjectAnimator reaches setCurrentProgress through the name "currentProgress", so that
        // setter must keep its name. The target is clamped to maxProgress, but the stored raw
        // value is drawn once first.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "currentProgress", 0,target);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景
        //首尾一个圆头
        canvas.drawLine(progressHeight/2,progressHeight/2+textHeight,width-progressHeight/2,progressHeight/2+textHeight,mBackgroundPaint);
        //当前进度条
        canvas.drawLine(progressHeight/2,progressHeight/2+textHeight,(width/(float)maxProgress)*currentProgress-progressHeight/2,progressHeight/2+textHeight,mProgressPaint);

        //画等级分界线
        drawLevel(canvas);
    }

    private void drawLevel(Canvas canvas) {
        for(int i = 0;i<levelData.size();i++){
            // Level i sits i segment widths from the left, so with width 999 and four levels the
            // labels are at 0, 333, 666 and 999.
            int position = (int)(levelProgressWidth * i);

            // The text paint is shared, so its alignment is set on every pass. The first index is
            // checked first, so a lone level is left-aligned.
            if(i==0){
                mLevelTextPatint.setTextAlign(Paint.Align.LEFT);
            } else if (i == levelData.size()-1) {
                mLevelTextPatint.setTextAlign(Paint.Align.RIGHT);
            }else {
                mLevelTextPatint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText(levelData.get(i).getMember_level()+" "+levelData.get(i).getMember_levelexp(),position,textHeight/2,mLevelTextPatint);

            // The last level is the bar's right end, so it gets no divider.
            if(i!=levelData.size()-1){
                canvas.drawLine(position-levelWidth/2,textHeight+4,position-levelWidth/2,textHeight+progressHeight-4,mLevelPatint);
            }
        }

    }

    int width = 0;
    int height =  10;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalHeihgt = textHeight + progressHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeihgt);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // With a single level there are no segments, so the previous segment width is kept instead
        // of dividing by zero.
        if (levelData.size() > 1) {
            levelProgressWidth = width/(levelData.size()-1);
        }

        mProgressPaint.setStrokeWidth(progressHeight);
        mBackgroundPaint.setStrokeWidth(progressHeight);
    }
}

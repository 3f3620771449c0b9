/*
 * Draws a horizontal experience bar: a white rounded track, a red fill sized by currentProgress
 * out of maxProgress (100), and a "level exp" label with a yellow divider for each level.
 * setProgressData maps a raw experience value onto that 0–100 scale from the level thresholds.
 * setProgress then animates the fill from 0, with ObjectAnimator calling setCurrentProgress on
 * each frame. onMeasure sets the width and the per-level segment width, which the drawing code and
 * setProgressData read.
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

public class ExperienceBar extends View {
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


    public ExperienceBar(Context context) {
        this(context, null);
    }

    public ExperienceBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExperienceBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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

        // Seeds one default level so that onMeasure, which divides the width by the level count,
        // has a non-zero count before setProgressData supplies real levels.
        levelData.add(new MemberLevel(1000, "v1", "顾问"));
    }

    public void setTextSize(int spValue) {
        final float fScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Converts sp to pixels with rounding, e.g. 13 sp at a scaled density of 2.0 gives 26 px.
        // Layout is requested because the measured height includes the text band.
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
     * Splits the bar into one equal segment per level and places progress inside the segment whose
     * threshold range holds it. If progress is at or above the last level's exp, no branch matches
     * and the previous progress stays.
     */
    public void setProgressData(int progress,List<MemberLevel> progressData){
        levelData.clear();
        levelData.addAll(progressData);
        // This is integer division, so width 1000 with 3 levels gives 333. width stays 0 until
        // onMeasure runs, which works this out again from the new width.
        levelProgressWidth = width/progressData.size();
        int progressEverLevel = maxProgress/progressData.size();
        for (int i = 0;i<progressData.size()-1;i++){
            float tempProgress;
            if(progress<progressData.get(i).getMember_levelexp()){
                tempProgress  = (float) progress/progressData.get(i).getMember_levelexp() *progressEverLevel;
                setProgress(tempProgress);
                break;
            }else if(progress>=progressData.get(i).getMember_levelexp() && progress<progressData.get(i+1).getMember_levelexp()){
                // Progress between level i and level i+1 fills that fraction of segment i+1 after
                // i+1 full segments; with thresholds 1000 and 3000 and 33 per level, 2000 gives
                // 0.5 × 33 + 33 = 49.5.
                tempProgress =  (float)(progress-progressData.get(i).getMember_levelexp())/(progressData.get(i+1).getMember_levelexp()-progressData.get(i).getMember_levelexp()) *progressEverLevel+(i+1)*progressEverLevel;
                setProgress(tempProgress);
                break;
            }
        }
    }

    public void setProgress(float currentProgress) {
        this.currentProgress = currentProgress;
        float target  = currentProgress>maxProgress?maxProgress:currentProgress;
        invalidate();
        // ObjectAnimator finds setCurrentProgress and getCurrentProgress by this property name, so
        // renaming them stops the fill from animating.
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
            // Each label and divider sit at the right end of segment i, pulled in by half the bar
            // height; with a segment width of 333 the first is at 323. The label is shifted left
            // by its measured width so it ends there.
            int position = (int)(levelProgressWidth * (i+1)-progressHeight/2);
            float textWidth = mLevelTextPatint.measureText(levelData.get(i).getMember_level()+" "+levelData.get(i).getMember_levelexp());
            float textPosotion =  position-textWidth;
            canvas.drawText(levelData.get(i).getMember_level()+" "+levelData.get(i).getMember_levelexp(),textPosotion,textHeight/2,mLevelTextPatint);

            // The last level lies at the bar's right end, so it gets a label but no divider.
            if(i!=levelData.size()-1){
                canvas.drawLine(position-levelWidth/2,textHeight+4,position-levelWidth/2,textHeight+progressHeight-4,mLevelPatint);
            }
        }

    }

    int width = 0;
    int height =  10;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores heightMeasureSpec and is always the label band plus the bar; width takes
        // whatever size the parent offers.
        int totalHeihgt = textHeight + progressHeight;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeihgt);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        levelProgressWidth = width/levelData.size();

        mProgressPaint.setStrokeWidth(progressHeight);
        mBackgroundPaint.setStrokeWidth(progressHeight);
    }
}

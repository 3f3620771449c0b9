/*
 * Counts down a day/hour/minute/second value once a second by posting itself as a Runnable.
 * startRun schedules the first tick, and each run decrements the time and reposts while the run
 * flag is set. stopRun or detaching clears the flag, so the pending tick ends the loop. When every
 * field reaches zero it shows an end message.
 */
package com.fz.yizhen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.fz.yizhen.R;

public class NewTimerTextView extends AppCompatTextView implements Runnable {
    private long[] times;
    private long mday, mhour, mmin, msecond;
    private boolean run = false;


    public NewTimerTextView(Context context) {
        super(context);
    }

    public NewTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
        t.recycle();
    }

    public NewTimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
        t.recycle();
    }

    public long[] getTimes() {
        return times;
    }

    /**
     * Expects at least four entries in the order day, hour, minute, second. Setting them does not
     * start the countdown.
     */
    public void setTimes(long[] times) {
        this.times = times;
        mday = times[0];
        mhour = times[1];
        mmin = times[2];
        msecond = times[3];
    }

    private void ComputeTime() {
        // Borrows downward on underflow, e.g. 1 d 0 h 0 m 0 s becomes 0 d 23 h 59 m 59 s.
        msecond--;
        if (msecond < 0) {
            mmin--;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour--;
                if (mhour < 0) {
                    mhour = 23;
                    mday--;
                }
            }
        }
        if (mday <= 0 && mhour <= 0 && mmin <= 0 && msecond <= 0) {
            run = false;
            setText("该商品抢购活动已结束");
        }
    }

    public boolean isRun() {
        return run;
    }

    public void startRun() {
        run = true;
        // Dropping any queued tick stops repeated startRun calls from running two chains at double
        // speed.
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    public void stopRun() {
        run = false;
    }

    @Override
    public void run() {
        if (run) {
            ComputeTime();
            // countdown finished: keep the end message set by ComputeTime
            if (!run) {
                return;
            }
            String strTime = "剩余" + mday + "天" + mhour + "时" + mmin + "分" + msecond + "秒";
            setText(strTime);
            postDelayed(this, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        run = false;
        super.onDetachedFromWindow();
    }
}

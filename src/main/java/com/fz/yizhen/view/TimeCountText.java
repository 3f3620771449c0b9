/*
 * Shows an hours:minutes:seconds countdown in three text views inflated from a layout, and ticks
 * once per second by posting itself to its own message queue. setCountTime splits a millisecond
 * span into the three fields and redraws at once. startRun then repeats run(), which calls
 * computeTime while the run flag holds. The flag clears at zero, in stoptRun and on detach, and a
 * tick that sees it cleared does not repost.
 */
package com.fz.yizhen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fz.yizhen.R;

public class TimeCountText extends FrameLayout implements Runnable {

	private long mhour, mmin, msecond;// 时,分,秒
	private boolean run = false; // 是否启动了
	private TextView hourView;
	private TextView minuteView;
	private TextView secondView;
	private TextView split1;
	private TextView split2;
	private long[] times;

	public TimeCountText(Context context) {
		super(context);
		initView();
	}

	public TimeCountText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@SuppressLint("NewApi")
	public TimeCountText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_time, this);
		hourView = findViewById(R.id.time_hour);
		minuteView = findViewById(R.id.time_minute);
		secondView = findViewById(R.id.time_second);

		split1 = findViewById(R.id.time_split1);
		split2 = findViewById(R.id.time_split2);
	}

	public void setRedMode(){
		hourView.setBackgroundResource(R.drawable.shape_countdown_red);
		minuteView.setBackgroundResource(R.drawable.shape_countdown_red);
		secondView.setBackgroundResource(R.drawable.shape_countdown_red);
		split1.setTextColor(getResources().getColor(R.color.main_red));
		split2.setTextColor(getResources().getColor(R.color.main_red));
	}

	public boolean isRun() {
		return run;
	}

	public void startRun() {
		run = true;
		// Removing pending callbacks first keeps repeated startRun calls from stacking several
		// ticks per second.
		removeCallbacks(this);
		postDelayed(this, 1000);
	}

	public void stoptRun() {
		run = false;
	}

	@Override
	public void run() {
		if (run) {
			computeTime();
			postDelayed(this, 1000);
		}
	}

	public void setCountTime(long millisUntilFinished){
		// Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds; computeTime then takes off
		// one second, so 01:02:04 shows at once.
		mhour = millisUntilFinished / (60 * 60 * 1000);
		mmin = millisUntilFinished % (60 * 60 * 1000) / (60 * 1000);
		msecond = millisUntilFinished % (60 * 1000) / 1000;
		computeTime();
	}

	/*
	 * 倒计时减一秒并刷新显示
	 */
	private void computeTime() {
		// Borrowing example: at 01:00:00 seconds drop to -1, so minutes go to -1 and wrap to 59,
		// and hours fall to 0, giving 00:59:59.
		if (mhour > 0 || mmin > 0 || msecond > 0) {
			msecond--;
		}
		if (msecond < 0) {
			mmin--;
			msecond = 59;
			if (mmin < 0) {
				mmin = 59;
				mhour--;
			}
		}
		// Reaching zero clears the flag so run() stops reposting; the formatted lines below then
		// write the same 00 values.
		if (mhour <= 0 && mmin <= 0 && msecond <= 0) {
			run = false;
			hourView.setText("00");
			minuteView.setText("00");
			secondView.setText("00");
			// 倒计时结束
		}
		hourView.setText(String.format("%02d", mhour));
		minuteView.setText(String.format("%02d", mmin));
		secondView.setText(String.format("%02d", msecond));
	}

	@Override
	protected void onDetachedFromWindow() {
		run = false;
		hourView = null;
		minuteView = null;
		secondView = null;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The views are looked up again because onDetachedFromWindow set these fields to null.
		hourView = findViewById(R.id.time_hour);
		minuteView = findViewById(R.id.time_minute);
		secondView = findViewById(R.id.time_second);
	}
}

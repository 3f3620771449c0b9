/*
 * DatePickerDialog that routes the date callback through OnceListener. OnceListener forwards at
 * most one onDateSet per showing and drops repeats until show runs again.
 */
package com.fz.yizhen.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 日期选择对话框：每次显示最多回调一次 onDateSet(部分系统版本确定后会回调两次)
 */
public class FixDatePickerDialog extends DatePickerDialog {
    private OnceListener mListener;

    public FixDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        this(context, new OnceListener(listener), year, monthOfYear, dayOfMonth);
    }

    /**
     * A separate constructor lets one OnceListener instance go to the superclass and also stay in
     * mListener, where show can reset it.
     */
    private FixDatePickerDialog(Context context, OnceListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        this.mListener = listener;
    }

    @Override
    public void show() {
        // Reset before showing so the next confirmed date is delivered.
        mListener.mCalled = false;
        super.show();
    }

    private static class OnceListener implements OnDateSetListener {
        private OnDateSetListener mListener;
        private boolean mCalled = false;

        OnceListener(OnDateSetListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // With a null wrapped listener every call does nothing.
            if (!mCalled && mListener != null) {
                mCalled = true;
                mListener.onDateSet(view, year, month, dayOfMonth);
            }
        }
    }
}

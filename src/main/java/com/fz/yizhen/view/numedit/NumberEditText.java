/*
 * Combines a minus button, a plus button and a text field into a counter kept within [min, max].
 * Every change, whether from the buttons, the setters or typing, goes through changeValue. It
 * clamps the value, fires the range callbacks, stores the result, rewrites the field through
 * showValue and reports a change only when the value actually differs. showValue raises
 * mSettingText so the afterTextChanged its own setText causes is ignored rather than re-entering
 * changeValue. The constructor must find all three child ids before its first showValue.
 */
package com.fz.yizhen.view.numedit;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fz.yizhen.R;

/**
 * 带加减按钮的数字输入框，数值始终在[min, max]之内：
 * 超出时停在边界并回调 OnValueReachRangeListener，数值改变时回调 OnValueChangeListener
 */
public class NumberEditText extends LinearLayout implements View.OnClickListener, TextWatcher {
    private View mMinus;
    private View mPlus;
    private EditText mInput;

    private double mMinValue = 0;
    private double mMaxValue = Integer.MAX_VALUE;
    private double mCurrentValue = 0;
    private NumberConvertor mConvertor;
    private OnValueChangeListener mOnValueChangeListener;
    private OnValueReachRangeListener mOnValueReachRangeListener;
    // 代码设置文字时不当作输入处理
    private boolean mSettingText = false;

    public NumberEditText(Context context) {
        this(context, null);
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_number_edit, this);
        mMinus = findViewById(R.id.num_minus);
        mPlus = findViewById(R.id.num_plus);
        mInput = findViewById(R.id.num_input);
        mMinus.setOnClickListener(this);
        mPlus.setOnClickListener(this);
        mInput.addTextChangedListener(this);
        // Shows the starting value 0 right after the layout is inflated.
        showValue();
    }

    /**
     * Changing a bound does not re-clamp the current value; the bound applies from the next
     * change.
     */
    public void setMinValue(int minValue) {
        this.mMinValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.mMaxValue = maxValue;
    }

    public void setCurrentValue(int value) {
        changeValue(value, true);
    }

    /**
     * 设置数值但不回调 OnValueChangeListener
     */
    public void setCurrentValueWithNoListener(int value) {
        changeValue(value, false);
    }

    public void setNumberConvertor(NumberConvertor convertor) {
        this.mConvertor = convertor;
        showValue();
    }

    public void setOnValueReachRangeListener(OnValueReachRangeListener listener) {
        this.mOnValueReachRangeListener = listener;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.mOnValueChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Buttons step by 1. Example: with max 10 and value 10, plus asks for 11, which is clamped
        // to 10 and fires onValueReachMax(11, 10). No change callback follows, since the value did
        // not move.
        changeValue(mCurrentValue + (v == mPlus ? 1 : -1), true);
    }

    /**
     * 超出范围时取边界值并回调到达边界；数值有变化且notify时回调数值改变
     */
    private void changeValue(double input, boolean notify) {
        double value = input;
        // The range callbacks get the raw input and the bound, and they fire even when notify is
        // false.
        if (input > mMaxValue) {
            value = mMaxValue;
            if (mOnValueReachRangeListener != null) {
                mOnValueReachRangeListener.onValueReachMax(input, mMaxValue);
            }
        } else if (input < mMinValue) {
            value = mMinValue;
            if (mOnValueReachRangeListener != null) {
                mOnValueReachRangeListener.onValueReachMin(input, mMinValue);
            }
        }
        // An exact double comparison; any difference, however small, counts as a change.
        boolean changed = value != mCurrentValue;
        mCurrentValue = value;
        // Runs even when nothing changed, so typed text is always rewritten to the stored value.
        // For example, typing 15 with max 10 leaves the field showing 10.
        showValue();
        if (changed && notify && mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChanged(value);
        }
    }

    private void showValue() {
        mSettingText = true;
        // Without a convertor the value is cut to a whole number, so 2.7 shows as "2".
        mInput.setText(mConvertor != null ? mConvertor.convert(mCurrentValue) : String.valueOf((long) mCurrentValue));
        // Puts the caret at the end after the text is replaced.
        mInput.setSelection(mInput.getText().length());
        // The flag can be lowered here because setText runs its text watchers before it returns.
        mSettingText = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 清空时先不处理，等用户输入数字
        if (mSettingText || TextUtils.isEmpty(s)) {
            // An empty field leaves the stored value unchanged until a parseable number is typed.
            return;
        }
        try {
            // Commas are removed first, so "1,200" reads as 1200.
            changeValue(Double.parseDouble(s.toString().replace(",", "")), true);
        } catch (NumberFormatException e) {
            // Text that cannot be parsed, such as a lone "-" or ".", is replaced by the stored
            // value.
            showValue();
        }
    }

    public interface OnValueChangeListener {
        void onValueChanged(double value);
    }

    public interface OnValueReachRangeListener {
        /**
         * input is the value that was asked for before clamping; max and min are the bounds it was
         * clamped to.
         */
        void onValueReachMax(double input, double max);

        void onValueReachMin(double input, double min);
    }
}

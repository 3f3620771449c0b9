/*
 * Dialog for a batch price change. A radio group picks percentage or fixed amount, and the unit
 * label follows that choice. Confirm hands the type and the typed value to OnConfirmListener.
 * Cancel dismisses, while confirm leaves dismissing to the listener.
 */
package com.fz.yizhen.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fz.yizhen.R;

/**
 * 批量改价：按批发价加百分比(type 0)或加固定金额(type 1)
 */
public class BatchEditPriceDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup mType;
    private EditText mValue;
    private TextView mUnit;
    private OnConfirmListener mListener;

    public BatchEditPriceDialog(Activity activity) {
        super(activity, R.style.default_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_batch_price, null);
        mType = view.findViewById(R.id.batch_type);
        mValue = view.findViewById(R.id.batch_value);
        mUnit = view.findViewById(R.id.batch_unit);
        view.findViewById(R.id.batch_cancel).setOnClickListener(this);
        view.findViewById(R.id.batch_confirm).setOnClickListener(this);
        mType.setOnCheckedChangeListener(this);
        setContentView(view);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any selection other than the percent button shows the currency unit.
        mUnit.setText(checkedId == R.id.batch_percent ? "%" : "元");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.batch_cancel) {
            dismiss();
        } else if (mListener != null) {
            // The value is trimmed but not validated, so it may be empty or non-numeric. Any
            // checked id other than percent, including none, maps to type 1.
            mListener.onConfirm(mType.getCheckedRadioButtonId() == R.id.batch_percent ? 0 : 1, mValue.getText().toString().trim());
        }
    }

    public interface OnConfirmListener {
        /**
         * @param type  0 按百分比加价，1 按金额加价
         * @param value 输入的数值
         */
        void onConfirm(int type, String value);
    }
}

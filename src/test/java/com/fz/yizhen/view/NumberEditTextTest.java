/*
 * Runs NumberEditText under Robolectric, so the widget gets a real Activity context and its layout
 * without a device. A widget bounded to 1..5 gets out-of-range text and a plus click, and the test
 * checks the text shown and the last range callback, which the listener stores in a field.
 */
package com.fz.yizhen.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.fz.yizhen.R;
import com.fz.yizhen.view.numedit.NumberEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The spec dialog's quantity: a typed or stepped number past the stock is held at the stock, and the dialog is told. */
@RunWith(RobolectricTestRunner.class)
public class NumberEditTextTest {
    private String reached;

    @Test
    public void typedOrSteppedValuesStayWithinBounds() {
        NumberEditText num = new NumberEditText(Robolectric.setupActivity(Activity.class));
        num.setMinValue(1);
        num.setMaxValue(5);
        num.setCurrentValue(4);
        num.setOnValueReachRangeListener(new NumberEditText.OnValueReachRangeListener() {
            @Override
            public void onValueReachMax(double input, double max) {
                // Doubles concatenate with a decimal part, so input 12 and max 5 give "12.0>5.0",
                // the string asserted below.
                reached = input + ">" + max;
            }

            @Override
            public void onValueReachMin(double input, double min) {
                reached = input + "<" + min;
            }
        });
        EditText input = (EditText) num.findViewById(R.id.num_input);
        // The text is read straight after setText, so the widget must clamp within the same call.
        input.setText("12");
        assertEquals("5", input.getText().toString());
        assertEquals("12.0>5.0", reached);
        // The value is already at the maximum of 5, so a step up must leave the text at "5".
        num.findViewById(R.id.num_plus).performClick();
        assertEquals("5", input.getText().toString());
        input.setText("0");
        assertEquals("1", input.getText().toString());
        assertEquals("0.0<1.0", reached);
    }
}

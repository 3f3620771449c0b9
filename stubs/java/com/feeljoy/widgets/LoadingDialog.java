// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal "busy" box: a spinner and an optional message. */
public class LoadingDialog extends Dialog {
    private final LinearLayout mLayout;
    private final TextView mMessage;
    private final GradientDrawable mBackground = new GradientDrawable();

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        mLayout = new LinearLayout(context);
        mLayout.setGravity(Gravity.CENTER);
        mLayout.setPadding(padding, padding, padding, padding);
        mBackground.setCornerRadius(padding / 2f);
        mBackground.setColor(Color.WHITE);
        mLayout.setBackground(mBackground);
        mLayout.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        mMessage.setVisibility(View.GONE);
        mLayout.addView(mMessage);
        setContentView(mLayout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog with(Context context) {
        return new LoadingDialog(context);
    }

    /** LinearLayout.HORIZONTAL (0): message beside the spinner; VERTICAL (1): below it. */
    public LoadingDialog setOrientation(int orientation) {
        mLayout.setOrientation(orientation);
        return this;
    }

    public LoadingDialog setBackgroundColor(int color) {
        mBackground.setColor(color);
        return this;
    }

    public LoadingDialog setMessageColor(int color) {
        mMessage.setTextColor(color);
        return this;
    }

    /** An empty message hides the text. */
    public LoadingDialog setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }
}

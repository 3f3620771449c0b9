// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.widgets.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet at the bottom of the screen: either a menu (one row per item, then "取消") or a given
 * content view. A menu row calls onOtherButtonClick(this, index) and closes the sheet; every close
 * calls onDismiss(this, isCancel), isCancel being false only after a row was chosen.
 * THEME_IOS7 draws the rows and the cancel button as rounded cards with a margin.
 */
public class FzPopupWindow extends Dialog {
    public static final int THEME_DEFAULT = 0;
    public static final int THEME_IOS7 = 1;

    private boolean isCancel = true;

    public FzPopupWindow(Context context, String[] items, final OnMenuClicktListener listener) {
        this(context, items, listener, THEME_DEFAULT);
    }

    public FzPopupWindow(Context context, String[] items, final OnMenuClicktListener listener, int theme) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int margin = theme == THEME_IOS7 ? (int) (8 * density) : 0;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackground(card(theme, density));
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            menu.addView(row(context, items[i], density, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCancel = false;
                    dismiss();
                    listener.onOtherButtonClick(FzPopupWindow.this, index);
                }
            }));
        }
        root.addView(menu);
        View cancel = row(context, "取消", density, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancel.setBackground(card(theme, density));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (8 * density);
        root.addView(cancel, params);
        init(root);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss(FzPopupWindow.this, isCancel);
            }
        });
    }

    public FzPopupWindow(Activity activity, View contentView) {
        super(activity);
        init(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private void init(View content) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static GradientDrawable card(int theme, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(theme == THEME_IOS7 ? 8 * density : 0);
        return drawable;
    }

    private static TextView row(Context context, String text, float density, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(Color.DKGRAY);
        row.setGravity(Gravity.CENTER);
        row.setMinHeight((int) (48 * density));
        row.setOnClickListener(listener);
        return row;
    }

    public interface OnMenuClicktListener {
        void onOtherButtonClick(FzPopupWindow popupWindow, int index);

        void onDismiss(FzPopupWindow popupWindow, boolean isCancel);
    }
}

/*
 * Shows a sample photo that closes on any tap: on the content through its click listener, or
 * outside through setCanceledOnTouchOutside.
 */
package com.fz.yizhen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fz.yizhen.R;

/**
 * 实名认证的示例照片，点任意处关闭
 */
public class ExampleImgDialog extends Dialog {

    public ExampleImgDialog(Context context) {
        super(context, R.style.default_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_example_img, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }
}

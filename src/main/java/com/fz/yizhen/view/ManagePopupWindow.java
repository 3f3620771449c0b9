/*
 * Builds a pop-up menu from the operation layout at a fixed width. It shows either a putaway item
 * or a sold-out item depending on a type code, and opens beside an anchor view through showLeft.
 */
package com.fz.yizhen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fz.yizhen.R;
import com.fz.yizhen.utils.Utils;

public class ManagePopupWindow extends PopupWindow {
    private int type;
    private View contentView;

    public ManagePopupWindow(Context context, int type) {
        super(context);
        this.type = type;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_pop_operation, null);
        setContentView(contentView);
        // Type 1 shows the putaway item. Any other type here leaves the layout's own visibility,
        // unlike setType, which sets both items explicitly.
        if (type == 1) {
            contentView.findViewById(R.id.manage_soldout).setVisibility(View.GONE);
            contentView.findViewById(R.id.manage_putaway).setVisibility(View.VISIBLE);
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(Utils.dip2px(300));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popupwindow_level_anim_style);
    }

    /**
     * Leaves type at 0 and keeps the layout's default item visibility until setType is called.
     */
    public ManagePopupWindow(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.view_pop_operation, null);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(Utils.dip2px(300));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popupwindow_level_anim_style);
    }

    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            contentView.findViewById(R.id.manage_soldout).setVisibility(View.GONE);
            contentView.findViewById(R.id.manage_putaway).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.manage_soldout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.manage_putaway).setVisibility(View.GONE);
        }
    }

    public void showLeft(View v) {
        int[] position = new int[2];
        v.getLocationOnScreen(position);
        // Places the pop-up so its right edge meets the anchor's left edge, 100 px above the
        // anchor's top; getWidth returns the width set in the constructor.
        showAtLocation(v, Gravity.NO_GRAVITY, position[0] - getWidth(), position[1] - 100);
    }
}

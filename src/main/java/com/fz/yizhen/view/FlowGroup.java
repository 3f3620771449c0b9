/*
 * FlexboxLayout under its own name, with only the constructor used when inflating from XML.
 */
package com.fz.yizhen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;

/**
 * 流式布局：子View从左到右排列，一行放不下时换行（与FlexboxLayout的换行排列相同）
 */
public class FlowGroup extends FlexboxLayout {

    public FlowGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

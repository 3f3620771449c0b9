// Stand-in for the app maker's private com.feeljoy library (never published), written from the app's calls alone.
package com.feeljoy.widgets.imggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Holder for a row of image views in a layout; the app only looks it up. */
public class ImageGridView extends LinearLayout {

    public ImageGridView(Context context) {
        super(context);
    }

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

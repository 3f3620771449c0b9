package com.fz.yizhen.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

/** Test helpers of the address-area screens: sign the seed member in, tap list rows, read list columns. */
final class AddrUi {
    private AddrUi() {
    }

    static void signIn() throws Exception {
        com.fz.yizhen.SignIn.seedMember();
    }

    /** Taps the view (a row of the list, or a view in a row) through the list's item touch listeners. */
    static void tap(RecyclerView rv, View target) {
        int[] list = new int[2];
        int[] view = new int[2];
        rv.getLocationInWindow(list);
        target.getLocationInWindow(view);
        float x = view[0] - list[0] + target.getWidth() / 2f;
        float y = view[1] - list[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the view id in each row the list shows. */
    static List<String> column(RecyclerView rv, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The view under root that shows the text (dialog buttons, popup rows). */
    static View withText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            throw new AssertionError("no view shows " + text);
        }
        return found.get(0);
    }

    /** The row of the list whose view id shows the text. */
    static View row(RecyclerView rv, int id, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(id)).getText().toString().equals(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + column(rv, id));
    }
}

package com.fz.yizhen.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fz.yizhen.Acts;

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
    static void tap(View target) {
        Acts.touch(target);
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

package com.fz.yizhen.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fz.yizhen.Acts;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.MainActivity;
import com.fz.yizhen.server.StandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the order job tests share: reaching a screen from the main one, finding and tapping shown texts, rows. */
public final class Ui {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Ui() {
    }

    /** Each test: the seed member 13800138000 signed in on a fresh stand-in; after it, the screens open() started
     * destroyed, so that their count-down timers end with the test. */
    public static final class Session extends ExternalResource {
        @Override
        protected void before() throws Exception {
            StandIn.reset();
            Acts.signIn("13800138000", "123456");
        }

        @Override
        protected void after() {
            for (ActivityController<?> opened : OPENED) {
                opened.destroy();
            }
            OPENED.clear();
        }
    }

    /** MainActivity after login on its "mine" tab. */
    public static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(3).performClick();
        Idle.until(() -> main.findViewById(R.id.mine_order_all) != null && main.findViewById(R.id.mine_order_all).isShown());
        return main;
    }

    /** The "mine" tab's entry with that id: the screen it opens. */
    public static <T extends Activity> T mine(int id, Class<T> screen) throws Exception {
        MainActivity main = main();
        main.findViewById(id).performClick();
        return open(main, screen);
    }

    /** The screen the activity (or one of its fragments) started last, started with its intent. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent i = next(from);
        assertEquals(screen.getName(), i == null ? null : i.getComponent().getClassName());
        ActivityController<T> opened = Robolectric.buildActivity(screen, i).setup();
        OPENED.add(opened);
        return opened.get();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The page the screen's ViewPager shows now (or scrolls to): its fragment's view. */
    public static View page(Activity a) {
        ViewPager pager = Acts.find(a.getWindow().getDecorView(), ViewPager.class);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Lists are laid out tall enough for all their rows, as if the user scrolled them. */
    static List<TextView> texts(View v, List<TextView> into) {
        if (v instanceof RecyclerView) {
            int w = Math.max(v.getWidth(), 480);
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            v.layout(v.getLeft(), v.getTop(), v.getLeft() + w, v.getTop() + 4000);
        }
        if (v instanceof TextView && v.isShown()) {
            into.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    /** The shown texts under the view, joined by "|". */
    static String shown(View root) {
        StringBuilder b = new StringBuilder();
        for (TextView t : texts(root, new ArrayList<>())) {
            b.append(t.getText()).append('|');
        }
        return b.toString();
    }

    static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** Waits until a shown text under the view starts with the given one, and returns it. */
    public static TextView await(View root, String start) throws Exception {
        TextView[] hit = new TextView[1];
        try {
            Idle.until(() -> {
                for (TextView t : texts(root, new ArrayList<>())) {
                    if (t.getText().toString().startsWith(start)) {
                        hit[0] = t;
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError(start + " not in " + shown(root));
        }
        return hit[0];
    }

    static TextView await(Activity a, String start) throws Exception {
        return await(a.getWindow().getDecorView(), start);
    }

    /** The list row holding the view. */
    public static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the shown text starting so under the view, in its list row or as a button. */
    public static void tap(View root, String start) throws Exception {
        TextView t = await(root, start);
        if (inList(t)) {
            Acts.touch(t);
        } else {
            t.performClick();
        }
    }

    static void tap(Activity a, String start) throws Exception {
        tap(a.getWindow().getDecorView(), start);
    }

    private static boolean inList(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof RecyclerView) {
                return true;
            }
        }
        return false;
    }

    /** Presses the button of the dialog showing now (AlertDialog.BUTTON_POSITIVE / NEUTRAL). */
    static void confirm(int which) throws Exception {
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    static void toast(String text) throws Exception {
        try {
            Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not the toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The stand-in's row of a list whose field has the value. */
    static JsonObject row(String list, String field, String value) throws Exception {
        for (JsonElement e : StandIn.state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        fail("no " + list + " row " + field + "=" + value);
        return null;
    }
}

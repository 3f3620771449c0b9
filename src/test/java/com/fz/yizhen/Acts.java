package com.fz.yizhen;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.business.LoginBusiness;
import com.fz.yizhen.callback.FeelJoyCallBack;
import com.fz.yizhen.server.StandIn;
import com.fz.yizhen.utils.AppDataUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

/** What a user does in the jobs' tests: sign a seeded member in (as LoginActivity does), type, find and tap shown texts. */
public final class Acts {
    private Acts() {
    }

    /** Login.Login, then the key and member are kept (as LoginActivity.onSuccess keeps them). */
    public static MemberInfo signIn(String phone, String password) throws Exception {
        final MemberInfo[] member = {null};
        new LoginBusiness().login(phone, password, new FeelJoyCallBack() {
            @Override
            public void onSuccess(Object t) {
                member[0] = (MemberInfo) t;
            }

            @Override
            public void onError(int code, String msg) {
                fail(code + " " + msg);
            }
        });
        Idle.until(() -> member[0] != null);
        AppDataUtils.getInstance().setCurrentKey(member[0].getKey());
        AppDataUtils.getInstance().bindUser(member[0]);
        return member[0];
    }

    /** Types the text into the screen's field with that id. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** A tap (down, up) in the middle of the list's row at that position, once the list is laid out. */
    public static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(list.getLayoutManager().findViewByPosition(position));
    }

    /** A finger tap (down, up) in the middle of the shown view, as the list holding it (lists report taps by touch) or
     * else its window sees it: a view laid out beyond its row or window gets no tap. */
    public static void touch(View v) {
        assertTrue("not shown", v.isShown());
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        for (; !(v instanceof RecyclerView) && v.getParent() instanceof View; v = (View) v.getParent()) {
            x += v.getLeft() - ((View) v.getParent()).getScrollX();
            y += v.getTop() - ((View) v.getParent()).getScrollY();
        }
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown TextView under v whose text contains the text, or null. */
    public static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The first view under v of that class, or null. */
    public static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the screen shows the text. */
    public static void shows(Activity a, String text) throws Exception {
        Idle.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return find(a.getWindow().getDecorView(), text) != null;
        });
    }

    /** Clicks the view that shows the text, or its nearest clickable ancestor (tabs, buttons). */
    public static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in backend's member row with that phone. */
    public static JsonObject member(String phone) throws Exception {
        for (JsonElement m : StandIn.state().getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("member_mobile").getAsString().equals(phone)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }
}

package com.fz.yizhen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.business.LoginBusiness;
import com.fz.yizhen.callback.FeelJoyCallBack;
import com.fz.yizhen.server.StandIn;
import com.fz.yizhen.utils.AppDataUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

/** What a user does in the account jobs' tests: sign a seeded member in (as LoginActivity does), type, tap a list row. */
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
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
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

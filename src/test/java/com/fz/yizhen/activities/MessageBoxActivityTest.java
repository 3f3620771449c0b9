/*
 * Drives MessageBoxActivity and MessageListActivity under Robolectric against StandIn, resetting
 * its state and signing in through SignedIn at the start of each test. The first test posts a
 * MessageEvent before the box is built so the order row starts with its unread dot. It then
 * follows the click into the list screen by building it from the intent the box started. The
 * second test logs the member in again so the box's load fails, signs in once more, and uses the
 * retry view. Idle.until polls for the asynchronous loads, so each assertion runs only after the
 * awaited text or view exists.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.feeljoy.utils.MD5;
import com.fz.yizhen.Idle;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.MessageAdapter;
import com.fz.yizhen.event.MessageEvent;
import com.fz.yizhen.server.StandIn;
import com.fz.yizhen.utils.AppDataUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H1: the message box shows the latest of each type; opening a type lists it and clears its unread dot. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxActivityTest {

    @Test
    public void latestOfEachTypeThenTheOrderList() throws Exception {
        StandIn.reset();
        SignedIn.member();
        // Posted before the activity is built, so the order row already counts as unread when the
        // box first binds; the VISIBLE dot assertion below depends on this order.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.TYPE_ORDER_MSG, 1));
        MessageBoxActivity a = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        TextView sys = a.findViewById(R.id.message_terrace);
        // The terrace text is filled only when the asynchronous load returns, so the test waits on
        // it before reading any of the three rows.
        Idle.until(() -> sys.getText().length() > 0);
        assertEquals("春节期间物流安排公告", sys.getText().toString());
        assertEquals("您的订单201801010001已提交，请尽快付款", ((TextView) a.findViewById(R.id.message_orde)).getText().toString());
        assertEquals("您有一位新客户下单了", ((TextView) a.findViewById(R.id.new_order_terrace)).getText().toString());
        View dot = a.findViewById(R.id.orde_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // performClick runs the handler at once, so the hidden dot and the cleared unread flag in
        // AppDataUtils are checked with no wait.
        a.findViewById(R.id.item_order).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(AppDataUtils.getInstance().isUnreadOrderMsg());
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals("订单消息", list.getStringExtra("TITLE"));

        // The list screen is built from the exact intent the box started, so its TITLE extra and
        // any other extras reach it as they would in the app.
        MessageListActivity l = Robolectric.buildActivity(MessageListActivity.class, list).setup().get();
        MessageAdapter rows = (MessageAdapter) ((PulltoRefreshView) l.findViewById(R.id.notice_list))
                .getRecyclerView().getAdapter();
        Idle.until(() -> rows.getData().size() > 0);
        assertEquals(1, rows.getData().size());
        assertEquals("您的订单201801010001已提交，请尽快付款", rows.getData().get(0).getMessage_content());
        assertEquals("订单消息", ((TextView) l.findViewById(R.id.title_name)).getText().toString());
    }

    /** H1 check: signed in on another device the box fails; signed in again, its retry shows the messages. */
    @Test
    public void retryAfterAFailedLoadShowsTheMessages() throws Exception {
        StandIn.reset();
        SignedIn.member();
        // A second login for the same member, as from another device, is expected to make the
        // box's next request fail and show the retry view.
        SignedIn.call("Login.Login", "MemberPhone", "13800138000", "MemberPwd", MD5.ToMD5("123456")); // another device
        MessageBoxActivity a = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        View retry = a.findViewById(R.id.empty_retry);
        Idle.until(retry::isShown);
        // Signing the member in again before the click is what lets the retry request succeed.
        SignedIn.member();
        retry.performClick();
        TextView sys = a.findViewById(R.id.message_terrace);
        Idle.until(() -> sys.getText().length() > 0);
        assertTrue(sys.isShown());
    }
}

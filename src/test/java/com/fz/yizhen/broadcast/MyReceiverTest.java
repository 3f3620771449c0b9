/*
 * Sends JPush broadcasts to the application and then runs the main looper, so the receiver has
 * acted before the test reads AppDataUtils flags and the started activity. The received
 * broadcast's extra is JSON naming "Order", and only the order-message unread flag may turn on.
 * The opened broadcast must start MessageBoxActivity.
 */
package com.fz.yizhen.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fz.yizhen.activities.MessageBoxActivity;
import com.fz.yizhen.utils.AppDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** H2: JPush broadcasts reach the manifest's receiver: "received" marks a type unread, "opened" opens the box. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Test
    public void receivedMarksOrderMessagesUnreadAndOpenedStartsTheBox() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"name\":\"Order\"}"));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppDataUtils.getInstance().isUnreadOrderMsg());
        assertFalse(AppDataUtils.getInstance().isUnreadSysMsg());
        assertFalse(AppDataUtils.getInstance().isUnreadRemindMsg());

        // This intent has no extras; the opened action alone must start the box.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MessageBoxActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests of the customer-service chat entry. Both entry paths go through
 * HxLoginActivity, which logs in, finishes, and starts ChatActivity. chat() drives that hop and
 * builds the chat screen from the intent that was started. One test opens the chat from
 * ConnectionActivity and sends a message. The other passes goods-detail extras and checks the
 * goods card shown at the top of the chat.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.hx.ui.ChatActivity;
import com.fz.yizhen.server.StandIn;
import com.hyphenate.chat.ChatClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H3: customer-service chat, reached from ConnectionActivity and from the goods detail's service button. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionActivityTest {

    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        SignedIn.member();
    }

    /** Runs HxLoginActivity with the intent and returns the chat screen it opens. */
    private static ChatActivity chat(Intent hxLogin) throws Exception {
        HxLoginActivity hx = Robolectric.buildActivity(HxLoginActivity.class, hxLogin).setup().get();
        // Waiting until HxLoginActivity finishes lets its login complete before the started chat
        // intent is read.
        Idle.until(hx::isFinishing);
        Intent chat = shadowOf(hx).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
    }

    @Test
    public void contactUsLogsInToChatAndASentMessageShows() throws Exception {
        ConnectionActivity a = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        // The submit button starts HxLoginActivity with no goods extras, which is why the chat
        // below hides its goods card.
        a.findViewById(R.id.connection_submit).performClick();
        ChatActivity chat = chat(shadowOf(a).getNextStartedActivity());
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_goods).getVisibility());

        ((EditText) chat.findViewById(R.id.chat_input)).setText("你好，请问什么时候发货？");
        chat.findViewById(R.id.chat_send).performClick();
        ViewGroup messages = chat.findViewById(R.id.chat_messages);
        // A sent message appears as the single child of chat_messages: a TextView holding the
        // typed text.
        assertEquals(1, messages.getChildCount());
        assertEquals("你好，请问什么时候发货？", ((TextView) messages.getChildAt(0)).getText().toString());
    }

    @Test
    public void goodsDetailExtrasShowTheGoodsCard() throws Exception {
        // These are the extras a goods detail's service button supplies. The price is shown with a
        // ¥ prefix, so 99.00 becomes ¥99.00.
        Intent goods = new Intent().putExtra("msg_type", 3).putExtra("message_to", 2)
                .putExtra("goods_title", "臻选茶具").putExtra("goods_img", "http://upload.shop.example/goods/1.jpg")
                .putExtra("goods_price", "99.00").putExtra("goods_id", "1");
        ChatActivity chat = chat(goods);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_goods).getVisibility());
        assertEquals("臻选茶具", ((TextView) chat.findViewById(R.id.chat_goods_title)).getText().toString());
        assertEquals("¥99.00", ((TextView) chat.findViewById(R.id.chat_goods_price)).getText().toString());
    }
}

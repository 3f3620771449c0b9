/*
 * Logs in as a member that the login screen sends to SelectLevelActivity instead of the main
 * screen. The test builds that screen from the captured intent and waits for at least three
 * levels. `pay(row)` taps a level, goes on to the cashier, builds CashierActivity from the started
 * intent and submits payment; callers then wait for the asynchronous outcome. The success test
 * checks the stored level and balance, then opens the new shop's card and decodes its QR code. The
 * failure test picks the third level, which the balance cannot cover.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fz.yizhen.Acts;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.server.StandIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

/** A6: a member without a shop level chooses one and pays its deposit from the balance at the cashier; its new shop. */
@RunWith(RobolectricTestRunner.class)
public class SelectLevelActivityTest {
    private SelectLevelActivity levels;

    @Before
    public void signInWithoutALevel() throws Exception {
        StandIn.reset();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Acts.type(login, R.id.login_username, "13800138003");
        Acts.type(login, R.id.login_psw, "123456");
        login.findViewById(R.id.login_commit).performClick();
        Idle.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Login routes this member to level selection rather than the main screen, which is the
        // precondition for every test here.
        assertEquals(SelectLevelActivity.class.getName(), next.getComponent().getClassName());
        levels = Robolectric.buildActivity(SelectLevelActivity.class, next).setup().get();
        RecyclerView list = levels.findViewById(R.id.display);
        // At least three rows are needed because `aShortBalanceIsRefused` pays for row 2.
        Idle.until(() -> list.getAdapter().getItemCount() >= 3);
    }

    /** Chooses the level at that row and goes on to the cashier. */
    private CashierActivity pay(int row) throws Exception {
        Acts.tap((RecyclerView) levels.findViewById(R.id.display), row);
        levels.findViewById(R.id.level_next).performClick();
        Idle.until(() -> shadowOf(levels).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(levels).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        CashierActivity desk = Robolectric.buildActivity(CashierActivity.class, cashier).setup().get();
        // Submits right after setup and returns without waiting, so each caller waits for its own
        // outcome.
        desk.findViewById(R.id.order_submit).performClick();
        return desk;
    }

    @Test
    public void theDepositPaidFromTheBalanceLeadsToMain() throws Exception {
        levels.findViewById(R.id.level_next).performClick();
        // With no level tapped, the prompt appears at once and nothing starts.
        assertEquals("请先选择您的级别", ShadowToast.getTextOfLatestToast());

        CashierActivity desk = pay(0);
        // The cashier shows the first level's 99.00 deposit. That amount is taken from the
        // balance, leaving the 401.00 asserted below.
        assertEquals("支付 ¥99.00", ((TextView) desk.findViewById(R.id.order_totalprice)).getText().toString());
        Idle.until(() -> shadowOf(desk).peekNextStartedActivity() != null);
        Intent next = shadowOf(desk).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Paying also finishes the level screen, so the member cannot navigate back to it.
        assertTrue(levels.isFinishing());
        JsonObject member = Acts.member("13800138003");
        assertEquals("1", member.get("shop_level").getAsString());
        assertEquals("401.00", member.get("member_available_balance").getAsString());

        // the new shop's card: my code links the shop the member joined with, in this same session
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(1).performClick();
        Acts.shows(main, "新店主的店");
        main.findViewById(R.id.home_code).performClick();
        MyCodeActivity code = Robolectric.buildActivity(MyCodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The new shop has number 3. The QR link checked below carries the same shop_id.
        assertEquals("店铺编号：3", ((TextView) code.findViewById(R.id.code_num)).getText().toString());
        ImageView qr = (ImageView) code.findViewById(R.id.code_img);
        // Robolectric does not draw the window, so the pre-draw listeners are dispatched by hand
        // before waiting for the QR bitmap.
        code.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        Idle.until(() -> qr.getDrawable() instanceof BitmapDrawable);
        // Decodes the displayed bitmap back to text, so the check covers the encoded link, not
        // just that an image exists.
        assertEquals("http://wechat.shop.example/share?shop_id=3",
                QRCodeDecoder.syncDecodeQRCode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    @Test
    public void aShortBalanceIsRefused() throws Exception {
        CashierActivity desk = pay(2);
        // The third level's deposit exceeds the member's balance, and the refusal arrives
        // asynchronously.
        Idle.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the cashier stays open so the member can choose another way to pay.
        assertFalse(desk.isFinishing());
        assertFalse("the loading stays over the cashier", ShadowDialog.getLatestDialog().isShowing());
    }
}

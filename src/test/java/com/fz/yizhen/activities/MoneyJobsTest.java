/*
 * Exercises the money screens (balance, recharge, withdrawal, bank cards, the zfb account,
 * earnings, coupons, documents) by building each activity with Robolectric, typing and clicking in
 * its views, and checking toasts, texts and the StandIn state. A test chains screens the way the
 * app does. next() takes the intent a screen started for a result and builds the target from it,
 * and back() feeds the finished target's result code and intent to the starter. reset() runs
 * before each test so every one starts from the same seeded state, and Idle.until waits for the
 * asynchronous loads before values are read.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.refreshview.swipe.SwipeLayout;
import com.fz.yizhen.Acts;
import com.fz.yizhen.Idle;
import com.fz.yizhen.PaidPayTask;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.BankList;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.server.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** G1-G8 and the documents: the money screens against the stand-in backend, as the member taps them. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    /**
     * Runs before each test, so balances, logs, cards and payments changed by one test never carry
     * into the next.
     */
    @Before
    public void reset() throws Exception {
        StandIn.reset();
    }

    /** Logs in as LoginActivity does (13700137007: verified, 300.00; 13800138000: not verified). */
    private static void signIn(String phone) throws Exception {
        // Every caller uses the same password, so only the phone number decides which seeded
        // member is signed in.
        com.fz.yizhen.Acts.signIn(phone, "123456");
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen the activity started for a result, started with that intent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Taking the intent consumes it, so two calls on the same screen read two different
        // starts; the class assertion fails at once if the screen opened something else.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return start(cls, started.intent);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void back(Activity from, Activity finished) {
        // The target must have called finish so its result is final; receiveResult then matches
        // the original intent to its request code and hands the code and intent to the starter's
        // onActivityResult.
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static RecyclerView list(Activity a, int id) {
        View v = a.findViewById(id);
        // A pull-to-refresh wrapper holds its list inside, so the inner RecyclerView is taken; any
        // other id must be a RecyclerView itself or the cast throws.
        RecyclerView rv = v instanceof PulltoRefreshView ? ((PulltoRefreshView) v).getRecyclerView() : (RecyclerView) v;
        // Measuring and laying out at 480 by 4000 pixels makes the list create and bind its rows,
        // so getChildAt and findViewHolderForAdapterPosition have something to return, and in G2
        // it lets the end of the list be shown.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    private static int rows(Activity a, int id) {
        RecyclerView.Adapter adapter = list(a, id).getAdapter();
        // A list whose adapter is not set yet counts as zero rows, so Idle.until can poll before
        // the screen has bound it; the cast assumes a BaseRefreshQuickAdapter.
        return adapter == null ? 0 : ((com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter) adapter).getData().size();
    }

    /** A finger tap on the row at a position (on its child view of that id, or 0 for the row). */
    private static void tap(RecyclerView rv, int position, int childId) {
        // Works only for a position that the layout in list() has bound; an unbound position has
        // no view holder.
        View target = rv.findViewHolderForAdapterPosition(position).itemView;
        Acts.touch(childId == 0 ? target : target.findViewById(childId));
    }

    private static List<String> texts(View v, List<String> into) {
        // Collects texts depth first, a view's own text before its children's in child order; G2's
        // expected list follows this order, so changing the walk changes that expectation.
        if (v instanceof TextView) {
            into.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    private static JsonObject member7() throws Exception {
        JsonArray members = StandIn.state().getAsJsonArray("members");
        for (int i = 0; i < members.size(); i++) {
            // Reads the live StandIn state on each call, so the value reflects what the screens
            // changed; returns null when no member has id 7.
            if (members.get(i).getAsJsonObject().get("member_id").getAsInt() == 7) {
                return members.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject lastLog() throws Exception {
        // The last entry is the newest log line; it is read only after a test has changed the
        // balance.
        JsonArray logs = StandIn.state().getAsJsonArray("balance_logs");
        return logs.get(logs.size() - 1).getAsJsonObject();
    }

    private static MyBalanceActivity balance() {
        // The amounts are passed as extras and shown unchanged, which is what g1's first two
        // assertions check.
        Intent intent = new Intent().putExtra("DEPOSIT", "398.00").putExtra("AVAILABLE", "300.00");
        return start(MyBalanceActivity.class, intent);
    }

    /** G1 with G6's paid path: the given amounts show; a paid recharge of 100 reloads them from MemberInfo. */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void g1BalanceShowsItsAmountsAndReloadsAfterAPaidRecharge() throws Exception {
        signIn("13700137007");
        MyBalanceActivity balance = balance();
        assertEquals("398.00", text(balance, R.id.balance_deposit));
        assertEquals("300.00", text(balance, R.id.balance_available));
        // The recharge screen is started for a result, which is why next() can pick it up and
        // back() can return to the balance screen.
        click(balance, R.id.balance_recharge);
        RechargeActivity recharge = next(balance, RechargeActivity.class);
        type(recharge, R.id.recharge_money, "100");
        click(recharge, R.id.recharge_submit);
        // With the PaidPayTask shadow in place the payment counts as paid, and the screen
        // finishing is the signal that the recharge went through.
        Idle.until(recharge::isFinishing);
        assertEquals("充值成功", toast());
        back(balance, recharge);
        // 300.00 plus the 100 recharged gives 400.00; the wait is needed because the balance
        // screen reloads it from MemberInfo after receiving the result.
        Idle.until(() -> text(balance, R.id.balance_available).equals("400.00"));
        assertEquals("+100.00 充值", lastLog().get("balance_money").getAsString() + " " + lastLog().get("log_remark").getAsString());
    }

    /** G2: newest line first, ten a page; showing the end of the list loads the other two. */
    @Test
    public void g2HistoryShowsTheLinesPaged() throws Exception {
        signIn("13700137007");
        BalanceDetailsActivity details = start(BalanceDetailsActivity.class, new Intent());
        // The first page is ten rows; the later wait for 12 relies on the layout in rows() showing
        // the last row, which makes the list load its second page.
        Idle.until(() -> rows(details, R.id.balance_display) == 10);
        List<String> first = texts(list(details, R.id.balance_display).getChildAt(0), new ArrayList<>());
        // The first child is the newest line: its remark, signed amount, date and the balance
        // after it, in the order texts() walks the row.
        assertEquals("[收益结算, +80.00, 2018-01-12, 余额：300.00]", first.toString());
        Idle.until(() -> rows(details, R.id.balance_display) == 12);
    }

    /** G3: 150 of 300 to the seeded ICBC card picked in the card list. */
    @Test
    public void g3WithdrawalToAPickedCard() throws Exception {
        signIn("13700137007");
        MyBalanceActivity balance = balance();
        click(balance, R.id.balance_cash);
        CashActivity cash = next(balance, CashActivity.class);
        // Waiting for the unbound zfb text makes sure the member load has finished before the card
        // row is clicked.
        Idle.until(() -> text(cash, R.id.zfb_text).equals("请绑定支付宝"));
        click(cash, R.id.bank_ll);
        BankListActivity cards = next(cash, BankListActivity.class);
        Idle.until(() -> rows(cards, R.id.balance_display) == 2);
        // Row 0 is the first seeded card; tapping it finishes the card list with that card as its
        // result, which back() then delivers.
        tap(list(cards, R.id.balance_display), 0, 0);
        back(cash, cards);
        assertEquals("中国工商银行 尾号2233储蓄卡", text(cash, R.id.bank_name) + " " + text(cash, R.id.bank_code));
        type(cash, R.id.cash_money, "150");
        click(cash, R.id.cash_submit);
        Idle.until(cash::isFinishing);
        assertEquals("提现申请已提交", toast());
        back(balance, cash);
        // The screen shows 300 minus 150 as 150.0 while the backend keeps 150.00; the two
        // assertions pin both formats.
        assertEquals("150.0", text(balance, R.id.balance_available));
        assertEquals("150.00", member7().get("member_available_balance").getAsString());
        // The newest log line holds the negative amount and the balance after it: 300.00 - 150.00
        // = 150.00.
        assertEquals("-150.00 150.00", lastLog().get("balance_money").getAsString() + " "
                + lastLog().get("member_available_balance").getAsString());
    }

    /** G3's input checks in order, then the card the server refuses (450) opens AddBankActivity to complete it. */
    @Test
    public void g3WithdrawalRules() throws Exception {
        signIn("13700137007");
        // 99.50 is under the 100 floor, so this check fires while the amount field is still empty,
        // before any other rule.
        CashActivity poor = start(CashActivity.class, new Intent().putExtra("AVAILABLE", "99.50"));
        click(poor, R.id.cash_submit);
        assertEquals("余额小于100不能提现", toast());
        CashActivity cash = start(CashActivity.class, new Intent().putExtra("AVAILABLE", "300.00"));
        click(cash, R.id.cash_submit);
        assertEquals("金额不能为空", toast());
        type(cash, R.id.cash_money, "150");
        click(cash, R.id.cash_submit);
        assertEquals("请选择银行卡", toast());
        // The card is supplied as the card list would return it, a BankList serialized in a Bundle
        // under BANK, without opening the list screen.
        Bundle bank = new Bundle();
        bank.putSerializable("BANK", new Gson().fromJson("{bankcard_id:2,bank_name:'中国建设银行',card_no:'9887',bank_ico:'http://upload.shop.example/bank/2.png'}", BankList.class));
        click(cash, R.id.bank_ll);
        // Clicking bank_ll first is needed so a started-for-result intent exists for receiveResult
        // to match.
        shadowOf(cash).receiveResult(shadowOf(cash).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("BANK", bank));
        // Each amount passes the earlier checks and fails a later one: 0 hits the zero rule, 50
        // the 100 minimum, and 300.01 is one cent over the 300.00 available.
        String[][] cases = {{"0", "金额不能是0"}, {"50", "提现金额最低100元"}, {"300.01", "余额不足"}};
        for (String[] c : cases) {
            type(cash, R.id.cash_money, c[0]);
            click(cash, R.id.cash_submit);
            // The amount is the failure message, so a failing case names its input.
            assertEquals(c[0], c[1], toast());
        }
        type(cash, R.id.cash_money, "150");
        click(cash, R.id.cash_submit);
        // The server refuses card 2 asynchronously, so this waits until the screen starts the
        // completion form.
        Idle.until(() -> shadowOf(cash).peekNextStartedActivityForResult() != null);
        Intent complete = shadowOf(cash).getNextStartedActivityForResult().intent;
        assertEquals(AddBankActivity.class.getName(), complete.getComponent().getClassName());
        // TYPE 1 and BcID 2 open the form on the refused card, id 2 from the bundle above; a
        // missing extra would show its -1 default.
        assertEquals("1 2", complete.getIntExtra("TYPE", -1) + " " + complete.getIntExtra("BcID", -1));
        assertEquals("银行卡信息有误，请完善银行卡信息", toast());
        // The balance is still 300.00, so the refused request took nothing.
        assertEquals("300.00", member7().get("member_available_balance").getAsString());
    }

    /** G4: a card added through AddBankActivity (bank picked in BankSelectActivity) shows in the list and is deleted. */
    @Test
    public void g4AddAndDeleteABankCard() throws Exception {
        signIn("13700137007");
        BankListActivity cards = start(BankListActivity.class, new Intent());
        Idle.until(() -> rows(cards, R.id.balance_display) == 2);
        click(cards, R.id.title_txt_more);
        AddBankActivity add = next(cards, AddBankActivity.class);
        // Submitting the empty form shows the first required-field message, the one for the holder
        // name.
        click(add, R.id.bank_submit);
        assertEquals("请输入持卡人姓名", toast());
        click(add, R.id.bank_select_ll);
        BankSelectActivity banks = next(add, BankSelectActivity.class);
        Idle.until(() -> rows(banks, R.id.bank_select_list) == 4);
        // Position 2 of the four loaded banks is the one expected in the field after back().
        tap(list(banks, R.id.bank_select_list), 2, 0);
        back(add, banks);
        assertEquals("中国农业银行", text(add, R.id.bank_select));
        type(add, R.id.bank_holder, "李四");
        type(add, R.id.bank_card_no, "6228480012345678");
        click(add, R.id.bank_submit);
        Idle.until(add::isFinishing);
        assertEquals("添加成功", toast());
        back(cards, add);
        // Two seeded cards plus the new one make three; the new card sits at position 2 and shows
        // the last four digits of its number.
        Idle.until(() -> rows(cards, R.id.balance_display) == 3);
        assertTrue(texts(list(cards, R.id.balance_display).getChildAt(2), new ArrayList<>()).contains("尾号5678储蓄卡"));
        // The delete button sits inside the swipe layout, so the row is opened before the touch
        // can reach it.
        RecyclerView rows = list(cards, R.id.balance_display);
        ((SwipeLayout) rows.findViewHolderForAdapterPosition(2).itemView).open(); // swiped left
        tap(rows, 2, R.id.bank_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete goes through the confirm dialog's positive button; the wait needs both the
        // toast and the reload back to two rows.
        Idle.until(() -> "删除成功！".equals(toast()) && rows(cards, R.id.balance_display) == 2);
    }

    /** Withdrawal and new cards need a verified member (checked on the cached is_auth). */
    @Test
    public void unverifiedMemberMayNotWithdrawNorAddCards() throws Exception {
        // This member is not verified, so both entry points refuse with a toast instead of opening
        // a screen.
        signIn("13800138000");
        MyBalanceActivity balance = balance();
        click(balance, R.id.balance_cash);
        assertEquals("请先完成实名认证！", toast());
        BankListActivity cards = start(BankListActivity.class, new Intent());
        click(cards, R.id.title_txt_more);
        assertEquals("请先进行实名认证", toast());
        // Neither click started a screen, so the refusal comes before any navigation.
        assertNull(shadowOf(balance).getNextStartedActivity());
        assertNull(shadowOf(cards).getNextStartedActivity());
    }

    /** G5: name and account are required; once bound, CashActivity reloads MemberInfo and greys the Alipay row. */
    @Test
    public void g5BindAlipayAccount() throws Exception {
        signIn("13700137007");
        CashActivity cash = start(CashActivity.class, new Intent().putExtra("AVAILABLE", "300.00"));
        // Waiting for the unbound text makes sure the first member load is done, so the later
        // change can only come from the reload after binding.
        Idle.until(() -> text(cash, R.id.zfb_text).equals("请绑定支付宝"));
        click(cash, R.id.zfb_layout);
        ZfbActivity zfb = next(cash, ZfbActivity.class);
        // The title bar's more button submits; each click checks one field, the name before the
        // account.
        click(zfb, R.id.title_txt_more);
        assertEquals("请输入您的支付宝姓名", toast());
        type(zfb, R.id.name, "李四");
        click(zfb, R.id.title_txt_more);
        assertEquals("请输入您的支付宝账号", toast());
        type(zfb, R.id.crad_no, "lisi@example.com");
        click(zfb, R.id.title_txt_more);
        Idle.until(zfb::isFinishing);
        assertEquals("绑定成功", toast());
        back(cash, zfb);
        // After the result the screen reloads MemberInfo; once an account is bound the text
        // changes and the row stops being clickable.
        Idle.until(() -> text(cash, R.id.zfb_text).equals("支付宝（此功能正在完善中）"));
        assertFalse(cash.findViewById(R.id.zfb_layout).isClickable());
        assertEquals("lisi@example.com", member7().get("member_zfb").getAsString());
    }

    /** G6: the amount checks; the recharge order goes to Alipay, which answers unpaid: nothing is added. */
    @Test
    public void g6RechargeLeftUnpaidAddsNothing() throws Exception {
        signIn("13700137007");
        RechargeActivity recharge = start(RechargeActivity.class, new Intent());
        click(recharge, R.id.recharge_submit);
        assertEquals("请输入金额", toast());
        // 0.00 parses as zero, so the zero rule applies even when decimals are typed.
        type(recharge, R.id.recharge_money, "0.00");
        click(recharge, R.id.recharge_submit);
        assertEquals("金额不能是0", toast());
        // The field keeps at most two decimals: 100.256 becomes 100.25, cut rather than rounded,
        // since rounding would give 100.26.
        type(recharge, R.id.recharge_money, "100.256");
        assertEquals("100.25", text(recharge, R.id.recharge_money));
        click(recharge, R.id.recharge_submit);
        // Without the PaidPayTask shadow the payment answers unpaid, so the failure toast shows
        // and the screen stays open.
        Idle.until(() -> "支付失败".equals(toast()));
        assertFalse(recharge.isFinishing());
        JsonArray payments = StandIn.state().getAsJsonArray("payments");
        JsonObject pay = payments.get(payments.size() - 1).getAsJsonObject();
        // The payment is still recorded with the cut amount 100.25 and marked unpaid, while the
        // balance stays 300.00.
        assertEquals("100.25 false", pay.get("pay_money").getAsString() + " " + pay.get("paid").getAsString());
        assertEquals("300.00", member7().get("member_available_balance").getAsString());
    }

    /** G7: pending (12.50 today, 7.50 long ago) and settled (30 + 8 today, 100 long ago) profit lines summed. */
    @Test
    public void g7EarningsPendingAndAccumulated() throws Exception {
        signIn("13700137007");
        EarningsActivity wait = start(EarningsActivity.class, new Intent().putExtra("TITLE", "待收收益").putExtra("TYPE", 0));
        // TYPE 0 sums the pending lines, 12.50 + 7.50 = 20.00; only today's 12.50 falls in today,
        // this week and this month.
        Idle.until(() -> text(wait, R.id.earning_money).equals("￥20.00"));
        assertEquals("￥12.50 ￥12.50 ￥12.50", text(wait, R.id.earning_today_money) + " "
                + text(wait, R.id.earning_week_money) + " " + text(wait, R.id.earning_month_money));
        // The last-month row is hidden on the pending screen.
        assertEquals(View.GONE, wait.findViewById(R.id.earning_last_layout).getVisibility());
        EarningsActivity total = start(EarningsActivity.class, new Intent().putExtra("TITLE", "累计收益").putExtra("TYPE", 1));
        // TYPE 1 sums settled lines, 30 + 8 + 100 = 138.00; today's 38.00 also fills week and
        // month, and the old 100 falls outside last month, so that row shows 0.00.
        Idle.until(() -> text(total, R.id.earning_money).equals("￥138.00"));
        assertEquals("今日收益 ￥38.00 ￥38.00 ￥38.00 ￥0.00", text(total, R.id.earning_today) + " "
                + text(total, R.id.earning_today_money) + " " + text(total, R.id.earning_week_money) + " "
                + text(total, R.id.earning_month_money) + " " + text(total, R.id.earning_last_month_money));
    }

    /** G8: the tabs count the member's unused and expired coupons as their lists load. */
    @Test
    public void g8CouponTabsCountTheirCoupons() throws Exception {
        signIn("13700137007");
        CouponActivity coupons = start(CouponActivity.class, new Intent());
        // Each tab gets its count only after its list loads, so the wait checks both labels
        // together.
        Idle.until(() -> {
            List<String> tabs = texts(coupons.findViewById(R.id.coupon_tab), new ArrayList<>());
            return tabs.contains("未使用(3)") && tabs.contains("已失效(1)");
        });
    }

    /** DocumentActivity shows the document of its TYPE (CashActivity's title icon: TYPE 3). */
    @Test
    public void documentOfItsType() throws Exception {
        signIn("13700137007");
        CashActivity cash = start(CashActivity.class, new Intent().putExtra("AVAILABLE", "300.00"));
        // The title icon starts DocumentActivity without asking for a result, hence
        // getNextStartedActivity rather than next().
        click(cash, R.id.title_img_more);
        DocumentActivity doc = start(DocumentActivity.class, shadowOf(cash).getNextStartedActivity());
        assertEquals("提现说明", text(doc, R.id.title_name));
        // The document is fetched and then loaded as HTML data, so the wait is on
        // loadDataWithBaseURL rather than on a URL load.
        Idle.until(() -> shadowOf((android.webkit.WebView) doc.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) doc.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("提现金额最低100元"));
    }
}

/*
 * Drives the shop-owner screens under Robolectric against the data StandIn holds, after signIn
 * resets StandIn and signs in before every test. Each test builds a screen with start or
 * Robolectric directly, acts through the Acts helpers and the local tapIn and popup, then checks
 * toasts, shown texts and StandIn's JSON state. tapIn waits until the row's PulltoRefreshView has
 * stopped refreshing before touching a control in that row. popup then presses an item in the menu
 * that the last goods_operation tap opened. shopGoods reads shop_goods by array position, so the
 * assertions depend on the seed order and counts: 3 on sale and 1 off sale.
 */
package com.fz.yizhen.owner;

import static com.fz.yizhen.Acts.click;
import static com.fz.yizhen.Acts.find;
import static com.fz.yizhen.Acts.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.Acts;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CustomerManageActivity;
import com.fz.yizhen.activities.GoodsManageActivity;
import com.fz.yizhen.activities.GoodsSearchActivity;
import com.fz.yizhen.activities.InviteActivity;
import com.fz.yizhen.activities.LevelDetailActivity;
import com.fz.yizhen.activities.MainActivity;
import com.fz.yizhen.activities.MyBalanceActivity;
import com.fz.yizhen.activities.MyCodeActivity;
import com.fz.yizhen.activities.OrderDetailActivity;
import com.fz.yizhen.activities.RevenueDetailActivity;
import com.fz.yizhen.activities.SaleAfterActivity;
import com.fz.yizhen.activities.SalesDetailActivity;
import com.fz.yizhen.activities.ShopDetailActivity;
import com.fz.yizhen.activities.ShopOrderActivity;
import com.fz.yizhen.activities.StatisticsActivity;
import com.fz.yizhen.activities.TeamManageActivity;
import com.fz.yizhen.bean.ShopInfo;
import com.fz.yizhen.fragment.ShareDialogFragment;
import com.fz.yizhen.server.StandIn;
import com.fz.yizhen.utils.AppDataUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Issue 15: the shop-owner jobs E3, E4, E12, E13 against the stand-in (seed-goods.json: shop 1 sells 臻选茶具, 纯棉T恤,
 * 龙井茶叶 (out of stock) on sale and 羊毛外套 off sale; visits seeded days before today; orders in seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopOwnerJobsTest {

    /**
     * Runs before every test. The reset comes first so that goods taken down, moved or deleted by
     * an earlier test do not carry over. The sign-in sets the current key that some tests later
     * replace to provoke refusals.
     */
    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        Acts.signIn("13800138000", "123456");
    }

    /**
     * setup() takes the screen through create, start and resume, so its first requests have
     * already been posted when it returns.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras).setup().get();
    }

    /** Taps (down, up) the middle of the view with that id in the list row that shows the text, once the list is loaded. */
    private static void tapIn(Activity a, String row, int id) throws Exception {
        // Polls until the row text is found and its nearest enclosing PulltoRefreshView reports no
        // refresh. While the text is absent, the condition stays false and Idle.until keeps
        // waiting.
        Idle.until(() -> {
            View v = find(a.getWindow().getDecorView(), row);
            while (v != null && !(v instanceof PulltoRefreshView)) {
                v = (View) v.getParent();
            }
            return v != null && !((PulltoRefreshView) v).isRefreshing();
        });
        // An extra 100 ms of main-looper time lets work posted right after the refresh ends run
        // before the row is looked up again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The row is looked up again rather than reused from the wait, because the list may have
        // rebuilt its views while loading. The loop then climbs from the text to the nearest
        // ancestor that contains the id, which is the control in that same row.
        View v = find(a.getWindow().getDecorView(), row);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        Acts.touch(v.findViewById(id));
    }

    /**
     * Like Ui.toast, but the failure keeps Idle.until's error as its cause and reports the last
     * toast seen.
     */
    private static void toast(String text) throws Exception {
        try {
            Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    /**
     * The index is a position in StandIn's shop_goods array. As the tests use it, 0 is 臻选茶具, 1 is
     * 纯棉T恤, 2 is 龙井茶叶 and 3 is 羊毛外套.
     */
    private static JsonObject shopGoods(int i) throws Exception {
        return StandIn.state().getAsJsonArray("shop_goods").get(i).getAsJsonObject();
    }

    /**
     * Clicks the item with that id inside the latest PopupWindow the application shadow recorded,
     * which is the operation menu a row's goods_operation tap opened.
     */
    private static void popup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** The home tab shows the member's shop; each entry opens its screen with the extras that screen reads. */
    @Test
    public void homeTabOpensEachScreen() throws Exception {
        // Tab child 1 is the home tab that shows the member's shop.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(1).performClick();
        shows(main, "小臻的店");
        assertEquals("V1 初级店主", ((TextView) main.findViewById(R.id.home_level)).getText().toString());
        // Each pair holds an entry's view id and the screen it must start. The visitors and sales
        // entries both lead to StatisticsActivity.
        Object[][] entries = {{R.id.home_shop, ShopDetailActivity.class}, {R.id.home_level, LevelDetailActivity.class},
                {R.id.home_code, MyCodeActivity.class}, {R.id.home_visitor_ll, StatisticsActivity.class},
                {R.id.home_sales_ll, StatisticsActivity.class}, {R.id.home_goods, GoodsManageActivity.class},
                {R.id.home_team, TeamManageActivity.class}, {R.id.home_invite, InviteActivity.class},
                {R.id.home_customer, CustomerManageActivity.class}, {R.id.home_aftersale, SaleAfterActivity.class}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // intent its own click started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            // Each target screen is built with the received intent, so a screen that cannot read
            // its extras fails here.
            Robolectric.buildActivity(((Class<?>) e[1]).asSubclass(Activity.class), next).setup();
            // The shop detail and level screens both receive the shop as a Serializable ShopInfo,
            // but under different keys: SHOP and SHOPINFO.
            if (e[1] == ShopDetailActivity.class || e[1] == LevelDetailActivity.class) {
                assertEquals("小臻的店", ((ShopInfo) next.getSerializableExtra(e[1] == ShopDetailActivity.class ? "SHOP" : "SHOPINFO")).getShop_name());
            }
        }
        // Drains the main looper so that requests posted by the screens built in the loop run
        // before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** E3: the two tabs with their counts; take one off sale and put it back; replenish an item out of stock. */
    @Test
    public void manageMyGoods() throws Exception {
        GoodsManageActivity manage = start(GoodsManageActivity.class, new Intent());
        shows(manage, "出售中(3)");
        shows(manage, "已下架(1)");
        // The first seed goods goes off sale, which StandIn records as goods_state 0. The on-sale
        // count then drops from 3 to 2.
        tapIn(manage, "臻选茶具", R.id.goods_operation);
        popup(R.id.manage_soldout);
        toast("操作成功！");
        assertEquals(0, shopGoods(0).get("goods_state").getAsInt());
        shows(manage, "出售中(2)");

        click(manage, "已下架");
        tapIn(manage, "羊毛外套", R.id.goods_operation);
        popup(R.id.manage_putaway);
        // Putting goods back on sale has no toast checked here; the test instead polls StandIn
        // until goods_state turns 1.
        Idle.until(() -> shopGoods(3).get("goods_state").getAsInt() == 1);

        Idle.settle();
        click(manage, "出售中");
        tapIn(manage, "龙井茶叶", R.id.goods_replenishment);
        toast("请求成功！");
        // Replenishing records is_replenishment 1 on the out-of-stock goods.
        assertEquals(1, shopGoods(2).get("is_replenishment").getAsInt());
    }

    /** E3: move the second goods up to first; the first can go no higher; share builds its message from the goods. */
    @Test
    public void moveAndShareAGoods() throws Exception {
        GoodsManageActivity manage = start(GoodsManageActivity.class, new Intent());
        tapIn(manage, "纯棉T恤", R.id.goods_operation);
        popup(R.id.manage_up);
        // Moving the second goods up gives it goods_sort 1 in StandIn.
        Idle.until(() -> shopGoods(1).get("goods_sort").getAsInt() == 1);

        tapIn(manage, "纯棉T恤", R.id.goods_operation);
        popup(R.id.manage_up);
        // The goods is now first, so a second move up is refused with a toast and no state is
        // checked.
        toast("已经是第一个了");

        tapIn(manage, "臻选茶具", R.id.goods_operation);
        popup(R.id.manage_share);
        // The share dialog is a child fragment of the first page's fragment, tagged SHARE. Waiting
        // for it to be resumed ensures its view exists before share_link is clicked.
        Fragment tab = manage.getSupportFragmentManager().getFragments().get(0);
        Idle.until(() -> tab.getChildFragmentManager().findFragmentByTag("SHARE") != null
                && tab.getChildFragmentManager().findFragmentByTag("SHARE").isResumed());
        ((ShareDialogFragment) tab.getChildFragmentManager().findFragmentByTag("SHARE")).getView()
                .findViewById(R.id.share_link).performClick();
        ClipboardManager clip = (ClipboardManager) manage.getSystemService(Context.CLIPBOARD_SERVICE);
        Idle.until(clip::hasPrimaryClip);
        // The copied text for the first goods is compared in full.
        assertEquals("http://wechat.shop.example/share/goods?goods_id=1", clip.getPrimaryClip().getItemAt(0).getText().toString());

        tapIn(manage, "纯棉T恤", R.id.goods_operation);     // another goods, without materials, shares itself
        popup(R.id.manage_share);
        Idle.until(() -> tab.getChildFragmentManager().findFragmentByTag("SHARE") != null
                && tab.getChildFragmentManager().findFragmentByTag("SHARE").isResumed());
        ((ShareDialogFragment) tab.getChildFragmentManager().findFragmentByTag("SHARE")).getView()
                .findViewById(R.id.share_link).performClick();
        // The clipboard is polled because it still holds the first share's text until the second
        // share replaces it.
        Idle.until(() -> clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("goods_id=6"));
    }

    /** E3: signed in elsewhere, a refused replenishment, take-down or delete closes its loading. */
    @Test
    public void refusedActionsCloseTheLoading() throws Exception {
        GoodsManageActivity manage = start(GoodsManageActivity.class, new Intent());
        shows(manage, "龙井茶叶");
        // Replacing the current key makes every following request come back with 用户登录信息已过期, as
        // each round asserts.
        AppDataUtils.getInstance().setCurrentKey("signed-in-elsewhere");
        // Each entry holds the row text, the control to tap and the menu item to press, or 0 when
        // the tap itself sends the request, as with replenishment.
        Object[][] acts = {{"龙井茶叶", R.id.goods_replenishment, 0}, {"臻选茶具", R.id.goods_operation, R.id.manage_soldout},
                {"纯棉T恤", R.id.goods_operation, R.id.manage_delet}};
        for (Object[] act : acts) {
            // Clears the previous round's toast, so the wait only matches the toast this round
            // produced.
            ShadowToast.reset();
            tapIn(manage, (String) act[0], (Integer) act[1]);
            if ((Integer) act[2] != 0) {
                popup((Integer) act[2]);
            }
            toast("用户登录信息已过期");
            // After a refusal the loading dialog must be closed; getProgressDialg is the screen's
            // own accessor.
            assertFalse(manage.getProgressDialg().isShowing());
        }
    }

    /** E3 batch mode: nothing chosen -> "请先选择商品" for each batch action; all chosen -> all off sale, the tab empty. */
    @Test
    public void batchActions() throws Exception {
        GoodsManageActivity manage = start(GoodsManageActivity.class, new Intent());
        shows(manage, "龙井茶叶");
        View onSale = manage.getSupportFragmentManager().getFragments().get(0).getView();
        // Switches the on-sale page into batch mode with selection controls.
        onSale.findViewById(R.id.goods_batch).performClick();
        // With nothing selected, both batch actions show their toast at once, so it is asserted
        // without waiting.
        for (int id : new int[]{R.id.goods_batch_out, R.id.goods_batch_del}) {
            ShadowToast.reset();
            onSale.findViewById(id).performClick();
            assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        }
        // Selecting all 3 on-sale goods and taking them off sale empties the tab. The off-sale
        // count becomes 3 + 1 = 4.
        onSale.findViewById(R.id.goods_all_select).performClick();
        onSale.findViewById(R.id.goods_batch_out).performClick();
        toast("操作成功！");
        shows(manage, "暂无数据");
        click(manage, "已下架");
        shows(manage, "已下架(4)");
        shows(manage, "出售中(0)");
    }

    /** E4: from goods management, search my goods by keyword; delete the match after confirming. */
    @Test
    public void searchMyGoods() throws Exception {
        GoodsManageActivity manage = start(GoodsManageActivity.class, new Intent());
        // The title's more button starts the search screen, whose intent is checked and then used
        // to build it.
        manage.findViewById(R.id.title_img_more).performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(GoodsSearchActivity.class.getName(), next.getComponent().getClassName());
        GoodsSearchActivity search = start(GoodsSearchActivity.class, next);
        EditText key = search.findViewById(R.id.search_key);
        key.setText("外套");
        // Sending IME_ACTION_SEARCH to the field runs the search as the keyboard's search key
        // would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(search, "羊毛外套");
        // find returns null for a text that is not shown, so only goods matching 外套 are listed.
        assertNull(find(search.getWindow().getDecorView(), "臻选茶具"));
        tapIn(search, "羊毛外套", R.id.goods_operation);
        // Deleting asks for confirmation first; the next line presses its neutral button.
        popup(R.id.manage_delet);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        toast("删除成功！");
        // The deleted goods is removed from shop_goods, so the array shrinks from 4 to 3.
        assertEquals(3, StandIn.state().getAsJsonArray("shop_goods").size());
        shows(search, "暂无数据");
    }

    /** E4 check: signed in on another device, restocking, taking off sale and deleting a found goods fail, no loading left. */
    @Test
    public void searchActionsFailWhenSignedInElsewhere() throws Exception {
        GoodsManageActivity manage = start(GoodsManageActivity.class, new Intent());
        manage.findViewById(R.id.title_img_more).performClick();
        GoodsSearchActivity search = start(GoodsSearchActivity.class, shadowOf(manage).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_key)).setText("茶");
        ((EditText) search.findViewById(R.id.search_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(search, "龙井茶叶");
        // Saves the key, signs in again as if on another device, then restores the old key. From
        // then on the search screen's requests are refused.
        String key = AppDataUtils.getInstance().getCurrentKey();
        Acts.signIn("13800138000", "123456"); // another device
        AppDataUtils.getInstance().setCurrentKey(key);
        tapIn(search, "龙井茶叶", R.id.goods_replenishment);
        toast("用户登录信息已过期");
        // The loading dialog is closed again after the refused replenishment.
        assertFalse(search.getProgressDialg().isShowing());
        tapIn(search, "臻选茶具", R.id.goods_operation);
        for (int id : new int[]{R.id.manage_soldout, R.id.manage_delet}) { // the menu stays open after a failure
            // Each round clears the toasts, picks a menu item, confirms its dialog and expects the
            // refusal, with the loading closed.
            ShadowToast.reset();
            popup(id);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            toast("用户登录信息已过期");
            assertFalse(search.getProgressDialg().isShowing());
        }
    }

    /** E12: the shop's orders with the profit per order; the awaiting-shipment tab; a row, a team member's too, opens the read-only detail. */
    @Test
    public void myShopsOrders() throws Exception {
        ShopOrderActivity orders = start(ShopOrderActivity.class, new Intent());
        shows(orders, "订单：201801010001");
        // orde_detail_click is the row's tap target that opens the order detail.
        tapIn(orders, "订单：201801010001", R.id.orde_detail_click);
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail receives the order's id as a string under ID; "1" is order 201801010001.
        assertEquals("1", next.getStringExtra("ID"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        shows(detail, "臻选茶具");

        // Switches to the awaiting-shipment tab.
        click(orders, "待发货");
        shows(orders, "订单：201801010006");
        View awaitingShipment = find(orders.getWindow().getDecorView(), "订单：201801010006");
        // Climbs from order 6's text to the PulltoRefreshView of the awaiting-shipment page. The
        // absence check for order 1 is thus confined to that page and ignores the other tab's
        // list, which is still attached.
        while (!(awaitingShipment instanceof PulltoRefreshView)) {
            awaitingShipment = (View) awaitingShipment.getParent();
        }
        assertNull(find(awaitingShipment, "订单：201801010001"));
        // a team member's order bought in the shop opens too
        tapIn(orders, "订单：201803010102", R.id.orde_detail_click);
        // A team member's order is checked only by its detail screen showing the goods.
        OrderDetailActivity team = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        shows(team, "紫砂壶");
    }

    /** E13: visitors yesterday (2 visitors, 4 views in the seed) and over 7 days; orders and income over 7 days; links. */
    @Test
    public void statistics() throws Exception {
        // POSITION 0 opens the statistics on the visitors section.
        StatisticsActivity stats = start(StatisticsActivity.class, new Intent().putExtra("POSITION", 0));
        shows(stats, "访客人数");
        // statistic_num1 and statistic_num2 hold the two figures of the current section. The first
        // is polled because it changes only once the data arrives.
        Idle.until(() -> "2".equals(text(stats, R.id.statistic_num1)));
        assertEquals("4", text(stats, R.id.statistic_num2));
        // The 7-day range shows 3 visitors and 9 views.
        click(stats, "7天");
        Idle.until(() -> "3".equals(text(stats, R.id.statistic_num1)));
        assertEquals("9", text(stats, R.id.statistic_num2));

        click(stats, "订单");
        shows(stats, "付款订单");
        click(stats, "7天");
        // The 7-day order figures are 1 and 0.
        Idle.until(() -> "1".equals(text(stats, R.id.statistic_num1)));
        assertEquals("0", text(stats, R.id.statistic_num2));
        stats.findViewById(R.id.statics_order_detail).performClick();
        assertEquals(ShopOrderActivity.class.getName(), shadowOf(stats).getNextStartedActivity().getComponent().getClassName());
        stats.findViewById(R.id.statics_sales).performClick();
        assertEquals(SalesDetailActivity.class.getName(), shadowOf(stats).getNextStartedActivity().getComponent().getClassName());

        click(stats, "收入");
        shows(stats, "总利润");
        click(stats, "7天");
        // The income figures are shown with two decimals, and the second can be negative: 19.00
        // and -10.00.
        Idle.until(() -> "19.00".equals(text(stats, R.id.statistic_num1)));
        assertEquals("-10.00", text(stats, R.id.statistic_num2));
        stats.findViewById(R.id.statics_revenue_detail).performClick();
        assertEquals(RevenueDetailActivity.class.getName(), shadowOf(stats).getNextStartedActivity().getComponent().getClassName());
        // The click is repeated on every poll because it starts nothing until the member's info
        // has loaded. peekNextStartedActivity leaves the intent in place for
        // getNextStartedActivity below.
        Idle.until(() -> { // the balance link answers once the member's info is in
            stats.findViewById(R.id.statics_income_detail).performClick();
            return shadowOf(stats).peekNextStartedActivity() != null;
        });
        Intent balance = shadowOf(stats).getNextStartedActivity();
        assertEquals(MyBalanceActivity.class.getName(), balance.getComponent().getClassName());
        // The balance screen receives the available amount as a string, 0.00 for the seed member.
        assertEquals("0.00", balance.getStringExtra("AVAILABLE"));
    }

    /**
     * Assumes the view with that id is a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

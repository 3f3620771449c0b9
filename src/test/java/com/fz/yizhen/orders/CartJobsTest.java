package com.fz.yizhen.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fz.yizhen.Acts;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CartActivity;
import com.fz.yizhen.activities.CashierActivity;
import com.fz.yizhen.activities.GoodsDetailActivity;
import com.fz.yizhen.activities.MainActivity;
import com.fz.yizhen.activities.OrderSubmitActivity;
import com.fz.yizhen.db.CartsManager;
import com.fz.yizhen.server.StandIn;
import com.fz.yizhen.utils.AppDataUtils;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C1 add to cart from the spec dialog, C2 the cart, C3 submitting the cart's selection. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    @Rule
    public final Ui.Session session = new Ui.Session();

    /** The goods' detail as the shop front opens it. */
    static GoodsDetailActivity detail(String goods) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tap(main, goods);
        GoodsDetailActivity a = Ui.open(main, GoodsDetailActivity.class);
        Ui.await(a, goods);
        return a;
    }

    /** The spec dialog of the goods detail. */
    static View specDialog(GoodsDetailActivity a) throws Exception {
        a.findViewById(R.id.goods_specll).performClick();
        Dialog[] d = new Dialog[1];
        Idle.until(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].findViewById(R.id.cart_join) != null);
        return d[0].getWindow().getDecorView();
    }

    /** C1: 臻选茶具 (白色 chosen) joins the cart, the badge grows; with its spec value clicked off, "请先选择规格". */
    @Test
    public void addToCartFromSpecDialog() throws Exception {
        CartsManager.getInstance().clear(); // a fresh install's count (the singleton outlives a test)
        GoodsDetailActivity a = detail("臻选茶具");
        View dialog = specDialog(a);
        dialog.findViewById(R.id.cart_join).performClick();
        Ui.await(a.findViewById(R.id.goods_details_cart_count), "1"); // the cart badge
        assertEquals(2, Ui.row("carts", "cart_id", "1").get("goods_num").getAsInt());

        dialog = specDialog(a);
        Ui.await(dialog, "白色").performClick();
        dialog.findViewById(R.id.cart_join).performClick();
        Ui.toast("请先选择规格");
    }

    /** C2: select 青瓷茶杯 (2 x the presell price 29), make it 3, delete 臻选茶具 after confirming; the total follows. */
    @Test
    public void selectChangeAndDeleteRows() throws Exception {
        CartActivity a = Ui.mine(R.id.mine_cart_fl, CartActivity.class);
        TextView total = a.findViewById(R.id.cart_total);
        Ui.await(a, "¥99.00");
        View cup = Ui.row(Ui.await(a, "青瓷茶杯"));
        Acts.touch(cup.findViewById(R.id.cart_chk));
        Idle.until(() -> "¥157.00".equals(total.getText().toString()));
        cup = Ui.row(Ui.await(a, "青瓷茶杯"));
        cup.findViewById(R.id.num_plus).performClick();
        Idle.until(() -> "¥186.00".equals(total.getText().toString()));
        Acts.touch(Ui.row(Ui.await(a, "臻选茶具")).findViewById(R.id.cart_delete));
        Ui.confirm(AlertDialog.BUTTON_POSITIVE);
        Idle.until(() -> "¥87.00".equals(total.getText().toString()));
        assertEquals(1, StandIn.state().getAsJsonArray("carts").size());
        assertEquals("结算(3)", ((TextView) a.findViewById(R.id.cart_commit)).getText().toString());
    }

    /** C2 check: select-all on then off: nothing selected -> "您还没有选择商品哦", no order screen. */
    @Test
    public void checkoutWithNothingSelected() throws Exception {
        CartActivity a = Ui.mine(R.id.mine_cart_fl, CartActivity.class);
        Ui.await(a, "¥99.00");
        Ui.await(a, "全选").performClick(); // the bottom bar's select-all
        Ui.await(a, "¥157.00");
        Ui.await(a, "全选").performClick();
        Ui.await(a, "¥0.00");
        a.findViewById(R.id.cart_commit).performClick();
        Ui.toast("您还没有选择商品哦");
        assertNull(Ui.next(a));
    }

    /** C2 check: signed in on another device the cart fails to load; select-all then changes nothing. */
    @Test
    public void selectAllAfterAFailedLoad() throws Exception {
        MainActivity main = Ui.main();
        String key = AppDataUtils.getInstance().getCurrentKey();
        Acts.signIn("13800138000", "123456"); // another device
        AppDataUtils.getInstance().setCurrentKey(key);
        main.findViewById(R.id.mine_cart_fl).performClick();
        CartActivity a = Ui.open(main, CartActivity.class);
        Ui.await(a, "网络不给力");
        a.findViewById(R.id.cart_chk).performClick();
        Ui.await(a, "网络不给力");
    }

    /** C2 check: with every row deleted, the selected one last, nothing is left to check out. */
    @Test
    public void checkoutOfAnEmptiedCart() throws Exception {
        CartActivity a = Ui.mine(R.id.mine_cart_fl, CartActivity.class);
        for (String goods : new String[]{"青瓷茶杯", "臻选茶具"}) {
            Acts.touch(Ui.row(Ui.await(a, goods)).findViewById(R.id.cart_delete));
            Ui.confirm(AlertDialog.BUTTON_POSITIVE);
            Idle.until(() -> Acts.find(a.getWindow().getDecorView(), goods) == null || a.findViewById(R.id.emptyview).isShown());
        }
        Ui.await(a, "购物车还是空的");
        assertEquals("¥0.00", ((TextView) a.findViewById(R.id.cart_total)).getText().toString());
        a.findViewById(R.id.cart_commit).performClick();
        Ui.toast("您还没有选择商品哦");
        assertNull(Ui.next(a));
    }

    /** C2 check: 21 typed for 臻选茶具 (20 in stock): "仅剩20件" and checking out -> "臻选茶具库存不足". */
    @Test
    public void checkoutBeyondStorage() throws Exception {
        CartActivity a = Ui.mine(R.id.mine_cart_fl, CartActivity.class);
        ((TextView) Ui.row(Ui.await(a, "臻选茶具")).findViewById(R.id.num_input)).setText("21");
        Ui.await(Ui.row(Ui.await(a, "臻选茶具")), "仅剩20件");
        Ui.await(a, "结算(21)").performClick();
        Ui.toast("臻选茶具库存不足");
        assertNull(Ui.next(a));
    }

    /** C3: the cart's selected row with the default address and express: the order is made, the cashier opens. */
    @Test
    public void submitFromCartOpensCashier() throws Exception {
        CartActivity cart = Ui.mine(R.id.mine_cart_fl, CartActivity.class);
        Ui.await(cart, "结算(1)").performClick();
        OrderSubmitActivity a = Ui.open(cart, OrderSubmitActivity.class);
        Ui.await(a, "广东省深圳市南山区科技园一路1号");
        assertEquals("¥99.0", ((TextView) a.findViewById(R.id.order_total)).getText().toString());
        assertEquals("您有1张优惠券可用", ((TextView) a.findViewById(R.id.order_coupon)).getText().toString());
        a.findViewById(R.id.order_commit).performClick();
        Idle.until(a::isFinishing);
        Intent cashier = Ui.next(a);
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        JsonObject order = Ui.row("payments", "pay_code", cashier.getStringExtra(CashierActivity.PAYCODE));
        assertEquals("99.00", order.get("pay_money").getAsString());
        assertEquals("99.00", cashier.getStringExtra(CashierActivity.PAYPRICE));
        assertEquals(10, Ui.row("orders", "pay_code", order.get("pay_code").getAsString()).get("order_state").getAsInt());
        assertEquals(1, StandIn.state().getAsJsonArray("carts").size());
    }

    /** C3 check: the member's one address deleted on the address screen -> "您还没有选择收货地址". */
    @Test
    public void submitWithoutAddress() throws Exception {
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("https://api.shop.example/Public/yizhen/")
                .post(new okhttp3.FormBody.Builder().add("service", "Buy.DelAddress").add("AddressID", "1")
                        .add("Key", com.fz.yizhen.utils.AppDataUtils.getInstance().getCurrentKey()).build()).build()).execute().close();
        CartActivity cart = Ui.mine(R.id.mine_cart_fl, CartActivity.class);
        Ui.await(cart, "结算(1)").performClick();
        OrderSubmitActivity a = Ui.open(cart, OrderSubmitActivity.class);
        Ui.await(a, "共1件商品");
        a.findViewById(R.id.order_commit).performClick();
        Ui.toast("您还没有选择收货地址");
    }
}

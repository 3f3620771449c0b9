package com.fz.yizhen.orders;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fz.yizhen.Idle;
import com.fz.yizhen.PaidPayTask;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CartActivity;
import com.fz.yizhen.activities.CashierActivity;
import com.fz.yizhen.activities.GoodsDetailActivity;
import com.fz.yizhen.activities.MyGroupActivity;
import com.fz.yizhen.activities.MyOrderActivity;
import com.fz.yizhen.activities.OrderSubmitActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C4 buy now (opening a group buy), C6 paying at the cashier. */
@RunWith(RobolectricTestRunner.class)
public class BuyAndPayTest {

    @Rule
    public final Ui.Session session = new Ui.Session();

    /** The order screen submitted: the cashier it opens. */
    private static CashierActivity submit(OrderSubmitActivity a, String total) throws Exception {
        Ui.await(a, "广东省深圳市南山区科技园一路1号");
        assertEquals(total, ((TextView) a.findViewById(R.id.order_total)).getText().toString());
        a.findViewById(R.id.order_commit).performClick();
        Idle.until(a::isFinishing);
        CashierActivity c = Ui.open(a, CashierActivity.class);
        Ui.await(c, "支付 ¥" + total.substring(1));
        return c;
    }

    /** Buy now of 玻璃茶杯 (a 3-person group task at 19.0) from its spec dialog's "3人成团" button. */
    private static CashierActivity buyNowGroup() throws Exception {
        GoodsDetailActivity a = CartJobsTest.detail("玻璃茶杯");
        Ui.await(CartJobsTest.specDialog(a), "3人成团").performClick();
        return submit(Ui.open(a, OrderSubmitActivity.class), "¥19.0");
    }

    private static JsonObject order(CashierActivity c) throws Exception {
        return Ui.row("orders", "pay_code", c.getIntent().getStringExtra(CashierActivity.PAYCODE));
    }

    /** C4: the group order is made unpaid and opens a group of 3 with no paid member yet; the stock goes down. */
    @Test
    public void buyNowOpensAGroup() throws Exception {
        CashierActivity c = buyNowGroup();
        assertEquals(true, c.getIntent().getBooleanExtra(CashierActivity.ISGROUPBUY, false));
        JsonObject order = order(c);
        assertEquals(10, order.get("order_state").getAsInt());
        JsonObject group = Ui.row("groups", "group_token", order.get("group_token").getAsString());
        assertEquals(3, group.get("group_num").getAsInt());
        assertEquals(0, group.getAsJsonArray("members").size());
        assertEquals(39, Ui.row("goods", "goods_id", "5").get("goods_storage").getAsInt());
    }

    /** C6: Alipay (the default) answers unpaid: "支付失败", my groups; WeChat Pay (cart order): not installed, my orders. */
    @Test
    public void payAtCashierUnpaid() throws Exception {
        CashierActivity a = buyNowGroup();
        a.findViewById(R.id.order_submit).performClick();
        Ui.toast("支付失败");
        MyGroupActivity groups = Ui.open(a, MyGroupActivity.class);
        Ui.await(Ui.page(groups), "待付款");

        CartActivity cart = Ui.mine(R.id.mine_cart_fl, CartActivity.class);
        Ui.await(cart, "结算(1)").performClick();
        CashierActivity c = submit(Ui.open(cart, OrderSubmitActivity.class), "¥99.0");
        c.findViewById(R.id.pay_wechat_ll).performClick();
        c.findViewById(R.id.order_submit).performClick();
        Ui.toast("您还未安装微信客户端");
        MyOrderActivity orders = Ui.open(c, MyOrderActivity.class);
        Ui.await(Ui.page(orders), "订单：" + order(c).get("order_code").getAsString());
        assertEquals(10, order(c).get("order_state").getAsInt());
    }

    /** C6 paid (test code: PaidPayTask): the order moves to 20 and the member joins the group it opened. */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void payAtCashierPaid() throws Exception {
        CashierActivity c = buyNowGroup();
        c.findViewById(R.id.order_submit).performClick();
        Idle.until(c::isFinishing);
        MyGroupActivity groups = Ui.open(c, MyGroupActivity.class);
        Ui.await(Ui.page(groups), "待成团，还差2人");
        JsonObject order = order(c);
        assertEquals(20, order.get("order_state").getAsInt());
        assertEquals(1, Ui.row("groups", "group_token", order.get("group_token").getAsString()).getAsJsonArray("members").size());
    }
}

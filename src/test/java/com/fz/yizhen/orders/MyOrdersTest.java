package com.fz.yizhen.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.fz.yizhen.Acts;
import com.fz.yizhen.Idle;
import com.fz.yizhen.PaidPayTask;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CashierActivity;
import com.fz.yizhen.activities.MainActivity;
import com.fz.yizhen.activities.MyOrderActivity;
import com.fz.yizhen.activities.OrderDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** C7 my orders by state, C8 cancel, C9 remind delivery, C10 confirm receipt, C11 detail and delete: from "mine". */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Rule
    public final Ui.Session session = new Ui.Session();

    /** C7: the unpaid entry shows orders 8 and 1 with their pay count-down, not the paid 2; copying an order number. */
    @Test
    public void unpaidTabCountsDownAndCopies() throws Exception {
        MyOrderActivity a = Ui.mine(R.id.mine_unpay_order_ll, MyOrderActivity.class);
        View tab = Ui.page(a);
        Ui.await(tab, "订单：201801010001");
        View row = Ui.row(Ui.await(tab, "订单：201801010008"));
        String pay = Ui.await(row, "付款 00:").getText().toString();
        assertTrue(pay, pay.matches("付款 00:[0-5]\\d:\\d\\d"));
        assertFalse(Ui.shown(tab).contains("201801010002"));
        row.findViewById(R.id.copy).performClick();
        Ui.toast("订单号已复制到粘贴板");
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.application.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("201801010008", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** C8: cancel order 8 after confirming: "订单取消成功", it leaves the tab and is closed (0). */
    @Test
    public void cancelUnpaidOrder() throws Exception {
        MyOrderActivity a = Ui.mine(R.id.mine_unpay_order_ll, MyOrderActivity.class);
        View tab = Ui.page(a);
        Ui.tap(Ui.row(Ui.await(tab, "订单：201801010008")), "取消订单");
        Ui.confirm(AlertDialog.BUTTON_NEUTRAL);
        Ui.toast("订单取消成功");
        Idle.until(() -> !Ui.shown(tab).contains("201801010008"));
        assertEquals(0, Ui.row("orders", "order_id", "8").get("order_state").getAsInt());
    }

    /** C8 of a paid order: the refund toast; the "mine" badges follow the orders (unpaid 2, unsent 3 -> 2, to evaluate 3). */
    @Test
    public void cancelPaidOrderAndBadges() throws Exception {
        MainActivity main = Ui.main();
        Ui.await(main.findViewById(R.id.mine_unpay_order_msg), "2");
        Ui.await(main.findViewById(R.id.mine_order_unsent_msg), "3");
        Ui.await(main.findViewById(R.id.mine_order_finish_msg), "3"); // the goods the evaluation center lists
        MyOrderActivity a = Ui.mine(R.id.mine_order_unsent_ll, MyOrderActivity.class);
        Ui.tap(Ui.row(Ui.await(Ui.page(a), "订单：201801010002")), "取消订单");
        Ui.confirm(AlertDialog.BUTTON_NEUTRAL);
        Ui.toast("订单取消成功，货款将在24小时退回");
        Ui.await(Ui.main().findViewById(R.id.mine_order_unsent_msg), "2");
    }

    /** C9 and C10: remind delivery of the paid order 2; confirm receipt of the shipped order 3 (30 -> 40). */
    @Test
    public void remindAndConfirm() throws Exception {
        MyOrderActivity a = Ui.mine(R.id.mine_order_unsent_ll, MyOrderActivity.class);
        Ui.tap(Ui.row(Ui.await(Ui.page(a), "订单：201801010002")), "提醒发货");
        Ui.toast("已提醒发货");
        MyOrderActivity b = Ui.mine(R.id.mine_order_uncollected_ll, MyOrderActivity.class);
        View tab = Ui.page(b);
        Ui.tap(Ui.row(Ui.await(tab, "订单：201801010003")), "确认收货");
        Ui.confirm(AlertDialog.BUTTON_NEUTRAL);
        Ui.toast("已确认收货");
        Idle.until(() -> !Ui.shown(tab).contains("201801010003"));
        assertEquals(40, Ui.row("orders", "order_id", "3").get("order_state").getAsInt());
    }

    /** C11 of the unpaid order 8, paid from its detail (test code: PaidPayTask): back on it, no "去付款", the delivery shows. */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void detailAfterPaying() throws Exception {
        MyOrderActivity list = Ui.mine(R.id.mine_unpay_order_ll, MyOrderActivity.class);
        Ui.tap(Ui.row(Ui.await(Ui.page(list), "订单：201801010008")), "总计");
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, Ui.next(list)).setup();
        Ui.tap(c.get(), "去付款");
        CashierActivity cashier = Ui.open(c.pause().stop().get(), CashierActivity.class);
        cashier.findViewById(R.id.order_submit).performClick();
        Idle.until(cashier::isFinishing);
        c.restart().resume();
        Ui.await(c.get(), "配送方式：正在配货...");
        assertFalse(c.get().findViewById(R.id.order_pay).isShown());
        c.destroy();
    }

    /** C11: all orders, the finished order 4's detail with its saving, then deleting it: "订单删除成功" and the screen closes. */
    @Test
    public void detailAndDelete() throws Exception {
        MyOrderActivity list = Ui.mine(R.id.mine_order_all, MyOrderActivity.class);
        Ui.tap(Ui.row(Ui.await(Ui.page(list), "订单：201801010004")), "总计");
        OrderDetailActivity a = Ui.open(list, OrderDetailActivity.class);
        Ui.await(a, "订单编号：201801010004");
        Ui.await(a, "收货人：张三 13800138000");
        Ui.await(a, "快递单号：SF1000000004");
        Ui.await(a, "坚果礼盒");
        Ui.await(a, "省30.10元");                  // 89.10 - 59.00 in money, not in binary fractions
        Acts.touch(a.findViewById(R.id.title_img_more));
        Ui.confirm(AlertDialog.BUTTON_NEUTRAL);
        Ui.toast("订单删除成功");
        Idle.until(a::isFinishing);
        assertEquals(1, Ui.row("orders", "order_id", "4").get("is_delete").getAsInt());
    }
}

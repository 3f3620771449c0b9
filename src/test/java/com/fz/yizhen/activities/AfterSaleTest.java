package com.fz.yizhen.activities;

import static com.fz.yizhen.activities.AddrUi.column;
import static com.fz.yizhen.activities.AddrUi.row;
import static com.fz.yizhen.activities.AddrUi.tap;
import static com.fz.yizhen.Acts.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Express;
import com.fz.yizhen.orders.Ui;
import com.fz.yizhen.server.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** D1-D4: apply for a refund, track and cancel it, send and change the return shipment, the shop's view. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    @Rule
    public final Ui.Session session = new Ui.Session();

    /**
     * Opens the request form directly with an order-goods id (OGID) and the largest refund
     * (MONEY), skipping the order screens.
     */
    private static ReturnReplyActivity apply(String ogId, double max) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReturnReplyActivity.class);
        return Robolectric.buildActivity(ReturnReplyActivity.class, i.putExtra("OGID", ogId).putExtra("MONEY", max)).setup().get();
    }

    /**
     * The toast record is reset before the click so the wait cannot pass on an equal toast left by
     * an earlier commit; the amount is typed again each time.
     */
    private static void commit(Activity a, String money, String toast) throws Exception {
        ((EditText) a.findViewById(R.id.return_money)).setText(money);
        ShadowToast.reset();
        a.findViewById(R.id.return_commit).performClick();
        Idle.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Searches the backend's after_sales array by return_id and fails the test when no entry has
     * that id.
     */
    private static JsonObject afterSale(int returnId) throws Exception {
        for (com.google.gson.JsonElement e : StandIn.state().getAsJsonArray("after_sales")) {
            if (e.getAsJsonObject().get("return_id").getAsInt() == returnId) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no after-sale " + returnId);
    }

    /** The list of SaleAfterActivity (ISSERVER) once loaded. */
    private static RecyclerView list(ActivityController<SaleAfterActivity> c, int rows) throws Exception {
        // The list sits inside the pull-to-refresh view; waiting for an exact row count means the
        // load has been shown.
        RecyclerView rv = ((PulltoRefreshView) c.get().findViewById(R.id.display)).getRecyclerView();
        Idle.until(() -> column(rv, R.id.order_title).size() == rows);
        return rv;
    }

    /** Opens the request of the list row showing the goods name, as its tap does; waits for its state text. */
    private static SaleDetailActivity open(SaleAfterActivity a, RecyclerView rv, String goods, String state) throws Exception {
        // The tap goes through the list's touch listeners; the detail screen is built from the
        // plain intent it started, then waits for the state text its load reply sets.
        tap(row(rv, R.id.order_title, goods));
        SaleDetailActivity d = Robolectric.buildActivity(SaleDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Idle.until(() -> state.equals(text(d, R.id.return_state)));
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void d1ApplyForARefundOnReceivedGoods() throws Exception {
        MyOrderActivity list = Ui.mine(R.id.mine_order_all, MyOrderActivity.class);
        // Opens the detail of order 201801020002, then the after-sale button of its 臻选茶叶 goods
        // row.
        Ui.tap(Ui.row(Ui.await(Ui.page(list), "订单：201801020002")), "总计");
        OrderDetailActivity detail = Ui.open(list, OrderDetailActivity.class);
        Ui.tap(Ui.row(Ui.await(detail.getWindow().getDecorView(), "臻选茶叶")), "申请售后");
        ReturnReplyActivity a = Ui.open(detail, ReturnReplyActivity.class);
        // With no reason chosen, the submit is refused before the amount is looked at.
        a.findViewById(R.id.return_commit).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.return_resonll).performClick();
        // The reason picker is a dialog shown after the click; it must be showing before 发错货 can
        // be found in it.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发错货").performClick();
        assertEquals("发错货", text(a, R.id.return_reson));
        assertTrue(a.findViewById(R.id.return_receive_nonell).isSelected()); // "未收到货", left as shown
        // Amount checks in order: empty, above the limit (60 against 59.0), not a number (5元);
        // then 30 is accepted and sent.
        commit(a, "", "请输入退款金额");
        commit(a, "60", "退款金额不能大于59.0");
        commit(a, "5元", "退款金额输入有误");
        commit(a, "30", "申请成功");
        assertTrue(a.isFinishing());
        // The backend keeps the request with its order-goods id, the amount with two decimals, and
        // the chosen reason.
        JsonObject r = afterSale(903);
        assertEquals("921", r.get("og_id").getAsString());
        assertEquals("30.00", r.get("money").getAsString());
        assertEquals(1, r.get("apply_state").getAsInt());
        assertEquals("发错货", r.get("reason").getAsString());
        assertEquals(2, r.get("delay_type").getAsInt());
    }

    @Test
    public void d2TrackAndCancelARequest() throws Exception {
        ActivityController<SaleAfterActivity> c = Robolectric.buildActivity(SaleAfterActivity.class).setup();
        // The buyer's list holds one request, shown as agreed (已同意).
        RecyclerView rv = list(c, 1);
        assertEquals(Arrays.asList("已同意"), column(rv, R.id.order_status));
        SaleDetailActivity d = open(c.get(), rv, "臻选茶具", "商家同意退货...");
        // The return address is awaited on its own, after the state text.
        Idle.until(() -> "退货地址：广东省深圳市南山区科技园二路2号 易臻售后部 0755-12345678".equals(text(d, R.id.addressss)));
        // Cancelling needs the confirm dialog's positive button; afterwards the state reads
        // cancelled and the cancel button is hidden.
        d.findViewById(R.id.return_cancle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> "已取消退货".equals(text(d, R.id.return_state)));
        assertFalse(d.findViewById(R.id.return_cancle).isShown());
        // Pausing and resuming the list makes it show the request as 已取消, which the wait below
        // proves.
        c.pause().resume();
        Idle.until(() -> column(rv, R.id.order_status).equals(Arrays.asList("已取消")));
    }

    @Test
    public void d3SendAndChangeTheReturnShipment() throws Exception {
        ActivityController<SaleAfterActivity> c = Robolectric.buildActivity(SaleAfterActivity.class).setup();
        SaleDetailActivity d = open(c.get(), list(c, 1), "臻选茶具", "商家同意退货...");
        // Shipment checks: company name first, then tracking number.
        d.findViewById(R.id.return_logistics_commit).performClick();
        assertEquals("输入快递公司名称", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.return_logistics_name)).setText("顺丰速运");
        d.findViewById(R.id.return_logistics_commit).performClick();
        assertEquals("输入快递单号", ShadowToast.getTextOfLatestToast());
        // The scan button starts ScanActivity for a result; handing back CODE fills the number
        // field without any scan.
        d.findViewById(R.id.return_logistics_scan).performClick();
        Intent scan = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(d).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("CODE", "SF2000000009"));
        assertEquals("SF2000000009", text(d, R.id.return_logistics_num));
        d.findViewById(R.id.return_logistics_commit).performClick();
        // Sending the shipment moves the request to waiting for the shop to confirm receipt.
        Idle.until(() -> "等待商家确认收货...".equals(text(d, R.id.return_state)));

        d.findViewById(R.id.return_change).performClick();
        Intent change = shadowOf(d).getNextStartedActivityForResult().intent;
        ChangeLogisticsActivity cl = Robolectric.buildActivity(ChangeLogisticsActivity.class, change).setup().get();
        // The change screen starts with the company already sent; committing it unchanged is
        // refused.
        assertEquals("顺丰速运", text(cl, R.id.logistics_name));
        cl.findViewById(R.id.logistics_commit).performClick();
        assertEquals("您没有修改任何内容", ShadowToast.getTextOfLatestToast());
        cl.findViewById(R.id.logistics_name).performClick();
        // The company is picked through another screen for a result, answered with an Express
        // parsed from JSON (中通快递).
        Intent pick = shadowOf(cl).getNextStartedActivityForResult().intent;
        Express zto = new Gson().fromJson("{\"express_id\":\"2\",\"express_name\":\"中通快递\"}", Express.class);
        shadowOf(cl).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("EXPRESS", zto));
        cl.findViewById(R.id.logistics_commit).performClick();
        Idle.until(cl::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Only the company changes in the backend; the tracking number stays SF2000000009.
        JsonObject r = afterSale(901);
        assertEquals("中通快递", r.get("express_name").getAsString());
        assertEquals("SF2000000009", r.get("shipping_code").getAsString());
    }

    @Test
    public void d4TheShopSeesRequestsAgainstItWithoutBuyerButtons() throws Exception {
        // ISSERVER true shows the shop's side: two requests, in the order checked below.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SaleAfterActivity.class).putExtra("ISSERVER", true);
        ActivityController<SaleAfterActivity> c = Robolectric.buildActivity(SaleAfterActivity.class, i).setup();
        RecyclerView rv = list(c, 2);
        assertEquals(Arrays.asList("臻选茶叶", "臻选茶具"), column(rv, R.id.order_title));
        SaleDetailActivity d = open(c.get(), rv, "臻选茶叶", "等待商家处理");
        // The shop's detail view hides the buyer's cancel button.
        assertFalse(d.findViewById(R.id.return_cancle).isShown());
    }

    @Test
    public void requestsRefusedByTheServer() throws Exception {
        // Two order-goods ids the backend refuses, each with its own message.
        ReturnReplyActivity a = apply("1", 99.0);
        a.findViewById(R.id.return_resonll).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不想要了").performClick();
        commit(a, "10", "该商品不能申请售后");
        a = apply("922", 99.0);
        a.findViewById(R.id.return_resonll).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不想要了").performClick();
        commit(a, "10", "该商品的售后申请正在处理中");
        // After a refusal the form stays open.
        assertFalse(a.isFinishing());
    }
}

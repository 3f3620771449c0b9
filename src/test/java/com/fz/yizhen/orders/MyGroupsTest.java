package com.fz.yizhen.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CashierActivity;
import com.fz.yizhen.activities.GroupDetailsActivity;
import com.fz.yizhen.activities.MyGroupActivity;
import com.fz.yizhen.activities.OrderDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C13: my group orders by state, and a group's detail, from "mine". */
@RunWith(RobolectricTestRunner.class)
public class MyGroupsTest {

    @Rule
    public final Ui.Session session = new Ui.Session();

    /** Tab 全部 shows the three group orders with their states; tab 已成团 only the full one. */
    @Test
    public void groupOrdersByState() throws Exception {
        MyGroupActivity a = Ui.mine(R.id.mine_groupon, MyGroupActivity.class);
        View all = Ui.page(a);
        Ui.await(all, "待成团，还差1人");
        Ui.await(all, "已成团");
        Ui.await(all, "待付款");
        Ui.tap(a.findViewById(R.id.order_manage_tab), "已成团");
        Idle.until(() -> Ui.page(a) != all);
        Ui.await(Ui.page(a), "已成团");
        assertFalse(Ui.shown(Ui.page(a)).contains("还差1人"));
    }

    /** The unpaid group order 8: its row's "去支付" and its detail's "去支付" open the cashier for a group buy. */
    @Test
    public void unpaidGroupGoesToPay() throws Exception {
        MyGroupActivity list = Ui.mine(R.id.mine_groupon, MyGroupActivity.class);
        View row = Ui.row(Ui.await(Ui.page(list), "待付款"));
        Ui.tap(row, "去支付");
        assertEquals("P201801010008", Ui.open(list, CashierActivity.class).getIntent().getStringExtra(CashierActivity.PAYCODE));
        Ui.tap(row, "总计");
        GroupDetailsActivity a = Ui.open(list, GroupDetailsActivity.class);
        Ui.tap(a, "去支付");
        CashierActivity c = Ui.open(a, CashierActivity.class);
        assertEquals(true, c.getIntent().getBooleanExtra(CashierActivity.ISGROUPBUY, false));
        Ui.await(c, "支付 ¥19.00");
    }

    /** Group g6open (2 of 3): two heads and one empty place, the count-down, the invite button; g7done: order detail. */
    @Test
    public void groupDetail() throws Exception {
        MyGroupActivity list = Ui.mine(R.id.mine_groupon, MyGroupActivity.class);
        View all = Ui.page(list);
        Ui.tap(Ui.row(Ui.await(all, "待成团，还差1人")), "总计");
        GroupDetailsActivity a = Ui.open(list, GroupDetailsActivity.class);
        Ui.await(a, "3人团");
        Ui.await(a, "正在拼团中，快去邀请你的好友一起拼团吧");
        Ui.await(a, "距离开团结束 01 小时 5");
        Ui.await(a, "邀请好友参团");
        RecyclerView crew = a.findViewById(R.id.groupon_list);
        assertEquals(3, crew.getAdapter().getItemCount()); // 2 heads and 1 empty place
        assertFalse(Ui.shown(a).contains("去支付"));

        Ui.tap(Ui.row(Ui.await(all, "已成团")), "总计");
        GroupDetailsActivity b = Ui.open(list, GroupDetailsActivity.class);
        Ui.await(b, "拼团成功，再开一团吧");
        Ui.tap(b, "查看订单详情");
        Intent detail = Ui.next(b);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("ID"));
        assertEquals(1, detail.getIntExtra("TYPE", 0));
    }
}

/*
 * Builds OrderLogisticsActivity from an OrderDetail parsed from JSON and passed under DATA, then
 * reads the tracking rows with AddrUi.column. A shipped order shows its waybill code at once and
 * three tracking lines after the load, newest first, with the connector hidden on the last row. An
 * order in state 10 gets the empty text instead.
 */
package com.fz.yizhen.activities;

import static com.fz.yizhen.activities.AddrUi.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.OrderDetail;
import com.fz.yizhen.server.StandIn;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** C11 (logistics): a shipped order's tracking lines; an unshipped order has none. */
@RunWith(RobolectricTestRunner.class)
public class OrderLogisticsTest {

    private static OrderLogisticsActivity open(String order) {
        OrderDetail detail = new Gson().fromJson(order, OrderDetail.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderLogisticsActivity.class).putExtra("DATA", detail);
        return Robolectric.buildActivity(OrderLogisticsActivity.class, i).setup().get();
    }

    @Test
    public void trackingLinesOfAShippedOrder() throws Exception {
        StandIn.reset();
        AddrUi.signIn();
        // State 30 with an express name and shipping code gives the screen what it needs to query
        // tracking.
        OrderLogisticsActivity a = open("{\"order_id\":\"901\",\"order_state\":\"30\",\"express_name\":\"顺丰速运\","
                + "\"shipping_code\":\"SF1000000001\"}");
        assertEquals("运单编号：SF1000000001", ((TextView) a.findViewById(R.id.logistics_code)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.logistics_list);
        // column reads one text view from each laid-out row, so three titles mean the list has
        // bound all its lines.
        Idle.until(() -> column(rv, R.id.logistic_title).size() == 3);
        assertEquals("[深圳市]快件已到达南山科技园营业点，派送中", column(rv, R.id.logistic_title).get(0));
        // Dates run newest first, and two lines share a day.
        assertEquals(Arrays.asList("2018-01-03", "2018-01-02", "2018-01-02"), column(rv, R.id.logistic_date));
        // The last row hides its connector line because no line follows it.
        assertFalse(rv.getChildAt(2).findViewById(R.id.logistic_line).isShown());

        OrderLogisticsActivity unpaid = open("{\"order_id\":\"1\",\"order_state\":\"10\"}");
        TextView empty = unpaid.findViewById(R.id.empty_text);
        Idle.until(() -> "暂无物流信息".equals(empty.getText().toString()));
    }
}

/*
 * Checks the three pickers used when an order is submitted. Each is built directly, a row is
 * tapped with AddrUi.tap, and the result code and serializable extra it set are read back. The
 * address list is opened with ISSELECT true, and the express list loads three companies. The
 * coupon picker gets its coupons through the COUPON extra rather than a load, and is built a
 * second time to test the deprecated option, which returns TYPE 1 instead of 0.
 */
package com.fz.yizhen.activities;

import static com.fz.yizhen.activities.AddrUi.column;
import static com.fz.yizhen.activities.AddrUi.row;
import static com.fz.yizhen.activities.AddrUi.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Address;
import com.fz.yizhen.bean.Coupon;
import com.fz.yizhen.bean.Express;
import com.fz.yizhen.server.StandIn;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** C5: the address, express and coupon pickers return the chosen item as OrderSubmitActivity reads it. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void pickersReturnTheChosenItem() throws Exception {
        StandIn.reset();
        AddrUi.signIn();
        // Opened with ISSELECT true, as a picker, so the tap below finishes it with the chosen
        // address as its result.
        Activity a = Robolectric.buildActivity(SelectAddressActivity.class, intent(SelectAddressActivity.class)
                .putExtra("ISSELECT", true)).setup().get();
        RecyclerView rows = a.findViewById(R.id.address_display);
        Idle.until(() -> column(rows, R.id.address_name).size() == 1);
        tap(rows.getChildAt(0));
        ShadowActivity result = shadowOf(a);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("科技园一路1号", ((Address) result.getResultIntent().getSerializableExtra("ADDRESS")).getAddress());

        a = Robolectric.buildActivity(SelectExpressActivity.class, intent(SelectExpressActivity.class)).setup().get();
        RecyclerView express = a.findViewById(R.id.display);
        Idle.until(() -> column(express, R.id.express_name).size() == 3);
        // Only the first company carries the default label; the other two have empty descriptions.
        assertEquals(Arrays.asList("(默认官方快递)", "", ""), column(express, R.id.express_des));
        // row finds the row by its name text, so the pick does not depend on position; its express
        // id is expected to be 2.
        tap(row(express, R.id.express_name, "中通快递"));
        assertEquals("2", ((Express) shadowOf(a).getResultIntent().getSerializableExtra("EXPRESS")).getExpress_id());

        ArrayList<Coupon> coupons = new ArrayList<>();
        // The coupon is built locally with times in Unix seconds, so the picker needs no backend
        // call.
        coupons.add(new Gson().fromJson("{\"coupon_id\":\"7\",\"coupon\":\"满100减10\",\"coupon_money\":\"10\","
                + "\"coupon_limit\":\"100\",\"start_time\":1514764800,\"end_time\":1546300800,\"coupon_state\":1}", Coupon.class));
        Intent pick = intent(SelectCouponActivity.class).putExtra("COUPON", coupons);
        a = Robolectric.buildActivity(SelectCouponActivity.class, pick).setup().get();
        RecyclerView list = a.findViewById(R.id.coupon_available_list);
        // No wait is needed here, because the coupons come from the intent.
        tap(list.getChildAt(0));
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("TYPE", -1));
        assertEquals("7", ((Coupon) shadowOf(a).getResultIntent().getSerializableExtra("COUPON")).getCoupon_id());
        // A fresh screen from the same intent keeps the second result apart from the one set by
        // the first pick.
        a = Robolectric.buildActivity(SelectCouponActivity.class, pick).setup().get();
        a.findViewById(R.id.coupon_deprecated).performClick();
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("TYPE", -1));
    }
}

package com.fz.yizhen.activities;

import static com.fz.yizhen.activities.AddrUi.column;
import static com.fz.yizhen.activities.AddrUi.row;
import static com.fz.yizhen.activities.AddrUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.yizhen.Acts;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.server.StandIn;
import com.fz.yizhen.view.SelectAddressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** I5: manage shipping addresses from SelectAddressActivity (add with the area dialog, make default, edit, delete). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Runs before each test: StandIn.reset comes first, so the sign-in and every list load start
     * from the same seeded data, the single address 张三 that each test waits for.
     */
    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        AddrUi.signIn();
    }

    /**
     * Asserts right after the click without idling the looper, so this only fits toasts the click
     * shows at once, like the form's input checks, not toasts that come after a server reply.
     */
    private static void submit(Activity a, String toast) {
        a.findViewById(R.id.address_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Picks province, city and county in the area dialog of NewAddressActivity. */
    private static void pickArea(NewAddressActivity a, String... names) throws Exception {
        // The area row's click shows SelectAddressDialog as a fragment tagged ADDRESS; idling lets
        // that fragment transaction run, or findFragmentByTag would return null.
        a.findViewById(R.id.address_areall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SelectAddressDialog dialog = (SelectAddressDialog) a.getSupportFragmentManager().findFragmentByTag("ADDRESS");
        RecyclerView list = dialog.getView().findViewById(R.id.add_display);
        for (String name : names) {
            // Each level's names arrive by a network reply after the previous tap, so the wait
            // must come before the tap; for example 广东省, 深圳市 and 福田区 give the area text 广东省深圳市福田区
            // that the caller checks.
            Idle.until(() -> column(list, R.id.area_name).contains(name));
            tap(row(list, R.id.area_name, name));
        }
    }

    @Test
    public void addMakeDefaultEditDelete() throws Exception {
        // The list starts with exactly one row, 张三; the equals check fails until the load reply
        // has been shown.
        SelectAddressActivity list = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.address_display);
        Idle.until(() -> column(rows, R.id.address_name).equals(Arrays.asList("张三")));

        list.findViewById(R.id.title_img_more).performClick();
        // The add button starts the form for a result; keeping this intent lets the test return
        // the result under the same request.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class, add).setup().get();
        // Each submit fills one more field, so the toasts follow the form's check order: name,
        // phone present, phone format (12345 is refused), area, detail.
        submit(form, "收货人不能为空");
        ((EditText) form.findViewById(R.id.address_name)).setText("李四");
        submit(form, "收货人电话不能为空");
        ((EditText) form.findViewById(R.id.address_phone)).setText("12345");
        submit(form, "收货人电话不正确");
        ((EditText) form.findViewById(R.id.address_phone)).setText("13900139000");
        submit(form, "所在地区不能为空");
        pickArea(form, "广东省", "深圳市", "福田区");
        assertEquals("广东省深圳市福田区", ((TextView) form.findViewById(R.id.address_area)).getText().toString());
        submit(form, "详细地址不能为空");
        ((EditText) form.findViewById(R.id.address_detail)).setText("深南大道8号");
        // Ticks address_check before the valid submit, which is why the new address later comes
        // first with its address_my mark shown.
        form.findViewById(R.id.address_check).performClick();
        form.findViewById(R.id.address_submit).performClick();
        // The form finishes only once the add has gone through, so the success toast is checked
        // after the wait, not after the click.
        Idle.until(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Without this result the list does not reload, and the wait for 李四 before 张三 would time
        // out.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        Idle.until(() -> column(rows, R.id.address_name).equals(Arrays.asList("李四", "张三")));
        assertTrue(rows.getChildAt(0).findViewById(R.id.address_my).isShown());
        assertTrue(!rows.getChildAt(1).findViewById(R.id.address_my).isShown());

        // Edits the second row, 张三; the form is filled from the edit intent, so only the detail
        // changes and the area 广东省深圳市南山区 is kept, as the reloaded detail text shows.
        tap(rows.getChildAt(1).findViewById(R.id.address_edit));
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        form = Robolectric.buildActivity(NewAddressActivity.class, edit).setup().get();
        ((EditText) form.findViewById(R.id.address_detail)).setText("科技园三路3号");
        form.findViewById(R.id.address_submit).performClick();
        Idle.until(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
        Idle.until(() -> column(rows, R.id.address_detail).contains("广东省深圳市南山区科技园三路3号"));

        // Deletes the first row, 李四, through the positive button of the AlertDialog the tap shows;
        // the list then reloads to 张三 alone.
        tap(rows.getChildAt(0).findViewById(R.id.address_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> column(rows, R.id.address_name).equals(Arrays.asList("张三")));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** I5: tapping another province in the edit form's area dialog and closing it keeps the address's area. */
    @Test
    public void closingTheAreaDialogKeepsTheArea() throws Exception {
        SelectAddressActivity list = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.address_display);
        Idle.until(() -> column(rows, R.id.address_name).equals(Arrays.asList("张三")));
        // The edit form of the seeded address opens its area dialog on the county level, which is
        // why the wait is for 南山区.
        tap(rows.getChildAt(0).findViewById(R.id.address_edit));
        NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        form.findViewById(R.id.address_areall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = form.getSupportFragmentManager().findFragmentByTag("ADDRESS").getView();
        RecyclerView areas = dialog.findViewById(R.id.add_display);
        Idle.until(() -> column(areas, R.id.area_name).contains("南山区"));
        // The 广东省 view is found by text and touched, not tapped as a list row; the province level
        // then comes back, as the wait for 北京市 shows.
        Acts.touch(Acts.find(dialog, "广东省"));
        Idle.until(() -> column(areas, R.id.area_name).contains("北京市"));
        tap(row(areas, R.id.area_name, "北京市"));
        // After 北京市 the next level shows only 北京市; closing the dialog at this point leaves the
        // pick unfinished, and the submit must still succeed with the old area.
        Idle.until(() -> column(areas, R.id.area_name).equals(Arrays.asList("北京市")));
        dialog.findViewById(R.id.add_close).performClick();
        form.findViewById(R.id.address_submit).performClick();
        // This submit is awaited through its toast rather than the form finishing.
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** A search after the list has reloaded searches the reloaded addresses. */
    @Test
    public void searchAfterAnEditFindsTheEditedAddress() throws Exception {
        SelectAddressActivity list = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.address_display);
        Idle.until(() -> column(rows, R.id.address_name).equals(Arrays.asList("张三")));
        // Filters by 张 before editing, so that the second search below runs on a list reloaded
        // after the edit.
        Acts.type(list, R.id.address_search, "张");
        tap(rows.getChildAt(0).findViewById(R.id.address_edit));
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class, edit).setup().get();
        ((EditText) form.findViewById(R.id.address_detail)).setText("科技园三路3号");
        form.findViewById(R.id.address_submit).performClick();
        Idle.until(form::isFinishing);
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
        // The reload empties the search box; waiting for that makes sure the reload has happened
        // before typing again.
        Idle.until(() -> ((EditText) list.findViewById(R.id.address_search)).length() == 0);
        Acts.type(list, R.id.address_search, "张");
        // The filtered row must show the edited detail, not the address as it was before the
        // reload.
        Idle.until(() -> column(rows, R.id.address_detail).equals(Arrays.asList("广东省深圳市南山区科技园三路3号")));
    }
}

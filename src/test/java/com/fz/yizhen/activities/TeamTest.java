/*
 * Exercises the team screens against StandIn state reset and signed in as the seed member before
 * each test: team totals, the list with its level, date and search filters, one member's orders,
 * and the new-distributor count after a registration. Everything loads asynchronously, so each
 * step waits with Idle.until on the visible text or the adapter size, and Idle.settle is called
 * before a filter change so any load still in flight finishes first. The seed data has three team
 * members.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.SignIn;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.business.RegisterBusiness;
import com.fz.yizhen.callback.RegisterView;
import com.fz.yizhen.server.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** F1-F3: the seed member's team (members who joined through its shop) and their orders. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        SignIn.seedMember();
    }

    /**
     * Counts the data items of the adapter inside a PulltoRefreshView; the cast assumes that list
     * uses BaseRefreshQuickAdapter.
     */
    static int rows(android.app.Activity activity, int list) {
        return ((BaseRefreshQuickAdapter) ((PulltoRefreshView) activity.findViewById(list)).getRecyclerView().getAdapter())
                .getData().size();
    }

    @Test
    public void teamTotalsListFiltersAndAMembersOrders() throws Exception {
        TeamManageActivity activity = Robolectric.setupActivity(TeamManageActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // The seed team has 3 distributors and 120.00 profit; the count is polled because the
        // totals arrive after the screen opens.
        Idle.until(() -> "3".equals(((TextView) activity.findViewById(R.id.total_distributor)).getText().toString()));
        assertEquals("120.00", ((TextView) activity.findViewById(R.id.total_profit)).getText().toString());
        Idle.until(() -> ((BaseRefreshQuickAdapter) list.getAdapter()).getData().size() == 3);
        // Lets pending loads finish before the filter changes, so a late reply from the first load
        // can't be taken for the filtered one.
        Idle.settle();

        ((AppCompatSpinner) activity.findViewById(R.id.filtration_level)).setSelection(2);
        // Level filter at index 2 leaves one of the three members.
        Idle.until(() -> ((BaseRefreshQuickAdapter) list.getAdapter()).getData().size() == 1);
        ((AppCompatSpinner) activity.findViewById(R.id.filtration_level)).setSelection(0);
        // Index 0 brings back all three members, and the filtered total must follow the list back
        // to 3.
        Idle.until(() -> ((BaseRefreshQuickAdapter) list.getAdapter()).getData().size() == 3);
        Idle.until(() -> "3".equals(((TextView) activity.findViewById(R.id.data_total_distributor)).getText().toString()));
        Idle.settle();
        EditText search = (EditText) activity.findViewById(R.id.search);
        search.setText("赵六");
        // Calling onEditorAction with IME_ACTION_SEARCH fires the search the way the keyboard's
        // search key does.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Idle.until(() -> ((BaseRefreshQuickAdapter) list.getAdapter()).getData().size() == 1);
        Idle.until(() -> "1".equals(((TextView) activity.findViewById(R.id.data_total_distributor)).getText().toString()));

        // The only remaining row is the searched member, so tapping it must open TeamOrderActivity
        // with that member's id, "103".
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("103", orders.getStringExtra("ID"));
    }

    @Test
    public void teamMemberOrdersOfTodayThenOfAllDays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamOrderActivity.class).putExtra("ID", "101");
        TeamOrderActivity activity = Robolectric.buildActivity(TeamOrderActivity.class, intent).setup().get();
        TextView nickname = (TextView) activity.findViewById(R.id.team_nickname);
        TextView count = (TextView) activity.findViewById(R.id.order_count);
        // Under the default date filter member 101 has no orders, so the count is 0 once the
        // nickname has loaded.
        Idle.until(() -> "李四".equals(nickname.getText().toString()));
        assertEquals("0", count.getText().toString());

        ((AppCompatSpinner) activity.findViewById(R.id.date)).setSelection(1);
        // Date choice at index 1 shows one order worth 60.00 profit for this member.
        Idle.until(() -> rows(activity, R.id.order_list) == 1);
        Idle.until(() -> "1".equals(count.getText().toString()));
        assertEquals("60.00", ((TextView) activity.findViewById(R.id.profit_money)).getText().toString());

        EditText search = (EditText) activity.findViewById(R.id.search);
        search.setText("无此订单");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search matching nothing must empty both the list and the count; an empty search then
        // restores the single order.
        Idle.until(() -> rows(activity, R.id.order_list) == 0 && "0".equals(count.getText().toString()));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Idle.until(() -> rows(activity, R.id.order_list) == 1);
        Idle.until(() -> "1".equals(count.getText().toString()));
    }

    /** F1: a picked date chosen again after another filter: the totals follow it as the list does. */
    @Test
    public void pickedDateAgainTotals() throws Exception {
        TeamManageActivity activity = Robolectric.setupActivity(TeamManageActivity.class);
        TextView money = (TextView) activity.findViewById(R.id.data_total_performance);
        AppCompatSpinner date = (AppCompatSpinner) activity.findViewById(R.id.filtration_date);
        Idle.until(() -> ((BaseRefreshQuickAdapter) ((RecyclerView) activity.findViewById(R.id.list)).getAdapter()).getData().size() == 3);
        Idle.settle();
        // Index 4 opens a date picker; updateDate takes a zero-based month, so 1 is February.
        date.setSelection(4);
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2018, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked date's total is 258.00; index 0 shows 0.00; back at index 5 the assertion
        // expects the same 258.00 as the picked date.
        Idle.until(() -> "258.00".equals(money.getText().toString()));
        date.setSelection(0);
        Idle.until(() -> "0.00".equals(money.getText().toString()));
        date.setSelection(5);
        Idle.until(() -> "258.00".equals(money.getText().toString()));
    }

    @Test
    public void aMemberWhoJoinsTodayIsANewDistributor() throws Exception {
        // One-element arrays serve as mutable holders that the anonymous callbacks can write and
        // the polling lambdas can read.
        final MemberInfo[] joined = new MemberInfo[1];
        final boolean[] sent = new boolean[1];
        RegisterBusiness register = new RegisterBusiness(new RegisterView() {
            @Override
            public void onRegisterSuccess(MemberInfo memberInfo) {
                joined[0] = memberInfo;
            }

            @Override
            public void onRegisterFailure(int code, String msg) {
            }

            @Override
            public void onGetVerifycodeSuccess() {
                sent[0] = true;
            }

            @Override
            public void onGetVerifycodeFailure(int code, String msg) {
            }
        });
        // The code has to be requested first so the backend holds one; StandIn.lastCode reads that
        // code back for the register call.
        register.getVerfyCode("13900139000");
        Idle.until(() -> sent[0]);
        register.register(null, "新分销商", "13900139000", "abc123", StandIn.lastCode("13900139000"), "1");
        Idle.until(() -> joined[0] != null);

        // Opened after the registration completes, so today's new-distributor count must be 1.
        NewAddActivity activity = Robolectric.setupActivity(NewAddActivity.class);
        TextView added = (TextView) activity.findViewById(R.id.add_num);
        Idle.until(() -> "今日新增分销商1个".equals(added.getText().toString()));
    }
}

/*
 * Robolectric tests of the seed member's invitation screen, its gift records, and the customer
 * list of shop 1. names() reads the adapter data behind a PulltoRefreshView and joins the member
 * names with commas, so an expected order can be compared as one string. search() types a keyword
 * and fires the IME search action the way a keyboard would. The lists reload after server calls,
 * so each step waits with Idle.until. The last test taps a customer via ShareTest's helpers and
 * follows the SMS confirmation into an ACTION_SENDTO intent.
 */
package com.fz.yizhen.activities;

import static com.fz.yizhen.activities.ShareTest.rows;
import static com.fz.yizhen.activities.ShareTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.SignIn;
import com.fz.yizhen.bean.Customer;
import com.fz.yizhen.server.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** E10 invitations and E11 customers of the seed member's shop 1. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        SignIn.seedMember();
    }

    /**
     * Reads the adapter's data rather than the views, so rows not yet laid out still count; an
     * empty list yields an empty string, which matches no expected order.
     */
    private static String names(Activity activity, int list) {
        List<String> names = new ArrayList<>();
        for (Object c : ((BaseRefreshQuickAdapter) ((PulltoRefreshView) activity.findViewById(list)).getRecyclerView()
                .getAdapter()).getData()) {
            names.add(((Customer) c).getMember_name());
        }
        return String.join(",", names);
    }

    private static void search(Activity activity, int box, String keyword) {
        EditText search = (EditText) activity.findViewById(box);
        // Focus is set on the view and also recorded as the activity's current focus before the
        // search action fires, matching what a real keyboard search would find.
        search.requestFocus();
        shadowOf(activity).setCurrentFocus(search);
        search.setText(keyword);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void inviteShowsItsAdAndTheRecordsSearch() throws Exception {
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        ImageView ad = (ImageView) invite.findViewById(R.id.img);
        // The ad counts as loaded once it holds a drawable that was not created from the
        // img_default resource.
        Idle.until(() -> ad.getDrawable() != null && shadowOf(ad.getDrawable()).getCreatedFromResId() != R.drawable.img_default);

        invite.findViewById(R.id.title_txt_more).performClick();
        Intent records = shadowOf(invite).getNextStartedActivity();
        GiftListActivity gifts = Robolectric.buildActivity(GiftListActivity.class, records).setup().get();
        // Three records must appear in this exact order before the keyword 王 narrows them to one.
        Idle.until(() -> "赵六,王五,李四".equals(names(gifts, R.id.gift_list)));
        search(gifts, R.id.gift_search, "王");
        Idle.until(() -> "王五".equals(names(gifts, R.id.gift_list)));
    }

    @Test
    public void customersOrderedFilteredAndCounted() throws Exception {
        // TYPE 1 opens the managing list with its filter and sort spinners; the count text ends
        // with the number of customers, 3 here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerManageActivity.class).putExtra("TYPE", 1);
        CustomerManageActivity activity = Robolectric.buildActivity(CustomerManageActivity.class, intent).setup().get();
        Idle.until(() -> "韩梅梅,李雷,王小明".equals(names(activity, R.id.team_list)));
        TextView count = (TextView) activity.findViewById(R.id.team_num);
        Idle.until(() -> "我的客户总数:3".equals(count.getText().toString()));

        ((AppCompatSpinner) activity.findViewById(R.id.team_filtrate)).setSelection(1);
        // Filter option 1 reorders the same three customers, and sort option 1 on top of it gives
        // a third order; each new order is awaited because the list reloads.
        Idle.until(() -> "王小明,韩梅梅,李雷".equals(names(activity, R.id.team_list)));
        ((AppCompatSpinner) activity.findViewById(R.id.team_sort)).setSelection(1);
        Idle.until(() -> "李雷,韩梅梅,王小明".equals(names(activity, R.id.team_list)));
        // Lets pending work from the spinner changes finish before searching, so the search result
        // is the last reload checked.
        Idle.settle();
        // The keyword is a phone number, which matches exactly one of the three customers.
        search(activity, R.id.team_search, "13900000003");
        Idle.until(() -> "王小明".equals(names(activity, R.id.team_list)));
    }

    @Test
    public void sendToACustomerAsksThenOpensTheSmsApp() throws Exception {
        // TYPE 2 turns the list into a send target: the filter row is hidden, and MESSAGE and URL
        // make up the SMS body.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerManageActivity.class).putExtra("TYPE", 2)
                .putExtra("TITLE", "客户列表").putExtra("MESSAGE", "好物推荐").putExtra("URL", "https://0x3.me/rs");
        CustomerManageActivity activity = Robolectric.buildActivity(CustomerManageActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.team_filtrate_layout).getVisibility());
        Idle.until(() -> rows(activity.findViewById(R.id.team_list)) == 3);
        // Tapping the first row asks for confirmation before anything is sent.
        tap(activity.findViewById(R.id.team_list), 0, 0);
        AlertDialog ask = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("是否确认发送短信", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000002", sms.getDataString());
        // The body is URL followed directly by MESSAGE with no separator, and it is addressed to
        // the tapped customer's mobile.
        assertEquals("https://0x3.me/rs好物推荐", sms.getStringExtra("sms_body"));
    }
}

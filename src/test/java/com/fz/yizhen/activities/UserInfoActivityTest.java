/*
 * Edits the signed-in member's profile through UserInfoActivity and its dialogs, then checks both
 * the StandIn member row and a freshly loaded screen. Each edit is followed by polling that row
 * until the asynchronous save lands, and the reload at the end proves the values come back from
 * the backend. The setup resets StandIn and logs in through SignedIn.member so calls carry the
 * member's key.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.yizhen.Acts;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.server.StandIn;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** I1: editing the profile from UserInfoActivity against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        // Logs in with the seed phone and password and binds the member in AppDataUtils, the state
        // the profile screen reads.
        SignedIn.member();
    }

    /**
     * The first member row is the signed-in seed member; each call reads live state so it can be
     * polled.
     */
    private static JsonObject member() throws Exception {
        return StandIn.state().getAsJsonArray("members").get(0).getAsJsonObject();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void nicknameSexBirthdayAreaAndHeadAreStoredAndShownAfterReload() throws Exception {
        final UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Waits for the first profile load so later edits don't race it.
        Idle.until(() -> text(a, R.id.text_nickname).equals("小臻"));

        a.findViewById(R.id.item_nickname).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("修改昵称", edit.intent.getStringExtra("TITLE"));
        EditInfoActivity e = Robolectric.buildActivity(EditInfoActivity.class, edit.intent).setup().get();
        ((EditText) e.findViewById(R.id.info_edit)).setText("阿臻");
        e.findViewById(R.id.title_txt_more).performClick();
        // Returns the edit screen's own result code and intent, so a refused edit would not look
        // like success.
        shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        Idle.until(() -> member().get("member_name").getAsString().equals("阿臻"));

        a.findViewById(R.id.item_sex).performClick();
        // Finds the option in the sex dialog by its shown text; choosing it is stored as "2".
        Acts.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女").performClick();
        Idle.until(() -> member().get("member_sex").getAsString().equals("2"));

        a.findViewById(R.id.item_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is zero-based, so 5 is June and the stored value is 1995-06-06.
        date.updateDate(1995, 5, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> member().get("member_birthday").getAsString().equals("1995-06-06"));

        a.findViewById(R.id.item_area).performClick();
        // The area picker is a dialog fragment under the tag ADDRESS, added asynchronously.
        Idle.until(() -> a.getSupportFragmentManager().findFragmentByTag("ADDRESS") != null);
        DialogFragment area = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ADDRESS");
        RecyclerView rows = area.getView().findViewById(R.id.add_display);
        for (String row : new String[]{"广东省", "深圳市", "南山区"}) {
            // Each tap loads the next level's rows, so every row is polled with tapRow, which lays
            // the list out before searching it.
            Idle.until(() -> SignedIn.tapRow(rows, row));
        }
        Idle.until(() -> member().get("area_info").getAsString().equals("广东省深圳市南山区"));

        // Keeps the old head value so the wait can tell when the upload has replaced it.
        String head = member().get("member_head").getAsString();
        a.findViewById(R.id.item_head).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(new ImageItem());
        images.get(0).path = SignedIn.picture(a.getCacheDir(), "head");
        // Hands back a real PNG through ImagePicker's result code and extra key, as the picker
        // itself would.
        shadowOf(a).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, images));
        Idle.until(() -> !member().get("member_head").getAsString().equals(head));

        // A new screen must show every edit, loaded again from the backend.
        final UserInfoActivity reload = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Idle.until(() -> text(reload, R.id.text_nickname).equals("阿臻"));
        assertEquals("女", text(reload, R.id.text_sex));
        assertEquals("1995-06-06", text(reload, R.id.text_birthday));
        assertEquals("广东省深圳市南山区", text(reload, R.id.text_area));
        // The auth state is not touched by these edits and keeps its unverified text.
        assertEquals("未认证", text(reload, R.id.text_authstate));
    }

    @Test
    public void emptyNicknameIsRefused() {
        // Opens the edit screen directly with a starting value and title, no parent screen needed.
        EditInfoActivity e = Robolectric.buildActivity(EditInfoActivity.class,
                new Intent().putExtra("INFO", "小臻").putExtra("TITLE", "修改昵称")).setup().get();
        // The delete control clears the field, so the save below sees empty input.
        e.findViewById(R.id.info_delete).performClick();
        e.findViewById(R.id.title_txt_more).performClick();
        assertEquals("请将信息填写完成", ShadowToast.getTextOfLatestToast());
        // The refused save must not set RESULT_OK.
        assertNotEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
    }
}

/*
 * Robolectric tests of the real-name authentication screen. Each test starts from a reset StandIn
 * state with a signed-in member. type fills the name and ID-number fields, pick attaches a photo
 * to one of the two image slots, and save presses the title bar button and returns the latest
 * toast. One test follows a full submission to the success dialog, the member's is_auth flag and
 * the AuthInfoActivity readback. The other walks the rejection messages in the order the screen
 * raises them and confirms that no shop_auths record was written.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** E7: real-name authentication with two ID photos, its checks, and the stored record. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private AuthActivity a;

    @Before
    public void open() throws Exception {
        // Reset comes before SignedIn.member so the sign-in lands in the freshly seeded state, not
        // in one left by an earlier test.
        StandIn.reset();
        SignedIn.member();
        a = Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    private void type(String name, String card) {
        ((EditText) a.findViewById(R.id.info_name)).setText(name);
        ((EditText) a.findViewById(R.id.info_num)).setText(card);
    }

    /**
     * Clicks the slot, takes the picker intent it started, and hands back a one-item result whose
     * path is a picture made in the cache dir; receiveResult needs that same intent so the
     * activity can match its request.
     */
    private void pick(int image, String file) throws Exception {
        a.findViewById(image).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(new ImageItem());
        images.get(0).path = SignedIn.picture(a.getCacheDir(), file);
        shadowOf(a).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, images));
    }

    private String save() {
        a.findViewById(R.id.title_txt_more).performClick();
        // The validation test reads each rejection through this return value; the success test
        // ignores it and waits for the dialog instead.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void submittedAuthIsPendingAndShown() throws Exception {
        type("张三", "11010519491231002X");
        pick(R.id.auth_img1, "hand");
        pick(R.id.auth_img2, "front");
        save();
        // Submission finishes asynchronously, so the test waits for the alert dialog before
        // reading its message.
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("提交成功请等待审核！", message.getText().toString());
        JsonObject member = StandIn.state().getAsJsonArray("members").get(0).getAsJsonObject();
        // An is_auth value of 1 on the stored member is what marks the submission as pending
        // review.
        assertEquals(1, member.get("is_auth").getAsInt());

        AuthInfoActivity info = Robolectric.buildActivity(AuthInfoActivity.class).setup().get();
        TextView num = info.findViewById(R.id.info_num);
        // AuthInfoActivity loads the record after setup, so the number field is polled until it
        // has text.
        Idle.until(() -> num.getText().length() > 0);
        assertEquals("11010519491231002X", num.getText().toString());
        assertEquals("张三", ((TextView) info.findViewById(R.id.info_name)).getText().toString());
    }

    @Test
    public void checksOfNameNumberAndPhotos() throws Exception {
        // Each save with one more input filled exposes the next check: empty name, empty number,
        // the same number with a wrong final character, then each missing photo.
        assertEquals("真实姓名不能为空", save());
        type("张三", "");
        assertEquals("请输入身份证号码", save());
        type("张三", "110105194912310021");
        assertEquals("请填写正确的身份证号码", save());
        type("张三", "11010519491231002X");
        assertEquals("请上传您的手持身份证照", save());
        pick(R.id.auth_img1, "hand");
        assertEquals("请上传您的身份证正面照", save());
        // None of the rejected saves may have written a shop_auths row.
        assertEquals(0, StandIn.state().getAsJsonArray("shop_auths").size());
    }
}

/*
 * Tests MyUploadActivity's tabs and AdActivity, reusing ShareTest's tab, rows and tap helpers. The
 * setup resets StandIn, signs in the seed member and grants storage write access, so saving needs
 * no prompt; the permission test denies it again before building the screen. The upload test works
 * on the three uploaded rows by position: the first has no images, the second saves one file, and
 * the third is deleted after confirmation, which the test checks in the StandIn materials.
 */
package com.fz.yizhen.activities;

import static com.fz.yizhen.activities.ShareTest.rows;
import static com.fz.yizhen.activities.ShareTest.tab;
import static com.fz.yizhen.activities.ShareTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.SignIn;
import com.fz.yizhen.fragment.MyUploadingFragment;
import com.fz.yizhen.server.StandIn;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

/** E14 my uploads (the seed member's materials 101 without images, 4 adopted, 3) and the ad page screen. */
@RunWith(RobolectricTestRunner.class)
public class MyUploadTest {

    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        SignIn.seedMember();
        // Granted here so that a save goes straight through without the permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean hasMaterial(String id) throws Exception {
        // Scans the live materials array on each call, comparing ids as strings.
        for (JsonElement m : StandIn.state().getAsJsonArray("materials")) {
            if (m.getAsJsonObject().get("material_id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void uploadedAndAdoptedTabsSaveDeleteAndNoImages() throws Exception {
        MyUploadActivity activity = Robolectric.setupActivity(MyUploadActivity.class);
        // Tab 1 lists the uploaded materials and tab 2 the adopted ones; the adopted fragment may
        // have no view yet, hence the null check in the wait.
        View uploaded = tab(activity, 1).getView().findViewById(R.id.meater_list);
        MyUploadingFragment adopted = tab(activity, 2);
        // Three uploaded rows and one adopted row mean both lists have loaded.
        Idle.until(() -> rows(uploaded) == 3 && adopted.getView() != null
                && rows(adopted.getView().findViewById(R.id.meater_list)) == 1);

        // Row 0 has no images, so share and save only show their toasts.
        tap(uploaded, 0, R.id.material_share);
        assertEquals("没有可分享的图片", ShadowToast.getTextOfLatestToast());
        tap(uploaded, 0, R.id.material_left);
        assertEquals("没有可以保存的图片", ShadowToast.getTextOfLatestToast());

        tap(uploaded, 1, R.id.material_left);
        Idle.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至："));
        // Saved images go to a folder under the public Pictures directory; exactly one file there
        // means the save of row 1 wrote once.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yizhen");
        assertEquals(1, saved.listFiles().length);

        tap(uploaded, 2, R.id.material_right);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> rows(uploaded) == 2);
        // Only material 3 is removed from the backend; material 4 is still there.
        assertTrue(!hasMaterial("3") && hasMaterial("4"));
    }

    /** E14: on first display the storage permission is asked for; once the user grants it, the images save. */
    @Test
    public void savesOnceTheAskedPermissionIsGranted() throws Exception {
        // Denied before the screen is built, so its first display has to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyUploadActivity activity = Robolectric.setupActivity(MyUploadActivity.class);
        View uploaded = tab(activity, 1).getView().findViewById(R.id.meater_list);
        Idle.until(() -> rows(uploaded) == 3);
        // Robolectric records the permission request as an activity started for a result, so
        // answering it with names and results extras delivers the grant to the activity.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent; // the system's permission prompt
        // The grant is also set on the application so that later permission checks see it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        tap(uploaded, 1, R.id.material_left);
        Idle.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至："));
    }

    @Test
    public void adShowsThePageOfItsUrlAndGoesBack() throws Exception {
        String url = "http://wechat.mall.example/ad?adv_id=5";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("URL", url);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        // The URL extra is loaded into the web view as is.
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // Fetching the same URL through the app's OkGo client checks the page really exists;
        // try-with-resources closes the response.
        try (Response page = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("<title>邀请好友开店</title>"));
        }
        // The back button in the title bar only finishes the screen.
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}

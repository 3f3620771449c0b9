/*
 * Exercises ShareDialogFragment from two entry points: a row's share button in MyUploadActivity's
 * uploaded tab, and the invite button in InviteActivity. Before each test, StandIn is reset, the
 * seed member signed in, and write-storage permission granted. `tap(View, int, int)` sends real
 * touch events after forcing a layout, because the rows need positions to be hit. `rows` counts
 * adapter items, `tab` finds the uploaded tab by its TYPE argument, and `share`/`tap(tab, target)`
 * open the dialog on row 1 and press one target. Results are read from the clipboard, started
 * intents, dialogs, saved files and StandIn's `short_links`.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.SignIn;
import com.fz.yizhen.fragment.MyUploadingFragment;
import com.fz.yizhen.fragment.ShareDialogFragment;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.server.StandIn;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.view.QRCodeDialog;
import com.fz.yizhen.view.QRCodeImgDialog;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import okhttp3.Call;
import okhttp3.Response;

/** E5: sharing one of my uploads (material 4, goods 11) through the share dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareTest.ShadowMedia.class)
public class ShareTest {

    /** The device's media store: Robolectric's cannot decode the saved file to copy it into the gallery. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        /**
         * Returns a content URI built from the name without reading the file, so saving the poster
         * can go on to its toast.
         */
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            return "content://media/external/images/media/" + name;
        }
    }
    private Application app;

    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        SignIn.seedMember();
        app = RuntimeEnvironment.getApplication();
        // Granted before each test so saving the QR poster under external storage is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The main screen's shop front asks for the short-link token as the app starts (SelectionFragment). */
    static void fetchShortUrlToken() throws Exception {
        // Requests the short-link token with service Master.GetToken and stores `r.data` as the
        // token. The second test does not call this and gets the long link.
        OkGo.get("https://api.shop.example/Public/app/").params("service", "Master.GetToken")
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> r, Call call, Response response) {
                        AppDataUtils.getInstance().setShortUrlToken(r.data);
                    }
                });
        // Waits until a non-empty token is stored, so link sharing can shorten URLs.
        Idle.until(() -> !AppDataUtils.getInstance().getShortUrlToken().isEmpty());
    }

    /** Taps (touch down and up) the row's child view of that id, or the row itself for 0, after a layout pass. */
    static void tap(View list, int position, int id) {
        RecyclerView rv = ((PulltoRefreshView) list).getRecyclerView();
        // Measures and lays out the list at 480×4000 so the rows exist at real positions; without
        // this, `findViewHolderForAdapterPosition` returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        View v = rv.findViewHolderForAdapterPosition(position).itemView;
        View target = id == 0 ? v : v.findViewById(id);
        // Starts at the target's centre, then adds each ancestor's x/y up to the RecyclerView to
        // get list coordinates. For example, a 100-wide button at x 300 in a row at x 0 gives x =
        // 50 + 300 + 0 = 350.
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        for (View p = target; p != rv; p = (View) p.getParent()) {
            x += p.getX();
            y += p.getY();
        }
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart reach the row's listeners as a click.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static int rows(View list) {
        return ((BaseRefreshQuickAdapter) ((PulltoRefreshView) list).getRecyclerView().getAdapter()).getData().size();
    }

    static MyUploadingFragment tab(MyUploadActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matches on the TYPE argument, so every MyUploadingFragment must have arguments with
            // that key.
            if (f instanceof MyUploadingFragment && f.getArguments().getInt("TYPE") == type) {
                return (MyUploadingFragment) f;
            }
        }
        // Fails the test if no tab has that type.
        throw new AssertionError("no tab " + type);
    }

    /** Taps the row's share button and waits for the share dialog. */
    private ShareDialogFragment share(MyUploadingFragment tab, int position) throws Exception {
        tap(tab.getView().findViewById(R.id.meater_list), position, R.id.material_share);
        // The dialog is added under "SHARE1" to the tab's child fragment manager. The wait lasts
        // until it is resumed, so its view exists before a target is pressed.
        Idle.until(() -> {
            Fragment f = tab.getChildFragmentManager().findFragmentByTag("SHARE1");
            return f != null && f.isResumed();
        });
        return (ShareDialogFragment) tab.getChildFragmentManager().findFragmentByTag("SHARE1");
    }

    private void tap(MyUploadingFragment tab, int target) throws Exception {
        // Always shares row 1 and waits for the dialog to be removed, so the next call opens a
        // fresh dialog.
        ShareDialogFragment dialog = share(tab, 1);
        dialog.getView().findViewById(target).performClick();
        Idle.until(() -> !dialog.isAdded());
    }

    @Test
    public void shareByLinkPosterTargetsAndToACustomer() throws Exception {
        fetchShortUrlToken();
        MyUploadActivity activity = Robolectric.setupActivity(MyUploadActivity.class);
        MyUploadingFragment uploaded = tab(activity, 1);
        // The uploaded tab must hold exactly three rows before row 1 is shared.
        Idle.until(() -> rows(uploaded.getView().findViewById(R.id.meater_list)) == 3);

        // copy link: a short link the stand-in resolves to the goods' share page
        tap(uploaded, R.id.share_link);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        Idle.until(() -> clip.hasPrimaryClip());
        String shortUrl = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link uses the short-link prefix. The remainder after the prefix is the key
        // that `short_links` maps to goods 11's share page.
        assertTrue(shortUrl, shortUrl.startsWith("https://0x3.me/"));
        assertEquals("链接已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        assertEquals("http://wechat.shop.example/share/goods?goods_id=11", StandIn.state().getAsJsonObject("short_links")
                .get(shortUrl.substring("https://0x3.me/".length())).getAsString());

        // QR poster: the shop's price of the goods, saved as a JPEG under /YiZhen
        tap(uploaded, R.id.share_qr);
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof QRCodeDialog && ShadowDialog.getLatestDialog().isShowing());
        QRCodeDialog poster = (QRCodeDialog) ShadowDialog.getLatestDialog();
        assertEquals("¥99.00", ((TextView) poster.findViewById(R.id.money)).getText().toString());
        assertEquals("坚果礼盒", ((TextView) poster.findViewById(R.id.title)).getText().toString());
        poster.findViewById(R.id.save).performClick();
        // `String.valueOf` turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        Idle.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到："));
        File dir = new File(Environment.getExternalStorageDirectory(), "YiZhen");
        // Only the first file in the folder is checked, and it must be a .jpg.
        assertTrue(dir.listFiles()[0].getName().endsWith(".jpg"));
        // Dismissed so later dialog checks do not see this poster.
        poster.dismiss();

        // the timeline gets the downloaded images through WeChat's share screen
        tap(uploaded, R.id.share_friend);
        // The timeline share starts WeChat's activity with a multi-item send intent.
        Intent timeline = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", timeline.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, timeline.getAction());
        // WeChat, QQ and Qzone reach their stand-ins (not installed / cancelled): nothing opens
        for (int target : new int[]{R.id.share_weixin, R.id.share_qqfriend, R.id.share_qzone}) {
            tap(uploaded, target);
        }
        // Null here means none of the three targets started an activity after the timeline intent
        // was taken.
        assertNull(shadowOf(app).getNextStartedActivity());

        // send to a customer: the customer list with the short link
        tap(uploaded, R.id.share_client);
        Intent customers = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomerManageActivity.class.getName(), customers.getComponent().getClassName());
        // The customer list opens with TYPE 2 and the same short link that was copied above.
        assertEquals(2, customers.getIntExtra("TYPE", 0));
        assertEquals(shortUrl, customers.getStringExtra("URL"));
    }

    /**
     * Opens the invite share dialog (tag "SHARE" in the activity's manager) and presses a target
     * without waiting for the dialog to close.
     */
    private static ShareDialogFragment invite(InviteActivity activity, int target) throws Exception {
        activity.findViewById(R.id.invite).performClick();
        Idle.until(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("SHARE");
            return f != null && f.isResumed();
        });
        ShareDialogFragment dialog = (ShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SHARE");
        dialog.getView().findViewById(target).performClick();
        return dialog;
    }

    @Test
    public void aRefusedTokenCopiesTheLongLinkAndTheInviteQrIsOnlyTheCode() throws Exception {
        InviteActivity activity = Robolectric.setupActivity(InviteActivity.class);
        invite(activity, R.id.share_link);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        Idle.until(() -> clip.hasPrimaryClip());
        // No token was fetched in this test, so the full link with shop_id=1 is copied instead of
        // a short one.
        assertEquals("http://wechat.shop.example/share?shop_id=1", clip.getPrimaryClip().getItemAt(0).getText().toString());

        invite(activity, R.id.share_qr);
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof QRCodeImgDialog);
        // The invite QR dialog's image decodes to the same full link.
        ImageView code = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img);
        assertEquals("http://wechat.shop.example/share?shop_id=1",
                QRCodeDecoder.syncDecodeQRCode(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }
}

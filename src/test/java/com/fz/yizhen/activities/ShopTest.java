/*
 * Drives the shop detail, my-code, preview and level-detail screens under Robolectric against
 * StandIn backend state that is reset and signed in before each test. Each test opens a screen
 * with the shop row deserialized into ShopInfo, acts on views as a user would, then polls StandIn
 * state through Idle.until until the asynchronous save or load has landed. shop() and shopRow()
 * read the first entry of the "shops" array, so they rely on the reset and seed sign-in having run
 * first.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.SignIn;
import com.fz.yizhen.bean.MemberLevel;
import com.fz.yizhen.bean.ShopInfo;
import com.fz.yizhen.server.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import okhttp3.Request;
import okhttp3.Response;

/** E6 shop info, E8 my code and preview, E9 level progress of the seed member's shop 1. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Runs before every test, reset first so edits saved by an earlier test are gone, then the
     * seed sign-in so later calls carry that member's key.
     */
    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        SignIn.seedMember();
    }

    /** The shop as the stand-in keeps it, as the shop home hands it on (extra SHOP / SHOPINFO). */
    static ShopInfo shop() throws Exception {
        // Deserializes the row as it is now, so a call after an edit already carries the saved
        // values; the reopen at the end of the name test depends on that.
        return new Gson().fromJson(shopRow(), ShopInfo.class);
    }

    /**
     * Reads live StandIn state on each call, which is why the Idle.until lambdas can call it
     * repeatedly to poll for a save.
     */
    static JsonObject shopRow() throws Exception {
        return StandIn.state().getAsJsonArray("shops").get(0).getAsJsonObject();
    }

    /**
     * Builds an intent with one Serializable extra and runs the screen through setup, so it is
     * created, started and resumed before the test touches its views.
     */
    private static Activity start(Class<? extends Activity> screen, String extra, java.io.Serializable value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Edits a row through EditInfoActivity as the user does, and hands its result back. */
    private static void edit(ShopDetailActivity shop, int row, String text) {
        // The row click makes ShopDetailActivity start EditInfoActivity for a result; the test
        // builds that screen from the captured intent, types the text and taps the title button
        // that saves.
        shop.findViewById(row).performClick();
        Intent request = shadowOf(shop).getNextStartedActivityForResult().intent;
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, request).setup().get();
        ((EditText) edit.findViewById(R.id.info_edit)).setText(text);
        edit.findViewById(R.id.title_txt_more).performClick();
        // When the input is refused the edit screen stays open and no result is handed back; the
        // empty-name case relies on this, as only its toast is checked.
        if (edit.isFinishing()) {
            shadowOf(shop).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        }
    }

    @Test
    public void shopNameDescriptionAndLogoAreStoredAndShownAgain() throws Exception {
        ShopDetailActivity shop = (ShopDetailActivity) start(ShopDetailActivity.class, "SHOP", shop());
        // An empty name must be refused with the fill-in toast and leave the stored name
        // untouched.
        edit(shop, R.id.info_name_ll, "");
        assertEquals("请将信息填写完成", ShadowToast.getTextOfLatestToast());

        edit(shop, R.id.info_name_ll, "臻品小铺");
        Idle.until(() -> "臻品小铺".equals(shopRow().get("shop_name").getAsString()));
        edit(shop, R.id.info_des_ll, "只卖好茶");
        Idle.until(() -> "只卖好茶".equals(shopRow().get("shop_desc").getAsString()));

        // Tapping the logo starts a picker for a result; the test writes a real 8x8 PNG into the
        // cache dir and returns it as the picked image.
        shop.findViewById(R.id.info_head).performClick();
        Intent pick = shadowOf(shop).getNextStartedActivityForResult().intent;
        File photo = new File(shop.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        // Hands the file back as the picker would, under result code 1004 with the list of
        // ImageItem under the extra_result_items key.
        shadowOf(shop).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", new ArrayList<>(Arrays.asList(item))));
        // Waits until the stored logo value ends with the expected upload path, which shows the
        // upload reached the backend.
        Idle.until(() -> shopRow().get("shop_logo").getAsString().endsWith("/shop/1-1.png"));

        // A new screen opened from a fresh shop() read must show the edits, proving they come from
        // the stored row and not from the first screen's views.
        ShopDetailActivity again = (ShopDetailActivity) start(ShopDetailActivity.class, "SHOP", shop());
        assertEquals("臻品小铺", ((TextView) again.findViewById(R.id.info_name)).getText().toString());
        assertEquals("只卖好茶", ((TextView) again.findViewById(R.id.info_des)).getText().toString());
    }

    @Test
    public void myCodeEncodesTheShopLinkAndThePreviewLoadsTheShopPage() throws Exception {
        ShopDetailActivity shop = (ShopDetailActivity) start(ShopDetailActivity.class, "SHOP", shop());
        // This row starts MyCodeActivity with a plain start, not for a result, so
        // getNextStartedActivity picks it up.
        shop.findViewById(R.id.info_id_ll).performClick();
        MyCodeActivity code = Robolectric.buildActivity(MyCodeActivity.class, shadowOf(shop).getNextStartedActivity())
                .setup().get();
        assertEquals("店铺编号：1", ((TextView) code.findViewById(R.id.code_num)).getText().toString());
        ImageView qr = (ImageView) code.findViewById(R.id.code_img);
        // Robolectric does not draw, so pre-draw listeners are fired by hand so that any work the
        // screen hangs on them runs.
        code.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        Idle.until(() -> qr.getDrawable() instanceof BitmapDrawable);
        // Decoding the shown bitmap checks the QR content itself, the share link with shop_id=1,
        // not just that an image was set.
        assertEquals("http://wechat.shop.example/share?shop_id=1",
                QRCodeDecoder.syncDecodeQRCode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        shop.findViewById(R.id.title_txt_more).performClick();
        ShopPreviewActivity preview = Robolectric.buildActivity(ShopPreviewActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        // The shadow WebView records the last URL passed to it, so the page address can be checked
        // without rendering.
        String url = shadowOf((android.webkit.WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://wechat.shop-host.example/share/shop?shop_id=1", url);
        // Fetches that URL with the app's own OkGo client and checks the page carries the seed
        // shop's name and description.
        try (Response page = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            String html = page.body().string();
            assertTrue(html, html.contains("<h1>小臻的店</h1>") && html.contains("臻选好物，天天上新"));
        }
    }

    private static MemberLevel level(String id, String name, int exp, int number) {
        // Builds the level through Gson from JSON so the fields are set by their JSON names
        // without needing setters.
        return new Gson().fromJson(String.format("{\"member_levelid\":\"%s\",\"member_level\":\"%s\",\"member_levelexp\":%d,"
                + "\"member_number\":%d}", id, name, exp, number), MemberLevel.class);
    }

    @Test
    public void levelProgressToTheNextLevel() throws Exception {
        ShopInfo info = shop();
        // Three levels: V1 from 0 with 5 members, V2 from 5000 with 10, V3 from 20000. The
        // assertions fit a seed shop with 1200 in sales and 3 team members: 5000 - 1200 = 3800
        // left to V2 and a sales bar of max 5000 at 1200; 5 - 3 = 2 V1 members still missing, with
        // the team bar at 3.
        info.setLevel_list(Arrays.asList(level("1", "V1", 0, 5), level("2", "V2", 5000, 10), level("3", "V3", 20000, 0)));
        Activity activity = start(LevelDetailActivity.class, "SHOPINFO", info);
        assertEquals("1200", ((TextView) activity.findViewById(R.id.level_salemoney)).getText().toString());
        assertEquals("离升级V2还差3800", ((TextView) activity.findViewById(R.id.level_sale_leftmoney)).getText().toString());
        assertEquals("离升级V2还差2个V1", ((TextView) activity.findViewById(R.id.level_team_leftcount)).getText().toString());
        ProgressBar sale = (ProgressBar) activity.findViewById(R.id.level_sale_prog1);
        assertEquals(5000, sale.getMax());
        assertEquals(1200, sale.getProgress());
        assertEquals(3, ((ProgressBar) activity.findViewById(R.id.level_team_prog1)).getProgress());
    }
}

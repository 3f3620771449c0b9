/*
 * Exercises the seed member's shop through three flows: editing selling prices of goods "1" in
 * GoodsEditActivity (a batch percentage dialog, typing per row, and the lowest-price refusal), the
 * sales and revenue lists, and posting buyer-show material with one image. Each test resets
 * StandIn and signs in first. Results are read back from StandIn's state, where `shopPrice` looks
 * up a spec's stored price. The price tests wait for the goods data to load before tapping
 * anything, because loading is asynchronous.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.SignIn;
import com.fz.yizhen.bean.GoodsMainDetail;
import com.fz.yizhen.bean.Profit;
import com.fz.yizhen.server.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** E2 selling prices, E13 sales and revenue lines, B11 a new buyer-show post, as the seed member's shop. */
@RunWith(RobolectricTestRunner.class)
public class ResellerTest {

    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        SignIn.seedMember();
    }

    /**
     * Scans `shop_prices` in order and returns the `goods_price` of the first entry whose `sg_id`
     * matches. It returns null when no entry has that id.
     */
    static String shopPrice(String sgId) throws Exception {
        for (com.google.gson.JsonElement e : StandIn.state().getAsJsonArray("shop_prices")) {
            if (e.getAsJsonObject().get("sg_id").getAsString().equals(sgId)) {
                return e.getAsJsonObject().get("goods_price").getAsString();
            }
        }
        return null;
    }

    @Test
    public void batchRaiseByPercentThenSave() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsEditActivity.class).putExtra("ID", "1");
        GoodsEditActivity activity = Robolectric.buildActivity(GoodsEditActivity.class, intent).setup().get();
        // Waits until the title shows the loaded goods. Until then the spec rows the batch and
        // save buttons act on are not there.
        Idle.until(() -> "臻选茶具".equals(((TextView) activity.findViewById(R.id.goods_edit_title)).getText().toString()));

        activity.findViewById(R.id.goods_edit_batch).performClick();
        Dialog batch = ShadowDialog.getLatestDialog();
        // Confirming the empty field gives the invalid-number toast. The same dialog instance is
        // then filled with "50" and confirmed again.
        batch.findViewById(R.id.batch_confirm).performClick();
        assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
        ((EditText) batch.findViewById(R.id.batch_value)).setText("50");
        batch.findViewById(R.id.batch_confirm).performClick();

        activity.findViewById(R.id.goods_edit_save).performClick();
        Idle.until(activity::isFinishing);
        assertEquals("价格修改成功！", ShadowToast.getTextOfLatestToast());
        // Both spec rows end at the same 148.50, showing the batch value was applied to every row.
        // The state is read only after the activity finishes, once the save has completed.
        assertEquals("148.50", shopPrice("1"));
        assertEquals("148.50", shopPrice("2"));
    }

    /** E2 check: a batch value that is no number (".") is refused; with comma decimals (German) a percentage applies. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void batchValueNotANumberAndCommaDecimals() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsEditActivity.class).putExtra("ID", "1");
        GoodsEditActivity activity = Robolectric.buildActivity(GoodsEditActivity.class, intent).setup().get();
        Idle.until(() -> "臻选茶具".equals(((TextView) activity.findViewById(R.id.goods_edit_title)).getText().toString()));
        // The "." entry is refused. The assertion after the loop holds only if the accepted "50"
        // raises no toast of its own, leaving the refusal as the newest toast.
        for (String value : new String[]{".", "50"}) {
            activity.findViewById(R.id.goods_edit_batch).performClick();
            Dialog batch = ShadowDialog.getLatestDialog();
            ((EditText) batch.findViewById(R.id.batch_value)).setText(value);
            batch.findViewById(R.id.batch_confirm).performClick();
        }
        assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.goods_edit_save).performClick();
        Idle.until(activity::isFinishing);
        // Under a comma-decimal locale the result matches the default-locale test, so the
        // percentage is applied the same way.
        assertEquals("148.50", shopPrice("1"));
    }

    @Test
    public void aPriceBelowTheLowestIsNotSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsEditActivity.class).putExtra("ID", "1");
        GoodsEditActivity activity = Robolectric.buildActivity(GoodsEditActivity.class, intent).setup().get();
        // Finds the first view with this id in the hierarchy, which is a field inside the loaded
        // spec rows.
        Idle.until(() -> activity.findViewById(R.id.goods_edit_selling_price) != null);
        ((EditText) activity.findViewById(R.id.goods_edit_selling_price)).setText("100");
        activity.findViewById(R.id.goods_edit_save).performClick();
        // Asserted without waiting, so the lowest-price check runs on the click before any
        // request. The stored price therefore stays "149.00".
        assertEquals("售价不能低于最低价格", ShadowToast.getTextOfLatestToast());
        assertEquals("149.00", shopPrice("1"));
    }

    /** A lone decimal point typed in a row is no price (the batch dialog's is refused in batchValueNotANumberAndCommaDecimals). */
    @Test
    public void aLoneDecimalPointIsNoPrice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsEditActivity.class).putExtra("ID", "1");
        GoodsEditActivity activity = Robolectric.buildActivity(GoodsEditActivity.class, intent).setup().get();
        RecyclerView specs = activity.findViewById(R.id.goods_edit_list);
        // Waits until both spec rows, for sg ids 1 and 2, are laid out, so `getChildAt` can reach
        // each row's field.
        Idle.until(() -> specs.getChildCount() == 2);
        ((EditText) specs.getChildAt(0).findViewById(R.id.goods_edit_selling_price)).setText(".");
        activity.findViewById(R.id.goods_edit_save).performClick();
        assertEquals("售价不能低于最低价格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pricesTypedInTwoRowsAreSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsEditActivity.class).putExtra("ID", "1");
        GoodsEditActivity activity = Robolectric.buildActivity(GoodsEditActivity.class, intent).setup().get();
        RecyclerView specs = activity.findViewById(R.id.goods_edit_list);
        Idle.until(() -> specs.getChildCount() == 2);
        String[] typed = {"139.99", "150"};
        for (int row = 0; row < typed.length; row++) {
            ((EditText) specs.getChildAt(row).findViewById(R.id.goods_edit_selling_price)).setText(typed[row]);
            // Advances the main looper 100 ms after each entry, so anything the row posted with a
            // delay runs before the next row is typed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        activity.findViewById(R.id.goods_edit_save).performClick();
        Idle.until(activity::isFinishing);
        assertEquals("139.99", shopPrice("1"));
        // The typed "150" is stored with two decimals as "150.00", while "139.99" is stored
        // unchanged.
        assertEquals("150.00", shopPrice("2"));
    }

    @Test
    public void salesAndRevenueLinesOfThePaidOrders() throws Exception {
        Activity sales = Robolectric.setupActivity(SalesDetailActivity.class);
        // Each list is waited for until it holds at least one row, before the revenue adapter's
        // data is read.
        Idle.until(() -> TeamTest.rows(sales, R.id.display) > 0);
        Activity revenue = Robolectric.setupActivity(RevenueDetailActivity.class);
        Idle.until(() -> TeamTest.rows(revenue, R.id.display) > 0);
        // Reads the revenue list's items straight from the refresh view's adapter; each item is a
        // `Profit`.
        List<?> lines = ((BaseRefreshQuickAdapter) ((PulltoRefreshView) revenue.findViewById(R.id.display))
                .getRecyclerView().getAdapter()).getData();
        boolean teamOrder = false;
        for (Object line : lines) {
            Profit p = (Profit) line;
            // The OR-assignment carries a match forward, so a single line with this order code and
            // a 60.00 profit anywhere in the list passes.
            teamOrder |= "201802010101".equals(p.getOrder_code()) && "60.00".equals(p.getProfit_money());
        }
        assertTrue(teamOrder);
    }

    @Test
    public void aBuyerShowPostWithAnImageIsStored() throws Exception {
        // Builds a minimal goods object holding only an id and a name. It is passed under "DATA"
        // the same way the activity receives it.
        GoodsMainDetail goods = new Gson().fromJson("{\"goods_id\":\"1\",\"goods_name\":\"臻选茶具\"}", GoodsMainDetail.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMaterialActivity.class).putExtra("DATA", goods);
        AddMaterialActivity activity = Robolectric.buildActivity(AddMaterialActivity.class, intent).setup().get();
        // Writes a real 40×40 JPEG into the cache directory, so the picked image path points at a
        // file that exists.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        // Hands the activity the image picker's result directly instead of opening the picker. The
        // request code, result code and extra key are those the activity's result handling reads.
        activity.onActivityResult(100, 1004, new Intent().putExtra("extra_result_items", picked));

        ((EditText) activity.findViewById(R.id.material_content)).setText("很好用");
        activity.findViewById(R.id.title_txt_more).performClick();
        Idle.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        com.google.gson.JsonArray materials = StandIn.state().getAsJsonArray("materials");
        // Takes the last stored material, on the assumption that the new post is appended at the
        // end.
        JsonObject post = materials.get(materials.size() - 1).getAsJsonObject();
        assertEquals("很好用", post.get("material_content").getAsString());
        // Exactly one image is stored with the post, matching the single picked item.
        assertTrue(post.getAsJsonArray("image_list").size() == 1);
    }
}

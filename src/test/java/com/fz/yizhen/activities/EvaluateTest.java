/*
 * Robolectric tests of evaluating bought goods and of a goods' review list, using AddrUi helpers
 * to sign in, read a column of row texts, and tap views. The C12 test walks the evaluation centre:
 * tab() switches the pager and waits for that tab's list. An item on the pending tab opens
 * EvaluateAddActivity, an empty submission is refused, and a picked JPEG plus text are posted.
 * Once the result reaches the centre, the item moves from the pending tab to the done tab, whose
 * detail screen shows the text and one image. The B8 test checks that an anonymous review hides
 * its reviewer's name.
 */
package com.fz.yizhen.activities;

import static com.fz.yizhen.activities.AddrUi.column;
import static com.fz.yizhen.activities.AddrUi.row;
import static com.fz.yizhen.activities.AddrUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.server.StandIn;
import com.lzy.imagepicker.bean.ImageItem;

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
import java.util.List;

/** C12: evaluate bought goods in the evaluation centre; B8: a goods' reviews. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        AddrUi.signIn();
    }

    /** The list of the centre's tab, once it shows the goods. */
    private static RecyclerView tab(OrderEvaluateCenterActivity c, int index, List<String> goods) throws Exception {
        ViewPager pager = c.findViewById(R.id.evaluate_pager);
        pager.setCurrentItem(index);
        // Waits until the pager holds more than index children, so the fragment list is expected
        // to have an entry at that position.
        Idle.until(() -> pager.getChildCount() > index);
        // Fragments are taken by position, which relies on the fragment manager listing them in
        // tab order.
        RecyclerView rv = ((PulltoRefreshView) c.getSupportFragmentManager().getFragments().get(index).getView()
                .findViewById(R.id.display)).getRecyclerView();
        // Callers get the list only once its titles equal the expected goods in that order, so
        // rows can be found by title right away.
        Idle.until(() -> column(rv, R.id.evaluate_goods_title).equals(goods));
        return rv;
    }

    @Test
    public void c12EvaluateWithTextAndAnImage() throws Exception {
        OrderEvaluateCenterActivity center = Robolectric.buildActivity(OrderEvaluateCenterActivity.class).setup().get();
        RecyclerView pending = tab(center, 0, Arrays.asList("臻选茶叶", "臻选茶具", "坚果礼盒"));
        tap(row(pending, R.id.evaluate_goods_title, "臻选茶叶").findViewById(R.id.evaluate_goods_btn));
        // The item button starts EvaluateAddActivity for a result; the same intent is used later
        // to deliver RESULT_OK back to the centre.
        Intent write = shadowOf(center).getNextStartedActivityForResult().intent;
        EvaluateAddActivity add = Robolectric.buildActivity(EvaluateAddActivity.class, write).setup().get();
        assertEquals("臻选茶叶", ((TextView) add.findViewById(R.id.gevaluate_goods_name)).getText().toString());
        add.findViewById(R.id.gevaluate_goods_commit).performClick();
        assertEquals("请先填写评价内容", ShadowToast.getTextOfLatestToast());

        RecyclerView images = add.findViewById(R.id.gevaluate_recycle);
        // The first cell of the image grid opens the image picker.
        tap(images.getChildAt(0));
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        // A real 40×30 JPEG is written so that the picked path points at a decodable image file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> picked = new ArrayList<>(Arrays.asList(item));
        shadowOf(add).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", picked));
        ((EditText) add.findViewById(R.id.gevaluate_edt_content)).setText("茶香浓郁");
        add.findViewById(R.id.gevaluate_goods_commit).performClick();
        Idle.until(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // After RESULT_OK arrives with the original request intent, the pending tab is expected to
        // drop the evaluated item, leaving two goods.
        shadowOf(center).receiveResult(write, Activity.RESULT_OK, null);
        tab(center, 0, Arrays.asList("臻选茶具", "坚果礼盒"));
        // The done tab now lists the newly evaluated item ahead of one evaluated before.
        RecyclerView done = tab(center, 1, Arrays.asList("臻选茶叶", "臻选茶具"));
        tap(row(done, R.id.evaluate_goods_title, "臻选茶叶").findViewById(R.id.evaluate_goods_btn));
        Intent show = shadowOf(center).getNextStartedActivity();
        EvaluateDetailActivity detail = Robolectric.buildActivity(EvaluateDetailActivity.class, show).setup().get();
        TextView content = detail.findViewById(R.id.evaluate_detail_content);
        Idle.until(() -> content.getText().toString().equals("茶香浓郁"));
        RecyclerView grid = detail.findViewById(R.id.gevaluate_recycle);
        // One image in the detail grid, matching the single photo that was posted.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void b8ReviewsHideTheNameOfAnonymousOnes() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsEvaActivity.class)
                .putExtra("GOODSID", "1").putExtra("EVACOUNT", "2");
        GoodsEvaActivity a = Robolectric.buildActivity(GoodsEvaActivity.class, i).setup().get();
        assertEquals("评价（2）", ((TextView) a.findViewById(R.id.comment_num)).getText().toString());
        RecyclerView rv = ((PulltoRefreshView) a.findViewById(R.id.comment_list)).getRecyclerView();
        Idle.until(() -> column(rv, R.id.comment_nickname).size() == 2);
        // The first review is anonymous, so its nickname slot shows 匿名 in place of the reviewer's
        // name.
        assertEquals(Arrays.asList("匿名", "小臻"), column(rv, R.id.comment_nickname));
        assertEquals(Arrays.asList("送人很有面子", "茶具很精致，包装完好"), column(rv, R.id.comment_content));
        // The second review carries an image, and its image view must be visible.
        assertTrue(rv.getChildAt(1).findViewById(R.id.comment_img).isShown());
    }
}

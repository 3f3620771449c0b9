/*
 * Walks the recommendation form through its validation messages one at a time and then checks the
 * saved recommendation. Each submit comes after exactly one more field is filled. `submit` taps
 * the title-bar action and returns the newest toast. `type` fills a text field, and `pick` opens a
 * picker dialog and taps the row whose text matches. The `@Before` method resets StandIn and signs
 * in the seed member, while `activity` is set inside the test, so the helpers must only run after
 * that.
 */
package com.fz.yizhen.activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.fz.yizhen.Acts;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.SignIn;
import com.fz.yizhen.server.StandIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B13: recommending a product, the form's checks in their order, then the stored recommendation. */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {
    /**
     * Set by the test itself rather than in setUp; every helper below reads it, so calling one
     * before `setupActivity` fails with a null pointer.
     */
    private RecommendActivity activity;

    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        SignIn.seedMember();
    }

    /**
     * Returns the text of the newest toast. If a click showed no toast, the previous text comes
     * back, so each assertion depends on that submit raising its own message.
     */
    private String submit() {
        activity.findViewById(R.id.title_txt_more).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens a picker and taps its row with this text. */
    private void pick(int id, String text) throws Exception {
        activity.findViewById(id).performClick();
        // Waits for the dialog because the picker may show asynchronously. The `isShowing` check
        // keeps an older dismissed dialog from satisfying the wait.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Searches the dialog's whole view tree for the view carrying the given text and clicks
        // it.
        Acts.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void checksInOrderThenPublished() throws Exception {
        activity = Robolectric.setupActivity(RecommendActivity.class);
        Idle.settle();
        // With an empty form the content message comes first. The fields are then filled in the
        // same order as the checks, so reordering the steps changes which message each assertion
        // sees.
        assertEquals("说出产品的优点、值得推荐的点", submit());
        type(R.id.recommend_content, "好用的茶具");
        assertEquals("请先选择商品分类", submit());
        pick(R.id.recommend_category, "茶具");
        assertEquals("请先填写品牌信息", submit());
        type(R.id.recommend_brand, "青瓷坊");
        assertEquals("请先选择渠道来源", submit());
        pick(R.id.recommend_channel, "买手");
        assertEquals("请先填写联系人姓名", submit());
        type(R.id.recommend_fullname, "张三");
        assertEquals("请先填写联系人方式或电话", submit());
        type(R.id.recommend_phone, "13800138000");
        // The toast of this final submit is not read here. The success text is asserted only after
        // the activity is finishing, because the request completes asynchronously.
        submit();
        Idle.until(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Takes the first entry of `product_recommends`, which assumes this test's submission is
        // the first one stored after the reset.
        JsonObject stored = StandIn.state().getAsJsonArray("product_recommends").get(0).getAsJsonObject();
        assertEquals("茶具", stored.get("ProductClass").getAsString());
        assertEquals("买手", stored.get("ProductFrom").getAsString());
    }
}

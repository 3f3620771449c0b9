package com.fz.yizhen.front;

import static com.fz.yizhen.Acts.click;
import static com.fz.yizhen.Acts.find;
import static com.fz.yizhen.Acts.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.fz.yizhen.Acts;
import com.fz.yizhen.Idle;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.AdActivity;
import com.fz.yizhen.activities.GoodsEditActivity;
import com.fz.yizhen.activities.LoginActivity;
import com.fz.yizhen.activities.MainActivity;
import com.fz.yizhen.activities.SearchActivity;
import com.fz.yizhen.adapter.BasePagerAdapter;
import com.fz.yizhen.bean.Good;
import com.fz.yizhen.db.SearchHistoryDbManager;
import com.fz.yizhen.fragment.GoodsDetailFragment;
import com.fz.yizhen.orders.Ui;
import com.fz.yizhen.server.StandIn;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.view.QRCodeDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 13: the shop-front jobs B1-B7, B9-B12 and E1, from the main screen after login (seed-goods.json). */
@RunWith(RobolectricTestRunner.class)
public class ShopFrontJobsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        StandIn.reset();
        Acts.signIn("13800138000", "123456");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** B1: today's newest and hot goods; the banner opens the goods (url_type 1) or the ad page (2). */
    @Test
    public void todaysRecommendations() throws Exception {
        shows(main, "盖碗");                       // the newest goods
        shows(main, "坚果礼盒");                   // the most sold goods
        ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("GOODSID"));
        pages.getChildAt(1).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://wechat.shop.example/topic/1", ad.getStringExtra("URL"));
    }

    /** B2: the hot tab lists the most sold goods first; B3: a class tab has that class's goods; both page by five. */
    @Test
    public void hotGoodsAndAClassTab() throws Exception {
        click(main, "热卖推荐");
        RecyclerView hot = list(child(main, 1));
        scrollUntil(hot, 15);
        assertEquals("坚果礼盒", ((Good) adapter(hot).getItem(0)).getGoods_name());
        click(main, "茶具");
        RecyclerView teaware = list(child(main, 2));
        scrollUntil(teaware, 11);
        assertEquals("盖碗", ((Good) adapter(teaware).getItem(0)).getGoods_name());
    }

    /** B4: the title icon opens the tree; a child class opens its goods on its own tab. */
    @Test
    public void categoryTreeOpensTheChildClassGoods() throws Exception {
        Acts.touch(main.findViewById(R.id.title_img_more));
        Activity category = next(main);
        shows(category, "茶杯");
        touch(category, "茶杯");
        Activity goods = next(category);
        assertEquals("茶具", ((TextView) goods.findViewById(R.id.title_name)).getText().toString());
        assertEquals(1, ((ViewPager) goods.findViewById(R.id.selelction_pager)).getCurrentItem());
        shows(goods, "品茗杯");
    }

    /** B5: an empty keyword is refused; a keyword finds its goods; price taps order 3 then 2; history kept and cleared. */
    @Test
    public void searchByKeyword() throws Exception {
        SearchHistoryDbManager.getInstance().deleteAll();
        main.findViewById(R.id.title_img_more).performClick();
        Activity category = next(main);
        category.findViewById(R.id.search_key).performClick();
        SearchActivity search = (SearchActivity) next(category);
        search.findViewById(R.id.search_start).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        Acts.type(search, R.id.search_key, "茶杯");
        search.findViewById(R.id.search_start).performClick();
        RecyclerView results = ((PulltoRefreshView) search.findViewById(R.id.search_display)).getRecyclerView();
        Idle.until(() -> adapter(results).getData().size() == 2);
        search.findViewById(R.id.search_filter_pricefl).performClick();
        Idle.until(() -> "青瓷茶杯".equals(((Good) adapter(results).getItem(0)).getGoods_name()));
        search.findViewById(R.id.search_filter_pricefl).performClick();
        Idle.until(() -> "玻璃茶杯".equals(((Good) adapter(results).getItem(0)).getGoods_name()));

        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("茶杯", find(search.findViewById(R.id.search_history), "茶杯").getText().toString());
        search.findViewById(R.id.search_history_delete).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.search_historyll).getVisibility());
        assertEquals(0, SearchHistoryDbManager.getInstance().findAll().size());
    }

    /** B6: the banner's goods in normal mode: its price line, review count and first reviews; its buyer-show square. */
    @Test
    public void goodsDetailFromTheBanner() throws Exception {
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.banner);
        Idle.until(() -> banner.getChildCount() > 0 && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        Activity detail = next(main);
        shows(detail, "最低限价¥129.00");
        assertEquals(" / 批发价¥99.00", text(detail, R.id.goods_details_price2));
        assertEquals("运费：包邮", text(detail, R.id.goods_details_freight));
        assertEquals("评论（2）", text(detail, R.id.goods_details_comment_num));
        shows(detail, "茶具很精致，包装完好");
        shows(detail, "送人很有面子");
        click(detail, "买家秀");                    // B11's square: posts of members, not the platform's
        shows(detail, "颜色很正，送人很有面子。");
        assertNull(find(detail.getWindow().getDecorView(), "一壶好茶"));
    }

    /** B7: choosing white (M kept) loads that spec's goods; more than its stock and no full choice give their toasts. */
    @Test
    public void specChoice() throws Exception {
        shows(main, "纯棉T恤");
        touch(main, "纯棉T恤");
        FragmentActivity detail = (FragmentActivity) next(main);
        shows(detail, "已选择：黑色,M");
        detail.findViewById(R.id.goods_specll).performClick();
        View dialog = dialog(detail, "SPEC");
        find(dialog, "白色").performClick();
        Idle.until(() -> "已选择：白色,M".equals(text(detail, R.id.goods_spec)));
        assertEquals("8|8", detailOf(detail).getData().getSpec_list().get("4_14"));
        ((EditText) dialog.findViewById(R.id.num_input)).setText("9");
        assertEquals("当前商品库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("8", ((EditText) dialog.findViewById(R.id.num_input)).getText().toString());
        find(dialog, "白色").performClick();
        dialog.findViewById(R.id.cart_stock).performClick();
        assertEquals("请先选择规格", ShadowToast.getTextOfLatestToast());
    }

    /** B9 seckill (+ E1 from the list, and the detail's seckill price); a second "上架" gives the server's word. */
    @Test
    public void seckillListPutsAGoodsOnSale() throws Exception {
        main.findViewById(R.id.rec_img1).performClick();
        Activity seckill = next(main);
        shows(seckill, "紫砂壶限时秒杀");
        assertNull(find(seckill.getWindow().getDecorView(), "外套秒杀"));   // ended
        touch(seckill, "上架");
        Idle.until(() -> "您已成功上架该商品".equals(ShadowToast.getTextOfLatestToast()));
        shows(seckill, "已上架");
        assertEquals(1, shopGoods("2").get("goods_state").getAsInt());
        touch(seckill, "已上架");
        Idle.until(() -> "该商品已在您的店铺中".equals(ShadowToast.getTextOfLatestToast()));
        touch(seckill, "紫砂壶限时秒杀");
        Activity detail = next(seckill);
        shows(detail, "秒杀价¥159.00");
        assertEquals(" / 省¥40.00", text(detail, R.id.goods_details_price2));
    }

    /** B9: after sharing one seckill, sharing another shares that one (the QR poster's title). */
    @Test
    public void seckillShareIsOfTheTappedGoods() throws Exception {
        main.findViewById(R.id.rec_img1).performClick();
        FragmentActivity seckill = (FragmentActivity) next(main);
        shows(seckill, "茶盘限时秒杀");
        for (String title : new String[]{"紫砂壶限时秒杀", "茶盘限时秒杀"}) {
            Acts.touch(find(Ui.row(find(seckill.getWindow().getDecorView(), title)), "分享"));
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment share = (DialogFragment) seckill.getSupportFragmentManager().findFragmentByTag("SHARE");
            share.getDialog().findViewById(R.id.share_qr).performClick();
            Idle.until(() -> ShadowDialog.getLatestDialog() instanceof QRCodeDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(title, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** B9 presell and B10 group tasks: the running promotions, and their price modes in the detail. */
    @Test
    public void presellAndGroupTasks() throws Exception {
        main.findViewById(R.id.rec_img3).performClick();
        Activity presell = next(main);
        shows(presell, "青瓷茶杯新品预售");
        touch(presell, "青瓷茶杯新品预售");
        Activity detail = next(presell);
        shows(detail, "预售价¥29.00");
        assertEquals(" / 省¥10.00", text(detail, R.id.goods_details_price2));

        main.findViewById(R.id.rec_img2).performClick();
        Activity group = next(main);
        shows(group, "玻璃茶杯3人团");
        touch(group, "玻璃茶杯3人团");
        detail = next(group);
        shows(detail, "拼团价¥19.00");
        assertEquals(" / 省¥10.00", text(detail, R.id.goods_details_price2));
        assertEquals("3人成团", text(detail, R.id.goods_details_btn_group));
    }

    /** B11: my buyer show goes to the square ("已申请上传"), then is deleted after confirming. */
    @Test
    public void myBuyerShow() throws Exception {
        shows(main, "纯棉T恤");
        touch(main, "纯棉T恤");
        Activity detail = next(main);
        click(detail, "买家秀");
        click(detail, "我的买家秀");
        shows(detail, "上传到广场");
        touch(detail, "上传到广场");
        shows(detail, "已申请上传");
        assertEquals(1, material("3").get("is_upload").getAsInt());
        touch(detail, "删除");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除该素材？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Idle.until(() -> material("3") == null && find(detail.getWindow().getDecorView(), "已申请上传") == null);
    }

    /** B11: my buyer shows shared one after another: a post without images shares none of the last one's (Moments then
     * takes the webpage card, and WeChat is not installed). */
    @Test
    public void sharePostWithoutImagesAfterOneWithImages() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("https://api.shop.example/Public/yizhen/")
                .post(new okhttp3.FormBody.Builder().add("service", "Selection.AddMaterial").add("GoodsID", "6")
                        .add("MaterialContent", "只有文字").add("Key", AppDataUtils.getInstance().getCurrentKey()).build()).build()).execute().close();
        shows(main, "纯棉T恤");
        touch(main, "纯棉T恤");
        Activity detail = next(main);
        click(detail, "买家秀");
        click(detail, "我的买家秀");
        shows(detail, "只有文字");
        Dialog first = share(detail, "穿着舒服。", null);
        first.findViewById(R.id.share_cancel).performClick();
        share(detail, "只有文字", first).findViewById(R.id.share_friend).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** B12: logged out the discovery tab opens login; signed in, an ended activity says so, a running one opens. */
    @Test
    public void discoveryFeed() throws Exception {
        AppDataUtils.getInstance().logout();
        ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Acts.signIn("13800138000", "123456");
        ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView feed = ((PulltoRefreshView) main.findViewById(R.id.find_display)).getRecyclerView();
        Idle.until(() -> adapter(feed).getData().size() == 4);
        feed.scrollToPosition(1);
        shows(main, "外套秒杀");
        touch(main, "外套秒杀");
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        feed.scrollToPosition(3);
        shows(main, "坚果礼盒上新");
        touch(main, "坚果礼盒上新");
        assertEquals("11", shadowOf(main).getNextStartedActivity().getStringExtra("GOODSID"));
    }

    /** B12: storage granted in the system prompt lets the feed save a post's images, also when the user leaves meanwhile. */
    @Test
    public void discoverySavesImagesOnceGranted() throws Exception {
        ((ViewGroup) main.findViewById(R.id.main_tab)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shows(main, "紫砂壶秒杀开始");
        View row = find(main.getWindow().getDecorView(), "紫砂壶秒杀开始");
        while (row.findViewById(R.id.circle_save) == null) {
            row = (View) row.getParent();
        }
        List<Runnable> saving = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(saving::add);
        Acts.touch(row.findViewById(R.id.circle_save));
        controller.pause().stop().destroy();
        saving.forEach(Runnable::run);
        Idle.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至："));
    }

    /** E1: "上架" on a goods the shop doesn't sell stores it and opens its price editing. */
    @Test
    public void putOnSaleFromTheDetail() throws Exception {
        shows(main, "坚果礼盒");
        touch(main, "坚果礼盒");
        Activity detail = next(main);
        shows(detail, "坚果礼盒");
        assertNull(shopGoods("7"));
        detail.findViewById(R.id.goods_details_put).performClick();
        Idle.until(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("7", edit.getStringExtra("ID"));
        assertEquals(View.GONE, detail.findViewById(R.id.goods_details_put).getVisibility());
        assertEquals(1, shopGoods("7").get("goods_state").getAsInt());
    }

    /** B7 rule: a goods without stock can't be bought ("库存不足"). */
    @Test
    public void noStockNoBuying() throws Exception {
        shows(main, "龙井茶叶");
        touch(main, "龙井茶叶");
        FragmentActivity detail = (FragmentActivity) next(main);
        shows(detail, "龙井茶叶");
        detail.findViewById(R.id.goods_details_stock).performClick();
        dialog(detail, "SPEC").findViewById(R.id.cart_stock).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
    }

    // ---- what a user does and sees

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps 一键转发 in the row showing the text; the share dialog shown then (not the last one). */
    private static Dialog share(Activity a, String text, Dialog last) throws Exception {
        Acts.touch(find(Ui.row(find(a.getWindow().getDecorView(), text)), "一键转发"));
        Dialog[] d = new Dialog[1];
        Idle.until(() -> (d[0] = ShadowDialog.getLatestDialog()) != last && d[0].isShowing() && d[0].findViewById(R.id.share_friend) != null);
        return d[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger tap (down, up) on the shown text inside a list, as the list's touch listeners see it. */
    private static void touch(Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Acts.touch(find(a.getWindow().getDecorView(), text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page fragment of the shop-front tab at that index. */
    private static Fragment child(MainActivity main, int page) {
        View selection = main.getSupportFragmentManager().findFragmentByTag("SELECTION").getView();
        return ((BasePagerAdapter) ((ViewPager) selection.findViewById(R.id.selection_pager)).getAdapter()).getItem(page);
    }

    private static RecyclerView list(Fragment page) {
        return ((PulltoRefreshView) page.getView().findViewById(R.id.display)).getRecyclerView();
    }

    /** Scrolls the list to its end until it holds that many rows (each end loads the next page). */
    private static void scrollUntil(RecyclerView list, int rows) throws Exception {
        Idle.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return adapter(list).getData().size() == rows;
        });
    }

    private static BaseRefreshQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseRefreshQuickAdapter<?, ?>) list.getAdapter();
    }

    private static GoodsDetailFragment detailOf(FragmentActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsDetailFragment) {
                return (GoodsDetailFragment) f;
            }
        }
        return null;
    }

    /** The shown dialog fragment of the goods detail with that tag: its window's views. */
    private static View dialog(FragmentActivity detail, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) detailOf(detail).getChildFragmentManager().findFragmentByTag(tag);
        return d.getDialog().getWindow().getDecorView();
    }

    private static JsonObject shopGoods(String basicId) throws Exception {
        for (JsonElement g : StandIn.state().getAsJsonArray("shop_goods")) {
            if (g.getAsJsonObject().get("shop_id").getAsInt() == 1 && g.getAsJsonObject().get("goods_basicid").getAsString().equals(basicId)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject material(String id) throws Exception {
        for (JsonElement m : StandIn.state().getAsJsonArray("materials")) {
            if (m.getAsJsonObject().get("material_id").getAsString().equals(id)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }
}

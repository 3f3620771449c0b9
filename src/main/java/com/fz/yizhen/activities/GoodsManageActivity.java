/*
 * Manages the seller's goods in two GoodsManageFragment pages, instantiation(0) and
 * instantiation(1), shown in a ViewPager with tabs for on-sale and off-shelf counts. The activity
 * registers on the default EventBus in fzOnCreate and unregisters in onDestroy. Through it,
 * TitleEvent type 0 updates the tab counts, a page change posts DismissEvent, a chosen class posts
 * RefreshEvent, and the back key posts a KeyEvent with the current page index. initData loads the
 * goods classes into ClassPopupWindow. The title buttons open goods search, toggle the class
 * popup, or start a customer-service chat.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.BasePagerAdapter;
import com.fz.yizhen.event.DismissEvent;
import com.fz.yizhen.event.RefreshEvent;
import com.fz.yizhen.event.TitleEvent;
import com.fz.yizhen.fragment.GoodsManageFragment;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.hx.MessageHelper;
import com.fz.yizhen.hx.Preferences;
import com.fz.yizhen.hx.ui.ChatActivity;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.ClassPopupWindow;
import com.fz.yizhen.view.PagerSlidingTabStrip;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @description：商品管理
 */

public class GoodsManageActivity extends YzActivity {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.title_img_more, click = "onClick")
    private ImageView mTitleImgMore;
    @ViewInject(id = R.id.title_img, click = "onClick")
    private ImageView mTitleImg;
    @ViewInject(id = R.id.goods_tab)
    private PagerSlidingTabStrip mGoodsTab;
    @ViewInject(id = R.id.goods_pager)
    private ViewPager mGoodsPager;
    @ViewInject(id = R.id.goods_details_service,click = "onClick")
    private ImageView mGoodsDetailsService;

    /**
     * Position of the last selected page, 0 until onPageSelected runs; sent along with the
     * back-key event.
     */
    private int index;
    /**
     * Tab titles; updataTitle clears and rewrites this list, then asks the tab strip to redraw.
     */
    private List<String> mTitles;
    private List<Fragment> mFragments;
    private BasePagerAdapter mPagerAdapter;
    private ClassPopupWindow mPopupWindow;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_management);

        // Registering here, before any page loads, lets TitleEvents posted by the fragments reach
        // updataTitle.
        EventBus.getDefault().register(this);
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        // Built before initView, initData and initEvent, all of which use it.
        mPopupWindow = new ClassPopupWindow(this);
    }

    @Override
    protected void initView() {
        mTitleName.setText("商品管理");
        mTitleImgMore.setImageResource(R.drawable.ic_manage_search);
        mTitleImgMore.setVisibility(View.VISIBLE);

        // Both counts start at 0 until a TitleEvent of type 0 replaces them; the titles must exist
        // before iniTab builds the pager adapter.
        mTitles.add("出售中(0)");
        mTitles.add("已下架(0)");
        iniTab();
    }

    @Override
    protected void initData() {

        OkGo.post("https://api.shop.example/Public/yizhen/")
                .params("service","Selection.GoodsClass")
                .execute(new JsonCallback<FzResponse<List<com.fz.yizhen.bean.Class>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<com.fz.yizhen.bean.Class>> listFzResponse, Call call, Response response) {
                        // Only a SUCCESS flag fills the popup; on any other flag the popup gets no
                        // data.
                        if (listFzResponse.flag == FzConfig.SUCCESS){
                            mPopupWindow.setData(listFzResponse.data);
                        }
                    }
                });

    }

    private void iniTab() {
        // Fragment order matches title order: page 0 goes with the on-sale title and page 1 with
        // the off-shelf title.
        mFragments.add(GoodsManageFragment.instantiation(0));
        mFragments.add(GoodsManageFragment.instantiation(1));
        mPagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mGoodsPager.setAdapter(mPagerAdapter);
        mGoodsTab.setViewPager(mGoodsPager);

        mGoodsTab.setDividerColorResource(R.color.reply_bg_grey);
        mGoodsTab.setIndicatorColorResource(R.color.main_red);
        // The 14 sp text size is converted to pixels for the tab strip.
        mGoodsTab.setTextSize(Utils.sp2px(this, 14));
        mGoodsTab.setTextColorResource(R.color.txt_black);
        mGoodsTab.setSelectedTextColorResource(R.color.main_red);
        mGoodsTab.setIndicatorHeight(4);
        mGoodsTab.setIndicatorPadding(Utils.dip2px( 50));
        mGoodsTab.setShouldExpand(true);
    }

    @Override
    protected void initEvent() {
        mGoodsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Kept so the back-key event can say which page was showing.
                index = position;
                ((GoodsManageFragment)mFragments.get(position)).onRefresh();
                EventBus.getDefault().post(new DismissEvent());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPopupWindow.setOnItemClickListener(new BaseRefreshQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                mPopupWindow.dismiss();
                // The tapped class's id goes out in a RefreshEvent; the popup is closed first.
                EventBus.getDefault().post(new RefreshEvent(((com.fz.yizhen.bean.Class)adapter.getItem(position)).getClass_id()));
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.title_img_more) {
            startActivity(GoodsSearchActivity.class, false);
        } else if (view.getId() == R.id.title_img) {
            if(mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                // Opens under the title image, shifted 40 pixels to the left.
                mPopupWindow.showAsDropDown(view, -40, 0);
            }
        }else if(view.getId() == R.id.goods_details_service){
            Intent intent = new IntentBuilder(this)
                    .setTargetClass(ChatActivity.class)
                    .setVisitorInfo(MessageHelper.createVisitorInfo())
                    .setServiceIMNumber(Preferences.getInstance().getCustomerAccount())
                    .setScheduleQueue(MessageHelper.createQueueIdentity("shouhou")) // 设置技能组
                    .setShowUserNick(false)
                    .build();
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // The back key is always consumed here: it posts KeyEvent(false, index) instead of the
        // default handling, so whatever follows depends on the subscribers.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new com.fz.yizhen.event.KeyEvent(false, index));
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Subscribe
    public void updataTitle(TitleEvent event) {
        // Only type 0 updates the titles. For example, upSize 3 and downSize 5 give "出售中(3)" and
        // "已下架(5)"; events of other types are ignored.
        if(event.type == 0) {
            mTitles.clear();
            mTitles.add("出售中(" + event.upSize + ")");
            mTitles.add("已下架(" + event.downSize + ")");
            mGoodsTab.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the destroyed activity no longer receives TitleEvents.
        EventBus.getDefault().unregister(this);
    }
}

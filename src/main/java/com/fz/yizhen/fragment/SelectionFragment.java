/*
 * Builds a tabbed selection screen with two fixed tabs, followed by one tab for each goods class
 * returned by the server. It also holds an unread-message badge and buttons for categories, the
 * message box and a customer-service chat. The fragment is registered with EventBus in
 * inflaterView and unregistered in onDestroy, and upDataState keeps the badge current in between.
 * initData sends two requests: one stores a token globally, and the other appends the class tabs
 * through data2View.
 */
package com.fz.yizhen.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.widgets.FixViewPager;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CategoryActivity;
import com.fz.yizhen.activities.MessageBoxActivity;
import com.fz.yizhen.adapter.BasePagerAdapter;
import com.fz.yizhen.event.MessageEvent;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.hx.MessageHelper;
import com.fz.yizhen.hx.Preferences;
import com.fz.yizhen.hx.ui.ChatActivity;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.PagerSlidingTabStrip;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectionFragment extends BaseFragment {
    @ViewInject(id = R.id.selection_tab)
    private PagerSlidingTabStrip mSelectionTab;
    @ViewInject(id = R.id.selection_pager)
    private FixViewPager mSelectionPager;
    private BasePagerAdapter mAdapter;
    /**
     * Filled only by a successful class-list response; data2View reads it and needs it to be
     * non-null.
     */
    List<com.fz.yizhen.bean.Class> mClass;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyView;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.title_img_more, click = "onClick")
    private ImageView mTitleImgMore;
    @ViewInject(id = R.id.home_msgfl, click = "onClick")
    private FrameLayout mHomeMsgfl;
    @ViewInject(id = R.id.home_msg)
    private TextView mHomeMsg;
    @ViewInject(id = R.id.goods_details_service, click = "onClick")
    private ImageView mGoodsDetailsService;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // This registration pairs with the unregister in onDestroy. EventBus refuses to register
        // the same subscriber twice while it is still registered.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_selection, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        DayRecFramgment dayRecFramgment = new DayRecFramgment();
        SelectionListFragment selectionListFragment = new SelectionListFragment();
        // The fragment and title lists are kept index-aligned, so the fragment and title added at
        // the same position belong to the same tab. Here index 0 is today's picks and index 1 is
        // the hot-sale list.
        mFragments.add(dayRecFramgment);
        mFragments.add(selectionListFragment);
        mTitles.add("今日推荐");
        mTitles.add("热卖推荐");

        mAdapter = new BasePagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        mSelectionPager.setAdapter(mAdapter);
        mSelectionTab.setViewPager(mSelectionPager);

        mSelectionTab.setIndicatorColor(getResources().getColor(R.color.main));
        mSelectionTab.setDividerColor(Color.TRANSPARENT);
        mSelectionTab.setIndicatorHeight(DensityUtils.dip2px(getActivity(), 2));
        mSelectionTab.setTextSize(Utils.sp2px(getActivity(), 14));
        mSelectionTab.setTextColorResource(R.color.txt_black);
        mSelectionTab.setSelectedTextColorResource(R.color.main);
        mSelectionTab.setIndicatorPadding(Utils.dip2px(8));
        mSelectionTab.setShouldExpand(true);
        // A null event makes upDataState read the stored unread flags instead of an event value,
        // which sets the badge when the screen is built.
        upDataState(null);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataState(MessageEvent event) {
        if (event == null) {
            // The badge is shown if any one of the system, order or remind flags is unread.
            if (AppDataUtils.getInstance().isUnreadSysMsg() || AppDataUtils.getInstance().isUnreadOrderMsg() || AppDataUtils.getInstance().isUnreadRemindMsg()) {
                mHomeMsg.setVisibility(View.VISIBLE);
            } else {
                mHomeMsg.setVisibility(View.GONE);
            }
        } else {
            // An event value of 1 shows the badge; any other value hides it.
            mHomeMsg.setVisibility(event.value == 1 ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    protected void initData() {
        super.initData();

        // This request has no tag and no error handling here. Only a SUCCESS flag stores the
        // token, and any other reply leaves the stored token unchanged.
        OkGo.get("https://api.shop.example/Public/app/")
                .params("service", "Master.GetToken")
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            AppDataUtils.getInstance().setShortUrlToken(stringFzResponse.data);
                        }
                    }
                });


        // On failure, or on a flag other than SUCCESS, no class tabs are added and the screen
        // keeps only its two fixed tabs.
        OkGo.post("https://api.shop.example/Public/app/")
                .params("service", "Selection.GoodsClass")
                .tag(this)
                .execute(new JsonCallback<FzResponse<List<com.fz.yizhen.bean.Class>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<com.fz.yizhen.bean.Class>> listFzResponse, Call call, Response response) {
                        if (listFzResponse.flag == FzConfig.SUCCESS) {
                            mClass = listFzResponse.data;
                            data2View();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void data2View() {
        // Class tabs are appended after the two fixed ones. Three classes give five tabs, with the
        // classes at indexes 2 to 4. An empty list adds nothing, but the adapter is still
        // notified.
        for (int i = 0; i < mClass.size(); i++) {
            com.fz.yizhen.bean.Class classData = mClass.get(i);
            mFragments.add(BannerGoodsListFragment.newInstance(classData.getClass_id(), classData.getClass_image(), classData.getLink_type(), classData.getLink_para()));
            mTitles.add(classData.getClass_name());
        }

        mAdapter.notifyDataSetChanged();
        // Re-attaching the pager lets the tab strip pick up the new page count and titles.
        mSelectionTab.setViewPager(mSelectionPager);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the ids below are checked.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_img_more:
                startActivity(CategoryActivity.class, false);
                break;
            case R.id.goods_details_service:
                // Opens the customer-service chat with visitor info, the service account stored in
                // Preferences and the queue identity built from the given string, with user
                // nicknames hidden.
                Intent intent = new IntentBuilder(getActivity())
                        .setTargetClass(ChatActivity.class)
                        .setVisitorInfo(MessageHelper.createVisitorInfo())
                        .setServiceIMNumber(Preferences.getInstance().getCustomerAccount())
                        .setScheduleQueue(MessageHelper.createQueueIdentity("shouhou"))
                        .setShowUserNick(false)
                        .build();
                startActivity(intent);
                break;
            case R.id.home_msgfl:
                startActivity(MessageBoxActivity.class, false);
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in inflaterView, so that events posted after destruction no
        // longer reach this fragment.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows one group-buy order. It posts the order id from the launching intent to the mall API and
 * stores the returned GroupDetails in mData. data2View then fills the goods card, the member grid
 * and a header and action button chosen by the group state. The action button's meaning travels in
 * its view tag, which data2View sets and onClick reads. While payment is pending or the group is
 * in progress, a Timer lowers mData's count_down once a second on the UI thread and redraws the
 * countdown line. onDestroy stops that timer and cancels requests tagged with the activity.
 */
package com.fz.yizhen.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.CrewAdapter;
import com.fz.yizhen.bean.Crew;
import com.fz.yizhen.bean.GroupDetails;
import com.fz.yizhen.fragment.ShareDialogFragment;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.Config;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.GridSpacingItemDecoration;
import com.lzy.okgo.OkGo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class GroupDetailsActivity extends YzActivity {
    private GridSpacingItemDecoration gridSpacingItemDecoration;
    @ViewInject(id = R.id.group_empty)
    private EmptyView mGroupEmpty;
    /**
     * Kept as a field because data2View changes its span count once the data arrives; initView
     * starts it at one column.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Created in fzOnCreate and attached to the list in initView, so it must exist before initView
     * runs; data2View replaces its items on each successful load.
     */
    private CrewAdapter mAdapter;
    @ViewInject(id = R.id.groupon_num)
    private TextView mGrouponNum;
    @ViewInject(id = R.id.groupon_time)
    private TextView mGrouponTime;
    @ViewInject(id = R.id.groupon_list)
    private RecyclerView mGrouponList;
    @ViewInject(id = R.id.order_head)
    private ImageView mOrderHead;
    @ViewInject(id = R.id.order_title)
    private TextView mOrderTitle;
    @ViewInject(id = R.id.order_price)
    private TextView mOrderPrice;
    @ViewInject(id = R.id.order_specification)
    private TextView mOrderSpecification;
    @ViewInject(id = R.id.order_economize)
    private TextView mOrderEconomize;
    @ViewInject(id = R.id.groupon_tip)
    private TextView mGrouponTip;
    @ViewInject(click = "onClick", id = R.id.groupon_invite)
    private TextView mGrouponInvite;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    /**
     * Latest successful response. data2View, the countdown tick, onClick and showShare all read
     * it, so they rely on a load having succeeded first.
     */
    private GroupDetails mData;
    @ViewInject(click = "onClick", id = R.id.item_goods)
    private LinearLayout mItemGoods;
    @ViewInject(id = R.id.state_tilte)
    private TextView mStateTilte;
    /**
     * Task scheduled by startCountdown; kept so onDestroy can cancel it together with mTimer.
     */
    private TimerTask mTask;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_groupon);
        mAdapter = new CrewAdapter();

    }

    @Override
    protected void initView() {
        mTitleName.setText("开团详情");
        gridLayoutManager = new GridLayoutManager(this, 1);
        mGrouponList.setLayoutManager(gridLayoutManager);
        mGrouponList.setAdapter(mAdapter);
        mGrouponList.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        // Shows the loading state before each request, including retries from the error view and
        // reloads from onActivityResult.
        mGroupEmpty.showLoading();
        // The request is tagged with this activity so onDestroy can cancel it by tag; the order id
        // comes from the ORDERID intent extra.
        OkGo.<FzResponse<GroupDetails>>post("https://api.mall.example/Public/yizhen/")
                .tag(this)
                .params("service", "Order.GroupDetails")
                .params("OrderID", getIntent().getStringExtra("ORDERID"))
                .execute(new JsonCallback<FzResponse<GroupDetails>>() {
                    @Override
                    public void onSuccess(FzResponse<GroupDetails> groupDetailsFzResponse, Call call, Response response) {
                        if (groupDetailsFzResponse.flag == FzConfig.SUCCESS){
                            if(!mGroupEmpty.isContent())
                                mGroupEmpty.showContent();
                            mData = groupDetailsFzResponse.data;
                            data2View();
                        } else {
                            // A non-success flag is handled like a network failure: the error
                            // view's click handler reruns initData, which shows loading again and
                            // sends a new request.
                            mGroupEmpty.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Calls the base JsonCallback handling first, then shows the same
                        // retryable error view as the non-success branch.
                        super.onError(call, response, e);
                        mGroupEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }
                });
    }

    /**
     * Renders mData into the views. Each call rebuilds the member grid and reapplies the
     * state-specific header, so it runs again after every successful reload.
     */
    private void data2View() {
        ImageUtils.loadImage(mOrderHead, mData.getOrder_goods().getGoods_image());
        mOrderTitle.setText(mData.getOrder_goods().getGoods_name());
        mOrderPrice.setText(String.valueOf(mData.getOrder_goods().getGoods_payprice()));
        mOrderSpecification.setText(mData.getOrder_goods().getGoods_spec());
        // The color span runs from index 1 to the end, so everything after 省 is red; for a
        // discount of 12.5 the text 省12.5元 colors 12.5元.
        String txt = "省" + mData.getOrder_goods().getDiscount_price() + "元";
        Spannable spn = new SpannableString(txt);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.main_red));
        // 设置指定位置文字的颜色
        spn.setSpan(span, 1, txt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mOrderEconomize.setText(spn);
        mGrouponNum.setText(mData.getGroup_nums()+"人团");
        // add_time arrives as a string and is parsed to a long before formatting.
        mGrouponTime.setText("开团时间：" + Utils.formatTimeYMDHM(Long.parseLong(mData.getAdd_time())));
        List<Crew> list = mData.getOrder_group();
        int listsize = list.size();
        // Placeholders are appended to the list returned by getOrder_group until it reaches the
        // group size; for example, 3 members in a 5-person group get 2 Crew(true) entries, giving
        // 5 cells.
        if (listsize < mData.getGroup_nums()) {
            // 用空位补足到成团人数
            for (int i = 0; i < mData.getGroup_nums() - listsize; i++) {
                list.add(new Crew(true));
            }
        }
        mAdapter.replaceAll(list);
        // Columns are capped at five: a 3-person group shows 3 columns in one row, while an
        // 8-person group shows 5 columns and wraps to a second row.
        gridLayoutManager.setSpanCount(mData.getGroup_nums() > 5 ? 5 : mData.getGroup_nums());
        // group_state is a string code. A code outside these four cases leaves the header, button
        // and countdown as the layout defined them; "0" and "30" hide the countdown, while "10"
        // and "20" start it.
        switch (mData.getGroup_state()) {
            case "0"://未成功
                mStateTilte.setText("拼团未成功，再开一团吧");
                Drawable rdrawable = getResources().getDrawable(R.drawable.ic_tuanpin_del);
                // setCompoundDrawables draws nothing unless bounds are set, so each branch sizes
                // its drawable to its minimum width and height first.
                rdrawable.setBounds(0, 0, rdrawable.getMinimumWidth(), rdrawable.getMinimumHeight());
                mStateTilte.setCompoundDrawables(rdrawable, null, null, null);
                // The invite button is hidden here and gets no tag, so onClick's tag checks only
                // matter in the other three states.
                mGrouponInvite.setVisibility(View.GONE);
                mGrouponCountDown.setVisibility(View.GONE);
                // end_time is compared with the current epoch time in seconds; the again button
                // appears only while end_time is still ahead.
                if (mData.getEnd_time() > System.currentTimeMillis() / 1000)
                    mGrouponAgain.setVisibility(View.VISIBLE);
                break;
            case "10"://待支付
                mStateTilte.setText("正在拼团中，快去邀请你的好友一起拼团吧");
                Drawable cdrawable = getResources().getDrawable(R.drawable.ic_groupon_wait);
                cdrawable.setBounds(0, 0, cdrawable.getMinimumWidth(), cdrawable.getMinimumHeight());
                mStateTilte.setCompoundDrawables(cdrawable, null, null, null);
                // Tag 2 makes onClick open the cashier with this order's pay code and total.
                mGrouponInvite.setTag(2);
                mGrouponInvite.setText("去支付");
                startCountdown();
                break;
            case "20"://进行中
                mStateTilte.setText("正在拼团中，快去邀请你的好友一起拼团吧");
                Drawable bdrawable = getResources().getDrawable(R.drawable.ic_groupon_wait);
                bdrawable.setBounds(0, 0, bdrawable.getMinimumWidth(), bdrawable.getMinimumHeight());
                mStateTilte.setCompoundDrawables(bdrawable, null, null, null);
                // Tag 0 makes onClick open the share dialog.
                mGrouponInvite.setTag(0);
                mGrouponInvite.setText("邀请好友参团");
                startCountdown();
                break;
            case "30"://成功
                mStateTilte.setText("拼团成功，再开一团吧");
                Drawable pdrawable = getResources().getDrawable(R.drawable.ic_groupon_right);
                pdrawable.setBounds(0, 0, pdrawable.getMinimumWidth(), pdrawable.getMinimumHeight());
                mStateTilte.setCompoundDrawables(pdrawable, null, null, null);
                mStateTilte.setTextColor(getResources().getColor(R.color.main_red));
                // Tag 1 makes onClick open the order detail screen for this order id.
                mGrouponInvite.setTag(1);
                mGrouponInvite.setText("查看订单详情");
                mGrouponInvite.setTextColor(getResources().getColor(R.color.main_red));
                mGrouponInvite.setBackgroundResource(R.drawable.shape_bg_red_stroke_radiu);
                mGrouponCountDown.setVisibility(View.GONE);
                // The tip's drawables are cleared so only the finish time shows; finish_time is
                // parsed from a string the same way add_time is.
                mGrouponTip.setCompoundDrawables(null,null,null,null);
                mGrouponTip.setText("成团时间："+ Utils.formatTimeYMDHM(Long.parseLong(mData.getFinish_time())));
                if (mData.getEnd_time() > System.currentTimeMillis() / 1000)
                    mGrouponAgain.setVisibility(View.VISIBLE);
                break;
        }
    }

    private Timer mTimer;

    /**
     * Cancels any earlier timer before starting a new one, so repeated loads from a retry or
     * onActivityResult do not leave two timers each subtracting a second.
     */
    private void startCountdown() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs the task on its own thread, so the decrement and redraw are posted to
                // the UI thread; mData and the views are touched only there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clamped at zero: after the deadline the timer keeps firing, but the
                        // display stays at 0.
                        mData.setCount_down(Math.max(0, mData.getCount_down() - 1));
                        updataCountdown();
                    }
                });

            }
        };
        // A delay of 0 runs the first tick at once, so the first value shown is already one second
        // below the server's count_down; after that there is one tick every 1000 ms.
        mTimer.schedule(mTask, 0, 1000);
    }

    @ViewInject(id = R.id.groupon_count_down)
    private TextView mGrouponCountDown;
    @ViewInject(click = "onClick", id = R.id.groupon_again)
    private TextView mGrouponAgain;

    private void updataCountdown() {
        String[] time = Utils.formatSecondsHMS(mData.getCount_down());
        String txt = "距离开团结束 " + time[0] + " 小时 " + time[1] + " 分 " + time[2] + " 秒";
        Spannable spn = new SpannableString(txt);
        // Offsets follow the fixed text: the prefix plus its space is 7 chars, " 小时 " is 4 and " 分
        // " is 3. For {"01","02","03"} the string is 22 chars long; hours are colored 7–9, minutes
        // 13–15 and seconds 18–21, ending at length-1 just before 秒. Changing any literal in txt
        // means changing these offsets.
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.main_red));
        // 设置指定位置文字的颜色
        spn.setSpan(span, 7, 7 + time[0].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.main_red));
        // 设置指定位置文字的颜色
        spn.setSpan(span2, 11 + time[0].length(), 11 + time[0].length() + time[1].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan span3 = new ForegroundColorSpan(getResources().getColor(R.color.main_red));
        spn.setSpan(span3, 14 + time[0].length() + time[1].length(), txt.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mGrouponCountDown.setText(spn);
    }

    @Override
    public void onClick(View v) {
        // Reached through the click bindings on item_goods, groupon_invite and groupon_again; all
        // three read mData, so they assume data2View has already run.
        switch (v.getId()) {
            case R.id.item_goods:
                GoodsDetailActivity.navigateGoodsDetail(this, mData.getOrder_goods().getGoods_id());
                break;
            case R.id.groupon_invite:
                // The tag data2View set picks the action: 0 opens the share dialog, 1 opens the
                // order detail, 2 opens the cashier.
                if ((int) v.getTag() == 0) {
                    showShare();
                } else if ((int) v.getTag() == 1) {
                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra("TYPE", 1);
                    intent.putExtra("ID", mData.getOrder_id());
                    startActivity(intent,false);
                } else if ((int) v.getTag() == 2) {
                    CashierActivity.navigateCashier(this,CashierActivity.PAYTYPE_ORDER
                            ,mData.getPay_code(),mData.getOrder_total(),true,true);
                }
                break;
            case R.id.groupon_again:
                Intent intent = new Intent(this, GoodsDetailActivity.class);
                intent.putExtra("GOODSID", mData.getOrder_goods().getGoods_id());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with request code 103 or 1001 reloads the page; both codes
        // trigger the same full initData refresh.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                initData();
            }
            if (requestCode == 1001) {
                initData();
            }
        }
    }

    private ShareDialogFragment mShareDialog;
    /**
     * The dialog and its message are built once, from mData as it stood on the first tap; later
     * reloads reuse that same message.
     */
    private void showShare() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialogFragment();
            // The share link is Config.SHARE_GROUP filled with the goods id and then the group
            // token, in that order.
            ShareDialogFragment.ShareMessage message = new ShareDialogFragment.ShareMessage(mData.getOrder_goods().getGoods_name()
                    ,"http://upload.mall.example/100x100.png", String.format(Config.SHARE_GROUP,mData.getOrder_goods().getGoods_id(),mData.getGroup_token())
                    ,getString(R.string.share_group));
            message.setExtraImage(mData.getOrder_goods().getGoods_image());
            message.setExtra(mData.getOrder_goods().getGoods_id());
            mShareDialog.setMessage(message);
        }
        mShareDialog.show(getSupportFragmentManager(), "SHARE");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are non-null only after startCountdown has run, in the pending-payment or
        // in-progress states; cancelling by tag afterwards stops any request from initData still
        // in flight.
        if(mTask!=null&&mTimer!=null){
            mTimer.cancel();
            mTask.cancel();
        }
        OkGo.getInstance().cancelTag(this);
    }
}

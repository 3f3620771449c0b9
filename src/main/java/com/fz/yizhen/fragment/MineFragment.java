/*
 * Builds the member profile page: it inflates the layout, turns taps on its tiles into launches of
 * other activities, and keeps three kinds of badges current. Member data comes from a
 * Member.MemberInfo post. That request goes out on every resume and each time the fragment is
 * shown again. On a success flag the result is kept in mInfo and copied into both the views and
 * the AppDataUtils singleton. The cart badge is set from CartsManager on resume and from
 * CartEventChange events. The message dot is set from stored unread flags at start and from
 * MessageEvent events afterwards, with bus registration running from inflation to onDestroy.
 */
package com.fz.yizhen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.feeljoy.utils.FzConfig;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CartActivity;
import com.fz.yizhen.activities.CouponActivity;
import com.fz.yizhen.activities.EarningsActivity;
import com.fz.yizhen.activities.MessageBoxActivity;
import com.fz.yizhen.activities.MyBalanceActivity;
import com.fz.yizhen.activities.MyGroupActivity;
import com.fz.yizhen.activities.MyOrderActivity;
import com.fz.yizhen.activities.MyUploadActivity;
import com.fz.yizhen.activities.OrderEvaluateCenterActivity;
import com.fz.yizhen.activities.SaleAfterActivity;
import com.fz.yizhen.activities.SelectAddressActivity;
import com.fz.yizhen.activities.SettingsActivity;
import com.fz.yizhen.activities.UserInfoActivity;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.db.CartsManager;
import com.fz.yizhen.event.CartEventChange;
import com.fz.yizhen.event.MessageEvent;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.ImageUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类说明：我的 Fragment
 */

public class MineFragment extends BaseFragment {

    /**
     * Views are bound by id through ViewInject; entries declaring click = "onClick" send their
     * taps into onClick below, where the switch picks a destination by view id.
     */
    @ViewInject(click = "onClick",id = R.id.mine_msg_fl)
    private FrameLayout mMineMsgFl;

    @ViewInject(click = "onClick",id = R.id.mine_setting)
    private ImageView mMineSetting;

    @ViewInject(click = "onClick",id = R.id.mine_cart_fl)
    private FrameLayout mMineCartFl;

    @ViewInject(click = "onClick",id = R.id.mine_head)
    private ImageView mMineHead;

    /**
     * Shows the available balance once data arrives; tapping it opens the balance screen only
     * after mInfo has been loaded.
     */
    @ViewInject(click = "onClick",id = R.id.mine_money)
    private TextView mMineMoney;

    /**
     * Verification label whose text and left icon are chosen in data2View from the is_auth value.
     */
    @ViewInject(id = R.id.mine_verify)
    private TextView mMineVerify;

    @ViewInject(id = R.id.mine_counselor)
    private TextView mMineCounselor;

    @ViewInject(id = R.id.mine_integral)
    private TextView mMineIntegral;

    @ViewInject(click = "onClick",id = R.id.mine_order_all)
    private View mMineOrderAllLl;

    @ViewInject(click = "onClick",id = R.id.mine_unpay_order_ll)
    private FrameLayout mMineUnpayOrderLl;

    @ViewInject(click = "onClick",id = R.id.mine_order_unsent_ll)
    private FrameLayout mMineOrderUnsentLl;

    @ViewInject(click = "onClick",id = R.id.mine_order_uncollected_ll)
    private FrameLayout mMineOrderUncollectedLl;

    @ViewInject(click = "onClick",id = R.id.mine_order_finish_ll)
    private FrameLayout mMineOrderFinishLl;

    @ViewInject(click = "onClick",id = R.id.mine_order_aftermarket_ll)
    private FrameLayout mMineOrderAftermarketLl;

    @ViewInject(click = "onClick",id = R.id.mine_due)
    private View mMineDue;

    @ViewInject(click = "onClick",id = R.id.mine_accumulated)
    private View mMineAccumulated;

    @ViewInject(click = "onClick",id = R.id.mine_site)
    private View mMineSite;
    @ViewInject(click = "onClick",id = R.id.mine_coupons)
    private View mMineCoupons;
    @ViewInject(click = "onClick",id = R.id.mine_groupon)
    private View mMineGroupon;
    @ViewInject(click = "onClick",id = R.id.mine_uploading)
    private View mMineUploading;


    @ViewInject(click = "onClick",id = R.id.mine_order)
    private LinearLayout mMineOrder;


    /**
     * Badge views: mMineMsg is the unread-message dot, mMineCart the cart count, and the order
     * *_msg views carry per-status counts that are hidden at zero and capped at 99+.
     */
    @ViewInject(id = R.id.mine_msg)
    private TextView mMineMsg;

    @ViewInject(id = R.id.mine_cart)
    private TextView mMineCart;

    @ViewInject(id = R.id.mine_order_unsent_msg)
    private TextView mMineOrderUnsentMsg;


    @ViewInject(id = R.id.mine_unpay_order_msg)
    private TextView mMineUnpayOrderMsg;

    @ViewInject(id = R.id.mine_order_uncollected_msg)
    private TextView mMineOrderUncollectedMsg;

    @ViewInject(id = R.id.mine_order_finish_msg)
    private TextView mMineOrderFinishMsg;


    @ViewInject(id = R.id.mine_order_aftermarket_msg)
    private TextView mMineOrderAftermarketMsg;
    @ViewInject(id = R.id.mine_order_finish)
    private TextView mMineOrderFinish;
    @ViewInject(id = R.id.mine_order_aftermarket)
    private TextView mMineOrderAftermarket;


    /**
     * Latest member record from getData; null until the first successful response, which is why
     * the balance click checks it before reading any field.
     */
    private MemberInfo mInfo;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscription begins as soon as the layout is inflated, so the @Subscribe methods below
        // can be called from then on until onDestroy unregisters.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_mine,container,false);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the switch then maps the view id to a screen. An id
        // with no case, such as mine_order, launches nothing here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.mine_msg_fl:
                startActivity(MessageBoxActivity.class,false);
                break;
            case R.id.mine_setting:
                startActivity(SettingsActivity.class,false);
                break;
            case R.id.mine_cart_fl:
                startActivity(CartActivity.class,false);
                break;
            case R.id.mine_head:
                startActivity(UserInfoActivity.class,false);
                break;
            case R.id.mine_money:
                // member info not loaded yet
                if (mInfo == null) break;
                // Carries the deposit and available balance from the loaded record, so the balance
                // screen opens with the same figures this page shows.
                Intent money = new Intent(getActivity(), MyBalanceActivity.class);
                money.putExtra("DEPOSIT",mInfo.getDeposit_moeny());
                money.putExtra("AVAILABLE",mInfo.getMember_available_balance());
                startActivity(money);
                break;
            case R.id.mine_order_all:
                startActivity(MyOrderActivity.class,false);
                break;
            case R.id.mine_unpay_order_ll:
                Intent unpay = new Intent(getActivity(), MyOrderActivity.class);
                // ITEM follows the tapped tile: 1 for the unpaid tile, 2 for unsent, 3 for
                // uncollected; the all-orders tile starts the same activity with no ITEM extra.
                unpay.putExtra("ITEM", 1);
                startActivity(unpay);
                break;
            case R.id.mine_order_unsent_ll:
                Intent unsent = new Intent(getActivity(), MyOrderActivity.class);
                unsent.putExtra("ITEM", 2);
                startActivity(unsent);
                break;
            case R.id.mine_order_uncollected_ll:
                Intent uncollected = new Intent(getActivity(), MyOrderActivity.class);
                uncollected.putExtra("ITEM", 3);
                startActivity(uncollected);
                break;
            case R.id.mine_order_finish_ll:
                Intent finish = new Intent(getActivity(), OrderEvaluateCenterActivity.class);
                startActivity(finish);
                break;
            case R.id.mine_order_aftermarket_ll:
                Intent aftermarket = new Intent(getActivity(), SaleAfterActivity.class);
                aftermarket.putExtra("ISSERVER",false);
                startActivity(aftermarket);
                break;
            case R.id.mine_due:
                // Both earnings tiles open the same activity; TITLE supplies the heading and TYPE
                // separates the two lists, 0 for the due tile and 1 for the accumulated tile.
                Intent due = new Intent(getActivity(), EarningsActivity.class);
                due.putExtra("TITLE","待收收益");
                due.putExtra("TYPE",0);
                startActivity(due);
                break;
            case R.id.mine_accumulated:
                Intent accumulated = new Intent(getActivity(), EarningsActivity.class);
                accumulated.putExtra("TITLE","累计收益");
                accumulated.putExtra("TYPE",1);
                startActivity(accumulated);
                break;
            case R.id.mine_site:
                startActivity(SelectAddressActivity.class,false);
                break;
            case R.id.mine_coupons:
                startActivity(CouponActivity.class,false);
                break;
            case R.id.mine_groupon:
                startActivity(MyGroupActivity.class,false);
                break;
            case R.id.mine_uploading:
                startActivity(MyUploadActivity.class,false);
                break;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Passing null makes upDataState read the stored unread flags, so the message dot is
        // correct before any MessageEvent arrives.
        upDataState(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Requests fresh member data whenever the fragment becomes visible again; a change to
        // hidden sends no request.
        if(!isHidden())getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume refreshes only while visible. The cart badge is read straight from CartsManager
        // so it shows the stored count even when no CartEventChange has been posted.
        if(!isHidden())getData();
        initCartCount(CartsManager.getInstance().getCartCount());
    }


    /**
     * Delivered on the main thread, so the badge view can be changed directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCountChange(CartEventChange event){
        initCartCount(event.count);
    }

    /**
     * Hides the badge for zero or negative counts and caps the text: 0 hides it, 42 shows "42",
     * 150 shows "99+".
     */
    private void initCartCount(int count){
        if (count <= 0){
            mMineCart.setVisibility(View.GONE);
        }else{
            if(count > 99){
                mMineCart.setText("99+");
            }else{
                mMineCart.setText(String.valueOf(count));
            }
            mMineCart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used both as a bus subscriber and as a direct call with null from initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataState(MessageEvent event){
        // With no event, the dot shows if any of the system, order or remind unread flags is set.
        // With an event, only value 1 shows it and every other value hides it.
        if(event == null){
            if(AppDataUtils.getInstance().isUnreadSysMsg() || AppDataUtils.getInstance().isUnreadOrderMsg() || AppDataUtils.getInstance().isUnreadRemindMsg()){
                mMineMsg.setVisibility(View.VISIBLE);
            }else{
                mMineMsg.setVisibility(View.GONE);
            }
        }else{
            mMineMsg.setVisibility(event.value == 1 ? View.VISIBLE : View.GONE);
        }
    }


    private void getData() {
        // Only a response whose flag equals FzConfig.SUCCESS replaces mInfo and redraws; any other
        // flag leaves the previous record and views as they were.
        OkGo.post("https://api.shop.example/Public/app/").params("service", "Member.MemberInfo").execute(new JsonCallback<FzResponse<MemberInfo>>() {
            @Override
            public void onSuccess(FzResponse<MemberInfo> memberInfoFzResponse, Call call, Response response) {
                if(memberInfoFzResponse.flag == FzConfig.SUCCESS){
                    mInfo = memberInfoFzResponse.data;
                    data2View();
                }
            }
        });
    }

    private void data2View() {
        // Shares profile fields through the AppDataUtils singleton before filling the views;
        // is_auth is stored as true only when it equals 2, and the three binding flags are stored
        // as strings of their values.
        AppDataUtils.getInstance().setCurrentHead(mInfo.getMember_head());
        AppDataUtils.getInstance().setCurrentIsAuth(mInfo.getIs_auth() == 2);
        AppDataUtils.getInstance().setFullName(mInfo.getFull_name());
        AppDataUtils.getInstance().setCurrentNickName(mInfo.getMember_name());
        AppDataUtils.getInstance().setCurrentIsWeiXin(String.valueOf(mInfo.getIs_bindwx()));
        AppDataUtils.getInstance().setCurrentIsQQ(String.valueOf(mInfo.getIs_bindqq()));
        AppDataUtils.getInstance().setCurrentIsWeiBo(String.valueOf(mInfo.getIs_bindsina()));
        mMineMoney.setText("¥" + mInfo.getMember_available_balance());
        // Only is_auth == 2 counts as verified; for example a value of 1 shows the unverified text
        // and icon.
        if(mInfo.getIs_auth() == 2){
            mMineVerify.setText("已认证");
            mMineVerify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_verify,0,0,0);
        }else{
            mMineVerify.setText("未认证");
            mMineVerify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_unverify,0,0,0);
        }
        mMineCounselor.setText(mInfo.getMember_levelname());
        mMineIntegral.setText(mInfo.getMember_integral());
        ImageUtils.loadHeadImage(mMineHead,mInfo.getMember_head());
        // Fills the badges for unpaid, unsent, uncollected and awaiting-evaluation orders from the
        // matching counts in the record.
        setUnReadMsg(mMineUnpayOrderMsg,mInfo.getOrder_new_count());
        setUnReadMsg(mMineOrderUnsentMsg,mInfo.getOrder_send_count());
        setUnReadMsg(mMineOrderUncollectedMsg,mInfo.getOrder_receipt_count());
        setUnReadMsg(mMineOrderFinishMsg,mInfo.getWait_evaluate_count());
    }

    /**
     * Same rule as the cart badge: a count <= 0 hides the view, 1 to 99 shows the number, and
     * anything above 99 shows "99+".
     */
    private void setUnReadMsg(TextView msg, int count) {
        if(count <= 0){
            msg.setVisibility(View.GONE);
        }else{
            msg.setText(count > 99 ? "99+" : String.valueOf(count));
            msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription started in inflaterView, so the bus no longer delivers events to
        // this fragment.
        EventBus.getDefault().unregister(this);
    }
}

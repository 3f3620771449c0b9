/*
 * Cashier screen that reads a pay code and a price from its launch intent, lets the user pick
 * Alipay or WeChat Pay, and starts the payment. For the join pay type it skips the channel choice
 * and posts Order.Pay directly, returning to MainActivity on a success flag. The Alipay and WeChat
 * helpers are created in fzOnCreate with this activity as their OnPayCallback, so their results
 * come back through onSuccess and onFailure. Those callbacks finish the screen and, unless the
 * caller asked to return, open the order or group list.
 */
package com.fz.yizhen.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.business.AliPayBusiness;
import com.fz.yizhen.business.OnPayCallback;
import com.fz.yizhen.business.WxPayBusiness;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.ActivityCache;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 结算
 */

public class CashierActivity extends YzActivity implements OnPayCallback{
    /**
     * Values for the PAYTYPE extra; pay() acts only on these two, so any other value makes the
     * submit button do nothing.
     */
    public static final int PAYTYPE_ORDER = 200;    // 正常的支付方式
    public static final int PAYTYPE_JOIN = 201;      // 加入院子直接调支付接口
    /**
     * Intent extra keys shared by navigateCashier and fzOnCreate; both sides must use the same
     * constants or the extras read back as their defaults.
     */
    public static final String PAYTYPE        = "paytype";
    public static final String PAYCODE        = "paycode";
    public static final String PAYPRICE        = "payparice";
    public static final String PAYSHOULDRETURN   = "payreturn";
    public static final String ISGROUPBUY = "isgroupbuy";  // 是否拼团支付
    @ViewInject(id = R.id.title_name) private TextView mTitleName;
    @ViewInject(click = "onClick", id = R.id.pay_ali_ll)      private LinearLayout mPayAliLl;
    @ViewInject(click = "onClick", id = R.id.pay_wechat_ll)       private LinearLayout mPayWechatLl;
    @ViewInject(click = "onClick", id = R.id.order_submit)       private TextView mOrderSubmit;
    @ViewInject(id = R.id.pay_ali_chk)       private ImageView mPayAliChk;
    @ViewInject(id = R.id.pay_title)       private TextView mPayTitle;
    @ViewInject(id = R.id.order_totalprice)       private TextView mOrderTotalprice;
    @ViewInject(id = R.id.pay_wechat_chk)       private ImageView mPayWechatChk;
    private AliPayBusiness mAliPay;

    /**
     * Overwritten from the intent in fzOnCreate, where a missing extra keeps this same default.
     */
    private int payType = PAYTYPE_ORDER;          // 是否是直接调用支付接口
    /**
     * When false, every exit path opens MyGroupActivity or MyOrderActivity before finishing.
     */
    private boolean mShouldReturn;              // 用户点击返回是否需要跳转页面
    private String price;
    private String paycode;
    private boolean isGroupBuy = false;

    /**
     * Starts the cashier for a result with request code 1001, so the caller's onActivityResult
     * sees RESULT_OK after onSuccess or onFailure, or the default RESULT_CANCELED after the back
     * key.
     */
    public static void navigateCashier(Activity context,int paytype,String code,String price,
                                       boolean isgroupbuy,boolean shouldreturn){
        Intent intent = new Intent(context,CashierActivity.class);
        intent.putExtra(PAYTYPE,paytype);
        intent.putExtra(PAYCODE,code);
        intent.putExtra(PAYPRICE,price);
        intent.putExtra(ISGROUPBUY,isgroupbuy);
        intent.putExtra(PAYSHOULDRETURN,shouldreturn);
        context.startActivityForResult(intent,1001);
    }

    /**
     * Fragment variant: it sends no ISGROUPBUY extra, so the cashier reads false and exits to
     * MyOrderActivity rather than MyGroupActivity.
     */
    public static void navigateCashier(Fragment context, int paytype, String code, String price,
                                       boolean shouldreturn){
        Intent intent = new Intent(context.getActivity(),CashierActivity.class);
        intent.putExtra(PAYTYPE,paytype);
        intent.putExtra(PAYCODE,code);
        intent.putExtra(PAYPRICE,price);
        intent.putExtra(PAYSHOULDRETURN,shouldreturn);
        context.startActivityForResult(intent,1001);
    }


    @Override
    protected void fzOnCreate(Bundle bundle) {
        setContentView(R.layout.activity_cashierdesk);
        payType = getIntent().getIntExtra(PAYTYPE,PAYTYPE_ORDER);
        isGroupBuy = getIntent().getBooleanExtra(ISGROUPBUY,false);
        price = getIntent().getStringExtra(PAYPRICE);
        paycode = getIntent().getStringExtra(PAYCODE);
        mShouldReturn = getIntent().getBooleanExtra(PAYSHOULDRETURN,false);
        // Both helpers get this activity as context and as OnPayCallback; WxPayBusiness is a
        // shared instance, so init binds it to this screen before pay() can use it.
        mAliPay = new AliPayBusiness(this,this);
        WxPayBusiness.getInstance().init(this,this);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        // Alipay starts selected, and pay() chooses Alipay whenever its check is selected, so
        // WeChat is used only after the user taps its row.
        mPayAliChk.setSelected(true);
        mOrderTotalprice.setText("支付 ¥"+price);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two check images are kept mutually exclusive; pay() reads only mPayAliChk to decide
        // the channel.
        switch (v.getId()){
            case R.id.pay_ali_ll:   // 选择支付宝支付
                mPayAliChk.setSelected(true);
                mPayWechatChk.setSelected(false);
                break;
            case R.id.pay_wechat_ll:    // 选择微信支付
                mPayAliChk.setSelected(false);
                mPayWechatChk.setSelected(true);
                break;
            case R.id.order_submit: // 提交订单
                pay();
                break;
        }
    }

    private void pay(){
        if (payType == PAYTYPE_JOIN){ // 直接是加入订单
            // The loading dialog is hidden only on the failure branch; on success the activity
            // finishes instead.
            showLoading(true,R.string.tips_committing);
            OkGo.post("https://api.shop.example/Public/app/")
                    .tag(this)
                    .params("service","Order.Pay")
                    .params("PayCode",paycode)
                    .execute(new JsonCallback<FzResponse<String>>() {
                        @Override
                        public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                            if (stringFzResponse.flag == FzConfig.SUCCESS) {
                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward
                                // and closes the screens above it; SelectLevelActivity is also
                                // closed through ActivityCache before this screen finishes.
                                Intent intent = new Intent(CashierActivity.this,MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                ActivityCache.finishSingleActivityByClass(SelectLevelActivity.class);
                                finish();
                            } else {
                                showLoading(false);
                                ToastUtils.showLongToast(stringFzResponse.msg);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                        }
                    });
        }else if (payType == PAYTYPE_ORDER){
            if (mPayAliChk.isSelected()) {
                mAliPay.pay(paycode,price,"1");    // 暂时先写死1
            }else{
                WxPayBusiness.getInstance().pay(paycode,price,"1");
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any Order.Pay request still tagged with this activity so its callback does not
        // run against a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Called by the pay helpers after a completed payment; RESULT_OK reaches the caller that
     * launched with request code 1001.
     */
    @Override
    public void onSuccess() {
        if (!mShouldReturn) {
            Intent intent = new Intent(this, isGroupBuy ? MyGroupActivity.class : MyOrderActivity.class);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A failed payment also ends with RESULT_OK, so the caller's result handling runs the same way
     * as on success; only the error toast differs.
     */
    @Override
    public void onFailure(int code, String errorMessage) {
        ToastUtils.showLongToast(errorMessage);
        if (!mShouldReturn) {
            Intent intent = new Intent(this, isGroupBuy ? MyGroupActivity.class : MyOrderActivity.class);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCancle() {

    }

    /**
     * Unlike the pay callbacks this path sets no result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (!mShouldReturn) {
            Intent intent = new Intent(this, isGroupBuy ? MyGroupActivity.class : MyOrderActivity.class);
            startActivity(intent);
        }
        finish();
    }
}

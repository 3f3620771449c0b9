/*
 * Shows which third-party accounts (WeChat, QQ, Weibo) are linked to the member, and shows the
 * bound phone number; it also lets the user link or unlink those accounts. Binding state is kept
 * in AppDataUtils as strings, where "1" means bound and "0" means unbound. onResume paints the
 * labels from that state, and each successful bind or unbind writes the state back before updating
 * its label. Tapping a bound row asks for confirmation and then calls unBind, which posts
 * Member.DelBind. Tapping an unbound row starts ThirdLoginBusiness, which reports back through the
 * ThirdLoginCallback methods. Activity results are forwarded to it.
 */
package com.fz.yizhen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.business.ThirdLoginBusiness;
import com.fz.yizhen.callback.ThirdLoginCallback;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.AppDataUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class BindingActivity extends YzActivity implements ThirdLoginCallback {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(click = "onClick", id = R.id.binding_click_weixin)
    private LinearLayout mBindingClickWeixin;
    @ViewInject(click = "onClick", id = R.id.binding_click_qq)
    private LinearLayout mBindingClickQq;
    @ViewInject(click = "onClick", id = R.id.binding_click_weibo)
    private LinearLayout mBindingClickWeibo;
    @ViewInject(click = "onClick", id = R.id.binding_click_phone)
    private LinearLayout mBindingClickPhone;
    @ViewInject(id = R.id.binding_weixin)
    private TextView mBindingWeixin;
    @ViewInject(id = R.id.binding_qq)
    private TextView mBindingQq;
    @ViewInject(id = R.id.binding_weibo)
    private TextView mBindingWeibo;
    @ViewInject(id = R.id.binding_phone)
    private TextView mBindingPhone;
    /**
     * Store for the binding flags and the mobile number. It is read in onResume and updated after
     * each successful bind or unbind.
     */
    private AppDataUtils mAppData = AppDataUtils.getInstance();


    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding);
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleName.setText("账户绑定");
    }

    /**
     * Runs each time the screen comes back into view, for example after ChangePhoneActivity. The
     * labels therefore follow the stored state. Only the bound branch sets the highlight colour;
     * the unbound branch sets text only.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //微信
        if ("1".equals(AppDataUtils.getInstance().getCurrentIsWeiXin())) {
            mBindingWeixin.setText("已绑定");
            mBindingWeixin.setTextColor(getResources().getColor(R.color.main));
        } else {
            mBindingWeixin.setText("未绑定");
        }
        //QQ
        if ("1".equals(mAppData.getCurrentIsQQ())) {
            mBindingQq.setText("已绑定");
            mBindingQq.setTextColor(getResources().getColor(R.color.main));
        } else {
            mBindingQq.setText("未绑定");
        }
        //微博
        if ("1".equals(mAppData.getCurrentIsWeiBo())) {
            mBindingWeibo.setText("已绑定");
            mBindingWeibo.setTextColor(getResources().getColor(R.color.main));
        } else {
            mBindingWeibo.setText("未绑定");
        }
        //手机号
        mBindingPhone.setText("已绑定" + mAppData.getCurrentMobile());
        // The phone text always begins with the three characters 已绑定. The span from 0 to 3 covers
        // indices 0, 1 and 2, which colours just that prefix and leaves the number after it in the
        // default colour.
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.main));
        SpannableStringBuilder builder = new SpannableStringBuilder(mBindingPhone.getText().toString());
        builder.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBindingPhone.setText(builder);
    }

    /**
     * Named as the click handler in the annotations of the four row fields. Each platform row
     * branches on its stored flag. If bound, a yes/no dialog appears, and yes calls unBind with
     * that platform's code. If unbound, authorisation starts at once.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.binding_click_weixin:
                if ("1".equals(mAppData.getCurrentIsWeiXin())) {
                    new AlertDialog.Builder(this).setTitle("提示")
                            .setMessage("您已绑定微信，是否解绑微信？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showLoading(true, R.string.tips_loading);
                                    // WeChat is code 2, QQ is 1 and Weibo is 3. These codes must
                                    // match the branches in unBind's success callback.
                                    unBind(2);
                                }
                            })
                            .setNegativeButton("否", null)
                            .create()
                            .show();
                } else {
                    showLoading(true, R.string.tips_loading);
                    // This activity is passed as the callback. The loading indicator shown just
                    // above is hidden again in onSuccess, onFailure or onCancle, but not in
                    // onNotRegister.
                    ThirdLoginBusiness.getInstance(this).loginThird(this, ThirdLoginBusiness.PLATFORM.WEIXIN, this);
                }
                break;
            case R.id.binding_click_qq:
                if ("1".equals(mAppData.getCurrentIsQQ())) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("您已绑定QQ，是否解绑QQ？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showLoading(true, R.string.tips_loading);
                                    unBind(1);
                                }
                            })
                            .setNegativeButton("否", null)
                            .create()
                            .show();
                } else {
                    //QQ授权
                    showLoading(true, R.string.tips_loading);
                    ThirdLoginBusiness.getInstance(this).loginThird(this, ThirdLoginBusiness.PLATFORM.QQ, this);
                }
                break;
            case R.id.binding_click_weibo:
                if ("1".equals(mAppData.getCurrentIsWeiBo())) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("您已绑定新浪，是否解绑新浪？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showLoading(true, R.string.tips_loading);
                                    unBind(3);
                                }
                            })
                            .setNegativeButton("否", null)
                            .create()
                            .show();
                } else {
                    //重新授权
                    showLoading(true, R.string.tips_loading);
                    ThirdLoginBusiness.getInstance(this).loginThird(this, ThirdLoginBusiness.PLATFORM.SINA, this);
                }
                break;
            case R.id.binding_click_phone:
                // Phone changes happen on a separate screen. When the user returns, onResume
                // rewrites the phone label from the stored mobile.
                startActivity(ChangePhoneActivity.class, false);
                break;
        }
    }

    /**
     * Sends ThirdType as a decimal string. If the response flag equals FzConfig.SUCCESS, the
     * matching stored flag is set to "0" and that label goes back to unbound text in the default
     * black. Any other flag leaves the state unchanged. Either way the server's msg is toasted
     * before the indicator is hidden. A request error shows the error_net text instead.
     */
    private void unBind(final int thirdType) {
        HttpParams params = new HttpParams();
        params.put("service", "Member.DelBind");
        params.put("ThirdType", String.valueOf(thirdType));
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params(params)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            if (thirdType == 1) {
                                //QQ解绑成功
                                mAppData.setCurrentIsQQ("0");
                                mBindingQq.setText("未绑定");
                                mBindingQq.setTextColor(getResources().getColor(R.color.txt_black));
                            } else if (thirdType == 2) {
                                //微信
                                mAppData.setCurrentIsWeiXin("0");
                                mBindingWeixin.setTextColor(getResources().getColor(R.color.txt_black));
                                mBindingWeixin.setText("未绑定");
                            } else if (thirdType == 3) {
                                //微博
                                mAppData.setCurrentIsWeiBo("0");
                                mBindingWeibo.setText("未绑定");
                                mBindingWeibo.setTextColor(getResources().getColor(R.color.txt_black));
                            }
                        }
                        ToastUtils.showLongToast(stringFzResponse.msg);
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.showLongToast(R.string.error_net);
                        showLoading(false);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to ThirdLoginBusiness, which started the authorisation from onClick
        // with this activity as its callback.
        ThirdLoginBusiness.getInstance(this).onActivityResultData(requestCode, resultCode, data);
    }

    /**
     * Sets the platform's stored flag to "1" and highlights its label. memberInfo is not used. A
     * platform other than these three only hides the indicator.
     */
    @Override
    public void onSuccess(ThirdLoginBusiness.PLATFORM platform, MemberInfo memberInfo) {
        //授权成功
        if (platform == ThirdLoginBusiness.PLATFORM.QQ) {
            //QQ
            mAppData.setCurrentIsQQ("1");
            mBindingQq.setText("已绑定");
            mBindingQq.setTextColor(getResources().getColor(R.color.main));
        } else if (platform == ThirdLoginBusiness.PLATFORM.WEIXIN) {
            //微信
            mAppData.setCurrentIsWeiXin("1");
            mBindingWeixin.setText("已绑定");
            mBindingWeixin.setTextColor(getResources().getColor(R.color.main));
        } else if(platform == ThirdLoginBusiness.PLATFORM.SINA){
            //微博
            mAppData.setCurrentIsWeiBo("1");
            mBindingWeibo.setText("已绑定");
            mBindingWeibo.setTextColor(getResources().getColor(R.color.main));
        }
        showLoading(false);
    }

    /**
     * Left empty, so a not-registered result changes neither the labels nor the stored flags.
     */
    @Override
    public void onNotRegister(ThirdLoginBusiness.PLATFORM platform, String nickName, String photo, String token,
                              String msg) {
    }

    /**
     * Shows the message from the login flow; the code is ignored.
     */
    @Override
    public void onFailure(int code, String msg) {
        //授权失败
        ToastUtils.showLongToast(msg);
        showLoading(false);
    }

    /**
     * Hides the indicator and leaves the flags and labels as they were.
     */
    @Override
    public void onCancle() {
        //取消授权
        showLoading(false);
    }
}

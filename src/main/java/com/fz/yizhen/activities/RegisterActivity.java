/*
 * Signs up a new member with phone, verification code, password and nickname, plus an optional
 * referrer and an optional avatar. The screen checks the input and hands the network work to
 * RegisterBusiness, which reports back through the RegisterView methods for code-fetch and
 * registration success or failure. The avatar comes from ImagePicker in single, cropped mode, and
 * only its local path is kept in mHeadFile. On success the key and member are stored in
 * AppDataUtils and the chat client logs in. The user then moves on to level selection or the main
 * page, and the login screen is closed.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.MD5;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.business.RegisterBusiness;
import com.fz.yizhen.callback.RegisterView;
import com.fz.yizhen.utils.ActivityCache;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.GlideImageLoader;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.utils.Utils;
import com.hyphenate.chat.ChatClient;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 注册：手机号、验证码、密码、昵称，推荐人和头像可不填；注册成功后同登录一样保存用户并进入
 */
public class RegisterActivity extends YzActivity implements RegisterView {
    /**
     * Request code for the avatar picker, matched in onActivityResult.
     */
    private static final int REQUEST_IMG = 101;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.register_head, click = "onClick")
    private ImageView mRegisterHead;
    @ViewInject(id = R.id.register_phone)
    private EditText mRegisterPhone;
    @ViewInject(id = R.id.register_code)
    private EditText mRegisterCode;
    @ViewInject(id = R.id.register_get_code, click = "onClick")
    private TextView mRegisterGetCode;
    @ViewInject(id = R.id.register_psw)
    private EditText mRegisterPsw;
    @ViewInject(id = R.id.register_name)
    private EditText mRegisterName;
    @ViewInject(id = R.id.register_referrer)
    private EditText mRegisterReferrer;
    @ViewInject(id = R.id.register_submit, click = "onClick")
    private Button mRegisterSubmit;

    private RegisterBusiness mBusiness;
    /**
     * Local path of the cropped avatar; stays null when none was picked, and is passed to register
     * either way.
     */
    private String mHeadFile;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        mBusiness = new RegisterBusiness(this);
    }

    @Override
    protected void initView() {
        mTitleName.setText("注册");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_head:
                ImagePicker imagePicker = ImagePicker.getInstance();
                // These settings go onto the shared ImagePicker singleton, so they stay in force
                // for later pickers that do not reset them.
                imagePicker.setImageLoader(new GlideImageLoader());
                imagePicker.setShowCamera(true);
                imagePicker.setMultiMode(false);
                imagePicker.setCrop(true);
                // Cropped output is 1000 by 1000.
                imagePicker.setOutPutX(1000);
                imagePicker.setOutPutY(1000);
                startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_IMG);
                break;
            case R.id.register_get_code:
                String phone = checkPhone();
                if (phone != null) {
                    // Disabled before the request so repeated taps do not ask for several codes;
                    // onGetVerifycodeFailure enables it again, and on success the timer takes over
                    // the button.
                    mRegisterGetCode.setEnabled(false);
                    showLoading(true, "正在获取验证码...");
                    mBusiness.getVerfyCode(phone);
                }
                break;
            case R.id.register_submit:
                submit();
                break;
        }
    }

    /**
     * 手机号为空或格式不对时提示并返回null
     */
    private String checkPhone() {
        String phone = mRegisterPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLongToast("请输入手机号");
            return null;
        }
        if (!Utils.isPhoneNumValid(phone)) {
            ToastUtils.showLongToast("手机号格式不正确");
            return null;
        }
        return phone;
    }

    /**
     * Checks phone, code, a password of at least 6 characters, and nickname in that order,
     * stopping with a toast at the first problem. Example: a 5-character password stops here with
     * tips_error_psw. The referrer may be empty.
     */
    private void submit() {
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        String code = mRegisterCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLongToast("请输入验证码");
            return;
        }
        String psw = mRegisterPsw.getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            ToastUtils.showLongToast("请输入密码");
            return;
        } else if (psw.length() < 6) {
            ToastUtils.showLongToast(R.string.tips_error_psw);
            return;
        }
        String name = mRegisterName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showLongToast("请输入昵称");
            return;
        }
        showLoading(true, R.string.tips_committing);
        mBusiness.register(mHeadFile, name, phone, psw, code, mRegisterReferrer.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed choice for REQUEST_IMG counts; backing out of the picker keeps the
        // current avatar.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == REQUEST_IMG) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images.size() > 0) {
                // Single mode returns one image, so only the first item is used.
                mHeadFile = images.get(0).path;
                ImageUtils.loadLocalCicleImage(mRegisterHead, mHeadFile);
            }
        }
    }

    @Override
    public void onRegisterSuccess(MemberInfo memberInfo) {
        showLoading(false);
        // 同登录：保存token和用户信息，登录环信
        AppDataUtils.getInstance().setCurrentKey(memberInfo.getKey());
        AppDataUtils.getInstance().bindUser(memberInfo);
        // Chat login uses the member id and a fixed password digest; the null callback means the
        // result is not waited on.
        ChatClient.getInstance().login(memberInfo.getMember_id(), MD5.ToMD5("123456789"), null);
        ToastUtils.showLongToast("注册成功");
        // An empty shop level sends the user to choose one first; otherwise the user goes straight
        // to the main page.
        if (TextUtils.isEmpty(memberInfo.getShop_level())) {
            startActivity(SelectLevelActivity.class, true);
        } else {
            startActivity(MainActivity.class, true);
        }
        // 关掉登录页
        ActivityCache.finishSingleActivityByClass(LoginActivity.class);
    }

    @Override
    public void onRegisterFailure(int code, String msg) {
        showLoading(false);
        ToastUtils.showLongToast(msg);
    }

    @Override
    public void onGetVerifycodeSuccess() {
        showLoading(false);
        // Starts the retry countdown on the button with 60 and 1; the WeakReference keeps only a
        // weak hold on the button while the timer runs.
        Utils.startTimer(new WeakReference<TextView>(mRegisterGetCode), "重新获取", 60, 1);
        ToastUtils.showLongToast("验证码已发送");
    }

    @Override
    public void onGetVerifycodeFailure(int code, String msg) {
        showLoading(false);
        // Enabled again so the user can ask for another code after a failure.
        mRegisterGetCode.setEnabled(true);
        ToastUtils.showLongToast(msg);
    }
}

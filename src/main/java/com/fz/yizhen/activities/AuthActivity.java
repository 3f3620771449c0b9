/*
 * Lets a member enter a real name and an ID card number and pick two ID photos, then checks them,
 * compresses the photos and posts everything to the shop API for review. Tapping either image
 * opens the picker grid with its own request code, and onActivityResult stores the chosen path in
 * mFirstPhotoUri or mLastPhotoUri and shows a preview. The title's save text calls submit, which
 * checks the inputs in order and then compresses both files on a background callback. Only when
 * compression succeeds does it hand the filled params to commit. commit tags the request with this
 * activity so onDestroy can cancel it, and on success it shows a dialog that cannot be dismissed,
 * returns RESULT_OK and finishes.
 */
package com.fz.yizhen.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.NetworkUtils;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.GlideImageLoader;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.ExampleImgDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 会员认证
 */

public class AuthActivity extends YzActivity {
    @ViewInject(id = R.id.info_name)
    private EditText mInfoName;
    @ViewInject(id = R.id.info_name_ll)
    private LinearLayout mInfoNameLl;
    @ViewInject(id = R.id.info_num)
    private EditText mInfoNum;
    @ViewInject(click = "onClick", id = R.id.auth_img1)
    private ImageView mAuthImg1;
    @ViewInject(id = R.id.auth_card_front)
    private LinearLayout mAuthCardFront;
    @ViewInject(click = "onClick", id = R.id.auth_img2)
    private ImageView mAuthImg2;
    @ViewInject(id = R.id.auth_card_hand)
    private LinearLayout mAuthCardHand;
    @ViewInject(click = "onClick", id = R.id.auth_example)
    private TextView mAuthExample;
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(click = "onClick", id = R.id.title_txt_more)
    private TextView mTitleTxtMore;

    /**
     * Picker request codes that tell onActivityResult which image slot a result belongs to.
     */
    private static final int REQUEST_FIRSTIMG = 100;
    private static final int REQUEST_LASTIMG = 101;

    /**
     * Local file paths from the picker. They stay null until a photo is chosen, and submit refuses
     * to continue while either one is empty.
     */
    private String mFirstPhotoUri;
    private String mLastPhotoUri;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mTitleTxtMore.setText("保存");
        mTitleTxtMore.setVisibility(View.VISIBLE);
        int screenW = DensityUtils.getScreenW(this);
        int gap = DensityUtils.dip2px(AuthActivity.this, 10);
        // The two images sit side by side with three gaps and a height-to-width ratio of 540:856.
        // For example, with screenW 1080 and gap 30, (1080 - 90) / 2 = 495 by integer division,
        // and 495 / 856f * 540 ≈ 312.3, which truncates to 312.
        mAuthImg1.getLayoutParams().height = (int) ((screenW - gap * 3) / 2 / 856f * 540);
        mAuthImg2.getLayoutParams().height = (int) ((screenW - gap * 3) / 2 / 856f * 540);

        // ImagePicker is a process-wide instance, so these settings also apply to any later picker
        // use until they are changed again. The picker is set to pick a single image with the
        // camera shown and cropping off.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setFocusWidth(856);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(540);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setSelectLimit(1);
    }

    /**
     * Checks the inputs in a fixed order: name, then ID number present, then ID number valid, then
     * first photo, then second photo. The first failure shows a toast and returns before anything
     * is sent or the loading state is shown.
     */
    private void submit() {
        final String realName = mInfoName.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showLongToast("真实姓名不能为空");
            return;
        }
        String idCardNo = mInfoNum.getText().toString().trim();
        if (TextUtils.isEmpty(idCardNo)) {
            ToastUtils.showLongToast("请输入身份证号码");
            mInfoNum.requestFocus();
            return;
        }
        if (!Utils.isIDCardNo(idCardNo)) {
            ToastUtils.showLongToast("请填写正确的身份证号码");
            mInfoNum.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(mFirstPhotoUri)) {
            ToastUtils.showLongToast("请上传您的手持身份证照");
            return;
        }
        if (TextUtils.isEmpty(mLastPhotoUri)) {
            ToastUtils.showLongToast("请上传您的身份证正面照");
            return;
        }
        // Loading is shown here and must be hidden on every later exit: on compression failure,
        // and in both commit callbacks.
        showLoading(true, R.string.tips_committing);
        final HttpParams params = new HttpParams();
        params.put("service", "Shop.AddShopAuth");
        params.put("FullName", realName);
        params.put("Card", idCardNo);

        // The order of this array fixes the order of the compressed results, so files[0] comes
        // from mFirstPhotoUri and files[1] from mLastPhotoUri.
        File[] in = new File[]{new File(mFirstPhotoUri),
                new File(mLastPhotoUri)};
        Tiny.FileCompressOptions commOptions = new Tiny.FileCompressOptions();
        // Compression runs asynchronously. params is final so the callback can add the compressed
        // files to the same object before commit.
        Tiny.getInstance().source(in).batchAsFile().withOptions(commOptions).
                batchCompress(new FileBatchCallback() {
                    @Override
                    public void callback(boolean isSuccess, String[] files) {
                        // On compression failure, only the loading state is cleared. No request is
                        // sent and no message is shown.
                        if (!isSuccess) {
                            showLoading(false);
                            return;
                        }
                        // The first picked photo (the hand-held one) goes out as "Opposite" and
                        // the second as "Positive".
                        params.put("Opposite",
                                new File(files[0]));
                        params.put("Positive",
                                new File(files[1]));
                        commit(params);
                    }
                });


    }

    private void commit(HttpParams params) {
        // The tag lets onDestroy cancel this request if the activity closes before it finishes.
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params(params)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        // A parsed response whose flag is not FzConfig.SUCCESS is a server-side
                        // rejection, and its msg is shown as a toast.
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            new AlertDialog.Builder(AuthActivity.this)
                                    .setMessage("提交成功请等待审核！")
                                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // An empty intent with RESULT_OK tells the caller that
                                            // the submission was accepted.
                                            Intent intent = new Intent();
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create().show();
                        } else {
                            ToastUtils.showLongToast(stringFzResponse.msg);
                        }
                        // Runs after either branch, so loading is cleared whether the dialog or
                        // the toast is shown.
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Shows its own toast only when the network is unavailable. Any other
                        // handling of the error is left to the superclass.
                        if (!NetworkUtils.isAvailable(AuthActivity.this)) {
                            ToastUtils.showLongToast(R.string.empty_error_net);
                        }
                        showLoading(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both image cases open the same picker and differ only in request code, which routes
            // the result to the right slot.
            case R.id.auth_img1: {//手持身份证照
                Intent intent1 = new Intent(AuthActivity.this, ImageGridActivity.class);
                startActivityForResult(intent1, REQUEST_FIRSTIMG);
            }
            break;
            case R.id.auth_img2: {//身份证正照
                Intent intent2 = new Intent(AuthActivity.this, ImageGridActivity.class);
                startActivityForResult(intent2, REQUEST_LASTIMG);
            }
            break;
            case R.id.auth_example: {//示例
                ExampleImgDialog exampleImgDialog = new ExampleImgDialog(this);
                exampleImgDialog.show();
            }
            break;
            case R.id.title_txt_more://保存
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying picker items are used. A cancelled pick leaves the previously
        // chosen path and preview unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                if (requestCode == REQUEST_FIRSTIMG) {//手持身份证照
                    // An empty item list is ignored, so a slot is only overwritten when a new
                    // image was actually returned.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images.size() > 0) {
                        mFirstPhotoUri = images.get(0).path;
                        ImageUtils.loadImage(mAuthImg1, mFirstPhotoUri);
                    }
                } else if (requestCode == REQUEST_LASTIMG) {//身份证正照
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images.size() > 0) {
                        mLastPhotoUri = images.get(0).path;
                        ImageUtils.loadImage(mAuthImg2, mLastPhotoUri);
                    }
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the tagged submit request so its callbacks do not touch a destroyed activity.
        OkGo.getInstance().cancelTag(this);
    }
}

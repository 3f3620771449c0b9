/*
 * Shows and edits the signed-in member's profile. initData posts the Member.MemberInfo request,
 * stores the returned MemberInfo and lets data2View fill the rows, while the EmptyView switches
 * between content, empty and retryable error states. Tapping a row opens a picker, a dialog or
 * another screen. Each chosen value is written to its row at once and then sent through submit,
 * which adds the Member.EditMemberInfo service name and shows a loading dialog until the reply.
 * Requests are tagged with the activity so onDestroy can cancel any that are still pending.
 */
package com.fz.yizhen.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.SystemUtils;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.popupwindow.FzPopupWindow;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Address;
import com.fz.yizhen.bean.MemberInfo;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.GlideImageLoader;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.FixDatePickerDialog;
import com.fz.yizhen.view.SelectAddressDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements the address dialog callback so onAddressSelect receives the region picked in the
 * dialog opened by showSelectAddress.
 */
public class UserInfoActivity extends YzActivity implements SelectAddressDialog.OnAddressSelectCallBack {

    /**
     * Request codes matched in onActivityResult; the verification form uses the bare code 103
     * instead of a constant.
     */
    private static final int REQUEST_IMG = 100;
    private static final int REQUEST_USERNAME = 101;

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @ViewInject(click = "onClick", id = R.id.item_auth)
    private View mItemAuth;
    @ViewInject(id = R.id.img_head)
    private ImageView mImgHead;
    @ViewInject(click = "onClick", id = R.id.item_nickname)
    private LinearLayout mItemNickname;
    @ViewInject(id = R.id.text_nickname)
    private TextView mTextNickname;
    @ViewInject(click = "onClick", id = R.id.item_head)
    private LinearLayout mItemHead;
    @ViewInject(click = "onClick", id = R.id.item_birthday)
    private LinearLayout mItemBirthday;
    @ViewInject(id = R.id.text_birthday)
    private TextView mTextBirthday;
    @ViewInject(click = "onClick", id = R.id.item_sex)
    private LinearLayout mItemSex;
    @ViewInject(id = R.id.text_sex)
    private TextView mTextSex;
    @ViewInject(click = "onClick", id = R.id.item_area)
    private LinearLayout mItemArea;
    @ViewInject(id = R.id.text_area)
    private TextView mTextArea;
    @ViewInject(click = "onClick", id = R.id.item_wechat)
    private LinearLayout mItemWechat;
    @ViewInject(id = R.id.img_wechat)
    private ImageView mImgWechat;
    @ViewInject(id = R.id.text_authstate)
    private TextView mTextAuthState;
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyView;


    /**
     * Local path of the cropped head image, taken from the picker result and uploaded as a file.
     */
    private String mHeadFile;

    /**
     * Profile from the last successful MemberInfo reply; it stays null until then, and the auth
     * row reads it.
     */
    private MemberInfo mUserInfo;

    private SelectAddressDialog mSelectAddressDialog;
    /**
     * Last region picked in the address dialog, handed to the next dialog so it opens at that
     * selection; it is not filled from the loaded profile.
     */
    private Address mCurrentAddress;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_info);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
    }

    @Override
    protected void initData() {
        super.initData();
        // The request is tagged with this activity so onDestroy can cancel it if the screen closes
        // first.
        OkGo.post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Member.MemberInfo")
                .execute(new JsonCallback<FzResponse<MemberInfo>>() {
                    @Override
                    public void onSuccess(FzResponse<MemberInfo> memberInfoFzResponse, Call call, Response response) {
                        // Only a SUCCESS flag counts as loaded; any other flag shows the empty
                        // state rather than an error.
                        if (memberInfoFzResponse.flag == FzConfig.SUCCESS) {
                            mUserInfo = memberInfoFzResponse.data;
                            data2View();
                            mEmptyView.showContent();
                        } else {
                            mEmptyView.showEmpty();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The retry listener re-runs initData, so the same request and handling
                        // repeat.
                        mEmptyView.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                initData();
                            }
                        });
                    }
                });
    }

    private void data2View() {
        ImageUtils.loadHeadImage(mImgHead, mUserInfo.getMember_head());
        mTextNickname.setText(mUserInfo.getMember_name());
        mTextBirthday.setText(mUserInfo.getMember_birthday());
        // Sex codes: "2" shows female, and any other value, including empty or missing, shows
        // male.
        if (!TextUtils.isEmpty(mUserInfo.getMember_sex()) && mUserInfo.getMember_sex().equals("2")) {
            mTextSex.setText("女");
        } else {
            mTextSex.setText("男");
        }

        mTextArea.setText(mUserInfo.getArea_info());
        // Stores in shared app data whether the member is verified; only auth state 2 counts, so a
        // pending review (1) is stored as not verified.
        AppDataUtils.getInstance().setCurrentIsAuth(mUserInfo.getIs_auth() == 2);
        // Values other than 0, 1 or 2 leave the auth label as it was.
        switch (mUserInfo.getIs_auth()) {
            case 0:
                mTextAuthState.setText("未认证");
                break;
            case 1:
                mTextAuthState.setText("审核中");
                break;
            case 2:
                mTextAuthState.setText("已认证");
                break;

        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_head:
                // ImagePicker is a shared instance, so every option is set again here before the
                // grid opens; single mode with crop gives one 800x800 rectangle crop, saved as
                // 1000x1000.
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setImageLoader(new GlideImageLoader());
                imagePicker.setShowCamera(true);  //显示拍照按钮
                imagePicker.setMultiMode(false);
                imagePicker.setCrop(true);        //允许裁剪（单选才有效）
                imagePicker.setSaveRectangle(true); //是否按矩形区域保存
                imagePicker.setSelectLimit(1);    //选中数量限制
                imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
                imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
                imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
                imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
                imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_IMG);
                break;
            case R.id.item_nickname:
                intent = new Intent(this, EditInfoActivity.class);
                // The current nickname text is passed under INFO so the editor starts with it; the
                // edited name comes back in onActivityResult.
                intent.putExtra("INFO", mTextNickname.getText().toString());
                intent.putExtra("TITLE", "修改昵称");
                startActivityForResult(intent, REQUEST_USERNAME);
                break;
            case R.id.item_birthday:
                // The picker starts at the date shown in the birthday row, read by
                // getCurrentDateField.
                FixDatePickerDialog dialog = new FixDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Without a network the change is dropped with a toast, and the row keeps
                        // its old text.
                        if (!SystemUtils.isNetworkAvailable(UserInfoActivity.this)) {
                            ToastUtils.showLongToast(R.string.error_net);
                        } else {
                            HttpParams httpParams = new HttpParams();
                            // DatePicker months are zero-based, so month + 1 is sent; picking 5
                            // March 2001 gives month 2 and the string 2001-03-05.
                            httpParams.put("MemberBirthday", String.format("%04d-%02d-%02d", year, month + 1, day));
                            submit(httpParams);
                            // The row is updated right away without waiting for the server, so a
                            // rejected edit shows only as a toast from submit.
                            mTextBirthday.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
                        }
                    }
                }, getCurrentDateField(Calendar.YEAR), getCurrentDateField(Calendar.MONTH), getCurrentDateField(Calendar.DATE));
                // Caps the picker at the present moment so a birthday cannot be in the future.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
                break;
            case R.id.item_sex:
                String[] sexNames = {"男", "女"};
                // The menu index matches the position in sexNames, which maps to the server codes
                // 1 for male and 2 for female.
                FzPopupWindow fzPopupWindow = new FzPopupWindow(this, sexNames, new FzPopupWindow.OnMenuClicktListener() {
                    @Override
                    public void onOtherButtonClick(FzPopupWindow popupWindow, int index) {
                        if (!SystemUtils.isNetworkAvailable(UserInfoActivity.this)) {
                            ToastUtils.showLongToast(R.string.error_net);
                        } else {
                            HttpParams httpParams = new HttpParams();
                            switch (index) {
                                case 0:
                                    mTextSex.setText("男");
                                    httpParams.put("MemberSex", "1");
                                    break;
                                case 1:
                                    mTextSex.setText("女");
                                    httpParams.put("MemberSex", "2");
                                    break;
                                case 2:
                                    mTextSex.setText("保密");
                                    httpParams.put("MemberSex", "0");
                                    break;
                            }
                            submit(httpParams);
                        }
                    }

                    @Override
                    public void onDismiss(FzPopupWindow popupWindow, boolean isCancel) {

                    }
                }, FzPopupWindow.THEME_IOS7);
                fzPopupWindow.show();
                break;
            case R.id.item_area:
                showSelectAddress();
                break;
            case R.id.item_auth:
                // Any auth state above zero (in review or verified) opens the info screen; state 0
                // opens the verification form, and its OK result reloads the profile.
                if (mUserInfo.getIs_auth() > 0) {
                    intent = new Intent(this, AuthInfoActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, AuthActivity.class);
                    startActivityForResult(intent, 103);
                }
                break;
        }
    }

    /**
     * A new dialog is built on each call; the last chosen address is handed to it under ADDRESS
     * only when one exists.
     */
    private void showSelectAddress() {
        mSelectAddressDialog = new SelectAddressDialog();
        if (mCurrentAddress != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ADDRESS", mCurrentAddress);
            mSelectAddressDialog.setArguments(bundle);
        }
        mSelectAddressDialog.show(getSupportFragmentManager(), "ADDRESS");
    }

    /**
     * Parses the birthday row text as year-month-day and returns the requested field, with the
     * month converted to Calendar's zero-based form; for 1990-07-15 it returns 1990, 6 or 15.
     * Empty text, text without a dash, a non-numeric part, too few parts or any other field falls
     * back to today's value from Calendar.
     */
    public int getCurrentDateField(int field) {
        String s = mTextBirthday.getText().toString();
        if (!TextUtils.isEmpty(s) && s.contains("-")) {
            String[] datestring = s.split("-");
            try {
                if (field == Calendar.YEAR) {
                    return Integer.valueOf(datestring[0]);
                } else if (field == Calendar.MONTH) {
                    return (Integer.valueOf(datestring[1]) - 1);
                } else if (field == Calendar.DATE) {
                    return Integer.valueOf(datestring[2]);
                }
            } catch (Exception e) {
                // malformed date text: fall back to the current date
            }
        }
        return Calendar.getInstance().get(field);
    }

    private void submit(HttpParams httpParams) {
        // The loading dialog is shown before the request and hidden in both onSuccess and onError,
        // so every reply path closes it.
        showLoading(true, R.string.tips_committing);
        // Callers pass only the changed fields; the service name is added here so all edits go to
        // Member.EditMemberInfo.
        httpParams.put("service", "Member.EditMemberInfo");
        OkGo.post("https://api.shop.example/Public/app/")
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        // On a failed flag the server message is shown, but the row the caller
                        // already changed is not reverted.
                        if (stringFzResponse.flag != FzConfig.SUCCESS) {
                            ToastUtils.showLongToast(stringFzResponse.msg);
                        }
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nickname and verification results need RESULT_OK with data; the image picker reports its
        // own result code, which the else branch handles.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_USERNAME) {
                String name = data.getStringExtra("INFO");
                mTextNickname.setText(name);
                HttpParams httpParams = new HttpParams();
                httpParams.put("MemberName", name);
                submit(httpParams);
            }
            // 103 is the verification form; a successful return reloads the whole profile so the
            // auth label and the stored flag refresh.
            if (requestCode == 103) {
                initData();
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == REQUEST_IMG) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // Only the first picked image is used; onClick already limits the picker to one.
            if (images.size() > 0) {
                mHeadFile = images.get(0).path;
                ImageUtils.loadLocalCicleImage(mImgHead, mHeadFile);
                HttpParams httpParams = new HttpParams();
                // The head image is sent as a File part under MemberHead, through the same submit
                // path as the text fields.
                httpParams.put("MemberHead", new File(mHeadFile));
                submit(httpParams);
            }
        }
    }

    @Override
    public void onAddressSelect(Address address) {
        mCurrentAddress = address;
        // The region text is the province, city and area names joined without separators, and the
        // same string is sent as AreaInfo together with the three IDs.
        mTextArea.setText(address.getProvince_name() + address.getCity_name() + address.getArea_name());
        HttpParams httpParams = new HttpParams();
        httpParams.put("ProvinceID", mCurrentAddress.getProvince_id());
        httpParams.put("CityID", mCurrentAddress.getCity_id());
        httpParams.put("AreaID", mCurrentAddress.getArea_id());
        httpParams.put("AreaInfo", address.getProvince_name() + address.getCity_name() + address.getArea_name());
        submit(httpParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity so no callback touches views after the
        // screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Lets the user add a new shipping address, or edit one passed in under the ADDRESS extra;
 * initView decides the mode once, from whether that extra was present. The region is chosen in a
 * SelectAddressDialog, whose onAddressSelect callback replaces mCurrentAddress and fills the area
 * text. submit then validates the fields in order and posts either Buy.AddAddress or
 * Buy.EditAddress, with the province, city and area ids taken from mCurrentAddress. On success it
 * returns RESULT_OK and closes.
 */
package com.fz.yizhen.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.utils.ViewUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.Address;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.SelectAddressDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 当前效果:新增收货地址
 */
public class NewAddressActivity extends YzActivity implements SelectAddressDialog.OnAddressSelectCallBack {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.address_name)
    private EditText mAddressName;
    @ViewInject(id = R.id.address_phone)
    private EditText mAddressPhone;
    @ViewInject(id = R.id.address_area)
    private TextView mAddressArea;
    @ViewInject(id = R.id.address_detail)
    private EditText mAddressDetail;
    @ViewInject(id = R.id.address_check)
    private CheckBox mAddressCheck;
    @ViewInject(id = R.id.address_areall, click = "onClick")
    private LinearLayout mAddressAreall;
    @ViewInject(id = R.id.address_submit, click = "onClick")
    private Button mAddressSubmit;

    private Address mCurrentAddress;// 传递进来 实体类可能 要修改的地址 也可能 为null 要新增的地址
    private SelectAddressDialog mSelectAddressDialog;
    /**
     * Fixed in initView from whether an address was passed in; it picks the service name and the
     * submit button label.
     */
    private boolean isAdd = true;

    @Override
    protected void fzOnCreate(Bundle icicle) {
        setContentView(R.layout.activity_add_address);
        mCurrentAddress = (Address) getIntent().getSerializableExtra("ADDRESS");
    }

    @Override
    protected void initView() {
        if (mCurrentAddress == null) {
            isAdd = true;
            mTitleName.setText(R.string.title_myaddress);
            mAddressSubmit.setText("确定添加");
        } else {
            mTitleName.setText(R.string.title_editaddress);
            isAdd = false;
            mAddressName.setText(mCurrentAddress.getFull_name());
            mAddressPhone.setText(mCurrentAddress.getMobphone());
            mAddressArea.setText(mCurrentAddress.getArea_info());
            mAddressDetail.setText(mCurrentAddress.getAddress());
            // The server marks the default address with 1; any other value leaves the box
            // unchecked.
            mAddressCheck.setChecked(mCurrentAddress.getIs_default() == 1);
            //光标下移
            mAddressDetail.requestFocus();
            // Placing the cursor after the existing text lets the user append to the detail line.
            mAddressDetail.setSelection(mAddressDetail.getText().length());
            mAddressSubmit.setText("确定并修改");
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_areall:
                showSelectAddress();
                break;
            case R.id.address_submit:
                submit();
                break;
        }
    }

    /**
     * 提交按钮
     */
    private void submit() {
        // Fields are checked top to bottom, and the first failure shakes that view, shows its
        // message and stops, so at most one error is reported per tap.
        String name = mAddressName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ViewUtils.shakeViewAndToast(this, mAddressName, "收货人不能为空");
            return;
        }
        String phone = mAddressPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ViewUtils.shakeViewAndToast(this, mAddressPhone, "收货人电话不能为空");
            return;
        } else {
            if (!Utils.isPhoneNumValid(phone)) {
                ViewUtils.shakeViewAndToast(this, mAddressPhone, "收货人电话不正确");
                return;
            }
        }
        // In add mode nothing in this class fills this field except onAddressSelect, which also
        // sets mCurrentAddress, the object the ids below are read from.
        String area = mAddressArea.getText().toString().trim();
        if (TextUtils.isEmpty(area)) {
            ViewUtils.shakeViewAndToast(this, mAddressArea, "所在地区不能为空");
            return;
        }
        String detail = mAddressDetail.getText().toString().trim();
        if (TextUtils.isEmpty(detail)) {
            ViewUtils.shakeViewAndToast(this, mAddressDetail, "详细地址不能为空");
            return;
        }
        showLoading(true, R.string.tips_loading);
        HttpParams params = new HttpParams();
        if (isAdd) {
            params.put("service", "Buy.AddAddress");
        } else {
            params.put("service", "Buy.EditAddress");
            params.put("AddressID", mCurrentAddress.getAddress_id());
        }
        String areaId;
        if (mCurrentAddress.getArea_id().equals("")) {
            areaId = "";
        } else {
            areaId = mCurrentAddress.getArea_id();
        }
        // Name, phone and detail are read again from the views rather than from the validated
        // locals; both are trimmed the same way.
        params.put("MemberName", mAddressName.getText().toString().trim());
        params.put("MemberPhone", mAddressPhone.getText().toString().trim());
        params.put("Address", mAddressDetail.getText().toString().trim());
        params.put("Province", mCurrentAddress.getProvince_id());
        params.put("City", mCurrentAddress.getCity_id());
        params.put("Area", areaId);
        params.put("AreaInfo", mAddressArea.getText().toString().trim());
        // The checkbox is sent as the string 1 or 0, matching the is_default value read in
        // initView.
        params.put("IsDefault", mAddressCheck.isChecked() ? "1" : "0");

        OkGo.<FzResponse<String>>post("https://api.shop.example/Public/api/")
                .tag(this)
                .params(params)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> data, Call call, Response response) {
                        // Only a SUCCESS flag sets RESULT_OK and finishes. In either case the
                        // server message is toasted and the loading indicator is hidden, so a
                        // failed save keeps the form for another try.
                        if (data.flag == FzConfig.SUCCESS) {
                            setResult(RESULT_OK);
                            finish();
                        }
                        ToastUtils.showLongToast(data.msg);
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Beyond the inherited handling, a failure only hides the loading
                        // indicator and keeps the form open.
                        super.onError(call, response, e);
                        showLoading(false);
                    }
                });
    }

    /**
     * 选择地址
     */
    private void showSelectAddress() {
        // A fresh dialog is built on each tap; when an address exists, it is handed over under the
        // same ADDRESS key used by the intent.
        mSelectAddressDialog = new SelectAddressDialog();
        if (mCurrentAddress != null) { // 如果地址不为空
            Bundle bundle = new Bundle();
            bundle.putSerializable("ADDRESS", mCurrentAddress);
            mSelectAddressDialog.setArguments(bundle);
        }
        mSelectAddressDialog.show(getSupportFragmentManager(), "ADDRESS");

    }

    @Override
    public void onAddressSelect(Address address) {
        mCurrentAddress = address;
        mAddressArea.setText(address.getProvince_name() + address.getCity_name() + address.getArea_name());
    }
}

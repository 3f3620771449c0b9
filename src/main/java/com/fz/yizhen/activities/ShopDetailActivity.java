/*
 * Shows the shop profile passed in the "SHOP" extra and lets the user edit it. The name and
 * description are edited in EditInfoActivity, and the logo is picked and cropped through
 * ImagePicker. Each returned result updates the view and the local ShopInfo, then goes to submit,
 * which posts only that one changed field to the Shop.EditShopInfo service. The authentication row
 * opens either the status screen or the verification flow, depending on is_auth. The preview and
 * code rows pass the shop id or the whole object on to other screens.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.bean.ShopInfo;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.RatioImageView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class ShopDetailActivity extends YzActivity {

    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;

    @ViewInject(click = "onClick", id = R.id.title_txt_more)
    private TextView mTitleTxtMore;

    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;

    @ViewInject(click = "onClick", id = R.id.info_logo)
    private RatioImageView mInfoLogo;

    @ViewInject(id = R.id.info_logo_ll)
    private LinearLayout mInfoLogoLl;

    @ViewInject(click = "onClick", id = R.id.info_id_ll)
    private LinearLayout mInfoIdLl;

    @ViewInject(click = "onClick", id = R.id.info_head)
    private ImageView mInfoHead;

    @ViewInject(id = R.id.info_head_ll)
    private LinearLayout mInfoHeadLl;

    @ViewInject(click = "onClick", id = R.id.info_name_ll)
    private LinearLayout mInfoNameLl;

    @ViewInject(id = R.id.info_name)
    private TextView mInfoName;

    @ViewInject(id = R.id.info_sex)
    private ImageView mInfoSex;

    @ViewInject(click = "onClick", id = R.id.info_des_ll)
    private LinearLayout mInfoDesLl;

    @ViewInject(id = R.id.info_des)
    private TextView mInfoDes;

    @ViewInject(click = "onClick", id = R.id.info_auth_ll)
    private LinearLayout mInfoAuthLl;

    @ViewInject(id = R.id.info_auth)
    private TextView mInfoAuth;

    /**
     * Request codes that onActivityResult uses to tell edit results apart; the image picker uses
     * 100 and verification uses 103 directly.
     */
    private final int REQUEST_NAME = 600;
    private final int REQUEST_DES = 601;

    /**
     * Updated locally as edits return, so later edit screens are prefilled with the newest values
     * and MyCodeActivity receives the changed object.
     */
    private ShopInfo mInfo;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shopinfo);
        // initView reads this without a null check, so the "SHOP" extra must be supplied.
        mInfo = (ShopInfo) getIntent().getSerializableExtra("SHOP");

    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mTitleTxtMore.setText("预览");
        mTitleTxtMore.setVisibility(View.VISIBLE);

        mInfoName.setText(mInfo.getShop_name());
        mInfoDes.setText(mInfo.getShop_desc());
        ImageUtils.loadHeadImage(mInfoHead, mInfo.getShop_logo());

        // Values 0, 1 and 2 map to not verified, under review and verified; any other value leaves
        // the layout's text as it is.
        switch (mInfo.getIs_auth()) {
            case 0:
                mInfoAuth.setText("未认证");
                break;
            case 1:
                mInfoAuth.setText("审核中");
                break;
            case 2:
                mInfoAuth.setText("已认证");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.info_name_ll:
                Intent intentType = new Intent(this, EditInfoActivity.class);
                intentType.putExtra("TITLE", "店名修改");
                intentType.putExtra("HINT", "请不要超过八个字");
                // Both edit screens receive the current value as "INFO" and a length limit of 10
                // as "LENGTH".
                intentType.putExtra("LENGTH", 10);
                intentType.putExtra("INFO", mInfo.getShop_name());
                startActivityForResult(intentType, REQUEST_NAME);
                break;
            case R.id.info_des_ll:
                Intent intentDes = new Intent(this, EditInfoActivity.class);
                intentDes.putExtra("TITLE", "店铺描述");
                intentDes.putExtra("HINT", "请不要超过十个字");
                intentDes.putExtra("LENGTH", 10);
                intentDes.putExtra("INFO", mInfo.getShop_desc());
                startActivityForResult(intentDes, REQUEST_DES);
                break;
            case R.id.info_head:
                // ImagePicker is a shared instance, so every option is set again before each
                // launch to avoid inheriting settings from another screen.
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setShowCamera(true);
                imagePicker.setMultiMode(false);
                imagePicker.setCrop(true);
                // One image with the camera offered, cropped through an 800x800 rectangle and
                // saved as a 1000x1000 rectangle.
                imagePicker.setSaveRectangle(true);
                imagePicker.setSelectLimit(1);
                imagePicker.setStyle(CropImageView.Style.RECTANGLE);
                imagePicker.setFocusWidth(800);
                imagePicker.setFocusHeight(800);
                imagePicker.setOutPutX(1000);
                imagePicker.setOutPutY(1000);
                Intent intent = new Intent(this, ImageGridActivity.class);  //打开图片选择
                startActivityForResult(intent, 100);
                break;
            case R.id.info_auth_ll:
                // A status above 0 (under review or verified) opens the read-only info screen; 0
                // starts verification and waits for its result under code 103.
                if (mInfo.getIs_auth() > 0) {
                    Intent intentInfo = new Intent(this, AuthInfoActivity.class);
                    startActivity(intentInfo);
                } else {
                    Intent intentAuth = new Intent(this, AuthActivity.class);
                    startActivityForResult(intentAuth, 103);
                }
                break;
            case R.id.info_id_ll:
                Intent intentCode = new Intent(this, MyCodeActivity.class);
                intentCode.putExtra("SHOP", mInfo);
                startActivity(intentCode);
                break;
            case R.id.title_txt_more:
                Intent intentPreview = new Intent(this, ShopPreviewActivity.class);
                intentPreview.putExtra("SHOPID", mInfo.getShop_id());
                startActivity(intentPreview);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit and verification results use RESULT_OK; the image picker is checked
        // separately below.
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                // A finished verification flow marks the shop as under review locally, without
                // asking the server.
                mInfo.setIs_auth(1);
                mInfoAuth.setText("待审核");
            } else if (requestCode == REQUEST_NAME) {
                // The edit screen returns the new text as "INFO"; the label and mInfo are updated
                // before the upload starts.
                String name = data.getStringExtra("INFO");
                mInfoName.setText(name);
                mInfo.setShop_name(name);
                HttpParams paramsName = new HttpParams();
                paramsName.put("ShopName", name);
                // Only the shop name field is sent with this request.
                submit(paramsName);
            } else if (requestCode == REQUEST_DES) {
                String des = data.getStringExtra("INFO");
                mInfoDes.setText(des);
                mInfo.setShop_desc(des);
                HttpParams paramsDes = new HttpParams();
                paramsDes.put("ShopDesc", des);
                submit(paramsDes);
            }
        }
        // 本次扫描的结果:List<ImageItem>
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 100) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // An empty selection is ignored and nothing is uploaded.
            if (images.size() > 0) {
                String headFile = images.get(0).path;
                // Shows the local image at once, before the upload finishes.
                ImageUtils.loadLocalCicleImage(mInfoHead, headFile);
                HttpParams paramsHead = new HttpParams();
                // The picked file is put into the params as a File, so the image itself is
                // uploaded.
                paramsHead.put("ShopHead", new File(headFile));
                submit(paramsHead);
            }
        }
    }

    private void submit(HttpParams params) {
        showLoading(true, R.string.tips_committing);
        // Adds the service name to the caller's params, so each request carries one field plus the
        // service.
        params.put("service", "Shop.EditShopInfo");
        OkGo.post("https://api.shop.example/Public/app/")
                .tag(this)
                .params(params)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        // A failed flag only shows the server's message; the view and mInfo keep
                        // the new value either way.
                        if (stringFzResponse.flag != FzConfig.SUCCESS) {
                            ToastUtils.showLongToast(stringFzResponse.msg);
                        }
                        showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a transport error the progress display is closed, and the local
                        // change stays as it is.
                        showLoading(false);
                    }
                });

    }
}

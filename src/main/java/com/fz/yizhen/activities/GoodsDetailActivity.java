/*
 * Product detail screen: a ViewPager holds a details fragment and a buyer-show fragment, linked to
 * a TabLayout in the title bar. The share button starts a flow that reads the goods data from
 * GoodsDetailFragment. It then posts Selection.GoodsMaterial to fetch material images and text,
 * gives these to a ShareMessageCreator, and the creator's callback either shows the share dialog
 * or clears it on failure. On API 23+ the activity asks for external storage write permission when
 * it is created. onDestroy cancels requests tagged with this activity and the creator.
 */
package com.fz.yizhen.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;
import com.fz.yizhen.adapter.BasePagerAdapter;
import com.fz.yizhen.bean.GoodsMainDetail;
import com.fz.yizhen.bean.Material;
import com.fz.yizhen.fragment.GoodsDetailFragment;
import com.fz.yizhen.fragment.MaterialFragment;
import com.fz.yizhen.fragment.ShareDialogFragment;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.Config;
import com.fz.yizhen.utils.ShareMessageCreator;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GoodsDetailActivity extends YzActivity {

    @ViewInject(id = R.id.goods_details_pager)
    private ViewPager mGoodsDetailsPager;
    @ViewInject(click = "onClick", id = R.id.title_share)
    private ImageView mTitleShare;
    @ViewInject(id = R.id.title_tab)
    private TabLayout mTitleTab;

    /**
     * Pages and tab titles are paired by index: position 0 is details and position 1 is buyer
     * show.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private BasePagerAdapter mAdapter;
    private List<String> titles = new ArrayList<>();
    private ShareDialogFragment mShareDialog;
    private GoodsDetailFragment mGoodsDetailFragment;
    private String mGoodsId;
    private GoodsMainDetail mData;
    private MaterialFragment mMaterialFragment;
    /**
     * Built on the first share with the goods title, share URL and first image; later shares reuse
     * those values and only refresh the material fields.
     */
    private ShareMessageCreator mMessageCreator;
    private ShareMessageCreator.CallBack callback;
    private ArrayList<String> imgs;

    /**
     * Starts this screen, putting the goods ID under "GOODSID", which fzOnCreate reads back.
     */
    public static void navigateGoodsDetail(Context context, String goods_id) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("GOODSID", goods_id);
        context.startActivity(intent);
    }

    //获取sd卡读写权限
    private static final int WRITE_PERMISSION_REQ_CODE = 300;

    private boolean checkPublishPermission() {
        // Below API 23 the permission is granted at install time, so the method returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            //sd卡写入权限
            if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }

            // If the permission is missing, the request is sent and false is returned; the user's
            // answer arrives later in onRequestPermissionsResult.
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), WRITE_PERMISSION_REQ_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * Becomes true only when the check passes or every requested permission is granted. The share
     * flow uses it only to decide whether to show a warning toast.
     */
    private boolean hasPermission = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION_REQ_CODE:
                // A single denied result returns early, leaving hasPermission false.
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                hasPermission = true;
                break;
        }
    }

    @Override
    protected void fzOnCreate(Bundle bundle) {
        setContentView(R.layout.activity_goods_details);
        mGoodsId = getIntent().getStringExtra("GOODSID");
        hasPermission = checkPublishPermission();
        // The callback is created before any share so it can be attached to the creator. onSucceed
        // relies on showShare having already created mShareDialog.
        callback = new ShareMessageCreator.CallBack() {
            @Override
            public void onSucceed(ShareDialogFragment.ShareMessage message) {
                showLoading(false);
                mShareDialog.setMessage(message);
                mShareDialog.show(getSupportFragmentManager(), "SHARE");
            }

            @Override
            public void onError(Exception e) {
                showLoading(false);
                // Clearing the dialog makes the next share tap build a new dialog and fetch the
                // message again.
                mShareDialog = null;
                ToastUtils.showLongToast("分享失败！");
            }
        };
    }

    @Override
    protected void initView() {
        titles.add("详情");
        titles.add("买家秀");
        mTitleShare.setVisibility(View.VISIBLE);
        mTitleTab.addTab(mTitleTab.newTab().setText(titles.get(0)));
        mTitleTab.addTab(mTitleTab.newTab().setText(titles.get(1)));
        // Both pages receive the same goods ID from the intent.
        mGoodsDetailFragment = GoodsDetailFragment.newInstance(mGoodsId);
        mMaterialFragment = MaterialFragment.newInstance(mGoodsId);
        mFragments.add(mGoodsDetailFragment);
        mFragments.add(mMaterialFragment);
        mAdapter = new BasePagerAdapter(getSupportFragmentManager(), mFragments, titles);
        mGoodsDetailsPager.setAdapter(mAdapter);
        // Links the tabs to the pager, so selecting a tab and swiping pages stay in sync.
        mTitleTab.setupWithViewPager(mGoodsDetailsPager);
    }


    /**
     * The first tap creates the dialog and fetches the message; the callback shows it later,
     * asynchronously. Later taps re-show the same dialog without refetching; a failed share drops the
     * dialog, so the next tap fetches again.
     * commitAllowingStateLoss keeps a tap after onSaveInstanceState from throwing.
     */
    private void showShare() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialogFragment();
            // Only the first tap, or the first tap after a failure, fetches; the dialog is shown
            // from the callback once the message is ready.
            getShareMessage(mGoodsDetailFragment.getData());
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (mShareDialog.isAdded()) {
                transaction.show(mShareDialog).commitAllowingStateLoss();
            } else {
                transaction.add(mShareDialog, "SHARE").commitAllowingStateLoss();
            }
        }
    }

    private void getShareMessage(GoodsMainDetail item) {
        if (imgs == null) {
            imgs = new ArrayList<>();
        } else {
            imgs.clear();
        }
        if (mMessageCreator == null) {
            mMessageCreator = new ShareMessageCreator(null,this);
            // The share URL is Config.SHARE_GOODS formatted with the goods ID; the first entry of
            // the image list serves as both the main and the extra image.
            mMessageCreator.setTitle(item.getGoods_name()).setShareUrl(String.format(Config.SHARE_GOODS, item.getGoods_id()))
                    .setImage(item.getImage_list().get(0).getGoods_image()).setExtra(item.getGoods_id())
                    .setExtraImage(item.getImage_list().get(0).getGoods_image());
            mMessageCreator.setCallBack(callback);
        }
        // The loading indicator stays up until the creator's callback or the request error hides
        // it.
        showLoading(true, "分享中...");
        OkGo.post("https://api.mall.example/Public/app/").tag(this)
                .params("service", "Selection.GoodsMaterial")
                .params("GoodsID", item.getGoods_id())
                .execute(new JsonCallback<FzResponse<Material>>() {
                    @Override
                    public void onSuccess(FzResponse<Material> materialFzResponse, Call call, Response response) {
                        if (materialFzResponse.flag == FzConfig.SUCCESS) {
                            List<String> images = materialFzResponse.data.getImage_list();
                            // With at least one material image, the URLs are copied into an array
                            // and the description is set before create(). With none, create() runs
                            // with only the values set earlier.
                            if (images.size() > 0) {
                                String imgUrls[] = new String[images.size()];
                                images.toArray(imgUrls);
                                // Missing storage permission only raises a toast; the message is
                                // still created.
                                if (!hasPermission) {
                                    ToastUtils.showLongToast("请授权SD卡读写权限");
                                }
                                mMessageCreator.setmImageUrls(imgUrls);
                                mMessageCreator.setDescription(getString(R.string.share_goods))
                                        .setExtraDescription(materialFzResponse.data.getMaterial_content());
                                mMessageCreator.create();
                            } else {
                                mMessageCreator.create();
                            }
                        } else {
                            // A non-success flag still creates the message, so sharing goes ahead
                            // without material content.
                            mMessageCreator.create();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network error still calls create(), and loading is hidden here as well
                        // as in the creator's callback.
                        mMessageCreator.create();
                        showLoading(false);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only the share icon is handled.
        if (view.getId() == R.id.title_share) {
            showShare();
        }
    }

    /**
     * Passes through to the details fragment, which holds the loaded goods data.
     */
    public GoodsMainDetail getData() {
        return mGoodsDetailFragment.getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        // The creator is stopped too, since its callback would otherwise reach this activity's
        // dialog after destroy.
        if (mMessageCreator != null) {
            mMessageCreator.cancel();
        }
    }
}

/*
 * Shows one tab of a goods item's material list. The "TYPE" and "ID" arguments pick the list kind
 * and the goods id, a RefreshViewCallBack pages Selection.MaterialList into the adapter, and an
 * EmptyView switches between loading, empty, error and content states. Type 2 also gets a banner
 * header of ads. A click on a tagged child view in a row saves that row's images, shares it,
 * deletes it or uploads it, and a successful delete or upload reloads the list. Sharing takes two
 * asynchronous steps: a reused ShareMessageCreator builds the message, then its callback fetches
 * goods details to finish the message before the dialog shows.
 */
package com.fz.yizhen.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemChildClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.AdActivity;
import com.fz.yizhen.activities.GoodsDetailActivity;
import com.fz.yizhen.activities.YzActivity;
import com.fz.yizhen.adapter.MaterialAdapter;
import com.fz.yizhen.bean.Ads;
import com.fz.yizhen.bean.GoodsMainDetail;
import com.fz.yizhen.bean.Material;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.utils.AdImageLoader;
import com.fz.yizhen.utils.Config;
import com.fz.yizhen.utils.DownLoadImgTask;
import com.fz.yizhen.utils.ShareMessageCreator;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MaterialChildFragment extends BaseFragment {

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult; any other code
     * is ignored there.
     */
    private static final int WRITE_PERMISSION_REQ_CODE = 300;

    @ViewInject(id = R.id.meater_list)
    private PulltoRefreshView mMeaterList;
    /**
     * Created in inflaterView with the list type, so it already exists when initView binds it to
     * the list.
     */
    private MaterialAdapter mAdapter;
    /**
     * Drives first load and paging; refresh(), the error retry, and successful upload or delete
     * all reload through it. It stays null until initData runs.
     */
    private RefreshViewCallBack<FzResponse<List<Material>>> mCallBack;
    @ViewInject(id = R.id.meater_empty)
    private EmptyView mMeaterEmpty;
    /**
     * List kind from the "TYPE" argument and sent as the Type request parameter. MaterialFragment
     * creates types 1 and 2, and only type 2 shows the banner.
     */
    private int type;
    /**
     * Built in code rather than injected; it is attached as a list header only for type 2, though
     * initEvent sets its click listener for every type.
     */
    private Banner mMaterialTop;
    /**
     * Set only by a successful AdvList response with at least one entry; banner click positions
     * index into this list.
     */
    private List<Ads> mAds;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments come from newInstance, which always stores "TYPE" and "ID".
        type = getArguments().getInt("TYPE");
        mAdapter = new MaterialAdapter(type);
        // Checked once at inflation; if a request is made, the result arrives later in
        // onRequestPermissionsResult, which can switch this to true.
        hasPermission = checkPublishPermission();
        return inflater.inflate(R.layout.fragment_material_child, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once and handed to the shared creator each time a message is built. On success it
        // continues with currentItem, the item of the most recent showShare call.
        mMessageCallBack = new ShareMessageCreator.CallBack() {
            @Override
            public void onSucceed(ShareDialogFragment.ShareMessage message) {
                getGoods(currentItem,message);
            }

            @Override
            public void onError(Exception e) {
                ((YzActivity) getActivity()).showLoading(false);
                ToastUtils.showLongToast("分享失败！");
                // Clearing lastItem makes the next tap on the same item rebuild the message
                // instead of reopening a dialog that has none.
                lastItem = null;
            }
        };
    }

    /**
     * Stores the type and goods id under the keys that inflaterView and initData read back.
     */
    public static MaterialChildFragment newInstance(int type, String goodsId) {
        MaterialChildFragment fragment = new MaterialChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putString("ID", goodsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Read by save and getShareMessage; inflaterView overwrites the false default before either
     * can run.
     */
    private boolean hasPermission = false;

    /**
     * Returns true below Android M, where storage permission is granted at install, or when it is
     * already granted. For example, on API 23 with storage not granted, the list gets one entry,
     * the system dialog is requested and false is returned.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if((permissions.size() != 0)){
                requestPermissions(permissions.toArray(new String[0]),
                        WRITE_PERMISSION_REQ_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION_REQ_CODE:
                // Every returned result must be granted; the first denial returns and leaves
                // hasPermission unchanged.
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                hasPermission = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(View view) {
        mMeaterList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMeaterList.setAdapter(mAdapter);
        mMaterialTop = new Banner(getActivity());
        // Only type 2 gets a 100dp banner header, and only then are ads requested.
        if (type == 2) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(100));
            mMaterialTop.setLayoutParams(params);
            mMaterialTop.setVisibility(View.VISIBLE);
            mMaterialTop.setImageLoader(new AdImageLoader());
            mMaterialTop.setBannerStyle(0);
            mMeaterList.addHeaderView(mMaterialTop);
            getAd();
        }
    }

    /**
     * Requests the ad list. A failed flag or an empty list leaves mAds and the banner untouched,
     * and transport errors fall to JsonCallback's default handling.
     */
    private void getAd(){
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params("service", "Activity.AdvList")
                .params("AdvType", 9)
                .execute(new JsonCallback<FzResponse<List<Ads>>>() {
                    @Override
                    public void onSuccess(FzResponse<List<Ads>> fzResponse, Call call, Response response) {
                        if (fzResponse.flag == FzConfig.SUCCESS) {
                            if (fzResponse.data.size() > 0) {
                                mAds = fzResponse.data;
                                mMaterialTop.setImages(fzResponse.data);
                                mMaterialTop.start();
                            }
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        mMeaterEmpty.showLoading();
        // Bound to this adapter and list so loaded pages land in them; loadResult turns the
        // outcome into an EmptyView state.
        mCallBack = new RefreshViewCallBack<FzResponse<List<Material>>>(getActivity(), "https://api.shop.example/Public/yizhen/", mAdapter, mMeaterList) {

            // resultMode: 1 empty, 2 error, 3 loaded
            @Override
            public void loadResult(int resultMode, Exception e) {
                switch (resultMode) {
                    case MODE_NODATA:
                        mMeaterEmpty.showEmpty();
                        break;
                    case MODE_ERROR:
                        mMeaterEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry restarts from the first page with the params set
                                // below.
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // Later pages also report success, so this guard switches to content only
                        // once.
                        if (!mMeaterEmpty.isContent()) {
                            mMeaterEmpty.showContent();
                        }
                        break;
                }
            }
        };
        // Params must be set before firstLoading, since that call starts the first request.
        HttpParams params = new HttpParams();
        params.put("service", "Selection.MaterialList");
        params.put("Type", type);
        params.put("GoodsID", getArguments().getString("ID"));
        mCallBack.setParams(params);
        mCallBack.firstLoading();
    }

    /**
     * Called by MaterialFragment after a new material is added; before initData runs there is no
     * callback, and the call does nothing.
     */
    public void refresh() {
        if (mCallBack != null) {
            mCallBack.firstLoading();
        }
    }

    @Override
    protected void initEvent() {
        mMeaterList.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseRefreshQuickAdapter baseQuickAdapter, View view, final int position) {
                // Child views without a tag are ignored. The cast assumes the tag holds an
                // Integer.
                if (view.getTag() != null) {
                    // tag of the clicked child: 0 save, 1/2 share, 3 delete, 4 upload
                    switch ((int) view.getTag()) {
                        case 0:
                            // The image list may be null or empty; save handles both with a toast.
                            save(mAdapter.getItem(position).getImage_list());
                            break;
                        case 1:
                            showShare(mAdapter.getItem(position));
                           break;
                        case 2:
                            showShare(mAdapter.getItem(position));
                            break;
                        case 3:
                            // Deletion runs only after the positive button; the final position is
                            // read again when it is pressed.
                            new AlertDialog.Builder(getActivity()).setMessage("确认删除该素材？").setNeutralButton("取消", null).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteMaterial(mAdapter.getItem(position).getMaterial_id());
                                }
                            }).show();
                            break;
                        case 4:
                            uploadMaterial(mAdapter.getItem(position).getMaterial_id());
                            break;
                    }
                }
            }
        });
        // Url_type 1 opens goods detail with the param as the goods id, and 2 opens AdActivity
        // with it as "URL". Any other type does nothing.
        mMaterialTop.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Ads ads = mAds.get(position);
                if (ads.getUrl_type() == 1) {
                    GoodsDetailActivity.navigateGoodsDetail(getActivity(), ads.getUrl_param());
                }else if (ads.getUrl_type() == 2){
                    Intent intent = new Intent(getActivity(), AdActivity.class);
                    intent.putExtra("URL", ads.getUrl_param());
                    startActivity(intent,false);
                }
            }
        });
    }

    /**
     * Shows a blocking loader and posts the upload. The loader is hidden on every outcome; success
     * reloads the list, and failure toasts the server message or the exception message.
     */
    private void uploadMaterial(String materialID) {
        ((YzActivity) getActivity()).showLoading(true, getString(R.string.tips_committing));
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params("service", "Selection.UploadMaterial")
                .params("MaterialID", materialID)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> fzResponse, Call call, Response response) {
                        ((YzActivity) getActivity()).showLoading(false);
                        if (fzResponse.flag == FzConfig.SUCCESS) {
                            mCallBack.onRefresh();
                        } else {
                            ToastUtils.showShortToast(fzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ((YzActivity) getActivity()).showLoading(false);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * Same flow as uploadMaterial but with the delete service; it runs only after the confirmation
     * dialog.
     */
    private void deleteMaterial(String materialID) {
        ((YzActivity) getActivity()).showLoading(true, getString(R.string.tips_committing));
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params("service", "Selection.DelMaterial")
                .params("MaterialID", materialID)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> fzResponse, Call call, Response response) {
                        ((YzActivity) getActivity()).showLoading(false);
                        if (fzResponse.flag == FzConfig.SUCCESS) {
                            mCallBack.onRefresh();
                        } else {
                            ToastUtils.showShortToast(fzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ((YzActivity) getActivity()).showLoading(false);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * A null or empty list gives a toast, and missing permission gives a toast without asking
     * again. Otherwise every URL goes to one DownLoadImgTask, whose callbacks toast the result and
     * hide the loader.
     */
    private void save(List<String> image_list) {
        if (image_list != null && image_list.size() > 0) {
            String[] urls = new String[image_list.size()];
            image_list.toArray(urls);
            if (!hasPermission) {
                ToastUtils.showLongToast("请授权SD卡读写权限");
            }else {
                ((YzActivity) getActivity()).showLoading(true, "保存中...");
                DownLoadImgTask task = new DownLoadImgTask(getActivity(), new DownLoadImgTask.CallBack() {
                    @Override
                    public void onSuccess(String image) {
                        ToastUtils.showLongToast("图片已保存至：" + image);
                        ((YzActivity) getActivity()).showLoading(false);
                    }

                    @Override
                    public void onError() {
                        ToastUtils.showLongToast("图片保存失败,请检查存储卡是否已满");
                        ((YzActivity) getActivity()).showLoading(false);
                    }
                });
                task.execute(urls);
            }
        } else {
            ToastUtils.showLongToast("没有可以保存的图片");
        }
    }

    /**
     * Latest item passed to showShare; the message callback reads it to fetch goods details.
     */
    private Material currentItem;
    /**
     * Created lazily and reused for every share, so getGoods only replaces its message.
     */
    private ShareDialogFragment mShareDialog;
    /**
     * Item whose message was last built. It is compared by reference, so a reloaded list's new
     * objects always trigger a rebuild.
     */
    private Material lastItem;
    private ShareMessageCreator mShareMessageCreator;
    private ShareMessageCreator.CallBack mMessageCallBack;
    private ArrayList<String> imgs;

    /**
     * A new item starts the async build, and the dialog appears later from getGoods. Tapping the
     * same item again reopens the dialog with the message already set.
     */
    private void showShare(Material item) {
        currentItem = item;
        if(mShareDialog == null){
            mShareDialog = new ShareDialogFragment();
        }
        if(item != lastItem){
            getShareMessage(item);
            // Set before the message is built. A failed build or getGoods clears it so the next
            // tap rebuilds.
            lastItem = item;
        }else{
            mShareDialog.show(getChildFragmentManager(), "SHARE1");
        }
    }

    /**
     * Resets imgs, shows the loader and configures the shared creator; create() finishes through
     * mMessageCallBack.
     */
    private void getShareMessage(Material item) {
        if (imgs == null) {
            imgs = new ArrayList<>();
        } else {
            imgs.clear();
        }
        // Without permission this only warns; the build still continues.
        if (!hasPermission) {
            ToastUtils.showLongToast("请授权SD卡读写权限");
        }
        ((YzActivity) getActivity()).showLoading(true,"分享中...");

        if(mShareMessageCreator == null){
            mShareMessageCreator = new ShareMessageCreator(null, getActivity());
        }
        // The creator is reused, so an item without images must not keep the last item's.
        mShareMessageCreator.setImage(null);
        mShareMessageCreator.setmImageUrls(null);
        if (item.getImage_list() != null && item.getImage_list().size() > 0) {
            mShareMessageCreator.setImage(item.getImage_list().get(0));
        }
        // The share link is Config.SHARE_GOODS formatted with the item's goods id.
        mShareMessageCreator.setShareUrl(String.format(Config.SHARE_GOODS, item.getGoods_id()));
        mShareMessageCreator.setCallBack(mMessageCallBack);
        mShareMessageCreator.setExtraDescription(item.getMaterial_content());
        // Every image of the item is passed as URLs, while the first one alone is set as the main
        // image above.
        if (item.getImage_list() != null && item.getImage_list().size() > 0) {
            String[] images = new String[item.getImage_list().size()];
            item.getImage_list().toArray(images);
            mShareMessageCreator.setmImageUrls(images);
        }
        mShareMessageCreator.create();
    }

    /**
     * Second share step: fetches goods details and copies id, image and name into the built
     * message. Failure clears lastItem so the next tap rebuilds.
     */
    private void getGoods(Material item, ShareDialogFragment.ShareMessage message) {
        OkGo.post("https://api.shop.example/Public/yizhen/")
                .tag(this)
                .params("service", "Selection.GoodsDetails")
                .params("GoodsID", item.getGoods_id())
                .execute(new JsonCallback<FzResponse<GoodsMainDetail>>() {
                    @Override
                    public void onSuccess(FzResponse<GoodsMainDetail> fzResponse, Call call, Response response) {
                        ((YzActivity) getActivity()).showLoading(false);
                        if(fzResponse.flag == FzConfig.SUCCESS){
                            message.setExtra(fzResponse.data.getGoods_id());
                            message.setExtraImage(fzResponse.data.getGoods_image());
                            message.setTitle(fzResponse.data.getGoods_name());
                            mShareDialog.setMessage(message);
                            // The dialog may already be showing from an earlier tap; showing an
                            // added fragment again would be rejected by the fragment manager.
                            if(!mShareDialog.isAdded() && !mShareDialog.isVisible()){
                                mShareDialog.show(getChildFragmentManager(), "SHARE1");
                            }
                        }else{
                            ToastUtils.showShortToast(fzResponse.msg);
                            lastItem = null;
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ((YzActivity) getActivity()).showLoading(false);
                        ToastUtils.showShortToast(e.getMessage());
                        lastItem = null;
                    }
                });
    }

    /**
     * Cancels the OkGo requests tagged with this fragment and any pending work in the share
     * creator.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (mShareMessageCreator != null) {
            mShareMessageCreator.cancel();
        }
    }
}

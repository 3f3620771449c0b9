/*
 * Lists the materials the member has uploaded, filtered by a type argument, in a pull-to-refresh
 * list with a loading, empty and error overlay, and lets each row be saved, deleted or shared.
 * inflaterView reads the type and checks the storage-write permission. initData builds the paging
 * callback for Member.UploadList and starts the first load. Row clicks route to save (image
 * download task), deleteMaterial (server delete, then refresh) or showShare. Sharing takes two
 * steps: ShareMessageCreator builds a message, its callback calls getGoods, and getGoods adds
 * goods details and opens the dialog, with currentItem and lastItem carrying state between the
 * steps.
 */
package com.fz.yizhen.fragment;

import android.Manifest;
import android.content.DialogInterface;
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
import com.fz.yizhen.activities.YzActivity;
import com.fz.yizhen.adapter.UploadingAdapter;
import com.fz.yizhen.bean.GoodsMainDetail;
import com.fz.yizhen.bean.Material;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.utils.Config;
import com.fz.yizhen.utils.DownLoadImgTask;
import com.fz.yizhen.utils.ShareMessageCreator;
import com.fz.yizhen.view.EmptyView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Expects the arguments bundle written by newInstance, because inflaterView reads TYPE from
 * getArguments() directly.
 */
public class MyUploadingFragment extends BaseFragment {


    @ViewInject(id = R.id.meater_empty)
    private EmptyView mMeaterEmpty;

    @ViewInject(id = R.id.meater_list)
    private PulltoRefreshView mMeaterList;


    private UploadingAdapter mAdapter;
    /**
     * Upload category sent to the server as the Type parameter; it is read once from the arguments
     * in inflaterView.
     */
    private int type;

    /**
     * Paging loader used by initData, by the error-retry click and by deleteMaterial, which calls
     * onRefresh on it after a successful delete; it is null until initData runs.
     */
    private RefreshViewCallBack<FzResponse<List<Material>>> mCallBack;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The permission is checked before the view exists; if a request is raised, hasPermission
        // stays false until onRequestPermissionsResult reports every result granted.
        hasPermission = checkPublishPermission();
        type = getArguments().getInt("TYPE");
        // The adapter is created here so it exists before initView attaches it to the list and
        // before initData hands it to the paging callback.
        mAdapter = new UploadingAdapter();
        return layoutInflater.inflate(R.layout.fragment_material_child, viewGroup, false);
    }

    /**
     * Stores type under the key TYPE, which inflaterView reads back; the arguments bundle is kept
     * when the system re-creates the fragment.
     */
    public static MyUploadingFragment newInstance(int type) {
        MyUploadingFragment fragment = new MyUploadingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so it exists before any share tap; ShareMessageCreator reports the
        // finished message or the error through it.
        mMessageCallBack = new ShareMessageCreator.CallBack() {
            @Override
            public void onSucceed(ShareDialogFragment.ShareMessage message) {
                // Passes the item recorded by showShare; the loading overlay stays up until
                // getGoods gets its response.
                getGoods(currentItem, message);
            }

            @Override
            public void onError(Exception e) {
                ((YzActivity) getActivity()).showLoading(false);
                ToastUtils.showLongToast("分享失败！");
                // Resetting lastItem makes the next tap on any item build a new message instead of
                // reopening the dialog.
                lastItem = null;
            }
        };
    }

    @Override
    protected void initView(View view) {
        mMeaterList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMeaterList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {

        mMeaterEmpty.showLoading();
        // Given the endpoint, adapter and list view; the override only maps each outcome onto the
        // overlay: no data shows the empty state, an error shows a retry, and success reveals the
        // list.
        mCallBack = new RefreshViewCallBack<FzResponse<List<Material>>>(
                getActivity(), "https://api.shop.example/Public/app/", mAdapter, mMeaterList) {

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
                                // Retry reuses the same callback and its params, so the request
                                // restarts as a first load.
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // The guard skips switching the overlay again on later successful loads
                        // while content is already shown.
                        if (!mMeaterEmpty.isContent())
                            mMeaterEmpty.showContent();
                        break;
                }
            }
        };
        HttpParams httpParams = new HttpParams();
        // service selects the server method, and Type carries the value given to newInstance;
        // params are set before firstLoading uses them.
        httpParams.put("service", "Member.UploadList");
        httpParams.put("Type", type);
        mCallBack.setParams(httpParams);
        mCallBack.firstLoading();
    }

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    private static final int WRITE_PERMISSION_REQ_CODE = 300;

    /**
     * Gates save; getShareMessage only shows a warning when it is false and still continues.
     */
    private boolean hasPermission = false;

    /**
     * 检查动态权限(存储写入权限)
     *
     * @return true:已拥有存储写入权限
     */
    private boolean checkPublishPermission() {

        // Below API 23 permissions are granted at install time, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // A non-empty list means the system dialog is shown and the answer arrives later in
            // onRequestPermissionsResult, so false is returned for now.
            if (permissions.size() != 0) {

                requestPermissions(permissions.toArray(new String[0]),
                        WRITE_PERMISSION_REQ_CODE);
                return false;
            } else {
                return true;
            }

        }
        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION_REQ_CODE:

                // Any denied entry returns early and leaves hasPermission false.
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
    protected void initEvent() {
        // Child clicks are dispatched by view id; position i is looked up in mAdapter when the
        // action runs.
        mMeaterList.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseRefreshQuickAdapter baseQuickAdapter, View view, final int i) {
                switch (view.getId()) {

                    case R.id.material_left:
                        // material_left saves every image URL of the tapped row.
                        save(mAdapter.getItem(i).getImage_list());
                        break;
                    case R.id.material_right:
                        // Deletion runs only after the positive button; the neutral button has a
                        // null listener, so it only dismisses the dialog.
                        new AlertDialog.Builder(getActivity()).setMessage("确认删除该素材？").setNeutralButton("取消", null).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The item is read at confirm time, which is why i is final and
                                // captured by the listener.
                                deleteMaterial(mAdapter.getItem(i).getMaterial_id());
                            }
                        }).show();
                        break;
                    case R.id.material_share:
                        showShare(mAdapter.getItem(i));
                        break;
                }

            }
        });
    }

    /**
     * 删除素材
     *
     * @param material_id
     */
    private void deleteMaterial(String material_id) {
        ((YzActivity) getActivity()).showLoading(true, getString(R.string.tips_committing));
        // The loading overlay stays up until either callback runs; a response whose flag is not
        // SUCCESS shows the server message instead of refreshing.
        OkGo.post("https://api.shop.example/Public/app/")
                .params("service", "Selection.DelMaterial")
                .params("MaterialID", material_id)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        ((YzActivity) getActivity()).showLoading(false);
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            // Reloads through the shared paging callback so the list reflects the
                            // deletion.
                            mCallBack.onRefresh();
                        } else {
                            ToastUtils.showShortToast(stringFzResponse.msg);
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
     * 保存 素材图片
     */
    private void save(List<String> imgUrls) {
        // A null or empty list only shows a toast; the URLs are copied into an array because
        // execute takes a String array.
        if (imgUrls != null && imgUrls.size() > 0) {
            String[] array = new String[imgUrls.size()];
            imgUrls.toArray(array);
            // Without the permission nothing is downloaded, and the user is asked to grant storage
            // access.
            if (!hasPermission) {
                ToastUtils.showLongToast("请授权SD卡读写权限");
            } else {
                ((YzActivity) getActivity()).showLoading(true, "保存中...");
                // Both task callbacks close the overlay; on success the toast shows the string the
                // task returns.
                new DownLoadImgTask(getActivity(), new DownLoadImgTask.CallBack() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.showLongToast("图片已保存至：" + data);
                        ((YzActivity) getActivity()).showLoading(false);
                    }

                    @Override
                    public void onError() {
                        ToastUtils.showLongToast("图片保存失败,请检查存储卡是否已满");
                        ((YzActivity) getActivity()).showLoading(false);
                    }
                }).execute(array);
            }
        } else {
            ToastUtils.showLongToast("没有可以保存的图片");
        }
    }

    /**
     * Item whose share is in progress; the creator callback passes it on to getGoods.
     */
    private Material currentItem;
    //social 组件
    private ShareDialogFragment mShareDialog;
    /**
     * Item the current dialog message was built for; a tap on the same object reopens the dialog
     * without a request.
     */
    private Material lastItem;

    /**
     * 分享回调
     */
    private ShareMessageCreator.CallBack mMessageCallBack;
    private ShareMessageCreator mShareMessageCreator;
    private ArrayList<String> imgs;

    /**
     * 显示分享 素材
     */
    private void showShare(Material item) {
        // Items without images cannot be shared; getShareMessage uses the first image as the
        // message image.
        if (item.getImage_list() != null && item.getImage_list().size() > 0) {
            currentItem = item;
            if (mShareDialog == null)
                mShareDialog = new ShareDialogFragment();
            // The comparison is by reference, so only the very same Material object counts as
            // already built.
            if (item != lastItem) {
                getShareMessage(item);
                // Set before the asynchronous build finishes. A failed build or getGoods clears
                // it, so the next tap rebuilds instead of reopening an empty dialog.
                lastItem = item;
            } else {
                mShareDialog.show(getChildFragmentManager(), "SHARE1");
            }
        } else {
            ToastUtils.showLongToast("没有可分享的图片");
        }
    }

    /**
     * 获取要分享的 消息（图片消息）
     *
     * @param item
     */
    private void getShareMessage(Material item) {

        if (imgs == null)
            imgs = new ArrayList<>();
        else
            imgs.clear();

        if (!hasPermission) {
            ToastUtils.showLongToast("请授权SD卡读写权限");
        }

        ((YzActivity) getActivity()).showLoading(true, "分享中...");


        // One creator is reused across shares; each call overwrites its image, URL, callback,
        // description and image list before create().
        if (mShareMessageCreator == null)
            mShareMessageCreator = new ShareMessageCreator(null, getActivity());
        mShareMessageCreator.setImage(item.getImage_list().get(0));
        // SHARE_GOODS is a format string that receives the goods id.
        mShareMessageCreator.setShareUrl(String.format(Config.SHARE_GOODS, item.getGoods_id()));
        mShareMessageCreator.setCallBack(mMessageCallBack);
        mShareMessageCreator.setExtraDescription(item.getMaterial_content());
        // showShare has already ensured at least one image, so this branch runs for every item
        // that reaches this point.
        if (item.getImage_list() != null && item.getImage_list().size() > 0) {
            String[] array = new String[item.getImage_list().size()];
            item.getImage_list().toArray(array);
            mShareMessageCreator.setmImageUrls(array);
        }
        // The result comes back through mMessageCallBack rather than as a return value.
        mShareMessageCreator.create();
    }

    private void getGoods(Material item, ShareDialogFragment.ShareMessage message) {
        // Second step of sharing: the goods name, id and image from the detail response are added
        // to the message before the dialog opens; a failed response or an error resets lastItem so
        // the next tap retries.
        OkGo.post("https://api.shop.example/Public/app/")
                .params("service", "Selection.GoodsDetails")
                .params("GoodsID", item.getGoods_id())
                .execute(new JsonCallback<FzResponse<GoodsMainDetail>>() {
                    @Override
                    public void onSuccess(FzResponse<GoodsMainDetail> goodsMainDetailFzResponse, Call call, Response response) {
                        ((YzActivity) getActivity()).showLoading(false);
                        if (goodsMainDetailFzResponse.flag == FzConfig.SUCCESS) {
                            message.setTitle(goodsMainDetailFzResponse.data.getGoods_name());
                            message.setExtra(goodsMainDetailFzResponse.data.getGoods_id());
                            message.setExtraImage(goodsMainDetailFzResponse.data.getGoods_image());
                            // The dialog keeps this message, so later taps on the same item can
                            // show it again without another request.
                            mShareDialog.setMessage(message);
                            mShareDialog.show(getChildFragmentManager(), "SHARE1");
                        } else {
                            ToastUtils.showShortToast(goodsMainDetailFzResponse.msg);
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
}

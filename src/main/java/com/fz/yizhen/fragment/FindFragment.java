/*
 * Shows a paged "discovery" feed of dynamic posts with a message badge, opening, saving and
 * sharing actions. `initData` drives paging through a `RefreshViewCallBack`, and its `loadResult`
 * switches the empty view between empty, error and content. The badge is set from stored unread
 * flags at start, then from `MessageEvent`s received over EventBus. Sharing runs as a chain:
 * `showShare` → `getShareMessage` builds a message with `ShareMessageCreator` →
 * `mMessageCallBack.onSucceed` → `getGoods` fetches goods details to enrich the message → the
 * share dialog is shown. `currentItem` and `lastItem` tie the steps of this chain together. Saving
 * images needs the write-storage permission, which is tracked in `hasPermission`.
 */
package com.fz.yizhen.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.SpaceItemDecoration;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.GoodsDetailActivity;
import com.fz.yizhen.activities.MessageBoxActivity;
import com.fz.yizhen.activities.RecommendActivity;
import com.fz.yizhen.activities.YzActivity;
import com.fz.yizhen.adapter.FindAdapter;
import com.fz.yizhen.bean.Dynamic;
import com.fz.yizhen.bean.GoodsMainDetail;
import com.fz.yizhen.event.MessageEvent;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.http.RefreshViewCallBack;
import com.fz.yizhen.utils.AppDataUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFragment extends BaseFragment {

    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyview;

    @ViewInject(click = "onClick",id = R.id.home_msgfl)
    private FrameLayout mHomeMsgfl;

    @ViewInject(id = R.id.home_msg)
    private TextView mHomeMsg;

    @ViewInject(click = "onClick",id = R.id.home_server_msg)
    private TextView mHomeServerMsg;
    @ViewInject(id = R.id.find_display)
    private PulltoRefreshView mFindDisplay;
    /**
     * Paging callback built in `initData`. Its error view retry calls `firstLoading` on it again.
     */
    private RefreshViewCallBack<FzResponse<List<Dynamic>>> mCallBack;
    private FindAdapter mAdatper;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Registration happens here, when the view is created, and is paired with `unregister` in
        // `onDestroy`.
        EventBus.getDefault().register(this);
        return layoutInflater.inflate(R.layout.fragment_find,viewGroup,false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // On API 23 and above this may start a permission request. `hasPermission` then stays
        // false until `onRequestPermissionsResult` reports that every result was granted.
        hasPermission = checkPublishPermission();
        mFindDisplay.setLayoutManager(new LinearLayoutManager(getContext()));
        mFindDisplay.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(getContext(), 10)));
        mAdatper = new FindAdapter();
        mFindDisplay.setAdapter(mAdatper);
        mEmptyview.showLoading();
        // Passing `null` makes the badge read the stored unread flags instead of an event value.
        upDataState(null);
    }

    /**
     * Ties the permission request in `checkPublishPermission` to its result in
     * `onRequestPermissionsResult`.
     */
    private static final int WRITE_PERMISSION_REQ_CODE = 300;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any share can start. On success it continues the chain into `getGoods` with
        // `currentItem`, the item whose message was just built.
        mMessageCallBack = new ShareMessageCreator.CallBack() {
            @Override
            public void onSucceed(ShareDialogFragment.ShareMessage message) {
                getGoods(currentItem,message);
            }

            @Override
            public void onError(Exception e) {
                ((YzActivity) getActivity()).showLoading(false);
                ToastUtils.showLongToast("分享失败！");
                // Clearing `lastItem` makes the next tap on the same item rebuild the message
                // instead of showing the dialog with stale data.
                lastItem = null;
            }
        };
    }

    private boolean hasPermission = false;

    private boolean checkPublishPermission() {
        // Below API 23 permissions are granted at install time, so this falls through and returns
        // true.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permission = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permission.size() != 0) {
                requestPermissions(permission.toArray(new String[0]), WRITE_PERMISSION_REQ_CODE);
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
                // A single denied result returns early, leaving `hasPermission` false.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDataState(MessageEvent event) {
        if (event == null) {
            // When there is no event, the badge is shown if any one of the three unread flags is
            // set.
            if (AppDataUtils.getInstance().isUnreadSysMsg() || AppDataUtils.getInstance().isUnreadOrderMsg()
                    || AppDataUtils.getInstance().isUnreadRemindMsg()) {
                mHomeMsg.setVisibility(View.VISIBLE);
            } else {
                mHomeMsg.setVisibility(View.GONE);
            }
        } else {
            // From an event, a value of 1 shows the badge and any other value hides it.
            mHomeMsg.setVisibility(event.value == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mFindDisplay.setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onSimpleItemClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int i) {
                // `is_end` 0 opens the goods detail, using `activity_id` as the goods id. Any
                // other value only shows an "activity ended" toast.
                if(mAdatper.getItem(i).getIs_end() == 0){
                    GoodsDetailActivity.navigateGoodsDetail(getContext(), mAdatper.getItem(i).getActivity_id());
                }else{
                    ToastUtils.showLongToast("活动已结束");
                }
            }

            @Override
            public void onItemChildClick(BaseRefreshQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                Dynamic dynamic = mAdatper.getItem(position);
                switch (view.getId()){
                    case R.id.circle_share:
                        showShare(mAdatper.getItem(position));
                        break;
                    case R.id.circle_save:
                        // The image check comes before the permission check, so a post without
                        // images gets the "nothing to save" message even if the permission is
                        // missing.
                        if (dynamic.getImage_list() == null || dynamic.getImage_list().size() <= 0) {
                            ToastUtils.showLongToast("没有可以保存的图片");
                            return;
                        }
                        String[] imgs = new String[dynamic.getImage_list().size()];
                        dynamic.getImage_list().toArray(imgs);
                        if(!hasPermission){
                            ToastUtils.showLongToast("请授权SD卡读写权限");
                            return;
                        }
                        ((YzActivity) getActivity()).showLoading(true, "保存中...");
                        new DownLoadImgTask(getActivity(), new DownLoadImgTask.CallBack() {
                            @Override
                            public void onSuccess(String fileName) {
                                ToastUtils.showLongToast("图片已保存至：" + fileName);
                                // The activity is checked for null because the download may finish
                                // after the fragment is detached.
                                if (getActivity() != null)
                                    ((YzActivity) getActivity()).showLoading(false);
                            }

                            @Override
                            public void onError() {
                                ToastUtils.showLongToast("图片保存失败,请检查存储卡是否已满");
                                if (getActivity() != null)
                                    ((YzActivity) getActivity()).showLoading(false);
                            }
                        }).execute(imgs);
                        break;
                }
            }
        });
    }

    private ArrayList<String> imgs;

    /**
     * The item whose share is in progress. `mMessageCallBack` reads it when the message is ready.
     */
    private Dynamic currentItem;

    /**
     * The item whose message is currently set on the dialog. It is cleared on every failure in the
     * share chain, so the next attempt rebuilds the message.
     */
    private Dynamic lastItem = null;

    private ShareDialogFragment mShareDialog;

    private void showShare(Dynamic item) {
        currentItem = item;
        // The dialog is created once and reused for all items.
        if(mShareDialog == null){
            mShareDialog = new ShareDialogFragment();
        }
        // This is a reference comparison. Tapping share on the same item again shows the dialog
        // with the message already set, skipping the creator and the goods request.
        if(item != lastItem){
            lastItem = item;
            getShareMessage(item);
        }else{
            mShareDialog.show(getChildFragmentManager(), "SHARE1");
        }
    }

    private ShareMessageCreator mShareMessageCreator;

    private ShareMessageCreator.CallBack mMessageCallBack ;

    private void getShareMessage(Dynamic item) {
        if (imgs == null) {
            imgs = new ArrayList<>();
        }else {
             imgs.clear();
        }
        // With no images, `lastItem` is reset so that a later tap retries from the start.
        if (item.getImage_list() == null || item.getImage_list().size() <= 0) {
            ToastUtils.showLongToast("没有可以分享的图片");
            lastItem = null;
            return;
        }

        //分享图片处理
        String[] images = new String[item.getImage_list().size()];
        item.getImage_list().toArray(images);

        if(!hasPermission){
            ToastUtils.showLongToast("请授权SD卡读写权限");
        }
        ((YzActivity) getActivity()).showLoading(true, "分享中...");

        // The creator is created once. The setters below overwrite its fields for each item before
        // `create`.
        if(mShareMessageCreator == null){
            mShareMessageCreator = new ShareMessageCreator(null,getActivity());
        }
        mShareMessageCreator.setmImageUrls(images);
        mShareMessageCreator.setDescription(item.getDynamic_title());
        mShareMessageCreator.setExtraDescription(item.getDynamic_title());
        mShareMessageCreator.setTitle(item.getDynamic_name());
        // The first image of the list serves as the share thumbnail.
        mShareMessageCreator.setImage(item.getImage_list().get(0));
        mShareMessageCreator.setCallBack(mMessageCallBack);

        // `activity_type` 1 uses the seckill share URL and 2 uses the presell URL. Every other
        // value, including 0 and 3, uses the goods URL. Each URL is formatted with `activity_id`.
        switch (item.getActivity_type()){
            case 1://秒杀
                mShareMessageCreator.setShareUrl(String.format(Config.SHARE_SECKILL, item.getActivity_id()));
                break;
            case  2://预售
                mShareMessageCreator.setShareUrl(String.format(Config.SHARE_PRESELL, item.getActivity_id()));
                break;
            case  3:
                mShareMessageCreator.setShareUrl(String.format(Config.SHARE_GOODS, item.getActivity_id()));
                break;
            case  0:
                mShareMessageCreator.setShareUrl(String.format(Config.SHARE_GOODS, item.getActivity_id()));
                break;
            default:
                mShareMessageCreator.setShareUrl(String.format(Config.SHARE_GOODS, item.getActivity_id()));
                break;
        }
        // The result is delivered to `mMessageCallBack`, which was set above. The loading dialog
        // stays up until `getGoods` finishes or the creator reports an error.
        mShareMessageCreator.create();
    }

    private void getGoods(Dynamic dynamic,ShareDialogFragment.ShareMessage message){
        // Sends the dynamic's `activity_id` as `GoodsID`. The request is tagged so `onDestroy` can
        // cancel it.
        OkGo.<FzResponse<GoodsMainDetail>>post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service","Selection.GoodsDetails")
                .params("GoodsID",dynamic.getActivity_id())
                .execute(new JsonCallback<FzResponse<GoodsMainDetail>>() {
                    @Override
                    public void onSuccess(FzResponse<GoodsMainDetail> goodsMainDetailFzResponse, Call call, Response response) {
                        ((YzActivity) getActivity()).showLoading(false);
                        if(goodsMainDetailFzResponse.flag == FzConfig.SUCCESS){
                            // Adds the goods id, image and name to the message, then hands the
                            // message to the dialog before showing it.
                            message.setExtra(goodsMainDetailFzResponse.data.getGoods_id());
                            message.setExtraImage(goodsMainDetailFzResponse.data.getGoods_image());
                            message.setExtraTitle(goodsMainDetailFzResponse.data.getGoods_name());
                            mShareDialog.setMessage(message);
                            mShareDialog.show(getChildFragmentManager(), "SHARE1");
                        }else{
                            // On a non-success flag, shows the server message and clears
                            // `lastItem` so the share can be retried.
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

    @Override
    protected void initData() {
        super.initData();

        // The callback is given the adapter and the list view. Its `loadResult` override only maps
        // each outcome onto the empty view.
        mCallBack = new RefreshViewCallBack<FzResponse<List<Dynamic>>>(getActivity(), "https://api.shop.example/Public/app/", mAdatper, mFindDisplay){
            @Override
            public void loadResult(int resultMode, Exception exception) {
                super.loadResult(resultMode, exception);
                // 1: empty, 2: error, 3: loaded
                switch (resultMode) {
                    case MODE_NODATA:
                        mEmptyview.showEmpty();
                        break;
                    case MODE_ERROR:
                        mEmptyview.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // The check keeps later pages from switching the empty view to content
                        // again once it is already showing content.
                        if (!mEmptyview.isContent()) {
                            mEmptyview.showContent();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        HttpParams httpParams = new HttpParams();
        httpParams.put("service","Discovery.DiscoveryList");
        mCallBack.setParams(httpParams);
        // Names the request parameters that carry the page index and page size for each load.
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.firstLoading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.home_msgfl:
                // Taps on the message frame open `MessageBoxActivity`, and taps on the server
                // message text open `RecommendActivity`.
                startActivity(MessageBoxActivity.class,false);
                break;
            case R.id.home_server_msg:

                startActivity(RecommendActivity.class,false);

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, cancels tagged requests and stops any share message still
        // being built, so no callback runs against a destroyed fragment.
        EventBus.getDefault().unregister(this);
        OkGo.getInstance().cancelTag(this);
        if(mShareMessageCreator != null) {
            mShareMessageCreator.cancel();
        }
    }
}

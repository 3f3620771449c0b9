/*
 * Shows one page-by-page list of goods in a single state, chosen by the "TYPE" argument, and lets
 * the user act on one item through a popup menu or on many items through a batch bar. initData
 * sets up mCallBack with the shared httpParams; mCallBack fills mAdapter and mGoodsList, and
 * loadResult switches the empty view and posts a TitleEvent with the up and down counts. A tap on
 * an item's operation view records itemID, itemBaseState and index, and the popup actions then
 * read those fields to call a server service; on success they close the popup and the batch bar
 * and reload through mCallBack.onRefresh. EventBus is registered in inflaterView and unregistered
 * in onDestroy, and it carries the dismiss, key and refresh events. Sharing fetches the item's
 * material and downloads its images, then builds the message on a background thread, because that
 * step includes a blocking short-URL request, and shows the dialog on the UI thread.
 */
package com.fz.yizhen.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.pulltorefresh.BaseRefreshQuickAdapter;
import com.feeljoy.widgets.pulltorefresh.PulltoRefreshView;
import com.feeljoy.widgets.pulltorefresh.listener.OnItemChildClickListener;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CategoryActivity;
import com.fz.yizhen.activities.GoodsDetailActivity;
import com.fz.yizhen.activities.GoodsEditActivity;
import com.fz.yizhen.activities.YzActivity;
import com.fz.yizhen.adapter.GoodsListAdapter;
import com.fz.yizhen.bean.Good;
import com.fz.yizhen.bean.GoodsList;
import com.fz.yizhen.bean.Material;
import com.fz.yizhen.event.DismissEvent;
import com.fz.yizhen.event.KeyEvent;
import com.fz.yizhen.event.RefreshEvent;
import com.fz.yizhen.event.TitleEvent;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.GoodsManageCallBack;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.utils.Config;
import com.fz.yizhen.utils.DownLoadImgAndThumbnailTask;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.ManagePopupWindow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Batch mode is keyed on the adapter's selection list: a non-null list means batch mode is on, and
 * null means single-item mode.
 */
public class GoodsManageFragment extends BaseFragment {
    @ViewInject(id = R.id.goods_manage_empty)
    private EmptyView mGoodsManageEmpty;
    @ViewInject(id = R.id.goods_list)
    private PulltoRefreshView mGoodsList;
    @ViewInject(id = R.id.goods_batch_view)
    private TextView mGoodsBatchView;
    @ViewInject(click = "onClick", id = R.id.goods_batch_out)
    private LinearLayout mGoodsBatchOut;
    @ViewInject(click = "onClick", id = R.id.goods_batch_putaway)
    private LinearLayout mGoodsBatchPutaway;
    @ViewInject(click = "onClick", id = R.id.goods_batch_del)
    private LinearLayout mGoodsBatchDel;
    @ViewInject(id = R.id.goods_four_operation)
    private LinearLayout mGoodsFourOperation;
    @ViewInject(click = "onClick", id = R.id.goods_all_select)
    private CheckBox mGoodsAllSelect;
    @ViewInject(click = "onClick", id = R.id.goods_batch)
    private LinearLayout mGoodsBatch;
    @ViewInject(click = "onClick", id = R.id.goods_add)
    private LinearLayout mGoodsAdd;
    @ViewInject(id = R.id.goods_tow_operation)
    private LinearLayout mGoodsTowOperation;


    private GoodsListAdapter mAdapter;

    /**
     * Read from the "TYPE" argument. A value of 0 asks the server for GoodsState 1 and any other
     * value asks for 0. A value of 1 shows the batch putaway button instead of batch out, and
     * KeyEvent codes are matched against it.
     */
    private int type;
    private ManagePopupWindow mPopupWindow;
    private TextView manageSoldout;
    private TextView manageDelet;
    private TextView manageCompile;
    private TextView manageUp;
    private TextView manageDown;
    private TextView manageShare;
    private TextView managePutaway;

    /**
     * Paged loader created in initData; onResume calls onRefresh on it, so initData must have run
     * before the first resume.
     */
    private GoodsManageCallBack<FzResponse<GoodsList>> mCallBack;

    /**
     * The same object is handed to mCallBack, so the ClassID that refresh adds stays in every
     * later page request.
     */
    private HttpParams httpParams;

    /**
     * Basic id of the item whose popup was last toggled; it is the target of every popup action
     * and the key for the cached share dialog.
     */
    private String itemID;

    /**
     * Starts at 1; any other value makes edit and share show a toast and close the popup instead
     * of acting.
     */
    private int itemBaseState = 1;
    /**
     * Adapter position from the last operation tap; showShare reads the Good at this position.
     */
    private int index;

    /**
     * One list reused across shares: getShareMessage clears it, then passes it to the download
     * task and to createShareMessage.
     */
    private ArrayList<String> imgs;

    private static final int WRITE_PERMISSION_REQ_CODE = 300;

    /**
     * Only read to decide whether to show a toast before downloading; a share goes ahead even when
     * it is false.
     */
    private boolean hasPermission = false;

    /**
     * Registers on EventBus here, which pairs with the unregister in onDestroy. getArguments must
     * be non-null, so build the fragment through instantiation. The popup and adapter are created
     * here because initView reads both of them.
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        type = getArguments().getInt("TYPE");
        mPopupWindow = new ManagePopupWindow(getActivity(), type);
        mAdapter = new GoodsListAdapter(getActivity());

        hasPermission = checkPublishPermission();

        return inflater.inflate(R.layout.fragment_goods_manage, container, false);
    }

    /**
     * On API 23 and above, if write storage is not granted it starts a request and returns false;
     * the answer arrives in onRequestPermissionsResult. Below API 23 it always returns true.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (list.size() != 0) {
                requestPermissions(list.toArray(new String[list.size()]), WRITE_PERMISSION_REQ_CODE);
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
                // Any single denied result returns early, which leaves hasPermission unchanged.
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                hasPermission = true;
                break;
        }
    }


    /**
     * Runs after inflaterView, so mPopupWindow already exists; the popup's menu views are looked
     * up once here and wired in initEvent.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        mGoodsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mGoodsList.setAdapter(mAdapter);

        manageSoldout = mPopupWindow.getContentView().findViewById(R.id.manage_soldout);
        manageDelet = mPopupWindow.getContentView().findViewById(R.id.manage_delet);
        manageCompile = mPopupWindow.getContentView().findViewById(R.id.manage_compile);
        manageUp = mPopupWindow.getContentView().findViewById(R.id.manage_up);
        manageDown = mPopupWindow.getContentView().findViewById(R.id.manage_down);
        manageShare = mPopupWindow.getContentView().findViewById(R.id.manage_share);
        managePutaway = mPopupWindow.getContentView().findViewById(R.id.manage_putaway);
    }

    @Override
    protected void initData() {

        // The anonymous subclass calls super.loadResult first, so the base handling of the adapter
        // and list runs before the empty view is changed.
        mCallBack = new GoodsManageCallBack<FzResponse<GoodsList>>(getActivity(), "https://api.shop.example/Public/yizhen/", mAdapter, mGoodsList) {
            @Override
            public void loadResult(int resultMode, Exception e) {
                super.loadResult(resultMode, e);
                switch (resultMode) {
                    case MODE_NODATA:
                        mGoodsManageEmpty.showEmpty();
                        break;
                    case MODE_ERROR:
                        mGoodsManageEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry from the error view restarts paging from the first page.
                                mCallBack.firstLoading();
                            }
                        });
                        break;
                    case MODE_SUCCESS:
                        // Sends the up count and down count from the latest response, with 0 as
                        // the third value.
                        EventBus.getDefault().post(new TitleEvent(mCallBack.getmData().getUp_count(), mCallBack.getmData().getDown_count(), 0));
                        if (!mGoodsManageEmpty.isContent()) {
                            // showContent is called only when the content is not already visible,
                            // so repeated successful loads do not switch the view again.
                            mGoodsManageEmpty.showContent();
                        }
                        break;
                }
            }
        };


        httpParams = new HttpParams();
        httpParams.put("service", "Goods.GoodsList");
        // Example: type 0 sends GoodsState 1, and type 1 sends GoodsState 0.
        httpParams.put("GoodsState", type == 0 ? 1 : 0);
        // These names tell the loader which request keys carry the page index and page size when
        // it pages.
        mCallBack.setPageParams("PageIndex");
        mCallBack.setPageSizeParams("PageSize");
        mCallBack.setParams(httpParams);
        mCallBack.firstLoading();
    }

    /**
     * Factory that stores the type under "TYPE", which inflaterView reads back.
     */
    public static GoodsManageFragment instantiation(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        GoodsManageFragment fragment = new GoodsManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Also called directly with null, because the event argument is never read. Passing "-1" to
     * setClickId is how this class marks that no item is selected.
     */
    @Subscribe
    public void dismissPopupWindow(DismissEvent events) {
        mPopupWindow.dismiss();
        mAdapter.setClickId("-1");
    }

    @Override
    protected void initEvent() {
        mGoodsList.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseRefreshQuickAdapter baseRefreshQuickAdapter, View view, int i) {
                // Toggle rule: with the popup closed, tapping item A opens it at A. Tapping A
                // again closes it and clears the highlight. Tapping B while it is open moves the
                // popup to B.
                if (view.getId() == R.id.goods_operation) {
                    String id = mAdapter.getItem(i).getGoods_basicid();
                    if (mPopupWindow.isShowing()) {
                        if (!id.equals(itemID)) {
                            mPopupWindow.dismiss();
                            mPopupWindow.showLeft(view);
                            mAdapter.setClickId(mAdapter.getItem(i).getGoods_basicid());
                        } else {
                            mPopupWindow.dismiss();
                            mAdapter.setClickId("-1");
                        }
                    } else {
                        mPopupWindow.showLeft(view);
                        mAdapter.setClickId(mAdapter.getItem(i).getGoods_basicid());
                    }

                    // Recorded even when the tap closed the popup, so itemID always names the last
                    // item tapped.
                    itemID = id;

                    itemBaseState = mAdapter.getItem(i).getBasic_state();

                    index = i;

                    // Refreshes the rows so the highlight set by setClickId is redrawn.
                    mAdapter.notifyDataSetChanged();
                } else if (view.getId() == R.id.goods_replenishment) {
                    replenishment(mAdapter.getItem(i).getGoods_basicid());
                }
            }

            @Override
            public void onItemClick(BaseRefreshQuickAdapter adapter, View view, int i) {
                super.onItemClick(adapter, view, i);
                // A non-null selection list means batch mode, so a tap toggles the item's id in
                // the list instead of opening the detail page.
                if (mAdapter.getSelectID() != null) {
                    // Clears the select-all state whenever a single item is toggled by hand.
                    mAdapter.setSelectAll(-1);
                    String id = mAdapter.getItem(i).getGoods_basicid();
                    if (mAdapter.getSelectID().contains(id)) {
                        mAdapter.getSelectID().remove(id);
                    } else {
                        mAdapter.getSelectID().add(id);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("GOODSID", mAdapter.getItem(i).getGoods_id());
                    intent.putExtra("GOODSBASISID", mAdapter.getItem(i).getGoods_basicid());
                    // Outside batch mode the detail page receives both the goods id and the basic
                    // id.
                    startActivity(intent, false);
                }
            }
        });
        // The popup menu views send their clicks to this fragment's onClick, together with the
        // views wired through the click attribute of ViewInject.
        this.manageSoldout.setOnClickListener(this);
        manageDelet.setOnClickListener(this);
        manageCompile.setOnClickListener(this);
        manageUp.setOnClickListener(this);
        manageDown.setOnClickListener(this);
        manageShare.setOnClickListener(this);
        managePutaway.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_add:
                startActivity(CategoryActivity.class, false);
                break;
            case R.id.goods_batch_out:
                // Each batch action checks for an empty selection first, so getSelectIds never
                // joins an empty list.
                if (mAdapter.getSelectID().size() == 0)
                    ToastUtils.showShortToast("请先选择商品");
                else
                    changeState(0, getSelectIds());
                break;
            case R.id.goods_batch_putaway:
                if (mAdapter.getSelectID().size() == 0)
                    ToastUtils.showShortToast("请先选择商品");
                else
                    changeState(1, getSelectIds());
                break;
            case R.id.goods_batch_del:
                if (mAdapter.getSelectID().size() == 0)
                    ToastUtils.showShortToast("请先选择商品");
                else
                    deleteGoods(getSelectIds());
                break;
            // Enters batch mode: it swaps the two-button bar for the four-button bar, shows the
            // out or putaway button that fits the list type, and starts an empty selection.
            case R.id.goods_batch:
                mGoodsTowOperation.setVisibility(View.GONE);
                mGoodsFourOperation.setVisibility(View.VISIBLE);
                if (type == 1) {
                    mGoodsBatchOut.setVisibility(View.GONE);
                    mGoodsBatchPutaway.setVisibility(View.VISIBLE);
                } else {
                    mGoodsBatchOut.setVisibility(View.VISIBLE);
                    mGoodsBatchPutaway.setVisibility(View.GONE);
                }
                mAdapter.setSelectID(new ArrayList<String>());
                break;
            case R.id.goods_all_select:
                // A checked box sends 1 and an unchecked box sends 0; onItemClick uses -1 to clear
                // this state.
                mAdapter.setSelectAll(((CheckBox) v).isChecked() ? 1 : 0);
                break;

            case R.id.manage_soldout://下架商品
                // State 0 takes the single recorded item off the shelf, and state 1 in the next
                // case puts it back on.
                changeState(0, itemID);
                break;
            case R.id.manage_putaway:
                changeState(1, itemID);
                break;
            case R.id.manage_delet:
                deleteGoods(itemID);
                break;
            case R.id.manage_compile:
                if (itemBaseState != 1) {
                    ToastUtils.showShortToast("平台已下架该商品！");
                    // Closes the popup even when editing is refused, so the highlight does not
                    // stay on the row.
                    dismissPopupWindow(null);
                    break;
                }
                Intent editIn = new Intent(getActivity(), GoodsEditActivity.class);
                editIn.putExtra("ID", itemID);
                startActivity(editIn, false);
                dismissPopupWindow(null);
                break;
            // 1 moves the item up and 0 moves it down; both reload the list on success.
            case R.id.manage_up:
                goodsMove(1);
                break;
            case R.id.manage_down:
                goodsMove(0);
                break;
            case R.id.manage_share:
                if (itemBaseState != 1) {
                    ToastUtils.showShortToast("平台已下架该商品！");
                    dismissPopupWindow(null);
                    break;
                }
                showShare();
                dismissPopupWindow(null);
                break;
        }
    }

    /**
     * Cached share dialog, which stays valid while shareID matches itemID.
     */
    ShareDialogFragment mShareDialog;

    private String shareID;

    private void showShare() {
        // A new item, or no dialog yet, creates a dialog and fetches material; the dialog is shown
        // later by the fetch callbacks. A repeat share of the same item shows the cached dialog
        // again without any network call.
        if (mShareDialog == null || !itemID.equals(shareID)) {
            mShareDialog = new ShareDialogFragment();
            shareID = itemID;
            getShareMessage(mAdapter.getItem(index));
        } else {
            mShareDialog.show(getChildFragmentManager(), "SHARE");
        }

    }

    private void getShareMessage(final Good item) {
        // The shared list is cleared instead of replaced, because the download task and later
        // messages use this same reference.
        if (imgs == null) {
            imgs = new ArrayList<>();
        } else {
            imgs.clear();
        }
        ((YzActivity) getActivity()).showLoading(true, "分享中...");
        OkGo.post("https://api.shop.example/Public/yizhen/").params("service", "Selection.GoodsMaterial")
                .params("GoodsID", item.getGoods_id())
                .execute(new JsonCallback<FzResponse<Material>>() {
                    @Override
                    public void onSuccess(final FzResponse<Material> materialFzResponse, Call call, Response response) {
                        if (materialFzResponse.flag == FzConfig.SUCCESS) {
                            ArrayList<String> downImgs = new ArrayList<>();
                            // This local imgs hides the field; it holds the server image URLs,
                            // while the field is the list passed to the download task.
                            List<String> imgs = materialFzResponse.data.getImage_list();
                            if (imgs.size() > 0) {
                                // The URLs are copied into an array because the task's execute
                                // takes a variable number of Strings.
                                String[] s = new String[imgs.size()];
                                imgs.toArray(s);
                                // Only a warning; the download still starts without the
                                // permission.
                                if (!hasPermission) {
                                    ToastUtils.showLongToast("请授权SD卡读写权限");
                                }
                                // On success the task reports a thumbnail file path, and the
                                // message then uses the fragment's imgs list.
                                new DownLoadImgAndThumbnailTask(getActivity(), GoodsManageFragment.this.imgs, new DownLoadImgAndThumbnailTask.CallBack() {
                                    @Override
                                    public void onSuccess(final String thumbnail) {
                                        // A background thread is needed because createShareMessage
                                        // decodes a bitmap and makes a blocking network request.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                final ShareDialogFragment.ShareMessage msg = createShareMessage(item, GoodsManageFragment.this.imgs, thumbnail,
                                                        materialFzResponse.data.getMaterial_content());

                                                // Dialog and loading-indicator changes have to go
                                                // back to the UI thread.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ((YzActivity) getActivity()).showLoading(false);
                                                        mShareDialog.setMessage(msg);
                                                        mShareDialog.show(getChildFragmentManager(), "SHARE");
                                                    }
                                                });
                                            }
                                        }.start();
                                    }

                                    @Override
                                    public void onError() {
                                        // On a failed download the loading indicator is dismissed
                                        // and no dialog is shown.
                                        ToastUtils.showLongToast("图片保存失败,请检查存储卡是否已满");
                                        ((YzActivity) getActivity()).showLoading(false);
                                    }
                                }).execute(s);
                            } else {
                                // An empty image list, a non-success flag and a request error all
                                // fall back to a share without images.
                                noImgsShare(item, GoodsManageFragment.this.imgs);
                            }
                        } else {
                            noImgsShare(item, GoodsManageFragment.this.imgs);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        noImgsShare(item, GoodsManageFragment.this.imgs);
                    }
                });
    }

    /**
     * Builds the message with an empty thumbnail and an empty extra text, so no thumb image is
     * decoded, then shows the dialog the same way as the image path.
     */
    public void noImgsShare(final Good item, final ArrayList<String> imgs) {
        new Thread() {
            @Override
            public void run() {
                final ShareDialogFragment.ShareMessage msg = createShareMessage(item, imgs, "",
                        "");

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((YzActivity) getActivity()).showLoading(false);
                        mShareDialog.setMessage(msg);
                        mShareDialog.show(getChildFragmentManager(), "SHARE");
                    }
                });
            }
        }.start();
    }

    /**
     * Must run off the main thread because the short-URL request uses a synchronous execute. Image
     * URLs are set only when the list is non-empty, and a thumbnail is decoded only when its path
     * is non-empty.
     */
    private ShareDialogFragment.ShareMessage createShareMessage(Good item, ArrayList<String> imgs, String thumbnail,
                                                                String extra) {
        ShareDialogFragment.ShareMessage msg = new ShareDialogFragment.ShareMessage(item.getGoods_name(), "http://upload.shop.example/100x100.png",
                String.format(Config.SHARE_GOODS, item.getGoods_id()), getString(R.string.share_goods));
        msg.setExtraDescription(extra);
        msg.setExtra(item.getGoods_id());
        msg.setTitle(item.getGoods_name());
        if (imgs != null && imgs.size() > 0) {
            msg.setImgUrls(imgs);
        }
        msg.setExtraImage(item.getGoods_image());
        msg.setImgUrl(item.getGoods_image());

        if (!TextUtils.isEmpty(thumbnail)) {
            Bitmap thumbImage = BitmapFactory.decodeFile(thumbnail);
            msg.setThumbImage(thumbImage);
        }

        try {
            // The long share URL is sent with the token from AppDataUtils, and the field short_url
            // under data in the JSON reply becomes the extra URL.
            Response shortUrl = OkGo.post("https://0x3.me/apis/urls/add").params("longurl", msg.getShareUrl())
                    .params("access_token", AppDataUtils.getInstance().getShortUrlToken())
                    .execute();
            String body = StringConvert.create().convertSuccess(shortUrl);
            JSONObject object = new JSONObject(body);
            object = object.getJSONObject("data");
            String s = object.getString("short_url");
            msg.setExtraUrl(s);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            msg.setExtraUrl(msg.getShareUrl());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }


    /**
     * @param type 1为商品上移  0 为商品下移
     */
    private void goodsMove(int type) {
        // Example: type 1 calls Goods.GoodsMove and type 0 calls Goods.GoodsDown, both for itemID.
        // On success the popup is closed and the list reloads; a server failure shows its msg and
        // a request error shows the exception message.
        HttpParams httpParams = new HttpParams();
        httpParams.put("service", type == 1 ? "Goods.GoodsMove" : "Goods.GoodsDown");
        httpParams.put("GoodsID", itemID);
        OkGo.post("https://api.shop.example/Public/yizhen/").params(httpParams).execute(new JsonCallback<FzResponse<String>>() {
            @Override
            public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                if (stringFzResponse.flag == FzConfig.SUCCESS) {
                    if (mPopupWindow.isShowing()) {
                        dismissPopupWindow(null);
                    }
                    mCallBack.onRefresh();
                } else {
                    ToastUtils.showShortToast(stringFzResponse.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }


    /**
     * @param state 上架  下架 状态
     * @param ids   上架  下架商品的 ids  如：2,3,4,5
     */
    private void changeState(int state, String ids) {
        // ids may be one itemID or the comma-joined batch ids. On success it also closes batch
        // mode, even for a single-item call, and reloads; the loading indicator is turned off on
        // both success and error.
        showLoading(true);
        OkGo.post("https://api.shop.example/Public/yizhen/").params("service", "Goods.ChangeState")
                .params("GoodsID", ids)
                .params("State", state)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        showLoading(false);
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            ToastUtils.showShortToast("操作成功！");
                            if (mPopupWindow.isShowing()) {
                                dismissPopupWindow(null);
                            }
                            colseBatch();
                            mCallBack.onRefresh();
                        } else {
                            ToastUtils.showShortToast(stringFzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * 获取选中的商品id
     */
    private String getSelectIds() {
        // Example: a selection of 12 and 34 becomes "[12, 34]", then "12, 34" after the brackets
        // are cut, then "12,34" after the spaces are removed.
        Log.d("jh", "getSelectIds: s:" + mAdapter.getSelectID().size());
        String s = Arrays.toString(mAdapter.getSelectID().toArray());
        s = s.substring(1, s.length() - 1);
        return s.replace(" ", "");
    }

    /**
     * delete Goods
     *
     * @param ids
     */
    private void deleteGoods(String ids) {
        // Same flow as changeState: it shows loading, calls the server, then on success closes the
        // popup and batch mode and reloads the list.
        showLoading(true);
        OkGo.post("https://api.shop.example/Public/yizhen/").params("service", "Goods.DeleteGoods")
                .params("GoodsID", ids)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        showLoading(false);
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            ToastUtils.showShortToast("删除成功！");
                            if (mPopupWindow.isShowing()) {
                                dismissPopupWindow(null);
                            }
                            colseBatch();
                            mCallBack.onRefresh();
                        } else {
                            ToastUtils.showShortToast(stringFzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * replenishment goods
     *
     * @param id
     */
    private void replenishment(String id) {
        // Unlike the other actions it leaves the popup and batch mode alone and only reloads the
        // list after a successful request.
        showLoading(true);
        OkGo.post("https://api.shop.example/Public/yizhen/").params("service", "Goods.Replenishment")
                .params("GoodsID", id)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        showLoading(false);
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            ToastUtils.showShortToast("请求成功！");
                            mCallBack.onRefresh();
                        } else {
                            ToastUtils.showShortToast(stringFzResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }


    /**
     * Public entry that reloads the list through the shared loader and keeps its current
     * parameters.
     */
    public void onRefresh() {
        mCallBack.onRefresh();
    }

    /**
     * Casts the host to YzActivity, so this fragment must be hosted by that activity type;
     * getShareMessage makes the same cast.
     */
    private void showLoading(boolean isShow) {
        ((YzActivity) getActivity()).showLoading(isShow);
    }

    /**
     * Leaves batch mode by restoring the two-button bar and unchecking select-all. Setting the
     * selection to null makes item taps open the detail page again.
     */
    private void colseBatch() {
        mGoodsFourOperation.setVisibility(View.GONE);
        mGoodsTowOperation.setVisibility(View.VISIBLE);
        mGoodsAllSelect.setChecked(false);
        mAdapter.setSelectID(null);
    }


    @Subscribe
    public void onKeyDown(KeyEvent event) {
        // Only the fragment whose type equals the event code reacts. It leaves batch mode first,
        // and only when batch mode is already off does it finish the activity.
        if (event.code == type) {
            if (mGoodsFourOperation.getVisibility() == View.VISIBLE) {
                colseBatch();
            } else {
                getActivity().finish();
            }
        }
    }

    @Subscribe
    public void refresh(RefreshEvent event) {
        // ClassID goes into the shared params, so the category filter stays in place for every
        // later load, not just this reload.
        httpParams.put("ClassID", event.params);
        mPopupWindow.dismiss();
        mCallBack.onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example when returning from the edit or add pages, so the
        // list shows changes made there.
        mCallBack.onRefresh();
    }

}

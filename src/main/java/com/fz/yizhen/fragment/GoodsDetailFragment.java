/*
 * Shows one goods item and drives the actions on it. initData posts a detail request for mGoodsId.
 * On success it stores the result in mData, and data2View fills the banner, the price line for the
 * active sale mode, promotion tags, freight, spec label, evaluations and the HTML sections. Clicks
 * go through onClick to the spec, promotion, share and service popups, to other activities, and to
 * a put-on-shelf request. SpecDialog reports back through the OnGoodsChangeListener methods, which
 * change the quantity or goods id, reload, add to cart or start checkout. Nearly every handler
 * reads mData, so it needs a successful load first. The EventBus registration made in onCreate,
 * and the OkGo requests tagged with this fragment, are released in onDestroy.
 */
package com.fz.yizhen.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.base.BaseFragment;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.NetworkUtils;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.FixWebView;
import com.feeljoy.widgets.imggrid.ImageGridView;
import com.feeljoy.widgets.imggrid.ImageInfo;
import com.feeljoy.widgets.imggrid.preview.ImagePreviewActivity;
import com.feeljoy.widgets.popupwindow.FzPopupWindow;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CartActivity;
import com.fz.yizhen.activities.GoodsEditActivity;
import com.fz.yizhen.activities.GoodsEvaActivity;
import com.fz.yizhen.activities.HxLoginActivity;
import com.fz.yizhen.activities.OrderSubmitActivity;
import com.fz.yizhen.activities.YzActivity;
import com.fz.yizhen.adapter.GoodsEvaluateAdapter;
import com.fz.yizhen.bean.Add2Cart;
import com.fz.yizhen.bean.GoodsMainDetail;
import com.fz.yizhen.bean.Material;
import com.fz.yizhen.db.CartsManager;
import com.fz.yizhen.event.CartEventChange;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.Config;
import com.fz.yizhen.utils.GlideImageLoader;
import com.fz.yizhen.utils.ShareMessageCreator;
import com.fz.yizhen.utils.Utils;
import com.fz.yizhen.view.EmptyView;
import com.fz.yizhen.view.TimeCountText;
import com.lzy.okgo.OkGo;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情
 */

public class GoodsDetailFragment extends BaseFragment implements SpecDialog.OnGoodsChangeListener {
    @ViewInject(id = R.id.goods_details_imags)
    private Banner mGoodsDetailsImags;
    @ViewInject(id = R.id.goods_details_title)
    private TextView mGoodsDetailsTitle;

    /**
     * 秒杀
     */
    @ViewInject(id = R.id.goods_details_timell)
    private LinearLayout mGoodsDetailsTimell;
    /**
     * Countdown view used only in seckill mode. data2View starts it, and onDestroy stops it if it
     * is still running.
     */
    @ViewInject(id = R.id.goods_details_time)
    private TimeCountText mTimeCount;

    /**
     * 预售
     */
    @ViewInject(id = R.id.goods_details_sendll)
    private LinearLayout mGoodsDetailsSendll;
    @ViewInject(id = R.id.goods_details_sendtime)
    private TextView mGoodsDetailSendTime;

    @ViewInject(id = R.id.goods_details_price1)
    private TextView mGoodsDetailsPrice;
    @ViewInject(id = R.id.goods_details_price2)
    private TextView mGoodsDetailsPrice2;

    @ViewInject(click = "onClick", id = R.id.goods_details_sales)
    private LinearLayout mGoodsDetailsSales;
    @ViewInject(id = R.id.goods_details_group)
    private TextView mGoodsDetailGroup;
    @ViewInject(id = R.id.goods_details_preview)
    private TextView mGoodsDetailPreview;
    @ViewInject(id = R.id.goods_details_skill)
    private TextView mGoodsDetailSkill;
    @ViewInject(id = R.id.goods_details_sales_num)
    private TextView mGoodsDetailsSalesNum;
    @ViewInject(id = R.id.goods_details_sales_content)
    private TextView mGoodsDetailsSalesContent;
    /**
     * Number of promotion flags that are above zero, so it ranges from 0 to 3. data2View recounts
     * it on every load, and showPromote passes it to the promotion dialog as COUNT.
     */
    private int promoteCount = 0;

    @ViewInject(id = R.id.goods_details_freight)
    private TextView mGoodsDetailsFreight;
    @ViewInject(click = "onClick", id = R.id.goods_details_put)
    private ImageView mGoodsDetailsPut;
    @ViewInject(id = R.id.goods_spec)
    private TextView mGoodsSpec;
    @ViewInject(click = "onClick", id = R.id.goods_specll)
    private LinearLayout mGoodsSpecll;

    @ViewInject(id = R.id.goods_details_evall)
    private LinearLayout mGoodsDetailsEvall;

    @ViewInject(click = "onClick", id = R.id.goods_details_comment)
    private LinearLayout mGoodsDetailsComment;
    @ViewInject(id = R.id.goods_details_comment_num)
    private TextView mGoodsDetailsCommentNum;

    @ViewInject(id = R.id.goods_details_eva)
    private RecyclerView mGoodsDetailEva;
    /**
     * Holds the evaluation list. It is filled only when the evaluation count is neither empty nor
     * "0".
     */
    private GoodsEvaluateAdapter mAdapter;

    @ViewInject(id = R.id.goods_seckill_ll)
    private LinearLayout mGoodsSeckillLl;
    @ViewInject(id = R.id.seckill_count_down)
    private TextView mSeckillCountDown;

    /**
     * Created on first use and reused afterwards. showPromote gives it fresh arguments before each
     * show.
     */
    private PromoteDialog mPromoteDialog;

    @ViewInject(id = R.id.goods_speclabel)
    private TextView mGoodsSpecLabel;


    @ViewInject(id = R.id.goods_details_noeva)
    private TextView mGoodsDetailNoEva;

    @ViewInject(id = R.id.goods_details_des)
    private FixWebView mFixWebView;

    @ViewInject(id = R.id.goods_details_notes)
    private FixWebView mGoodsDetailsNotes;
    /**
     * Stays null until the first share. That first share creates it and builds its message; later
     * shares show the same instance again.
     */
    private ShareDialogFragment mShareDialog;

    //底部
    @ViewInject(id = R.id.goods_detail_line)
    private View mGoodsDetailsLine;
    @ViewInject(click = "onClick", id = R.id.goods_details_cart)
    private View mGoodsDetailsCart;//购物车
    @ViewInject(id = R.id.goods_details_cart_count)
    private TextView mGoodsCartCount;

    @ViewInject(click = "onClick", id = R.id.goods_details_service)
    private ImageView mGoodsDetailsService;//客服
    @ViewInject(click = "onClick", id = R.id.goods_details_share)
    private TextView mGoodsDetailsShare;//分享

    /**
     * 未参与
     */
    @ViewInject(click = "onClick", id = R.id.goods_details_stock)
    private TextView mGoodsDetailsStock;

    /**
     * 普通
     */
    @ViewInject(id = R.id.goods_details_btn_normal)
    private View mGoodsDetailsBtnNormal;
    @ViewInject(click = "onClick", id = R.id.goods_details_btn_group)
    private TextView mGoodsDetailsGroup;

    //评论
    @ViewInject(id = R.id.goods_details_empty)
    private EmptyView mGoodsDetailsEmpty;
    @ViewInject(id = R.id.comment_head)
    private ImageView mCommentHead;
    @ViewInject(id = R.id.comment_nickname)
    private TextView mCommentNickname;
    @ViewInject(id = R.id.comment_goods)
    private TextView mCommentGoods;
    @ViewInject(id = R.id.comment_time)
    private TextView mCommentTime;
    @ViewInject(id = R.id.comment_content)
    private TextView mCommentContent;
    @ViewInject(id = R.id.comment_img)
    private ImageGridView mCommentImg;

    @ViewInject(click = "onClick", id = R.id.serve_ll)
    private LinearLayout mServeLl;//保障

    /**
     * WebView inside the service popup. Its HTML is reloaded from mData on every click of
     * serve_ll.
     */
    private WebView mServeContent;
    private FzPopupWindow mServeWindow;

    /**
     * Created on first use in getShareMessage and cancelled in onDestroy.
     */
    private ShareMessageCreator mMessageCreator;

    /**
     * Starts as the id from the fragment arguments. onGoodsChange replaces it when the spec dialog
     * switches goods. The detail request, add-to-cart, checkout and the evaluation page all read
     * it.
     */
    private String mGoodsId;

    /**
     * Null until the first successful detail response, then replaced on each reload. Click
     * handlers, dialogs and getData all read it.
     */
    private GoodsMainDetail mData;

    /**
     * Created on the first showSpecDialog and reused afterwards. In this class it is the only
     * object registered with this fragment as its OnGoodsChangeListener.
     */
    private SpecDialog mDialog;

    /**
     * Purchase quantity. data2View resets it to 1 on every load, and onGoodsCountChange updates
     * it. Add-to-cart, checkout and the spec dialog arguments all use it.
     */
    private int currentNum = 1;

    /**
     * Price string for the active sale mode, as chosen in data2View. It stays empty until the
     * first load and is sent as goods_price with the first customer-service message.
     */
    private String realPrice = "";

    /**
     * Share image list, created or cleared in getShareMessage. The local list of the same name in
     * data2View is a separate variable.
     */
    private ArrayList<String> imgs;
    private ShareMessageCreator.CallBack callback;

    /**
     * Stores goodsId under "GOODSID", the key onCreate reads. A fragment built without this
     * factory has no arguments, so getArguments() would return null there.
     */
    public static GoodsDetailFragment newInstance(String goodsId) {
        Bundle args = new Bundle();
        args.putString("GOODSID", goodsId);
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoodsId = getArguments().getString("GOODSID");
        // Registers for cart-count events. The matching unregister is in onDestroy, and both must
        // stay paired.
        EventBus.getDefault().register(this);

        // Checked once when the fragment is created, which may bring up the system permission
        // prompt. The answer arrives later in onRequestPermissionsResult and may set the flag to
        // true then.
        hasPermission = checkPublishPermission();

        // Both branches cast the host to YzActivity to hide its loading indicator. onSucceed also
        // needs mShareDialog to be non-null, which holds because showShare assigns it before
        // getShareMessage runs.
        callback = new ShareMessageCreator.CallBack() {
            @Override
            public void onSucceed(ShareDialogFragment.ShareMessage message) {
                ((YzActivity) getActivity()).showLoading(false);
                mShareDialog.setMessage(message);
                mShareDialog.show(getChildFragmentManager(), "SHARE");
            }

            @Override
            public void onError(Exception e) {
                ((YzActivity) getActivity()).showLoading(false);
                ToastUtils.showLongToast("分享失败！");
            }
        };
    }

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int WRITE_PERMISSION_REQ_CODE = 300;
    /**
     * Only the share-material callback reads this flag. A missing grant shows a toast there but
     * does not stop the share.
     */
    private boolean hasPermission = false;

    /**
     * On API 23 and above it checks write access to external storage. If access is missing it
     * requests it and returns false at once, without waiting for the answer. Below API 23, or when
     * access is already granted, it returns true. The list form lets more permissions go into the
     * same request.
     */
    private boolean checkPublishPermission() {

        // 6.0以上的才要动态申请权限。6.0以下版本 需要在manifests文件配置所用权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                requestPermissions(
                        permissions.toArray(new String[0]),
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
            case WRITE_PERMISSION_REQ_CODE://存储的权限
                // A single denied entry returns and leaves hasPermission false. An empty
                // grantResults array skips the loop and still sets the flag.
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
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment machinery adds the returned view to its
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_details, viewGroup, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Sets the banner height to the screen width so the banner is square; a screen 1080 px
        // wide gives a banner 1080 px tall. This is set before the first layout pass, so it takes
        // effect without a new layout request.
        mGoodsDetailsImags.getLayoutParams().height = DensityUtils.getScreenW(getActivity());
        mGoodsDetailsImags.setImageLoader(new GlideImageLoader());

        // Stays in the loading state until the detail callback switches it to content, empty or
        // error.
        mGoodsDetailsEmpty.showLoading();

        mAdapter = new GoodsEvaluateAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Auto-measure lets the list size itself to its content. With nested scrolling off, the
        // scrolling parent moves the whole page instead of the list scrolling on its own.
        manager.setAutoMeasureEnabled(true);
        mGoodsDetailEva.setLayoutManager(manager);
        mGoodsDetailEva.setNestedScrollingEnabled(false);
        mGoodsDetailEva.setAdapter(mAdapter);


        // The service popup is inflated once with no parent, and its WebView is reused on every
        // later opening.
        LinearLayout windowView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_serve, null);
        mServeContent = windowView.findViewById(R.id.content);

        mServeWindow = new FzPopupWindow(getActivity(), windowView);
        // Sets the popup height to 400 dp, converted to pixels through DensityUtils.
        mServeWindow.getWindow().getAttributes().height = DensityUtils.dip2px(getActivity(), 400);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mGoodsDetailsImags.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Builds one ImageInfo per goods image. Every entry gets the banner's own size and
                // window position, so the preview animates from the banner wherever the user is in
                // the list. The clicked page index goes along as CURRENT_ITEM.
                if (mData.getImage_list() != null && mData.getImage_list().size() > 0) {
                    ArrayList<ImageInfo> listImgUrl = new ArrayList<>();
                    for (int i = 0; i < mData.getImage_list().size(); i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.imageViewWidth = mGoodsDetailsImags.getWidth();
                        imageInfo.imageViewHeight = mGoodsDetailsImags.getHeight();
                        int[] points = new int[2];
                        mGoodsDetailsImags.getLocationInWindow(points);
                        imageInfo.imageViewX = points[0];
                        // Subtracts the status bar height so that Y is measured from below the
                        // status bar, not from the top of the window.
                        imageInfo.imageViewY = points[1] - DensityUtils.getStatuBarH(getActivity());
                        imageInfo.setBigImageUrl(mData.getImage_list().get(i).getGoods_image());
                        listImgUrl.add(imageInfo);
                    }

                    if (listImgUrl.size() > 0) {
                        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                        intent.putExtra("IMAGE_INFO", listImgUrl);
                        intent.putExtra("CURRENT_ITEM", position);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Posts the GoodsDetails service with the current goods id. The tag lets onDestroy cancel
        // the request. This runs from the base lifecycle, from the error view's retry, and from
        // onGoodsChange.
        OkGo.<FzResponse<GoodsMainDetail>>post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Selection.GoodsDetails")
                .params("GoodsID", mGoodsId)
                .execute(new JsonCallback<FzResponse<GoodsMainDetail>>() {
                    @Override
                    public void onSuccess(FzResponse<GoodsMainDetail> goodsDetailsFzResponse, Call call, Response response) {
                        // Only a SUCCESS flag replaces mData and renders it. Any other flag shows
                        // the empty state and closes an open spec dialog, so the dialog does not
                        // keep working on goods that failed to load.
                        if (goodsDetailsFzResponse.flag == FzConfig.SUCCESS) {
                            mData = goodsDetailsFzResponse.data;
                            data2View();
                            mGoodsDetailsEmpty.showContent();
                        } else {
                            mGoodsDetailsEmpty.showEmpty();
                            if (mDialog != null && mDialog.isAdded()) {
                                mDialog.dismiss();
                            }
                        }
                        ((YzActivity) getActivity()).showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The retry listener calls initData again, which makes a new request with
                        // the same mGoodsId.
                        mGoodsDetailsEmpty.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                        if (mDialog != null && mDialog.isAdded()) {
                            mDialog.dismiss();
                        }
                        ((YzActivity) getActivity()).showLoading(false);
                    }
                });
    }

    /**
     * Returns null until the first successful load.
     */
    public GoodsMainDetail getData() {
        return mData;
    }

    /**
     * Needs mData to be non-null. It sets up the views in a fixed order: cart badge, quantity
     * reset, banner, title, prices, promotions, freight, put-on-shelf button, spec label,
     * evaluations, then the HTML sections.
     */
    private void data2View() {
        //这里初始化一下购物车
        initCartCount(CartsManager.getInstance().getCartCount());

        // Resets the quantity to 1 on each load. If the spec dialog is open, for example after
        // onGoodsChange, it gets the new goods data and that quantity straight away.
        currentNum = 1;
        if (mDialog != null && mDialog.isAdded()) {
            mDialog.setData(mData, currentNum);
        }

        // The banner is replaced only when the list has images. An empty or missing list leaves
        // the banner as it was.
        if (mData.getImage_list() != null && mData.getImage_list().size() > 0) {
            ArrayList<String> imgs = new ArrayList<>();
            for (int i = 0; i < mData.getImage_list().size(); i++) {
                imgs.add(mData.getImage_list().get(i).getGoods_image());
            }
            mGoodsDetailsImags.setImages(imgs)
                    .isAutoPlay(false)
                    .start();
        }

        mGoodsDetailsTitle.setText(mData.getGoods_name());

        SpannableString price1 = null;
        SpannableString price2 = null;
        // Normal mode, used when none of the seckill, presell or group info is present. It shows
        // the lowest and wholesale prices, and the wholesale price becomes realPrice.
        if (mData.getSeckill_info() == null && mData.getPresell_info() == null && mData.getGroup_info() == null) {
            price1 = new SpannableString("最低限价¥" + mData.getGoods_lowest_price());
            // The prefix before ¥ is 4 characters long, so the red span runs from the ¥ to the
            // end. For a price of 9.90 the text has 9 characters, and the span covers indices 4 to
            // 9.
            price1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)), 4, price1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            price2 = new SpannableString(" / 批发价¥" + mData.getGoods_wholesale_price());
            price2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)), 6, price2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            realPrice = mData.getGoods_wholesale_price();

        } else {
            // Any promotion mode hides the cart entry and its divider line.
            mGoodsDetailsLine.setVisibility(View.GONE);
            mGoodsDetailsCart.setVisibility(View.GONE);

            // When several infos are present, seckill wins over presell, and presell wins over
            // group.
            if (mData.getSeckill_info() != null) {//秒杀
                realPrice = mData.getSeckill_info().getSeckill_price();

                price1 = new SpannableString("秒杀价¥" + mData.getSeckill_info().getSeckill_price());
                price1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)), 3, price1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                price2 = new SpannableString(" / 省¥" + mData.getSeckill_info().getDiscount_price());
                price2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)), 4, price2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mGoodsDetailsTimell.setVisibility(View.VISIBLE);
                // count_down is in seconds, and the view is given milliseconds; 3600 becomes
                // 3,600,000. The isRun check means that a reload while the countdown is running
                // only updates the time and does not start it twice.
                if (mData.getSeckill_info().getCount_down() > 0) {
                    mTimeCount.setRedMode();
                    mTimeCount.setCountTime(mData.getSeckill_info().getCount_down() * 1000);
                    if (!mTimeCount.isRun()) {
                        mTimeCount.startRun();
                    }
                }
            } else if (mData.getPresell_info() != null) {//预售
                realPrice = mData.getPresell_info().getPresell_price();
                price1 = new SpannableString("预售价¥" + mData.getPresell_info().getPresell_price());
                price1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)), 3, price1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                price2 = new SpannableString(" / 省¥" + mData.getPresell_info().getDiscount_price());
                price2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)), 4, price2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mGoodsDetailSendTime.setText(Utils.formatTimeYMDWithChinese(mData.getPresell_info().getSend_time()));
                mGoodsDetailsSendll.setVisibility(View.VISIBLE);
            } else if (mData.getGroup_info() != null) {//拼团
                realPrice = mData.getGroup_info().getGroup_price();
                price1 = new SpannableString("拼团价¥" + mData.getGroup_info().getGroup_price());
                price1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)), 3, price1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                price2 = new SpannableString(" / 省¥" + mData.getGroup_info().getDiscount_price());
                price2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)), 2, price2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Group mode swaps the normal buttons for the group button. A group_num of 3, for
                // example, gives the text "3人成团".
                mGoodsDetailsBtnNormal.setVisibility(View.GONE);
                mGoodsDetailsGroup.setText(mData.getGroup_info().getGroup_num() + "人成团");
                mGoodsDetailsGroup.setVisibility(View.VISIBLE);
            }
        }

        if (price1 != null && price2 != null) {
            mGoodsDetailsPrice.setText(price1);
            mGoodsDetailsPrice2.setText(price2);
        }


        // Recounted from zero on each load. For example, has_group = 1 and has_seckill = 2 give a
        // count of 2 and the text "2个促销".
        promoteCount = 0;
        if (mData.getHas_group() > 0) {//拼团
            mGoodsDetailGroup.setVisibility(View.VISIBLE);
            promoteCount++;
        }
        if (mData.getHas_presell() > 0) {//预售
            mGoodsDetailPreview.setVisibility(View.VISIBLE);
            promoteCount++;
        }
        if (mData.getHas_seckill() > 0) {//秒杀
            mGoodsDetailSkill.setVisibility(View.VISIBLE);
            promoteCount++;
        }

        if (promoteCount == 0) {
            mGoodsDetailsSales.setVisibility(View.GONE);
        } else {
            mGoodsDetailsSales.setVisibility(View.VISIBLE);
            mGoodsDetailsSalesNum.setText(promoteCount + "个促销");
        }

        // Free-shipping text is shown only for an empty freight value or exactly "0.00". Any other
        // string, such as "5.00", is shown after ¥.
        if (TextUtils.isEmpty(mData.getGoods_freight()) || mData.getGoods_freight().equals("0.00")) {
            mGoodsDetailsFreight.setText("运费：包邮");
        } else {
            mGoodsDetailsFreight.setText("运费：¥" + mData.getGoods_freight());
        }

        // An is_select of 0 shows the put-on-shelf button. A successful upload sets is_select to 1
        // and hides the button.
        if (mData.getIs_select() == 0) {
            mGoodsDetailsPut.setVisibility(View.VISIBLE);
        } else {
            mGoodsDetailsPut.setVisibility(View.GONE);
        }
        //显示商品选择
        mGoodsSpec.setText(getGoodsSelect());
        mGoodsDetailsCommentNum.setText("评论（" + mData.getEvaluation_count() + "）");

        // The count text is set just above in every case. The evaluation header, the comment entry
        // and the list show only when the count is neither empty nor "0".
        if (TextUtils.isEmpty(mData.getEvaluation_count()) || mData.getEvaluation_count().equals("0")) {//不显示评论
            mGoodsDetailsEvall.setVisibility(View.GONE);
            mGoodsDetailsComment.setVisibility(View.GONE);
            mGoodsDetailEva.setVisibility(View.GONE);
        } else {
            mGoodsDetailsEvall.setVisibility(View.VISIBLE);
            mGoodsDetailsComment.setVisibility(View.VISIBLE);
            mAdapter.replaceAll(mData.getEvaluate_list());
            mGoodsDetailEva.setVisibility(View.VISIBLE);
        }

        // The goods body is wrapped in the app's web template. The base URL lets relative links
        // and images in the HTML resolve.
        mFixWebView.loadDataWithBaseURL("http://api.shop.example/Public/app/", Utils.getWebTemplate(getContext(), mData.getGoods_body()), "text/html", "utf-8", null);

        // Notes show only when they are non-empty and not the literal text "null". Otherwise the
        // notes WebView is hidden.
        if (!TextUtils.isEmpty(mData.getGoods_notes()) && !"null".equals(mData.getGoods_notes())) {
            mGoodsDetailsNotes.setVisibility(View.VISIBLE);
            mGoodsDetailsNotes.loadDataWithBaseURL("http://api.shop.example/Public/app/", Utils.getWebTemplate(getContext(), mData.getGoods_notes()), "text/html", "utf-8", null);
        } else {
            mGoodsDetailsNotes.setVisibility(View.GONE);
        }


    }


    /**
     * MAIN thread mode delivers the event on the UI thread, whichever thread posted it, so the
     * badge view can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCountChange(CartEventChange event) {
        initCartCount(event.count);
    }

    /**
     * A count of zero or less hides the badge. Values above 99 are capped, so 150 shows "99+"
     * while 7 shows "7".
     */
    private void initCartCount(int count) {
        if (count <= 0) {
            mGoodsCartCount.setVisibility(View.GONE);
        } else {
            if (count > 99) {
                mGoodsCartCount.setText("99+");
            } else {
                mGoodsCartCount.setText(String.valueOf(count));
            }

            mGoodsCartCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取装载选择的字符串
     */
    public String getGoodsSelect() {
        // Short-circuit evaluation means isEnable, which reads the goods_spec keys, runs only when
        // goods_spec is non-null and non-empty. The selected values appear only when isEnable also
        // returns true; otherwise the default prompt is shown.
        return (mData.getGoods_spec() != null && mData.getGoods_spec().size() > 0 && isEnable() ? "已选择：" + getSelectValue(mData.getGoods_spec()) : "选择规格");
    }

    /**
     * @param targetMap "3":"黑色", "4":"xl", "1":"1001", "2":"16周岁以下"
     * @return 根据配置中的索引 从小到大 排序后 输出组装后的值列表
     */
    public String getSelectValue(Map<String, String> targetMap) {

        // Parses each key as an integer, sorts the keys in ascending order, and joins the values
        // with commas. With the sample map the result is "1001,16周岁以下,黑色,xl". A key that is not a
        // number throws NumberFormatException, which the catch turns into an empty result.
        String selectValue = "";
        try {

            StringBuffer sb = new StringBuffer();

            List<String> childKeyList = new ArrayList<>(targetMap.keySet());
            List<Integer> childValueList = new ArrayList<>();
            Map<Integer, String> newValueMap = new HashMap<Integer, String>();

            for (Map.Entry<String, String> childValueEntry : targetMap.entrySet()) {
                childValueList.add(Integer.valueOf(childValueEntry.getKey()));
            }
            Collections.sort(childValueList);
            for (int i = 0; i < childValueList.size(); i++) {
                newValueMap.put(childValueList.get(i), targetMap.get(String.valueOf(childValueList.get(i))));

            }
            Map<Integer, String> newMap = new TreeMap<Integer, String>();
            // intMapSort returns a TreeMap, so the loop below reads the entries in ascending
            // numeric key order, whatever the HashMap's own order is.
            Map<Integer, String> nMap = intMapSort(newValueMap);

            for (Map.Entry<Integer, String> entry: nMap.entrySet()) {
                sb.append(entry.getValue() + ",");
            }
            // The loop leaves a trailing comma after the last value, and Utils.removeStartAndEnd
            // is given ',' to trim it.
            selectValue = Utils.removeStartAndEnd(',', sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectValue;
    }


    /**
     * Copies the map into a TreeMap, inserting its keys in sorted order, so iteration goes from
     * the smallest key to the largest. If the copy throws, the exception is printed and null is
     * returned.
     */
    public static Map<Integer, String> intMapSort(Map<Integer, String> nameMap) {
        Map nameNewMap = null;
        try {
            List<Integer> keysList = new ArrayList<>();
            for (Map.Entry<Integer, String> nameEntry : nameMap.entrySet()) {
                keysList.add(nameEntry.getKey());
            }
            Collections.sort(keysList);
            nameNewMap = new TreeMap<>();
            for (int i = 0; i < keysList.size(); i++) {
                nameNewMap.put(keysList.get(i), nameMap.get(keysList.get(i)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameNewMap;
    }

    /**
     * Reads the goods_spec keys as the selected ids. With more than one key, if every key is empty
     * it returns true at once. Otherwise the first spec_list entry that decides is the one whose
     * key, split on runs of non-digits, contains every id. Its stock is the second '|' part of the
     * value. Example: ids 3 and 4 with key "3,4" match, and a value whose second part is 5 gives
     * true, while 0 gives false. If no entry matches, the result is true.
     */
    private boolean isEnable() {

        //检测每种规格中是否都有选中，以及选中组合是否有库存
        List<String> select = new ArrayList<>();
        select.addAll(mData.getGoods_spec().keySet());

        boolean isSelectAll;

        if (select.size() > 1) {
            isSelectAll = true;

            for (int i = 0; i < select.size(); i++) {
                //判断是否被选中
                if (!TextUtils.isEmpty(select.get(i))) {
                    isSelectAll = false;
                    break;
                }
            }
            if (isSelectAll) {
                return true;
            }
        }


        for (Map.Entry<String, String> allEntry : mData.getSpec_list().entrySet()) {

            String idex = allEntry.getKey();
            boolean isFind = false;

            for (int i = 0; i < select.size(); i++) {
                //判断是否被选中，并依次查找是否包含选中的
                if (!TextUtils.isEmpty(select.get(i)) && Arrays.asList(idex.split("\\D+")).contains(select.get(i))) {
                    isFind = true;
                } else {
                    isFind = false;
                    break;
                }
            }

            //必须每一个都包含  即  && 得到的结果
            if (isFind) {
                //继续看allEntity是否可选
                String stroge = allEntry.getValue().split("\\|")[1];
                // Integer.valueOf throws on a part that is not a number, and nothing here catches
                // that exception.
                int currentStorage = Integer.valueOf(stroge);

                return currentStorage > 0;
            }
        }

        return true;
    }


    /**
     * The click="onClick" attributes on the injected views route here. Three different views (the
     * spec row, the stock button and the group button) all open the spec dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.goods_details_service:
                Intent intent = new Intent();
                // Only the first service click in this fragment's life attaches the goods card
                // extras: message type, target, title, first image or "", realPrice and id. Later
                // clicks open the login activity with no extras.
                if (!hasSend) {
                    intent.putExtra("msg_type", 3);

                    intent.putExtra("message_to", 2);
                    intent.putExtra("goods_title", mData.getGoods_name());
                    if (mData.getImage_list() != null && mData.getImage_list().size() > 0) {
                        intent.putExtra("goods_img", mData.getImage_list().get(0).getGoods_image());
                    } else {
                        intent.putExtra("goods_img", "");
                    }
                    intent.putExtra("goods_price", realPrice);
                    intent.putExtra("goods_id", mData.getGoods_id());
                    hasSend = true;
                }
                intent.setClass(getActivity(), HxLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.goods_specll:
                showSpecDialog();
                break;
            case R.id.goods_details_sales:
                showPromote();
                break;
            case R.id.serve_ll://保障
                // Reloads the service HTML from mData on every click, so the popup always shows
                // the currently loaded goods.
                mServeContent.loadDataWithBaseURL("http://api.shop.example/Public/app/", Utils.getWebTemplate(getContext(), mData.getGoods_service()), "text/html", "utf-8", null);
                mServeWindow.show();
                break;
            case R.id.goods_details_comment:
                // Passes the goods id and the raw evaluation count string to the evaluation page.
                Intent intent1 = new Intent(getActivity(), GoodsEvaActivity.class);
                intent1.putExtra("GOODSID", mGoodsId);
                intent1.putExtra("EVACOUNT", mData.getEvaluation_count());
                startActivity(intent1);
                break;
            case R.id.goods_details_cart:
                startActivity(CartActivity.class, false);
                break;
            case R.id.goods_details_stock:
                showSpecDialog();
                break;
            case R.id.goods_details_share:
                //分享
                showShare();
                break;
            case R.id.goods_details_btn_group:
                showSpecDialog();
                break;

            //上架
            case R.id.goods_details_put:
                upload();
                break;
            default:
                break;
        }
    }

    /**
     * The first call only creates the dialog and fetches the message; the callback shows the
     * dialog once the message is built. Later calls show or re-add the same dialog with its
     * earlier message and make no new request. commitAllowingStateLoss lets the transaction commit
     * even after the state has been saved.
     */
    private void showShare() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialogFragment();
            getShareMessage(mData);
        } else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (mShareDialog.isAdded()) {
                transaction.show(mShareDialog).commitAllowingStateLoss();
            } else {
                transaction.add(mShareDialog, "SHARE1").commitAllowingStateLoss();
            }
        }
    }

    /**
     * Fills in title, share URL, image and extras first. The image is the first banner image, or
     * goods_image when there is none. It then shows the loading indicator and asks for share
     * material. Every response path calls create(), and the callback set here hides the loading
     * indicator and shows or reports the result.
     */
    private void getShareMessage(final GoodsMainDetail item) {
        if (imgs == null) {
            imgs = new ArrayList<>();
        } else {
            imgs.clear();
        }

        if (mMessageCreator == null) {
            mMessageCreator = new ShareMessageCreator(null, getActivity());
        }
        String image = item.getImage_list() != null && item.getImage_list().size() > 0 ? item.getImage_list().get(0).getGoods_image() : item.getGoods_image();
        // The share URL comes from formatting Config.SHARE_GOODS with the goods id.
        mMessageCreator.setTitle(item.getGoods_name())
                .setShareUrl(String.format(Config.SHARE_GOODS, item.getGoods_id()))
                .setImage(image)
                .setExtra(item.getGoods_id())
                .setExtraImage(image);
        mMessageCreator.setCallBack(callback);
        ((YzActivity) getActivity()).showLoading(true, "分享中...");
        OkGo.<FzResponse<Material>>post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Selection.GoodsMaterial")
                .params("GoodsID", item.getGoods_id())
                .execute(new JsonCallback<FzResponse<Material>>() {
                    @Override
                    public void onSuccess(FzResponse<Material> materialFzResponse, Call call, Response response) {
                        if (materialFzResponse.flag == FzConfig.SUCCESS) {
                            List<String> imgList = new ArrayList<>();
                            imgList = materialFzResponse.data.getImage_list();
                            // Only a material response with images adds the image URLs and the two
                            // descriptions. An empty list or a failed flag still creates a share
                            // from the basic fields.
                            if (imgList.size() > 0) {
                                String[] array = new String[imgList.size()];
                                imgList.toArray(array);
                                // A missing storage grant only shows a toast; the share goes on
                                // anyway.
                                if (!hasPermission) {
                                    ToastUtils.showLongToast("请授权SD卡读写权限");
                                }
                                mMessageCreator.setmImageUrls(array);
                                mMessageCreator.setDescription(getString(R.string.share_goods))
                                        .setExtraDescription(materialFzResponse.data.getMaterial_content());
                                mMessageCreator.create();
                            } else {
                                mMessageCreator.create();
                            }
                        } else {
                            mMessageCreator.create();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mMessageCreator.create();
                        // This branch hides the loading indicator only while the fragment is still
                        // attached, because getActivity() returns null after detach.
                        if (getActivity() != null)
                            ((YzActivity) getActivity()).showLoading(false);
                    }
                });
    }

    /**
     * Reuses one dialog instance and gives it fresh arguments on each show. The three booleans
     * repeat the same above-zero flag tests that data2View used to build promoteCount.
     */
    private void showPromote() {
        if (mPromoteDialog == null) {
            mPromoteDialog = new PromoteDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("COUNT", promoteCount);
        bundle.putBoolean("HASGROUP", mData.getHas_group() > 0);
        bundle.putBoolean("HASPREVIEW", mData.getHas_presell() > 0);
        bundle.putBoolean("HASSKILL", mData.getHas_seckill() > 0);
        mPromoteDialog.setArguments(bundle);
        mPromoteDialog.show(getChildFragmentManager(), "PROMOTE");
    }

    /**
     * Puts the goods on shelf by posting SelectGoods with State 1 for the goods basic id. On
     * success it marks mData as selected, hides the button and opens the edit page for the same
     * basic id. A failed flag shows the server message, and a network error toasts only when the
     * network is unavailable.
     */
    private void upload() {
        ((YzActivity) getActivity()).showLoading(true, R.string.tips_committing);
        OkGo.<FzResponse<String>>post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Selection.SelectGoods")
                .params("GoodsBasicID", mData.getGoods_basicid())
                .params("State", 1)
                .execute(new JsonCallback<FzResponse<String>>() {
                    @Override
                    public void onSuccess(FzResponse<String> stringFzResponse, Call call, Response response) {
                        if (stringFzResponse.flag == FzConfig.SUCCESS) {
                            mData.setIs_select(1);
                            mGoodsDetailsPut.setVisibility(View.GONE);

                            ToastUtils.showShortToast("上架成功");
                            Intent intent = new Intent(getActivity(), GoodsEditActivity.class);
                            intent.putExtra("ID", mData.getGoods_basicid());
                            startActivity(intent, false);
                        } else {
                            ToastUtils.showLongToast(stringFzResponse.msg);
                        }
                        ((YzActivity) getActivity()).showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (!NetworkUtils.isAvailable(getActivity())) {
                            ToastUtils.showLongToast(R.string.error_net);
                        }
                        ((YzActivity) getActivity()).showLoading(false);
                    }
                });
    }

    /**
     * Builds new arguments from the current mData and quantity on each show. Because mData goes in
     * as a Serializable argument, it must already be loaded.
     */
    private void showSpecDialog() {
        if (mDialog == null) {
            mDialog = new SpecDialog();
            mDialog.setOnGoodsChangeListener(this);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("GOODS", mData);
        bundle.putSerializable("CURRENTNUM", currentNum);
        mDialog.setArguments(bundle);
        mDialog.show(getChildFragmentManager(), "SPEC");
    }

    /**
     * Switches to the goods the dialog picked and reloads the page. data2View then resets the
     * quantity and refreshes the open dialog with the new data.
     */
    @Override
    public void onGoodsChange(String goodsId) {
        mGoodsId = goodsId;
        initData();
    }

    /**
     * Walks every spec group in spec_value. For each one it appends the labels of the entries
     * whose ids appear in select, in TreeMap key order. For example, select ["5","9"] with groups
     * {"5":"red"} and {"9":"XL"} gives "red,XL". An empty result shows the default prompt.
     */
    @Override
    public void onSelectChange(List<String> select) {
        StringBuilder sb = new StringBuilder();
        Collection<TreeMap<String, String>> data = mData.getSpec_value().values();
        for (Iterator<TreeMap<String, String>> iter = data.iterator(); iter.hasNext(); ) {
            TreeMap<String, String> specValue = iter.next();
            for (Map.Entry<String, String> labelEntry : specValue.entrySet()) {
                if (select.contains(labelEntry.getKey())) {
                    sb.append(labelEntry.getValue()).append(",");
                }
            }
        }
        String currentSelect = Utils.removeStartAndEnd(',', sb.toString());
        if (!TextUtils.isEmpty(currentSelect)) {
            mGoodsSpec.setText("已选择：" + currentSelect);
        } else {
            mGoodsSpec.setText("选择规格");
        }

    }

    /**
     * Stores the new quantity. The label is rebuilt from mData through getGoodsSelect, not from
     * the dialog's current selection.
     */
    @Override
    public void onGoodsCountChange(int count) {
        currentNum = count;
        mGoodsSpec.setText(getGoodsSelect());
    }

    /**
     * Posts AddCart with the current goods id and quantity. On success the local cart count goes
     * up by currentNum; a failed flag shows the server message. Either way the dialog is
     * dismissed. An error only hides the loading indicator, plus a toast when the network is down.
     */
    @Override
    public void onAdd2Cart() {
        ((YzActivity) getActivity()).showLoading(true, R.string.tips_loading);

        OkGo.<FzResponse<Add2Cart>>post("https://api.shop.example/Public/app/")
                .tag(this)
                .params("service", "Cart.AddCart")
                .params("GoodsID", mGoodsId)
                .params("GoodsNum", currentNum)
                .execute(new JsonCallback<FzResponse<Add2Cart>>() {
                    @Override
                    public void onSuccess(FzResponse<Add2Cart> add2CartFzResponse, Call call, Response response) {
                        if (add2CartFzResponse.flag == FzConfig.SUCCESS) {
                            CartsManager.getInstance().addCartCount(currentNum);
                        } else {
                            ToastUtils.showLongToast(add2CartFzResponse.msg);
                        }

                        if (mDialog.isAdded()) {
                            mDialog.dismiss();
                        }
                        ((YzActivity) getActivity()).showLoading(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (!NetworkUtils.isAvailable(getContext())) {
                            ToastUtils.showLongToast(R.string.error_net);
                        }
                        ((YzActivity) getActivity()).showLoading(false);
                    }
                });
    }

    /**
     * Starts checkout for the current goods and quantity. ISGRROUPBUY is true only when group info
     * is present, and the dialog is dismissed after the activity starts.
     */
    @Override
    public void onBuy() {
        Intent intent = new Intent(getActivity(), OrderSubmitActivity.class);
        intent.putExtra("TYPE", OrderSubmitActivity.TYPE_GOODSSUBMIT);
        intent.putExtra("COUNT", currentNum);
        intent.putExtra("ID", mGoodsId);
        intent.putExtra("ISGRROUPBUY", mData.getGroup_info() != null);
        startActivity(intent);

        if (mDialog.isAdded()) {
            mDialog.dismiss();
        }
    }

    /**
     * Cancelling the tagged requests here stops their callbacks from touching views after destroy.
     * The countdown, both WebViews, the EventBus registration and any pending share build are
     * released as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (mTimeCount.isRun()) {
            mTimeCount.stoptRun();
        }
        mFixWebView.onDestroy();
        mGoodsDetailsNotes.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mMessageCreator != null) {
            mMessageCreator.cancel();
        }
    }

    /**
     * Stays false until the first service click sets it. Nothing in this class sets it back to
     * false.
     */
    private boolean hasSend = false;
}

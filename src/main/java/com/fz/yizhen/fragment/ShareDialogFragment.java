/*
 * Presents a bottom-anchored share sheet that sends a ShareMessage to WeChat chats or Moments, QQ,
 * Qzone or Weibo, or shows it as a QR-code dialog, copies its link, or passes it to the customer
 * list screen. instantiation stores a style in the arguments, and onCreate reads it back.
 * onViewCreated creates the three SDK handles before initView wires the share buttons to one
 * shared listener. That listener acts only after setMessage has supplied content: it builds the
 * platform payload, sends it and dismisses the sheet. When no extraUrl is cached yet, link copy
 * and the customer list first fetch a short URL, store it on the message and finish in the network
 * callback.
 */
package com.fz.yizhen.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.feeljoy.utils.DensityUtils;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.LoadingDialog;
import com.fz.yizhen.R;
import com.fz.yizhen.activities.CustomerManageActivity;
import com.fz.yizhen.utils.AppDataUtils;
import com.fz.yizhen.view.BaseQRCodeDialog;
import com.fz.yizhen.view.QRCodeDialog;
import com.fz.yizhen.view.QRCodeImgDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享弹窗
 */
public class ShareDialogFragment extends DialogFragment {
    /**
     * Content being shared. It stays null until setMessage is called, and while it is null every
     * share click is ignored and the sheet stays open.
     */
    private ShareMessage message;
    /**
     * 微信分享API
     */
    private IWXAPI mIWXAPI;
    /**
     * QQ分享API
     */
    public Tencent mTencent;
    /**
     * 微信分享数据
     */
    private SendMessageToWX.Req req;

    /**
     * Weibo share handler; registerApp is called on it once in onViewCreated, before any Weibo
     * share goes through it.
     */
    private WbShareHandler mWbShareHandler;

    /**
     * Only STYLE_MONEY changes the layout: initView then hides the Moments button and the share_ll
     * row. STYLE_NOT_MONEY and the default 0 leave every button visible.
     */
    public static final int STYLE_MONEY = 1;
    public static final int STYLE_NOT_MONEY = 2;
    /**
     * Read from the "STYLE" argument in onCreate; stays 0 when the fragment is created without
     * arguments.
     */
    private int style = 0;
    /**
     * 1 makes the QR button open a QRCodeDialog, any other value a QRCodeImgDialog. It is read
     * only when that dialog is first created, so changing it afterwards has no effect on this
     * fragment.
     */
    private int QRCodeStyle = 1;

    public void setQRCodeStyle(int QRCodeStyle) {
        this.QRCodeStyle = QRCodeStyle;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set here, before the dialog is created, for it to apply.
        setStyle(STYLE_NORMAL, R.style.default_dialog);
        if (getArguments() != null){
            style = getArguments().getInt("STYLE");
        }
    }

    /**
     * Passes the style through the argument bundle so onCreate can restore it when the system
     * recreates the fragment; the message and the QR style are plain fields and are not carried
     * that way.
     */
    public static ShareDialogFragment instantiation(int style){
        Bundle bundl = new Bundle();
        bundl.putInt("STYLE",style);
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(bundl);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is shown as an embedded view instead of a dialog, so
        // the window sizing is skipped in that case.
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = getDialog().getWindow();
            window.setBackgroundDrawableResource(android.R.color.white);
            WindowManager.LayoutParams lp = window.getAttributes();
            // 宽度持平
            lp.width = DensityUtils.getScreenW(getActivity());
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.PopupWindowAnimation;
            // lp is the window's own attribute object, and setLayout dispatches the changed
            // attributes. That is what makes the bottom gravity and popup animation set on lp take
            // effect, along with full screen width and content height.
            window.setLayout(DensityUtils.getScreenW(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_share, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handles are created only once the view exists, so the click listener can rely on
        // them being set.
        mIWXAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        mWbShareHandler = new WbShareHandler(getActivity());
        mWbShareHandler.registerApp();
        initView();
    }

    /**
     * Looks up each button in the inflated view_share layout. All eight share buttons share one
     * listener that branches on view id, while cancel only dismisses.
     */
    private void initView() {
        TextView btn_wx = getView().findViewById(R.id.share_weixin);
        TextView btn_circle = getView().findViewById(R.id.share_friend);
        TextView btn_qq = getView().findViewById(R.id.share_qqfriend);
        TextView btn_qzone = getView().findViewById(R.id.share_qzone);
        TextView btn_link = getView().findViewById(R.id.share_link);
        TextView btn_weibo = getView().findViewById(R.id.share_weibo);
        TextView btn_qr = getView().findViewById(R.id.share_qr);
        TextView btn_client = getView().findViewById(R.id.share_client);
        TextView btn_cancle = getView().findViewById(R.id.share_cancel);
        btn_wx.setOnClickListener(mShareBtnClickListen);
        btn_circle.setOnClickListener(mShareBtnClickListen);
        btn_qq.setOnClickListener(mShareBtnClickListen);
        btn_qzone.setOnClickListener(mShareBtnClickListen);
        btn_link.setOnClickListener(mShareBtnClickListen);
        btn_weibo.setOnClickListener(mShareBtnClickListen);
        btn_qr.setOnClickListener(mShareBtnClickListen);
        btn_client.setOnClickListener(mShareBtnClickListen);
        if (style == STYLE_MONEY){
            btn_circle.setVisibility(View.GONE);
            getView().findViewById(R.id.share_ll).setVisibility(View.GONE);
        }
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Created on the first QR click, then reused with whatever message is current.
     */
    private BaseQRCodeDialog dialog;
    private View.OnClickListener mShareBtnClickListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (message != null) {
                switch (view.getId()) {
                    case R.id.share_weixin:
                        // inimessage creates a fresh Req every time, so the scene has to be set
                        // after it and before sendReq.
                        inimessage();
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        mIWXAPI.sendReq(req);
                        break;
                    case R.id.share_friend:
                        // With no image list, Moments gets the same web-page card as chats. With a
                        // list, the local image files go to the WeChat timeline activity through
                        // sendMultiImageMsg(1).
                        if (message.getImgUrls() == null){
                            inimessage();
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            mIWXAPI.sendReq(req);
                        }else {
                            sendMultiImageMsg(1);
                        }
                        break;
                    case R.id.share_qzone:
                        // The Qzone bundle takes a list of image URLs, so the single imgUrl is
                        // wrapped, and an empty list is sent when there is none. The req_type
                        // values here and for QQ are passed to the Tencent SDK as they stand.
                        final Bundle qzdata = new Bundle();
                        ArrayList<String> images = new ArrayList<>();
                        if (!TextUtils.isEmpty(message.getImgUrl())) {
                            images.add(message.getImgUrl());
                        }
                        qzdata.putInt("req_type", 0);
                        qzdata.putStringArrayList("imageUrl", images);
                        qzdata.putString("title", message.getTitle());
                        qzdata.putString("targetUrl", message.getShareUrl());
                        qzdata.putString("summary", message.getDescription());
                        // No listener is passed, so neither QQ share reports its result back here.
                        mTencent.shareToQzone(getActivity(), qzdata, null);
                        break;
                    case R.id.share_qqfriend:
                        final Bundle data = new Bundle();
                        data.putInt("req_type", 1);
                        if (!TextUtils.isEmpty(message.getImgUrl())) {
                            data.putString("imageUrl", message.getImgUrl());
                        }
                        data.putString("title", message.getTitle());
                        data.putString("summary", message.getDescription());
                        data.putString("targetUrl", message.getShareUrl());
                        mTencent.shareToQQ(getActivity(), data, null);
                        break;
                    case R.id.share_link:
                        // A cached extraUrl is copied straight away. Otherwise getShortUrl fetches
                        // one and copies it when the request returns.
                        if (TextUtils.isEmpty(message.getExtraUrl())) {
                            getShortUrl(message.shareUrl, null);
                        } else {
                            ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setPrimaryClip(ClipData.newPlainText("text", message.getExtraUrl()));
                            ToastUtils.showShortToast("链接已复制到粘贴板");
                        }
                        break;
                    case R.id.share_weibo:
                        sendWbMessage();
                        break;
                    case R.id.share_qr:
                        if (dialog == null) {
                            if (QRCodeStyle == 1) {
                                dialog = new QRCodeDialog(getActivity());
                            } else {
                                dialog = new QRCodeImgDialog(getActivity());
                            }
                        }
                        dialog.showDialog(message);
                        break;
                    case R.id.share_client:
                        // The customer screen receives the description, type 2, a title and a URL.
                        // Without a cached short URL the intent goes to getShortUrl, which adds
                        // the URL and starts the screen after a successful reply.
                        Intent intent = new Intent(getActivity(), CustomerManageActivity.class);
                        intent.putExtra("MESSAGE", message.getDescription());
                        intent.putExtra("TYPE", 2);
                        intent.putExtra("TITLE", "客户列表");
                        if (TextUtils.isEmpty(message.getExtraUrl())){
                            // 取得短链接后再打开客户列表
                            getShortUrl(message.shareUrl,intent);
                        }else{
                            intent.putExtra("URL", message.getExtraUrl());
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
                // This runs for every handled button, even when the work continues asynchronously
                // in getShortUrl or the Weibo thread. Those paths then keep using the message
                // after the sheet has closed.
                dismiss();
            }
        }
    };

    /**
     * POSTs the long URL with a token from AppDataUtils, then reads data.short_url from the JSON
     * reply. If parsing fails, the long shareUrl is kept, so extraUrl becomes the long URL. Either
     * way later clicks reuse extraUrl instead of asking again. With an intent it starts the
     * customer screen; otherwise it copies the link. On a network error it only closes the loading
     * dialog and caches nothing.
     */
    private void getShortUrl(final String shareUrl, final Intent intent) {
        showLoading(true, "正在分享...");
        OkGo.post("https://0x3.me/apis/urls/add")
                .params("longurl", shareUrl)
                .params("access_token", AppDataUtils.getInstance().getShortUrlToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        showLoading(false);
                        // The application context is used because the fragment may already be
                        // dismissed by the time this callback runs.
                        ClipboardManager clip = (ClipboardManager) AppDataUtils.getInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        String url = shareUrl;
                        try {
                            JSONObject jb = new JSONObject(s);
                            url = jb.getJSONObject("data").getString("short_url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        message.setExtraUrl(url);
                        if (intent != null) {
                            intent.putExtra("URL", message.getExtraUrl());
                            // Starting an activity from a non-activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppDataUtils.getInstance().getApplicationContext().startActivity(intent);
                        }else{
                            clip.setPrimaryClip(ClipData.newPlainText("text", message.getExtraUrl()));
                            ToastUtils.showShortToast("链接已复制到粘贴板");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showLoading(false);
                    }
                });
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendWbMessage() {
        // getImageObj blocks on a Glide download, so the Weibo message is assembled on a new
        // thread. The image part is skipped when imgUrl is empty.
        new Thread() {// 在子线程中加载图片并分享
            public void run() {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = getTextObj();
                if (!TextUtils.isEmpty(message.imgUrl)) {
                    weiboMessage.imageObject = getImageObj();
                }
                weiboMessage.mediaObject = getWebpageObj();
                // 发送请求消息到微博，唤起微博分享界面
                mWbShareHandler.shareMessage(weiboMessage, false);
            }
        }.start();
    }

    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = message.getDescription();
        textObject.title = message.getTitle();
        textObject.actionUrl = message.getShareUrl();
        return textObject;
    }

    /**
     * Waits for Glide to load imgUrl at its original size. If the load is interrupted or fails,
     * bitmap stays null and that null is set on the ImageObject.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(AppDataUtils.getInstance().getApplicationContext())
                    .load(message.imgUrl).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID on each call gives every shared web page its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = message.getTitle();
        mediaObject.description = message.getDescription();
        // 设置缩略图
        mediaObject.setThumbImage(message.getThumbImage());
        mediaObject.actionUrl = message.getShareUrl();
        mediaObject.defaultText = message.getDescription();
        return mediaObject;
    }

    public void setMessage(ShareMessage message) {
        this.message = message;
    }

    /**
     * Mutable holder of the share content. The extra* fields carry optional alternatives, and
     * extraUrl also serves as the cache for the shortened link.
     */
    public static class ShareMessage {
        private ArrayList<String> imgUrls;
        private String title;
        private String shareUrl;
        private String imgUrl;
        private String description;
        private Bitmap ThumbImage;
        private String extra;
        private String extraTitle;
        private String extraImage;
        private String extraDescription;
        private String extraUrl;

        /**
         * Falls back to title when extraTitle is null or empty, and stores that fallback. After
         * the first call, a later change to title no longer affects the result.
         */
        public String getExtraTitle() {
            if (TextUtils.isEmpty(this.extraTitle)){
                this.extraTitle = title;
            }
            return extraTitle;
        }

        public String getExtraDescription() {
            return extraDescription;
        }

        public void setExtraDescription(String extraDescription) {
            this.extraDescription = extraDescription;
        }

        public String getExtraUrl() {
            return extraUrl;
        }

        public void setExtraUrl(String extraUrl) {
            this.extraUrl = extraUrl;
        }

        public void setExtraTitle(String extraTitle) {
            this.extraTitle = extraTitle;
        }

        public String getExtraImage() {
            return extraImage;
        }

        public void setExtraImage(String extraImage) {
            this.extraImage = extraImage;
        }

        /**
         * When no thumbnail was set, decodes the app logo on first call and keeps it, so each card
         * built from this message gets that image.
         */
        public Bitmap getThumbImage() {
            if (ThumbImage == null)
                ThumbImage = BitmapFactory.decodeResource(AppDataUtils.getInstance().getApplicationContext().getResources(), R.drawable.logo);
            return ThumbImage;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public ArrayList<String> getImgUrls() {
            return imgUrls;
        }

        public void setImgUrls(ArrayList<String> imgUrls) {
            this.imgUrls = imgUrls;
        }

        public void setThumbImage(Bitmap thumbImage) {
            ThumbImage = thumbImage;
        }

        public ShareMessage(String title, String imgUrl, String shareUrl, String description) {
            this.title = title;
            this.shareUrl = shareUrl;
            this.imgUrl = imgUrl;
            this.description = description;
        }

        public ShareMessage() {}

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Builds a multi-image send aimed at a fixed activity chosen by type: 1 and 3 target the
     * WeChat timeline, 2 targets QQ. Any other type leaves the component null, and the system
     * picks the receiver. Any exception, such as the target app not being installed, shows a
     * not-installed toast instead.
     */
    private void sendMultiImageMsg(int type) {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        if (message.getImgUrls() != null) {
            for (String path : message.getImgUrls()) {
                // Each entry is treated as a local file path, not a web URL.
                Uri uri = Uri.fromFile(new File(path));
                imageUris.add(uri);
            }
        }
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // This replaces the ACTION_SEND given to the constructor, so the intent is sent as
            // ACTION_SEND_MULTIPLE, matching the list of URIs in EXTRA_STREAM.
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            if (!TextUtils.isEmpty(message.getExtraUrl())) {
                // The caption is extraDescription if set, else description, with extraUrl appended
                // after a space when present. For example, "Sale" with extraUrl "u1" becomes "Sale
                // u1".
                shareIntent.putExtra("Kdescription", TextUtils.isEmpty(message.getExtraDescription())?message.getDescription() + " " + message.getExtraUrl():message.getExtraDescription() + " " + message.getExtraUrl());
            } else
                shareIntent.putExtra("Kdescription", TextUtils.isEmpty(message.getExtraDescription())?message.getDescription():message.getExtraDescription());
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
            ComponentName comp = null;
            switch (type) {
                case 1:
                    comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    break;
                case 2://QQ好友
                    comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    break;
                case 3:
                    comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    break;
            }
            shareIntent.setComponent(comp);
            startActivity(shareIntent);
        } catch (Exception e) {
            ToastUtils.showShortToast("你还未安装此应用");
        }
    }

    /**
     * Wraps shareUrl in a WeChat web-page object with title, description and thumbnail, then
     * replaces req with a new request. The current time in milliseconds serves as the transaction
     * id.
     */
    private void inimessage() {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = message.getShareUrl();
        WXMediaMessage wMediaMessage = new WXMediaMessage(webpageObject);
        wMediaMessage.description = message.getDescription();
        wMediaMessage.title = message.getTitle();
        // getThumbImage loads the logo when no thumbnail is set, so this check matters only if
        // that decode returns null.
        if (message.getThumbImage() != null) {
            wMediaMessage.setThumbImage(message.getThumbImage());
        }
        req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wMediaMessage;
    }

    private LoadingDialog mProgressDialog;

    /**
     * Shows the shared loading dialog with msg, or dismisses it. The int overload resolves a
     * string resource first, and the one-argument form passes an empty message.
     */
    public void showLoading(boolean isShow, String msg) {
        if (isShow) {
            getProgressDialg().setMessage(msg).show();
        } else {
            getProgressDialg().dismiss();
        }
    }

    public void showLoading(boolean isShow, int msg) {
        showLoading(isShow, getResources().getString(msg));
    }

    public void showLoading(boolean isShow) {
        showLoading(isShow, "");
    }

    /**
     * Created on first use with the fragment's context, a horizontal layout, a translucent black
     * background and white text, then reused for every later call.
     */
    public LoadingDialog getProgressDialg() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(getContext());
            mProgressDialog.setOrientation(LinearLayout.HORIZONTAL).setBackgroundColor(Color.parseColor("#aa000000")).setMessageColor(Color.WHITE);
        }
        return mProgressDialog;
    }
}

/*
 * Shows a product share card with a title, an image, a price and a QR code of the share link, and
 * can save the card as an image. showDialog only requests the price; the views are filled and the
 * dialog shown when that request succeeds. The save button renders the card on a worker thread,
 * writes a JPEG and adds it to the media store. It then posts a SaveEvent that saveFinish receives
 * on the main thread to hide the loading dialog and show a toast. EventBus registration follows
 * the dialog's life: the constructor registers, dismissal or a failed request unregisters, and
 * onShow registers again.
 */
package com.fz.yizhen.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.feeljoy.utils.FzConfig;
import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.LoadingDialog;
import com.fz.yizhen.R;
import com.fz.yizhen.event.SaveEvent;
import com.fz.yizhen.fragment.ShareDialogFragment;
import com.fz.yizhen.http.FzResponse;
import com.fz.yizhen.http.JsonCallback;
import com.fz.yizhen.utils.ImageUtils;
import com.fz.yizhen.utils.Utils;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRCodeDialog extends Dialog implements View.OnClickListener, BaseQRCodeDialog, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private LinearLayout mTopView;
    private TextView mTitle;
    private RatioImageView mImage;
    private ImageView mQrCode;
    private TextView mMoney;
    private TextView mSave;

    private LoadingDialog mProgressDialog;
    private String price;

    public QRCodeDialog(@NonNull Context context) {
        super(context, R.style.default_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_qr_code, null);
        mTopView = view.findViewById(R.id.top_view);
        mTitle = view.findViewById(R.id.title);
        mImage = view.findViewById(R.id.img);
        mQrCode = view.findViewById(R.id.qr_code);
        mMoney = view.findViewById(R.id.money);
        mSave = view.findViewById(R.id.save);
        mSave.setOnClickListener(this);
        setContentView(view);
        // Registers here, and again in onShow when needed, because onDismiss and a failed price
        // request unregister. This lets the same dialog be shown more than once.
        EventBus.getDefault().register(this);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    private void getQRCode(ShareDialogFragment.ShareMessage message) {
        // Encodes the share URL synchronously on the calling thread into a square bitmap whose
        // side is Utils.dip2px(60).
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(message.getShareUrl(), Utils.dip2px(60));
        mQrCode.setImageBitmap(bitmap);
    }

    public void saveViewBitmap(View v) {
        showLoading(true, "保存中...");
        new Thread() {
            @Override
            public void run() {
                // The view must already be laid out, because a bitmap cannot be created with zero
                // width or height.
                Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // 把一个View绘制到一个bitmap上
                v.draw(canvas);
                // 保存路径
                File appDir = new File(Environment.getExternalStorageDirectory(), "YiZhen");
                // 判断目录是否存在
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // Naming the file with a millisecond timestamp makes each save a new file in the
                // app folder.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    String path = file.getParentFile().getPath();
                    try {
                        // A FileNotFoundException from the media store copy is caught on its own,
                        // so the scan broadcast and the success event still follow.
                        MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                                file.getAbsolutePath(), fileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // 最后通知图库更新
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
                    // Posted from the worker thread; the MAIN thread mode of saveFinish moves
                    // delivery to the UI thread, where the loading dialog is hidden.
                    EventBus.getDefault().post(new SaveEvent("已保存到：" + path));
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a write failure the event carries the exception message, and the loading
                    // dialog is still hidden.
                    EventBus.getDefault().post(new SaveEvent("保存失败" + e.getMessage()));
                }
            }
        }.start();
    }

    private void getPrice(ShareDialogFragment.ShareMessage message) {
        // Posts the service name and the goods ID taken from message.getExtra() as form
        // parameters.
        OkGo.post("https://api.shop.example/Public/api/")
                .params("service", "Selection.SharePrice")
                .params("GoodsID", message.getExtra())
                .execute(new JsonCallback<FzResponse<HashMap<String, String>>>() {

                    @Override
                    public void onSuccess(FzResponse<HashMap<String, String>> dataFzResponse, Call call, Response response) {
                        if (dataFzResponse.flag == FzConfig.SUCCESS) {
                            // Only a success flag fills the views; the price is read from the
                            // "goods_price" key of the response data.
                            price = dataFzResponse.data.get("goods_price");

                            getQRCode(message);
                            mTitle.setText(message.getExtraTitle());
                            mMoney.setText("¥" + price);
                            ImageUtils.loadImage(mImage, message.getExtraImage());
                            // show() triggers onShow, which registers again if an earlier
                            // dismissal unregistered.
                            show();
                        } else {
                            // The dialog will not be shown, so onDismiss will not run.
                            // Unregistering here stops a failed attempt from leaving the dialog
                            // subscribed.
                            EventBus.getDefault().unregister(QRCodeDialog.this);
                            ToastUtils.showLongToast("二维码生成失败,请重试！");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        EventBus.getDefault().unregister(QRCodeDialog.this);
                        ToastUtils.showLongToast("二维码生成失败,请重试！");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Always saves the top view; only the save button registers this listener.
        saveViewBitmap(mTopView);
    }

    @Override
    public void showDialog(ShareDialogFragment.ShareMessage message) {
        getPrice(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveFinish(SaveEvent event) {
        showLoading(false);
        ToastUtils.showShortToast(event.msg);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // EventBus throws when an already registered subscriber registers again. The constructor
        // has already registered before the first show.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void showLoading(boolean isShow, String msg) {
        if (isShow) {
            getProgressDialg().setMessage(msg)
                    .show();
        } else {
            getProgressDialg().dismiss();
        }
    }

    public void showLoading(boolean isShow, @StringRes int msg) {
        showLoading(isShow, getContext().getResources().getString(msg));
    }

    public void showLoading(boolean isShow) {
        showLoading(isShow, "");
    }

    public LoadingDialog getProgressDialg() {
        // The loading dialog is created on first use and then reused, so showing and hiding act on
        // the same loading dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(getContext());
            mProgressDialog.setOrientation(LinearLayout.HORIZONTAL)
                    .setBackgroundColor(Color.parseColor("#aa000000"))
                    .setMessageColor(Color.WHITE);
        }
        return mProgressDialog;
    }
}

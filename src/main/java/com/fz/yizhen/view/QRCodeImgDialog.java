/*
 * Shows a dialog with a QR code drawn from a share message's URL, and saves that QR image as a
 * JPEG to external storage and the system gallery. showDialog encodes the URL into a bitmap and
 * then shows the dialog; a tap on the save view draws the image view into a bitmap on a background
 * thread and writes it out. The result comes back as a SaveEvent over EventBus, which saveFinish
 * handles on the main thread by hiding the loading dialog and showing a toast. The dialog
 * registers with EventBus in the constructor and again on each show, and unregisters on dismiss,
 * so a dialog shown again still gets the event.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.feeljoy.utils.ToastUtils;
import com.feeljoy.widgets.LoadingDialog;
import com.fz.yizhen.R;
import com.fz.yizhen.event.SaveEvent;
import com.fz.yizhen.fragment.ShareDialogFragment;
import com.fz.yizhen.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 展示二维码不带说明
 */

public class QRCodeImgDialog extends Dialog implements  BaseQRCodeDialog, View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    /**
     * Holds the encoded QR bitmap, and is also the view drawn into the saved file.
     */
    private ImageView mQrCode;
    private TextView mSave;
    /**
     * Created on first use by getProgressDialg; null until then.
     */
    private LoadingDialog mProgressDialog;

    /**
     * Registers with EventBus here, before the first show, so a SaveEvent is received from the
     * start.
     */
    public QRCodeImgDialog(@NonNull Context context) {
        super(context, R.style.default_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_qr_code_only_img,null);
        mQrCode = view.findViewById(R.id.img);
        mSave = view.findViewById(R.id.save);
        mSave.setOnClickListener(this);
        setContentView(view);
        EventBus.getDefault().register(this);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * Encodes synchronously on the calling thread, at a size of 280 dp converted to pixels by
     * Utils.dip2px.
     */
    private void getQRCode(ShareDialogFragment.ShareMessage message) {
        //业务逻辑代码，获得二维码的Bitmap
        Bitmap qrBitMap = QRCodeEncoder.syncEncodeQRCode(message.getShareUrl(), Utils.dip2px(280));
        //业务逻辑代码，将二维码的Bitmap设置到ImageView
        mQrCode.setImageBitmap(qrBitMap);
    }

    /**
     * 保存view的信息到本地，并更新相册
     * @param v 需要保存的view
     */
    public void saveViewBitmap(final View v){
        // The loading dialog shown here is hidden only by saveFinish, once a SaveEvent arrives.
        showLoading(true,"保存中...");
        // Drawing, compressing and writing run off the UI thread; the view is only read from this
        // thread.
        new Thread(){
            @Override
            public void run() {
                //创建对应大小的bitmap
                Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                //生成画布
                Canvas canvas = new Canvas(bitmap);
                //绘制到Bitmap上
                v.draw(canvas);
                // The folder sits at the root of external storage, and mkdir creates just that one
                // level.
                File appDir = new File(Environment.getExternalStorageDirectory(), "YiZhen");
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // The current time in milliseconds names the file, so saves made in different
                // milliseconds never overwrite each other.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);

                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG quality.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // This is the folder path, not the file path; both the scan broadcast and the
                    // success message use it.
                    String path = file.getParentFile().getPath();
                    // 把文件插入到系统图库
                    try {
                        // A FileNotFoundException from the gallery insert is only logged, and the
                        // save is still reported as done.
                        MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                                file.getAbsolutePath(), fileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // 通知图库更新
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    // Posting an event, instead of touching views from this thread, hands the
                    // result to saveFinish on the main thread.
                    EventBus.getDefault().post(new SaveEvent("已保存到：" + path));
                    dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an IO failure the exception message is added to the text, and the dialog
                    // stays open.
                    EventBus.getDefault().post(new SaveEvent("保存失败" + e.getMessage()));
                }
            }
        }.start();

    }



    @Override
    public void showDialog(ShareDialogFragment.ShareMessage message) {
        // The bitmap is set before show(), so the dialog appears with the code already drawn.
        getQRCode(message);
        show();
    }

    @Override
    public void onClick(View v) {
        // Only the save view has this listener, and only the QR image view is saved, not the whole
        // layout.
        saveViewBitmap(mQrCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveFinish(SaveEvent event){
        // Ends the loading started in saveViewBitmap, for success and failure alike.
        showLoading(false);
        ToastUtils.showShortToast(event.msg);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 显示黑色风格的loading框
     *
     * @param isShow  是否显示
     * @param content 显示内容
     */
    public void showLoading(boolean isShow, String content) {
        if (isShow) {
            getProgressDialg().setMessage(content).show();
        } else {
            getProgressDialg();
            getProgressDialg().dismiss();
        }
    }

    /**
     * 显示黑色风格的loading框
     *
     * @param isShow    是否显示
     * @param contentId 显示内容
     */
    public void showLoading(boolean isShow, int contentId) {
        // Resolves the string resource, then goes through the String overload.
        showLoading(isShow, getContext().getResources().getString(contentId));
    }

    /**
     * 显示黑色风格的loading框
     *
     * @param isShow 是否显示
     */
    public void showLoading(boolean isShow) {
        showLoading(isShow, "");
    }

    /**
     * Built once with a horizontal layout, a semi-transparent black ARGB background and white
     * message text.
     */
    public LoadingDialog getProgressDialg() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(getContext());
            mProgressDialog.setOrientation(LinearLayout.HORIZONTAL)
                    .setBackgroundColor(Color.parseColor("#aa000000"))
                    .setMessageColor(Color.WHITE);
        }
        return mProgressDialog;
    }
}

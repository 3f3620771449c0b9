/*
 * Runs a camera scan screen whose result goes back to the caller: initView makes this activity the
 * ZXingView delegate and switches it to barcode style, onStart opens the camera and starts
 * spotting, and onStop and onDestroy release it. The first decoded text is put under the extra
 * "CODE" with RESULT_OK, and the activity finishes, so the caller reads it in onActivityResult.
 */
package com.fz.yizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.feeljoy.annotation.view.ViewInject;
import com.feeljoy.utils.ToastUtils;
import com.fz.yizhen.R;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * 扫描快递单号：相机预览中识别条形码或二维码，以 CODE 返回识别出的文字。
 */
public class ScanActivity extends YzActivity implements QRCodeView.Delegate {
    @ViewInject(id = R.id.title_name)
    private TextView mTitleName;
    @ViewInject(id = R.id.scan_view)
    private ZXingView mScanView;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan);
    }

    @Override
    protected void initView() {
        mTitleName.setText(getTitle());
        mScanView.setDelegate(this);
        mScanView.changeToScanBarcodeStyle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens in onStart and closes in onStop, so it is held only while the screen is
        // visible, and spotting restarts each time the screen comes back.
        mScanView.startCamera();
        mScanView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Stopping the camera before super.onStop releases it as soon as the screen leaves view.
        mScanView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mScanView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Intent data = new Intent();
        data.putExtra("CODE", result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // On a camera error no result is set and the screen stays open, so the caller gets
        // Android's default cancelled result only if the user backs out.
        ToastUtils.showLongToast("打开相机出错，请检查相机权限");
    }
}

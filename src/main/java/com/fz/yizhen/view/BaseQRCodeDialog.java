/*
 * Contract for dialogs that show a ShareMessage as a QR code through showDialog.
 */
package com.fz.yizhen.view;

import com.fz.yizhen.fragment.ShareDialogFragment;

/**
 * 分享弹窗里的二维码弹窗（QRCodeDialog 带价格说明，QRCodeImgDialog 只有二维码）
 */
public interface BaseQRCodeDialog {
    void showDialog(ShareDialogFragment.ShareMessage message);
}

/*
 * Shows a horizontal progress dialog while an update downloads. The dialog is created and shown as
 * soon as create is called, and the user cannot cancel it. The returned callback closes it when
 * the download completes or fails.
 */
package com.fz.yizhen.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import org.lzh.framework.updatepluginlib.callback.UpdateDownloadCB;
import org.lzh.framework.updatepluginlib.creator.DownloadCreator;
import org.lzh.framework.updatepluginlib.model.Update;

import java.io.File;

/**
 * 下载新版本时的进度对话框
 */
public class CustomNeedDownloadCreator extends DownloadCreator {

    @Override
    public UpdateDownloadCB create(Update update, Activity activity) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载" + update.getVersionName());
        dialog.setCancelable(false);
        // Progress is counted in percent, so the maximum is 100.
        dialog.setMax(100);
        dialog.show();
        return new UpdateDownloadCB() {
            @Override
            public void onUpdateStart() {
            }

            @Override
            public void onUpdateComplete(File file) {
                dialog.dismiss();
            }

            @Override
            public void onUpdateProgress(long current, long total) {
                // The multiplication is done in long before the cast, e.g. 512 of 2048 bytes gives
                // 25. A total of 0 or less shows 0, which avoids dividing by zero.
                dialog.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            }

            @Override
            public void onUpdateError(Throwable t) {
                dialog.dismiss();
            }
        };
    }
}

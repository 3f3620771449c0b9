/*
 * Prepares images for sharing off the main thread. doInBackground downloads each URL into a
 * "share" folder under the external cache, or under the internal cache when there is none. It then
 * makes a JPEG thumbnail from the first image and only after that appends all local paths to the
 * caller's list. onPostExecute calls onSuccess with the thumbnail path, or onError when the
 * background step returned null. An IOException leaves the caller's list untouched.
 */
package com.fz.yizhen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 分享前下载图片：本地路径依次加进imgs，再用第一张生成缩略图，成功返回缩略图路径
 */
public class DownLoadImgAndThumbnailTask extends AsyncTask<String, Void, String> {

    /**
     * Longest side of the thumbnail, in pixels.
     */
    private static final int THUMB_SIZE = 150;

    private Context mContext;
    private ArrayList<String> mImgs;
    private CallBack mCallBack;

    public DownLoadImgAndThumbnailTask(Context context, ArrayList<String> imgs, CallBack callBack) {
        // Only the application context is kept, so the task holds no Activity while it runs.
        mContext = context.getApplicationContext();
        mImgs = imgs;
        mCallBack = callBack;
    }

    @Override
    protected String doInBackground(String... urls) {
        File dir = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir(), "share");
        try {
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < urls.length; i++) {
                // The timestamp plus the index keeps the file names from one run distinct.
                paths.add(DownLoadImgTask.download(urls[i], new File(dir, System.currentTimeMillis() + "_" + i + ".jpg")).getAbsolutePath());
            }
            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(0));
            // A first image that cannot be decoded ends the task with onError.
            if (bitmap == null) {
                return null;
            }
            // This only shrinks: 600x300 gives a scale of 0.25 and a 150x75 thumbnail, while
            // 100x80 gives min(1, 1.5) = 1 and keeps its size.
            float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Math.max keeps very thin images at least 1 pixel wide or high, e.g. 3000x10 scales
            // to 150x0.5, which is stored as 150x1.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            File thumbFile = new File(dir, "thumb_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(thumbFile);
            // The JPEG is written at quality 80 on a scale of 0 to 100.
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // The paths are added only after the thumbnail is written, so the caller's list is
            // filled only on success.
            mImgs.addAll(paths);
            return thumbFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String thumbnail) {
        if (thumbnail != null) {
            mCallBack.onSuccess(thumbnail);
        } else {
            mCallBack.onError();
        }
    }

    public interface CallBack {
        void onSuccess(String thumbnail);

        void onError();
    }
}

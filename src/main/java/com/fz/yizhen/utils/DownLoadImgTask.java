/*
 * Downloads one or more image URLs on a background thread into a "yizhen" folder under the shared
 * Pictures directory, then reports on the main thread through CallBack. doInBackground saves each
 * URL with the static download helper and asks the media scanner to index each file. onPostExecute
 * maps a null result to onError and a folder path to onSuccess.
 */
package com.fz.yizhen.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 把图片下载到相册目录，成功返回保存的目录
 */
public class DownLoadImgTask extends AsyncTask<String, Void, String> {

    /**
     * Application context, so the running task does not hold on to an Activity.
     */
    private Context mContext;
    private CallBack mCallBack;

    public DownLoadImgTask(Context context, CallBack callBack) {
        mContext = context.getApplicationContext();
        mCallBack = callBack;
    }

    @Override
    protected String doInBackground(String... urls) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yizhen");
        try {
            // URLs are saved in order. The first IOException stops the loop and fails the whole
            // task, but files already saved stay on disk.
            for (int i = 0; i < urls.length; i++) {
                // The millisecond stamp plus the index keeps names distinct when several files are
                // saved in the same millisecond, e.g. "1700_0.jpg" and "1700_1.jpg".
                File file = download(urls[i], new File(dir, System.currentTimeMillis() + "_" + i + ".jpg"));
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            // An empty URL array skips the loop and still reports the folder path as success.
            return dir.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // null is the failure signal that onPostExecute checks.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            mCallBack.onSuccess(path);
        } else {
            mCallBack.onError();
        }
    }

    /**
     * 下载url到file（目录不存在时先建）
     */
    static File download(String url, File file) throws IOException {
        // The mkdirs result is ignored when the folder already exists. A real failure surfaces as
        // an IOException from FileOutputStream.
        file.getParentFile().mkdirs();
        // Runs synchronously on OkGo's shared OkHttp client, so it must be called off the main
        // thread.
        Response response = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            // A non-2xx status becomes an IOException such as "HTTP 404", so callers handle it
            // like a network error.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
        } finally {
            // Closing in finally releases the response whether the copy succeeded or threw.
            response.close();
        }
        return file;
    }

    public interface CallBack {
        void onSuccess(String path);

        void onError();
    }
}

package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Tiny image compression library (com.zxy.tiny): a small working replacement. On a worker thread
 * it decodes each source image, scales it down so its longer side is at most FileCompressOptions.maxSide, writes it
 * as JPEG of the given quality into the app's cache dir ("tiny"), and calls back on the main thread.
 * The Application calls init(this) first.
 */
public class Tiny {

    private static Tiny sInstance;
    private Application mApplication;

    public static Tiny getInstance() {
        if (sInstance == null) {
            sInstance = new Tiny();
        }
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public BatchCompressEngine source(File[] files) {
        return new BatchCompressEngine(files);
    }

    public static class FileCompressOptions {
        public int quality = 76;
        public int maxSide = 1280;
    }

    public class BatchCompressEngine {
        private final File[] mFiles;

        BatchCompressEngine(File[] files) {
            mFiles = files;
        }

        public BatchFileCompressEngine batchAsFile() {
            return new BatchFileCompressEngine(mFiles);
        }
    }

    public class BatchFileCompressEngine {
        private final File[] mFiles;
        private FileCompressOptions mOptions = new FileCompressOptions();

        BatchFileCompressEngine(File[] files) {
            mFiles = files;
        }

        public BatchFileCompressEngine withOptions(FileCompressOptions options) {
            mOptions = options;
            return this;
        }

        public void batchCompress(final FileBatchCallback callback) {
            final File dir = new File(mApplication.getCacheDir(), "tiny");
            new Thread() {
                @Override
                public void run() {
                    String[] outfiles = new String[mFiles.length];
                    boolean success = true;
                    try {
                        dir.mkdirs();
                        for (int i = 0; i < mFiles.length; i++) {
                            File out = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
                            compress(mFiles[i], out, mOptions);
                            outfiles[i] = out.getAbsolutePath();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                        outfiles = null;
                    }
                    final boolean isSuccess = success;
                    final String[] result = outfiles;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(isSuccess, result);
                        }
                    });
                }
            }.start();
        }
    }

    private static void compress(File in, File out, FileCompressOptions options) throws IOException {
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(in.getAbsolutePath(), decode);
        int longer = Math.max(decode.outWidth, decode.outHeight);
        decode.inJustDecodeBounds = false;
        decode.inSampleSize = 1;
        while (longer / (decode.inSampleSize * 2) >= options.maxSide) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(in.getAbsolutePath(), decode);
        if (bitmap == null) {
            throw new IOException("cannot decode " + in);
        }
        float scale = Math.min(1f, options.maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        FileOutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, os)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            os.close();
            bitmap.recycle();
        }
    }
}

/*
 * Fills a ShareDialogFragment.ShareMessage from builder-style setters and delivers it through
 * CallBack. create cancels any earlier run and copies the text fields onto the message. With no
 * image URLs it posts success to the main looper. Otherwise it starts a
 * DownLoadImgAndThumbnailTask, which fills a local image list and supplies a thumbnail path before
 * reporting. CallBack must be set before create, because its methods are called without a null
 * check.
 */
package com.fz.yizhen.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.fz.yizhen.fragment.ShareDialogFragment;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 生成分享消息：有图片网址时先把图片下载到本地（多图分享用本地路径），用第一张做缩略图，
 * 完成后在主线程回调 onSucceed；下载失败回调 onError
 */
public class ShareMessageCreator {
    /**
     * When given, this one message is refilled by every create call; otherwise each call builds a
     * new one.
     */
    private ShareDialogFragment.ShareMessage mMessage;
    private Context mContext;
    private String mTitle;
    private String mShareUrl;
    private String mImage;
    private String mExtra;
    private String mExtraImage;
    private String mDescription;
    private String mExtraDescription;
    private String[] mImageUrls;
    private CallBack mCallBack;
    private DownLoadImgAndThumbnailTask mTask;
    /**
     * Read by the posted runnable, so a cancel before that runnable runs suppresses onSucceed.
     */
    private boolean cancelled;

    /**
     * @param message 要填充的消息，为null时每次新建
     */
    public ShareMessageCreator(ShareDialogFragment.ShareMessage message, Context context) {
        mMessage = message;
        mContext = context;
    }

    public ShareMessageCreator setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareMessageCreator setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
        return this;
    }

    public ShareMessageCreator setImage(String image) {
        mImage = image;
        return this;
    }

    public ShareMessageCreator setExtra(String extra) {
        mExtra = extra;
        return this;
    }

    public ShareMessageCreator setExtraImage(String extraImage) {
        mExtraImage = extraImage;
        return this;
    }

    public ShareMessageCreator setDescription(String description) {
        mDescription = description;
        return this;
    }

    public ShareMessageCreator setExtraDescription(String extraDescription) {
        mExtraDescription = extraDescription;
        return this;
    }

    /**
     * Unlike the other setters it returns nothing, so it cannot be chained.
     */
    public void setmImageUrls(String[] imageUrls) {
        mImageUrls = imageUrls;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void create() {
        // Stops the previous run first. cancelled is then cleared so this run's posted callback is
        // not suppressed.
        cancel();
        cancelled = false;
        final ShareDialogFragment.ShareMessage message = mMessage != null ? mMessage : new ShareDialogFragment.ShareMessage();
        message.setTitle(mTitle);
        message.setShareUrl(mShareUrl);
        message.setImgUrl(mImage);
        message.setDescription(mDescription);
        message.setExtra(mExtra);
        message.setExtraImage(mExtraImage);
        message.setExtraDescription(mExtraDescription);
        // A null or empty URL array means there is nothing to download.
        if (mImageUrls == null || mImageUrls.length == 0) {
            // Posting makes the success callback arrive on the main thread after create has
            // returned, not inside it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        mCallBack.onSucceed(message);
                    }
                }
            });
            return;
        }
        // An empty list handed to the task. This same list object is set on the message when the
        // task reports success.
        final ArrayList<String> imgs = new ArrayList<>();
        mTask = new DownLoadImgAndThumbnailTask(mContext, imgs, new DownLoadImgAndThumbnailTask.CallBack() {
            @Override
            public void onSuccess(String thumbnail) {
                message.setImgUrls(imgs);
                // The task supplies the thumbnail as a file path, which is decoded here into a
                // Bitmap.
                message.setThumbImage(BitmapFactory.decodeFile(thumbnail));
                mCallBack.onSucceed(message);
            }

            @Override
            public void onError() {
                // Failure is reported as an IOException with a fixed message.
                mCallBack.onError(new IOException("图片下载失败"));
            }
        });
        mTask.execute(mImageUrls);
    }

    public void cancel() {
        cancelled = true;
        if (mTask != null) {
            // The running task is cancelled with true and the reference is dropped, so a repeated
            // cancel only sets the flag again.
            mTask.cancel(true);
            mTask = null;
        }
    }

    public interface CallBack {
        void onSucceed(ShareDialogFragment.ShareMessage message);

        void onError(Exception e);
    }
}

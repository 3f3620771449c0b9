package com.sina.weibo.sdk.api;

/**
 * Plain stand-in for the Weibo SDK (an outside sign-in and share service, not rebuilt here): one share
 * message (text, picture, web page card).
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}

package com.sina.weibo.sdk.api;

/**
 * Plain stand-in for the Weibo SDK (an outside sign-in and share service, not rebuilt here): the web page
 * card of a share message.
 */
public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}

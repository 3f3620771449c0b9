package com.sina.weibo.sdk.api;

/**
 * Plain stand-in for the Weibo SDK (an outside sign-in and share service, not rebuilt here): the text of
 * a share message.
 */
public class TextObject extends BaseMediaObject {
    public String text;
}

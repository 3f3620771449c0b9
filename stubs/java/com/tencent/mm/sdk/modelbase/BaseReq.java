package com.tencent.mm.sdk.modelbase;

/**
 * Plain stand-in for the WeChat SDK (an outside sign-in, share and payment service, not rebuilt here): the common
 * part of a request to WeChat.
 */
public abstract class BaseReq {
    public String transaction;
}

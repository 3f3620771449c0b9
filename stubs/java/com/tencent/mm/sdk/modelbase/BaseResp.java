package com.tencent.mm.sdk.modelbase;

/**
 * Plain stand-in for the WeChat SDK (an outside sign-in, share and payment service, not rebuilt here): the common
 * part of WeChat's answer.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
}

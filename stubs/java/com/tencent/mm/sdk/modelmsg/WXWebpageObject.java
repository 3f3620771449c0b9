package com.tencent.mm.sdk.modelmsg;

/**
 * Plain stand-in for the WeChat SDK (an outside sign-in, share and payment service, not rebuilt here): a web page
 * link in a share card.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}

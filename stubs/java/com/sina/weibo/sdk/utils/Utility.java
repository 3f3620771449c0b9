package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Plain stand-in for the Weibo SDK (an outside sign-in and share service, not rebuilt here): a unique id
 * for a share message.
 */
public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

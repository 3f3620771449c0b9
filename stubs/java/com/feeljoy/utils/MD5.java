/*
 * Stand-in for the maker's private utility library (com.feeljoy.utils): MD5 digest of a text.
 */
package com.feeljoy.utils;

import java.security.MessageDigest;

public class MD5 {

    /** Lowercase hex MD5 of the UTF-8 bytes of str. */
    public static String ToMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

package com.tencent.qqlive.mediaplayer.bullet.imagecache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The MD5 of a text in lower-case hex, used as a cache file name. */
public class MD5 {
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

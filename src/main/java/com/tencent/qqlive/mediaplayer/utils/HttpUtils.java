package com.tencent.qqlive.mediaplayer.utils;

import java.net.InetAddress;
import java.net.URL;

/**
 * URL helpers of the player's reports.
 */
public class HttpUtils {

    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    /** The IP the URL's host resolves to, or "" when it cannot be resolved. */
    public static String changeDomainToIp(String url) {
        try {
            return InetAddress.getByName(new URL(url).getHost()).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}

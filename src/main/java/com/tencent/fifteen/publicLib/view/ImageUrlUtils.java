/*
 * Swaps the trailing size segment of an image URL for filePath, only when not in wifi mode and
 * only for http URLs under one fixed image host; other input, null or empty included, is returned
 * as is.
 */
package com.tencent.fifteen.publicLib.view;

import android.text.TextUtils;

public class ImageUrlUtils {
    public static String replaceImageSuffix(boolean wifiMode, String webp, String filePath) {
        if (!TextUtils.isEmpty(webp) && webp.startsWith("http://") && !wifiMode) {
            if (webp.startsWith("http://img.example/")) {
                // Only the first matching suffix among /0, /300 and /612 is replaced, and not when
                // filePath equals it: ".../300" with "/160" becomes ".../160".
                if (webp.endsWith("/0") && !"/0".equals(filePath)) {
                    webp = webp.substring(0, webp.length() - 2) + filePath;
                } else if (webp.endsWith("/300") && !"/300".equals(filePath)) {
                    webp = webp.substring(0, webp.length() - 4) + filePath;
                } else if (webp.endsWith("/612") && !"/612".equals(filePath)) {
                    webp = webp.substring(0, webp.length() - 4) + filePath;
                }
            }
        }
        return webp;
    }
}

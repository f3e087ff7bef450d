package com.tencent.qqlive.mediaplayer.report;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;

/**
 * Request helpers shared by the player's HTTP calls.
 */
public class HttpHelper {

    /**
     * Appends the general key (platform, sdtfrom, guid) to a URL, with '?' or '&' as the URL needs.
     * An empty URL is returned as it is.
     */
    public static String urlAddGeneralKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') < 0 ? '?' : '&');
        sb.append("platform=").append(PlayerStrategy.getPlatform());
        sb.append("&sdtfrom=").append(PlayerStrategy.getSdtfrom());
        sb.append("&guid=").append(TencentVideo.getStaGuid());
        return sb.toString();
    }
}

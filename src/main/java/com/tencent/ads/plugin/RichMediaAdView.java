/*
 * Callback interface through which the rich media ad view reaches its host: page-load notice,
 * pause and resume, ad removal, object visibility, URL lookup for video ids, sharing, opening more
 * content and played progress.
 */
package com.tencent.ads.plugin;

import com.tencent.ads.js.AdJsCallback;

public interface RichMediaAdView {

    public void onRichMediaPageLoaded();

    /**
     * Returns nothing; the resolved URLs go back through the callback named by vidsCallback.
     */
    public void getUrlsForVids(final String[] vids, final String vidsCallback);

    public String getUserKey();

    public void pause();

    public void resume();

    public void removeRichAd();
    
    public void setObjectViewable(int objectId, boolean bViewable);

    public String getParams();
    
    public void viewMore(String openURL);
    
    /**
     * isSupportWX tells the panel whether the WeChat share targets below may be offered.
     */
    public void showSharePanel(String title, String desc, String url, String imgUrl, boolean isSupportWX,
            AdJsCallback jsCallback);

    public void shareToWXFriend(String title, String desc, String url, String imgUrl, AdJsCallback jsCallback);

    public void shareToWXTimeLine(String title, String desc, String url, String imgUrl, AdJsCallback jsCallback);

    public float getVideoPlayedProgress();

}

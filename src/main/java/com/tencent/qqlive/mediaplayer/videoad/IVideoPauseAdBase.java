package com.tencent.qqlive.mediaplayer.videoad;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

/**
 * The pause ad, shown while the video is paused. Built by VideoAdFactory.CreateVideoPauseAdBase,
 * which returns null when the implementation class is absent or its constructor fails.
 */
public interface IVideoPauseAdBase {

    public interface VideoPauseAdListener {
        // 是否需要广告的回调函数
        public boolean isNeedPlayAd();

        // 暂停广告已收到
        public void onReceivedPauseAd();
    }

    public void setVideoPauseAdLisntener(VideoPauseAdListener adListener);

    public void loadAd(TVK_PlayerVideoInfo playerVideoInfo, String requestId, TVK_UserInfo userinfo);

    public void closeAd();

    public void release();

    public boolean isAdMidPagePresent();

    public void removeAdMidPage();

    public void setAdUiMin(boolean isMinSize);

    public void updateUserInfo(TVK_UserInfo userinfo);
}

package com.tencent.qqlive.mediaplayer.live;

import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

/**
 * Asks the live CGI for a program's play URL (also its 360 URL, preview info or DLNA URL); the
 * result comes back through OnGetLiveInfoListener.
 */
public interface IGetLiveInfo {

    int getLiveInfo(TVK_UserInfo userInfo, String progid, String definition, boolean isHls, boolean isDolby);

    int get360Url(TVK_UserInfo userInfo, String vid, String pf);

    int inquireInfo(TVK_UserInfo userInfo, String progId, String defn);

    int getDlnaUrl(TVK_UserInfo userInfo, String progId, String defn);

    void setOnGetLiveInfoListener(OnGetLiveInfoListener lis);

    void stopPlay();

    public interface OnGetLiveInfoListener {
        void onGetLiveInfoSucceed(LiveProgInfo progInfo);

        void onGetLiveInfoFailed(LiveProgInfo progInfo);
    }
}

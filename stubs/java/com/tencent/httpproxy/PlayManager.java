// Stand-in for the player SDK's PlayManager over the native P2P/non-P2P download proxies (.so), which cannot be had:
// nothing is played through a proxy (FacadeFactory reports none, so FactoryManager never makes one).
package com.tencent.httpproxy;

import android.content.Context;

import com.tencent.httpproxy.api.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayManager implements IPlayManager {
    @Override
    public void setCookie(String cookie) {
    }

    @Override
    public void setOpenApi(String openid, String openkey, String pf, String pf_key) {
    }

    @Override
    public void setPrepareListener(IPrepareListener prepareListener) {
    }

    @Override
    public void setPlayListener(IPlayListener playListener) {
    }

    @Override
    public void setAdvDownloadListener(IAdvDownloadListener listener) {
    }

    /**
     * setNextVid and the start calls return 0 without starting anything, and no listener set here
     * is ever called.
     */
    @Override
    public int setNextVid(Context context, String vid, String from, boolean preload, boolean first) {
        return 0;
    }

    @Override
    public long getCurrentOffset(int sessionid) {
        return 0;
    }

    @Override
    public long getTotalOffset(int sessionid) {
        return 0;
    }

    @Override
    public int getDWType() {
        return 0;
    }

    @Override
    public boolean isLocalVideo(int sessionid) {
        return false;
    }

    @Override
    public void prepareMP4(int pos) {
    }

    /**
     * Every URL builder returns null, so a caller gets no play URL from this stub.
     */
    @Override
    public String buildPlayURLMP4(int pos, boolean isVip) {
        return null;
    }

    @Override
    public String buildCaptureImageURLMP4(int pos, boolean isVip) {
        return null;
    }

    @Override
    public int getErrorCode(int sessionid) {
        return 0;
    }

    @Override
    public IGetvinfoResult getVideoInfo(int pos) {
        return null;
    }

    @Override
    public String[] buildPlayURLMP4Back(int i) {
        return null;
    }

    @Override
    public String startAdvPlay(String url) {
        return null;
    }

    @Override
    public void stopPlay(int pos) {
    }

    @Override
    public ITimecostReport getTimecostReport(int sessionid) {
        return null;
    }

    @Override
    public int getDlnaUrl(int sessionid, String vid, String url, String format, boolean use_back, boolean use_drm, String qq_uin, Map userParamList) {
        return 0;
    }

    @Override
    public int startOnlineOrOfflinePlay(int sessionid, String vid, String url, String format, boolean isReport, boolean use_back, String qq_uin, Map userParamList) {
        return 0;
    }

    @Override
    public void setPlayCapacity(int level) {
    }
}

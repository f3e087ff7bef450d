// Stand-in for the player SDK's getvinfo/getkey CGI client (vodcgi.DownloadFacadeOnlyGetUrl), which asks
// Tencent's video servers for play URLs. Those servers cannot be reached here: every URL request is answered
// through the play listener's onPlayInfoError, from a background thread as the real client does.
package com.tencent.qqlive.mediaplayer.vodcgi;

import android.content.Context;

import com.tencent.httpproxy.api.*;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;

import java.util.Map;

public class DownloadFacadeOnlyGetUrl implements IPlayManager {
    public static final int ERROR_NO_SERVER = 101;
    private static DownloadFacadeOnlyGetUrl instance;
    private static int playId;
    private volatile IPlayListener playListener;

    public static synchronized DownloadFacadeOnlyGetUrl instance() {
        if (instance == null) {
            instance = new DownloadFacadeOnlyGetUrl();
        }
        return instance;
    }

    @Override
    public void setPlayListener(IPlayListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public void setCookie(String cookie) {
    }

    @Override
    public int getDlnaUrl(int dlType, String cid, String vid, String format, boolean needCharge, boolean useDrm,
            String qqUin, Map userParamList) {
        return requestUrl();
    }

    @Override
    public int startOnlineOrOfflinePlay(int dlType, String vid, String url, String format, boolean isReport,
            boolean useBack, String qqUin, Map userParamList) {
        return requestUrl();
    }

    private int requestUrl() {
        final int id;
        synchronized (DownloadFacadeOnlyGetUrl.class) {
            id = ++playId;
        }
        final IPlayListener listener = playListener;
        if (listener != null) {
            ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onPlayInfoError(id, ERROR_NO_SERVER);
                }
            });
        }
        return id;
    }


    @Override
    public void setOpenApi(String openid, String openkey, String pf, String pf_key) {
    }

    @Override
    public void setPrepareListener(IPrepareListener prepareListener) {
    }


    @Override
    public void setAdvDownloadListener(IAdvDownloadListener listener) {
    }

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
    public void setPlayCapacity(int level) {
    }
}

// Stand-in for the player SDK's getvinfo/getkey CGI client (vodcgi.DownloadFacadeOnlyGetUrl), which asks the
// video servers for a vid's info (its definitions and play URL). It asks the server named by the setting
// "fifteen.videoServer" (GET /getvinfo?vid=&defn=&dltype=) from a background thread, as the real client does, and
// hands the reply (VideoInfo) to the play listener; without the setting, or when the server fails or knows no such
// video, the listener gets onPlayInfoError. What it does not serve answers as PlayManager's stand-in (no proxy).
package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.httpproxy.PlayManager;
import com.tencent.httpproxy.api.*;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadFacadeOnlyGetUrl extends PlayManager {
    public static final int ERROR_NO_SERVER = 101;
    /** The servers' failure reply (s=f); the listener reads its XML through getVideoInfo(id). */
    public static final int ERROR_VINFO = 10006;
    public static final String SETTING = "fifteen.videoServer";
    private static DownloadFacadeOnlyGetUrl instance;
    private static int playId;
    private volatile IPlayListener playListener;
    private final Map<Integer, VideoInfo> replies = new ConcurrentHashMap<Integer, VideoInfo>();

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
    public int getDlnaUrl(int dlType, String cid, String vid, String format, boolean needCharge, boolean useDrm,
            String qqUin, Map userParamList) {
        return requestUrl(dlType, vid, format);
    }

    @Override
    public int startOnlineOrOfflinePlay(int dlType, String cid, String vid, String format, boolean needCharge,
            boolean useDrm, String qqUin, Map userParamList) {
        return requestUrl(dlType, vid, format);
    }

    private int requestUrl(final int dlType, final String vid, final String defn) {
        final int id;
        synchronized (DownloadFacadeOnlyGetUrl.class) {
            id = ++playId;
        }
        final IPlayListener listener = playListener;
        if (listener != null) {
            ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String server = System.getProperty(SETTING);
                    VideoInfo info = null;
                    try {
                        info = server == null ? null : VideoInfo.fetch(server + "/getvinfo?vid=" + URLEncoder.encode(vid, "UTF-8")
                                + "&defn=" + URLEncoder.encode(defn == null ? "" : defn, "UTF-8") + "&dltype=" + dlType);
                    } catch (Exception e) {
                        LogUtil.e("DownloadFacadeOnlyGetUrl", e);
                    }
                    if (info == null) {
                        listener.onPlayInfoError(id, ERROR_NO_SERVER);
                        return;
                    }
                    replies.put(id, info);
                    if (info.isSuccess()) {
                        listener.onPlayInfoData(id, info);
                    } else {
                        listener.onPlayInfoError(id, ERROR_VINFO);
                    }
                }
            });
        }
        return id;
    }

    @Override
    public String buildPlayURLMP4(int pos, boolean isVip) {
        VideoInfo info = replies.get(pos);
        return info == null ? null : info.getPlayURL();
    }

    @Override
    public String buildCaptureImageURLMP4(int pos, boolean isVip) {
        return buildPlayURLMP4(pos, isVip);
    }

    @Override
    public int getErrorCode(int sessionid) {
        VideoInfo info = replies.get(sessionid);
        return info == null ? 0 : info.getErrorCode();
    }

    @Override
    public IGetvinfoResult getVideoInfo(int pos) {
        return replies.get(pos);
    }

    @Override
    public void stopPlay(int pos) {
        replies.remove(pos);
    }
}

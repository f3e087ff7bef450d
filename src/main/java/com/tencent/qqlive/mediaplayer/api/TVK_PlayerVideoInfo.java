package com.tencent.qqlive.mediaplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The video to play or cast: vid, cid and play type (1 live, 2 on demand). The app sets only
 * these; the other properties keep the SDK's defaults (full window, no DRM, no next video, no extra
 * parameters).
 */
public class TVK_PlayerVideoInfo {
    private String vid = "";
    private String cid = "";
    private int playType;
    private boolean needCharge;
    private int skipStartEnd;
    private final Map<String, String> extraParamsMap = new HashMap<String, String>();
    private final Map<String, String> adRequestParamMap = new HashMap<String, String>();

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public boolean isNeedCharge() {
        return needCharge;
    }

    public void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }

    /** Where to start, in ms, when a video is reopened at a position (switching definition). */
    public int getSkipStartEnd() {
        return skipStartEnd;
    }

    public void setSkipStartEnd(int skipStartEnd) {
        this.skipStartEnd = skipStartEnd;
    }

    public Map<String, String> getExtraParamsMap() {
        return extraParamsMap;
    }

    public Map<String, String> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    public String getNextVid() {
        return "";
    }

    public String getNextCid() {
        return "";
    }

    // The app puts the video's title in cid.
    public String getVideoName() {
        return cid;
    }

    /** 0 is the full player window. */
    public int getPlayWindowType() {
        return 0;
    }

    public int getTypeID() {
        return 0;
    }

    public boolean isDrm() {
        return false;
    }

    public boolean isHotPointVideo() {
        return false;
    }

    public boolean isMiniWindow() {
        return false;
    }

    public boolean isOnlyAudio() {
        return false;
    }

    public boolean isPlayUseDLNA() {
        return false;
    }

    public boolean isScreenShotPage() {
        return false;
    }

    /** Report extras, pay type and source type: the app sets none, the SDK's defaults stand. */
    public String getReportExtraInfo() {
        return "";
    }

    public Map<String, String> getReportInfoMap() {
        return new HashMap<String, String>();
    }

    public int getPayType() {
        return 0;
    }

    public int getSourceType() {
        return 0;
    }
}

/*
 * Mutable holder of one ad event's fields: a caller sets the event id and the values that go with
 * it, the report reads them through the getters, and reset clears everything so the same object
 * can carry the next event.
 */
package com.tencent.qqlive.mediaplayer.logic;

/**
 * One pre-roll ad event for the quality report. Filled by MediaPlayerManager, sent by PlayerQualityReport. Event ids are
 * 1-based and follow PlayerQualityReport's table of event names.
 */
public class AdReportPara {
    /**
     * Ids used are 1 and 3 through 15; no constant here takes 2.
     */
    public static final int AD_REPORT_EVENT_ENTER_PLAYER = 1;
    public static final int AD_REPORT_EVENT_GETAD_START = 3;
    public static final int AD_REPORT_EVENT_GETAD_SUCCESS = 4;
    public static final int AD_REPORT_EVENT_GETAD_FAILED = 5;
    public static final int AD_REPORT_EVENT_RETURN_WHEN_GETADING = 6;
    public static final int AD_REPORT_EVENT_BUFFERAD_START = 7;
    public static final int AD_REPORT_EVENT_AD_PREPARE_SUCCESS = 8;
    public static final int AD_REPORT_EVENT_AD_PREPARE_FAILED = 9;
    /**
     * The RETURN_WHEN ids sit after the stage they name: 6 follows getting the ad (3 to 5), 10
     * buffering (7 to 9), 11 preparing, 15 playing (12 to 14).
     */
    public static final int AD_REPORT_EVENT_RETURN_WHEN_BUFFING = 10;
    public static final int AD_REPORT_EVENT_RETURN_WHEN_PREPARED = 11;
    public static final int AD_REPORT_EVENT_AD_START_PLAY = 12;
    public static final int AD_REPORT_EVENT_AD_PLAY_COMPLETE = 13;
    public static final int AD_REPORT_EVENT_AD_PLAY_FAILED = 14;
    public static final int AD_REPORT_EVENT_RETURN_WHEN_PLAYING = 15;

    /**
     * Zero is not among the event constants, so a reset holder carries no event until setEventID
     * runs.
     */
    private int eventID;
    private int duration;
    private int errcode;
    private int playMode;
    private int ad_time;
    private int ad_play_time;
    private String url;
    private boolean isUseDownload;

    public void reset() {
        eventID = 0;
        duration = 0;
        errcode = 0;
        playMode = 0;
        ad_time = 0;
        ad_play_time = 0;
        // url returns to null, not "", so readers of getUrl must expect null after a reset.
        url = null;
        isUseDownload = false;
    }

    public int getEventID() { return eventID; }
    public void setEventID(int eventID) { this.eventID = eventID; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getErrcode() { return errcode; }
    public void setErrcode(int errcode) { this.errcode = errcode; }
    public int getPlayMode() { return playMode; }
    public void setPlayMode(int playMode) { this.playMode = playMode; }
    public int getAd_time() { return ad_time; }
    public void setAd_time(int ad_time) { this.ad_time = ad_time; }
    public int getAd_play_time() { return ad_play_time; }
    public void setAd_play_time(int ad_play_time) { this.ad_play_time = ad_play_time; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isUseDownload() { return isUseDownload; }
    public void setIsUseDownload(boolean isUseDownload) { this.isUseDownload = isUseDownload; }
}

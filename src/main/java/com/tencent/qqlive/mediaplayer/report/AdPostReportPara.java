package com.tencent.qqlive.mediaplayer.report;

import com.tencent.qqlive.mediaplayer.logic.AdReportPara;

/**
 * One post-roll ad event for the quality report. Filled by MediaPlayerManager, sent by PlayerQualityReport. Event ids are
 * 1-based and follow PlayerQualityReport's table of event names; the fields are the pre-roll event's.
 */
public class AdPostReportPara extends AdReportPara {
    public static final int AD_POST_ROLL_REPORT_EVENT_GETAD_START = 3;
    public static final int AD_POST_ROLL_REPORT_EVENT_GETAD_SUCCESS = 4;
    public static final int AD_POST_ROLL_REPORT_EVENT_GETAD_FAILED = 5;
    public static final int AD_POST_ROLL_REPORT_EVENT_RETURN_WHEN_GETADING = 6;
    public static final int AD_POST_ROLL_REPORT_EVENT_BUFFERAD_START = 7;
    public static final int AD_POST_ROLL_REPORT_EVENT_AD_PREPARE_SUCCESS = 8;
    public static final int AD_POST_ROLL_REPORT_EVENT_AD_PREPARE_FAILED = 9;
    public static final int AD_POST_ROLL_REPORT_EVENT_RETURN_WHEN_BUFFING = 10;
    public static final int AD_POST_ROLL_REPORT_EVENT_RETURN_WHEN_PREPARED = 11;
    public static final int AD_POST_ROLL_REPORT_EVENT_AD_START_PLAY = 12;
    public static final int AD_POST_ROLL_REPORT_EVENT_AD_PLAY_COMPLETE = 13;
    public static final int AD_POST_ROLL_REPORT_EVENT_AD_PLAY_FAILED = 14;
    public static final int AD_POST_ROLL_REPORT_EVENT_RETURN_WHEN_PLAYING = 15;
}

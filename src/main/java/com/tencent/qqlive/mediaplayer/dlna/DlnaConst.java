/*
 * Shared constants for DLNA casting: activity request and response codes, groups of status,
 * video-type, jump-type and action codes, package-private state values, and two default id
 * strings.
 */
package com.tencent.qqlive.mediaplayer.dlna;

public class DlnaConst {
    /**
     * 请求数据跳转到Ac的requestCode
     */
    public static final int REQUEST_CODE_DLNA = 0X03E9;
    /**
     * ac返回元数据的responseCode
     */
    public static final int RESPONSE_CODE_DLNA = 0X03EA;

    /**
     * Cast status codes run from 0 to 7; each group below starts again at 0, so values from
     * different groups overlap and must not be mixed.
     */
    public static final int DLNA_STATUS_INIT = 0;
    public static final int DLNA_STATUS_IS_CASTING = 1;
    public static final int DLNA_STATUS_IS_PLAYING = 2;
    public static final int DLNA_STATUS_DISCONNECT_EXCEPTION = 3;
    public static final int DLNA_STATUS_TV_STOPPED_EXCEPTION = 4;
    public static final int DLNA_STATUS_PLAY_DISABLE_EXCEPTION = 5;
    public static final int DLNA_STATUS_FETCH_URL_ERROR = 6;
    public static final int DLNA_STATUS_QUIT = 7;

    public static final int CAST_VIDEO_TYPE_INIT = 0;
    public static final int CAST_VIDEO_TYPE_LATEST_WATCH_RECORD = 1;
    public static final int CAST_VIDEO_TYPE_EXPERIENCE = 2;


    public static final int DLNA_JUMP_TYPE_INIT = 0;
    public static final int DLNA_JUMP_TYPE_GUIDE = 1;
    public static final int DLNA_JUMP_TYPE_CONTROLLER = 2;

    public static final int DLNA_ICON_CLICK = 0;
    public static final int DLNA_SELECT_DEVICE = 1;
    public static final int DLNA_SWITCH_VIDEO = 2;
    public static final int DLNA_SWITCH_DEFINITION = 3;
    public static final int DLNA_RETRY = 4;
    public static final int DLNA_GUIDE = 5;
    public static final int DLNA_ERROR_PLAY_CLICK = 6;

    /**
     * Package-private, so only classes in this package can use these and the STATUS_ values below.
     */
    static final int DLNA_STATE_DISABLED = 0;
    static final int DLNA_STATE_ENABLED = 1;

    /**
     * Fixed identifier strings, exposed as they are.
     */
    public static final String DlnaDefaultVideoVid = "j0015l100cm";
    public static final String DlnaDefaultVideoCid = "dv71ekj7urmxkvp";

    static final int STATUS_INIT = 0;
    static final int STATUS_SHOWING = 1;
    static final int STATUS_OVER = 2;


}

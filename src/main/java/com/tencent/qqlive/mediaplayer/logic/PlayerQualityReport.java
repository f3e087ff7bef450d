/*
 * Collects the metrics of one playback at a time (load and buffering times, stall and seek counts,
 * pause time, definition switches, ad, download and decoder figures) and turns them into flat
 * string key/value reports. Player code drives it through event methods such as startPlay,
 * onPrepared, startBuffering/finishBuffering, dragComplete, onPause/onResume and switchDefinition,
 * plus many setters, all of which write shared instance fields. The report methods finishPlay,
 * reportVV, ReportAdEvent, ReportPostAdEvent, ReportSnap and ReportSeekEvent read those fields
 * into a HashMap. All but ReportSeekEvent hand that map to sta.postHttpRequestThread. Each then
 * copies it over the device-wide values from addGeneralPara into a Properties passed to c.a with a
 * command string. finishPlay normally ends with reset(), which zeroes the per-playback counters,
 * while identity and configuration fields set in the constructor or by setters carry over to the
 * next playback.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.omg.stat.c;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.report.AdPostReportPara;
import com.tencent.qqlive.mediaplayer.report.JniReport;
import com.tencent.qqlive.mediaplayer.report.MtaOptions;
import com.tencent.qqlive.mediaplayer.report.Statistic;
import com.tencent.qqlive.mediaplayer.utils.BatteryUiHelper;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * One instance holds the state of the playback currently being measured. Every field is
 * per-instance except sAppStartTime, which is static and so shared by all instances.
 */
public class PlayerQualityReport {

	/**
	 * Platform codes for the devtype key; addGeneralPara writes ANDROID_PHONE_APP unconditionally,
	 * so that is the only one any report here carries.
	 */
	public static class PlatformForPlayer {
		public static final int IPAD_HTML5 = 0;
		public static final int PC_FLASH = 1;
		public static final int ANDROID_PHONE_APP = 2; // android手机应用
		public static final int IPAD_APP = 3;
		public static final int IPHONE_APP = 4;
		public static final int ANDROID_PAD_APP = 5;
		public static final int QQLIVE_PC_CLIENT = 6;
        public static final int TV = 9;
        public static final int ANDROID_PHONE_SDK = 10;// android sdk
	}

	private static final String TAG = "PlayerQualityReport";

	/**
	 * Values for liveBlocking; the live branch of finishPlay sends the blocking key only when the
	 * value is above zero, so NO_BLOCKING never appears in a report.
	 */
	public static final int NO_BLOCKING = 0;
	public static final int LIVE_BLOCKING = 1;

	/**
	 * Download-type codes kept in dlType and sent under video_type. The VOD branch of finishPlay
	 * sends the code only when it is positive, so DLTYPE_UNKNOW and DLTYPE_AD are dropped there,
	 * while the ad, snapshot, seek and VV reports send whatever value is stored.
	 */
	public static final int DLTYPE_UNKNOW = 0;
	public static final int DLTYPE_MP4 = 1;
	public static final int DLTYPE_P2P = 2;
	public static final int DLTYPE_HLS = 3;
	public static final int DLTYPE_OFFLINE = 4;
	public static final int DLTYPE_5minMP4 = 5;
	public static final int DLTYPE_20minMP4 = 6;
	public static final int DLTYPE_AD = -1;

	/**
	 * Sent under upc whenever getUpc() is non-empty, with the stored upc string itself going under
	 * upc_desc; no other value is ever written to the upc key.
	 */
	public static final int UPC_UNICOM = 1;
	
	/**
	 * finishPlay's live branch writes LIVE_REPORT_TYPE_FINISH_PLAY under the report_type key,
	 * marking that report as the end-of-playback one.
	 */
	public static final int LIVE_REPORT_TYPE_FINISH_PLAY=0;
	public static final int LIVE_REPORT_TYPE_EVERY_FIVE=1;

    /***ad report type***/
    public static final int AD_TYPE_PRE = 1;
    /**
     * ReportAdEvent tags its reports with AD_TYPE_PRE and ReportPostAdEvent with AD_TYPE_POST
     * under the ad_type key; nothing else in the class reads these two values.
     */
    public static final int AD_TYPE_POST = 2;

	/**
	 * Client play modes held in playmode. The SERVER_MODE_* codes below are what gets sent under
	 * play_source. The two sets disagree for live and offline: MODE_LIVE (2) maps to
	 * SERVER_MODE_LIVE (3) and MODE_OFFLINE (3) maps to SERVER_MODE_OFFLINE (2). Sending playmode
	 * without mapping it would therefore swap those two.
	 */
	public final static int MODE_VOD = 1;
	public final static int MODE_LIVE = 2;
	public final static int MODE_OFFLINE = 3;
	public final static int MODE_LOCAL = 4;
	public final static int MODE_BUSWIFI = 5;
	public final static int MODE_EXTRA_URL = 6;
	public final static int SERVER_MODE_VOD = 1;
	public final static int SERVER_MODE_OFFLINE = 2;
	public final static int SERVER_MODE_LIVE = 3;
	public final static int SERVER_MODE_LOCAL = 4;
	public final static int SERVER_MODE_BUSWIFI = 5;
    public final static int SERVER_MODE_EXTRA_URL = 6;

	/**
	 * Numeric command codes sent under cmd in the HTTP map. The BOSS_CMD_* strings name the same
	 * events for c.a. The seek report has no numeric code and goes out only under BOSS_CMD_SEEK.
	 */
	public static final int CMD_VOD = 8;
	public static final int CMD_LIVE = 9;
	public static final int CMD_VV = 13;
	public static final int CMD_SNAP = 14;	
	public static final int CMD_ADEVENT = 32;
	public static final String BOSS_CMD_VOD = "boss_cmd_vod";
	public static final String BOSS_CMD_LIVE = "boss_cmd_live";
	public static final String BOSS_CMD_VV = "boss_cmd_vv";
	public static final String BOSS_CMD_SEEK = "boss_cmd_seek";
	public static final String BOSS_CMD_SNAP = "boss_cmd_snapshot";
	public static final String BOSS_CMD_ADEVENT = "boss_cmd_adevent";
	/**
	 * Values for playerType, which starts as SYSTEM_PLAYER and is not touched by reset; reportVV
	 * only logs a different label for TENCENT_PLAYER and sends the raw value in both cases.
	 */
	public final static int SYSTEM_PLAYER = 1;
	public final static int TENCENT_PLAYER = 2;
	/**
	 * Used as the file tag when logging a failed reflective call to increaseAppPlayTime in
	 * finishPlay.
	 */
	private final static String FILE_NAME = "PlayerQualityReport.java";
	/**
	 * Codes for mPayType, which addGeneralPara sends under pay_type; reset sets the field back to
	 * PAY_TYPE_NO_NEED_PAY.
	 */
	public final static int PAY_TYPE_NO_NEED_PAY = 0;// 不需要付费
    public final static int PAY_TYPE_UNPAYED = 1;// 未付费
    public final static int PAY_TYPE_PAYED = 2;// 付费

	public static final int MAX_BUFFERING_REPORT_NUM = 10;
	/**
	 * Upper bound applied by onPrepared: a first-loading time above 30000 ms, or a negative one
	 * caused by an unset start time, is stored as exactly 30000.
	 */
	public static final long MAX_LOADING_TIME = 30000L;
	public static final int TIME_30S = 30000;
	public static final boolean UDP_REPORT = true;

	public static final int REPORT_TYPE_GETVINFO_FAILED = 1;
	public static final int REPORT_TYPE_GETVINFO_SUCESS = 2;
	public static final int REPORT_TYPE_DEFAULT_URL = 3;
	public static final int REPORT_TYPE_OFFLINE = 4;

	public static final int REPORT_TYPE_STATUS_NORMAL_AUTOPLAY = 1;
	public static final int REPORT_TYPE_STATUS_SMALLWINDOW_STARTPLAY = 2;
	public static final int REPORT_TYPE_STATUS_SMALLWINDOW_NOTSTARTPLAY = 3;

	public static final int REPORT_VV_TYPE_AD_GETVINFO_START = 5;
	public static final int REPORT_VV_TYPE_NORMAL_GETVINFO_START = 6;
	public static final int REPORT_VV_TYPE_AD_GETVINFO_COMPLETE = 7;
	public static final int REPORT_VV_TYPE_NORMAL_GETVINFO_COMPLETE = 8;
	public static final int REPORT_VV_TYPE_AD_ONPREPARE = 9;
	public static final int REPORT_VV_TYPE_NORMAL_ONPREPARE = 10;
	public static final int REPORT_VV_TYPE_AD_ONPREPARE_START_PLAY = 11;
	public static final int REPORT_VV_TYPE_NORMAL_ONPREPARE_START_PLAY = 12;

	/**
	 * Download-library version sent as proxy_ver by finishPlay and ReportSeekEvent; it starts as
	 * an empty string rather than null and reset leaves it alone.
	 */
	private String mProxyVersion = "";
	private boolean hasSdcard;
    /**
     * Public start position that starts at -1; reset does not touch it, so it keeps the last value
     * set by setStartPos.
     */
    public long mStartPos = -1;

    /**
     * 是否使用前贴片广告onPrepare作为正片起播，0-否，1-是
     */
    private int mIsPreAdPrepared = 0;
    /**
     * Wall-clock ms set by enterPlayer(), the base for mEnter2PlayCost. If enterPlayer was never
     * called it stays 0, the subtraction yields the whole epoch time, and the 60 s clamp turns
     * that into 60000.
     */
    private long mEnterPlayerTime = 0;
    /**
     * Written once per playback, while still 0, by whichever of onPreAdOnPrepared or onPrepared
     * runs first, and kept within 0..60000 ms. finishPlay sends it as enter_prepared_t only when
     * positive.
     */
    private long mEnter2PlayCost = 0;

	/**
	 * Bit positions inside the mask returned by TencentVideo.getReportLog(). Each
	 * get...ReportLogSwitch helper below tests 1 << position. For example, a mask of 0x11 has bits
	 * 0 and 4 set, which turns on the error switch and the VOD-mode switch. Bit 3 is not assigned
	 * in this class.
	 */
	private static final int LOG_REPORT_TYPE_ERROR_SWITCH_POS = 0;
	private static final int LOG_REPORT_TYPE_FIRSTLOADING_SWITCH_POS = 1;
	private static final int LOG_REPORT_TYPE_SECONDBUFFING_SWITCH_POS = 2;

	private static final int LOG_REPORT_PLAYMODE_VOD_SWITCH_POS = 4;
	private static final int LOG_REPORT_PLAYMODE_OFFLINE_SWITCH_POS = 5;
	private static final int LOG_REPORT_PLAYMODE_LIVE_SWITCH_POS = 6;
    private static final int LOG_REPORT_PLAYMODE_LOCAL_SWITCH_POS = 7;

	private static final int LOG_REPORT_DLTYPE_MP4_SWITCH_POS = 8;
	private static final int LOG_REPORT_DLTYPE_P2P_SWITCH_POS = 9;
	private static final int LOG_REPORT_DLTYPE_HLS_SWITCH_POS = 10;
    private static final int LOG_REPORT_DLTYPE_OFFLINE_SWITCH_POS = 11;
	private static final int LOG_REPORT_DLTYPE_5MIN_SWITCH_POS = 12;
	private static final int LOG_REPORT_DLTYPE_20MIN_SWITCH_POS = 13;
    private static final int LOG_REPORT_P2P_SWITCH_POS = 14;
    private static final int LOG_REPORT_HA_SUCCESS_SWITCH_POS=15;
    private static final int LOG_REPORT_DOWNLOAD_ERROR_SWITCH_POS=16;
    private static final int LOG_REPORT_HA_FAILED_SWITCH_POS=17;
	
	/**
	 * playerErrCode and download_LastError are compared against this value to decide whether an
	 * error is reported; reset restores playerErrCode to it.
	 */
	public static final int NO_ERROR=0;
	/**
	 * Codes for useOmxRet. OMX_ERR_NOT_USE is both the initial value and the one reset restores.
	 * OMX_ERR_SUCCESS shares the value 0 with NO_ERROR.
	 */
	public static final int OMX_ERR_NOT_USE=-1;
	public static final int OMX_ERR_SUCCESS=0;
	public static final int OMX_ERR_REMOTE_CONFIG_CLOSED=1;
	public static final int OMX_ERR_BLACKLIST=2;
	public static final int OMX_ERR_LOAD_FAIL=3;
	public static final int OMX_ERR_VER_FAIL=4;
	public static final int OMX_ERR_USER_SETUP_CLOSED=5;
	public static final int OMX_ERR_INIT_FAIL=6;
	public static final int OMX_ERR_SET_SURFACE_WIDTH_HEIGHT_FAIL=7;
	public static final int OMX_ERR_FAULT_TOLERANT=8;
	

	/**
	 * urlMode starts as defaultUrl in the constructor and reset returns it to defaultUrl.
	 */
	public enum FetchUrlMode {
		defaultUrl, switchKey, switchUrl
	};

	/**
	 * Definition names compared case-insensitively in setDefinition and switchDefinition. "mp4" is
	 * treated like HD, and "fhd" is matched by literal. HD540P and BD match no branch, so those
	 * definitions leave the sequence and the switch count unchanged.
	 */
	public enum ReportDefinition {
		MSD, SD, HD, HD540P, SHD, BD
	}

	/**
	 * Used by addGeneralPara only for the network class; the other device lookups there go through
	 * TencentVideo.getApplicationContext() instead.
	 */
	Context mContext;

	// 统一使用android ID
	private String guid;
	private String mUuid;
	/**
	 * Read once from TencentVideo in the constructor; addGeneralPara sends it as sta_guid only
	 * when non-empty and otherwise just logs.
	 */
	private String staGuid;
	/**
	 * Set by setQQ and nulled by reset. While it is null, addGeneralPara leaves the qq key out
	 * entirely, whereas getQQ substitutes "0".
	 */
	private String uin;
	/**
	 * Not cleared by reset. getWxOpenId substitutes "0" for null, so addGeneralPara writes the
	 * openid key into every report.
	 */
	private String mWxOpenId;

	private String currentPlayCoverId;// 当前播放cover的ID
	/**
	 * Not reset between playbacks, so it keeps the last setPlayerType value until changed.
	 */
	private int playerType = SYSTEM_PLAYER;
	private String playUrl;
	/**
	 * Sent as play_serial_number by every report method when non-empty; reset nulls it, so it must
	 * be set again for each playback.
	 */
	private String playSerialNum;// 播放单号
	/**
	 * Running maximum kept by setMaxSpeed. Only the live finish report sends it, as max, and only
	 * when it is above 0.
	 */
	private long maxSpeed;

	public void stopPlaying(int playState, int reason) {
	}

	/**
	 * The drag stall count and its companion total are increased only in finishBufferingAfterDrag,
	 * in VOD mode, for stalls longer than 800 ms. finishPlay reports them as seek_count and
	 * seek_time.
	 */
	private int mStaTotalBufferingTimesBecauseDrag;// 拖拽造成的卡的次数
	private long mStaTotalBufferingDurationBecauseDrag;// 拖拽造成的卡的总时长
	/**
	 * Sum of clamped durations from finishBuffering only; the VOD finish report sends it as
	 * block_time, while drag stalls are kept separately.
	 */
	private long mStaTotalBufferingDuration;// 总缓冲时长
	/**
	 * Battery percentage captured by startPlay and sent as battery_start; battery_stop is read
	 * fresh inside finishPlay.
	 */
	private int playStartBattery;// 播放开始时的电池剩余电量的百分比

	/**
	 * Set by startPlay. It is the base from which onPrepared measures fistLoadingDuration, and
	 * stays 0 until startPlay runs.
	 */
	private long playStartTime;// 记录播放起始时间
	/**
	 * Set by startPlaySucess. A value of 0 means playback has not started, in which case
	 * getPlayingDuration returns 0 rather than the time since the epoch.
	 */
	private long playingStartTime;// 视频播放启动时间
	/**
	 * Either replaced by setTotalPlayingDuration or increased by accumulateLastDuration; sent as
	 * play only by the VOD-family and offline finish reports, and only when positive.
	 */
	private long totalPlayingDuration = 0;// 视频播放总时长
	/**
	 * Shared by startBuffering and startBufferingAfterDrag. Both finish methods subtract from it,
	 * so a normal stall and a drag stall must not overlap. The VOD finish report also sends its
	 * raw value as block_start.
	 */
	private long bufferingStartTime;// 缓冲开始时间
	private long bufferingEndTime;// 缓冲结束时间

	/**
	 * Incremented only by finishBuffering, so stalls ended through finishBufferingAfterDrag are
	 * not counted here; sent as block_count in the VOD finish report.
	 */
	private int totalBufferingNum;// 总缓冲次数
	/**
	 * Incremented by finishBuffering and cleared both by reset and by createRequestId through
	 * resetBufferingTimes.
	 */
	private int bufferingAgainNum;// 总卡次数（去掉拖拽造成的卡）
	private int bufferingAgainNumAfterDrag;// 总卡次数（拖拽之后造成的卡）
	/**
	 * Includes both normal and after-drag stall durations, unlike mStaTotalBufferingDuration,
	 * which holds normal stalls only.
	 */
	private long totalBufferingDuration;// 总缓冲时长
	private long totalBufferingDurationAfterDrag;// 总缓冲时长（拖拽之后）
	/**
	 * Incremented by dragComplete and zeroed by reset.
	 */
	private int totalDragNum; // 总拖拽次数
	private int totalPausedNum; // 总暂停次数
	/**
	 * Set through setPlaySequence and sent as playno in the VOD finish report; reset does not
	 * clear it.
	 */
	private int vidSeq; // 播放序号

	/**
	 * Last clamped stall length from finishBuffering, limited to 0..30000 ms.
	 */
	private long currentBufferingDuration;// 缓冲该次停留时常
	/**
	 * Last clamped stall length from finishBufferingAfterDrag, limited to 0..30000 ms; compared
	 * against 800 ms to decide whether a VOD stall counts as drag-caused.
	 */
	private long currentBufferingDurationAfterDrag;// 缓冲该次停留时常（拖拽之后）
	/**
	 * 0 means not yet measured: onPrepared measures only while the field is 0. Reports include it
	 * only when positive.
	 */
	private long fistLoadingDuration;// 首次缓冲耗时
	/**
	 * Holds the start timestamp after startGetVinfo and the elapsed ms after finishGetVInfo;
	 * reports send it only when positive.
	 */
	private long getVInfoDuration;
	private long fetchUrlDuration;// 点播获取key或者直播连接服务器的时常(单位毫秒）
	private int httpErrNo;// HTTP错误码
	private int playerErrCode;
	private int fetchPlayUrlErrCode;
	/**
	 * Sent under getvinfo_errcode by finishPlay. reportVV instead puts its own type argument under
	 * that key.
	 */
	private int fetchPlayUrlStatusCode;
	private int downloadedSize;// 从磁盘加载的数据量（单位kb)

	/**
	 * Used by finishPlay. reportVV has a parameter of the same name that shadows this field, so
	 * the VV report carries the caller's value instead.
	 */
	private int playStatus;

	// login platform
	private int payCh;
	/**
	 * Sent as pay_status, and only by the VOD-family finish report.
	 */
	private int payStatus;
	private String cpuName;

	/**
	 * Sent as net_strength in the seek report and in the live and VOD-family finish reports.
	 */
	private int singalStrenth;
	private int networkType;// 网络类型
	/**
	 * Also selects the finishPlay branch: any value outside the known modes makes finishPlay
	 * return before posting anything and without calling reset. Not cleared by reset.
	 */
	private int playmode; // Mode = 1(点播),=2(直播),=3(离线视频)=4(本地mp4播放器)
	/**
	 * Stored by setNetworkSpeed through a plain int cast and sent as down. The live finish report
	 * includes it only when positive; the seek report includes it unconditionally.
	 */
	private int playerClspeed;
	private long startDataQuantity;
	
	// vod data
	private int videoFormat;
	/**
	 * Milliseconds. Reports send whole seconds by integer division, e.g. 125999 becomes 125, and
	 * only when the value is positive.
	 */
	private int playerTotalDuration;
	private FetchUrlMode urlMode;
	private float mediaDuration;
	private String progId;
	private int liveReconnectTimes;
	/**
	 * Sent as cdnid only when positive, so 0 or a negative id is omitted from every report.
	 */
	private int cdnId;
	/**
	 * Sent as vod_type only when positive.
	 */
	private int progType;
	private int mediaSize;
	private int skipStartOrEnd;
	private int playUsingDlna;// 播放过程中是否使用dlna

	private int usePreLoad;
	/**
	 * Definition history built by setDefinition and switchDefinition. Digits 1 to 5 stand for MSD,
	 * SD, HD/mp4, SHD and FHD. Each accepted switch is preceded by '-', e.g. "3-4-3". Sent as
	 * def_switch_seq only when non-empty.
	 */
	private String strDefinitionFlag = "";
	/**
	 * Counts only accepted switches: a switch to the definition already at the end of the sequence
	 * is ignored.
	 */
	private int switchDefinitionNum;

	private final int MSD_FLAG = 1;
	private final int SD_FLAG = 2;
	private final int HD_FLAG = 3;
	private final int SHD_FLAG = 4;
	private final int FHD_FLAG = 5;

	// 广告事件
	private int ad_IsNeedPlay = 0;
    /**
     * Starts at 50 and reset restores 50. Only the VOD-family finish report sends it, as
     * ad_play_step.
     */
    private int ad_PlayComplete = 50;// 初始值为50
	private int ad_getUrlStatus = 0;
	private int ad_duration = 0;
	private int ad_playDuration = 0;
	private int ad_isClickSkip = 0;
	private int ad_isClickDetail = 0;
	private int ad_isClickStop = 0;
	private int playerInnerError = 0;// 播放器内部错误代码
	// 播放中拖动事件
	private long mSeekStartTime;
	/**
	 * mSeekStartTime is stamped by dragComplete and this field by onSeekCompleted. Both are sent
	 * raw as seek_start and seek_end in the VOD-family finish report, and reset clears neither.
	 */
	private long mSeekStopTime;
	private String mSeekStartPosSeq = "";
	private String mSeekToPosSeq = "";
	private String mSeekBufferTimeSeq = "";
	private String mSeekDetail = "";// 拖动的详细
	/**
	 * Download-side counters filled through setters. Of these, only download_LastError goes into a
	 * report, as down_last_error. reset zeroes all of them.
	 */
	private int download_PrepareTime = 0;
	private int download_FirstArrivalTime = 0;
	private int download_CGINetErrors = 0;
	private int download_CGIHTTPErrors = 0;
	private int download_CGIServerErrors = 0;
	private int download_CDNNetErrors = 0;
	private int download_CDNHTTPErrors = 0;
	private int download_CDNSPeed = 0;
	private int download_LastError = 0;
	private String episodeId;
	private int typeID;
	/**
	 * Not cleared by reset, so it keeps its value across playbacks until setDlType is called
	 * again.
	 */
	private int dlType = DLTYPE_UNKNOW;
    private boolean useOmx = false;/*是否使用硬解*/
    /**
     * Reason code from the OMX_ERR_* set, set through setUseOmxRet; reset puts it back to
     * OMX_ERR_NOT_USE.
     */
    private int useOmxRet = OMX_ERR_NOT_USE;/*硬解不能使用的原因*/
    /**
     * Sent as mma by finishPlay; reset clears it through setbUseMMA(0).
     */
    private int bUseMMA = 0;
	/**
	 * Taken from the Context in the constructor and sent as sdk_package by the ad, VV and finish
	 * reports.
	 */
	private String packageName = "";
	/**
	 * Starts empty and is not cleared by reset. A null set through setUpc is treated like empty,
	 * because every reader checks it with TextUtils.isEmpty.
	 */
	private String upc = "";
	/**
	 * -1 means no source: finishPlay and reportVV send source_type only for other values.
	 */
	private int sourceType = -1;
	private String rid;
    /**
     * When true, ReportAdEvent, ReportPostAdEvent, finishPlay and reportVV return without
     * reporting. Because finishPlay returns before its reset() in that case, the flag stays true
     * until reset is called some other way or setScreenShotPage(false) is called.
     */
    private boolean isScreenShotPage = false;

    /**
     * True between startBufferForLive and finishBufferForLive; exposed through
     * isLiveBufferingStatus.
     */
    private boolean isLiveBufferStatus = false;
	/**
	 * Live stall count and its companion duration are increased only by finishBufferForLive and
	 * sent as block_count and block_time in the live finish report.
	 */
	private int totalbufferNumForLive = 0;
	private long totalbufferDurationForLive = 0;
	private long bufferStartTimeforLive = 0;

	/**
	 * Summed over each onResume or stopPauseTime span since the last onPause; subtracted from
	 * elapsed playing time in the live duration figures.
	 */
	private long totalPauseDuration = 0;
	private long pauseStartTime = 0;
	private long startVideoTime = 0;
	private boolean isComplete;
    /**
     * Set by startSwitchDefinition and cleared by finishedSwitchDefinition or by
     * finishBufferingAfterDrag. While it is set, a long VOD stall is counted as drag-caused even
     * without a drag.
     */
    private boolean mSwitchAction = false;
	private boolean isPauseStatus = false;
    private boolean mIsVip;
    /**
     * Sent as pay_type by addGeneralPara, so it reaches every report; reset sets it to 0.
     */
    private int mPayType;//0：不需要付 1：未付费 2：已付费
	/**
	 * Report key names. Some strings are shared on purpose: KEY_AD_EVENT_EVENTID and
	 * KEY_FIRST_FRAME_OR_URL are both "report_type". finishPlay and reportVV also use the literals
	 * "sdk_package", "confid" and "player_confid" directly instead of the matching constants.
	 */
	public static final String KEY_BATTERY_START = "battery_start";
	public static final String KEY_BATTERY_STOP = "battery_stop";
	public static final String KEY_MOBLIE_NETWORK_TYPE = "network_type";
	public static final String KEY_NETWORK_TYPE = "net_type";
	public static final String KEY_WIFI_SIGNAL = "net_strength";
	public static final String KEY_QQ = "qq";
	public static final String KEY_WX_OPENID = "openid";
	public static final String KEY_GUID = "guid";
	public static final String KEY_STAGUID = "sta_guid";
	public static final String KEY_IMEI = "imei";
	public static final String KEY_IMSI = "imsi";
	public static final String KEY_MAC = "mac";
	public static final String KEY_MCC = "mcc";
	public static final String KEY_MNC = "mnc";
	public static final String KEY_RSLT = "rslt";
	public static final String KEY_MARKET_ID = "market_id";
	public static final String KEY_OS_VERSION = "os_ver";
	public static final String KEY_DEVMODEL = "dev_model";
	public static final String KEY_APP_VERSION = "app_ver";
	public static final String KEY_THRID_PARTY_APP_VERSION = "th3_app";
	public static final String KEY_APP_TYPE = "biz_type_desc";
	public static final String KEY_SERIAL_NUM = "serial_number";
	public static final String KEY_USING_PRELOAD = "pre_load";
	public static final String KEY_SKIP_START_END = "skip";
	public static final String KEY_PAY_STATUS = "pay_status";
	public static final String KEY_USING_DLNA = "use_dlna";// 播放过程中是否使用dlna
	public static final String KEY_DEFINITION_FLAG = "def_switch_seq";// 清晰度变化序列数如12-1-4
	public static final String KEY_SWITCH_DENITION_NUM = "def_switch";// 切换清晰度的次数
	public static final String KEY_DOWNLIBVER = "proxy_ver";
	public static final String KEY_AVER_SPEED = "down";
	public static final String KEY_MAX_SPEED = "max";
	public static final String KEY_BUFFERING_DETAILS = "block_d";
	public static final String KEY_FIRST_LOADING_DURATION = "ptick";
	public static final String KEY_CLICK_PLAY_BUTTON_TIME = "ctick";
	public static final String KEY_STICK = "stick";
	public static final String KEY_DOWNUSEP2P = "use_p2p";
	public static final String KEY_CPUNAME = "cpu";
	public static final String KEY_TOTAL_BUFFERING_DURATION_AFTER_DRAG = "seek_time";
	public static final String KEY_TOTAL_BUFFERING_NUM_AFTER_DRAG = "seek_count";
	public static final String KEY_TOTAL_BUFFERING_DURATION = "block_time";
	public static final String KEY_USEOMX = "use_omx";
    public static final String KEY_USEOMXSUCCESS = "use_omx_ret";
	
	public static final String KEY_DOWNLOADED_SIZIE = "d_data_size";
	public static final String KEY_GETVKEY_DURATION = "get_vkey_t";
	public static final String KEY_MEDIA_DURATION = "vtime";
	public static final String KEY_VIDEO_FORMAT = "vodf";
	public static final String KEY_VIDEO_DLTYPE = "video_type";
	public static final String KEY_REQUEST_ID = "requestid";
	public static final String KEY_GETVINFO_ERRCODE = "getvinfo_errcode";
	public static final String KEY_PLAYER_ERROR_CODE = "err_code";
	public static final String KEY_PLAYER_HA_ERROR_CODE = "HaPlayerErrorCode";
	public static final String KEY_PROGRAM_TYPE = "vod_type";
	public static final String KEY_CDN_ID = "cdnid";
	public static final String KEY_HAS_SDCARD = "sd_card";
	public static final String KEY_TOTAL_BUFFERING_NUM = "block_count";
	public static final String KEY_GETVINFO_DURATION = "get_vinfo_t";
	public static final String KEY_DEVTYPE = "devtype";
    public static final String KEY_DEVID = "devid";
	public static final String KEY_PLAY_DURATION = "play";
	public static final String KEY_HAS_NETWORK = "net_ok";
	public static final String KEY_PLAY_MODE = "play_source"; // 用户播放模式：在线还是离线等等
	public static final String KEY_PLAY_TYPE = "play_type";
	public static final String KEY_PLAY_URL = "play_url";
	public static final String KEY_PLAY_STATUS = "play_status";
	public static final String KEY_PLAYER_ID = "vid";
	public static final String KEY_PLAYER_TYPE = "player_type";
	public static final String KEY_PLAYER_LEVEL = "phone_player_level";
	public static final String KEY_CONF_ID = "confid";
	public static final String KEY_PLAYER_CONF_ID = "player_confid";
	public static final String KEY_SDK_PACKAGE = "sdk_package";
	public static final String KEY_EXTRA_INFO = "extraInfo";
	public static final String KEY_SOURCE_TYPE = "source_type";
	public static final String KEY_UPC = "upc";
	public static final String KEY_UPC_DESC = "upc_desc";
	public static final String KEY_CMD = "cmd";
	public static final String KEY_SSID = "ssid";
	public static final String KEY_BSSID = "bssid";
	public static final String KEY_SERVER_IP = "svr_ip";
	public static final String KEY_START_POS = "play_start_place";
	public static final String KEY_BEHAVE_ACTION = "behave_action";
	public static final String KEY_CURRENT_PLAY_COVER_ID = "ablum";
	public static final String KEY_DOWN_LASTERROR = "down_last_error";
	public static final String KEY_IS_AD_ONPREPARED = "is_ad_prepared";
	public static final String KEY_ENTER_PREPARED_TIME = "enter_prepared_t";
	public static final String KEY_FIRST_FRAME_OR_URL = "report_type";
	public static final String KEY_MEDIA_SIZE = "media_size";
	public static final String KEY_PLAYER_INNERERROR = "player_inner_error";
	public static final String KEY_AD_TIME = "ad_time";
	public static final String KEY_AD_COMPLETE = "ad_play_step";
	public static final String KEY_AD_PLAY_TIME = "ad_play_time";
	public static final String KEY_AD_CALL = "adcall";
	public static final String KEY_AD_TYPE = "ad_type";
	public static final String KEY_AD_USE_P2P = "ad_use_p2p";
	public static final String KEY_VID_NUM = "playno";
	public static final String KEY_CKEY_VERSION = "ckey_ver";
	public static final String KEY_AD_SKIP = "skip_ad_flag";
	public static final String KEY_AD_USE_MMA = "mma";
	public static final String KEY_AD_DETAIL = "click_ad_detail_flag";
	public static final String KEY_APP_DURATION = "app_duration";
	public static final String KEY_SEEK_TYPE = "seek_type";
    public static final String KEY_BLOCK_START = "block_start";
	public static final String KEY_BLOCK_END = "block_end";
	public static final String KEY_SEEK_START = "seek_start";
	public static final String KEY_SEEK_END = "seek_end";
	public static final String KEY_SEEK_START_POSITION = "seek_start_position";
	public static final String KEY_SEEK_TO_POSITION = "seek_to_position";
	public static final String KEY_SEEK_BUFFER_TIME = "seek_buffer_time";
	public static final String KEY_SEEK_DETAIL = "seek_detail";
	public static final String KEY_SEEK_PLAYER_STATE = "seek_player_state";
    /**
     * The VOD-family and offline finish reports send haStrategyReturnCode under this key.
     */
    public static final String KEY_HA_STRATEGY_RETURN_CODE = "blocktime_1";
	public static final String KEY_PHONE_DOLBY_LEVEL = "phone_dolby_level";
	public static final String KEY_IS_VIP = "is_vip";

	/**
	 * Filled from PlayerStrategy.getPlayerChannelId() whenever that is non-empty.
	 */
	public static final String KEY_BIZ_TYPE = "biz_type";
	public static final String KEY_IS_HOT_PLAY = "hot_play_flag";

	// 直播上报key值
	public static final String KEY_LIVE_PROGID = "prog";
	public static final String KEY_LIVE_PLAY_AD = "ad";
	public static final String KEY_LIVE_RECONNECT_TIMES = "recnn";
	public static final String KEY_LIVE_BLOCKING = "blocking";

	// 第三方传入的信息
	public static final String KEY_EXTERN_CHANNEL_ID = "th3_client_id";
	/**
	 * reportVV copies these from the caller's map entries channelid, networkid, deviceid and
	 * videoid, each only when that entry is non-null.
	 */
	public static final String KEY_EXTERN_NETWORK_ID = "th3_netid";
	public static final String KEY_EXTERN_DEVICE_ID = "th3_devid";
	public static final String KEY_EXTERN_VIDEO_ID = "th3_vid";

	// 截图上报key值
	public static final String KEY_SNAP_FORMAT = "snap_format";
	/**
	 * Written by ReportSnap only when it is given a non-null SnapshotReport.
	 */
	public static final String KEY_SNAP_WIDTH = "snap_width";
	public static final String KEY_SNAP_HEIGTH = "snap_heigth";
	public static final String KEY_SNAP_ERRCODE = "snap_errcode";
	public static final String KEY_SNAP_DURATION = "snap_duration";
	public static final String KEY_SNAP_FILESIZE = "snap_filesize";
	public static final String KEY_SNAP_QUALITY = "snap_quality";
	public static final String KEY_SNAP_SOURCE = "snap_source";

	// 广告事件上报key值
	public static final String KEY_AD_EVENT_EVENTID = "report_type";
	public static final String KEY_AD_EVENT_DURATION = "duration";
	public static final String KEY_AD_EVENT_ERRCODE = "errcode";
    /**
     * reportVV fills it from its ad_ReportStatus argument.
     */
    public static final String KEY_AD_REPORT_STATUS = "ad_report_status";

	/**
	 * Filled by averageCpuUsage(), which compares mStartSystemStat with mEndSystemStat.
	 */
	public static final String KEY_AVERAGE_CPU_USAGE = "averageCpuUsage";//平均cpu占用率

	/**
	 * Holds NO_BLOCKING or LIVE_BLOCKING through setLivePlayBlocking; reset restores NO_BLOCKING.
	 */
	private int liveBlocking;

	/**
	 * Stored and returned by setSeekParam/getSeekParam; ReportSeekEvent works on the para passed
	 * to it rather than on this field.
	 */
	private SeekReportPara seekReportPara;
	/**
	 * Sent as retry_type by finishPlay, by reportVV and by addGeneralPara; reset sets it to 0.
	 */
	private int mRetryType = 0;// 重连类型
	/**
	 * Opaque snapshots passed as-is to VcSystemInfo.getSystemCpuUsage; both start as null and
	 * reset leaves them alone.
	 */
	private String mStartSystemStat = null, mEndSystemStat = null;
	/**
	 * At most 1024 characters, enforced by setExtraInfo. Every report sends it as extraInfo when
	 * non-empty. reset does not clear it.
	 */
	private String extraInfo = "";//额外信息
    /**
     * Static, so one value serves every instance. It stays 0 until appStart() is called and is
     * sent as stick by finishPlay.
     */
    private static long sAppStartTime = 0;

	// 构造方法
	public PlayerQualityReport(Context context) {
		super();
		mContext = context;
		// sta must be obtained first because every report method posts through it.
		this.sta = Statistic.getInstance(mContext);
		// Starts from the Settings android_id value; setGUID can replace it later. addGeneralPara
		// sends it as both guid and devid.
		guid = Settings.System.getString(context.getContentResolver(),
				"android_id");
		staGuid = TencentVideo.getStaGuid();
		packageName = context.getPackageName();
		urlMode = FetchUrlMode.defaultUrl;
		// The receiver is registered here and again in startPlay and finishPlay if needed, so
		// BatteryUiHelper.getCurrentLevel() has a source whenever a level is read.
		if (!BatteryUiHelper.isRegisterStatus())
			BatteryUiHelper.toRegisterBatteryReceiver();
		// Computes the Dolby level and player level once; reset never recomputes them.
		initInvariableParams();// 值固定的或只初始化一次参数的初始化方法
	}

	// 服务器端的播放来源编号
	private static int toServerMode(int mode) {
		// Used by the ad reports and the seek report. MODE_EXTRA_URL and any unknown mode fall to
		// SERVER_MODE_VOD here. reportVV's own switch differs: it maps MODE_EXTRA_URL to
		// SERVER_MODE_EXTRA_URL and passes unknown values through unchanged. Example: MODE_OFFLINE
		// (3) gives SERVER_MODE_OFFLINE (2).
		switch (mode) {
		case MODE_VOD:
			return SERVER_MODE_VOD;
		case MODE_LIVE:
			return SERVER_MODE_LIVE;
		case MODE_OFFLINE:
			return SERVER_MODE_OFFLINE;
		case MODE_LOCAL:
			return SERVER_MODE_LOCAL;
		case MODE_BUSWIFI:
			return SERVER_MODE_BUSWIFI;
		default:
			return SERVER_MODE_VOD;
		}
	}

	/**
	 * Reports one pre-roll ad event described by para, tagged with serialNum. Nothing is sent when
	 * ads are disabled, on a screenshot page, or when para is null. The event id must be 1 to 15:
	 * it indexes the label table below as eventID - 1, and an id outside that range throws before
	 * anything is posted.
	 */
	public void ReportAdEvent(Context context, AdReportPara para, int serialNum) {
		if (!PlayerStrategy.IS_USE_AD) {
			return;
		}
		if (true == isScreenShotPage) {
			LogUtil.printTag("", 0, 40, "\u5e7f\u544a\u4e8b\u4ef6",
					"\u622a\u56fe\u76f4\u63a5\u8fd4\u56de\u4e0d\u4e0a\u62a5");
			return;
		}
		if (para == null) {
			return;
		}
		// The event's values go into this map first; that map is posted, then merged over
		// addGeneralPara's values for c.a, so both outputs carry the same event keys.
		HashMap<String, String> kEntity = new HashMap<String, String>();
		kEntity.put(KEY_VIDEO_DLTYPE, Integer.toString(dlType));
		kEntity.put(KEY_PLAYER_ID, getEpisodeId());
		kEntity.put(KEY_CMD, Integer.toString(CMD_ADEVENT));
		kEntity.put(KEY_SERIAL_NUM, Integer.toString(serialNum));
		kEntity.put(KEY_AD_TYPE, Integer.toString(AD_TYPE_PRE));
		if (!TextUtils.isEmpty(getUpc())) {// upc
			kEntity.put(KEY_UPC, Integer.toString(UPC_UNICOM));
			kEntity.put(KEY_UPC_DESC, getUpc());
		}
		if (!TextUtils.isEmpty(PlayerStrategy.getPlayerChannelId())) {
			kEntity.put(KEY_BIZ_TYPE, PlayerStrategy.getPlayerChannelId());
		}
		kEntity.put(KEY_SDK_PACKAGE, packageName);
		kEntity.put(KEY_AD_USE_P2P, Integer.toString(para.isUseDownload() ? 1 : 0));
		if (!TextUtils.isEmpty(extraInfo)) {
			kEntity.put(KEY_EXTRA_INFO, extraInfo);
		}
		if (!TextUtils.isEmpty(getPlaySerialNum())) {
			kEntity.put("play_serial_number", getPlaySerialNum());
		}
		kEntity.put(KEY_PLAY_MODE, Integer.toString(toServerMode(para.getPlayMode())));
		// Fifteen log labels, one per event id, used only for the log line below.
		String[] eventNames = {"1\u8fdb\u5165\u64ad\u653e\u5668",
				"2\u5f00\u59cb\u83b7\u53d6\u5e7f\u544a\u524d\u8fd4\u56de",
				"3\u83b7\u53d6\u5e7f\u544a\u5f00\u59cb", "4\u83b7\u53d6\u5e7f\u544a\u6210\u529f",
				"5\u83b7\u53d6\u5e7f\u544a\u5931\u8d25", "6\u83b7\u53d6\u4e2d\u8fd4\u56de",
				"7\u5f00\u59cb\u7f13\u51b2\u5e7f\u544a", "8\u5e7f\u544a\u7f13\u51b2\u5c31\u7eea",
				"9\u5e7f\u544a\u7f13\u51b2\u5931\u8d25", "10\u7f13\u51b2\u4e2d\u8fd4\u56de",
				"11\u7f13\u51b2\u5b8c\u8fd4\u56de", "12\u70b9\u51fb\u5f00\u59cb\u64ad\u653e",
				"13\u5e7f\u544a\u64ad\u653e\u7ed3\u675f", "14\u64ad\u653e\u4e2d\u5931\u8d25",
				"15\u64ad\u653e\u4e2d\u8fd4\u56de"};
		LogUtil.printTag("", 0, 30, "\u5e7f\u544a\u4e8b\u4ef6\u4e0a\u62a5(MTA)",
				eventNames[para.getEventID() - 1]);
		kEntity.put(KEY_AD_EVENT_EVENTID, Integer.toString(para.getEventID()));
		kEntity.put(KEY_AD_EVENT_DURATION, Integer.toString(para.getDuration()));
		kEntity.put(KEY_SERIAL_NUM, Integer.toString(serialNum));
		kEntity.put(KEY_PLAY_URL, para.getUrl());
		kEntity.put(KEY_AD_TIME, Integer.toString(para.getAd_time()));
		kEntity.put(KEY_AD_PLAY_TIME, Integer.toString(para.getAd_play_time()));
		kEntity.put(KEY_AD_EVENT_ERRCODE, Integer.toString(para.getErrcode()));
		LogUtil.printTag("", 0, 40, "\u5e7f\u544a\u4e8b\u4ef6", "\u5f00\u59cb\u4e0a\u62a5");
		// Posted before the Properties copy is built. The HTTP map may hold a null URL, because
		// HashMap accepts null values.
		sta.postHttpRequestThread(kEntity, JniReport.REPORT_SERVER);

		// Properties extends Hashtable, which rejects null keys and values. That is why the loop
		// below skips them: a null ad URL, for example, is posted in the HTTP map but left out of
		// the c.a copy. Event keys are put after addGeneralPara, so they win on any shared key.
		Properties prop = new Properties();
		addGeneralPara(prop);
		for (Map.Entry<String, String> item : kEntity.entrySet()) {
			String key = item.getKey();
			String val = item.getValue();
			if (key != null && val != null) {
				LogUtil.printTag("", 0, 40, "\u5e7f\u544a\u4e8b\u4ef6\u4e0a\u62a5(MTA)", key + "=" + val);
				prop.put(key, val);
			}
		}
		// The merged properties go to c.a under BOSS_CMD_ADEVENT, together with
		// MtaOptions.getMtaSpecifInfo().
		c.a(context, BOSS_CMD_ADEVENT, prop, MtaOptions.getMtaSpecifInfo());
	}

	/**
	 * Same flow as ReportAdEvent but tagged AD_TYPE_POST. The label lookup here is wrapped in
	 * try/catch, so an event id outside 1 to 15 only logs an exception and the report is still
	 * posted and passed to c.a.
	 */
	public void ReportPostAdEvent(Context context, AdPostReportPara para, int serialNum) {
		if (!PlayerStrategy.IS_USE_AD) {
			return;
		}
		if (true == isScreenShotPage) {
			LogUtil.printTag("", 0, 40, "\u5e7f\u544a\u4e8b\u4ef6",
					"\u622a\u56fe\u76f4\u63a5\u8fd4\u56de\u4e0d\u4e0a\u62a5");
			return;
		}
		if (para == null) {
			return;
		}
		HashMap<String, String> kEntity = new HashMap<String, String>();
		kEntity.put(KEY_VIDEO_DLTYPE, Integer.toString(dlType));
		kEntity.put(KEY_PLAYER_ID, getEpisodeId());
		kEntity.put(KEY_CMD, Integer.toString(CMD_ADEVENT));
		kEntity.put(KEY_SERIAL_NUM, Integer.toString(serialNum));
		kEntity.put(KEY_AD_TYPE, Integer.toString(AD_TYPE_POST));
		if (!TextUtils.isEmpty(getUpc())) {// upc
			kEntity.put(KEY_UPC, Integer.toString(UPC_UNICOM));
			kEntity.put(KEY_UPC_DESC, getUpc());
		}
		if (!TextUtils.isEmpty(PlayerStrategy.getPlayerChannelId())) {
			kEntity.put(KEY_BIZ_TYPE, PlayerStrategy.getPlayerChannelId());
		}
		kEntity.put(KEY_SDK_PACKAGE, packageName);
		kEntity.put(KEY_AD_USE_P2P, Integer.toString(para.isUseDownload() ? 1 : 0));
		if (!TextUtils.isEmpty(extraInfo)) {
			kEntity.put(KEY_EXTRA_INFO, extraInfo);
		}
		if (!TextUtils.isEmpty(getPlaySerialNum())) {
			kEntity.put("play_serial_number", getPlaySerialNum());
		}
		kEntity.put(KEY_PLAY_MODE, Integer.toString(toServerMode(para.getPlayMode())));
		String[] eventNames = {"1[\u540e\u8d34\u7247]\u8fdb\u5165\u64ad\u653e\u5668",
				"2[\u540e\u8d34\u7247]\u5f00\u59cb\u83b7\u53d6\u5e7f\u544a\u524d\u8fd4\u56de",
				"3[\u540e\u8d34\u7247]\u83b7\u53d6\u5e7f\u544a\u5f00\u59cb",
				"4[\u540e\u8d34\u7247]\u83b7\u53d6\u5e7f\u544a\u6210\u529f",
				"5[\u540e\u8d34\u7247]\u83b7\u53d6\u5e7f\u544a\u5931\u8d25",
				"6[\u540e\u8d34\u7247]\u83b7\u53d6\u4e2d\u8fd4\u56de",
				"7[\u540e\u8d34\u7247]\u5f00\u59cb\u7f13\u51b2\u5e7f\u544a",
				"8[\u540e\u8d34\u7247]\u5e7f\u544a\u7f13\u51b2\u5c31\u7eea",
				"9[\u540e\u8d34\u7247]\u5e7f\u544a\u7f13\u51b2\u5931\u8d25",
				"10[\u540e\u8d34\u7247]\u7f13\u51b2\u4e2d\u8fd4\u56de",
				"11[\u540e\u8d34\u7247]\u7f13\u51b2\u5b8c\u8fd4\u56de",
				"12[\u540e\u8d34\u7247]\u70b9\u51fb\u5f00\u59cb\u64ad\u653e",
				"13[\u540e\u8d34\u7247]\u5e7f\u544a\u64ad\u653e\u7ed3\u675f",
				"14[\u540e\u8d34\u7247]\u64ad\u653e\u4e2d\u5931\u8d25",
				"15[\u540e\u8d34\u7247]\u64ad\u653e\u4e2d\u8fd4\u56de"};
		try {
			LogUtil.printTag("", 0, 30, "\u540e\u8d34\u7247\u5e7f\u544a\u4e8b\u4ef6\u4e0a\u62a5(MTA)",
					eventNames[para.getEventID() - 1]);
		} catch (Exception e) {
			LogUtil.printTag("", 0, 20, "\u540e\u8d34\u7247\u5e7f\u544a\u4e8b\u4ef6",
					"\u5f02\u5e38:" + e.toString());
		}
		kEntity.put(KEY_AD_EVENT_EVENTID, Integer.toString(para.getEventID()));
		kEntity.put(KEY_AD_EVENT_DURATION, Integer.toString(para.getDuration()));
		kEntity.put(KEY_SERIAL_NUM, Integer.toString(serialNum));
		kEntity.put(KEY_PLAY_URL, para.getUrl());
		kEntity.put(KEY_AD_TIME, Integer.toString(para.getAd_time()));
		kEntity.put(KEY_AD_PLAY_TIME, Integer.toString(para.getAd_play_time()));
		kEntity.put(KEY_AD_EVENT_ERRCODE, Integer.toString(para.getErrcode()));
		LogUtil.printTag("", 0, 40, "\u540e\u8d34\u7247\u5e7f\u544a\u4e8b\u4ef6", "\u5f00\u59cb\u4e0a\u62a5");
		sta.postHttpRequestThread(kEntity, JniReport.REPORT_SERVER);

		Properties prop = new Properties();
		addGeneralPara(prop);
		for (Map.Entry<String, String> item : kEntity.entrySet()) {
			String key = item.getKey();
			String val = item.getValue();
			if (key != null && val != null) {
				LogUtil.printTag("", 0, 40, "\u540e\u8d34\u7247\u5e7f\u544a\u4e8b\u4ef6\u4e0a\u62a5(MTA)",
						key + "=" + val);
				prop.put(key, val);
			}
		}
		c.a(context, BOSS_CMD_ADEVENT, prop, MtaOptions.getMtaSpecifInfo());
	}

	/**
	 * Reports a snapshot attempt. Unlike the other reports, it has no ad switch or screenshot-page
	 * check and sends no vid. When report is null, only the base keys (video_type, cmd, upc, biz,
	 * extra and serial number) are sent.
	 */
	public void ReportSnap(Context context, SnapshotReport report) {
		HashMap<String, String> kEntity = new HashMap<String, String>();
		kEntity.put(KEY_VIDEO_DLTYPE, Integer.toString(dlType));
		kEntity.put(KEY_CMD, Integer.toString(CMD_SNAP));
		if (!TextUtils.isEmpty(getUpc())) {// upc
			kEntity.put(KEY_UPC, Integer.toString(UPC_UNICOM));
			kEntity.put(KEY_UPC_DESC, getUpc());
		}
		if (!TextUtils.isEmpty(PlayerStrategy.getPlayerChannelId())) {
			kEntity.put(KEY_BIZ_TYPE, PlayerStrategy.getPlayerChannelId());
		}
		if (!TextUtils.isEmpty(extraInfo)) {
			kEntity.put(KEY_EXTRA_INFO, extraInfo);
		}
		if (!TextUtils.isEmpty(getPlaySerialNum())) {
			kEntity.put("play_serial_number", getPlaySerialNum());
		}
		if (report != null) {
			kEntity.put(KEY_SNAP_FORMAT, report.getFormat());
			kEntity.put(KEY_SNAP_WIDTH, Integer.toString(report.getWidth()));
			kEntity.put(KEY_SNAP_HEIGTH, Integer.toString(report.getHeight()));
			kEntity.put(KEY_SNAP_ERRCODE, Integer.toString(report.getErrCode()));
			kEntity.put(KEY_SNAP_DURATION, Integer.toString(report.getDuration()));
			kEntity.put(KEY_SNAP_FILESIZE, Integer.toString(report.getFileSize()));
			kEntity.put(KEY_SNAP_QUALITY, Integer.toString(report.getQuality()));
			kEntity.put(KEY_SNAP_SOURCE, Integer.toString(report.getSource()));
		}
		// The HTTP post happens first; the Properties copy merged with addGeneralPara goes to c.a
		// under BOSS_CMD_SNAP afterwards.
		sta.postHttpRequestThread(kEntity, JniReport.REPORT_SERVER);

		Properties prop = new Properties();
		addGeneralPara(prop);
		for (Map.Entry<String, String> item : kEntity.entrySet()) {
			String key = item.getKey();
			String val = item.getValue();
			if (key != null && val != null) {
				LogUtil.printTag("", 0, 40, "\u622a\u56fe\u8d28\u91cf(MTA)", key + "=" + val);
				prop.put(key, val);
			}
		}
		c.a(context, BOSS_CMD_SNAP, prop, MtaOptions.getMtaSpecifInfo());
	}

	/**
	 * Reports one seek when seek reporting is enabled in MediaPlayerConfig and para is non-null.
	 * Further gates: at most 10 seeks per playback as counted by para, a non-negative buffer time,
	 * and at least 200 ms since para's last report. Nothing is posted over HTTP; the map goes only
	 * to c.a under BOSS_CMD_SEEK.
	 */
	public void ReportSeekEvent(Context context, SeekReportPara para, int serialNum) {
		if (!MediaPlayerConfig.PlayerConfig.is_allow_seek_report || para == null) {
			return;
		}
		// 一次播放中拖动上报的次数上限
		if (para.getSeekReportTimesInOne() >= 10) {
			LogUtil.printTag("", 0, 40, TAG,
					"\u4e00\u6b21\u64ad\u653e\u7684\u62d6\u62c9\u4e0a\u9650\u4e0a\u62a5\u6b21\u6570\u8d85\u8fc7\u8bbe\u5b9a\u503c"
					+ para.getSeekReportTimesInOne());
			return;
		}
		// Buffer time is stop minus start from para, truncated to int. A stop stamp earlier than
		// the start stamp gives a negative value, and the seek is dropped.
		int seekBufferTime = (int) (para.getSeekStopTime() - para.getSeekStartTime());
		if (seekBufferTime < 0) {
			LogUtil.printTag("", 0, 40, TAG, "\u62d6\u52a8\u7f13\u51b2\u65f6\u957f" + seekBufferTime);
			return;
		}
		long lastReportTime = para.getLastReportTime();
		// Throttle example: with last report at t=1000, a seek at t=1100 is dropped (100 < 200),
		// and one at t=1200 passes because 200 is not below 200.
		long now = System.currentTimeMillis();
		// 两次上报间隔不能小于200ms
		if (now - lastReportTime < 200) {
			LogUtil.printTag("", 0, 40, TAG,
					"\u4e0a\u62a5\u7684\u65f6\u95f4\u95f4\u9694\u8fc7\u5c0f" + (now - lastReportTime));
			return;
		}
		// The timestamp and per-playback count are updated only after every check has passed, so
		// dropped seeks neither use up the 10-report quota nor restart the 200 ms window.
		para.setLastReportTime(now);
		para.addSeekReportTimesInOne();

		HashMap<String, String> kEntity = new HashMap<String, String>();
		kEntity.put(KEY_SEEK_BUFFER_TIME, Integer.toString(seekBufferTime));
		kEntity.put(KEY_SEEK_START_POSITION, Integer.toString((int) para.getSeekStartPosition()));
		kEntity.put(KEY_SEEK_TO_POSITION, Integer.toString((int) para.getSeekToPosition()));
		kEntity.put(KEY_SEEK_TYPE, Integer.toString(para.getSeekType()));
		kEntity.put(KEY_DOWN_LASTERROR, Integer.toString(download_LastError));
		// The error code is added only when a player error has been recorded; by contrast,
		// down_last_error above is sent even when it is 0.
		if (NO_ERROR != playerErrCode) {
			kEntity.put(KEY_PLAYER_ERROR_CODE, Integer.toString(playerErrCode));
		}
		if (!TextUtils.isEmpty(extraInfo)) {
			kEntity.put(KEY_EXTRA_INFO, extraInfo);
		}
		kEntity.put(KEY_SERIAL_NUM, Integer.toString(serialNum));
		if (!TextUtils.isEmpty(getUpc())) {// upc
			kEntity.put(KEY_UPC, Integer.toString(UPC_UNICOM));
			kEntity.put(KEY_UPC_DESC, getUpc());
		}
		if (!TextUtils.isEmpty(PlayerStrategy.getPlayerChannelId())) {
			kEntity.put(KEY_BIZ_TYPE, PlayerStrategy.getPlayerChannelId());
		}
		if (!TextUtils.isEmpty(getPlaySerialNum())) {
			kEntity.put("play_serial_number", getPlaySerialNum());
		}
		kEntity.put(KEY_PLAY_MODE, Integer.toString(toServerMode(getPlayMode())));
		kEntity.put(KEY_VIDEO_FORMAT, Integer.toString(videoFormat));
		kEntity.put(KEY_VIDEO_DLTYPE, Integer.toString(dlType));
		if (playerTotalDuration > 0) {
			// playerTotalDuration is in ms and is sent as whole seconds, e.g. 90500 becomes 90.
			kEntity.put(KEY_MEDIA_DURATION, Integer.toString(playerTotalDuration / 1000));
		}
		if (!TextUtils.isEmpty(getEpisodeId())) {
			kEntity.put(KEY_PLAYER_ID, getEpisodeId());
		}
		if (!TextUtils.isEmpty(playUrl)) {
			kEntity.put(KEY_PLAY_URL, playUrl);
		}
		if (cdnId > 0) {
			kEntity.put(KEY_CDN_ID, Integer.toString(cdnId));
		}
		kEntity.put(KEY_WIFI_SIGNAL, Integer.toString(singalStrenth));
		kEntity.put(KEY_NETWORK_TYPE, Integer.toString(networkType));
		// Network availability is encoded as 1 for available and 2 for not, never 0.
		kEntity.put(KEY_HAS_NETWORK, Integer.toString(VcSystemInfo.isNetworkAvailable(context) ? 1 : 2));
		kEntity.put(KEY_AVER_SPEED, Integer.toString(playerClspeed));
		kEntity.put(KEY_PLAYER_TYPE, Integer.toString(getPlayerType()));
		kEntity.put(KEY_DOWNLIBVER, getProxyVersion());
		kEntity.put(KEY_PLAY_STATUS, Integer.toString(playStatus));
		// The player state comes from para, whereas play_status above comes from this object's
		// playStatus field.
		kEntity.put(KEY_SEEK_PLAYER_STATE, Integer.toString(para.getPlayState()));
		LogUtil.printTag("", 0, 40, "\u62d6\u52a8\u4e8b\u4ef6", "\u5f00\u59cb\u4e0a\u62a5");

		// The seek map is merged into Properties exactly as the other reports do, but this is the
		// only output of the seek report.
		Properties prop = new Properties();
		addGeneralPara(prop);
		for (Map.Entry<String, String> item : kEntity.entrySet()) {
			String key = item.getKey();
			String val = item.getValue();
			if (key != null && val != null) {
				LogUtil.printTag("", 0, 40, "\u62d6\u52a8\u4e8b\u4ef6\u4e0a\u62a5(MTA)", key + "=" + val);
				prop.put(key, val);
			}
		}
		c.a(context, BOSS_CMD_SEEK, prop, MtaOptions.getMtaSpecifInfo());
	}

	/****** private method *****/
	private void resetBufferingTimes() {
		// Called from createRequestId, so each new request id starts its stall counts from zero.
		bufferingAgainNum = 0;
		bufferingAgainNumAfterDrag = 0;
	}

	/**
	 * True only when bit 0 of the report-log mask is set and a player error code other than
	 * NO_ERROR has been stored.
	 */
	private boolean getErrorReportLogSwitch() {
		return 0 != (TencentVideo.getReportLog() & (1 << LOG_REPORT_TYPE_ERROR_SWITCH_POS)) && NO_ERROR != playerErrCode;
	}

	/**
	 * As a side effect, clamps fistLoadingDuration down to the configured maximum, then returns
	 * true only when bit 1 is set and the clamped value has reached that maximum. Example: with a
	 * maximum of 5000, a duration of 7000 is stored as 5000 and the method returns true if bit 1
	 * is set; a duration of 3000 returns false.
	 */
	private boolean getFirstLoadingReportLogSwitch() {
	    boolean isUse = false;
	    int reportLog = TencentVideo.getReportLog();
		int reportFirLoadTime = TencentVideo.getReprotLogFirstLoadingTimeMAX();

		LogUtil.printTag("", 0, 30, TAG, "首次缓冲时长："
				+ fistLoadingDuration + "bufferingStartTime="
				+ playStartTime);
		if (fistLoadingDuration >= reportFirLoadTime) {
			fistLoadingDuration = TencentVideo
					.getReprotLogFirstLoadingTimeMAX();
		}
		if (0 != (reportLog & (1 << LOG_REPORT_TYPE_FIRSTLOADING_SWITCH_POS))) {
		    if (fistLoadingDuration >= reportFirLoadTime) {
                isUse = true;
            }
		}
		return isUse;
	}

	/**
	 * True when bit 2 is set and the normal stall count has reached the configured maximum; drag
	 * stalls are not counted.
	 */
	private boolean getSecondBuffingReportLogSwitch() {
	    boolean isUse = false;
        int reportLog = TencentVideo.getReportLog();
        int reportSecBufTime = TencentVideo.getReprotLogSecondBuffingTimesMAX();
        if (0 != (reportLog
                & (1 << LOG_REPORT_TYPE_SECONDBUFFING_SWITCH_POS))) {
            if (totalBufferingNum >= reportSecBufTime)
                isUse = true;
        }
        return isUse;
    }

    /**
     * True when bit 4 is set and the play mode is MODE_VOD; the three mode switches below follow
     * the same pattern with bits 5, 6 and 7.
     */
    private boolean getVodReportLogSwitch() {
        boolean isUse = false;
        int reportLog = TencentVideo.getReportLog();
        if (0 != (reportLog & (1 << LOG_REPORT_PLAYMODE_VOD_SWITCH_POS))) {
            if (MODE_VOD == playmode) {
                isUse = true;
            }
        }
        return isUse;
    }

    private boolean getOfflineReportLogSwitch() {
        boolean isUse = false;
        int reportLog = TencentVideo.getReportLog();
        if (0 != (reportLog & (1 << LOG_REPORT_PLAYMODE_OFFLINE_SWITCH_POS))) {
            if (MODE_OFFLINE == playmode) {
                isUse = true;
            }
        }
        return isUse;
    }

    private boolean getLiveReportLogSwitch() {
        boolean isUse = false;
        int reportLog = TencentVideo.getReportLog();
        if (0 != (reportLog & (1 << LOG_REPORT_PLAYMODE_LIVE_SWITCH_POS))) {
            if (MODE_LIVE == playmode) {
                isUse = true;
            }
        }
        return isUse;
    }

	private boolean getLocalReportLogSwitch() {
		boolean isUse = false;
		int reportLog = TencentVideo.getReportLog();
		if (0 != (reportLog & (1 << LOG_REPORT_PLAYMODE_LOCAL_SWITCH_POS))) {
			if (MODE_LOCAL == playmode) {
				isUse = true;
			}
		}
		return isUse;
	}

    /**
     * True when bit 8 is set and dlType is DLTYPE_MP4; the download-type switches below repeat
     * this for bits 9 to 13.
     */
    private boolean getDltypeMp4ReportLogSwitch() {
        boolean isUse = false;
        int reportLog = TencentVideo.getReportLog();
        if (0 != (reportLog & (1 << LOG_REPORT_DLTYPE_MP4_SWITCH_POS))) {
            if (DLTYPE_MP4 == dlType) {
                isUse = true;
            }
        }
        return isUse;
    }

    private boolean getDltypeP2PReportLogSwitch() {
        boolean isUse = false;
        int reportLog = TencentVideo.getReportLog();
        if (0 != (reportLog & (1 << LOG_REPORT_DLTYPE_P2P_SWITCH_POS))) {
            if (DLTYPE_P2P == dlType) {
                isUse = true;
            }
        }
        return isUse;
    }

    private boolean getDltypeHlsReportLogSwitch() {
        boolean isUse = false;
        int reportLog = TencentVideo.getReportLog();
        if (0 != (reportLog & (1 << LOG_REPORT_DLTYPE_HLS_SWITCH_POS))) {
            if (DLTYPE_HLS == dlType) {
                isUse = true;
            }
        }
        return isUse;
    }

    private boolean getDltypeOfflineReportLogSwitch() {
        boolean isUse = false;
        int reportLog = TencentVideo.getReportLog();
        if (0 != (reportLog & (1 << LOG_REPORT_DLTYPE_OFFLINE_SWITCH_POS))) {
            if (DLTYPE_OFFLINE == dlType) {
                isUse = true;
            }
        }
        return isUse;
    }

    private boolean getDltype5MinReportLogSwitch() {
        boolean isUse = false;
        int reportLog = TencentVideo.getReportLog();
        if (0 != (reportLog & (1 << LOG_REPORT_DLTYPE_5MIN_SWITCH_POS))) {
            if (DLTYPE_5minMP4 == dlType) {
                isUse = true;
            }
        }
        return isUse;
    }

    private boolean getDltype20MinReportLogSwitch() {
        boolean isUse = false;
        int reportLog = TencentVideo.getReportLog();
        if (0 != (reportLog & (1 << LOG_REPORT_DLTYPE_20MIN_SWITCH_POS))) {
            if (DLTYPE_20minMP4 == dlType) {
                isUse = true;
            }
        }
        return isUse;
    }

    /**
     * True when bit 14 is set and the component manager currently prefers P2P; no playback state
     * of this object is consulted.
     */
    private boolean getP2PReportLogSwitch() {
      boolean isUse = false;
        int reportLog = TencentVideo.getReportLog();
        if (0 != (reportLog & (1 << LOG_REPORT_P2P_SWITCH_POS))) {
            if (FactoryManager.getComponentManager().getMPreferP2P()) {
                isUse = true;
            }
        }
        return isUse;
    }

    /**
     * Hardware decode counts as successful when the first mode tried is 2, 3 or 4 and the last
     * mode tried equals it. Example: first 3 and last 3 gives success; first 3 and last 1 does
     * not. The result matters only when bit 15 is set.
     */
    private boolean getHaSuccessReportLogSwitch() {
        boolean isUse = false;
        int reportLogSwitch = TencentVideo.getReportLog();
        boolean isHaDecodeSuccess = false;
        // 硬解模式：2、3、4
        if ((firstTryDecoderMode == 2)
                || (firstTryDecoderMode == 3)
                || (firstTryDecoderMode == 4)) {
            if (firstTryDecoderMode == lastTryDecoderMode)
                isHaDecodeSuccess = true;
        }
        if (0 != (reportLogSwitch & (1 << LOG_REPORT_HA_SUCCESS_SWITCH_POS))) {
            if (isHaDecodeSuccess)
                isUse = true;
        }
        return isUse;
    }
    /**
     * True when bit 16 is set and a download error other than NO_ERROR has been stored.
     */
    private boolean getDownloadErrorReportLogSwitch(){
    	boolean isUse = false;
    	int reportLogSwitch = TencentVideo.getReportLog();
    	if(0 != (reportLogSwitch & (1 << LOG_REPORT_DOWNLOAD_ERROR_SWITCH_POS))){
    		if(NO_ERROR != download_LastError){
    			isUse = true;
    		}
    	}
    	return isUse;
    }
    /**
     * With bit 17 set, hardware decode counts as failed when the first mode is not 1 and either
     * the mode changed or the first mode is -1 or 0. Examples: first 2, last 1 gives true; the
     * reset value -1 gives true; first 1 gives false whatever the last mode is.
     */
    private boolean getHaFailedReportLogSwitch(){
    	boolean isUse = false;
    	boolean isHaDecodeFailed = false;
    	
    	int reportLogSwitch = TencentVideo.getReportLog();
    	if(0 != (reportLogSwitch & (1 << LOG_REPORT_HA_FAILED_SWITCH_POS))){
    		// 1为软解
    		isHaDecodeFailed =  firstTryDecoderMode != 1
    				&& ((firstTryDecoderMode != lastTryDecoderMode) 
    						|| (-1 == firstTryDecoderMode) 
    						|| (0 == firstTryDecoderMode));
    		if(isHaDecodeFailed){
    			isUse = true;
    		}
    	}
    	return isUse;
    }
	/****** private method *****/

	/****** public method *****/
    public void setPlayStatus(int status) {
        this.playStatus = status;
    }

    public int getPlayStatus() {
        return playStatus;
    }

	public void setPayCh(int ch) {
		this.payCh = ch;
	}

	public int getPayCh() {
		return this.payCh;
	}

	public void setPayStatus(int status) {
		this.payStatus = status;
	}

	public int getPayStatus() {
		return this.payStatus;
	}

	/**
	 * Clears the per-playback counters, timers, ad and download figures, and the decoder modes;
	 * finishPlay calls it after posting. It leaves guid, playmode, episodeId, dlType, videoFormat,
	 * cdnId, networkType, currentPlayCoverId, upc, sourceType, rid, extraInfo, fetchUrlDuration
	 * and serverIp untouched, so those carry into the next playback unless set again.
	 */
	public void reset() {
        mStaTotalBufferingDurationBecauseDrag =0;
        mStaTotalBufferingTimesBecauseDrag = 0;
        mStaTotalBufferingDuration = 0;
        playUrl = null;
        playSerialNum = null;
        maxSpeed = 0;
        playStartTime = 0;
        playingStartTime = 0;
        totalPlayingDuration = 0;
        bufferingStartTime = 0;
        bufferingAgainNum = 0;
        bufferingAgainNumAfterDrag = 0;
        totalBufferingDuration = 0;
        totalBufferingDurationAfterDrag = 0;
        totalDragNum = 0;
        totalPausedNum = 0;
        totalBufferingNum = 0;
        urlMode = FetchUrlMode.defaultUrl;
        startDataQuantity = 0;
        fistLoadingDuration = 0;
        playUsingDlna = 0;//播放过程中是否使用dlna   0-无 1-有
        playerErrCode = NO_ERROR;
        strDefinitionFlag = "";
        switchDefinitionNum = 0;
        downloadedSize = 0;
        playerClspeed = 0;
        maxSpeed = 0;
        fetchPlayUrlErrCode = 0;
        mediaDuration = 0;
        playerTotalDuration=0;//视频总时长
        liveReconnectTimes = 0;
        liveBlocking = NO_BLOCKING;//PlayerQualityReport.NO_BLOCKING or PlayerQualityReport.LIVE_BLOCKING
 		progType = 0; // 粗视频类型
        mediaSize=0;
        skipStartOrEnd=0;
        usePreLoad = 0;
        isComplete=false;
        getVInfoDuration=0;
        playerInnerError=0;
        download_PrepareTime=0;
        download_FirstArrivalTime=0;
        download_CGINetErrors=0;
        download_CGIHTTPErrors=0;
        download_CGIServerErrors=0;
        download_CDNNetErrors=0;
        download_CDNHTTPErrors=0;
        download_CDNSPeed=0;
        download_LastError=0;
        setbUseMMA(0);
        ad_IsNeedPlay=0;
        ad_PlayComplete=50;
        ad_getUrlStatus=0;
        ad_duration=0;
        ad_playDuration=0;
        ad_isClickDetail=0;
        ad_isClickSkip=0;
        ad_isClickStop=0;
        playerInnerError=0;
        uin = null;
		setUseOmx(false);
		useOmxRet = OMX_ERR_NOT_USE;
        isScreenShotPage = false;
        totalbufferDurationForLive = 0;
        totalbufferNumForLive = 0;
        totalPausedNum = 0;
        totalPauseDuration = 0;
        bufferStartTimeforLive = 0;
        pauseStartTime = 0;
		isPauseStatus = false;
        isLiveBufferStatus = false;
        // -1 means no CKey version: the finish reports send ckey_ver only for other values.
        cKeyVersion = -1;
        mSeekDetail = "";
    	ssid ="";
    	bSsid = "";
    	mRequestId = "";
    	// Decoder fields go back to -1, which the HA failure switch treats as a failed hardware
    	// attempt until new modes are set.
    	firstTryDecoderMode = -1;
		lastTryDecoderMode = -1;
		haStrategyReturnCode = -1;
		playerHaErrorCode = -1;
        mIsPreAdPrepared = 0;
        mEnter2PlayCost = 0;
        mIsVip = false;
        mRetryType = 0;
        mPayType = 0;
	}

	public boolean isComplete() {
		return this.isComplete;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public void setGUID(String guid) {
		this.guid = guid;
	}

	/*** setter and getter ***/
	public String getTaskId() {
		// Joins episode id and format with a dot. For example, episode "abc" with format 2 gives
		// "abc.2"; a null episode id gives "null.2".
		return getEpisodeId() + "." + videoFormat;
	}

	public void setQQ(String qq) {
		uin = qq;
	}

	public String getQQ() {
		// Returns "0" while unset, although addGeneralPara reads uin directly and omits the key in
		// that case.
		return uin == null ? "0" : uin;
	}

	public void setWxOpenId(String openId) {
		mWxOpenId = openId;
	}

	public String getWxOpenId() {
		return mWxOpenId == null ? "0" : mWxOpenId;
	}

	public String getRid() {
		return this.rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}
	
	public String getPlaySerialNum() {
		 return playSerialNum;
	}

	public void setPlaySerialNum(String serialNum) {
		playSerialNum = serialNum;
	}

	public void setMaxSpeed(long speed) {
		// Keeps the largest positive speed seen. For example, the sequence 300, 0, 500, 200 leaves
		// 500; reset clears it to 0.
		if (speed > 0 && speed > maxSpeed) {
			maxSpeed = speed;
		}
	}

	public void setNetworkSpeed(long speed) {
		// Plain int cast, so a long above Integer.MAX_VALUE wraps to a different int.
		playerClspeed = (int) speed;
	}

	public void setPlayMode(int value) {
		playmode = value;
	}

	public int getPlayMode() {
		return playmode;
	}

	public static String getCurrentDate() {
		// A new formatter is built on each call, in the default time zone, with milliseconds;
		// createRequestId relies on the milliseconds to vary its hash.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		String dateString = f.format(new Date());
		return dateString;
	}

    public void createRequestId(String videoId) {
        // The request id is the hex of the hash of video id, current time to the millisecond, and
        // guid. A negative hash prints as eight unsigned hex digits, e.g. -1 becomes "ffffffff".
        // Two calls in the same millisecond with the same id and guid give the same rid.
        int hashcode = (videoId + PlayerQualityReport.getCurrentDate() + guid)
                .hashCode();
        rid = Integer.toHexString(hashcode);
        resetBufferingTimes();
    }

    /**
     * Captures the starting battery level and stamps playStartTime, the base onPrepared uses for
     * first-loading time; its two arguments are not used here.
     */
    public void startPlay(int videoFormat, int mode) {
        if (!BatteryUiHelper.isRegisterStatus())
            BatteryUiHelper.toRegisterBatteryReceiver();
        this.playStartBattery = BatteryUiHelper.getCurrentLevel();
        this.playStartTime = System.currentTimeMillis();
        LogUtil.printTag("", 0, 40, TAG, "loadingUrlStartTime:" + this.playStartTime);
    }

	public void setPlayUrl(String url) {
		// An empty or null url is ignored, so the previous url stays in place; only reset clears
		// it.
		if (!TextUtils.isEmpty(url)) {
			playUrl = url;
		} else {
			LogUtil.printTag("", 0, 40, TAG, "url is empty,url=" + url);
		}

	}

	/***
	 * @return url 获取视频url
	 */
	public String getPlayUrl() {
		return this.playUrl;
	}

	public void startSwitchDefinition() {
		System.currentTimeMillis();
        // Marks a definition switch in progress, so the next long VOD stall ended by
        // finishBufferingAfterDrag counts as drag-caused.
        mSwitchAction = true;
	}

	public void finishedSwitchDefinition(boolean success) {
		mSwitchAction = false;
	}

	public void onPrepared() {
		// Only the first prepare of a playback is measured, because fistLoadingDuration stays
		// non-zero until reset. Example: startPlay at 1000 and onPrepared at 3500 gives 2500.
		// Without startPlay, the base is 0, and the huge result is clamped to 30000.
		if (0 == fistLoadingDuration) {
			fistLoadingDuration = System.currentTimeMillis() - playStartTime;
			LogUtil.printTag("", 0, 30, TAG,
					"\u9996\u6b21\u7f13\u51b2\u65f6\u957ffistLoadingDuration=" + fistLoadingDuration);
			if ((fistLoadingDuration > MAX_LOADING_TIME) || (fistLoadingDuration < 0)) {
				fistLoadingDuration = MAX_LOADING_TIME;
			}
			// Skipped when onPreAdOnPrepared has already measured the time at the first pre-roll
			// ad, so the main content does not overwrite it.
			if (0 == mEnter2PlayCost) {
				mEnter2PlayCost = System.currentTimeMillis() - mEnterPlayerTime;
				if ((mEnter2PlayCost > 60 * 1000) || (mEnter2PlayCost < 0)) {// 异常点容错
					mEnter2PlayCost = 60 * 1000;
				}
				LogUtil.printTag("", 0, 50, TAG,
						"\u4ece\u8fdb\u5165\u64ad\u653e\u5668\u5230\u6b63\u7247\u51c6\u5907\u597d\u7684\u65f6\u957f\u662f"
						+ mEnter2PlayCost);
			}
		}
	}

	public void startPlaySucess(long startDQ, Context context) {
		// Stamps the moment playback actually began; getPlayingDuration and the live duration
		// figures count from this point.
		startCalculateDataQuantity(startDQ);
		playingStartTime = System.currentTimeMillis();
	}

	public void startPlayFailed() {
		long costTime = (System.currentTimeMillis() - this.playStartTime);
		switch (this.playmode) {
		case MODE_VOD:
			break;
		case MODE_OFFLINE:
			break;
		case MODE_LIVE:
			break;
		case MODE_LOCAL:
			break;
		}
	}

	public int getUsePreLoad() {
		return usePreLoad;
	}

	public void setUsePreLoad(int usePreLoad) {
		this.usePreLoad = usePreLoad;
	}

	public int getSkipStartOrEnd() {
		return skipStartOrEnd;
	}

	public void setSkipStartOrEnd(int skipStartOrEnd) {
		this.skipStartOrEnd = skipStartOrEnd;
	}

	public void startBuffering(int curPos) {
	    // Records the position and the stall start; the start is also forwarded to JniReport so
	    // its buffer list can pair it with the end stamp.
	    LogUtil.printTag("", 0, 40, TAG, "开始缓冲时间点(startBuffering)=" + curPos);
		setCurPosition(curPos);
		bufferingStartTime = System.currentTimeMillis();
        LogUtil.printTag("", 0, 30, TAG, "开始缓冲时间bufferingStartTime=" + bufferingStartTime);
        sta.getJniReport().setBufferingStartTime(bufferingStartTime);
	}

	public Long getmStaTotalBufferingDuration() {
		return this.mStaTotalBufferingDuration;
	}

	/**
	 * Ends a normal stall. The duration is clamped to 0..30000 ms, e.g. start 1000 and end 1250
	 * gives 250, and 45000 becomes 30000. It is added to both totals, counted once in
	 * totalBufferingNum, and appended through addBufferInfo to JniReport's list, which the VOD
	 * finish report sends as block_d.
	 */
	public void finishBuffering(int time, int fileSize, int bitRate,
			int sourceType, int bufInstBytesPerSecond) {

        bufferingEndTime = System.currentTimeMillis();
        sta.getJniReport().setBufferingEndTime(bufferingEndTime);
		currentBufferingDuration = bufferingEndTime - bufferingStartTime;
        LogUtil.printTag("", 0, 30, TAG, "缓冲结束时间currentBufferingDuration=" + currentBufferingDuration);
		totalBufferingNum++;
		bufferingAgainNum++;
        LogUtil.printTag("", 0, 30, TAG, "缓冲耗时finishBuffering=" + currentBufferingDuration);
		/** +****增加异常数值处理机制****+ **/
		if ((currentBufferingDuration > 30000)
				|| (currentBufferingDuration < 0)) {
			currentBufferingDuration = 30000;
		}
		totalBufferingDuration += currentBufferingDuration;
		sta.getJniReport().addBufferInfo(time, (int) currentBufferingDuration,
				fileSize, bitRate, sourceType, bufInstBytesPerSecond);
		mStaTotalBufferingDuration += currentBufferingDuration;
	}

	/**
	 * Starts a stall after a seek. The start is forwarded to JniReport only while isDraged is
	 * false, i.e. when no dragComplete is waiting to be settled by finishBufferingAfterDrag.
	 */
	public void startBufferingAfterDrag(int curPos) {
		setCurPosition(curPos);
		bufferingStartTime = System.currentTimeMillis();
		LogUtil.printTag("", 0, 30, TAG, "拖动缓冲开始时间bufferingStartTime="
				+ bufferingStartTime);
		if (!isDraged) {
		    sta.getJniReport().setBufferingStartTime(bufferingStartTime);
		}
	}

	public int getmStaTotalBufferingTimesBecauseDrag() {
		return this.mStaTotalBufferingTimesBecauseDrag;
	}

	public Long getmStaTotalBufferingDurationBecauseDrag() {
		return this.mStaTotalBufferingDurationBecauseDrag;
	}

	/**
	 * Ends a stall after a seek or switch. The clamped duration is added to
	 * totalBufferingDurationAfterDrag and totalBufferingDuration, but not to
	 * mStaTotalBufferingDuration or totalBufferingNum. In VOD mode it may also be counted as a
	 * drag stall.
	 */
	public void finishBufferingAfterDrag(int time, int fileSize, int bitRate,
			int sourceType, int bufInstBytesPerSecond) {

        bufferingEndTime = System.currentTimeMillis();
        LogUtil.printTag("", 0, 30, "统计值", "拖动缓冲结束时间bufferingEndTime="
                + bufferingEndTime);
		currentBufferingDurationAfterDrag = bufferingEndTime
				- bufferingStartTime;
        LogUtil.printTag("", 0, 30, "统计值", "拖动缓冲耗时finishBufferingAfterDrag="
                + currentBufferingDurationAfterDrag + " isDraged=" + isDraged);
		/** +****增加异常数值处理机制****+ **/
		if ((currentBufferingDurationAfterDrag > 30000)
				|| (currentBufferingDurationAfterDrag < 0)) {
			currentBufferingDurationAfterDrag = 30000;
		}
		// 判断出现缓冲是不是由拖拽造成的卡顿, 在下一次缓冲之前只允许出现一次拖拽造成的卡顿
		totalBufferingDurationAfterDrag += currentBufferingDurationAfterDrag;
		totalBufferingDuration += currentBufferingDurationAfterDrag;

		switch (this.playmode) {
		case MODE_VOD:
		    // Only one drag stall is counted per drag or switch: both flags are cleared here
		    // whether or not the stall exceeded 800 ms. Example: a 600 ms stall after a drag
		    // clears the flags without counting, so a later stall is not attributed to that drag.
		    if (isDraged||mSwitchAction) {
                if (currentBufferingDurationAfterDrag > 800) {
                    long endDragTime = System.currentTimeMillis();
                    // 早于拖动释放时间的结束时间记为0
                    if (endDragTime < sta.getJniReport().getDragReleaseTime()) {
                        endDragTime = 0;
                    }
                    sta.getJniReport().setDragEndTime(endDragTime);
                    mStaTotalBufferingDurationBecauseDrag += currentBufferingDurationAfterDrag;
                    mStaTotalBufferingTimesBecauseDrag++;
                    LogUtil.printTag("", 0, 30, TAG, "duration="
                            + currentBufferingDurationAfterDrag + "ms,拖拽卡的总时长="
                            + mStaTotalBufferingDurationBecauseDrag
                            + "ms,拖拽造成卡的次数="
                            + mStaTotalBufferingTimesBecauseDrag);
                }
                isDraged = false;
                mSwitchAction = false;
            }
			break;
		default:
			break;
		}
	}

	public void onSeekCompleted() {
		mSeekStopTime = System.currentTimeMillis();
	}

	public void onPause() {
		// Pairs with onResume or stopPauseTime, which add the time elapsed since this stamp to
		// totalPauseDuration.
		pauseStartTime = System.currentTimeMillis();
		isPauseStatus = true;
	}
	
	public boolean isPause(){
		return isPauseStatus;
	}

	public void onResume() {
		// Adds now minus pauseStartTime; pauseStartTime is not cleared, so each call measures from
		// the same onPause stamp.
		totalPauseDuration = (System.currentTimeMillis() - pauseStartTime)
				+ totalPauseDuration;
		isPauseStatus = false;
	}

    public void stopPauseTime() {
        // Same arithmetic as onResume, for closing a pause without resuming.
        totalPauseDuration = (System.currentTimeMillis() - pauseStartTime)
                + totalPauseDuration;
        isPauseStatus = false;
    }

	public void onStart(boolean isPlayingAd, boolean isOffLineAdPaused) {
		// Stamps the start only for main content: starts while an ad is playing, or while an
		// offline ad is paused, are ignored.
		if (!isPlayingAd && !isOffLineAdPaused) {
			this.startVideoTime = System.currentTimeMillis();
            sta.getJniReport().setClickPlayButtonTime(startVideoTime);
		}
	}

	public void setTotalPlayingDuration(int value) {
		// Replaces the total, whereas accumulateLastDuration adds to it.
		totalPlayingDuration = value;
	}

	public long getTotalPlayingDuration() {
		return totalPlayingDuration;
	}

    /**
     * Builds the end-of-playback report from the current fields, in a layout chosen by playmode.
     * Live, the VOD family (VOD, local, bus Wi-Fi, extra URL) and offline each have a branch.
     * Shared keys are added after the branch, the map is posted, merged for c.a, and then reset()
     * runs. On a screenshot page or with an unknown mode it returns without posting or resetting.
     */
    public void finishPlay(Context context, boolean hasNetwork,
            boolean isAdPlaying, int isHotPlay) {
        if (true == isScreenShotPage) {
            LogUtil.printTag("", 0, 40, TAG, "finishPlay() 截图直接返回不上报");
            return;
        }
        HashMap<String, String> kEntity = new HashMap<String, String>();
        // 数值类数据
        kEntity.put(KEY_BATTERY_START, Integer.toString(this.playStartBattery));
        if (!BatteryUiHelper.isRegisterStatus()) {
            BatteryUiHelper.toRegisterBatteryReceiver();
        }
        kEntity.put(KEY_BATTERY_STOP,
                Integer.toString(BatteryUiHelper.getCurrentLevel()));
        kEntity.put(KEY_AD_USE_MMA, Integer.toString(bUseMMA));
                kEntity.put(KEY_IS_HOT_PLAY, Integer.toString(isHotPlay));

		if (!TextUtils.isEmpty(getUpc())) {// upc
			kEntity.put(KEY_UPC, Integer.toString(UPC_UNICOM));
			kEntity.put(KEY_UPC_DESC, getUpc());
		}

		if (-1 != getSourceType()) {// 点播源
			kEntity.put(KEY_SOURCE_TYPE, Integer.toString(getSourceType()));
		}

		// 业务线（播放配置接口参数）
		if (!TextUtils.isEmpty(PlayerStrategy.getPlayerChannelId())) {
			kEntity.put(KEY_BIZ_TYPE, PlayerStrategy.getPlayerChannelId());
		}

		// 单号
		if (!TextUtils.isEmpty(getPlaySerialNum())) {
			kEntity.put("play_serial_number", getPlaySerialNum());
		}
		// packageName
		kEntity.put("sdk_package", packageName);
		// 播放配置ID
		kEntity.put("confid", String.valueOf(TencentVideo.getConfid()));
		// 黑名单下发id
        kEntity.put("player_confid", String.valueOf(TencentVideo.getPlayerConfId()));
        if (!TextUtils.isEmpty(extraInfo)) {
            kEntity.put(KEY_EXTRA_INFO, extraInfo);
    }
        // 是否使用前向广告onPrepare作为设置进入正片点播播放监听
        kEntity.put(KEY_IS_AD_ONPREPARED, String.valueOf(mIsPreAdPrepared));
        if (mEnter2PlayCost > 0)
            kEntity.put(KEY_ENTER_PREPARED_TIME, String.valueOf(mEnter2PlayCost));
        // 重连类型
        kEntity.put("retry_type", String.valueOf(mRetryType));

		String cmd;
		switch (this.playmode) {
		case MODE_LIVE:
            LogUtil.printTag("", 0, 40, TAG,
                    "上报命令字=" + CMD_LIVE + "(直播)");
			// The live branch reports network and stall figures from the live-specific counters
			// filled by startBufferForLive and finishBufferForLive rather than the VOD ones.
			kEntity.put(KEY_CMD, Integer.toString(CMD_LIVE));
			LogUtil.printTag("", 0, 40, TAG,
                    "上报类型=" + LIVE_REPORT_TYPE_FINISH_PLAY + ":播放结束后上报播放质量");
			kEntity.put(KEY_AD_EVENT_EVENTID,
					String.valueOf(LIVE_REPORT_TYPE_FINISH_PLAY));
			if (maxSpeed > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "maxSpeed =" + maxSpeed);
				kEntity.put(KEY_MAX_SPEED, Integer.toString((int) maxSpeed));
			}
			if (playerClspeed > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "playerClspeed =" + playerClspeed);
				kEntity.put(KEY_AVER_SPEED,
						Integer.toString(playerClspeed));
			}
			if (fistLoadingDuration > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "首次缓冲耗时 =" + fistLoadingDuration);
				kEntity.put(KEY_FIRST_LOADING_DURATION,
						Integer.toString((int) fistLoadingDuration));
			}
			if (fetchUrlDuration > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "连接服务器时间 =" + fetchUrlDuration);
				kEntity.put(KEY_GETVKEY_DURATION,
						Integer.toString((int) fetchUrlDuration));
			}
			if (!TextUtils.isEmpty(progId)) {
                LogUtil.printTag("", 0, 40, TAG,
                        "programId =" + progId);
				kEntity.put(KEY_LIVE_PROGID, progId);
			}
			if (!TextUtils.isEmpty(currentPlayCoverId)) {
                LogUtil.printTag("", 0, 40, TAG,
                        "专辑ID=" + currentPlayCoverId);
				kEntity.put(KEY_CURRENT_PLAY_COVER_ID, currentPlayCoverId);
			} else {
                LogUtil.printTag("", 0, 20, TAG,
                        "专辑ID  =无此项数据");
			}
			// 广告
			kEntity.put(KEY_LIVE_PLAY_AD, String.valueOf(ad_IsNeedPlay));

			if (liveReconnectTimes > 0) { // 重连次数
                LogUtil.printTag("", 0, 40, TAG,
                        "重连次数=" + liveReconnectTimes);
				kEntity.put(KEY_LIVE_RECONNECT_TIMES,
						Integer.toString(liveReconnectTimes));
			}
			// Sent only for LIVE_BLOCKING, since NO_BLOCKING is 0.
			if (liveBlocking > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "重连次数=" + liveBlocking);
				kEntity.put(KEY_LIVE_BLOCKING, Integer.toString(liveBlocking));
			}
			if (NO_ERROR != playerErrCode) {
                LogUtil.printTag("", 0, 40, TAG,
                        "播放错误码 =" + playerErrCode);
				kEntity.put(KEY_PLAYER_ERROR_CODE,
						Integer.toString(playerErrCode));
			}
			if (cdnId > 0) {
				kEntity.put(KEY_CDN_ID, Integer.toString(cdnId));
			}
			if (!TextUtils.isEmpty(serverIp)) {
                LogUtil.printTag("", 0, 40, TAG,
                        "服务器Ip=" + serverIp);
				kEntity.put(KEY_SERVER_IP, serverIp);
			}
			// 播放地址
			if (!TextUtils.isEmpty(playUrl)) {
                LogUtil.printTag("", 0, 40, TAG,
                        "播放地址=" + playUrl);
				kEntity.put(KEY_PLAY_URL, playUrl);
			}

			// Live watch time is elapsed playing time minus pauses and live stalls. For example,
			// 600000 - 60000 - 30000 = 510000 ms. It is sent, and added to the app's play time,
			// only when positive.
			long livePlayingDuration = getPlayingDuration()
					- totalPauseDuration - totalbufferDurationForLive;
            LogUtil.printTag("", 0, 40, TAG,
                    "播放时长=" + livePlayingDuration);
			if (livePlayingDuration > 0) {
				kEntity.put(KEY_PLAY_DURATION,
						Integer.toString((int) livePlayingDuration));
				// The play-time counter is reached by reflection on the class named in the string;
				// if the class or method is absent, the Throwable is only logged and the report
				// goes on.
				try {
					Class<?> appLaunchReporter = Class
							.forName("com.tencent.qqlive.ona.base.AppLaunchReporter");
					Method method = appLaunchReporter.getMethod(
							"increaseAppPlayTime", long.class);
					method.invoke(null, livePlayingDuration);
				} catch (Throwable e) {
                    LogUtil.printTag(FILE_NAME, 0, 20,
                            TAG, "increaseAppPlayTime :" + e.toString());
				}

			}
			if (getVInfoDuration > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "getVinfo耗时 =" + getVInfoDuration);
				kEntity.put(KEY_GETVINFO_DURATION,
						Integer.toString((int) getVInfoDuration));
			}
			if (getPlayerLevel() >= 0) {
				kEntity.put(KEY_PLAYER_LEVEL, Integer.toString(getPlayerLevel()));
			}
            //总缓冲次数  
			LogUtil.printTag("", 0, 40, TAG, "总缓冲次数 ="
                    + totalbufferNumForLive);
			// Count and duration are sent even when zero, unlike several optional live keys above.
			kEntity.put(KEY_TOTAL_BUFFERING_NUM,
					Integer.toString(totalbufferNumForLive));
            //总缓冲时间  
			LogUtil.printTag("", 0, 40, TAG, "总缓冲时长 ="
                    + totalbufferDurationForLive);
			kEntity.put(KEY_TOTAL_BUFFERING_DURATION,
					Integer.toString((int) totalbufferDurationForLive));

			// 网络
			LogUtil.printTag("", 0, 40, TAG, "networkType=" + networkType);
			kEntity.put(KEY_NETWORK_TYPE,
					Integer.toString(networkType));
			kEntity.put(KEY_WIFI_SIGNAL, Integer.toString(singalStrenth));
			kEntity.put(KEY_GETVINFO_ERRCODE,
					Integer.toString(fetchPlayUrlStatusCode));
			kEntity.put(KEY_PLAY_STATUS, Integer.toString(playStatus));

			// 广告
            kEntity.put(KEY_AD_CALL, Integer.toString(ad_IsNeedPlay));
			kEntity.put(KEY_AD_TIME, Integer.toString(ad_duration));
			kEntity.put(KEY_AD_PLAY_TIME, Integer.toString(ad_playDuration));
			kEntity.put(KEY_AD_SKIP, Integer.toString(ad_isClickSkip));
			kEntity.put(KEY_AD_DETAIL, Integer.toString(ad_isClickDetail));
			kEntity.put(KEY_PLAYER_INNERERROR,
					Integer.toString(playerInnerError));
			kEntity.put(KEY_DOWN_LASTERROR, Integer.toString(download_LastError));

            // 杜比等级
    		kEntity.put(KEY_PHONE_DOLBY_LEVEL,String.valueOf(getDolbyLevel()));

            //用户vip
      		kEntity.put(KEY_IS_VIP, String.valueOf(isVip() ? 1 : 0));

			cmd = BOSS_CMD_LIVE;
			break;
		// The four non-live online modes share one layout; only the play_source value differs
		// between them, as mapped below.
		case MODE_VOD:
        case MODE_LOCAL:
        case MODE_BUSWIFI:
        case MODE_EXTRA_URL:
			kEntity.put(KEY_CMD, Integer.toString(CMD_VOD));
			LogUtil.printTag("", 0, 40, TAG,
                    "播放时长=" + totalPlayingDuration);
			if (totalPlayingDuration > 0) {
				kEntity.put(KEY_PLAY_DURATION,
						Integer.toString((int) totalPlayingDuration));

				// 尝试增加媒体强度的信息
				try {
					Class<?> appLaunchReporter = Class
							.forName("com.tencent.qqlive.ona.base.AppLaunchReporter");
					Method method = appLaunchReporter.getMethod(
							"increaseAppPlayTime", long.class);
					method.invoke(null, totalPlayingDuration);
				} catch (Throwable e) {
                    LogUtil.printTag(FILE_NAME, 0, 20,
                            TAG, "increaseAppPlayTime :" + e.toString());
				}
			}
            LogUtil.printTag("", 0, 40, TAG,
                    "拖动缓冲次数=" + mStaTotalBufferingTimesBecauseDrag);
			kEntity.put(KEY_TOTAL_BUFFERING_NUM_AFTER_DRAG,
					Integer.toString(mStaTotalBufferingTimesBecauseDrag));
            LogUtil.printTag("", 0, 40, TAG,
                    "拖动造成卡的总时长=" + mStaTotalBufferingDurationBecauseDrag);
			kEntity.put(KEY_TOTAL_BUFFERING_DURATION_AFTER_DRAG,
					Integer.toString((int) mStaTotalBufferingDurationBecauseDrag));
            LogUtil.printTag("", 0, 40, TAG,
                    "缓冲信息列表=" + sta.getJniReport().converBufferInfo());
			// The buffer list is read for the report and then cleared, so the next playback's
			// block_d starts empty.
			kEntity.put(KEY_BUFFERING_DETAILS, sta.getJniReport().converBufferInfo());
			sta.getJniReport().clearBufferingList();

			// VOD and bus Wi-Fi are both reported as SERVER_MODE_VOD, extra URL as
			// SERVER_MODE_EXTRA_URL, and local as SERVER_MODE_LOCAL.
			if ((MODE_VOD == this.playmode)
					|| (MODE_BUSWIFI == this.playmode)) {
                LogUtil.printTag("", 0, 40, TAG,
                        "观看模式=在线");
				kEntity.put(KEY_PLAY_MODE,
						Integer.toString(SERVER_MODE_VOD));
			} else {
                LogUtil.printTag("", 0, 40, TAG,
                        "观看模式=非vid视频");
				int modeArg = this.playmode;
				if (MODE_EXTRA_URL == this.playmode) {
					modeArg = SERVER_MODE_EXTRA_URL;
				} else if (MODE_LOCAL == this.playmode) {
					modeArg = SERVER_MODE_LOCAL;
				}
				kEntity.put(KEY_PLAY_MODE, String.valueOf(modeArg));

			}
			// 播放地址
            LogUtil.printTag("", 0, 40, TAG,
                    "播放地址 =" + playUrl);
			// Put even when null; HashMap accepts it, and the Properties copy below skips the
			// null.
			kEntity.put(KEY_PLAY_URL, playUrl);

			if (!TextUtils.isEmpty(getEpisodeId())) {
                LogUtil.printTag("", 0, 40, TAG,
                        "vid =" + getEpisodeId());
				kEntity.put(KEY_PLAYER_ID, getEpisodeId());
			} else {
                LogUtil.printTag("", 0, 10, TAG,
                        "vid =无此项数据");
			}

            LogUtil.printTag("", 0, 40, TAG,
                    "总缓冲次数 =" + totalBufferingNum);
			kEntity.put(KEY_TOTAL_BUFFERING_NUM,
					Integer.toString(totalBufferingNum));
            LogUtil.printTag("", 0, 40, TAG,
                    "总缓冲时长 =" + mStaTotalBufferingDuration);
			kEntity.put(KEY_TOTAL_BUFFERING_DURATION,
					Integer.toString((int) mStaTotalBufferingDuration));
			if (fistLoadingDuration > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "首次缓冲耗时 =" + fistLoadingDuration);
				kEntity.put(KEY_FIRST_LOADING_DURATION,
						Integer.toString((int) fistLoadingDuration));
			} else {
                LogUtil.printTag("", 0, 40, TAG,
                        "首次缓冲耗时  =无此项数据");
			}
			if (getVInfoDuration > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "getVinfo耗时 =" + getVInfoDuration);
				kEntity.put(KEY_GETVINFO_DURATION,
						Integer.toString((int) getVInfoDuration));
			} else {
                LogUtil.printTag("", 0, 40, TAG,
                        "getVinfo耗时  =无此项数据");
			}
			if (playerTotalDuration > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "视频时长 =" + (playerTotalDuration / 1000) + "秒");
				kEntity.put(KEY_MEDIA_DURATION,
						Integer.toString(playerTotalDuration / 1000));
			} else {
                LogUtil.printTag("", 0, 40, TAG,
                        "视频时长  =无此项数据");
			}
			if (videoFormat > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "视频格式ID(区分多码率) =" + videoFormat);
				kEntity.put(KEY_VIDEO_FORMAT, Integer.toString(videoFormat));
			}
			if (dlType > 0) {
				kEntity.put(KEY_VIDEO_DLTYPE, Integer.toString(dlType));
			}
            LogUtil.printTag("", 0, 40, TAG,
                    "是否是使用DLNA播放 =" + playUsingDlna);
			kEntity.put(KEY_USING_DLNA, Integer.toString(playUsingDlna));
			if (cdnId > 0) {
				kEntity.put(KEY_CDN_ID, Integer.toString(cdnId));
			}
            LogUtil.printTag("", 0, 40, TAG,
                    "播放错误码 =" + playerErrCode);
			// Sent even when it equals NO_ERROR, unlike the live and offline branches, which send
			// it only on error.
			kEntity.put(KEY_PLAYER_ERROR_CODE,
					Integer.toString(playerErrCode));
			if (!TextUtils.isEmpty(strDefinitionFlag)) {
                LogUtil.printTag("", 0, 40, TAG,
                        "definitionFlag =" + strDefinitionFlag);
				kEntity.put(KEY_DEFINITION_FLAG, strDefinitionFlag);
			}
			if (switchDefinitionNum >= 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "switchDefinitionNum =" + switchDefinitionNum);
				kEntity.put(KEY_SWITCH_DENITION_NUM, Integer
						.toString(switchDefinitionNum));
			}
			if (downloadedSize >= 0) {
				kEntity.put(KEY_DOWNLOADED_SIZIE,
						Integer.toString(downloadedSize));
			}
			if (progType > 0) {
				kEntity.put(KEY_PROGRAM_TYPE, Integer.toString(progType));
			}
			kEntity.put(KEY_MEDIA_SIZE, Integer.toString(mediaSize));
            LogUtil.printTag("", 0, 40, TAG,
                    "vidSeq=" + vidSeq);
			kEntity.put(KEY_VID_NUM, Integer.toString(vidSeq));
			kEntity.put(KEY_WIFI_SIGNAL, Integer.toString(singalStrenth));
            LogUtil.printTag("", 0, 40, TAG,
                    "networkType=" + networkType);
			kEntity.put(KEY_NETWORK_TYPE,
					Integer.toString(networkType));
			kEntity.put(KEY_HAS_SDCARD, Integer.toString(hasSdcard ? 1 : 0));
			kEntity.put(KEY_PAY_STATUS, Integer.toString(payStatus));
            LogUtil.printTag("", 0, 40, TAG,
                    "skipStartOrEnd=" + skipStartOrEnd);
			kEntity.put(KEY_SKIP_START_END, Integer.toString(skipStartOrEnd));
            LogUtil.printTag("", 0, 40, TAG,
                    "usePreLoad=" + usePreLoad);
			kEntity.put(KEY_USING_PRELOAD, Integer.toString(usePreLoad));
			if (!TextUtils.isEmpty(currentPlayCoverId)) {
                LogUtil.printTag("", 0, 40, TAG,
                        "专辑ID=" + currentPlayCoverId);
				kEntity.put(KEY_CURRENT_PLAY_COVER_ID, currentPlayCoverId);
			} else {
                LogUtil.printTag("", 0, 20, TAG,
                        "专辑ID  =无此项数据");
			}
			kEntity.put(KEY_GETVINFO_ERRCODE,
					Integer.toString(fetchPlayUrlStatusCode));
			kEntity.put(KEY_PLAY_STATUS, Integer.toString(playStatus));

			if (getPlayerLevel() >= 0) {
				kEntity.put(KEY_PLAYER_LEVEL,
						Integer.toString(getPlayerLevel()));
			}

			// 广告
            kEntity.put(KEY_AD_CALL, Integer.toString(ad_IsNeedPlay));
			kEntity.put(KEY_AD_COMPLETE,Integer.toString(ad_PlayComplete));
			kEntity.put(KEY_AD_TIME, Integer.toString(ad_duration));
			kEntity.put(KEY_AD_PLAY_TIME, Integer.toString(ad_playDuration));
			kEntity.put(KEY_AD_SKIP, Integer.toString(ad_isClickSkip));
			kEntity.put(KEY_AD_DETAIL, Integer.toString(ad_isClickDetail));
			kEntity.put(KEY_PLAYER_INNERERROR,
					Integer.toString(playerInnerError));
			kEntity.put(KEY_BLOCK_START, String.valueOf(bufferingStartTime));
			kEntity.put(KEY_BLOCK_END, String.valueOf(bufferingEndTime));
			kEntity.put(KEY_SEEK_START, String.valueOf(mSeekStartTime));
			kEntity.put(KEY_SEEK_END, String.valueOf(mSeekStopTime));
			kEntity.put(KEY_DOWN_LASTERROR, Integer.toString(download_LastError));
			if (-1 != cKeyVersion) {
				kEntity.put(KEY_CKEY_VERSION, Integer.toString(cKeyVersion));
			}
			// The first and last decoder modes tried go under use_omx and use_omx_ret; the useOmx
			// and useOmxRet fields are not used in this report.
			kEntity.put(KEY_USEOMX, String.valueOf(firstTryDecoderMode));
			kEntity.put(KEY_USEOMXSUCCESS, String.valueOf(lastTryDecoderMode));

			kEntity.put(KEY_HA_STRATEGY_RETURN_CODE,String.valueOf(haStrategyReturnCode));// HA解码策略返回码
    		kEntity.put(KEY_PLAYER_HA_ERROR_CODE,String.valueOf(playerHaErrorCode));// Player HA错误码

    		// cpu平均使用率
    		kEntity.put(KEY_AVERAGE_CPU_USAGE,String.valueOf(averageCpuUsage()));

    		kEntity.put(KEY_PHONE_DOLBY_LEVEL,String.valueOf(getDolbyLevel()));//杜比等级

    		kEntity.put(KEY_IS_VIP, String.valueOf(isVip() ? 1 : 0));//用户vip

			cmd = BOSS_CMD_VOD;
			break;
		// Offline playback is reported with the VOD command code but with play_source
		// SERVER_MODE_OFFLINE.
		case MODE_OFFLINE:
            LogUtil.printTag("", 0, 40, TAG,
                    "上报命令字=" + CMD_VOD + "(点播)");
			kEntity.put(KEY_CMD, Integer.toString(CMD_VOD));
			if (totalPlayingDuration > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "播放总时长=" + totalPlayingDuration + "ms");
				kEntity.put(KEY_PLAY_DURATION,
						Integer.toString((int) totalPlayingDuration));

				// 尝试增加媒体强度的信息
				try {
					Class<?> appLaunchReporter = Class
							.forName("com.tencent.qqlive.ona.base.AppLaunchReporter");
					Method method = appLaunchReporter.getMethod(
							"increaseAppPlayTime", long.class);
					method.invoke(null, totalPlayingDuration);
				} catch (Throwable e) {
                    LogUtil.printTag(FILE_NAME, 0, 20,
                            TAG, "increaseAppPlayTime :" + e.toString());
				}
			}
			if (totalDragNum > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "totalDragNum=" + totalDragNum);
				kEntity.put(KEY_TOTAL_BUFFERING_DURATION_AFTER_DRAG,
						Integer.toString(totalDragNum));
			}
			if (playerTotalDuration > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "视频时长 =" + (playerTotalDuration / 1000) + "秒");
				kEntity.put(KEY_MEDIA_DURATION,
						Integer.toString(playerTotalDuration / 1000));
			} else {
                LogUtil.printTag("", 0, 40, TAG,
                        "视频时长  =无此项数据");
			}
			if (NO_ERROR != playerErrCode) {
                LogUtil.printTag("", 0, 40, TAG,
                        "错误码=" + playerErrCode);
				kEntity.put(KEY_PLAYER_ERROR_CODE,
						Integer.toString(playerErrCode));
			}
			kEntity.put(KEY_PLAY_MODE,
					Integer.toString(SERVER_MODE_OFFLINE));
			if (!TextUtils.isEmpty(playUrl)) {
                LogUtil.printTag("", 0, 40, TAG,
                        "播放地址=" + playUrl);
				kEntity.put(KEY_PLAY_URL, playUrl);
			}
			if (videoFormat > 0) {
                LogUtil.printTag("", 0, 40, TAG,
                        "视频格式ID(区分多码率) =" + videoFormat);
				kEntity.put(KEY_VIDEO_FORMAT, Integer.toString(videoFormat));
			}
			kEntity.put(KEY_IS_VIP, String.valueOf(isVip() ? 1 : 0));
			kEntity.put(KEY_HAS_SDCARD, Integer.toString(hasSdcard ? 1 : 0));
			kEntity.put(KEY_GETVINFO_ERRCODE,
					Integer.toString(fetchPlayUrlStatusCode));
			kEntity.put(KEY_PLAY_STATUS, Integer.toString(playStatus));

			// 广告
			kEntity.put(KEY_AD_CALL, Integer.toString(ad_IsNeedPlay));
			kEntity.put(KEY_AD_TIME, Integer.toString(ad_duration));
			kEntity.put(KEY_AD_PLAY_TIME, Integer.toString(ad_playDuration));
			kEntity.put(KEY_AD_SKIP, Integer.toString(ad_isClickSkip));
			kEntity.put(KEY_AD_DETAIL, Integer.toString(ad_isClickDetail));
			kEntity.put(KEY_PLAYER_INNERERROR,
					Integer.toString(playerInnerError));
			if (!TextUtils.isEmpty(getEpisodeId())) {
				kEntity.put(KEY_PLAYER_ID, getEpisodeId());
			} else {
                LogUtil.printTag("", 0, 20, TAG,
                        "vid =无此项数据");
			}
			if (!TextUtils.isEmpty(currentPlayCoverId)) {
                LogUtil.printTag("", 0, 40, TAG,
                        "专辑ID=" + currentPlayCoverId);
				kEntity.put(KEY_CURRENT_PLAY_COVER_ID, currentPlayCoverId);
			} else {
                LogUtil.printTag("", 0, 40, TAG,
                        "专辑ID  =无此项数据");
			}
			kEntity.put(KEY_DOWN_LASTERROR, Integer.toString(download_LastError));
			if (-1 != cKeyVersion) {
				kEntity.put(KEY_CKEY_VERSION, Integer.toString(cKeyVersion));
			}
			kEntity.put(KEY_USEOMX, String.valueOf(firstTryDecoderMode));
			kEntity.put(KEY_USEOMXSUCCESS, String.valueOf(lastTryDecoderMode));

			kEntity.put(KEY_HA_STRATEGY_RETURN_CODE,String.valueOf(haStrategyReturnCode));// HA解码策略返回码
    		kEntity.put(KEY_PLAYER_HA_ERROR_CODE,String.valueOf(playerHaErrorCode));// Player HA错误码

    		// cpu平均使用率
    		kEntity.put(KEY_AVERAGE_CPU_USAGE,String.valueOf(averageCpuUsage()));

    		kEntity.put(KEY_PHONE_DOLBY_LEVEL,String.valueOf(getDolbyLevel()));//杜比等级

			cmd = BOSS_CMD_VOD;
			break;

		default:
			// Unknown modes leave here, before the post and before reset(), so their counters
			// carry into the next playback.
			return;
		}

		// Keys shared by all three branches; network availability is encoded as 1 for present and
		// 2 for absent.
		kEntity.put(KEY_HAS_NETWORK, Integer.toString(hasNetwork ? 1 : 2));
		kEntity.put(KEY_PLAYER_TYPE, Integer.toString(playerType));

		kEntity.put(KEY_DOWNUSEP2P,
				Integer.toString(FactoryManager.getComponentManager()
						.getMPreferP2P() ? 1 : 0));
		kEntity.put(KEY_CPUNAME, getCpuName());
		kEntity.put(KEY_DOWNLIBVER, getProxyVersion());
		// The static app start stamp set by appStart(), or 0 if it was never called.
		kEntity.put(KEY_STICK, String.valueOf(sAppStartTime));

		sta.postHttpRequestThread(kEntity,
                JniReport.REPORT_SERVER);

        // Report keys are put after addGeneralPara, so on a shared key such as retry_type the
        // value from the report map wins.
        Properties prop = new Properties();
        // 对一些常用值和 MTA 特殊参数统一处理
        addGeneralPara(prop);
        LogUtil.printTag("", 0, 30, TAG, "finishPlay()");
        for (Map.Entry<String, String> item : kEntity.entrySet()) {
            String key  = item.getKey();
            String val = item.getValue();
            if (key != null && val != null) {
                LogUtil.printTag("", 0, 30, TAG, "finishPlay() " + key + "=" + val);
                prop.put(key, val);
            }
        }
        // reset() runs only after both outputs have read the fields, so the report reflects the
        // playback that just ended.
        c.a(context, cmd, prop, MtaOptions.getMtaSpecifInfo());
        reset();
	}
	
	/**
	 * Adds identity, device, network and version values common to every report into the given
	 * Properties. Entries from TencentVideo.getReportInfoMap() come last and override same-named
	 * keys set earlier in this method; callers then put their own entries over the result.
	 */
	final void addGeneralPara(Properties map) {
		map.put(KEY_DEVTYPE, Integer.toString(PlatformForPlayer.ANDROID_PHONE_APP));
		if (null != uin)
			map.put(KEY_QQ, uin);
		map.put(KEY_WX_OPENID, getWxOpenId());
		if (null != TencentVideo.getVuserId()) {
			map.put("vuserid", TencentVideo.getVuserId());
		}
		// Without a guid, neither guid nor devid is sent.
		if (null != guid) {
			map.put(KEY_GUID, guid);
            map.put(KEY_DEVID, guid);
		} else {
            LogUtil.printTag("", 0, 10, TAG,
                    "guid is empty");
		}

		if (!TextUtils.isEmpty(String.valueOf(VcSystemInfo
				.getMarketId(TencentVideo.getApplicationContext())))) {
			map.put(KEY_MARKET_ID, String.valueOf(VcSystemInfo
					.getMarketId(TencentVideo.getApplicationContext())));
		}
		map.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
		map.put(KEY_DEVMODEL, Build.MODEL);
		if (!TextUtils.isEmpty(staGuid)) {
			map.put(KEY_STAGUID, staGuid);
		} else {
            LogUtil.printTag("", 0, 10, TAG,
                    "staguid is empty");
		}
		if (!TextUtils.isEmpty(VcSystemInfo
				.getDeviceIMEI(TencentVideo.getApplicationContext()))) {
			map.put(KEY_IMEI, VcSystemInfo
					.getDeviceIMEI(TencentVideo.getApplicationContext()));
		}
		if (!TextUtils.isEmpty(VcSystemInfo
				.getDeviceIMSI(TencentVideo.getApplicationContext()))) {
			map.put(KEY_IMSI, VcSystemInfo
					.getDeviceIMSI(TencentVideo.getApplicationContext()));
		}
		if (!TextUtils
				.isEmpty(VcSystemInfo.getDeviceMacAddr(TencentVideo
						.getApplicationContext()))) {
			map.put(KEY_MAC, VcSystemInfo
					.getDeviceMacAddr(TencentVideo.getApplicationContext()));
		}
		if (!TextUtils.isEmpty(String.valueOf(VcSystemInfo
				.getMCC(TencentVideo.getApplicationContext())))) {
			map.put(KEY_MCC, String.valueOf(VcSystemInfo
					.getMCC(TencentVideo.getApplicationContext())));
		}
		if (!TextUtils.isEmpty(String.valueOf(VcSystemInfo
				.getMNC(TencentVideo.getApplicationContext())))) {
			map.put(KEY_MNC, String.valueOf(VcSystemInfo
					.getMNC(TencentVideo.getApplicationContext())));
		}

		// 客户端的显示分辨率，如“1280*768”
        map.put(KEY_RSLT, VcSystemInfo.getScreenWidth(TencentVideo
                .getApplicationContext())
                + "*"
                + VcSystemInfo.getScreenHeight(TencentVideo
                        .getApplicationContext()));

		// 播放器SDK版本号
        map.put(KEY_APP_VERSION, PlayerStrategy.getPlayerVersion());
		// 客户端应用的版本
        map.put(KEY_THRID_PARTY_APP_VERSION, VcSystemInfo
                .getAppVersionName(TencentVideo.getApplicationContext()));
		// 网络类型
        map.put(KEY_MOBLIE_NETWORK_TYPE,
				String.valueOf(VcSystemInfo.getNetworkClass(mContext)));
		// 平台时间
        map.put("current_time", System.currentTimeMillis());

		// 播放器SDK版本号
        map.put("play_ver", PlayerStrategy.getPlayerVersion());

        map.put("retry_type", String.valueOf(mRetryType));

        map.put("pay_type", String.valueOf(mPayType));

		// Null keys or values from the app's map are skipped because Properties rejects them.
		Map<String, String> reportInfo = TencentVideo.getReportInfoMap();
		if (reportInfo != null) {
			for (Map.Entry<String, String> item : reportInfo.entrySet()) {
				if (item.getKey() != null && item.getValue() != null) {
					LogUtil.printTag("", 0, 50, TAG,
							"app report info:" + item.getKey() +"="+item.getValue());
					map.put(item.getKey(), item.getValue());
				}
			}
		}
	}

	public long getHttpErrNo() {
		return httpErrNo;
	}

	public void setHttpErrNo(int httpErrNo) {
		this.httpErrNo = httpErrNo;
	}

	public void dragComplete() {
		// Counts the drag, stamps the seek start, and sets isDraged so the next
		// finishBufferingAfterDrag can attribute its stall to this drag.
		totalDragNum++;
        LogUtil.printTag("", 0, 40, "@@@-P2P统计-@@@", "拖动播放的次数="
                + totalDragNum + "次");
		isDraged = true;
		mSeekStartTime = System.currentTimeMillis();
	}

	public void pauseComplete() {
		totalPausedNum++;
	}

	public long getFistLoadingDuration() {
		return fistLoadingDuration;
	}

	public void setFistLoadingDuration(long duration) {
		fistLoadingDuration = duration;
	}

	public void setNetworkType(int nType) {
		this.networkType = nType;
	}

	public void setSignalStrength(int sStrength) {
		this.singalStrenth = sStrength;
	}

	public void setPlayerErrorNo(int errCode) {
		this.playerErrCode = errCode;
	}

	public int getPlayErrCode() {
		return playerErrCode;
	}

	public FetchUrlMode getFetchUrlMode() {
		return this.urlMode;
	}

	public void setFetchUrlMode(FetchUrlMode mode) {
		this.urlMode = mode;
	}

	public boolean isDraged() {
		return isDraged;
	}

	private boolean isDraged;

	public long getCurrentBufferingDuration() {
		return currentBufferingDuration;
	}

	public void setCurrentBufferingDuration(long currentBufferingDuration) {
		this.currentBufferingDuration = currentBufferingDuration;
	}

	public long getCurrentBufferingDurationAfterDrag() {
		return currentBufferingDurationAfterDrag;
	}

	public void setCurrentBufferingDurationAfterDrag(
			long currentBufferingDurationAfterDrag) {
		this.currentBufferingDurationAfterDrag = currentBufferingDurationAfterDrag;
	}

	public int getBufferingAgainNum() {
		return bufferingAgainNum;
	}

	public int getBufferingAgainNumAfterDrag() {
		return bufferingAgainNumAfterDrag;
	}

	public long getTotalBufferingDuration() {
		return totalBufferingDuration;
	}

	public void setTotalBufferingDuration(long totalBufferingDuration) {
		this.totalBufferingDuration = totalBufferingDuration;
	}

	public long getTotalBufferingDurationAfterDrag() {
		return totalBufferingDurationAfterDrag;
	}

	public void setTotalBufferingDurationAfterDrag(
			long totalBufferingDurationAfterDrag) {
		this.totalBufferingDurationAfterDrag = totalBufferingDurationAfterDrag;
	}

	public int getTotalPausedNum() {
		return totalPausedNum;
	}

	public void setTotalPausedNum(int totalPausedNum) {
		this.totalPausedNum = totalPausedNum;
	}

	public int getTotalDragNum() {
		return totalDragNum;
	}

	public void setTotalDragNum(int totalDragNum) {
		this.totalDragNum = totalDragNum;
	}

	public long getFetchUrlDuration() {
		return fetchUrlDuration;
	}

	public void setFetchUrlDuration(long fetchUrlDuration) {
		this.fetchUrlDuration = fetchUrlDuration;
	}

	// 获取播放时长
	public long getPlayingDuration() {
		// Elapsed ms since startPlaySucess; 0 before playback starts or after reset.
		if (0 != playingStartTime) {
            return System.currentTimeMillis() - playingStartTime;
		} else {
			return 0;
		}
	}

	public long getLivePlayingDuration() {
		// Same arithmetic as the live finish report but floored at 0: for example, 10000 elapsed
		// with 8000 paused and 4000 stalled gives 0 instead of -2000.
		long re = getPlayingDuration() - totalPauseDuration
				- totalbufferDurationForLive;
		if (re <= 0) {
			re = 0;
		}
		return re;
	}

	public void accumulateLastDuration(long duration) {
		// Adds one segment to the running total; setTotalPlayingDuration replaces it instead.
		totalPlayingDuration += duration;
	}

	public void startGetVinfo() {
		// Stores the start timestamp in the duration field itself; finishGetVInfo turns it into an
		// elapsed time.
		getVInfoDuration = System.currentTimeMillis();

	}

	public long finishGetVInfo(int updateStyle, int videoDuration,
			int typeID2, int definitionCode, int playerVersionCode, int errorNo) {
		// Converts the stored start into elapsed ms, e.g. start 1000 and finish at 1350 gives 350.
		// When startGetVinfo was not called the field is 0 and stays 0. The other arguments are
		// not used.
		if (getVInfoDuration > 0) {
			getVInfoDuration = System.currentTimeMillis() - getVInfoDuration;
		}
		return getVInfoDuration;
	}

	public void setVideoFormat(int value) {
		videoFormat = value;

	}

	public int getVideoFormat() {
		return this.videoFormat;
	}

	public void setLiveConnectionCount(int count) {
		liveReconnectTimes = count;
	}

	public int getCdnId() {
		return cdnId;
	}

	public void setCdnId(int cdnId) {
		this.cdnId = cdnId;
	}

	public void setProgType(int type) {
		progType = type;
	}

	public int getProgType() {
		return progType;
	}

	private int curPosition;

	public int getCurPosition() {
		return curPosition;
	}

	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	public void setDuration(int duration) {
		playerTotalDuration = duration;
	}

	public void setMediaSize(int mediaSize) {
		this.mediaSize = mediaSize;
	}

	public String getLiveProgId() {
		return progId;
	}

	public void setLiveProgId(String progId) {
		this.progId = progId;
	}

	public void setLivePlayBlocking(int livePlayBlocking) {
		liveBlocking = livePlayBlocking;
	}

	public void startCalculateDataQuantity(long dataQuantity) {
		startDataQuantity = dataQuantity;
	}

	public void setPlaySequence(int playSequence) {
		vidSeq = playSequence;
	}

    /**
     * Sends the VV report. type goes under getvinfo_errcode, reportType under report_type, and the
     * playStatus argument under play_status instead of the field. map supplies optional
     * third-party ids. The HTTP post happens on the calling thread; the c.a copy is built on
     * THREAD_POOL_EXECUTOR.
     */
    public void reportVV(final Context context, String msg, int type,
            int reportType, int ad_ReportStatus, int playStatus, int serialNum,
            int isHotplay, Map map) {
        if (true == isScreenShotPage) {
            LogUtil.printTag("", 0, 40, TAG,
                    "reportVV() 截图直接返回不上报");
			return;
		}
		final HashMap<String, String> kEntity = new HashMap<String, String>();

		if (!TextUtils.isEmpty(getUpc())) {// upc
			kEntity.put(KEY_UPC, Integer.toString(UPC_UNICOM));
			kEntity.put(KEY_UPC_DESC, getUpc());
		}
		if (-1 != getSourceType()) {// 点播源
			kEntity.put(KEY_SOURCE_TYPE, Integer.toString(getSourceType()));
		}
		// 业务线（播放配置接口参数）
		if (!TextUtils.isEmpty(PlayerStrategy.getPlayerChannelId())) {
			kEntity.put(KEY_BIZ_TYPE, PlayerStrategy.getPlayerChannelId());
		}

		// packageName
		kEntity.put("sdk_package", packageName);
		if (!TextUtils.isEmpty(extraInfo)) {
			kEntity.put(KEY_EXTRA_INFO, extraInfo);
		}
		if (!TextUtils.isEmpty(getSsid())) {
			kEntity.put(KEY_SSID, getSsid());
		}
		if (!TextUtils.isEmpty(getBSsid())) {
			kEntity.put(KEY_BSSID, getBSsid());
		}
		if (!TextUtils.isEmpty(getRequestId())) {
			kEntity.put(KEY_REQUEST_ID, getRequestId());
        }
        //单号
        if (!TextUtils.isEmpty(getPlaySerialNum())) {
            kEntity.put("play_serial_number", getPlaySerialNum());
        }

        // 重连类型
        kEntity.put("retry_type", String.valueOf(mRetryType));

		kEntity.put(KEY_VIDEO_DLTYPE, Integer.toString(dlType));

		if (0 < fetchUrlDuration) {
            LogUtil.printTag("", 0, 40, TAG,
                    "reportVV() geturl cost =" + fetchUrlDuration);
			kEntity.put(KEY_GETVKEY_DURATION,
					Integer.toString((int) fetchUrlDuration));
		}

        // 播放地址
        if (!TextUtils.isEmpty(playUrl)) {
            kEntity.put(KEY_PLAY_URL, playUrl);
        }
        // 切换视频类型
        int modeArg = playmode;
        // Unlike toServerMode, EXTRA_URL maps to SERVER_MODE_EXTRA_URL and unknown modes are sent
        // unchanged.
        switch (playmode) {
        case MODE_LIVE:
            modeArg = SERVER_MODE_LIVE;
            break;
        case MODE_VOD:
            modeArg = SERVER_MODE_VOD;
            break;
        case MODE_OFFLINE:
            modeArg = SERVER_MODE_OFFLINE;
            break;
        case MODE_LOCAL:
            modeArg = SERVER_MODE_LOCAL;
            break;
        case MODE_BUSWIFI:
			modeArg = SERVER_MODE_BUSWIFI;
            break;
		case MODE_EXTRA_URL:
			modeArg = SERVER_MODE_EXTRA_URL;
			break;
        default:
            break;
        }
        kEntity.put(KEY_PLAY_MODE, Integer.toString(modeArg));

        if (!TextUtils.isEmpty(getEpisodeId())) {
            kEntity.put(KEY_PLAYER_ID, getEpisodeId());
        }
        if (cdnId > 0) {
            kEntity.put(KEY_CDN_ID, Integer.toString(cdnId));
        }
        if (progType > 0) {
            kEntity.put(KEY_PROGRAM_TYPE, Integer.toString(progType));
        }
        if (!TextUtils.isEmpty(currentPlayCoverId)) {
            kEntity.put(KEY_CURRENT_PLAY_COVER_ID, currentPlayCoverId);
        }
        kEntity.put(KEY_AD_EVENT_EVENTID, Integer.toString(reportType));
        kEntity.put(KEY_GETVINFO_ERRCODE, Integer.toString(type));
        kEntity.put(KEY_AD_REPORT_STATUS, Integer.toString(ad_ReportStatus));
        kEntity.put(KEY_PLAY_STATUS, Integer.toString(playStatus));
        // 用户vip
        kEntity.put(KEY_IS_VIP, String.valueOf(isVip() ? 1 : 0));
        if (TENCENT_PLAYER == playerType) {
            LogUtil.printTag(Utils.FILE_NAME(), Utils.LINE_NO(), 40, TAG,
                    "播放器类型=" + TENCENT_PLAYER + "(自研播放器)");
            kEntity.put(KEY_PLAYER_TYPE, Integer.toString(playerType));
        } else {
            LogUtil.printTag(Utils.FILE_NAME(), Utils.LINE_NO(), 40, TAG,
                    "播放器类型=" + SYSTEM_PLAYER + "(系统播放器)");
            kEntity.put(KEY_PLAYER_TYPE, Integer.toString(playerType));
        }
        kEntity.put(KEY_SERIAL_NUM, Integer.toString(serialNum));
        kEntity.put(KEY_NETWORK_TYPE, Integer.toString(networkType));
        // map is a raw Map: each value present is cast to String, so a value of another type
        // throws ClassCastException here, before anything is posted.
        if (null != map) {
            if (null != map.get("channelid")) {
                kEntity.put(KEY_EXTERN_CHANNEL_ID, (String) map.get("channelid"));
            }
            if (null != map.get("networkid")) {
                kEntity.put(KEY_EXTERN_NETWORK_ID, (String) map.get("networkid"));
            }
            if (null != map.get("deviceid")) {
                kEntity.put(KEY_EXTERN_DEVICE_ID, (String) map.get("deviceid"));
            }
            if (null != map.get("videoid")) {
                kEntity.put(KEY_EXTERN_VIDEO_ID, (String) map.get("videoid"));
            }
        }
        kEntity.put(KEY_IS_HOT_PLAY, Integer.toString(isHotplay));

        kEntity.put(KEY_CMD, Integer.toString(CMD_VV));

        sta.postHttpRequestThread(kEntity,
                JniReport.REPORT_SERVER);

        // MTA日志记录
		ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {

				Properties prop = new Properties();
				
				addGeneralPara(prop);

				for (Map.Entry<String, String> item : kEntity.entrySet()) {
					String key = item.getKey();
					String val = item.getValue();
					if (key != null && val != null) {
						LogUtil.printTag("", 0, 30,
								TAG, "reportVV() " + key + "=" + val);
                        prop.put(key, val);
                    }
                }
                c.a(context, BOSS_CMD_VV, prop, MtaOptions.getMtaSpecifInfo());
			}
		});
	}

    public long getBufferStartTime() {
        return bufferingStartTime;
    }

    public long getBufferEndTime() {
        return bufferingEndTime;
    }

    public long getTotalBufferTimes() {
        return totalBufferingNum;
    }

	public void setPlayWithDlna(int dlna) {
		playUsingDlna = dlna;
	}

	public void setDownloadedSize(int size) {
		downloadedSize = size;
	}

	public int getDownloadSize() {
		return downloadedSize;
    }

    /**
     * Returns whether definition differs from the last digit of the sequence and, when it does,
     * appends '-' as a side effect, ready for the caller to add the new digit. '0' + definition is
     * compared as a char code, e.g. 3 gives '3'. An empty sequence returns true without a dash.
     */
    private boolean isNewDefintion(int definition) {
        boolean returnValue = true;
        if (!TextUtils.isEmpty(strDefinitionFlag)) {
            try {
                // 序列中的清晰度以数字字符记录
                if (strDefinitionFlag.charAt(strDefinitionFlag.length() - 1) == '0' + definition) {
                    returnValue = false;
                } else {
                    this.strDefinitionFlag = strDefinitionFlag + "-";
                }
            } catch (Exception e) {
                returnValue = false;
            }
        }
        return returnValue;
    }

    /**
     * Records the starting definition by appending its digit, with no dash and without counting a
     * switch; calling it twice with "hd" gives "33".
     */
    public void setDefinition(String definition) {
        if (ReportDefinition.MSD.toString().equalsIgnoreCase(definition)) {
            strDefinitionFlag = strDefinitionFlag + "1";
        } else if (ReportDefinition.SD.toString().equalsIgnoreCase(definition)) {
            strDefinitionFlag = strDefinitionFlag + "2";
        } else if ("mp4".equalsIgnoreCase(definition)
                || ReportDefinition.HD.toString().equalsIgnoreCase(definition)) {
            strDefinitionFlag = strDefinitionFlag + "3";
        } else if (ReportDefinition.SHD.toString().equalsIgnoreCase(definition)) {
            strDefinitionFlag = strDefinitionFlag + "4";
        } else if ("fhd".equalsIgnoreCase(definition)) {
            strDefinitionFlag = strDefinitionFlag + "5";
        }
    }

    /**
     * Appends the digit and counts a switch only when it differs from the last one. Example: from
     * "3", a switch to "shd" gives "3-4" with count 1, and a second "shd" changes nothing. An
     * unrecognised name is ignored.
     */
    public void switchDefinition(String definition) {
        if (ReportDefinition.MSD.toString().equalsIgnoreCase(definition)) {
            if (isNewDefintion(1)) {
                strDefinitionFlag = strDefinitionFlag + "1";
                ++switchDefinitionNum;
            }
        } else if (ReportDefinition.SD.toString().equalsIgnoreCase(definition)) {
            if (isNewDefintion(2)) {
                strDefinitionFlag = strDefinitionFlag + "2";
                ++switchDefinitionNum;
            }
        } else if ("mp4".equalsIgnoreCase(definition)
                || ReportDefinition.HD.toString().equalsIgnoreCase(definition)) {
            if (isNewDefintion(3)) {
                strDefinitionFlag = strDefinitionFlag + "3";
                ++switchDefinitionNum;
            }
        } else if (ReportDefinition.SHD.toString().equalsIgnoreCase(definition)) {
            if (isNewDefintion(4)) {
                strDefinitionFlag = strDefinitionFlag + "4";
                ++switchDefinitionNum;
            }
        } else if ("fhd".equalsIgnoreCase(definition)) {
            if (isNewDefintion(5)) {
                strDefinitionFlag = strDefinitionFlag + "5";
                ++switchDefinitionNum;
            }
        }
    }

	public String getDefinitionFlag() {
		return strDefinitionFlag;
	}

	public int getSwitchDefinitonNum() {
		return switchDefinitionNum;
	}

	public boolean hasSdcard() {
		return hasSdcard;
	}

	public void setHasSdcard(boolean hasSdcard) {
		this.hasSdcard = hasSdcard;
	}

	public void setCurrentPlayCoverId(String coverId) {
		currentPlayCoverId = coverId;
	}

	public void setPlayerType(int type) {
		playerType = type;
	}

	public int getPlayerType() {
		return playerType;
	}

	public void setDlType(int dlType) {
		this.dlType = dlType;
	}

	public int getDlType() {
		return dlType;
    }

    /**
     * 设置getvinfo返回码
     */
    public void setFetchPlayUrlStatusCode(int code) {
        // Read by finishPlay under getvinfo_errcode; reportVV takes that value from its own
        // argument instead.
        fetchPlayUrlStatusCode = code;
    }

    public int getFetchPlayUrlStatusCode() {
        return fetchPlayUrlStatusCode;
    }

    public int getAd_IsNeedPlay() {
        return ad_IsNeedPlay;
	}

	public void setAd_IsNeedPlay(int ad_IsNeedPlay) {
		this.ad_IsNeedPlay = ad_IsNeedPlay;
	}

    public int getAd_getUrlStatus() {
        return ad_getUrlStatus;
    }

    public void setAd_getUrlStatus(int ad_getUrlStatus) {
        this.ad_getUrlStatus = ad_getUrlStatus;
    }

    public int getAd_duration() {
        return ad_duration;
    }

    public void setAd_duration(int ad_duration) {
        this.ad_duration = ad_duration;
    }

    public int getAd_playDuration() {
        return ad_playDuration;
    }

    public void setAd_playDuration(int ad_playDuration) {
        this.ad_playDuration = ad_playDuration;
    }

    public int getAd_isClickSkip() {
        return ad_isClickSkip;
    }

	public void setAd_isClickSkip(int ad_isClickSkip) {
		this.ad_isClickSkip = ad_isClickSkip;
	}

    public int getAd_isClickDetail() {
        return ad_isClickDetail;
    }

	public void setAd_isClickDetail(int ad_isClickDetail) {
		this.ad_isClickDetail = ad_isClickDetail;
	}

    public int getAd_isClickStop() {
        return ad_isClickStop;
    }

	public void setAd_isClickStop(int ad_isClickStop) {
		this.ad_isClickStop = ad_isClickStop;
	}

    public int getDownload_PrepareTime() {
        return download_PrepareTime;
    }

    public void setDownload_PrepareTime(int download_PrepareTime) {
        this.download_PrepareTime = download_PrepareTime;
    }

    public int getDownload_FirstArrivalTime() {
        return download_FirstArrivalTime;
    }

    public void setDownload_FirstArrivalTime(int download_FirstArrivalTime) {
        this.download_FirstArrivalTime = download_FirstArrivalTime;
    }

    public int getDownload_CGINetErrors() {
        return download_CGINetErrors;
    }

    public void setDownload_CGINetErrors(int download_CGINetErrors) {
        this.download_CGINetErrors = download_CGINetErrors;
    }

    public int getDownload_CGIServerErrors() {
        return download_CGIServerErrors;
    }

	public void setDownload_CGIServerErrors(int download_CGIServerErrors) {
		this.download_CGIServerErrors = download_CGIServerErrors;
	}

    public int getDownload_CGIHTTPErrors() {
        return download_CGIHTTPErrors;
    }

	public void setDownload_CGIHTTPErrors(int download_CGIHTTPErrors) {
		this.download_CGIHTTPErrors = download_CGIHTTPErrors;
	}

    public int getDownload_CDNNetErrors() {
        return download_CDNNetErrors;
    }

    public void setDownload_CDNNetErrors(int download_CDNNetErrors) {
        this.download_CDNNetErrors = download_CDNNetErrors;
    }

    public int getDownload_CDNHTTPErrors() {
        return download_CDNHTTPErrors;
    }

    public void setDownload_CDNHTTPErrors(int download_CDNHTTPErrors) {
        this.download_CDNHTTPErrors = download_CDNHTTPErrors;
    }

    public int getDownload_CDNSPeed() {
        return download_CDNSPeed;
    }

    public void setDownload_CDNSPeed(int download_CDNSPeed) {
        this.download_CDNSPeed = download_CDNSPeed;
    }

    public int getDownload_LastError() {
        return download_LastError;
    }

    public void setDownload_LastError(int download_LastError) {
        this.download_LastError = download_LastError;
	}

    public int getInner_error() {
        return playerInnerError;
    }

    public void setInner_error(int inner_error) {
        this.playerInnerError = inner_error;
	}

    public int getAd_PlayComplete() {
        return ad_PlayComplete;
    }

	public void setAd_PlayComplete(int ad_PlayComplete) {
		this.ad_PlayComplete = ad_PlayComplete;
	}

    public String getEpisodeId() {
        return episodeId;
    }

	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}

    public int getTypeID() {
        return typeID;
    }

	public void setTypeID(int value) {
		this.typeID = value;
    }

    public boolean isUseOmx() {
        return useOmx;
    }

	public void setUseOmx(boolean isOmx) {
		this.useOmx = isOmx;
	}

	public void setUseOmxRet(int omxErrorCode) {
		useOmxRet = omxErrorCode;
	}
	
	public int getUseOmxRet() {
		return useOmxRet;
	}

    public String getCpuName() {
        return cpuName;
    }

    public void setCpuName(String cpuName) {
        this.cpuName = cpuName;
    }

    public int getbUseMMA() {
        return bUseMMA;
    }

    public void setbUseMMA(int bUseMMA) {
        this.bUseMMA = bUseMMA;
    }

	public boolean isScreenShotPage() {
		return isScreenShotPage;
	}

	public void setScreenShotPage(boolean isScreenShotPage) {
		this.isScreenShotPage = isScreenShotPage;
	}

	public void setUpc(String upc) {
		this.upc = upc;
	}

	public String getUpc() {
		return this.upc;
	}

	public void setSourceType(int type) {
		sourceType = type;
	}

	public int getSourceType() {
		return sourceType;
	}

	public int getCKeyVersion() {
		return cKeyVersion;
	}

	public void setCKeyVersion(int respVersion) {
		cKeyVersion = respVersion;
	}

	public void setServerIp(String ip) {
		serverIp = ip;
	}

	public String getServerIp() {
		return serverIp;
	}

    private long averageCpuUsage() {
        // Computes the average from the start and end snapshots set by setStartSystemStat and
        // setEndSystemStat; the finish reports call it once each.
        return VcSystemInfo
                .getSystemCpuUsage(mStartSystemStat, mEndSystemStat);
    }

	public void startBufferForLive() {
		// Live stalls are timed separately from VOD stalls so that the live report's counters stay
		// independent of finishBuffering.
		bufferStartTimeforLive = System.currentTimeMillis();
		isLiveBufferStatus = true;
	}

	public void finishBufferForLive() {
		// The live stall is clamped to 0..30000 ms, e.g. a 45000 ms stall counts as 30000, then
		// added and counted once.
		long curBufferingDuration = System.currentTimeMillis()
				- bufferStartTimeforLive;
		LogUtil.printTag("", 0, 30, TAG, "缓冲耗时finishBuffering="
				+ curBufferingDuration);
		if ((curBufferingDuration > 30000) || (curBufferingDuration < 0)) {
			curBufferingDuration = 30000;
		}
		totalbufferDurationForLive += curBufferingDuration;
		totalbufferNumForLive++;
		isLiveBufferStatus = false;
	}

	public boolean isLiveBufferingStatus() {
		return isLiveBufferStatus;
	}

	public void setFirstTryDecoderMode(int decoderMode) {
		firstTryDecoderMode = decoderMode;
	}

	public int getFirstTryDecoderMode() {
		return firstTryDecoderMode;
	}

	public void setLastTryDecoderMode(int decoderMode) {
		lastTryDecoderMode = decoderMode;
	}

	public int getLastTryDecoderMode() {
		return lastTryDecoderMode;
	}

	public void setHaStrategyReturnCode(int errorCode) {
		haStrategyReturnCode = errorCode;
	}

	public int getHaStrategyReturnCode() {
		return haStrategyReturnCode;
	}

	public void setPlayerHaErrorCode(int errorCode) {
		playerHaErrorCode = errorCode;
	}

	public int getPlayerHaErrorCode() {
		return playerHaErrorCode;
	}

	public String getSsid() {
		// Returns "" instead of null, so reportVV's emptiness check skips the key.
		return TextUtils.isEmpty(ssid) ? "" : ssid;
	}

	public void setSsid(String ssid) {
		// Empty input is ignored, so the previous value stays. Longer input is cut to 64
		// characters; reset is the only thing that clears it.
		if (!TextUtils.isEmpty(ssid)) {
			if (ssid.length() > 64) {
				try {
					ssid = ssid.substring(0, 64);
				} catch (Exception e) {
					ssid = "";
				}
			}
			this.ssid = ssid;
		}
    }

    public String getBSsid() {
        return TextUtils.isEmpty(bSsid) ? "" : bSsid;
    }

    public void setBSsid(String bSsid) {
        // Same rule as setSsid, with a 32-character limit.
        if (!TextUtils.isEmpty(bSsid)) {
            if (bSsid.length() > 32) {
                try {
                    bSsid = bSsid.substring(0, 32);
                } catch (Exception e) {
                    bSsid = "";
                }
            }
            this.bSsid = bSsid;
        }
    }

    public void setStartPos(long startPos) {
        mStartPos = startPos;
    }

	public long getStartPos() {
		return mStartPos;
	}

	public SeekReportPara getSeekParam() {
		return seekReportPara;
	}

	public void setSeekParam(SeekReportPara seekParam) {
		seekReportPara = seekParam;
	}

	public void setStartSystemStat(String startSystemStat) {
		mStartSystemStat = startSystemStat;
	}

	public String getStartSystemStat() {
		return mStartSystemStat;
	}

	public void setEndSystemStat(String endSystemStat) {
		mEndSystemStat = endSystemStat;
	}

	public String getEndSystemStat() {
		return mEndSystemStat;
	}

    public void setExtraInfo(String object) {

        // Empty input is ignored, so this cannot clear the field; longer input is cut to 1024
        // characters before it is stored.
        if (!TextUtils.isEmpty(object)) {
            if (object.length() > 1024) {
                try {
                    object = object.substring(0, 1024);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        extraInfo = object;
        }
    }

	public String getExtraInfo() {
		return extraInfo;
    }

    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    public String getRequestId() {
        return this.mRequestId;
    }

    public void setPlayerLevel(int playerLevel) {
        mPlayerLevel = playerLevel;
    }

	public int getPlayerLevel() {
		return mPlayerLevel;
	}

	public void setRetryType(int msg) {
		mRetryType = msg;
    }

    public int getRetryType() {
        return mRetryType;
    }

    public void setProxyVersion(String proxyVersion) {
        this.mProxyVersion = proxyVersion;
    }

    public String getProxyVersion() {
        return this.mProxyVersion;
    }

    public boolean isVip() {
        return mIsVip;
    }

    public void setIsVip(boolean isVip) {
        mIsVip = isVip;
    }

    public int getPayType() {
        return mPayType;
    }

    public void setPayType(int payType) {
        mPayType = payType;
    }

    public void enterPlayer() {
        // Call before onPreAdOnPrepared or onPrepared so the enter-to-prepared cost has a real
        // base.
        mEnterPlayerTime = System.currentTimeMillis();
    }

    public void onPreAdOnPrepared() {
        // Only the first pre-roll prepare is measured, and it marks is_ad_prepared as 1;
        // onPrepared then skips its own measurement. Example: enter at 1000 and prepare at 4000
        // gives 3000.
        if (0 == mEnter2PlayCost) {// 只记录第一个前向广告的时间
            mIsPreAdPrepared = 1;
            mEnter2PlayCost = System.currentTimeMillis() - mEnterPlayerTime;
            if ((mEnter2PlayCost > 60 * 1000) || (mEnter2PlayCost < 0)) {// 异常点容错
                mEnter2PlayCost = 60 * 1000;
            }
        }
    }

    /**
     * 值不会修改，依赖的配置及一些固定参数值的只初始化一次的参数初始化方法
     */
    private void initInvariableParams() {
        // Dolby level uses tens for DS and units for DD+: neither gives 0, DD+ only gives 1, DS
        // only gives 10, and both give 11. The four branches cover every combination, so the -1
        // default never survives construction.
        boolean isSupportDDPlus = PlayerStrategy.isDDPlusSupported();
        boolean isSupportDolby = PlayerStrategy.isDolbyDSSupported();
        if (!isSupportDolby && !isSupportDDPlus) {
            mDolbyLevel = 0;
        } else if (isSupportDDPlus && !isSupportDolby) {
            mDolbyLevel = 1;
        } else if (!isSupportDDPlus && isSupportDolby) {
            mDolbyLevel = 10;
        } else if (isSupportDolby && isSupportDDPlus) {
            mDolbyLevel = 11;
        }

        setPlayerLevel(VcSystemInfo.getPlayerLevel());
    }

	/**
	 * 获取杜比支持等级
	 *
	 * @return 十位：1-支持DS（0-不支持）；个位：1-支持DD+（0-不支持）
	 */
	private int getDolbyLevel() {
		return mDolbyLevel;
	}

	/**
	 * app启动时间
	 */
	public static void appStart() {
		// Static, so one call sets the stamp for every instance's stick value.
		sAppStartTime = System.currentTimeMillis();
	}
	/****** public method *****/
	/****** private value *****/
	private int cKeyVersion = -1;// 获取CKey返回的版本号
	/**
	 * Sent as svr_ip by the live finish report only when non-empty; reset does not clear it.
	 */
	private String serverIp = "";
	private String ssid = "", bSsid = "";
	private String mRequestId = "";
	private int firstTryDecoderMode = -1;// 第一次硬解的decodeMode
	private int lastTryDecoderMode = -1;// 最后一次硬解的decode mode
	private int haStrategyReturnCode = -1;// 硬解策略返回的错误码
	private int playerHaErrorCode = -1;// 播放器释放硬解错误码
	/**
	 * Replaced in the constructor by VcSystemInfo.getPlayerLevel(); the finish reports send it
	 * only when it is 0 or more.
	 */
	private int mPlayerLevel = -1;// 播放器等级
	private int mDolbyLevel = -1;// 杜比支持等级 十位：1-支持DS（0-不支持）；个位：1-支持DD+（0-不支持）
	/****** private value *****/
	// 其他
	private Statistic sta;
	private String guidPlaceholderUnused;

}

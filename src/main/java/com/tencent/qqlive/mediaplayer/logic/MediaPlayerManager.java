/*
 * Runs one playback session behind the TVK_IMediaPlayer interface. It takes a video id or a URL,
 * gets a playable URL from the play manager or a live-info request, builds a system or
 * self-developed player core, and plays pre-roll, mid-roll, interactive, pause and post-roll ads
 * around the main video. Control enters through the open calls, which start the video request and
 * the pre-roll request together. It comes back through listener objects built around this manager
 * and through EventHandler, which runs on the main looper and sends player-core messages to
 * handlePrepared, handleComplete and the two error handlers. Nearly every path reads and writes
 * the shared mMgrState and the per-ad VideoAdState fields, so most public calls first branch on
 * which ad is active. Errors go through callOnErrorCB, which holds them back while a pre-roll is
 * active, maps codes for listeners and calls reset to return everything to STATE_IDLE.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Looper;
import android.util.SparseArray;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.bullet.api.BulletManagerFactory;
import com.tencent.qqlive.mediaplayer.bullet.api.IBulletManager;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.live.IGetLiveInfo;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.AdPostReportPara;
import com.tencent.qqlive.mediaplayer.report.NewPlayerQualityReport;
import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;
import com.tencent.qqlive.mediaplayer.uicontroller.api.IUIController;
import com.tencent.qqlive.mediaplayer.uicontroller.api.UIFactoryCreate;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoMidAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPostrollAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPreAdBase;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IPlayManager;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.httpproxy.api.UserDataClass;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo.DefnInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.live.LiveGetInfo_V5;
import com.tencent.qqlive.mediaplayer.player.PlayerBaseFactory;
import com.tencent.qqlive.mediaplayer.report.HttpHelper;
import com.tencent.qqlive.mediaplayer.screenshot.PlayerImageCaptureFactory;
import com.tencent.qqlive.mediaplayer.utils.BatteryUiHelper;
import com.tencent.qqlive.mediaplayer.utils.HttpUtils;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeOnlyGetUrl;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import pi.android.IOUtil;

/**
 * The lint is suppressed for the inner EventHandler, which holds a reference to this manager for
 * as long as any of its messages or posted runnables stay queued.
 */
@SuppressLint({"HandlerLeak"})
public class MediaPlayerManager implements TVK_IMediaPlayer {
    // Equals the 400 ms timer period in startStatTimer. checkBuffing and checkNetworkSpeed use the
    // literal 400, so a period change has to be made in all three places.
    private static final int CHECK_BUFFING_TIME = 400;
    // Same count as the literal 6 in checkBuffing: six equal positions 400 ms apart, 2400 ms in
    // all, start a buffering report.
    private static final int EQUAL_MAX_TIMES = 6;
    private static final String FILE_NAME = "MediaPlayerManager.java";
    // checkNetworkSpeed divides by the literal 1024 to turn bytes per second into KB per second.
    private static final int KB = 1024;
    // 8388608 is 8 * 1024 * 1024, the same bound isValidSpeed writes as 0X800000. A sampled rate
    // of 8 MB per second or more is discarded.
    private static final long MAX_SPEED_SIZE = 8388608L;
    private static final String TAG = "MediaPlayerMgr";
    // Static, so one counter is shared by every manager in the process. It grows once per new play
    // (a definition switch keeps the number) and is passed with every quality, ad and seek report
    // of that play.
    static int mReportSerialNo = 0;
    // Internal message ids share EventHandler's message codes with player-core codes. They lie far
    // above every core code the handler switches on (the highest is 2042), so the two sets cannot
    // collide.
    private final int INTERNAL_MSG_CallOnError = 900008;
    private final int INTERNAL_MSG_SwitchPlayer = 900007;
    private final int INTERNAL_MSG_reFetchURL = 900006;
    private final int INTERNAL_Main_MSG_CapFailed = 900002;
    private final int INTERNAL_Main_MSG_CapSucceed = 900001;
    private final int INTERNAL_Main_MSG_Load_IvbAd = 900005;
    private final int INTERNAL_Main_MSG_Load_MidAd = 900004;
    private final int INTERNAL_Main_MSG_Load_PostrollAd = 900003;
    // Same bound as the literal in handleSystemPlayerError: the system player is retried while
    // mErrRetryTimes is below 2, so a third error is reported instead of retried.
    private final int ERR_RETRY_MAX_TIMES = 2;
    // Code-to-name tables filled in initData. key2Value reads them only to make log lines
    // readable.
    SparseArray mMapCGIErrCode;
    SparseArray mMapMediaFormat;
    // Maps a definition key (fhd, hd, msd, sd, mp4, shd) to its display name. dealDef and the
    // parsers use it when a response carries no name; a key missing here yields a null name.
    private HashMap mDefList;
    // Object from setAdServerHandler, passed unchanged to every VideoAdFactory create call.
    private Object mAdServiceHandler;
    private SparseArray mMapInternalMsg;
    private SparseArray mMapPlayerCoreMsg;
    private SparseArray mMapPlayerDescID;
    private SparseArray mMapRequestType;
    private Timer mTimer;
    // The current player core. createPlayer replaces it and several teardown paths set it to null,
    // so most callers check for null first.
    IPlayerBase mMediaPlayer = null;
    // Error saved by callOnErrorCB while a pre-roll is active; playVideoAfterAd reports it once
    // the ad is over.
    private ErrorInfo mErrorInfo = null;
    // The VOD info result. getDuration, playVideoAfterAd, getVideoPlayUrl and
    // openLocalVideoByOnline read it after the request has returned.
    IGetvinfoResult mVodGetVInfoRet = null;
    // Capture helper created on each captureImageInTime call. Stop, completion, timeout and errors
    // call stopCaptureImage on it.
    IPlayerImageCapture mImageCap = null;
    AudioManager mAm;
    IVideoPauseAdBase mPauseAdBase;
    LiveProgInfo mLiveProgInfo = null;
    // Id of the play manager session returned by startOnlineOrOfflinePlay. -1 or 0 means none, and
    // every stopPlay call is guarded by a check for a value above 0.
    int mPlayDWID = -1;
    // Session id from getVideoPlayUrl's separate URL-only facade. It is kept in its own field, so
    // mPlayDWID and the playing session are left untouched.
    int mGetUrlPlayDWID = -1;
    TVK_PlayerVideoInfo mVideoInfo = null;
    TVK_UserInfo mUserInfo = null;
    // Streaming format code, named in mMapMediaFormat (for example 6 VOD_WholeMP4, 5 VOD_HLS, 2
    // Live_HLS). It is 0 until a format is known and again after reset.
    int mMediaFormat = 0;
    // Position in ms where the main video starts. openMediaPlayer clamps negatives to 0, and
    // continueLastPlay overwrites it with mLastPlayingPosition.
    long mStartPosition = 0;
    // Milliseconds skipped at the end. It is passed to every openPlayerByURL and subtracted from
    // the time left in the preload and post-roll checks.
    private long mSkipEndMilsec = 0;
    // Definition asked for this session, chosen by PlayerStrategy.getPlayerDef; reset sets it back
    // to empty.
    private String mReqPlayDef = "";
    // Set by switchDefinition after its stop, so the reopen skips the pre-roll and the
    // start-of-play view reports; reset clears it.
    boolean mIsSwitchDef = false;
    boolean mHasRedirectedFormat = false;
    // True once a player switch has been sent for this session. It blocks a second self-to-system
    // switch and changes what handlePrepared and callOnErrorCB do.
    boolean mIsSwitchPlayer = false;
    // Manager and core states saved when a switch starts. handlePrepared uses them to restore
    // running or paused play on the new core.
    private PlayerMgrState mMgrStateBeforeSwitchPlayer = PlayerMgrState.STATE_IDLE;
    private IPlayerBase.PlayerState mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
    // Position seen on the previous timer tick. checkBuffing compares against it to spot the real
    // start and stalls, and a self-to-system switch resumes from it.
    private long mLastCheckPosition = 0;
    // Position continueLastPlay reopens from; getCurrentPostion returns it while mIsContinuePlay
    // is set.
    long mLastPlayingPosition = 0;
    // Duration in ms cached by getDuration. A value of 0 makes getDuration ask again, and reset
    // sets it back to 0.
    long mVideoDuration = 0;
    private boolean mIsStartBuffing = false;
    // One state per ad slot: pre-roll, post-roll, mid-roll and interactive. NONE and DONE both
    // mean no ad is active, and reset returns all of them to NONE.
    VideoAdState mPreAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState mPostrollAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState mMidAdState = VideoAdState.AD_STATE_NONE;
    // Mid-roll state saved before an interruption. handlePrepared holds back onVideoPrepared on a
    // continued play when it was PLAYING.
    VideoAdState mMidAdLastStateBeforeInterrunpt = VideoAdState.AD_STATE_NONE;
    VideoAdState mIvbAdState = VideoAdState.AD_STATE_NONE;
    boolean mIsPauseBeforeMidAdPlay = false;
    // True from continueLastPlay's reopen until startVideo or reset clears it. While set,
    // getCurrentPostion and getBufferPercent return saved values and the start reports are
    // skipped.
    boolean mIsContinuePlay = false;
    // Set by continueLastPlay and cleared by handlePrepared. In between, isContinuePlaying reports
    // true even though the state is no longer STOPPED_CAN_CONTINUE.
    private boolean mIsInterruptBackState = false;
    // True from seekTo until the seek-complete message. If stop, an error, completion, a timeout
    // or another seek comes first, the open seek is reported by that path; getBufferPercent also
    // behaves differently while it is set.
    private boolean mIsSeeking = false;
    // Report flags start at 0 and turn 1 after the first report of their kind. reportVV receives
    // the flag, so a repeat call in the same play carries 1; reset sets them back to 0.
    private int mStartPlayReport = 0;
    int mOnPrepareReport = 0;
    private int mGetVinfoStartReport = 0;
    int mGetVinfoCompleteReport = 0;
    int mReportTypePlayStatus = 0;
    int mReportTypeGeturlResult = 1;
    // Set when the core is prepared before the video surface exists. onVideoPrepared is then left
    // for later instead of being called at once.
    boolean mIsNeedCallPreparedOnCreated = false;
    boolean mAdIsDownloadDone = false;
    boolean mIsPreparedDownload = false;
    private boolean mIsPreloadAd = false;
    // Set when openLocalVideoByOnline moves a local file to online play. The error handlers switch
    // only while it is false, and checkNetWorkForOffline2Online acts only while it is true.
    private boolean mIsSwitchOffLine2OnLine = false;
    // Counts system-player retries in handleSystemPlayerError; handlePrepared clears it after a
    // successful switch.
    private int mErrRetryTimes = 0;
    // App-chosen TCP timeout in ms and retry count from setTcpTimeOut. createPlayer uses them only
    // when the timeout is above 0 and retries are at least 0; otherwise it uses the config values.
    private int mTcpTimeoutMilliSec = 0;
    private int mRetryTimes = 0;
    // When true, start tells listeners of a skipped ad right after starting the video; reset
    // clears it.
    boolean mIsNeedNotifyUISkipAdForVIP = false;
    // Flags cached so createPlayer can apply them to each new core. mIsDolby2Aac, set by
    // switchToAac, also changes the live request and the retry type reported.
    private boolean mIsLoopback = false;
    private boolean mIsOutputMute = false;
    private boolean mIsDolby2Aac = false;
    // Player type of the current core, named in mMapPlayerDescID (1 AndroidMediaPlayer, 2
    // FFmpegPlayer). continueLastPlay reuses it for the new core.
    private int mPlayerDescID = 1;
    // Last URL opened or built. continueLastPlay skips the info request when it is set, and
    // openPlayerWithPosition reopens it on a player switch.
    String mLastUrl = null;
    // Backup URLs that go with mLastUrl. They are null for URL plays and for formats whose URL
    // comes from clip XML.
    String[] mLastBakUrl = null;
    // URL given to the image capture helper; it falls back to mLastUrl when no separate capture
    // URL was built.
    String mCaptureUrl = null;
    // mLastCachePercent is the last value getBufferPercent worked out, reused while
    // mIsContinuePlay is set. mCachePercent is the last offset-based percentage, reused while
    // seeking.
    private int mLastCachePercent = 0;
    private int mCachePercent = 0;
    // Pre-play time from the live result. When it is non-zero at the end of a live play, listeners
    // get onPermissionTimeout instead of onCompletion.
    private long mPrePlayTime = 0;
    // Live preview limit in seconds and the ms time it is measured from. handleSelfPlayerError
    // raises onPermissionTimeout once when the limit is passed while isPreView is set.
    long mPreViewTime = 0;
    long mLivePlayTime = 0;
    boolean isPreView = false;
    // Logo rectangle and visibility parsed from the VOD info. -1 means not parsed, and
    // reCalculateLogPosition sends nothing while mLogX is negative.
    boolean mIsLogShow = false;
    int mLogX = -1;
    int mLogY = -1;
    int mLogHeight = -1;
    int mLogWidth = -1;
    // Video size in pixels from the core or from size-change messages. reCalculateLogPosition
    // scales with it and runs only when both values are positive.
    private int mVideoHeight = -1;
    private int mVideoWidth = -1;
    // Network receive-counter total from the previous checkNetworkSpeed call; resetReport sets it
    // to 0.
    private long mLastReceiveBytes = 0;
    // Set when the main video starts as a fresh play. stop finishes the old-style report and stops
    // the new report only when it is true.
    private boolean mIsPlaySuccess = false;
    // Set once checkBuffing sees the position really advance after start. Buffering detection runs
    // only after that.
    boolean mRealStartPlay = false;
    // Consecutive timer ticks with an unchanged position; at 6 a buffering report starts.
    private int mCheckEqualTimesAfterRealPlay = 0;
    private int mCurrentDownloadSize = 0;
    private int mTotalFileSize = 0;
    // Definitions and video details from the last info parse; getDuration falls back to it and
    // reset clears it.
    TVK_NetVideoInfo mNetVInfo = null;
    // Start times of the ad stages. reportAdReturn and reportPostAdReturn measure stage durations
    // from them.
    long mStartGetAdInfoTime = 0;
    long mStartBuffAdTime = 0;
    private long mStartPlayAdTime = 0;
    // 1 when the opened video is a hot-point video, else 0. It is passed to reportVV and
    // finishPlay, and resetReport clears it.
    int mIsHotPlay = 0;
    private IGetLiveInfo mGetLiveInfo = null;
    // Last pause or start request by the caller: pause and onClickPause set it, start clears it.
    boolean statePause = false;
    // The view callback and each listener object below receive this manager when built and share
    // its lifetime, so they exist before any open call.
    private IVideoViewBase.IVideoViewCallBack mViewCallBack = new VideoSurfaceListener(this);
    // Lock for playVideoAfterAd, so two callers cannot both pass its state checks and open the
    // video.
    byte[] mThreadlock = new byte[0];
    IPlayListener mDownloadPlayListener = new VodInfoListener(this);
    // Created by startStatTimer; stopStatTimer cancels it and sets it to null.
    private PlayerTimerTask mPlayerTimerTask = null;
    IGetLiveInfo.OnGetLiveInfoListener mOnGetLiveInfoListener = new LiveInfoListener(this);
    // Milliseconds before the end at which the next pre-roll is preloaded. 0 means the config has
    // not been read yet.
    private int preloadAdTimeout = 0;
    IVideoPreAdBase mVideoPreAdBase;
    IVideoPostrollAdBase mPostrollAdBase;
    IVideoMidAdBase mMidAdBase;
    IIvbAdBase mIvbAdBase;
    private IVideoPreAdBase.VideoPreAdListener mPreAdListener = new PreAdListener(this);
    private IVideoPauseAdBase.VideoPauseAdListener mPauseAdListener = new PauseAdListener(this);
    private IVideoPostrollAdBase.VideoPostrollAdListener mVideoPostrollAdListener = new PostrollAdListener(this);
    private IVideoMidAdBase.VideoMidAdListener mVideoMidAdListener = new MidAdListener(this);
    private IIvbAdBase.VideoIvbAdListener mVideoIvbAdListener = new IvbAdListener(this);
    IPlayerImageCapture.CaptureMediaImageListener capImageLis = new CaptureImageListener(this);
    // Connectivity receiver. Non-null means registered, which keeps registration to one at a time.
    private PlayerBroadcastReceiver mNetworkStateListener = null;
    // STATE_INIT until startPlayDanmu first starts the bullet manager; reset returns it to INIT
    // after stopping bullets.
    private danmuState mDanmuState = danmuState.STATE_INIT;
    IBulletManager mBulletManager;
    // Whether audio focus is held. requestFocus asks only while it is false, and abandonAudioFocus
    // clears it.
    boolean mIsAudioFocus = false;
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioFocusListener(this);
    // Session state that nearly every method checks. choosePlayer relies on the declared order of
    // PlayerMgrState.
    PlayerMgrState mMgrState = PlayerMgrState.STATE_IDLE;
    PlayerMgrState mMgrStateBeforeInterrupt = PlayerMgrState.STATE_IDLE;
    Context mContext = null;
    IVideoViewBase mVideoView = null;
    // Passes listener calls on to the registered app listeners. It is created in the constructor
    // and never replaced.
    ListenerManager mLisMgr = null;
    // Handler on the main looper. createPlayer hands it to each new core, handleMessage dispatches
    // by message code, and background callbacks post listener calls through it.
    EventHandler mEventHandler = null;
    // Two reporting paths run side by side: mReport and mNewPlayerQualityReport, a shared instance
    // from getInsgtance.
    PlayerQualityReport mReport = null;
    NewPlayerQualityReport mNewPlayerQualityReport = null;
    AdReportPara mAdReportPara = null;
    AdPostReportPara mAdPostReportPara = null;
    NetworkSpeed mNetworkSpeed = null;
    SeekReportPara mSeekReportPara = null;
    IUIController mediaController = null;
    // When set, it may rewrite the MP4 and HLS play URLs while the play manager's DW type is 3.
    private TVK_IMediaPlayer.OnFreeNewWorkFlowListener mOnFreeNewWorkFlowListener = null;
    // Asked before each ad load or start, to refresh mUserInfo.
    TVK_IMediaPlayer.OnGetUserInfoListener mOnGetUserInfoListener = null;
    long mStartTimeStmp = 0;
    // Break positions for interactive and mid-roll ads. isNeedRequestMidAd removes a break when it
    // fires; isNeedRequestIvbAd keeps its breaks and remembers the last one.
    List mIvbAdBreakTimeList = null;
    List mMidAdBreakTimeList = null;
    // Break picked for the pending ad load; the load messages read its index.
    MidAdBreakTime mCurMidAdBreakTime = null;
    IvbAdBreakTime mCurIvbAdBreakTime = null;

    public enum danmuState {
        STATE_RUNNING,
        STATE_PAUSE,
        STATE_INIT
    }

    // Order matters: choosePlayer rejects any state whose ordinal is below STATE_CGIED, so IDLE
    // and CGIING come first. STATE_STOPPED_CAN_CONTINUE is the only state besides IDLE that the
    // open calls accept, and continueLastPlay requires it.
    public enum PlayerMgrState {
        STATE_IDLE,
        STATE_CGIING,
        STATE_CGIED,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_RUNNING,
        STATE_COMPLETE,
        STATE_ERROR,
        STATE_STOPPED_CAN_CONTINUE
    }

    // Holds the manager weakly, so the registered receiver does not keep a released manager
    // reachable. If the manager has been collected, only VcSystemInfo is told.
    static class PlayerBroadcastReceiver extends BroadcastReceiver {
        private WeakReference mMgrRef;

        public PlayerBroadcastReceiver(MediaPlayerManager mediaPlayManager) {
            this.mMgrRef = new WeakReference(mediaPlayManager);
        }

        /**
         * Updates VcSystemInfo first, then lets the manager decide whether an online play of a
         * local file must stop.
         */
        public void onReceive(Context context, Intent intent) {
            VcSystemInfo.onNetworkChange(context);
            MediaPlayerManager mediaPlayManager = (MediaPlayerManager) this.mMgrRef.get();
            if (mediaPlayManager != null) {
                mediaPlayManager.checkNetWorkForOffline2Online(context);
            }
        }
    }

    // Arguments of one callOnErrorCB call, kept for a deferred report or carried to the main
    // thread in a message.
    class ErrorInfo {
        Object Info = null;
        String detailInfo;
        int dwErrorCode;
        int erroCode;
        int model;
        int position;
    }

    // A break position in ms and the index passed to the ad's loadAd.
    class IvbAdBreakTime {
        public int adBreakTime = 0;
        public int index = 0;
    }

    class MidAdBreakTime {
        public int adBreakTime = 0;
        public int index = 0;
    }

    // Running bandwidth statistics; averBps is in KB per second.
    class NetworkSpeed {
        int averBps = 0;
        int times = 0;
        int totalBps = 0;
    }

    // Life of one ad slot: CGIING is set before loadAd, PREPARING while the ad prepares, PREPARED
    // when ready, PLAYING once started, and DONE when finished or skipped.
    public enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
    }

    // Builds the handler, reports, controller and bullet manager once. The open calls can then be
    // repeated on the same instance.
    public MediaPlayerManager(Context context, IVideoViewBase videoView) {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, TAG, "Create MediaPlayerManager, version: " + PlayerStrategy.getPlayerVersion());
        this.mPreAdState = VideoAdState.AD_STATE_NONE;
        this.mMidAdState = VideoAdState.AD_STATE_NONE;
        this.mPostrollAdState = VideoAdState.AD_STATE_NONE;
        this.mMgrState = PlayerMgrState.STATE_IDLE;
        this.mMgrStateBeforeInterrupt = PlayerMgrState.STATE_IDLE;
        // The application context outlives any activity, so holding it here does not keep an
        // activity alive.
        this.mContext = context.getApplicationContext();
        this.mVideoView = videoView;
        this.mUserInfo = new TVK_UserInfo();
        this.mLisMgr = new ListenerManager();
        // initData must run before anything logs through key2Value, since the tables it fills are
        // null until then.
        initData();
        if (this.mVideoView != null) {
            this.mVideoView.setViewCallBack(this.mViewCallBack);
        }
        Looper looper = null;
        // Messages and posted runnables run on the main thread. The thread checks elsewhere
        // compare Looper.myLooper with the main looper to choose between posting and calling
        // directly.
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            this.mEventHandler = new EventHandler(mainLooper);
        } else {
            looper = Looper.myLooper();
            if (looper != null) {
                Looper.prepare();
                this.mEventHandler = new EventHandler(looper);
                Looper.loop();
            } else {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, TAG, "MediaPlayerManager, mEventHandler is NULL");
                this.mEventHandler = null;
            }
        }
        // Both report objects get the application context.
        this.mReport = new PlayerQualityReport(this.mContext.getApplicationContext());
        this.mNewPlayerQualityReport = NewPlayerQualityReport.getInsgtance(this.mContext.getApplicationContext());
        this.mAdReportPara = new AdReportPara();
        this.mAdPostReportPara = new AdPostReportPara();
        this.mNetworkSpeed = new NetworkSpeed();
        this.mSeekReportPara = new SeekReportPara();
        MediaPlayerConfig.PlayerConfig.printPlayerConfig();
        // The controller is made only once; attachController binds it to the current view.
        if (this.mediaController == null) {
            this.mediaController = UIFactoryCreate.createMediaController(this.mContext);
        }
        attachController();
        // A scroll view gets bullet manager type 2; any other view, or none, gets type 1.
        if (this.mVideoView == null || !(this.mVideoView instanceof TVK_PlayerVideoView_Scroll)) {
            this.mBulletManager = BulletManagerFactory.createBulletManager(this.mContext, 1);
        } else {
            this.mBulletManager = BulletManagerFactory.createBulletManager(this.mContext, 2);
        }
        if (this.mBulletManager != null && this.mVideoView != null) {
            this.mVideoView.initDanma(this.mBulletManager);
        }
    }

    // Does nothing when the same view is passed. Otherwise it rebinds the view callback and
    // controller and builds a new bullet manager for the new view.
    public void updatePlayerVideoView(IVideoViewBase view) {
        if (this.mVideoView != view) {
            this.mVideoView = view;
            if (this.mVideoView != null) {
                this.mVideoView.setViewCallBack(this.mViewCallBack);
            }
            if (this.mediaController == null) {
                this.mediaController = UIFactoryCreate.createMediaController(this.mContext);
            }
            attachController();
            if (this.mVideoView == null || !(this.mVideoView instanceof TVK_PlayerVideoView_Scroll)) {
                this.mBulletManager = BulletManagerFactory.createBulletManager(this.mContext, 1);
            } else {
                this.mBulletManager = BulletManagerFactory.createBulletManager(this.mContext, 2);
            }
            if (this.mBulletManager != null && this.mVideoView != null) {
                this.mVideoView.initDanma(this.mBulletManager);
            }
        }
    }

    public void setVideoScaleParam(int videoScaleParam, int mode, float aspectratio) {
        if (this.mVideoView != null) {
            this.mVideoView.setScaleParam(videoScaleParam, mode, aspectratio);
        }
    }

    public void setXYaxis(int xyAxis) {
        if (this.mVideoView != null) {
            this.mVideoView.setXYaxis(xyAxis);
        }
    }

	
	// Starts a VOD or live session from a video id. Checks run in this order: licence, parameters,
	// report setup, then state. The first two report errors after the call returns; a busy state
	// is only logged. After that the video info request and the pre-roll request start together,
	// and playVideoAfterAd opens the video once the ad is over and the manager is CGIED.
	@Override
	public void openMediaPlayer(
			Context context,
			TVK_UserInfo playerUserInfo,
			TVK_PlayerVideoInfo playerVideoInfo,
			String userDefinition,
			long startPostion, 
			long skipEndMilsec)
	{
		// The application context replaces any earlier one, so later receiver registration and
		// broadcasts use it.
		this.mContext = context.getApplicationContext();
		if (mVideoView != null)
			mVideoView.setViewCallBack(mViewCallBack);
		
		// Negative values clamp to 0: a start of -500 becomes 0, while 90000 stays 90000 ms.
		mStartPosition = (startPostion > 0) ? startPostion : 0;
        mSkipEndMilsec = (skipEndMilsec > 0) ? skipEndMilsec : 0;

		this.mVideoInfo = playerVideoInfo;
		this.mUserInfo = playerUserInfo;
		// 获取清晰度策略
		mReqPlayDef = PlayerStrategy.getPlayerDef(context, mVideoInfo, userDefinition);

		// Download flags start clear for the new session.
		mAdIsDownloadDone = false;
		mIsPreparedDownload = false;

		mMgrStateBeforeInterrupt = PlayerMgrState.STATE_IDLE; 

		// The controller is set up before validation, so it reflects the request even when the
		// open then fails.
		if (mediaController != null) {
			mediaController.initController(mContext, playerUserInfo, playerVideoInfo, mReqPlayDef, startPostion, skipEndMilsec);
		}

		
		// An empty cover id is filled with the vid, changing the caller's object in place.
		if(this.mVideoInfo != null && TextUtils.isEmpty(this.mVideoInfo.getCid())) {
			this.mVideoInfo.setCid(this.mVideoInfo.getVid());
		}
		// Becomes 1 only for a non-null hot-point video; resetReport clears it.
		mIsHotPlay = (playerVideoInfo != null && playerVideoInfo.isHotPointVideo())? 1 : 0;
		// 判断授权许可是否已获得
		if (!TVK_SDKMgr.isAuthorized()) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayer fail, because unAuthorized or authorized failed!");
			// Reported once this call has returned, like the request's errors; callOnErrorCB drops an error in IDLE.
			mMgrState = PlayerMgrState.STATE_ERROR;
			mEventHandler.post(new Runnable() {
				public void run() {
					callOnErrorCB(123, 105, 0, 0, "", null);
				}
			});
			return;
		}
		// 数据校验
		if (!isValidForInParam(context, playerVideoInfo, mReqPlayDef, startPostion)) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayer fail, because param is invalid!");
			// Only IDLE becomes ERROR, because callOnErrorCB drops errors in IDLE. Any other state
			// belongs to a running session and is left alone.
			if (mMgrState == PlayerMgrState.STATE_IDLE) {
				mMgrState = PlayerMgrState.STATE_ERROR;
			}
			// Reported once this call has returned, like the licence failure above.
			mEventHandler.post(new Runnable() {
				public void run() {
					callOnErrorCB(123, 101, 0, 0, "", null);
				}
			});
			return;
		}
		
		// 设置上报用户和视频参数信息
		setReportInternalUserAndVideoInfo(mUserInfo, mVideoInfo, mReqPlayDef, mStartPosition, mSkipEndMilsec);		
		
		// 状态检测
		if (    mMgrState != PlayerMgrState.STATE_IDLE && 
				mMgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
		{
			// A live session, meaning any state other than IDLE or STOPPED_CAN_CONTINUE, makes the
			// call do nothing but this log, with no error callback. The report setup above has
			// already run by then.
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayer, state error: " + mMgrState
					+ " vid: " + playerVideoInfo.getVid() 
					+ " lastDef: " + mReqPlayDef 
					+ " startpos: " + startPostion
					+ ", isHotPointVideo: " + playerVideoInfo.isHotPointVideo()
					+ " vip: " + playerUserInfo.isVip()
					+ " name: " + playerVideoInfo.getVideoName()
					+ ", screenshot: " + playerVideoInfo.isScreenShotPage());
			return;
		}
		
		// 初始化广告状态
		mPreAdState = VideoAdState.AD_STATE_NONE;
		mMidAdState = VideoAdState.AD_STATE_NONE;
		mPostrollAdState = VideoAdState.AD_STATE_NONE; //初始化
		// CGIING marks the info request in flight; from here stop and callOnErrorCB act on this
		// session.
		mMgrState = PlayerMgrState.STATE_CGIING;
		// Login cookie and open-api credentials go to both the component and play managers before
		// any request is sent.
		FactoryManager.getComponentManager().setCookie(mUserInfo.getLoginCookie());
		FactoryManager.getComponentManager().setOpenApi(mUserInfo.getOpenId(), mUserInfo.getAccessToken(), mUserInfo.getOauthConsumeKey(), mUserInfo.getPf());
		FactoryManager.getPlayManager().setCookie(mUserInfo.getLoginCookie());
		FactoryManager.getPlayManager().setOpenApi(mUserInfo.getOpenId(), mUserInfo.getAccessToken(), mUserInfo.getOauthConsumeKey(), mUserInfo.getPf());
		FactoryManager.getComponentManager().setQQIsVip(mUserInfo.isVip());
		LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OpenMediaPlayer, vid: " + playerVideoInfo.getVid() 
				+ " lastDef: " + mReqPlayDef 
				+ " startpos: " + startPostion 
				+ " endpos: " + skipEndMilsec
				+ ", isHotPointVideo: " + playerVideoInfo.isHotPointVideo()
				+ " vip: " + playerUserInfo.isVip()
				+ " name: " + playerVideoInfo.getVideoName()
				+ ", screenshot: " + playerVideoInfo.isScreenShotPage());

		// 1、请求视频信息（直播或点播）
		dealVideoRequest();

		// 2、判断是否需要插广告
		dealPreAdRequest();
		
		// 请求音频焦点
		requestFocus();
		// The connectivity receiver is registered at most once; reset unregisters it.
		regesterNetworkStateListener();
	}


	

	// For live (play type 1) it asks a new live-info object. For VOD it asks the play manager to
	// start a session and keeps the id in mPlayDWID. In both cases the answer arrives through the
	// listener set here.
	private void dealVideoRequest() {
		// Time the request is sent.
		mStartTimeStmp = System.currentTimeMillis();

		// 直播
		if (1 == mVideoInfo.getPlayType())
		{
			mGetLiveInfo = LiveGetInfo_V5.create();
			mGetLiveInfo.setOnGetLiveInfoListener(mOnGetLiveInfoListener);

			// The live format decides the request: format 2 (Live_HLS) asks for HLS.
			mMediaFormat = PlayerStrategy.getLiveStreamingFormat(mContext, mVideoInfo);
			boolean isHlsFormat = 2 == mMediaFormat;
			mNewPlayerQualityReport.startFectchUrl();
			// The Dolby argument reflects mIsDolby2Aac, which switchToAac sets before reopening.
			mGetLiveInfo.getLiveInfo(mUserInfo, mVideoInfo.getVid(), mReqPlayDef, isHlsFormat, PlayerStrategy.isNeedPlayDolbyForLive(mIsDolby2Aac));

			mReport.startGetVinfo();
		}
		else
		{
			// 点播
			int curFormat = PlayerStrategy.getFirstTryFormatForVOD(mContext, mVideoInfo);
			mNewPlayerQualityReport.setVodFormat(curFormat);
            int type = curFormat;
			// The listener is installed before the session starts, so it is already in place for
			// the session's first callback.
			IPlayListener playListener = mDownloadPlayListener;
			FactoryManager.getPlayManager().setPlayListener(playListener);
			FactoryManager.getComponentManager().pushEvent(101, 6);
			// Sends the capability level and user data before the request.
			setDWInfo();
			try {
				// An exception here aborts the open with error 105 through callOnErrorCB, which
				// resets the manager since no pre-roll has started yet.
				mPlayDWID = FactoryManager.getPlayManager().startOnlineOrOfflinePlay(
						type,
						mVideoInfo.getCid(), 
						mVideoInfo.getVid(), 
						mReqPlayDef, 
						mVideoInfo.isNeedCharge(), 
						mVideoInfo.isDrm(),
						mUserInfo.getUpc(), 
						mVideoInfo.getExtraParamsMap());
			} catch (Exception e) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "dealVideoRequest, download start failed, " + e.toString());
				callOnErrorCB(123, 105, 0, (int)mStartPosition, "", null);
				return;
			}
			mReport.setProxyVersion(FactoryManager.getComponentManager().getCurrentVersion());

			// A definition switch continues the same play, so the request-start view report goes
			// out only on a fresh open; the flag then turns 1.
			if(!mIsSwitchDef)
			{
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "\u64ad\u653e\u91cf\u4e0a\u62a5", "\u83b7\u53d6\u6b63\u7247\u4fe1\u606f\u5f00\u59cb\u4e0a\u62a5\u64ad\u653e\u91cf");
				
				mReport.reportVV(mContext, null, 0, 0x6, mGetVinfoStartReport, mReportTypePlayStatus, mReportSerialNo, mIsHotPlay, mVideoInfo.getExtraParamsMap());
				mGetVinfoStartReport = 1;

			}


			// Both reports start timing the info request here.
			mReport.startGetVinfo();
			mNewPlayerQualityReport.startGetVinfo();
			
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Send out request... | vid=" + mVideoInfo.getVid() 
					+ " | def=" + mReqPlayDef 
					+ " | type=" + key2Value(mMapRequestType, curFormat)+ " playDWID = " + mPlayDWID);
		}
	}

	
	// Starts the pre-roll unless ads are off, a definition switch is reopening, or the page is a
	// screenshot page. The state becomes CGIING only once an ad object exists; a failed create
	// leaves NONE, so the video is not held back.
	private void dealPreAdRequest() {
		if (PlayerStrategy.IS_USE_AD && !mIsSwitchDef && !mVideoInfo.isScreenShotPage())
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Need play ad");
			mReport.setAd_IsNeedPlay(1);
			mNewPlayerQualityReport.setNeedPlayAd(true);

			// Posted to the handler, so it runs after the open call returns. VIP users get the ad
			// view shown; others have any queued ERROR_FORCE_PLAY_LOCAL message removed.
			if (mEventHandler != null) {
				mEventHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mUserInfo!=null && (mUserInfo.isVip()||mUserInfo.isVipTicket()) && mediaController!=null) {
							LogUtil.printTag("MediaPlayerManager.java", 0, 40 ,"MediaPlayerMgr", "New showview!");
							mediaController.showAdView();
						} else if (mEventHandler != null && mEventHandler.hasMessages(MediaPlayerMgrEvent.ERROR_FORCE_PLAY_LOCAL)) {
							LogUtil.printTag("MediaPlayerManager.java", 0, 40 ,"MediaPlayerMgr", "New removeMessages!");
							mEventHandler.removeMessages(MediaPlayerMgrEvent.ERROR_FORCE_PLAY_LOCAL);
						}
					}
				});
			}
			mVideoPreAdBase = VideoAdFactory.CreateVideoPreAdBase(mContext, mVideoView, mAdServiceHandler);
			if (null == mVideoPreAdBase)
			{
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "create ad instance failed");
				mPreAdState = VideoAdState.AD_STATE_NONE;
				return;
			}
			try
			{
				// 设置回调
				mVideoPreAdBase.setVideoAdListener(mPreAdListener);
				// 开始请求
				mPreAdState = VideoAdState.AD_STATE_CGIING;
				// Time the ad request is sent; reportAdReturn measures the buffering stage from
				// it.
				mStartGetAdInfoTime = System.currentTimeMillis();
				// The state is already CGIING here, so listener callbacks fired during loadAd see
				// the request as in flight.
				mVideoPreAdBase.loadAd(mVideoInfo, mReqPlayDef, mUserInfo);
				if (mVideoPreAdBase != null) {
					mReport.setRequestId(mVideoPreAdBase.getRequestID());
				}
				
				mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_GETAD_START);
				mReport.ReportAdEvent(mContext, mAdReportPara, mReportSerialNo);
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "\u64ad\u653e\u91cf\u4e0a\u62a5", "\u83b7\u53d6\u5e7f\u544a\u4fe1\u606f\u5f00\u59cb\u4e0a\u62a5\u64ad\u653e\u91cf");
				mReport.reportVV(mContext, null, 0, 5, mGetVinfoStartReport, mReportTypePlayStatus, mReportSerialNo, mIsHotPlay, mVideoInfo.getExtraParamsMap());
				mGetVinfoStartReport = 1;

			}
			catch (Exception e)
			{
				// An exception after the state change leaves the pre-roll CGIING and is only
				// logged.
				LogUtil.e("MediaPlayerMgr", e);
			}
		} else {
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Need not play ad");
			mPreAdState = VideoAdState.AD_STATE_NONE;
		}
	}

	
	// Same as the five-argument form with no video info.
	@Override
	public void openMediaPlayerByUrl(Context context, String url, long startPos, long skipEndMilsec)
	{
		openMediaPlayerByUrl(context, url, startPos, skipEndMilsec, null);
	}

	
	// Plays a URL or a local path directly, skipping the info request. A URL string gives play
	// type 5, anything else 4. The pre-roll still runs: the video starts at once when there is
	// none, after the ad when there is one, or when the ad timeout fires first.
	@Override
	public void openMediaPlayerByUrl(Context context, String url, long startPos, long skipEndMilsec, TVK_PlayerVideoInfo playerVideoInfo)
	{
		this.mContext = context.getApplicationContext();
		if (mVideoView != null)
			mVideoView.setViewCallBack(mViewCallBack);
		
		// Format 0 is used for direct URLs; choosePlayer also passes 0 for play types 4 and 5.
		mMediaFormat = 0;
		// A blank user info replaces any earlier one, so URL plays carry no login.
		this.mUserInfo = new TVK_UserInfo();
		this.mVideoInfo = playerVideoInfo;
		// A null video info is replaced by a blank one, so later getPlayType calls have an object
		// to work on.
		if (this.mVideoInfo == null) {
			this.mVideoInfo = new TVK_PlayerVideoInfo();
		}
		
		if (mediaController != null) {
			mediaController.initController(mContext, mUserInfo, playerVideoInfo, "", startPos, skipEndMilsec);
		}
		
		// 判断授权许可是否已获得
		if (!TVK_SDKMgr.isAuthorized()) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because unAuthorized or authorized failed!");
			// Reported once this call has returned, like the request's errors; callOnErrorCB drops an error in IDLE.
			mMgrState = PlayerMgrState.STATE_ERROR;
			mEventHandler.post(new Runnable() {
				public void run() {
					callOnErrorCB(123, 105, 0, 0, "", null);
				}
			});
			return;
		}
		
		// The play type is set before the empty check, so even a failed call changes a
		// caller-provided video info.
		if (HttpUtils.isUrl(url)) {
			this.mVideoInfo.setPlayType(5);
		} else {
			this.mVideoInfo.setPlayType(4);
		}
		if (TextUtils.isEmpty(url)) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because param is invalid!");
			if (mMgrState == PlayerMgrState.STATE_IDLE) {
				mMgrState = PlayerMgrState.STATE_ERROR;
			}
			// Reported once this call has returned, like the licence failure above.
			mEventHandler.post(new Runnable() {
				public void run() {
					callOnErrorCB(123, 101, 0, 0, "", null);
				}
			});
			return;
		}
		
		// 设置上报用户和视频参数信息
		setReportExternalUserAndVideoInfo(url, startPos, skipEndMilsec, this.mVideoInfo);
		
		// 状态检测
		if (mMgrState != PlayerMgrState.STATE_IDLE && 
			mMgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl, state error: " + mMgrState
					+ " url: " + url 
					+ " startpos: " + startPos);
			return;
		}
		
		mPreAdState = VideoAdState.AD_STATE_NONE;
		mMidAdState = VideoAdState.AD_STATE_NONE;
		mPostrollAdState = VideoAdState.AD_STATE_NONE; //初始化
		// PREPARING makes a second open call fail the state check while the ad request is made;
		// CGIED replaces it below.
		mMgrState = PlayerMgrState.STATE_PREPARING;
		
		// 记录播放地址
		mLastUrl = url;
		// Direct URLs have no backups, and the same URL is used for capture.
		mLastBakUrl = null;
		mCaptureUrl = url;

		mReqPlayDef = "";
		this.mStartPosition = startPos;
        this.mSkipEndMilsec = skipEndMilsec;
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OpenMediaPlayerByUrl, url: " + url 
				+ " startpos: " + startPos);
		//停止其他音频
		Intent intent = new Intent("com.android.music.musicservicecommand");
		// Asks the music player to pause through its broadcast command before playback starts.
		intent.putExtra("command", "pause");
		this.mContext.sendBroadcast(intent);
		// 2、判断是否需要插广告
		dealPreAdRequest();
		
		// CGIED is the state that playVideoAfterAd and the timeout below need before they start
		// the video.
		mMgrState = PlayerMgrState.STATE_CGIED;
		if (mPreAdState == VideoAdState.AD_STATE_NONE ||
				mPreAdState == VideoAdState.AD_STATE_DONE)
		{
			playVideoWithUrl();
		} else {
			// The ad timeout is configured in seconds: a value of 5 gives a 5000 ms delay.
			int totalTime = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid()).get_ad_timeout * 1000;
			mEventHandler.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							// The timeout plays the URL only if the ad is not playing and the
							// manager is still CGIED, so the video has not been started yet. It
							// then cancels any ad request and marks the ad DONE.
							if (mPreAdState != VideoAdState.AD_STATE_PLAYING
									&& mMgrState == PlayerMgrState.STATE_CGIED)
							{
								LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", " get ad info timeout, play movie use url" + " AdState:" + mPreAdState + " MgrState:" + mMgrState);
								if (mVideoPreAdBase != null) {
									mVideoPreAdBase.closeAd();
								}
								mPreAdState = VideoAdState.AD_STATE_DONE;
								playVideoWithUrl();
							}
						}
					},
					totalTime);
		}
		// The stats timer starts here even when the video is waiting for the ad.
		startStatTimer(); 
		regesterNetworkStateListener();
	}


    /**
     * 自定义异常，用于封装错误码除外的异常信息
     */
    public class InternException extends RuntimeException {

        /**
         * Error code passed to callOnErrorCB by the catch blocks. createPlayer throws 106 when the
         * self-developed core cannot be built.
         */
        private int    errCode    = 0;
        private String errDetail = null;

        public InternException() {
            super();
            errCode = 0;
            errDetail = null;
        }

        public InternException(int code, String detail) {
            super();
            errCode = code;
            errDetail = detail;
        }

        // 错误码的getter和setter函数
        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        // 错误详情的getter和setter函数
        public String getErrDetail() {
            return errDetail;
        }

        public void setErrDetail(String detail) {
            errDetail = detail;
        }
    }


    /**
     * 继续上次中断的播放
     */
    final void continueLastPlay() {
        // Resumes a session left in STOPPED_CAN_CONTINUE. Without a stored URL it sends the info
        // request again from CGIING. With one it opens a new core of the same type at
        // mLastPlayingPosition. Errors stop the download session and go to callOnErrorCB.
        if (mMgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "ContinueLastPlay, state error: " + mMgrState);
            return;
        }

        // 重新告知上层进入正在准备状态
        if (null != mLisMgr) {
            // onVideoPreparing is not sent while a mid-roll is playing or the pre-roll is in any
            // stage short of DONE.
            if (VideoAdState.AD_STATE_PLAYING != mMidAdState
                    && VideoAdState.AD_STATE_CGIING != mPreAdState
                    && VideoAdState.AD_STATE_PREPARING != mPreAdState
                    && VideoAdState.AD_STATE_PREPARED != mPreAdState
                    && VideoAdState.AD_STATE_PLAYING != mPreAdState) {
                mLisMgr.onVideoPreparing(this);
            }
        }

        // Stays set until handlePrepared, so isContinuePlaying answers true during the reopen.
        mIsInterruptBackState = true; // 后台回来之前的状态为中断状态(后台切前台)
        // The new core starts without any switch history.
        mIsSwitchPlayer = false;

        // 如果上次URL已经获得, 直接起播即可
        if (TextUtils.isEmpty(mLastUrl)) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "ContinueLastPlay, url is null, try again cgi ");
            // CGIING, so the new info result passes the state checks again.
            mMgrState = PlayerMgrState.STATE_CGIING;

            // 先停掉之前的相关信息及状态
            if (mPlayDWID > 0) {
                // The old session is stopped and its listener cleared before a new one starts.
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                        mPlayDWID);
                FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                FactoryManager.getPlayManager().setPlayListener(null);
                mPlayDWID = -1;
            }

            // CGI请求详细播放信息
            mStartTimeStmp = System.currentTimeMillis();

            // Live calls getLiveInfo on the stored live-info object with the stored format; format
            // 2 asks for HLS.
            if (1 == mVideoInfo.getPlayType()) { // 直播类型
                boolean isFlowType = (2 == mMediaFormat);
                mGetLiveInfo.getLiveInfo(mUserInfo, mVideoInfo.getVid(),
                        mReqPlayDef, isFlowType,
                        PlayerStrategy.isNeedPlayDolbyForLive(mIsDolby2Aac)); // 直播类型
            } else {

                // 构建请求格式
                int firstToTryFormat = PlayerStrategy.getFirstTryFormatForVOD(
                        mContext, mVideoInfo);
                String strType = key2Value(mMapRequestType, firstToTryFormat);

                // 发送请求
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "ContinueLastPlay, Send out request... | vid="
                        + mVideoInfo.getVid() + " | def=" + mReqPlayDef
                        + " | type=" + strType);

                // As in dealVideoRequest, the listener is installed before the session starts.
                FactoryManager.getPlayManager().setPlayListener(
                        mDownloadPlayListener);
                FactoryManager.getComponentManager().pushEvent(101, 6);
                setDWInfo();
                try {
                    mPlayDWID = FactoryManager
                            .getPlayManager()
                            .startOnlineOrOfflinePlay(firstToTryFormat,// 请求格式
                                    mVideoInfo.getCid(), // cid
                                    mVideoInfo.getVid(), // vid
                                    mReqPlayDef, // 清晰度
                                    mVideoInfo.isNeedCharge(),
                                    mVideoInfo.isDrm(),
                                    mUserInfo.getUpc(),
                                    mVideoInfo.getExtraParamsMap());
                } catch (Exception e) {
                    // if exception, notify player mgr ERROR
                    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "ContinueLastPlay, download start failed, "
                            + e.toString());
                    // A failure to start the session is reported as code 100 at the start
                    // position.
                    callOnErrorCB(123, 100, 0,
                            (int) mStartPosition, "", null);
                    return;
                }
                if (mReport != null) {
                    mReport.setProxyVersion(FactoryManager
                            .getComponentManager().getCurrentVersion());
                }
            }

        } else { // 已经获得URL, 直接起播即可
            try {

                // 接续播放标志置位
                mIsContinuePlay = true;

                // 状态维护
                mMgrState = PlayerMgrState.STATE_PREPARING;

                // 告诉第三方音乐停止
                Intent i = new Intent("com.android.music.musicservicecommand");
                i.putExtra("command", "pause");
                mContext.sendBroadcast(i);

                // 创建底层播放器
                int iMediaPlayerType = mPlayerDescID; // 继续播放所用的播放器必须为上次使用的
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "ContinueLastPlay, startpos: " + mLastPlayingPosition
                        + ", url: " + mLastUrl);
                // The previous core type is reused, so the new core behaves like the interrupted
                // one.
                createPlayer(iMediaPlayerType);

                // 封装播放源: openPlayerByURL(URL, 备份URL, 播放模式, 格式, 起始点, 片尾部分, 是否纯音频)
                mMediaPlayer.openPlayerByURL(
                        mLastUrl, mLastBakUrl,
                        (1 == mVideoInfo.getPlayType() ? 1 : 2), mMediaFormat,
                        mLastPlayingPosition, mSkipEndMilsec,
                        mVideoInfo.isOnlyAudio());

                // 播放起始点是上次被中断的位置
                mStartPosition = mLastPlayingPosition;

                // 定时器统计播放进度相关
                startStatTimer();

            } catch (InternException e) {

                LogUtil.e("MediaPlayerMgr", e);

                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "ContinueLastPlay error: " + e.getErrDetail());

                // 先停掉之前的相关信息及状态
                if (mPlayDWID > 0) {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                            mPlayDWID);
                    FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }

                // Errors from createPlayer keep their own code; any other exception is reported as
                // 102 at the saved position.
                callOnErrorCB(123, e.getErrCode(), 0, (int) mLastPlayingPosition, "", null);
            } catch (Exception e) {
                LogUtil.e("MediaPlayerMgr", e);
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "ContinueLastPlay error: " + e.toString());

                // 先停掉之前的相关信息及状态
                if (mPlayDWID > 0) {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                            mPlayDWID);
                    FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }

                callOnErrorCB(123, 102,
                        0, (int) mLastPlayingPosition, "", null);
            }
        }
    }


    /**
     * 播放(Media逻辑开始播放接口)
     */
    @Override
    public void start() {
        // Chooses what to start: a prepared pre-roll or post-roll, a mid-roll that is ready, or
        // the main video when it is prepared and no pre-roll or post-roll is pending. Otherwise it
        // resumes whatever was paused. Audio focus is requested first on every call.
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "start, state: " + mMgrState + ", midAdState: "
                        + mMidAdState);
        statePause = false;
        requestFocus();
        // A prepared ad waits for this call; startVideo moves it to PLAYING.
        if (mPreAdState == VideoAdState.AD_STATE_PREPARED
                || mPostrollAdState == VideoAdState.AD_STATE_PREPARED) {
            startVideo();
            if (mediaController != null) {
                mediaController.informJustStart(true);
            }
        }
        // 中插广告第一次播放，需要让广告自动开始播放
        else if ((VideoAdState.AD_STATE_PREPARED == mMidAdState || VideoAdState.AD_STATE_PLAYING == mMidAdState)
                && mMidAdBase != null
                && mMidAdBase.isReadyToStart() == true) {
            startVideo();
            if (mediaController != null) {
                mediaController.informJustStart(true);
            }
        } else if(PlayerMgrState.STATE_PREPARED == mMgrState &&
                (VideoAdState.AD_STATE_NONE == mPreAdState || VideoAdState.AD_STATE_DONE == mPreAdState) &&
                (VideoAdState.AD_STATE_NONE == mPostrollAdState || VideoAdState.AD_STATE_DONE == mPostrollAdState)) {

            //需要强制起播 而不是resumeVideo
            if(mediaController != null) mediaController.informJustStart(false);
            // A prepared video has never started, so startVideo runs its first-start reports
            // instead of resumeVideo.
            startVideo();
            //告知UI需要跳过广告
            if(mIsNeedNotifyUISkipAdForVIP) {
                // Posted, so the skip notice reaches listeners after start returns.
                mEventHandler.post(new Runnable() {
                    public void run() {
                        if (mLisMgr != null) mLisMgr.onAdSkipClick(MediaPlayerManager.this, false);
                    }
                });
            }
        } else {
            resumeVideo();
        }

        // Seek statistics record the start in every branch.
        mSeekReportPara.onStart();
    }


    // Pauses whichever is active, checked in this order: a pre-roll in any active stage, a playing
    // mid-roll, then the main video. A prepared mid-roll also has its countdown paused, and a
    // missing mid-roll object then returns before the video is touched. A pending post-roll is
    // paused instead of the video.
    @Override
    public void pause() {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Pause");
        statePause = true;
        // The pre-roll is paused even while it is still requested or buffering.
        if ((mPreAdState == VideoAdState.AD_STATE_PLAYING)
                || (mPreAdState == VideoAdState.AD_STATE_CGIING)
                || (mPreAdState == VideoAdState.AD_STATE_PREPARING)
                || (mPreAdState == VideoAdState.AD_STATE_PREPARED)) {
            if (null != mVideoPreAdBase)
                mVideoPreAdBase.pauseAd();
            else
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Pause, state is error");

        } else if (mMidAdState == VideoAdState.AD_STATE_PLAYING) {
            if (null != mMidAdBase)
                mMidAdBase.pauseAd();
            else
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Pause, mMidAdBase is null");

        } else {
            if (mMidAdState == VideoAdState.AD_STATE_PREPARED) {
                if (null == mMidAdBase) {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "Pause,AD_STATE_PREPARED, mMidAdBase is null");
                    return;
                }
                // The countdown to a prepared mid-roll stops along with the video.
                mMidAdBase.pauseCountdown();
            }

            if ((mPostrollAdState == VideoAdState.AD_STATE_PLAYING) ||
                    (mPostrollAdState == VideoAdState.AD_STATE_CGIING) ||
                    (mPostrollAdState == VideoAdState.AD_STATE_PREPARING) ||
                    (mPostrollAdState == VideoAdState.AD_STATE_PREPARED))
                    {
                if (null != mPostrollAdBase)
                    mPostrollAdBase.pauseAd();
                else
                    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Pause, state is error");

            } else {
                try {
                    if (mMediaPlayer == null) {
                        LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                                "Pause, mMediaPlayer is null ");
                        return;
                    }
                    // Core, bullet comments and both reports pause together.
                    mMediaPlayer.pause();
                    if (null != mBulletManager) {
                        mBulletManager.pause();
                    }
                    mReport.onPause();
                    mSeekReportPara.onPause();
                    mNewPlayerQualityReport.pause();
                } catch (Exception e) {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                            "Pause, Exception happened: " + e.toString());
                    LogUtil.e("MediaPlayerMgr", e);
                }
            }
        }
    }


    /**
     * 暂停(用户点击暂停按钮所触发的暂停接口)
     */
    @Override
    public void onClickPause() {
        // The user's pause stops the core even during an ad. It then loads a pause ad, but only
        // when no pre-roll, mid-roll or post-roll is active. The pause ad object is created once
        // and reused until reset.
        statePause = true;
        try {
            if (mMediaPlayer == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                        "OnClickPause, mMediaPlayer is null ");
                return;
            }
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickPause");
            // The core is paused before the ad checks, so it stays paused in every branch below.
            mMediaPlayer.pause();
            mReport.onPause();
            mSeekReportPara.onPause();

            // 暂停广告
            if ((mPreAdState != VideoAdState.AD_STATE_PLAYING)
                    && (mPreAdState != VideoAdState.AD_STATE_CGIING)
                    && (mPreAdState != VideoAdState.AD_STATE_PREPARING)
                    && (mPreAdState != VideoAdState.AD_STATE_PREPARED)
                    && (mMidAdState != VideoAdState.AD_STATE_PLAYING)
                    && (mPostrollAdState != VideoAdState.AD_STATE_PLAYING)
                    && (mPostrollAdState != VideoAdState.AD_STATE_CGIING)
                    && (mPostrollAdState != VideoAdState.AD_STATE_PREPARING)
                    && (mPostrollAdState != VideoAdState.AD_STATE_PREPARED)) {

                if (null == mPauseAdBase) {
                    mPauseAdBase = VideoAdFactory.CreateVideoPauseAdBase(
                            mContext, mVideoView, mAdServiceHandler);
                }
                if (null != mPauseAdBase) {
                    mPauseAdBase.setVideoPauseAdLisntener(mPauseAdListener);

                    // 获取用户信息
                    if (mOnGetUserInfoListener != null) {
                        // User info is refreshed before each pause-ad load.
                        mUserInfo = mOnGetUserInfoListener.onGetUserInfo(this);
                    }
                    // No pause ad is loaded on a screenshot page.
                    if (!mVideoInfo.isScreenShotPage()) {
                        mPauseAdBase.loadAd(mVideoInfo, mReqPlayDef, mUserInfo);
                    }
                }
            } else {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "OnClickPause, state is error, preAd: " + mPreAdState
                                + ", midAd: " + mMidAdState + ", postrallAd: "
                                + mPostrollAdState);
                // 已经出广告了不处理
            }
        } catch (Exception e) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "Pause, Exception happened: " + e.toString());
            LogUtil.e("MediaPlayerMgr", e);
        }
    }


	// Stops with the report finished and the state fully reset.
	@Override
	public void stop() {
		stop(false);
	}


	// Starts the first match of: a prepared pre-roll, a ready mid-roll, a prepared post-roll, or
	// the main video when no pre-roll is pending. Only that branch runs. A pre-roll in CGIING,
	// PREPARING or PLAYING with no other match blocks the main video and is only logged.
	public void startVideo() {
		// Play window type 1 reports play status 2, any other type 1; the value goes into every
		// reportVV below.
		if (mVideoInfo.getPlayWindowType() == 1) {
			mReportTypePlayStatus = 2;
		} else {
			mReportTypePlayStatus = 1;
		}
		mReport.setPlayStatus(mReportTypePlayStatus);
		mReport.onStart(mIsContinuePlay, mIsSwitchDef);

		if (mPreAdState == VideoAdState.AD_STATE_PREPARED) {
			mPreAdState = VideoAdState.AD_STATE_PLAYING;
			if (mVideoPreAdBase == null) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, adbase is null");
				return;
			}

			boolean isFirstPlay = false;
			// The ad start event and the view report with step 11 go out only when isFirstPlaying
			// returns true and no definition switch is in progress.
			isFirstPlay = !mVideoPreAdBase.isFirstPlaying();
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo pre ad");
			if (mOnGetUserInfoListener != null)
				mUserInfo = mOnGetUserInfoListener.onGetUserInfo(this);
			mVideoPreAdBase.updateUserInfo(mUserInfo);
			mNewPlayerQualityReport.preADStart();
			mVideoPreAdBase.startAd();
			mNewPlayerQualityReport.setIsPlayAd(true);
			if (true == mIsSwitchDef) {
				// 切换历史清晰度结束，上报切换历史清晰度的耗时
				mReport.finishedSwitchDefinition(true);
			} else if (!isFirstPlay) {
				mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_AD_START_PLAY);
				mAdReportPara.setDuration(0);
				mAdReportPara.setErrcode(0);
				mReport.ReportAdEvent(mContext, mAdReportPara,
						mReportSerialNo);
				mStartPlayAdTime = System.currentTimeMillis();
				mReport.setDlType(-1);
				LogUtil.printTag("MediaPlayerManager.java", 0, 10,  "播放量上报", "广告缓冲就绪开始播放上报播放量");
				mReport.reportVV(mContext, mLastUrl, mReportTypeGeturlResult,
						11, mStartPlayReport, mReportTypePlayStatus,
						mReportSerialNo, mIsHotPlay, mVideoInfo.getExtraParamsMap());
				mReport.startPlaySucess(0, mContext);
				mStartPlayReport = 1;
			}

		} else if ((VideoAdState.AD_STATE_PREPARED == mMidAdState || VideoAdState.AD_STATE_PLAYING == mMidAdState)
				&& (null != mMidAdBase && mMidAdBase.isReadyToStart())) {
			mMidAdState = VideoAdState.AD_STATE_PLAYING;
			if (mMidAdState == null) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, mibad is null");
				return;
			}

			mMidAdBase.startAd();
		} else if (VideoAdState.AD_STATE_PREPARED == mPostrollAdState) {
			mPostrollAdState = VideoAdState.AD_STATE_PLAYING;

			if (mPostrollAdBase == null) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, adbase is null");
				return;
			}

			boolean isFirstPlay = false;
			// The post-roll start event goes out only when isFirstPlaying returns true.
			isFirstPlay = !mPostrollAdBase.isFirstPlaying() ? false : true;
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo postroll ad");
			if (null != mOnGetUserInfoListener)
				mUserInfo = mOnGetUserInfoListener.onGetUserInfo(this);

			mPostrollAdBase.updateUserInfo(mUserInfo);
			mPostrollAdBase.startAd();
			if (isFirstPlay) {
				mAdPostReportPara
						.setEventID(AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_AD_START_PLAY);
				mAdPostReportPara.setDuration(0);
				mAdPostReportPara.setErrcode(0);
				mReport.ReportPostAdEvent(mContext, mAdPostReportPara,
						mReportSerialNo);
				mStartPlayAdTime = System.currentTimeMillis();
				mReport.setDlType(-1);
			}
		} else if (mPreAdState == VideoAdState.AD_STATE_NONE || mPreAdState == VideoAdState.AD_STATE_DONE) {
			try {
				if (mMediaPlayer == null) {
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, mMediaPlayer is null");
					return;
				}

				// Starting the main video also tells the pre-roll of the play click, closes any
				// pause ad and resumes the mid-roll countdown.
				if( mVideoPreAdBase != null )
				{
					mVideoPreAdBase.onClickPlay();
				}

				if( mPauseAdBase != null ){
					mPauseAdBase.closeAd();
				}

				if (null != mMidAdBase) {
					mMidAdBase.resumeCountdown();
				}

				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo");
				mMediaPlayer.start();
				// RUNNING is set after the core starts, so a start that throws leaves the earlier
				// state for the catch below.
				mMgrState = PlayerMgrState.STATE_RUNNING;

				// The logo position can be computed once the core reports a positive size.
				mVideoWidth = mMediaPlayer.getVideoWidth();
				mVideoHeight = mMediaPlayer.getVideoHeight();
				if ((mVideoHeight > 0) && (mVideoWidth > 0))
					reCalculateLogPosition();
				mReport.setStartSystemStat(VcSystemInfo.readSystemStat());
				mReport.setCpuName(VcSystemInfo.getCpuHarewareName());

				
				// A definition switch only closes its switch timing. A fresh play sends the view
				// report with step 12, marks the play successful and starts the new report. A
				// continued play clears mIsContinuePlay instead.
				if (true == mIsSwitchDef) {
					// 切换历史清晰度结束，上报切换历史清晰度的耗时
					mReport.finishedSwitchDefinition(true);
				} else if (!mIsContinuePlay) {			
					LogUtil.printTag("MediaPlayerManager.java", 0, 10,  "播放量上报", "正片缓冲就绪开始播放上报播放量");
					mReport.reportVV(mContext, mLastUrl, mReportTypeGeturlResult,
							12, mStartPlayReport, mReportTypePlayStatus,
							mReportSerialNo, mIsHotPlay, mVideoInfo.getExtraParamsMap());
					mReport.startPlaySucess(0, mContext);
					mIsPlaySuccess = true;
					mStartPlayReport = 1;
					mNewPlayerQualityReport.start();
				} else {
					mIsContinuePlay = false;
				}
				
				if (true == mIsContinuePlay) {
					mIsContinuePlay = false;
				}
			} catch (IllegalStateException e) {
				// An illegal core state ends the session here: capture and core are stopped and
				// error 100 is raised. Other exceptions are only logged.
				LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "StartVideo, IllegalStateException happened: "+e.toString());
				try {
					if (mImageCap != null) {
						mImageCap.stopCaptureImage();
					}
					if (mMediaPlayer != null)
						mMediaPlayer.stop();
				} catch (Exception ex) {
					LogUtil.e("MediaPlayerMgr", ex);
				}
				callOnErrorCB(123,100,0,0,"",null);
			} catch (Exception e) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "StartVideo, Exception happened: "+e.toString());
				LogUtil.e("MediaPlayerMgr", e);
			}
		}
		else {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, ad state is error, state: "+mPreAdState);
			return;
		}
		
	}


	// Resumes the active ad by calling startAd on it, checked in this order: a pre-roll in any
	// active stage, a playing mid-roll, a post-roll in any active stage. Otherwise it restarts the
	// core only when the manager is RUNNING, closing any pause ad and resuming bullets and
	// reports.
	public void resumeVideo() {
		if ((mPreAdState == VideoAdState.AD_STATE_PLAYING) || ((mPreAdState == VideoAdState.AD_STATE_CGIING) || (mPreAdState == VideoAdState.AD_STATE_PREPARING) || (mPreAdState == VideoAdState.AD_STATE_PREPARED))) {
			if (mVideoPreAdBase == null) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ResumeVideo, mVideoPreAdBase is null");
				return;
			}
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo pre ad");
			mVideoPreAdBase.startAd();
			return;
		} else if (mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			if(mMidAdBase == null) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ResumeVideo, mMidAdBase is null");
				return;
			}
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo mid ad");
			if( mPauseAdBase != null ){
				mPauseAdBase.closeAd();
			}
			mMidAdBase.startAd();
			return;
		} else {
			// A prepared mid-roll gets its countdown resumed, and the checks go on to the
			// post-roll and the video.
			if (mMidAdState == VideoAdState.AD_STATE_PREPARED) {
				if (null != mMidAdBase) {
					mMidAdBase.resumeCountdown();
				}
			}
			if ( (mPostrollAdState == VideoAdState.AD_STATE_PLAYING) || ((mPostrollAdState == VideoAdState.AD_STATE_CGIING) || (mPostrollAdState == VideoAdState.AD_STATE_PREPARING) || (mPostrollAdState == VideoAdState.AD_STATE_PREPARED))) {
				if (null != mPostrollAdBase ) {
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo PostrollAd ad");
					mPostrollAdBase.startAd();
					return;
				} else {
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ResumeVideo,  PostrollAd state is error");
					return;
				}
			} else {
				try {
					// Outside RUNNING nothing restarts, so a resume before the first start is only
					// logged.
					if (mMediaPlayer != null && PlayerMgrState.STATE_RUNNING == mMgrState) {
						LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ResumeVideo");
						if( mPauseAdBase != null ){
							mPauseAdBase.closeAd();
						}
						mMediaPlayer.start();
						if (null != mBulletManager) {
							mBulletManager.resume();
						}
						mNewPlayerQualityReport.resume();
						if (mReport != null)
							mReport.onResume();
					} else {
						LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "ResumeVideo, mMediaPlayer is null or state error: "+mMgrState);
					}
				} catch (Exception e) {
					
					LogUtil.e("MediaPlayerMgr", e);
				}
			}
		}
	}

	
	
	// Reports how far the pre-roll got when the user leaves, by its state. Each stage is timed
	// from its own start: buffering from mStartGetAdInfoTime, prepared from mStartBuffAdTime,
	// playing from mStartPlayAdTime. A playTime of 0 during PLAYING is replaced by the elapsed
	// time: started at 10000 and now 13500 gives 3500 ms.
	final void reportAdReturn(int playTime) {
		switch(mPreAdState) {
		case AD_STATE_CGIING: //广告信息获取中
			mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_RETURN_WHEN_GETADING);
			mAdReportPara.setAd_play_time(0);
			mAdReportPara.setErrcode(0);
			mReport.ReportAdEvent(mContext, mAdReportPara, mReportSerialNo);
			break;
		case AD_STATE_PREPARING://缓冲中
			mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_RETURN_WHEN_BUFFING);
			mAdReportPara.setAd_play_time(0);
			mAdReportPara.setDuration((int)(System.currentTimeMillis()-mStartGetAdInfoTime));
			mAdReportPara.setErrcode(0);
			mReport.ReportAdEvent(mContext, mAdReportPara, mReportSerialNo);
			break;
		case AD_STATE_PREPARED://缓冲完成
			mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_RETURN_WHEN_PREPARED);
			mAdReportPara.setAd_play_time(0);
			mAdReportPara.setDuration((int)(System.currentTimeMillis()-mStartBuffAdTime));
			mAdReportPara.setErrcode(0);
			mReport.ReportAdEvent(mContext, mAdReportPara, mReportSerialNo);
			break;
		case AD_STATE_PLAYING: //缓冲完成后,广告播放中
			if (0 == playTime) {
                playTime = (int)(System.currentTimeMillis() - mStartPlayAdTime);
            }
			mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_RETURN_WHEN_PLAYING);
			mAdReportPara.setAd_play_time(playTime);
			mAdReportPara.setDuration((int)(System.currentTimeMillis()-mStartPlayAdTime));
			mAdReportPara.setErrcode(0);
			mReport.ReportAdEvent(mContext, mAdReportPara, mReportSerialNo);
			break;
		default:
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "广告事件,当前状态="+mPreAdState);
			break;
		}
	}


	// Post-roll version of reportAdReturn, with the same stages and start times, sent as post-roll
	// events.
	final void reportPostAdReturn(int playTime) {
		switch (mPostrollAdState) {
		case AD_STATE_CGIING: // 广告信息获取中
			mAdPostReportPara
					.setEventID(AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_RETURN_WHEN_GETADING);
			mAdPostReportPara.setAd_play_time(0);
			mAdPostReportPara.setErrcode(0);
			mReport.ReportPostAdEvent(mContext, mAdPostReportPara,
					mReportSerialNo);
			break;
		case AD_STATE_PREPARING:// 缓冲中
			mAdPostReportPara
					.setEventID(AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_RETURN_WHEN_BUFFING);
			mAdPostReportPara.setAd_play_time(0);
			mAdPostReportPara.setDuration((int) (System.currentTimeMillis() - mStartGetAdInfoTime));
			mAdPostReportPara.setErrcode(0);
			mReport.ReportPostAdEvent(mContext, mAdPostReportPara,
					mReportSerialNo);
			break;
		case AD_STATE_PREPARED:// 缓冲完成
			mAdPostReportPara
					.setEventID(AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_RETURN_WHEN_PREPARED);
			mAdPostReportPara.setAd_play_time(0);
			mAdPostReportPara.setDuration((int) (System.currentTimeMillis() - mStartBuffAdTime));
			mAdPostReportPara.setErrcode(0);
			mReport.ReportPostAdEvent(mContext, mAdPostReportPara,
					mReportSerialNo);
			break;
		case AD_STATE_PLAYING: // 广告播放中
			if (0 == playTime) {
                playTime = (int)(System.currentTimeMillis() - mStartPlayAdTime);
            }
			mAdPostReportPara
					.setEventID(AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_RETURN_WHEN_PLAYING);
			mAdPostReportPara.setAd_play_time(playTime);
			mAdPostReportPara.setDuration((int) (System.currentTimeMillis() - mStartPlayAdTime));
			mAdPostReportPara.setErrcode(0);
			mReport.ReportPostAdEvent(mContext, mAdPostReportPara,
					mReportSerialNo);
			break;
		default:
			LogUtil.printTag("MediaPlayerManager.java", 0, 40,
					"MediaPlayerMgr", "后贴片广告事件,当前状态=" + mPostrollAdState);
			break;
		}
	}
 // 是否打断后播放状态

	/**
	 * 停止标准播放
	 * 
	 * @param isForSwitchDefn
	 *            是否为切换码流停止
	 */
	@Override
	public void stop(boolean isForSwitchDefn) {
		// Ends the session. isForSwitchDefn marks a stop that switchDefinition or switchToAac
		// follows with a reopen: the old report is then neither finished nor reset, and the new
		// report's stop receives the flag. Everything else runs either way: ads closed, live
		// request stopped, core and download session stopped, then reset. Any exception still ends
		// in reset.
		if (mMgrState == PlayerMgrState.STATE_IDLE) {
			LogUtil.printTag("MediaPlayerManager.java", 0,
					10, "MediaPlayerMgr", "Stop, state error: "
							+ mMgrState);
			return;
		}
		
		// The controller UI resets before the teardown.
		if (mediaController != null) {
			mediaController.resetUI();
		}

		// 异常try保护
		try {
			long nowTime = System.currentTimeMillis();
			// An unfinished seek is closed as type 3.
			if (mIsSeeking) {// 没有完成的seek事件结束
				mSeekReportPara.setSeekType(3);
				mSeekReportPara.setSeekStopTime(nowTime);
				mReport.ReportSeekEvent(mContext, mSeekReportPara,
						mReportSerialNo);
			}

			// The new report stops only for a play that really started.
			if (true==mIsPlaySuccess && null!=mNewPlayerQualityReport) {//播放成功标志，产生一次newreport
				mNewPlayerQualityReport.stop(isForSwitchDefn);
			}
			
			// The old report needs the core's decoder results, so they are copied before the core
			// is released below.
			if (!isForSwitchDefn && true == mIsPlaySuccess) {//播放成功了，产生一次report
				if (null != mMediaPlayer) {
					mReport.setFirstTryDecoderMode(mMediaPlayer
							.getFirstTryDecoderMode());
					mReport.setLastTryDecoderMode(mMediaPlayer
							.getLastTryDecoderMode());
					mReport.setHaStrategyReturnCode(mMediaPlayer
							.getStrategyReturnCode());
					mReport.setPlayerHaErrorCode(mMediaPlayer.getPlayerErrorCode());
				}

				finishReport();
			}

			if (!isForSwitchDefn)
				resetReport();

			// 组装停止 ad report 数据并上报
			reportAdReturn(0);

			// 有广告stop广告
			if (mVideoPreAdBase != null) {
				// The pre-roll and post-roll are told of the return before they close. The
				// mid-roll is also released and set to null here; the other ads are released in
				// reset.
				LogUtil.printTag("MediaPlayerManager.java", 0,
						40, "MediaPlayerMgr", "Stop, stop ad");
				mVideoPreAdBase.onClickReturn();
				mVideoPreAdBase.closeAd();
			}
			if (mPauseAdBase != null) {
				mPauseAdBase.closeAd();
			}

			if (mIvbAdBase != null) {
				mIvbAdBase.closeAd();
			}
			if (mPostrollAdBase != null) {
				mPostrollAdBase.onClickReturn();
				mPostrollAdBase.closeAd();
			}

			if (mMidAdBase != null) {
				mMidAdBase.closeAd();
				mMidAdBase.release();
				mMidAdBase = null;
			}
			
			// The live request is stopped and dropped, so the next live open creates a new one.
			if (mGetLiveInfo != null) {
				mGetLiveInfo.stopPlay();
				mGetLiveInfo = null;
			}

			// 播放器为空
			if (mMediaPlayer != null) {
				LogUtil.printTag("MediaPlayerManager.java", 0,
						40, "MediaPlayerMgr", "Stop, position: "
								+ mMediaPlayer.getCurrentPostion());

				if (null != mImageCap) {
					mImageCap.stopCaptureImage();
				}

				// The core is stopped first, then the play manager session.
				mMediaPlayer.stop();
				mMediaPlayer = null;

				if (mPlayDWID > 0) {
					LogUtil.printTag("MediaPlayerManager.java", 0,
							40, "MediaPlayerMgr",
							"FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
							mPlayDWID);
					FactoryManager.getPlayManager().stopPlay(mPlayDWID);
					FactoryManager.getPlayManager().setPlayListener(null);
					mPlayDWID = -1;
				}
				reset();
			} else {
				LogUtil.printTag("MediaPlayerManager.java", 0,
						20, "MediaPlayerMgr",
						"Stop, Pointer 'mMediaPlayer' is NullPointer!!");

				if (mPlayDWID > 0) {
					LogUtil.printTag("MediaPlayerManager.java", 0,
							40, "MediaPlayerMgr",
							"FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
							mPlayDWID);
					FactoryManager.getPlayManager().stopPlay(mPlayDWID);
					FactoryManager.getPlayManager().setPlayListener(null);
					mPlayDWID = -1;
				}
				reset();
			}
		} catch (Exception e) {
			LogUtil.printTag("MediaPlayerManager.java", 0,
					20, "MediaPlayerMgr",
					"Stop, Exception happened: " + e.toString());
			LogUtil.e("MediaPlayerMgr", e);
			// The exception path still resets, so the manager returns to IDLE.
			reset();
		}
	}


	// Seeks only while RUNNING; other states are only logged. Any interactive ad closes and the
	// remembered break is cleared, so a break can fire again after the jump. A previous seek that
	// is still open is reported as type 2 before the new one starts.
	@Override
	public void seekTo(int msec) {
		if (mMgrState != PlayerMgrState.STATE_RUNNING) {
			LogUtil.printTag("MediaPlayerManager.java", 0,
					10, "MediaPlayerMgr", "SeekTo, state error: "
							+ mMgrState);
			return;
		}

		try {
			LogUtil.printTag("MediaPlayerManager.java", 0,
					40, "MediaPlayerMgr", "SeekTo, position: " + msec);

			if (mIvbAdBase != null
					&& mIvbAdState != VideoAdState.AD_STATE_NONE
					&& mIvbAdState != VideoAdState.AD_STATE_DONE) {
				mIvbAdState = VideoAdState.AD_STATE_DONE;
				mIvbAdBase.closeAd();
				mIvbAdBase = null;
			}

			mCurIvbAdBreakTime = null;

			long nowTime = System.currentTimeMillis();
			if (mIsSeeking) {// 没有完成的seek事件结束
				mSeekReportPara.setSeekType(2);
				mSeekReportPara.setSeekStopTime(nowTime);
				mReport.ReportSeekEvent(mContext, mSeekReportPara,
						mReportSerialNo);
			}

			// 新的seek事件开始
			mIsSeeking = true;
			mSeekReportPara.setSeekStartPosition(getCurrentPostion());
			mSeekReportPara.setSeekToPosition(msec);
			mSeekReportPara.setSeekStartTime(nowTime);

			// Seek mode 2 is passed to the core; the seek-complete message (code 1) later clears
			// mIsSeeking.
			mMediaPlayer.seekTo(msec, 2);

			// Bullets jump to the same position.
			if (mBulletManager != null) {
				mBulletManager.seek(msec);
			}

			// 性能打点
			mNewPlayerQualityReport.seek();

			mReport.dragComplete();

		} catch (Exception e) {
			// A failed seek does not leave mIsSeeking set.
			mIsSeeking = false;
			LogUtil.printTag("MediaPlayerManager.java", 0,
					20, "MediaPlayerMgr", "SeekTo, Exception happened: "
							+ e.toString());
			LogUtil.e("MediaPlayerMgr", e);
		}
	}


	// Returns the cached duration, working it out only while the cache is 0 or less. In PREPARED
	// or RUNNING the core answers. If the core returns 0, the net info gives the preview length
	// when its state is 8 and the full duration otherwise, in seconds times 1000: a preview of 300
	// gives 300000 ms. In CGIED or PREPARING the VOD result gives it.
	@Override
	public long getDuration() {
		if (mVideoDuration <= 0) {
			if (mMediaPlayer != null
					&& (mMgrState == PlayerMgrState.STATE_PREPARED || mMgrState == PlayerMgrState.STATE_RUNNING)) {
				mVideoDuration = mMediaPlayer.getDuration();

				if (mVideoDuration <= 0 && null != mNetVInfo) {
					if (8 == mNetVInfo.getState()) {
						// 预览时长
						mVideoDuration = mNetVInfo.getPreview() * 1000;
					} else {
						mVideoDuration = mNetVInfo.getDuration() * 1000;
					}
				}
			} else if ((mMgrState == PlayerMgrState.STATE_CGIED || mMgrState == PlayerMgrState.STATE_PREPARING)
					&& null != mVodGetVInfoRet) {
				mVideoDuration = mVodGetVInfoRet.getDuration() * 1000;
			}
		}

		return mVideoDuration;
	}


	// During a continued play the saved position is returned instead of the core's.
	@Override
	public long getCurrentPostion() {
		long curPosition = 0;
		if (mMediaPlayer == null) {
			return 0;
		} else {
			if (mIsContinuePlay) {
				curPosition = mLastPlayingPosition;
			} else {
				curPosition = mMediaPlayer.getCurrentPostion();
			}
		}
		return curPosition;

	}


	// Returns -1 when no ad is playing; a playing mid-roll or post-roll answer replaces the
	// pre-roll's.
	@Override
	public long getAdCurrentPosition() {
		long adCurrentPosition = -1;

		if (mPreAdState == VideoAdState.AD_STATE_PLAYING
				&& mVideoPreAdBase != null) {
			adCurrentPosition = mVideoPreAdBase.getAdCurrentPosition();
		}

		if (mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			if (mMidAdBase != null) {
				adCurrentPosition = mMidAdBase.getAdCurrentPosition();
			}
		} else if (mPostrollAdState == VideoAdState.AD_STATE_PLAYING) {
			if (mPostrollAdBase != null) {
				adCurrentPosition = mPostrollAdBase.getAdCurrentPosition();
			}
		}

		return adCurrentPosition;
	}


	@Override
	public int getVideoWidth() {
		if (mMediaPlayer == null) {
			return 0;
		} else {
			return mMediaPlayer.getVideoWidth();
		}
	}


	// Live uses the live playing duration, VOD the total playing duration, and negative values
	// become 0.
	@Override
	public long getPlayedTime() {
		long ret = 0;

		if (mReport != null && mVideoInfo != null) {
			if (1 == mVideoInfo.getPlayType()) {
				ret = mReport.getLivePlayingDuration();
			} else {
				ret = mReport.getTotalPlayingDuration();
			}

			if (ret <= 0) {
				ret = 0;
			}
		}

		return ret;
	}


	@Override
	public int getVideoHeight() {
		if (mMediaPlayer == null) {
			return 0;
		} else {
			return mMediaPlayer.getVideoHeight();
		}
	}


	// Counts only PLAYING; isPlayingAD also counts ads that are still requested or buffering.
	@Override
	public boolean isADRunning() {
		if (mPreAdState == VideoAdState.AD_STATE_PLAYING
				|| mPostrollAdState == VideoAdState.AD_STATE_PLAYING
				|| mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			return true;
		}

		return false;
	}


	// True during any pre-roll stage, a post-roll from PREPARING on, or a playing mid-roll. A
	// mid-roll that is loading or prepared does not count.
	@Override
	public boolean isPlayingAD() {
		if ((mPreAdState != VideoAdState.AD_STATE_NONE && mPreAdState != VideoAdState.AD_STATE_DONE)
				|| mPostrollAdState == VideoAdState.AD_STATE_PREPARING
				|| mPostrollAdState == VideoAdState.AD_STATE_PREPARED
				|| mPostrollAdState == VideoAdState.AD_STATE_PLAYING
				|| mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			return true;
		}

		return false;
	}


	// A pre-roll in any stage, a playing mid-roll or a post-roll from PREPARING on decides the
	// answer, and only an ad in PLAYING can answer true. The main video answers only when no ad
	// applies and the manager is RUNNING; a core exception counts as not playing.
	@Override
	public boolean isPlaying() {
		if (mPreAdState == VideoAdState.AD_STATE_PLAYING
				|| mPreAdState == VideoAdState.AD_STATE_CGIING
				|| mPreAdState == VideoAdState.AD_STATE_PREPARING
				|| mPreAdState == VideoAdState.AD_STATE_PREPARED) {
			if (mPreAdState == VideoAdState.AD_STATE_PLAYING
					&& mVideoPreAdBase != null) {
				return mVideoPreAdBase.isPlayState();
			}

			return false;
		} else if (mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			if (mMidAdBase != null) {
				return mMidAdBase.isPlayState();
			}

			return false;
		} else if (mPostrollAdState == VideoAdState.AD_STATE_PLAYING
				|| mPostrollAdState == VideoAdState.AD_STATE_PREPARING
				|| mPostrollAdState == VideoAdState.AD_STATE_PREPARED) {
			if (mPostrollAdState == VideoAdState.AD_STATE_PLAYING
					&& mPostrollAdBase != null) {
				return mPostrollAdBase.isPlayState();
			}

			return false;
		} else {
			if (mMgrState == PlayerMgrState.STATE_RUNNING) {
				try {
					return mMediaPlayer.isPlaying();
				} catch (Exception e) {
				}
			}
			return false;
		}
	}


	@Override
	public boolean isPauseing() {
		if (mPreAdState == VideoAdState.AD_STATE_PLAYING) {
			if (mVideoPreAdBase != null) {
				return mVideoPreAdBase.isPauseState();
			}
			return false;
		} else if (mPreAdState == VideoAdState.AD_STATE_PREPARED) {
			// A prepared ad is waiting for start, so it counts as paused.
			return true;
		} else if (mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			if (mMidAdBase != null) {
				return mMidAdBase.isPauseState();
			}
			return false;
		} else if (mPostrollAdState == VideoAdState.AD_STATE_PLAYING) {
			if (mPostrollAdBase != null) {
				return mPostrollAdBase.isPauseState();
			}
			return false;
		} else if (mPostrollAdState == VideoAdState.AD_STATE_PREPARED) {
			return true;
		} else {
			if (mMgrState == PlayerMgrState.STATE_RUNNING
					&& mMediaPlayer != null) {
				return mMediaPlayer.isPauseing();
			}
			return false;
		}
	}


	/**
	 * 是否正在播放视频（不包括广告）
	 * 
	 * @return 正在播放视频(不包括广告)
	 * */
	private boolean isPlayingVideo() {
		// Answers for the main video only, ignoring ads; checkBuffing and the live buffering
		// reports use it.
		if (mMgrState == PlayerMgrState.STATE_RUNNING) {
			try {
				return mMediaPlayer.isPlaying();
			} catch (Exception e) {
			}
		}
		return false;
	}


	@Override
	public boolean isContinuePlaying() {
		boolean result = (mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE);
		return (mIsInterruptBackState) ? true : result;
	}


	// Asks the first matching ad in the order pre-roll, mid-roll, post-roll, interactive, and
	// falls back to the pause ad when none of them applies.
	@Override
	public boolean isAdMidPagePresent() {
		if ((mPreAdState == VideoAdState.AD_STATE_PLAYING || mPreAdState == VideoAdState.AD_STATE_PREPARED)
				&& mVideoPreAdBase != null) {
			return mVideoPreAdBase.isAdMidPagePresent();
		} else if ((mMidAdState == VideoAdState.AD_STATE_PLAYING || mMidAdState == VideoAdState.AD_STATE_PREPARED)
				&& mMidAdBase != null) {
			return mMidAdBase.isAdMidPagePresent();
		} else if ((mPostrollAdState == VideoAdState.AD_STATE_PLAYING || mPostrollAdState == VideoAdState.AD_STATE_PREPARED)
				&& mPostrollAdBase != null) {
			return mPostrollAdBase.isAdMidPagePresent();
		} else if (mIvbAdState == VideoAdState.AD_STATE_PLAYING
				&& mIvbAdBase != null) {
			return mIvbAdBase.isAdMidPagePresent();
		} else if (mPauseAdBase != null) {
			return mPauseAdBase.isAdMidPagePresent();
		}
		return false;
	}


	@Override
	public void removeAdMidPagePresent() {
		if (mPreAdState == VideoAdState.AD_STATE_PLAYING
				&& mVideoPreAdBase != null) {
			mVideoPreAdBase.removeAdMidPage();
		} else if (mMidAdState == VideoAdState.AD_STATE_PLAYING
				&& mMidAdBase != null) {
			mMidAdBase.removeAdMidPage();
		} else if (mPostrollAdState == VideoAdState.AD_STATE_PLAYING
				&& mPostrollAdBase != null) {
			mPostrollAdBase.removeAdMidPage();
		} else if (mIvbAdState == VideoAdState.AD_STATE_PLAYING
				&& mIvbAdBase != null) {
			mIvbAdBase.removeAdMidPage();
		} else if (mPauseAdBase != null) {
			mPauseAdBase.removeAdMidPage();
		}
	}


	// Buffered percentage of the main video; 0 before playback. Play type 4 (a local path) is
	// always 100, and live and URL plays ask the core. VOD asks the core when the play manager's
	// DW type is 3, answers 100 for local files, and otherwise divides the downloaded offset by
	// the total. Every path except the continued-play one stores its answer in mLastCachePercent.
	@Override
	public int getBufferPercent() {
		int result = 0;
		
		// A continued play reports the last known percentage until startVideo clears the flag.
		if (mIsContinuePlay) {
			result = mLastCachePercent;
		} else {
			// 仅在播放过程中计算缓冲百分比
			if (mMgrState == PlayerMgrState.STATE_IDLE
					|| mMgrState == PlayerMgrState.STATE_CGIING
					|| mMgrState == PlayerMgrState.STATE_CGIED
					|| mMgrState == PlayerMgrState.STATE_PREPARING
					|| mMgrState == PlayerMgrState.STATE_COMPLETE) {
				mLastCachePercent = result;
				return result;
			}
			
			// Play type 4 is a local path, so it is fully available.
			if (4 == mVideoInfo.getPlayType()) {
				result = 100;
				mLastCachePercent = result;
			} else if (1 == mVideoInfo.getPlayType() || 5 == mVideoInfo.getPlayType()) {
				// 请求播放器的缓冲
				if (null != mMediaPlayer) {
					result = mMediaPlayer.getBufferPercent();
					mLastCachePercent = result;
				} else {
					mLastCachePercent = result;
				}
			} else {
				// DW type 3 leaves buffering to the core.
				if (FactoryManager.getPlayManager().getDWType() == 3) {
					// 使用播放器的缓冲百分比
					if (null != mMediaPlayer) {
						result = mMediaPlayer.getBufferPercent();
						mLastCachePercent = result;
					} else {
						mLastCachePercent = result;
					}
				} else {
					if (FactoryManager.getPlayManager().isLocalVideo(mPlayDWID)) { // 本地视频
						result = 100;
						mLastCachePercent = result;
					} else if (mIsSeeking
							&& !FactoryManager.getPlayManager().isLocalVideo(mPlayDWID)) { // 拖动播放,
																		// Seeking
							if (mCachePercent >= 99 && mCachePercent <= 100) {	//该值有效，使用
								// While seeking, the last offset-based value is reused only when
								// it is 99 or 100; otherwise 0 is returned.
								result = mCachePercent;
								mLastCachePercent = result;
							} else {
								mLastCachePercent = result;
							}
					} else { // 其他
						long curOffset = FactoryManager.getPlayManager()
								.getCurrentOffset(mPlayDWID);
						long totalOffset = FactoryManager.getPlayManager()
								.getTotalOffset(mPlayDWID);
						if (totalOffset > 0) { // 总体偏移，避免除0
							// 30 MB downloaded of 120 MB gives 100 * 30 / 120 = 25. Multiplying
							// first keeps integer division from rounding small fractions down to
							// 0.
							mCachePercent = (int) (100 * curOffset / totalOffset);
							mLastCachePercent = mCachePercent;
							
							if (mCachePercent >= 0 && mCachePercent <= 100) {
								result = mCachePercent;
							} else {
								// A value outside 0..100 is not returned: 0 is returned instead,
								// and the last percentage is set to 0 as well.
								mLastCachePercent = result;
							}
						} else {
							// A total of 0 would divide by zero, so 0 is returned and the offsets
							// are logged.
							mCachePercent = result;
							mLastCachePercent = result;
							LogUtil.printTag("MediaPlayerManager.java", 0,
									10, "MediaPlayerMgr",
									"getBufferPercent, error, current: "
											+ curOffset + " total:" + totalOffset);
						}
					}
				}
			}
		}
		
		return result;
	}


	// Each setter hands its listener to mLisMgr. isValidForInParam refuses openMediaPlayer until
	// an OnVideoPreparedListener has been given, and getVideoPlayUrl also needs an
	// OnGetVideoPlayUrlListener.
	@Override
	public void setOnPreAdListener(OnPreAdListener listener) {
		mLisMgr.addOnPreAdListener(listener);
	}


	@Override
	public void setOnMidAdListener(OnMidAdListener listener) {
		mLisMgr.addOnMidAdListener(listener);
	}


	@Override
	public void setOnPostrollAdListener(OnPostrollAdListener listener) {
		mLisMgr.addOnPostrollAdListener(listener);
	}


	@Override
	public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
		mLisMgr.addOnVideoPreparingListener(listener);
	}


	@Override
	public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
		mLisMgr.addOnVideoPreparedListener(listener);
	}


	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mLisMgr.addOnCompletionListener(listener);
	}


	@Override
	public void setOnPermissionTimeoutListener(
			OnPermissionTimeoutListener listener) {
		mLisMgr.addOnPermissionTimeoutListener(listener);
	}


	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mLisMgr.addOnSeekCompleteListener(listener);
	}


	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mLisMgr.addOnErrorListener(listener);
	}


	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mLisMgr.addOnInfoListener(listener);
	}


	@Override
	public void setOnGetVideoPlayUrlListener(
			OnGetVideoPlayUrlListener listener) {
		mLisMgr.addOnGetVideoPlayUrlListener(listener);
	}


	@Override
	public void setOnCaptureImageListener(OnCaptureImageListener listener) {
		mLisMgr.addOnCaptureImageListener(listener);
	}

    
    
    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener)
    {
    	 mLisMgr.addOnNetVideoInfoListener(listener);
    }

    
    @Override
    public void setOnAdClickedListener(OnAdClickedListener listener)
    {
    	mLisMgr.addOnAdClickedListener(listener);
    }

    
    @Override
    public void setOnLogoPositonlistener(OnLogoPositonlistener listener) {
    	mLisMgr.addOnLogoPositonlistener(listener);
    }

    
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener)
    {
        mLisMgr.addOnVideoSizeChangedListener(listener);
    }

    
    // Opens mLastUrl directly for play types 4 and 5, with VOD mode 2, format 0, no backups and
    // not audio-only. The state becomes PREPARING first, which also passes choosePlayer's check
    // for CGIED or later. Errors from createPlayer keep their code; anything else is reported as
    // 102.
    final void playVideoWithUrl()
    {
        try
        {
            mMgrState = PlayerMgrState.STATE_PREPARING; 
        	createPlayer(choosePlayer());
        	mMediaPlayer.openPlayerByURL(mLastUrl, null, 2, 0, mStartPosition,mSkipEndMilsec,false);
        }
        catch (InternException e)
        {
            LogUtil.e("MediaPlayerMgr", e);
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr","OpenMediaPlayerByUrl,open error: " + e.toString());
            callOnErrorCB(123,
                    e.getErrCode(),0,0,"",null);
        }
        catch (Exception e)
        {
            LogUtil.e("MediaPlayerMgr", e);
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr","OpenMediaPlayerByUrl,open error: " + e.toString());
            callOnErrorCB(123,
                    102,0,0,"",null);
        }
    }

    
    final void playVideoWithGetVInfoRet(IGetvinfoResult data)
    {
        if (MediaPlayerManager.PlayerMgrState.STATE_CGIED != mMgrState)
        {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr","PlayVideoWithGetVInfoRet, state Error, mMgrState: " + mMgrState);
            return;
        }

        // PREPARING is set at once, so a second result that arrives while this runs fails the
        // check above.
        mMgrState = PlayerMgrState.STATE_PREPARING;
        mNewPlayerQualityReport.setVal(1);
        if (data == null)
        {
            if (mLisMgr != null)
            {
                // A listener call made off the main thread is posted to the handler; on the main
                // thread it runs directly.
                if (mEventHandler != null && (Looper.myLooper() != Looper.getMainLooper()))
                {
                    mEventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLisMgr.onInfo(MediaPlayerManager.this,
                                    80, null);
                        }
                    });
                }
                else
                {
                    mLisMgr.onInfo(this,
                            80, null);
                }
            }

            try
            {
                mNetVInfo = new TVK_NetVideoInfo();

                // The only definition offered is hd, named from mDefList.
                TVK_NetVideoInfo.DefnInfo curDef = new TVK_NetVideoInfo.DefnInfo();
                curDef.setmDefn("hd");// default get hd's def.
                curDef.setmDefnName((String) mDefList.get("hd"));
                mNetVInfo.setCurDefinition(curDef);
                mNetVInfo.addDefinition(curDef);
                
                if (mLisMgr != null)
                    mLisMgr.onNetVideoInfo(MediaPlayerManager.this,mNetVInfo);
                int playerType = choosePlayer();
                String url = FactoryManager.getPlayManager().buildPlayURLMP4(mPlayDWID,false);
                String[] urlBack = FactoryManager.getPlayManager().buildPlayURLMP4Back(mPlayDWID);
                String captureUrl = FactoryManager.getPlayManager().buildCaptureImageURLMP4(mPlayDWID,false);
                // The free-flow listener may replace the URL only while DW type is 3, and the
                // capture URL then follows it.
                if (mOnFreeNewWorkFlowListener != null)
                {
                    if (FactoryManager.getPlayManager().getDWType() == 3) 
                    {
                        url = mOnFreeNewWorkFlowListener.onFreeNewWorkFlow(MediaPlayerManager.this, url);
                        captureUrl = url;
                    }
                }
                
                mNewPlayerQualityReport.setVodFormat(6);
                if (TextUtils.isEmpty(url))
                {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr","PlayVideoWithGetVInfoRet data is null, build url is null");
                    // An empty URL stops the session and reports 107.
                    if (mPlayDWID > 0)
                    {
                        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                                mPlayDWID);
                        FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                        FactoryManager.getPlayManager().setPlayListener(null);
                    }
                    callOnErrorCB(123,
                            107,0,0,"",null);
                }
                else
                {
                    mNewPlayerQualityReport.setVurl(url);
                    mLastUrl = url;
                    mCaptureUrl = captureUrl;
                    mLastBakUrl = urlBack;
                    mMediaFormat = 6;
                    // The timing report supplies the CDN id, read with a default of 0.
                    ITimecostReport report = FactoryManager.getComponentManager().getTimecostReport(mPlayDWID);
                    if (null != report)
                    {
                        int CDNID = Utils.optInt(report.getCDNID(), 0);
                        mNewPlayerQualityReport.setVt(CDNID);
                        mReport.setPlayerType(playerType);
                        mReport.setDlType(1);
                    }
                    int playMode = 0;
                    if (!mIsSwitchDef)
                    {
                        int isSeek = 0;
                        if (mStartPosition > 0)
                            isSeek = 1;
                        playMode = mReport.getPlayMode();
                        // The start-play report is skipped for definition switches and continued
                        // plays.
                        if (!mIsContinuePlay)
                            mReport.startPlay(isSeek, playMode);
                        
                    }
                    
                    mNewPlayerQualityReport.setRequestVodType(6);
                    mNewPlayerQualityReport.playWithGetVinfoRet();
                    
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "PlayVideoWithGetVInfoRet,getvinfo fail, use mp4 url\uff0cOpen PlayerCore finally... url="
                                    + url + " | format="
                                    + key2Value(mMapMediaFormat, 6)
                                    + " | startPos=" + mStartPosition);
                    createPlayer(playerType);
                    // The backup URLs go with the MP4 URL; mode 2 is VOD.
                    mMediaPlayer.openPlayerByURL(url, urlBack,
                            2,
                            6, mStartPosition,
                            mSkipEndMilsec, mVideoInfo.isOnlyAudio());
                    // Download timings go to the new core, and the stats timer starts.
                    setDownloadTimeToPlayer(mPlayDWID);
                    startStatTimer();
                }
            }
            catch (InternException e)
            {
                LogUtil.e("MediaPlayerMgr", e);
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr","PlayVideoWithGetVInfoRet,open error: " + e.toString());
                if (mPlayDWID > 0)
                {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                            mPlayDWID);
                    FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }
                callOnErrorCB(123,
                        e.getErrCode(),0,0,"",null);
            }
            catch (Exception e)
            {
                LogUtil.e("MediaPlayerMgr", e);
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr","PlayVideoWithGetVInfoRet,create error: " + e.toString());
                int errCode =0;
                if (mPlayDWID > 0)
                {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                            mPlayDWID);
                    // On a generic failure the play manager's own error code is read before the
                    // session stops, and it is sent as the extra code with 102.
                    errCode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
                    FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }
                callOnErrorCB(123,
                        102,errCode,0,"",null);
            }
        }
        else
        {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet, The final streaming format: "
                    + key2Value(mMapMediaFormat, mMediaFormat));

            String url = "";
            String captureUrl="";//capture url
            try
            {
                // A parse failure is only logged and leaves mNetVInfo as it was; playback still
                // continues below.
                mNetVInfo = getNetVInfo(data.getXml());
                if (mNewPlayerQualityReport != null)
                    mNewPlayerQualityReport.setNetVInfo(mNetVInfo);
                // The logo position is delivered on the main thread, using the values getNetVInfo
                // has just parsed.
                if (mEventHandler != null
                        && (Looper.myLooper() != Looper.getMainLooper()))
                {
                    mEventHandler.post(new Runnable() {
                        @Override
                        public void run() 
                        {
                            if (mLisMgr != null)
                                mLisMgr.onOriginalLogoPosition(MediaPlayerManager.this,
                                        mLogX,mLogY,mLogHeight,mLogWidth,mIsLogShow);
                        }
                    });
                }
                else
                {
                    if (mLisMgr != null)
                        mLisMgr.onOriginalLogoPosition(this,
                                mLogX,mLogY,mLogHeight,mLogWidth,mIsLogShow);
                }
            }
             catch (Exception e) {
                 LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr","PlayVideoWithGetVInfoRet, getNetVInfo throw exception:" + e.toString());
				}
            
             try{
                 if (mLisMgr != null) {
                     if (mEventHandler != null && (Looper.myLooper() != Looper.getMainLooper())) {
                         mEventHandler.post(new Runnable() {
                             @Override
                             public void run()
                             {
                                 mLisMgr.onNetVideoInfo(MediaPlayerManager.this, mNetVInfo);
                             }
                         });
                     }
                     else {
                         // On the main thread the definition list is logged as a comma list, such
                         // as "sd,hd,shd,", before delivery.
                         if ((mNetVInfo != null) && (mNetVInfo.getDefinitionList() != null)) {
                             String definitions = "";
                             Iterator iterator = mNetVInfo.getDefinitionList().iterator();
                             while (iterator.hasNext()) {
                                 definitions += ((TVK_NetVideoInfo.DefnInfo) iterator.next()).getmDefn();
                                 definitions += ",";
                             }
                             LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, curDef: " + mNetVInfo.getCurDefinition().getmDefn() + " list: " + definitions);
                         }
                         mLisMgr.onNetVideoInfo(this, mNetVInfo);
                     }
                 }
             }catch(Exception e)
             {
            	 e.printStackTrace();
             }
            
             // Formats 6 and 5 both build from buildPlayURLMP4. Only 6 also builds a capture URL,
             // and each format sets its own download type in the report.
             if (6 == mMediaFormat)
             {
                 mReport.setDlType(1);
                 url = FactoryManager.getPlayManager().buildPlayURLMP4(mPlayDWID,false);
                 captureUrl = FactoryManager.getPlayManager().buildCaptureImageURLMP4(mPlayDWID,false);
                 if (mOnFreeNewWorkFlowListener != null)
                 {
                     if (FactoryManager.getPlayManager().getDWType() == 3)
                     {
                         url = mOnFreeNewWorkFlowListener.onFreeNewWorkFlow(MediaPlayerManager.this, url);
                     }
                 }
             }
             else if (5 == mMediaFormat)
             {
                 mReport.setDlType(3);
                 url = FactoryManager.getPlayManager().buildPlayURLMP4(mPlayDWID,false);
                 if (mOnFreeNewWorkFlowListener != null)
                 {
                     if (FactoryManager.getPlayManager().getDWType() == 3)
                     {
                         url = mOnFreeNewWorkFlowListener.onFreeNewWorkFlow(MediaPlayerManager.this, url);
                     }
                 }
             }
             else if (7 == mMediaFormat)
             {
                 // For formats 7 and 8 the clip XML itself is handed to the core as the URL.
                 mReport.setDlType(5);
                 url = data.getPlayClipXml();
             }
             else if (8 == mMediaFormat)
             {
                 mReport.setDlType(6);
                 url = data.getPlayClipXml();

             }
             else
             {
                 mReport.setDlType(0);
                 LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Unknown media type:" + mMediaFormat);
             }
             // Unlike the null-result path, this start-play report is not skipped for continued
             // plays.
             int playMode = 0;
             if (!mIsSwitchDef)
             {
                 int isSeek = 0;
                 if (mStartPosition > 0)
                     isSeek = 1;
                 playMode = mReport.getPlayMode();
                 mReport.startPlay(isSeek, playMode);
             }

             // Info 80 carries the raw response only when it is XML; a JSON response is sent as
             // null.
             if (mLisMgr != null) {
                 if (mEventHandler != null && (Looper.myLooper() != Looper.getMainLooper())) {
                     mEventHandler.post(new Runnable() {
                         @Override
                         public void run()
                         {
                             mLisMgr.onInfo(MediaPlayerManager.this, 80, (mVodGetVInfoRet.getXml().contains("<?xml")) ? mVodGetVInfoRet.getXml() : null );
                         }
                     });
                 }
                 else
                     mLisMgr.onInfo(this,
                         80,(mVodGetVInfoRet.getXml().contains("<?xml")) ? mVodGetVInfoRet.getXml() : null );
             }
             try {
                 mNewPlayerQualityReport.setVodFormat(mMediaFormat);
                 if (TextUtils.isEmpty(url)) {
                     LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                             "PlayVideoWithGetVInfoRet, url is null");
                     if (mPlayDWID > 0) {
                         LogUtil.printTag(
                                 "MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                 "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                                 mPlayDWID);
                         FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                         FactoryManager.getPlayManager().setPlayListener(null);
                     }
                     callOnErrorCB(123,
                             107,0,0,"",null);
                 }
                 else {
                     mLastUrl = url;
                     mLastBakUrl = null;
                     // An empty capture URL falls back to the play URL.
                     if (TextUtils.isEmpty(captureUrl))
                     {
                    	 mCaptureUrl = mLastUrl;
                     }else
                    	 mCaptureUrl = captureUrl;
                	 
                     mNewPlayerQualityReport.setRequestVodType(mMediaFormat);
                     mNewPlayerQualityReport.playWithGetVinfoRet();
                     int playerType = choosePlayer();
                     mReport.setPlayerType(playerType);
                     LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                             "PlayVideoWithGetVInfoRet, Open PlayerCore finally... url="
                             + url
                             + " | format="
                             + key2Value(mMapMediaFormat, mMediaFormat)
                             + " | startPos=" + mStartPosition);
                     createPlayer(playerType);
                     // No backup URLs are passed on this path.
                     mMediaPlayer.openPlayerByURL(url, null,
                             2, mMediaFormat,
                             mStartPosition, mSkipEndMilsec,
                             mVideoInfo.isOnlyAudio());
                     setDownloadTimeToPlayer(mPlayDWID);
                     startStatTimer();
                 }
             } catch (Exception e)
             {
                 LogUtil.e("MediaPlayerMgr", e);
                 LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                         "PlayVideoWithGetVInfoRet,open error: " + e.toString());
                 // The download session is stopped before the error is reported: an
                 // InternException's own code, else 102.
                 if (mPlayDWID > 0)
                 {
                     LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                             "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                             mPlayDWID);
                     FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                     FactoryManager.getPlayManager().setPlayListener(null);
                 }
                 callOnErrorCB(123,
                         e instanceof InternException ? ((InternException) e).getErrCode() : 102,0,0,"",null);
		}

        }
    }


    // Opens the live stream once the live info has returned; only CGIED is accepted. Net info and
    // pay type are parsed first, and a parse failure is only logged. Then a null result reports
    // 100; a non-zero return code reports model 104 with that code when the error module is 10001,
    // otherwise 123 with 103; and an empty URL reports 107.
    final void playLiveVideoWithCGIRet(LiveProgInfo info) {
        if (mMgrState != PlayerMgrState.STATE_CGIED) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, mMgrState: " + mMgrState);
            return;
        }

        try {
            // A null info makes getXml throw inside this try. That is only logged, and the null
            // check below then reports the error.
            mNetVInfo = getNetVInfoLive(info.getXml());
            if (mNewPlayerQualityReport != null && info != null) {
                mNewPlayerQualityReport.setLiveProgInfo(info);
            }
            if (mLisMgr != null) {
                // deliver the video info on the handler thread when called from a worker thread
                if (mEventHandler != null && Looper.myLooper() != Looper.getMainLooper()) {
                    mEventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLisMgr != null) {
                                mLisMgr.onNetVideoInfo(MediaPlayerManager.this, mNetVInfo);
                            }
                        }
                    });
                } else {
                    if (mNetVInfo != null && mNetVInfo.getDefinitionList() != null) {
                        Iterator iterator = mNetVInfo.getDefinitionList().iterator();
                        String defnList = "";
                        while (iterator.hasNext()) {
                            defnList = defnList + ((TVK_NetVideoInfo.DefnInfo) iterator.next()).getmDefn() + ",";
                        }
                        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "PlayLiveVideoWithCGIRet, curDef: " + mNetVInfo.getCurDefinition().getmDefn()
                                        + " list: " + defnList);
                    }
                    mLisMgr.onNetVideoInfo(this, mNetVInfo);
                }
            }
            if (mNetVInfo != null && mReport != null) {
                int pay = mNetVInfo.isPay();
                int needPay = mNetVInfo.isNeedPay();
                // Pay type: not paid but payment needed gives 1, paid and payment needed gives 2,
                // anything else 0.
                if (pay == 0 && needPay == 1) {
                    mReport.setPayType(1);
                } else if (pay == 1 && needPay == 1) {
                    mReport.setPayType(2);
                } else {
                    mReport.setPayType(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, parse vod cgi " + e.getMessage());
        }

        if (info == null) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, param is null");
            callOnErrorCB(123, 100, 0, 0, "", null);
            return;
        }

        if (info.getRetCode() != 0) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, return err:" + info.getRetCode());
            int model;
            int errCode;
            if (info.getErrModule() == 10001) {
                model = 104;
                errCode = info.getRetCode();
            } else {
                model = 123;
                errCode = 103;
            }
            callOnErrorCB(model, errCode, 0, 0, "", null);
            return;
        }

        // PREPARING is set only after the result checks pass; each error above leaves CGIED for
        // callOnErrorCB to reset.
        mMgrState = PlayerMgrState.STATE_PREPARING;
        String playUrl = info.getPlayUrl();
        // Without a UPC, the general key is added to the play URL.
        if (TextUtils.isEmpty(mUserInfo.getUpc())) {
            playUrl = HttpHelper.urlAddGeneralKey(playUrl);
        }
        String[] backPlayUrl = info.getBackPlayUrl();
        mLastUrl = playUrl;
        mCaptureUrl = mLastUrl;
        mLastBakUrl = backPlayUrl;
        if (mNewPlayerQualityReport != null) {
            mNewPlayerQualityReport.setLiveUrl(info.getPlayUrl());
        }

        if (TextUtils.isEmpty(playUrl)) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, url is null");
            callOnErrorCB(123, 107, 0, 0, "", null);
            return;
        }

        mPrePlayTime = info.getPrePlayTime();
        try {
            int playerDescId = choosePlayer();
            mReport.setPlayerType(playerDescId);
            mNewPlayerQualityReport.playWithGetVinfoRet();
            int playMode = mReport.getPlayMode();
            if (!mIsContinuePlay && !mIsSwitchDef) {
                mReport.startPlay(0, playMode);
            }
            mReport.setPlayUrl(playUrl);
            // Live always starts at position 0, whatever start was asked for.
            mStartPosition = 0;
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet, Open PlayerCore finally... url=" + playUrl + " | format="
                            + key2Value(mMapMediaFormat, mMediaFormat) + " | startPos=" + mStartPosition);
            createPlayer(playerDescId);
            // Mode 1 is live. The format is asked of PlayerStrategy again rather than taken from
            // mMediaFormat.
            mMediaPlayer.openPlayerByURL(playUrl, backPlayUrl, 1,
                    PlayerStrategy.getLiveStreamingFormat(mContext, mVideoInfo), mStartPosition,
                    mSkipEndMilsec, mVideoInfo.isOnlyAudio());
            startStatTimer();
        } catch (InternException e) {
            LogUtil.e("MediaPlayerMgr", e);
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet error: " + e.getErrDetail());
            callOnErrorCB(123, e.getErrCode(), 0, 0, "", null);
        } catch (Exception e) {
            LogUtil.e("MediaPlayerMgr", e);
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet,open error: " + e.toString());
            callOnErrorCB(123, 102, 0, 0, "", null);
        }
    }


    // Handles an error from the system core (type 1) while preparing, prepared or running. A local
    // file on network type 1 switches once to online play from msg.arg1. No network for live, URL
    // or online VOD play ends with model 122. Otherwise INTERNAL_MSG_SwitchPlayer retries the
    // system core (at most twice) when the self core is unavailable, or moves once to the self
    // core when config allows. msg.arg1 is the reopen position, msg.arg2 the core's state ordinal.
    private void handleSystemPlayerError(Message msg) {
        if (mMediaPlayer == null) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "onError, mediaplayer is null,: " + mMgrState);
            return;
        } else {
            IPlayerBase mp = mMediaPlayer;
            // case sp_player
            if (mp.getPlayerDescriptionId() == 1) {
                if ((mMgrState == PlayerMgrState.STATE_PREPARING) // 还未播放时发生
                        || (mMgrState == PlayerMgrState.STATE_PREPARED)
                        || (mMgrState == PlayerMgrState.STATE_RUNNING)) { // 播放过程中发生，eg:断网
                    if (FactoryManager.getPlayManager() != null) {
                        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "system player error, playDWID: "
                                + mPlayDWID
                                + ",isLocalVideo: "
                                + FactoryManager.getPlayManager().isLocalVideo(mPlayDWID)
                                + ", network: " + VcSystemInfo.getNetWorkType(mContext)
                                + ", isWitched: " + mIsSwitchOffLine2OnLine);
                    }
                    // 离线转在线
                    if ((FactoryManager.getPlayManager() != null
                            && FactoryManager.getPlayManager().isLocalVideo(mPlayDWID))
                            && (VcSystemInfo.getNetWorkType(mContext)) == 1
                            && (mIsSwitchOffLine2OnLine == false)) {
                        if (mReport != null) {
                            mReport.setInner_error(9999);
                        }
                        if (mLisMgr != null) {
                            mLisMgr.onInfo(this, 21,
                                    null);
                        }
                        // openLocalVideoByOnline sets mIsSwitchOffLine2OnLine, so this switch
                        // happens at most once per session.
                        openLocalVideoByOnline(mPlayerDescID, msg.arg1);
                    } else if ((!VcSystemInfo.isNetworkAvailable(mContext))
                            && (mVideoInfo.getPlayType() == 1
                            || mVideoInfo.getPlayType() == 5
                            || (mVideoInfo.getPlayType() == 2
                            && !FactoryManager.getPlayManager().isLocalVideo(
                            mPlayDWID)))) {
                        int xd_errcode = 0;
                        if (mPlayDWID > 0 && FactoryManager.getPlayManager() != null) {
                            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                    "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                            xd_errcode = FactoryManager.getPlayManager().getErrorCode(
                                    mPlayDWID);
                            FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                            FactoryManager.getPlayManager().setPlayListener(null);
                            // Setting 0 marks the session as gone, so later stopPlay calls are
                            // skipped by their above-0 checks.
                            mPlayDWID = 0;
                        }

                        // Model 122 carries the core's code, with the play manager's error code as
                        // the extra value.
                        callOnErrorCB(122, msg.what, xd_errcode, 0,
                                "", null);
                    } else {
                        if (!PlayerStrategy.isSelfPlayerAvailable(mContext)) {
                            // case: self player is not available, so retry the system player
                            if ((mErrRetryTimes < 2)) {
                                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                                        "HotPointVideo System Error, retry: " + mErrRetryTimes);
                                mIsSwitchPlayer = true;
                                mMgrStateBeforeSwitchPlayer = mMgrState;
                                // The core's state is kept only if its ordinal is below STOPPED,
                                // otherwise IDLE; handlePrepared uses it to decide whether to
                                // restart the new core.
                                if (msg.arg2 < IPlayerBase.PlayerState.STOPPED
                                        .ordinal()) {
                                    mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState
                                            .values()[msg.arg2];
                                } else {
                                    mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
                                }

                                // send msg
                                Message message = new Message();
                                // The switch is sent as a message, so it runs after this handler
                                // returns rather than inside the failing core's error dispatch.
                                message.what = INTERNAL_MSG_SwitchPlayer;
                                message.arg1 = 1; // to system player
                                message.arg2 = msg.arg1;

                                mEventHandler.sendMessage(message);

                                // Counts toward the two-retry bound; a third error reaches the
                                // branch below and is reported.
                                mErrRetryTimes++;
                                if (mLisMgr != null) {
                                    mLisMgr.onInfo(this,
                                            21, null);
                                }
                            } else {
                                int xd_errcode = 0;
                                if (mPlayDWID > 0 && FactoryManager.getPlayManager() != null) {
                                    LogUtil.printTag(
                                            "MediaPlayerManager.java", 0, 40,
                                            "MediaPlayerMgr",
                                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d), slefPlayer not available",
                                            mPlayDWID);
                                    xd_errcode = FactoryManager.getPlayManager()
                                            .getErrorCode(mPlayDWID);
                                    FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                                    FactoryManager.getPlayManager().setPlayListener(null);
                                    mPlayDWID = 0;
                                }

                                callOnErrorCB(122, msg.what, xd_errcode,
                                        0, "", null);
                            }
                        } else {
                            if (mReport != null) {
                                mReport.setInner_error(msg.what);
                            }

                            // A session that has already switched, or a config that forbids
                            // system-to-self, ends with the error instead of switching.
                            if (mIsSwitchPlayer
                                    || (MediaPlayerConfig.PlayerConfig.is_allow_system_2_self == false)) {
                                // case: self player is available but
                                // self is retried so stopplay case
                                int xd_errcode = 0;
                                if (mPlayDWID > 0 && FactoryManager.getPlayManager() != null) {
                                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                                            mPlayDWID);
                                    xd_errcode = FactoryManager.getPlayManager()
                                            .getErrorCode(mPlayDWID);
                                    FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                                    FactoryManager.getPlayManager().setPlayListener(null);
                                    mPlayDWID = 0;
                                }

                                callOnErrorCB(122, msg.what, xd_errcode,
                                        0, "", null);
                                return;
                            }
                            mIsSwitchPlayer = true;
                            mMgrStateBeforeSwitchPlayer = mMgrState;
                            if (msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal()) {
                                mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState
                                        .values()[msg.arg2];
                            } else {
                                mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
                            }
                            // send msg system to self
                            Message message = new Message();
                            message.what = INTERNAL_MSG_SwitchPlayer;
                            message.arg1 = 2; // to self player
                            message.arg2 = msg.arg1;

                            mEventHandler.sendMessage(message);
                            if (mLisMgr != null) {
                                mLisMgr.onInfo(this,
                                        21, null);
                            }
                        }
                    }
                } else {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "onError, state error: " + mMgrState);
                    return;
                }
            } else {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "onError, mediaplayer error: " + mMgrState);
                return;
            }
        }
    }


    // Handles an error from the self-developed core. It is ignored in IDLE, STOPPED_CAN_CONTINUE
    // and COMPLETE or when there is no core. Live code 2007 reopens the stream with AAC audio.
    // Other errors try the online switch for local files, wait while a pre-roll is active, or
    // switch once to the system core when config and format allow; failing all of these, the
    // session stops and the error is reported.
    private void handleSelfPlayerError(Message msg) {
        if ((mMgrState == PlayerMgrState.STATE_IDLE)
                || (mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
                || (mMgrState == PlayerMgrState.STATE_COMPLETE)) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "handleSelfPlayerError, state error: " + mMgrState);
            return;
        } else if (mMediaPlayer == null) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "handleSelfPlayerError, mediaplayer is null,: " + mMgrState);
            return;
        } else {
            // live stream: fall back to AAC
            if (mVideoInfo.getPlayType() == 1 && (msg.what == 2007)) {
                if (mLisMgr != null) {
                    mLisMgr.onInfo(this, 27, null);
                }
                // switchToAac stops and reopens the session at msg.arg1.
                switchToAac(msg.arg1);
                return;
            }

            if (mVideoInfo.getPlayType() == 1) {
                // Preview check example: started at 100000 ms, now 400000 ms and a limit of 240 s
                // gives 300 > 240, so onPermissionTimeout fires once and isPreView turns off.
                if (((System.currentTimeMillis() - mLivePlayTime) / 1000 > mPreViewTime)
                        && isPreView) {
                    isPreView = false;
                    if (mLisMgr != null) {
                        mLisMgr.onPermissionTimeout(this);
                    }
                }

                mNewPlayerQualityReport.setLastErrCode(mMediaPlayer.getLastErrNO());

            }

            if (FactoryManager.getPlayManager() != null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "player error, playDWID: "
                        + mPlayDWID
                        + ",isLocalVideo: " + FactoryManager.getPlayManager().isLocalVideo(mPlayDWID) + ", network: "
                        + VcSystemInfo.getNetWorkType(mContext) + ", isWitched: " + mIsSwitchOffLine2OnLine);
            }

            // case: off line to onLine
            if ((FactoryManager.getPlayManager() != null && FactoryManager.getPlayManager().isLocalVideo(mPlayDWID))
                    && (VcSystemInfo.getNetWorkType(mContext)) == 1
                    && (mIsSwitchOffLine2OnLine == false)) {
                if (mReport != null) {
                    mReport.setInner_error(9999);
                }
                if (mLisMgr != null) {
                    mLisMgr.onInfo(this, 21, null);
                }
                openLocalVideoByOnline(mPlayerDescID, msg.arg1);
            } else if ((mPreAdState != VideoAdState.AD_STATE_NONE)
                    && (mPreAdState != VideoAdState.AD_STATE_DONE)) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "self player error, ad is playing, so wait");
                // Back to CGIED, so playVideoAfterAd reopens the video once the pre-roll is over.
                mMgrState = PlayerMgrState.STATE_CGIED;
            } else {
                // Switching to the system core needs config permission, no earlier switch, and a
                // format that player type 1 supports.
                if (MediaPlayerConfig.PlayerConfig.is_allow_self_2_system
                        && (mIsSwitchPlayer == false)
                        && PlayerStrategy.isFormatSupported(1,
                        mMediaFormat)) {
                    // case: self player failed and the format can be
                    // played by the system player
                    mIsSwitchPlayer = true;
                    mMgrStateBeforeSwitchPlayer = mMgrState;
                    if (msg.arg2 < IPlayerBase.PlayerState.STOPPED.ordinal()) {
                        mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState
                                .values()[msg.arg2];
                    } else {
                        mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
                    }
                    // send msg self to system
                    Message message = new Message();
                    message.what = INTERNAL_MSG_SwitchPlayer;
                    message.arg1 = 1; // to
                    // system
                    // player
                    message.arg2 = (int) (mLastCheckPosition > 0 ? mLastCheckPosition
                            : mStartPosition);

                    // The new core resumes at the last timer position, or at the start position if
                    // playback never advanced.
                    mEventHandler.sendMessage(message);
                    if (mLisMgr != null) {
                        mLisMgr.onInfo(this,
                                21, null);
                    }
                } else {
                    boolean bIsCGIErr = false;
                    int xd_errcode = 0;
                    if (mPlayDWID > 0 && FactoryManager.getPlayManager() != null) {
                        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                                mPlayDWID);
                        xd_errcode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
                        FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                        FactoryManager.getPlayManager().setPlayListener(null);
                    }

                    // Get-key error codes from the play manager are reported as model 102 with
                    // that code; anything else as 122 with the core's code.
                    if (PlayerStrategy.isGetKeyErrCode(xd_errcode)) {
                        bIsCGIErr = true;
                    }

                    if (bIsCGIErr) {
                        callOnErrorCB(102, xd_errcode, xd_errcode, 0, "",
                                null);
                    } else {
                        callOnErrorCB(122, msg.what, xd_errcode, 0, "",
                                null);
                    }
                }
            }
        }
    }

	
	// The preview or permission limit ended playback, and it is handled like completion. The
	// post-roll plays if one is available; otherwise the manager resets and listeners get
	// onPermissionTimeout. IDLE, stopped and completed states ignore it, so a repeated message is
	// dropped.
	private void handlePermissionTimeout(Message msg) {
		long end;
		if (mMgrState == PlayerMgrState.STATE_IDLE  //这些状态回调一律无视
				|| mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE 
				|| mMgrState == PlayerMgrState.STATE_COMPLETE)
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "IPlayerBase.PLAYER_BASE_PERMISSION_TIMEOUT, state error: " + mMgrState);
			return;
		}
		// COMPLETE is set first, so a second timeout or completion arriving later is ignored.
		mMgrState = PlayerMgrState.STATE_COMPLETE;
		if (mPlayDWID > 0) 
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
			FactoryManager.getPlayManager().stopPlay(mPlayDWID);
			FactoryManager.getPlayManager().setPlayListener(null);
			mPlayDWID  = 0;
		}
		if (mImageCap != null) 
		{
			mImageCap.stopCaptureImage();			
		}
		if (mMediaPlayer != null) 
		{
			mReport.setFirstTryDecoderMode(mMediaPlayer.getFirstTryDecoderMode());
			mReport.setLastTryDecoderMode(mMediaPlayer.getLastTryDecoderMode());
			mReport.setHaStrategyReturnCode(mMediaPlayer.getStrategyReturnCode());
			mReport.setPlayerHaErrorCode(mMediaPlayer.getPlayerErrorCode());
		}
		mMediaPlayer = null;
		end = System.currentTimeMillis();
		if(mIsSeeking) 
		{
			mSeekReportPara.setSeekType(4);
			mSeekReportPara.setSeekStopTime(end);
			mReport.ReportSeekEvent(mContext,mSeekReportPara,mReportSerialNo);
		}
		finishReport();
		resetReport();
		
		if (mPostrollAdBase != null)
		{
			mPostrollAdBase.informVideoFinish();	
		}	
		
		if(mPostrollAdBase != null &&  mPostrollAdBase.havePostrollAd())
		{
			// A prepared post-roll starts at once; otherwise it is told to prepare and listeners
			// hear it is preparing.
			if(VideoAdState.AD_STATE_PREPARED == mPostrollAdState)
			{//已经缓冲就绪
				mPostrollAdBase.startAd();
				mPostrollAdState = VideoAdState.AD_STATE_PLAYING;
				if(mLisMgr != null)
				{
					mLisMgr.onPostrollAdPrepared(this, mPostrollAdBase.getAdDuration()); 	
				}					
			}
			else
			{//缓冲中
				mPostrollAdState = VideoAdState.AD_STATE_PREPARING;
				mPostrollAdBase.preparedAd();
				if(mLisMgr != null)
				{
					mLisMgr.onPostrollAdPreparing(this);	
				}	
			}				
		}
		else 
		{//没有片尾
			reset();
			if(mLisMgr != null)
			{
				mLisMgr.onPermissionTimeout(this);
			}	
		}
	}


	// Runs when the core reports prepared and is accepted only in PREPARING. After a player switch
	// it restores the earlier play: a running, unpaused session restarts by itself, a paused one
	// stays PREPARED, and one switched while still preparing gets the normal handling. The normal
	// path sends reports and tells listeners, unless a pre-roll is active or a continued play has
	// a mid-roll in progress.
	private void handlePrepared(Message msg) {

		if( mMgrState != PlayerMgrState.STATE_PREPARING)
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onPrepared, state error: " + mMgrState);
			return;
		}
		// The reopen is done, so isContinuePlaying no longer answers true because of this flag.
		mIsInterruptBackState = false;
		mMgrState = PlayerMgrState.STATE_PREPARED;
		
		//设置视频时长
		mNewPlayerQualityReport.setBt((int)(this.getDuration()/1000));	
		if(mMediaPlayer != null)
		{
			mVideoWidth = mMediaPlayer.getVideoWidth();
			mVideoHeight = mMediaPlayer.getVideoHeight();
			
			if (mVideoHeight > 0 && mVideoWidth > 0)
			{
				this.reCalculateLogPosition();
			}
		}
		if(mVideoDuration==0 && mMediaPlayer!=null)
			mVideoDuration = mMediaPlayer.getDuration();
		if(mIsSwitchPlayer)	
		{    

			// A successful switch clears the retry count.
			mErrRetryTimes = 0;
			if(mLisMgr != null)
			{
				mLisMgr.onInfo(this, 22, null);
			}
			if(mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_RUNNING)
			{
				if (mPlayerStateBeforeSwithcPlayer != IPlayerBase.PlayerState.PAUSED 
						&& mPlayerStateBeforeSwithcPlayer != IPlayerBase.PlayerState.PAUSED_SEEKING)
				{
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switch onPrepared, last state is running");
					try 
					{
						if(mMediaPlayer == null)
							LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PLAYER_PREPARED, switchpalyer, pointer is null");
						else
						{
							LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PLAYER_PREPARED, switchpalyer, start auto");
							// RUNNING is set before start, so the manager state matches the
							// restarted core.
							mMgrState = PlayerMgrState.STATE_RUNNING;
							mMediaPlayer.start();
						}									
					} 
					catch (Exception e) 
					{
						LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "StartVideo, Exception happened: " + e.toString());
						LogUtil.e("MediaPlayerMgr",e);
					}
				}
				else
				{
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switch onPrepared, last state is pause");
					mMgrState = PlayerMgrState.STATE_PREPARED;
				}				
			}
			else if(mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_PREPARED)
			{
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switch onPrepared, last state is prepared");
			}
			else if(mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_PREPARING)
			{
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switch onPrepared, last state is preparing");
				mReport.setNetworkSpeed(mNetworkSpeed.averBps);
				mReport.setDuration((int)this.getDuration( ));
				if(!mIsContinuePlay)
					mNewPlayerQualityReport.onPreparedIgnoreSwitchDefinition();
				// The prepared reports and the view report with step 10 go out only on a fresh
				// play, not on a continued play or a definition switch.
				if (!mIsContinuePlay && !mIsSwitchDef)
				{
					mReport.onPrepared();						
					mNewPlayerQualityReport.onPrepared(0,0,0,0,"");
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "\u64ad\u653e\u91cf\u4e0a\u62a5", "\u6b63\u7247\u7f13\u51b2\u5c31\u7eea\u4e0a\u62a5\u64ad\u653e\u91cf");
					mReport.reportVV(mContext,mLastUrl,0,10,mOnPrepareReport,mReportTypePlayStatus,mReportSerialNo,mIsHotPlay,mVideoInfo.getExtraParamsMap());						
					mOnPrepareReport = 1;
				} 

				if (mPreAdState ==VideoAdState.AD_STATE_NONE 
						|| mPreAdState ==VideoAdState.AD_STATE_DONE)
				{
					if(mLisMgr != null)
					{
						// When the surface has not been created, onVideoPrepared is deferred
						// through mIsNeedCallPreparedOnCreated instead of being called.
						if(mVideoView != null && !mVideoView.isSurfaceReady())
						{
							mIsNeedCallPreparedOnCreated = true;
							LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "PLAYER_PREPARED, switch player, surface not ready:, wait surface create");
						}
						else
						{
							mLisMgr.onVideoPrepared(this);
						}
					}	
				}
				else 
				{
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PLAYER_PREPARED, ad is playing, so wait");
				}		
				// Download timings go to the core once it is prepared.
				setDownloadTimeToPlayer(this.mPlayDWID);
			}
			
		}
		else
		{
			mReport.setNetworkSpeed(mNetworkSpeed.averBps);
			mReport.setDuration((int)this.getDuration( ));	
			if(!mIsContinuePlay)
				mNewPlayerQualityReport.onPreparedIgnoreSwitchDefinition();
			if (!mIsContinuePlay && !mIsSwitchDef)
			{
				mReport.onPrepared();					
				mNewPlayerQualityReport.onPrepared(0,0,0,0,"");
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "\u64ad\u653e\u91cf\u4e0a\u62a5", "\u6b63\u7247\u7f13\u51b2\u5c31\u7eea\u4e0a\u62a5\u64ad\u653e\u91cf");
				mReport.reportVV(mContext,mLastUrl,0,10,mOnPrepareReport,mReportTypePlayStatus,mReportSerialNo,mIsHotPlay,mVideoInfo.getExtraParamsMap());
				mOnPrepareReport = 1;
			}			
			
			if (mPreAdState ==VideoAdState.AD_STATE_NONE 
					|| mPreAdState ==VideoAdState.AD_STATE_DONE)
			{
				// A continued play whose mid-roll was playing before the interruption does not
				// tell listeners it is prepared.
				if(mIsContinuePlay 
				    && (mMidAdLastStateBeforeInterrunpt == VideoAdState.AD_STATE_PLAYING
				       || mMidAdState == VideoAdState.AD_STATE_PLAYING))
				{
					//被打断恢复的片子已经播放广告，呼吸状态中 不回调准备就绪给上层
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PLAYER_PREPARED, mid ad is playing, so wait, midad state: " + mMidAdState);
				} 
				else
				{
					if(mLisMgr != null)
					{
						if(mVideoView != null && !mVideoView.isSurfaceReady())
						{
							mIsNeedCallPreparedOnCreated = true;
							LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "PLAYER_PREPARED, surface have not create, wait surface create");
						}
						else
						{				
							mLisMgr.onVideoPrepared(this);						
						}
					}
				}	
			}
			else 
			{
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PLAYER_PREPARED, pre ad is playing, so wait, state: " + mPreAdState);
			}		
				
			setDownloadTimeToPlayer(this.mPlayDWID);
		}
	}

	
	// Runs when the main video ends. COMPLETE is set first and repeats are ignored. The session,
	// capture and core are released and the reports finished. A post-roll, if there is one, starts
	// now or starts preparing. Without one the manager resets and listeners hear onCompletion, or
	// onPermissionTimeout for a live play that had a pre-play time.
	private void handleComplete(Message msg) {
		
		long end;
		if (mMgrState == PlayerMgrState.STATE_IDLE
				|| mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE
				|| mMgrState == PlayerMgrState.STATE_COMPLETE)
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "IPlayerBase.PLAYER_COMPLETE, state error: " + mMgrState);
			return;
		}
		
			
		mMgrState = PlayerMgrState.STATE_COMPLETE;
		// The download session is stopped before reporting, and 0 marks it gone.
		if (mPlayDWID > 0) {
		    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
		    FactoryManager.getPlayManager().stopPlay(mPlayDWID);
		    FactoryManager.getPlayManager().setPlayListener(null);
		    mPlayDWID = 0;
		}
		if (mImageCap != null) {
			mImageCap.stopCaptureImage();
		}
		if (mMediaPlayer != null) {
		    mReport.setFirstTryDecoderMode(mMediaPlayer.getFirstTryDecoderMode());
		    mReport.setLastTryDecoderMode(mMediaPlayer.getLastTryDecoderMode());
		    mReport.setHaStrategyReturnCode(mMediaPlayer.getStrategyReturnCode());
		    mReport.setPlayerHaErrorCode(mMediaPlayer.getPlayerErrorCode());
		}
		mMediaPlayer = null;
		end = System.currentTimeMillis();
		if(mIsSeeking) {
			mSeekReportPara.setSeekType(4);
			mSeekReportPara.setSeekStopTime(end);
			mReport.ReportSeekEvent(mContext,mSeekReportPara,mReportSerialNo);
		}
        if (mNewPlayerQualityReport != null) {
			mNewPlayerQualityReport.onPlayCompletion();
		}
		finishReport();
		resetReport();
			
		if (mPostrollAdBase != null)
		{
			mPostrollAdBase.informVideoFinish();	
		}	
		
		if(mPostrollAdBase != null &&  mPostrollAdBase.havePostrollAd())
		{
			if(VideoAdState.AD_STATE_PREPARED == mPostrollAdState)
			{//已经缓冲就绪
				mPostrollAdBase.startAd();
				mPostrollAdState = VideoAdState.AD_STATE_PLAYING;
				if(mLisMgr != null)
				{
					mLisMgr.onPostrollAdPrepared(this, mPostrollAdBase.getAdDuration()); 	
				}					
			}
			else
			{//缓冲中
				mPostrollAdState = VideoAdState.AD_STATE_PREPARING;
				mPostrollAdBase.preparedAd();
				if(mLisMgr != null)
				{
					mLisMgr.onPostrollAdPreparing(this);	
				}	
			}				
		}
		else 
		{//没有片尾 视为播放完成
			// An existing post-roll object is cancelled before reset.
			if(mPostrollAdBase != null )
			    mPostrollAdBase.cancelAd();
			reset();
			
			// In the live pre-play case, the pre-play time and preview flag are cleared before the
			// callback.
			if(mPrePlayTime != 0 && mVideoInfo.getPlayType() == 1)
            {
            	if(mLisMgr != null)
                {
            		mPrePlayTime = 0;
            		isPreView = false;
                	mLisMgr.onPermissionTimeout(this);
                }
            	else
            	{
            		LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "In Play limited!mOnPermissionTimeoutListener is null!", mPlayDWID);  
                	if(mLisMgr != null)
                	{
                		mLisMgr.onCompletion(this);	
                	}	
            	}
            }
            else
        	if(mLisMgr != null)
        	{
        		mLisMgr.onCompletion(this);	
        	}	
		}		
	}

	
	// Hands the play manager's timing data for DWID to the core. It does nothing when there is no
	// core, play manager or timing report.
	private void setDownloadTimeToPlayer(int DWID)
	{
		if(mMediaPlayer==null||FactoryManager.getPlayManager()==null)
            return;
		ITimecostReport tr = FactoryManager.getComponentManager().getTimecostReport(DWID);
		if(tr != null)
		{
			if(mMediaPlayer != null)
			    mMediaPlayer.setExtraDownloadInfo(tr.getvinfo(),tr.getkey(),tr.syncTime(),tr.getTS(0),tr.getM3U8(),0);

			else
			{
				LogUtil.printTag("MediaPlayerManager.java", 1569, 20, "MediaPlayerMgr", "mMediaPlayer is NULL");			
			}
		}
	}

	
	// Builds the core for desID (1 is the system player, anything else the self-developed one) and
	// records the type in mPlayerDescID. A self-developed core that fails to build throws
	// InternException 106. Timeouts, user id, loopback and mute are then applied to the new core.
	private void createPlayer(int desID)
	{		
		mPlayerDescID = desID;
		if(1 == desID)
		{
			mMediaPlayer = PlayerBaseFactory.CreateSystemMediaPlayer(this.mContext, this.mEventHandler,this.mVideoView);					
		}
		else
		{
			try
			{
				mMediaPlayer = PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(this.mContext, this.mEventHandler,this.mVideoView);					
			}
			catch(Exception e)
			{
				throw new InternException(106, e.toString());
			}
			
			// Screenshot pages turn off hardware acceleration on the self-developed core.
			if(mVideoInfo.isScreenShotPage())
			{
				mMediaPlayer.isForcedToShutdownHardwareAcceleration(true);
			}
		}	
		//设置应用层指定的超时时间和重试次数
		if(mTcpTimeoutMilliSec>0 && mRetryTimes>=0)
		{
			// Parameter 2 is the TCP timeout and 3 the retry count, both passed as strings.
			mMediaPlayer.setExtraParameters(2, String.valueOf(mTcpTimeoutMilliSec));
			mMediaPlayer.setExtraParameters(3, String.valueOf(mRetryTimes));
		}
		else
		{			
			// The config timeout is in seconds: a value of 30 becomes "30000".
			mMediaPlayer.setExtraParameters(2, String.valueOf(MediaPlayerConfig.PlayerConfig.max_play_timeout*1000));
			mMediaPlayer.setExtraParameters(3, String.valueOf(MediaPlayerConfig.PlayerConfig.max_retry_times));
		}
		// Parameter 1 is the user's uin.
		mMediaPlayer.setExtraParameters(1, mUserInfo.getUin());
		// Loopback and mute are pushed only when true, so a value set before the core existed
		// reaches the new core.
		if(mIsLoopback)
		{
			mMediaPlayer.setLoopback(mIsLoopback);
		}
		if(mIsOutputMute)
		{
			mMediaPlayer.setOutputMute(mIsOutputMute);
		}	
		LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "To create: " + key2Value(this.mMapPlayerDescID, mPlayerDescID));

	}

	
	// Reopens the stored URLs on a new core of type playerDescID at startPosition; player switches
	// use it. Errors stop the session and report, keeping an InternException's code, or else
	// sending 102 with the play manager's error.
	private void openPlayerWithPosition(int playerDescID, int startPosition)
	{
		try {
			mPlayerDescID = playerDescID;
			mMgrState = PlayerMgrState.STATE_PREPARING;
			
			createPlayer(playerDescID);
			
			// Live is mode 1, anything else mode 2.
			int playType = mVideoInfo.getPlayType() == 1 ? 1 : 2;

			mMediaPlayer.openPlayerByURL( mLastUrl, mLastBakUrl, playType, mMediaFormat, 
					startPosition, mSkipEndMilsec, mVideoInfo.isOnlyAudio());
		} catch (InternException e) {
			LogUtil.e("MediaPlayerMgr", e);
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "openPlayerWithPosition,open error: " + e.toString());
			
			if( mPlayDWID > 0 ){
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID );
				FactoryManager.getPlayManager().stopPlay(mPlayDWID);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			
			callOnErrorCB(123, e.getErrCode(), 0, 0, "", null);
		} catch (Exception e) {
			LogUtil.e("MediaPlayerMgr", e);
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "openPlayerWithPosition,open error: " + e.toString());
			int errCode = 0;
			if( mPlayDWID > 0 && FactoryManager.getPlayManager() != null ){
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID );
				errCode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
				FactoryManager.getPlayManager().stopPlay(mPlayDWID);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			
			callOnErrorCB(123, 102, errCode, 0, "", null);
		}
	}

	

	/* 切换到在线,本地的时候才可以调用 */
	private void openLocalVideoByOnline(int playerDescID, int startPositionMs){
		// mIsSwitchOffLine2OnLine is set before anything can fail, so neither error handler starts
		// a second switch in this session.
		try {
			mIsSwitchOffLine2OnLine = true;
			mPlayerDescID = playerDescID;
			mMgrState = PlayerMgrState.STATE_PREPARING;

			createPlayer(playerDescID);
			
			String webPlayClipXmlInUrlFormat;
			String webCaptureImageUrl;
			
			// Only whole MP4 (format 6) and 5-minute MP4 (format 7) can switch. Format 6 rebuilds
			// its URLs with the online flag; format 7 takes the online clip XML and has no capture
			// URL. Any other format stops the session with error 100.
			if( 6 == mMediaFormat && FactoryManager.getPlayManager() != null ){
				webPlayClipXmlInUrlFormat = FactoryManager.getPlayManager().buildPlayURLMP4(mPlayDWID, true);
				webCaptureImageUrl = FactoryManager.getPlayManager().buildCaptureImageURLMP4(mPlayDWID, true);
			}else if( 7 == mMediaFormat && mVodGetVInfoRet != null ){
				webPlayClipXmlInUrlFormat = mVodGetVInfoRet.getPlayClipXmlOnline();
				webCaptureImageUrl = "";
			}else{
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "openLocalVideoByOnline, fmt error: " + mMediaFormat );
				int errCode = 0;
				if( mPlayDWID > 0  ){
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID );
					errCode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
					FactoryManager.getPlayManager().stopPlay(mPlayDWID);
					FactoryManager.getPlayManager().setPlayListener(null);
				}
				callOnErrorCB(123, 100, errCode, 0, "", null);
				return ;
			}
			
			if( TextUtils.isEmpty(webPlayClipXmlInUrlFormat) )
			{
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "openLocalVideoByOnline, build url is null" );
				int errCode = 0;
				if( mPlayDWID > 0  ){
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID );
					errCode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
					FactoryManager.getPlayManager().stopPlay(mPlayDWID);
					FactoryManager.getPlayManager().setPlayListener(null);
				}
				callOnErrorCB(123, 107, errCode, 0, "", null);
				return ;
			}else{
				LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "openLocalVideoByOnline, mLastUrl: " + webPlayClipXmlInUrlFormat);
			}
			
			mLastUrl = webPlayClipXmlInUrlFormat;
			if( TextUtils.isEmpty(webCaptureImageUrl) ){
				mCaptureUrl = mLastUrl;
			}else{
				mCaptureUrl = webCaptureImageUrl;
			}
			int playType = mVideoInfo.getPlayType() == 1 ? 1 : 2;

			mMediaPlayer.openPlayerByURL(mLastUrl, mLastBakUrl, playType, mMediaFormat, startPositionMs, mSkipEndMilsec, mVideoInfo.isOnlyAudio());
		} catch (InternException e) {
			LogUtil.e("MediaPlayerMgr", e);
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "openLocalVideoByOnline error: " + e.getErrDetail());
			int errCode = 0;
			if( mPlayDWID > 0 ){
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID );
				errCode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
				FactoryManager.getPlayManager().stopPlay(mPlayDWID);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			
			callOnErrorCB(123, e.getErrCode(), errCode, 0, "", null);
		} catch (Exception e) {
			LogUtil.e("MediaPlayerMgr", e);
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "openLocalVideoByOnline,open error: " + e.toString());
			int errCode = 0;
			if( mPlayDWID > 0 ){
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID );
				errCode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
				FactoryManager.getPlayManager().stopPlay(mPlayDWID);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			callOnErrorCB(123, 102, errCode, 0, "", null);
		}
	}

	
	
	// Central error path. In IDLE the error is dropped. While a pre-roll is active, the error is
	// stored in mErrorInfo with state ERROR and reported later by playVideoAfterAd. Otherwise both
	// reports close, the code is mapped to a listener code, the manager resets, and listeners get
	// onError, posted through the handler when called off the main thread.
	final void callOnErrorCB(int model, int what, int extra, int reserve, String playurl, Object liveInfo){
		
		// IDLE means there is no session, so errors from a session that has already ended do not
		// reach listeners.
		if( mMgrState == PlayerMgrState.STATE_IDLE ){
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB, state error, model:" + model + ",what = " + what + ",extra= " + reserve);
			return ;
		}
		
		// A pre-roll in any stage other than NONE or DONE holds the error back.
		if (mPreAdState == VideoAdState.AD_STATE_CGIING || mPreAdState == VideoAdState.AD_STATE_PLAYING 
				|| mPreAdState == VideoAdState.AD_STATE_PREPARING || mPreAdState == VideoAdState.AD_STATE_PREPARED) {
		
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB, preAd is running, so wait, model:" + model + ",what = " + what + ",extra= " + reserve);
			// ERROR is the state playVideoAfterAd looks for to report the stored error.
			mMgrState = PlayerMgrState.STATE_ERROR;
			mErrorInfo = new ErrorInfo();
			mErrorInfo.model = model;
			mErrorInfo.erroCode = what;
			mErrorInfo.dwErrorCode = extra;
			mErrorInfo.position = reserve;
			mErrorInfo.detailInfo = playurl;
			mErrorInfo.Info = liveInfo;
			
			return ;
		}
		
		if( mNewPlayerQualityReport != null ){
			mNewPlayerQualityReport.callOnError(model, what, extra, reserve, playurl);
		}
		
		if( mReport != null ){
			mReport.setPlayerErrorNo(what);
			mReport.setDownload_LastError(extra);
			long curTime = System.currentTimeMillis();
			// An unfinished seek is closed as type 3.
			if( mIsSeeking ){
				mSeekReportPara.setSeekType(3);
				mSeekReportPara.setSeekStopTime(curTime);
				mReport.ReportSeekEvent(mContext , mSeekReportPara, mReportSerialNo);
			}
			// Decoder results are copied before the core reference is dropped below.
			if( mMediaPlayer != null ){
				mReport.setFirstTryDecoderMode(mMediaPlayer.getFirstTryDecoderMode());
				mReport.setLastTryDecoderMode(mMediaPlayer.getLastTryDecoderMode());
				mReport.setHaStrategyReturnCode(mMediaPlayer.getStrategyReturnCode());
				mReport.setPlayerHaErrorCode(mMediaPlayer.getPlayerErrorCode());
			}
			finishReport();
			resetReport();
		}
		LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB = " + model + ",what = " + what + ",extra= " + reserve);
		
		// map internal error codes to the codes reported to listeners
		if( mIsSwitchPlayer && 
				( mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_RUNNING || mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_PREPARED) ){
			// After a switch from RUNNING or PREPARED, codes collapse to three: 2001 becomes 202,
			// 1006 or 1007 becomes 203, anything else 204.
			if (2001 == what) {
				what = 202;
			} else if (1006 == what || 1007 == what) {
				what = 203;
			} else {
				what = 204;
			}
		}else{
		
			// Without such a switch, 2011, 2012, 2013 and the other codes in this list become 201;
			// 2041, 2042, 1009, 1010, 1002 and 1011 become 204; 1006, 1007 and 2005 become 203;
			// 2001 becomes 202; 2000 and 1000 become 200. Any other value, such as 105 or 107,
			// passes through unchanged.
			if( 2011 == what || 2012 == what || 2013 == what || 1001 == what || 1003 == what
					|| 1004 == what || 1005 == what || 1012 == what || 1013 == what || 1008 == what ) {
				what = 201;
			} else if( 2041 == what || 2042 == what || 1009 == what || 1010 == what || 1002 == what
					|| 1011 == what ) {
				what = 204;
			} else if( 1006 == what || 1007 == what || 2005 == what ) {
				what = 203;
			} else if( 2001 == what ){
				what = 202;
			} else if( 2000 == what || 1000 == what ){
				what = 200;
			}
		}
		
		// Reset runs before delivery, so a listener that reopens from onError finds an idle
		// manager.
		reset();
		resetReport();
		mMediaPlayer = null;
		if( Looper.myLooper() != Looper.getMainLooper() ){
			/* in async thread */
			ErrorInfo errInfo = new ErrorInfo();
			// The mapped code is carried in the message, so the main-thread delivery sees the same
			// values.
			errInfo.model = model;
			errInfo.erroCode = what;
			errInfo.dwErrorCode = extra;
			errInfo.position = reserve;
			errInfo.detailInfo = playurl;
			errInfo.Info = liveInfo;

			Message message = new Message();
			message.what = INTERNAL_MSG_CallOnError;
			message.obj = errInfo;
			mEventHandler.sendMessage(message);
		}else{
			/* in UI thread */
			if( mLisMgr != null ){
				mLisMgr.onError(this, model, what, reserve, playurl, liveInfo);
			}
		}
	}


	// Returns all session state to its start values and releases ads, audio focus, bullets, the
	// stats timer and the connectivity receiver. It is called from stop, callOnErrorCB, the
	// completion and timeout handlers and stopPostrollAdAuto. It does not stop the core or the
	// download session; callers do that first.
	final void reset(){
		LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "reset, game over");
		abandonAudioFocus();
		if( mBulletManager != null ){
			mBulletManager.stop();
			mDanmuState = danmuState.STATE_INIT;
		}
		mMgrState = PlayerMgrState.STATE_IDLE;
		mPreAdState = VideoAdState.AD_STATE_NONE;
		mMidAdState = VideoAdState.AD_STATE_NONE;
		mPostrollAdState = VideoAdState.AD_STATE_NONE;
		mIvbAdState = VideoAdState.AD_STATE_NONE;
		mMidAdLastStateBeforeInterrunpt =  VideoAdState.AD_STATE_NONE;
		mMgrStateBeforeInterrupt = PlayerMgrState.STATE_IDLE;
		mMgrStateBeforeSwitchPlayer = PlayerMgrState.STATE_IDLE;
		mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
		mIsNeedCallPreparedOnCreated = false;
		
		// The stats timer stops, so no tick runs against the cleared state.
		stopStatTimer();
		
		mMediaFormat = 0;
		mIsSwitchPlayer = false;
		mHasRedirectedFormat = false;
		mCachePercent = 0;
		mLastCachePercent = 0;
		mStartPosition = 0;
		mVideoDuration = 0;
		mReqPlayDef = "";
		mIsSwitchDef = false;
		mIsContinuePlay = false;
		mIsInterruptBackState = false;
		// -1 marks no session; no stopPlay is done here.
		mPlayDWID = -1;
		mStartPlayReport = 0;
		mOnPrepareReport = 0;
		mGetVinfoStartReport = 0;
		mGetVinfoCompleteReport = 0;
		mReportTypePlayStatus = 0;
		mReportTypeGeturlResult = 1;
		mAdIsDownloadDone = false;
		mIsPreloadAd = false;
		mStartGetAdInfoTime = 0;
		mIsSwitchOffLine2OnLine = false;
		mErrRetryTimes = 0;
		mIsPreparedDownload = false;
		mIsSeeking = false;
		mIsNeedNotifyUISkipAdForVIP = false;
		mNetVInfo = null;
		mIsPauseBeforeMidAdPlay = false;
		mIsLoopback = false;
		mIsOutputMute = false;
		mIsDolby2Aac = false;
		
		// The view reset always runs on the main thread.
		if( Looper.myLooper() != Looper.getMainLooper() ){
			mEventHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mVideoView != null) {
						mVideoView.resetView();
					}
				}
			});
		}else if (mVideoView != null) {
			mVideoView.resetView();
		}
		
		// Each ad loses its listener before release, so it cannot call back into this manager
		// afterwards.
		if (mVideoPreAdBase != null) {
			mVideoPreAdBase.setVideoAdListener(null);
			mVideoPreAdBase.release();
			mVideoPreAdBase = null;
		}

		if (mMidAdBase != null) {
			mMidAdBase.setVideoAdListener(null);
			mMidAdBase.release();
			mMidAdBase = null;
		}
		
		if (mPauseAdBase != null) {
			mPauseAdBase.setVideoPauseAdLisntener(null);
			mPauseAdBase.release();
			mPauseAdBase = null;
		}
		
		if (mIvbAdBase != null) {
			mIvbAdBase.setVideoIvbAdLisntener(null);
			mIvbAdBase.release();
			mIvbAdBase = null;
		}

		if (mPostrollAdBase != null) {
			mPostrollAdBase.setVideoAdListener(null);
			mPostrollAdBase.release();
			mPostrollAdBase = null;
		}
		
		// The live-info object stays but loses its listener; stop sets it to null separately.
		if( mGetLiveInfo != null ){
			mGetLiveInfo.setOnGetLiveInfoListener(null);
		}
		
		// Queued player-core messages with the listed codes are removed, so they cannot reach the
		// next session.
		if( mEventHandler != null ){
			mEventHandler.removeMessages(2);
			mEventHandler.removeMessages(0);
			mEventHandler.removeMessages(1);
			mEventHandler.removeMessages(3);
			mEventHandler.removeMessages(4);
			mEventHandler.removeMessages(21);
			mEventHandler.removeMessages(22);
			mEventHandler.removeMessages(23);
			
			mEventHandler.removeMessages(1000);
			mEventHandler.removeMessages(1001);
			mEventHandler.removeMessages(1002);
			mEventHandler.removeMessages(1003);
			mEventHandler.removeMessages(1004);
			mEventHandler.removeMessages(1005);
			mEventHandler.removeMessages(1006);
			mEventHandler.removeMessages(1007);
			mEventHandler.removeMessages(1008);
			mEventHandler.removeMessages(1009);
			mEventHandler.removeMessages(1010);
			mEventHandler.removeMessages(1011);
			mEventHandler.removeMessages(1012);
			mEventHandler.removeMessages(1013);
			mEventHandler.removeMessages(2011);
			mEventHandler.removeMessages(2012);
			mEventHandler.removeMessages(2013);
			mEventHandler.removeMessages(2041);
			mEventHandler.removeMessages(2042);
			mEventHandler.removeMessages(2005);
		}
		
		unRegesterNetworkStateListner();
		
		// The battery helper is unregistered only while it reports being registered.
		if( BatteryUiHelper.isRegisterStatus() == true ){
			BatteryUiHelper.unRegisterBattery();
		}
	}


	/*
	 * 重置上报相关的统计状态
	 */
	private void resetReport() {
		// Clears per-play statistics only. Paths that finish a report call it right after
		// finishReport; stop skips it for definition switches.
		mLastReceiveBytes = 0;
		mIsPlaySuccess = false;
		mRealStartPlay = false;
		mCheckEqualTimesAfterRealPlay = 0;
		mCurrentDownloadSize = 0;
		mTotalFileSize = 0;
		mIsStartBuffing = false;
		mLastCheckPosition = 0;
		mIsHotPlay = 0;
	}


	/*
	 * 查表，找不到时返回 Unknown(id=...)
	 */
	final String key2Value(SparseArray array, int key) {
		// Example: key2Value(mMapMediaFormat, 3) returns "Unknown(id=3)", because 3 is not a key.
		if (array.indexOfKey(key) >= 0) {
			return (String) array.get(key);
		}
		return "Unknown(id=" + key + ")";
	}


	private void initData() {
		// 初始化各个数据结构
        mMapPlayerCoreMsg = new SparseArray();
		// Names of player-core messages, including the system (1000 to 1013) and self-developed
		// (2000 to 2042) error codes that EventHandler routes.
		mMapPlayerCoreMsg.put(0, "PLAYER_BASE_COMPLETE");
		mMapPlayerCoreMsg.put(1, "PLAYER_BASE_SEEK_COMPLETED");
		mMapPlayerCoreMsg.put(2, "PLAYER_BASE_PREPARED");
		mMapPlayerCoreMsg.put(3, "PLAYER_BASE_SIZE_CHANGE");
		mMapPlayerCoreMsg.put(4, "PLAYER_BASE_PERMISSION_TIMEOUT");
		mMapPlayerCoreMsg.put(20, "PLAYER_BASE_INFO_UNKNOW");
		mMapPlayerCoreMsg.put(21, "PLAYER_BASE_INFO_START_BUFFERING");
		mMapPlayerCoreMsg.put(22, "PLAYER_BASE_INFO_ENDOF_BUFFERING");
		mMapPlayerCoreMsg.put(23, "PLAYER_BASE_INFO_START_RENDERING");
		mMapPlayerCoreMsg.put(24, "PLAYER_BASE_INFO_SUCC_SET_DECODER_MODE");
		mMapPlayerCoreMsg.put(26, "PLAYER_BASE_INFO_NOMORE_DATA");
		mMapPlayerCoreMsg.put(27, "PLAYER_BASE_INFO_REDIRECT_IPADDR");
		mMapPlayerCoreMsg.put(28, "PLAYER_BASE_INFO_RETRY_CONNECT");
		mMapPlayerCoreMsg.put(29, "PLAYER_BASE_INFO_TCP_CONNECT_TIME");

		// SystemPlayer 的errno
		mMapPlayerCoreMsg.put(1000, "PLAYER_ERR_SYSPLAYER_UNKNOW");
		mMapPlayerCoreMsg.put(1001, "PLAYER_ERR_SYSPLAYER_PREPARE_TIMEOUT");
		mMapPlayerCoreMsg.put(1002, "PLAYER_ERR_SYSPLAYER_PREPARED_BUT_NODATA");
		mMapPlayerCoreMsg.put(1003, "PLAYER_ERR_SYSPLAYER_OPEN_ILLEGALSTATE_EXCEPTION");
		mMapPlayerCoreMsg.put(1004, "PLAYER_ERR_SYSPLAYER_OPEN_ILLEGALARGUMENT_EXCEPTION");
		mMapPlayerCoreMsg.put(1005, "PLAYER_ERR_SYSPLAYER_OPEN_SECURITY_EXCEPTION");
		mMapPlayerCoreMsg.put(1006, "PLAYER_ERR_SYSPLAYER_MALFORMED");
		mMapPlayerCoreMsg.put(1007, "PLAYER_ERR_SYSPLAYER_UNSUPPORTED");
		mMapPlayerCoreMsg.put(1008, "PLAYER_ERR_SYSPLAYER_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
		mMapPlayerCoreMsg.put(1009, "PLAYER_ERR_SYSPLAYER_NET_ERR");
		mMapPlayerCoreMsg.put(1010, "PLAYER_ERR_SYSPLAYER_TIMEOUT");
		mMapPlayerCoreMsg.put(1011, "PLAYER_ERR_SYSPLAYER_SVR_DIED");
		mMapPlayerCoreMsg.put(1012, "PLAYER_BASE_ERR_SYSPLAYER_OPEN_IO_EXCEPTION");
		mMapPlayerCoreMsg.put(1013, "PLAYER_BASE_ERR_SYSPLAYER_OPEN_GENERAL_EXCEPTION");
		// SelfPlayer 的errno
		mMapPlayerCoreMsg.put(2000, "PLAYER_BASE_ERR_SELFPLAYER_UNKNOW");
		mMapPlayerCoreMsg.put(2001, "PLAYER_BASE_ERR_SELFPLAYER_AVSRC_ERROR");
		mMapPlayerCoreMsg.put(2011, "PLAYER_BASE_ERR_SELFPLAYER_URL_ERROR");
		mMapPlayerCoreMsg.put(2012, "PLAYER_BASE_ERR_SELFPLAYER_OPEN_FAILED");
		mMapPlayerCoreMsg.put(2013, "PLAYER_BASE_ERR_SELFPLAYER_START_EXCE");
		mMapPlayerCoreMsg.put(2041, "PLAYER_BASE_ERR_SELFPLAYER_NETWORK_ERR");
		mMapPlayerCoreMsg.put(2042, "PLAYER_BASE_ERR_SELFPLAYER_TIMEOUT");
		mMapPlayerCoreMsg.put(2005, "PLAYER_BASE_ERR_SELFPLAYER_SET_DEC_FAILED");

		// 内部消息
		mMapPlayerCoreMsg.put(900001, "INTERNAL_Main_MSG_CapSucceed");
		mMapPlayerCoreMsg.put(900002, "INTERNAL_Main_MSG_CapFailed");
		mMapPlayerCoreMsg.put(900003, "INTERNAL_Main_MSG_Load_PostrollAd");
		mMapPlayerCoreMsg.put(900004, "INTERNAL_Main_MSG_Load_MidAd");
		mMapPlayerCoreMsg.put(900005, "INTERNAL_Main_MSG_Load_IvbAd");
		// 内部消息，与主消息不一样，主消息是返回到MediaplayerListener。而内部消息是MediaPlayMgr自己处理
		mMapInternalMsg = new SparseArray();
		mMapInternalMsg.put(900006, "INTERNAL_MSG_reFetchURL");
		mMapInternalMsg.put(900007, "INTERNAL_MSG_SwitchPlayer");
		mMapInternalMsg.put(900008, "INTERNAL_MSG_CallOnError");
		mMapMediaFormat = new SparseArray();
		mMapMediaFormat.put(0, "Format_Unknown");
		mMapMediaFormat.put(1, "Live_FLV");
		mMapMediaFormat.put(2, "Live_HLS");
		mMapMediaFormat.put(5, "VOD_HLS");
		mMapMediaFormat.put(6, "VOD_WholeMP4");
		mMapMediaFormat.put(7, "VOD_5minMP4");
		mMapMediaFormat.put(8, "VOD_20minMP4");
		// 播放器类型
		mMapPlayerDescID = new SparseArray();
		mMapPlayerDescID.put(1, "AndroidMediaPlayer");
		mMapPlayerDescID.put(2, "FFmpegPlayer");
		mMapPlayerDescID.put(3, "SystemJointPlayer");
		// 请求类型
		mMapRequestType = new SparseArray();
		mMapRequestType.put(1, "HTTP");
		mMapRequestType.put(0, "AUTO");

		mMapRequestType.put(3, "HLS");
		mMapRequestType.put(4, "MP4_5MIN");
		mMapRequestType.put(5, "MP4_20MIN");
		// cgi
		mMapCGIErrCode = new SparseArray();
		mMapCGIErrCode.put(10001, "ERROR_NETWORK");
		mMapCGIErrCode.put(20001, "ERROR_STORAGE");
		mMapCGIErrCode.put(10002, "ERROR_OUT_OF_MEMORY");
		mMapCGIErrCode.put(20002, "ERROR_REC_NOT_FOUND");
		mMapCGIErrCode.put(10003, "ERROR_PLAYDATA_NOT_FOUND");
		mMapCGIErrCode.put(10007, "ERROR_INVALID_VIDEO_INFO");
		mMapCGIErrCode.put(20004, "ERROR_INVAL_URL");
		mMapCGIErrCode.put(20005, "ERROR_INVAL_IP");

		mMapCGIErrCode.put(10004, "ERROR_FORMAT_NOT_FOUND");

		mMapCGIErrCode.put(10005, "ERROR_HTTP_ERROR");

		mMapCGIErrCode.put(20006, "ERROR_INVAL_GETKEY");
		// 默认
		mMapCGIErrCode.put(40000, "ERROR_UNKNOWN");
			// Display names are held as escaped strings. "mp4" and "hd" carry the same name, which
			// matches dealDef's mapping of mp4 to hd.
			mDefList = new HashMap();
			mDefList.put("fhd", "\u84dd\u5149  1080P");
			mDefList.put("hd", "\u9ad8\u6e05  360P");
			mDefList.put("msd", "\u6d41\u7545 180P");
			mDefList.put("sd", "\u6807\u6e05  270P");
			mDefList.put("mp4", "\u9ad8\u6e05  360P");
	    	mDefList.put("shd", "\u8d85\u6e05  720P");
	}



	/*
	 * 开启stat 计时器
	 */
	private  void startStatTimer(){
		// The task and timer are created only when missing, so repeated calls during a play keep
		// one 400 ms schedule, whose first run is immediate.
		if(mPlayerTimerTask==null){
			mPlayerTimerTask = new PlayerTimerTask(this);
			mPlayerTimerTask.setVisible(true);

		}
		if(mTimer==null){
			mTimer = new Timer("MediaPlayerManager.startStatTimer");
			// 立即开始执行，之后每 400ms 执行一次
			 mTimer.scheduleAtFixedRate(mPlayerTimerTask, 0, 400);
		}
	}

	/*
	 * 停止stat 计时器
	 */
	final void stopStatTimer(){
		// A cancelled TimerTask or Timer cannot be scheduled again, so both are cancelled and set
		// to null, and startStatTimer builds new ones next time.
		if(mPlayerTimerTask!=null){
			mPlayerTimerTask.setVisible(false);
			mPlayerTimerTask.cancel();
			mPlayerTimerTask=null;
		}
		if(mTimer!=null){
			mTimer.purge();
			mTimer.cancel();
			mTimer=null;
		}

	}

	// 播放接近结尾时通知控制器预加载
	protected void dealPreLoad() {
		// Tells the controller to preload when the UI config has no controller and less than 3000
		// ms remain: a duration of 600000 and a position of 597500 trigger it.
		if (!(UIconfig.mCurrentConfig.mHaveController)
				&&mediaController!=null) {
			if (this.getDuration() >0
					&& this.getCurrentPostion() >  this.getDuration()
							- 3000) {
				mediaController.informPreLoad();
			}
		}
		return;

	}


	// Samples the network receive counter and turns the change into bytes per second, assuming one
	// call per 400 ms tick. Valid samples update the peak speed and the running average in KB per
	// second.
	protected void checkNetworkSpeed() {
		long totalRxBytes = VcSystemInfo.getRxBytesFromNetwork(mContext);
		// Example: 200000 bytes since the last sample gives 200000 * 1000 / 400 = 500000 bytes per
		// second.
		long currentRxBytesRate = (long) (((double) (totalRxBytes - mLastReceiveBytes) * 1000 / 400));
		// After resetReport the previous total is 0, so the first sample counts the whole counter.
		// At 3355444 bytes or more, that sample already reaches the 8 MB per second limit and is
		// discarded.
		mLastReceiveBytes = totalRxBytes;
		if (isValidSpeed(currentRxBytesRate)) {
			mReport.setMaxSpeed(currentRxBytesRate);
			if(mNewPlayerQualityReport!=null)
			mNewPlayerQualityReport.setMaxSpeed((int) (currentRxBytesRate / 1024));
			mNetworkSpeed.times++;
			mNetworkSpeed.totalBps += currentRxBytesRate;
			if (mNetworkSpeed.times>0) {
				// Example: 10 samples summing to 5120000 give 5120000 / 10 / 1024 = 500 KB per
				// second.
				mNetworkSpeed.averBps = mNetworkSpeed.totalBps
						/ mNetworkSpeed.times / 1024;
				// 每十次统计刷新一次网速
				if (mNetworkSpeed.times % 10 == 0) {
					mReport.setNetworkSpeed(mNetworkSpeed.averBps);
				}
				// The old report gets the average on samples 10, 20, 30 and so on; the new report
				// on samples 1, 11, 21 and so on.
				if( mNetworkSpeed.times % 10 == 1){
					if(mNewPlayerQualityReport!=null){
						mNewPlayerQualityReport.setClspeed(mNetworkSpeed.averBps);
					}
				}
			}
		}

	}

	/*
	 * 检测是否缓冲等信息的统计
	 */
	protected void checkBuffing() {
		// Per-tick check of the main video. It detects the real start and runs the mid-roll,
		// interactive, preload and post-roll checks. After the real start, a stalled position
		// becomes a buffering report and an advancing one adds played time.
		if (isPlayingVideo()) {
			int mCurPosition = (int) this.getCurrentPostion();
			if(mNewPlayerQualityReport!=null){
				mNewPlayerQualityReport.setPtime(mCurPosition);
			}
			// 由于从起播到执行到此处有时间间隔，如果此时位置与初始位置(mLastCheckPosition)
			// 的差值在1000ms 内，认为已真正播放。
			if ((mCurPosition != mLastCheckPosition && mCurPosition != 0)
					&& (mLastCheckPosition != 0 && (mCurPosition - mLastCheckPosition) < 1000 && !mRealStartPlay)) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				        "CheckWaitMediaData:RealStartPlay:mLastPosition = "
						+ mLastCheckPosition + ",mCurPosition = "
						+ mCurPosition);
				// A real start needs a move from a non-zero previous position to a non-zero
				// position less than 1000 ms ahead. Going from 2000 to 2400 counts; a jump from
				// 2000 to 90000 after a seek does not.
				mRealStartPlay = true;
			}
			// 中插广告
			dealMidAd(mCurPosition);
			dealIvbAd(mCurPosition);
			dealPreloadAd(mCurPosition);
			// 片尾广告
			dealPostrollAd(mCurPosition);
			if(true == mRealStartPlay){
				if (mCurPosition == mLastCheckPosition) {/*buffering. */
					mCheckEqualTimesAfterRealPlay++;
					/*6*400=2400 ms*/
					if (mCheckEqualTimesAfterRealPlay >= 6 ) {
						// Six equal samples make 2400 ms. The buffering start is reported once,
						// until the position moves again.
						if(mIsStartBuffing == false ){
							// After a drag or during a definition switch, the stall gets a new
							// request id and is reported as buffering after a drag.
							if(mReport.isDraged()|| mIsSwitchDef){
								mReport.createRequestId(mReport.getEpisodeId());/*新建request id*/
								mReport.startBufferingAfterDrag(mCurPosition);/*start buffering after drag*/
								LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
								        "startBufferingAfterDrag");
							}else{
								LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
								        "startBuffering");
								mReport.startBuffering(mCurPosition);/*start buffering*/
							}
							mIsStartBuffing = true;
						}
					}
				} else {/*playing*/
					// Movement closes any open buffering report.
					if(true == mIsStartBuffing){/*stop buffering after start buffing*/
						if(mReport.isDraged() || mIsSwitchDef) {
							mReport.finishBufferingAfterDrag(mCurPosition, 0, mCurrentDownloadSize,mTotalFileSize,
									VcSystemInfo.getWifiNetStrength(mContext));/*finish buffering*/

							LogUtil.printTag("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr",
							        "finishBufferingAfterDrag");

						} else {
							mReport.finishBuffering(mCurPosition, 0, mCurrentDownloadSize,mTotalFileSize,
									VcSystemInfo.getWifiNetStrength(mContext));/*finish buffering*/

							LogUtil.printTag("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr",
							        "finishBuffering");

						}
						mIsStartBuffing = false;
					}

					// Each tick with movement adds 400 ms of played time.
					mReport.accumulateLastDuration(400L);/*累计播放时间*/

					mCheckEqualTimesAfterRealPlay = 0;
				}
			} else if (1 != mVideoInfo.getPlayType()) {
			}
			// Stored on every tick, including ticks before the real start.
			mLastCheckPosition = mCurPosition;
		}
	}


	/*
	 * 判断网速是否合法
	 */
	private boolean isValidSpeed(long speed) {
		// Accepts 0 up to 8388607 bytes per second. A negative value comes from a counter total
		// lower than the previous one.
		if (speed < 0 || speed >= 0X800000) {
			return false;
		}
		return true;
	}



	// Fills the final fields of the old report and sends it; live plays are marked as blocked
	// unless playback succeeded. The new report is reset afterwards either way.
	private void finishReport() {
		if (mReport != null) {
			mReport.setEndSystemStat(VcSystemInfo.readSystemStat()); // 系统状态
			int networkType = VcSystemInfo.getNetWorkType(mContext);
			mReport.setNetworkType(networkType);
			// 信号强度
			mReport.setSignalStrength(VcSystemInfo
					.getWifiNetStrength(mContext));
			// The play manager's current URL, when known, replaces the stored one.
			String playUrl = FacadeFactory.getCurrentPlayURL();// 获取播放url
			if (playUrl != null && !TextUtils.isEmpty(playUrl)) {
				mReport.setPlayUrl(playUrl);
			}
			/*暂停状态时结束暂停计时，直播缓冲中则结束缓冲*/
			if (mReport.isPause())
				mReport.stopPauseTime();
			// Open pause and live-buffering intervals are closed, so they count in the final
			// report.
			if (mReport.isLiveBufferingStatus()) {
				mReport.finishBufferForLive();
			}
			int playMode = mReport.getPlayMode();
			if (playMode == 2) { // 直播
				int blockingFlag = 1;
				if (mIsPlaySuccess) {
					blockingFlag = 0;
				}
				mReport.setLivePlayBlocking(blockingFlag);
			}
			// 下载量和总大小
            if(FactoryManager.getPlayManager()!=null){
				// Sizes come from the play manager session and are cast to int.
				mReport.setMediaSize((int) FactoryManager
						.getPlayManager().getTotalOffset(mPlayDWID));
				mReport.setDownloadedSize((int) FactoryManager
						.getPlayManager().getCurrentOffset(mPlayDWID));
			}

			mReport.finishPlay(mContext,
					VcSystemInfo.isNetworkAvailable(mContext),
					mIsPlaySuccess, mIsHotPlay);

		}
		if(mNewPlayerQualityReport!=null){
			mNewPlayerQualityReport.reset();
		}

	}


	/*
	 * 检查传入参数是否合法
	 */
	private boolean isValidForInParam(Context context,
									  TVK_PlayerVideoInfo videoInfo, String playtitle, long playSecond) {
		// Checks the open arguments: non-null video info and context, an existing handler, a
		// non-empty vid, a play type from 1 to 5, and a registered prepared listener.
		if (videoInfo == null) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"isValidForInParam ,videoInfo is null");
			return false;
		}
		if (context == null) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"isValidForInParam ,context is null");
			return false;
		}
		if (mEventHandler == null) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
			        "isValidForInParam ,mEventHandler is null");
			return false;
		}
		if (TextUtils.isEmpty(videoInfo.getVid()) || videoInfo.getPlayType() < 1 || videoInfo.getPlayType() > 5) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
			        "isValidForInParam ,videoInfo.getEpisode() is null or vid is empty or type wrong");
			return false;
		}
		if (mLisMgr == null
				|| !mLisMgr.isHaveOnVideoPreparedListener()) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
			        "mOnVideoPreparedListener or mOnCompletionListener is null");
			return false;
		}
		return true;

	}

	/*
	 * 在广告播放完之后处理回调：
	 * 1、若已经prepared，直接发送prepared给ui；
	 * 2、若正在preparing，通知preparing并等待；
	 * 3、若处于错误态，回调错误；
	 * 4、若cgi已完成但未开始prepare，开始播放正片。
	 */

	final void playVideoAfterAd(boolean isFinished) {
		// Runs when the pre-roll is over; skipAd and onSkipAdResult call it with false. By manager
		// state: PREPARED tells listeners prepared, PREPARING tells them preparing, ERROR reports
		// the stored error, and CGIED opens the video by play type (live, URL or VOD). Other
		// states are only logged.
		synchronized (mThreadlock) {
			// isFinished goes to the new report. In CGIED, a false value also sends
			// onVideoPreparing before the open.
			mNewPlayerQualityReport.onAdFinish(isFinished);
			//广告播放完毕后进行判断当前的状态切换播放器的动作。
			if (PlayerMgrState.STATE_PREPARED == mMgrState) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				        "PlayVideoAfterAd, video has prepared, so send to UI");
				if (null != mLisMgr) {
					// Off the main thread the listener call is posted; on it, the call is made
					// directly.
					if (null != mEventHandler
							&& Looper.myLooper() != Looper
									.getMainLooper()) {
						mEventHandler.post(new Runnable() {
							public void run() {
								mLisMgr.onVideoPrepared(MediaPlayerManager.this);
							}
						});
					} else {
						mLisMgr.onVideoPrepared(MediaPlayerManager.this);
					}
				}
			} else if (PlayerMgrState.STATE_PREPARING == mMgrState) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				        "PlayVideoAfterAd, video preparing, just wait");
				if (null != mLisMgr) {
					if (null != mEventHandler
							&& Looper.myLooper() != Looper
									.getMainLooper()) {
						mEventHandler.post(new Runnable() {
							public void run() {
								mLisMgr.onVideoPreparing(MediaPlayerManager.this);
							}
						});
					} else {
						mLisMgr.onVideoPreparing(MediaPlayerManager.this);
					}
				}
			} else if (PlayerMgrState.STATE_ERROR == mMgrState) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
				        "PlayVideoAfterAd, error state, on error");
				// The error stored during the pre-roll is reported now; callOnErrorCB resets the
				// state to idle, so a second call here does not repeat it.
				callOnErrorCB(mErrorInfo.model, mErrorInfo.erroCode,
						mErrorInfo.dwErrorCode, mErrorInfo.position, mErrorInfo.detailInfo,
						mErrorInfo.Info);

			} else {
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				        "PlayVideoAfterAd, mgrState: " + mMgrState + ", preAdState: " + mPreAdState);
				// video cgi finished, video not preparing yet
				if (mMgrState == PlayerMgrState.STATE_CGIED) {

					if (null != mLisMgr && !isFinished) {
						if (null != mEventHandler
								&& Looper.myLooper() != Looper
										.getMainLooper()) {
							mEventHandler.post(new Runnable() {
								public void run() {
									mLisMgr.onVideoPreparing(MediaPlayerManager.this);
								}
							});
						} else {
							mLisMgr.onVideoPreparing(MediaPlayerManager.this);
						}
					}

					// Play types 4 and 5 open mLastUrl directly; other non-live types use the
					// stored VOD result.
					if (mVideoInfo.getPlayType() == 1) {
						/*直播*/
						playLiveVideoWithCGIRet(mLiveProgInfo);
					} else if (mVideoInfo.getPlayType() == 4 ||
							mVideoInfo.getPlayType() == 5) {
						/*点播mp4*/
						playVideoWithUrl();
					} else {
						/*点播*/
						playVideoWithGetVInfoRet(mVodGetVInfoRet);
					}
				} else {
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					        "PlayVideoAfterAd, error state, mgrState: " + mMgrState);
				}
			}
		}

	}

	
	private int choosePlayer() {
		// Asks PlayerStrategy for the core type: play types 4 and 5 are asked with format 0,
		// others with mMediaFormat. A call before CGIED throws, and rethrow$ passes the exception
		// on unchanged.
		try {
			if (mMgrState.ordinal() < PlayerMgrState.STATE_CGIED.ordinal())
				throw new Exception("choosePlayer, state error: " + mMgrState);
			boolean bDownload = false;
			if (mVideoInfo.getPlayType() == 4 || mVideoInfo.getPlayType() == 5) {
				bDownload = true;
			}
			if (bDownload) {
				return PlayerStrategy.selectPlayer(mContext, mVideoInfo, mReqPlayDef, 0);
			}
			return PlayerStrategy.selectPlayer(mContext, mVideoInfo, mReqPlayDef, mMediaFormat);
		} catch (Throwable e) {
			throw rethrow$(e);
		}
	}

	
	@Override
	public String getCurrentSubText() {
		// The subtitle and audio-track calls pass through to the core, and without one return "",
		// false or null.
		if (mMediaPlayer == null)
			return "";
		return mMediaPlayer.getCurrentSubText();
	}

	
	@Override
	public boolean setExternalSubtitlePath(String path, String subtitleLang) {
		if (mMediaPlayer == null)
			return false;
		return mMediaPlayer.setExternalSubtitlePath(path, subtitleLang);
	}

	
	@Override
	public String[] getSubtitleList() {
		if (mMediaPlayer == null)
			return null;
		return mMediaPlayer.getSubtitleList();
	}

	
	@Override
	public boolean setCurrentSubtitle(int index) {
		if (mMediaPlayer == null)
			return false;
		return mMediaPlayer.setCurrentSubtitle(index);
	}

	
	@Override
	public String[] getAudioTrackList() {
		if (mMediaPlayer == null)
			return null;
		return mMediaPlayer.getAudioTrackList();
	}

	
	@Override
	public boolean setCurrentAudioTrack(int index) {
		if (mMediaPlayer == null)
			return false;
		return mMediaPlayer.setCurrentAudioTrack(index);
	}


	private TVK_NetVideoInfo dealDefinitionList(TVK_NetVideoInfo netVideoInfo) {
		// Guarantees a current definition (hd with its mDefList name and vip 0 when there is none)
		// and a non-null list that includes it.
		if (netVideoInfo == null)
			return null;

		if (netVideoInfo.getCurDefinition() == null) {
			DefnInfo defInfo = new TVK_NetVideoInfo.DefnInfo();
			defInfo.setmDefn("hd");
			defInfo.setmDefnName((String) mDefList.get("hd"));
			defInfo.setVip(0);
			netVideoInfo.setCurDefinition(defInfo);
		} else {
			netVideoInfo.setCurDefinition(dealDef(netVideoInfo.getCurDefinition()));
		}
		if (netVideoInfo.getDefinitionList() == null) {
			netVideoInfo.addDefinition(netVideoInfo.getCurDefinition());
		}
		return netVideoInfo;
	}

	
	/**
	 * Adds a definition to the video info. An "hd" entry whose name differs from the
	 * default "hd" name replaces an existing "hd" entry; one with the default name is
	 * not added when an "hd" entry is already present.
	 */
	private TVK_NetVideoInfo addDefinition2VideoInfo(TVK_NetVideoInfo vInfo, DefnInfo defnInfo) {
		// dealDef runs first, so an "mp4" entry is treated as hd. Only hd gets the replace-or-skip
		// check; other keys are appended even when already listed.
		DefnInfo defInfo = dealDef(defnInfo);
		DefnInfo shouldnoInfo = null;
		boolean isNeedAdd = true;
		boolean isNeedRemove = false;
		if(defInfo.getmDefn().equalsIgnoreCase("hd") && vInfo.getDefinitionList() != null){
			for (DefnInfo info : vInfo.getDefinitionList()) {
				if(info.getmDefn().compareToIgnoreCase("hd") == 0 ){
					if(defInfo.getmDefnName().compareToIgnoreCase((String) mDefList.get("hd")) != 0){
						isNeedAdd = true;
						isNeedRemove = true;
						shouldnoInfo =info;
					}else{
						isNeedAdd = false;
						isNeedRemove = false;
						shouldnoInfo =null;
					}
					
					break;
				}
			}
		}
		
		if (vInfo.getDefinitionList() != null&&isNeedRemove&&shouldnoInfo!=null) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "isNeedRemove");
			vInfo.getDefinitionList().remove(shouldnoInfo);
		}
		
		if(isNeedAdd){
			vInfo.addDefinition(defInfo);
		}
		
		return vInfo;
	}


	
	private TVK_NetVideoInfo.DefnInfo dealDef(DefnInfo defnInfo) {
		// Normalises in place: "mp4" becomes hd with the hd name, and an empty name is filled from
		// mDefList, which gives null for an unknown key.
		if (defnInfo == null)
			return null;
		if (defnInfo.getmDefn().equalsIgnoreCase("mp4")) {
			defnInfo.setmDefn("hd");
			defnInfo.setmDefnName((String) mDefList.get("hd"));
		}
		if (TextUtils.isEmpty(defnInfo.getmDefnName())) {
			defnInfo.setmDefnName((String) mDefList.get(defnInfo.getmDefn()));
		}
		return defnInfo;
	}

	
	final TVK_NetVideoInfo getNetVInfoLive(String response) {
        // Parses a live-info response into net info: as XML when it contains "<?xml", as JSON
        // otherwise. Both give the definitions, current definition, play and preview counts, pay
        // flags and bullet state; JSON also gives the return code and error text. An empty
        // response or a parse error is rethrown unchanged.
        try {
            if (TextUtils.isEmpty(response))
                throw new Exception("get live vinfo return null");
            TVK_NetVideoInfo netVInfo = new TVK_NetVideoInfo();
            if (response.contains("<?xml")) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory
                        .newInstance();
                try {
                    // keep external entities in the response from being resolved
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException e) {
                    // the parser does not offer these features; it is used as it is
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new StringReader(
                        response)));
                // fn and fnname elements are paired by position: the i-th fn gets the i-th fnname.
                NodeList fns = doc.getElementsByTagName("fn");
                NodeList fnnames = doc.getElementsByTagName("fnname");
                if (fns != null && fnnames != null) {

                    for (int i = 0; i < fns.getLength(); i++) {
                        DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
                        defnInfo.setmDefn(fns.item(i).getTextContent());
                        defnInfo.setmDefnName(fnnames.item(i)
                                .getTextContent());
                        netVInfo = addDefinition2VideoInfo(netVInfo, defnInfo);
                    }
                }

                NodeList defNode = doc.getElementsByTagName("defn");
                DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
                // The first defn element is the current definition, named from mDefList.
                if (defNode != null && defNode.getLength() > 0) {
                    defnInfo.setmDefn(defNode.item(0).getTextContent());
                    defnInfo.setmDefnName((String) mDefList.get(defNode.item(
                            0).getTextContent()));
                    netVInfo.setCurDefinition(dealDef(defnInfo));
                }

                NodeList playNodes = doc.getElementsByTagName("playtime");
                if (playNodes != null && playNodes.getLength() > 0) {
                    netVInfo.setPlayTime(Integer.parseInt(playNodes.item(0)
                            .getTextContent()));

                }
                NodeList preplayNodes = doc
                        .getElementsByTagName("totalplaytime");
                if (preplayNodes != null && preplayNodes.getLength() > 0) {
                    netVInfo.setPrePlayTime(Integer.parseInt(preplayNodes
                            .item(0).getTextContent()));
                }

                NodeList danmuflagNodes = doc
                        .getElementsByTagName("bullet_flag");
                if (danmuflagNodes != null && danmuflagNodes.getLength() > 0) {
                    netVInfo.setDanmuState(Integer.parseInt(danmuflagNodes
                            .item(0).getTextContent()));
                }

                NodeList Ispay = doc
                        .getElementsByTagName("ispay");
                if (Ispay != null && Ispay.getLength() > 0) {
                    netVInfo.setNeedPay(Integer.parseInt(Ispay.item(0).getTextContent()));
                }

                NodeList userpay = doc.getElementsByTagName("isuserpay");
                if (userpay != null && userpay.getLength() > 0) {
                    netVInfo.setPay(Integer
                            .parseInt(userpay.item(0).getTextContent()));
                }

                NodeList previewcnt = doc
                        .getElementsByTagName("previewcnt");
                if (previewcnt != null && previewcnt.getLength() > 0) {
                    netVInfo.setPrePlayCountPerDay(Integer
                            .parseInt(previewcnt.item(0).getTextContent()));
                }

                NodeList restpreviewcnt = doc
                        .getElementsByTagName("restpreviewcnt");
                if (restpreviewcnt != null && restpreviewcnt.getLength() > 0) {
                    netVInfo.setRestPrePlayCount(Integer
                            .parseInt(restpreviewcnt.item(0).getTextContent()));
                }
            } else {
                JSONObject rootjson = new JSONObject(response);
                if (rootjson.has("iretcode")) {
                    netVInfo.setRetCode(rootjson.getInt("iretcode"));
                }
                if (rootjson.has("type")) {
                    netVInfo.setSubErrType(rootjson.getInt("type"));
                }
                if (rootjson.has("errinfo")) {
                    netVInfo.setErrInfo(rootjson.getString("errinfo"));
                }
                if (rootjson.has("defn")) {
                    TVK_NetVideoInfo.DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
                    defnInfo.setmDefn(rootjson.getString("defn"));
                    defnInfo.setmDefnName((String) mDefList.get(rootjson
                            .getString("defn")));
                    netVInfo.setCurDefinition(dealDef(defnInfo));
                }
                // Each format adds a definition. While the current definition still has no name, a
                // format with the same key fills in its name and vip flag.
                if (rootjson.has("formats")) {
                    JSONArray formats = rootjson.getJSONArray("formats");
                    for (int i = 0; i < formats.length(); i++) {
                        DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
                        if (formats.getJSONObject(i).has("fn")) {
                            defnInfo.setmDefn(formats
                                    .getJSONObject(i).getString("fn"));
                        }
                        if (formats.getJSONObject(i).has("fnname")) {
                            defnInfo.setmDefnName(formats
                                    .getJSONObject(i).getString("fnname"));
                        }
                        if (formats.getJSONObject(i).has("vip")) {
                            defnInfo.setVip(formats
                                    .getJSONObject(i).getInt("vip"));
                        }

                        if (formats.getJSONObject(i).has("id")) {
                        }

                        if (formats.getJSONObject(i).has("defnname")) {
                        }

                        if (formats.getJSONObject(i).has("defnrate")) {
                        }

                        // fill in the current definition's name from the matching format
                        if (netVInfo.getCurDefinition() != null
                                && TextUtils.isEmpty(netVInfo
                                        .getCurDefinition().getmDefnName())) {
                            TVK_NetVideoInfo.DefnInfo defInfo = netVInfo
                                    .getCurDefinition();
                            if (defInfo.getmDefn().equalsIgnoreCase(
                                    defnInfo.getmDefn())) {
                                defInfo.setmDefnName(defnInfo.getmDefnName());
                                defInfo.setVip(defnInfo.isVip());
                            }
                        }
                        netVInfo = addDefinition2VideoInfo(netVInfo,defnInfo);
                    }
                }

                if (rootjson.has("playtime")) {
                    netVInfo.setPlayTime(rootjson.getInt("playtime"));
                }

                if (rootjson.has("totalplaytime")) {
                    netVInfo.setPrePlayTime(rootjson
                            .getInt("totalplaytime"));
                }

                if (rootjson.has("ispay")) {
                    netVInfo.setNeedPay(rootjson.getInt("ispay"));
                }

                if (rootjson.has("isuserpay")) {
                    netVInfo.setPay(rootjson.getInt("isuserpay"));
                }

                if (rootjson.has("previewcnt")) {
                    netVInfo.setPrePlayCountPerDay(rootjson
                            .getInt("previewcnt"));
                }

                if (rootjson.has("restpreviewcnt")) {
                    netVInfo.setRestPrePlayCount(rootjson
                            .getInt("restpreviewcnt"));
                }

                if (rootjson.has("iretcode")) {
                    netVInfo.setRetCode(rootjson.getInt("iretcode"));
                }

                if (rootjson.has("type")) {
                    netVInfo.setSubErrType(rootjson.getInt("type"));
                }

                if (rootjson.has("errinfo")) {
                    netVInfo.setErrInfo(rootjson.getString("errinfo"));
                }

                if (rootjson.has("bullet_flag")) {
                    netVInfo.setDanmuState(rootjson.getInt("bullet_flag"));
                }
            }
            // dealDefinitionList guarantees a current definition and a list before returning.
            netVInfo = dealDefinitionList(netVInfo);
            return netVInfo;
        } catch (Throwable e) {
            throw rethrow$(e);
        }
    }

	
	final TVK_NetVideoInfo getNetVInfo(String response) {
		// Parses a VOD info response into net info, and as side effects sets the logo fields and
		// the bullet target id. XML is read when the text contains "<?xml", JSON otherwise. JSON
		// is used only when field s equals "o"; otherwise only the default hd added at the end is
		// present. Parse errors are rethrown unchanged.
		try {
			if (TextUtils.isEmpty(response))
				throw new Exception("param is null or empty");
			TVK_NetVideoInfo netVInfo = new TVK_NetVideoInfo();

			if (response.contains("<?xml")) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				try {
					// keep external entities in the response from being resolved
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// the parser does not offer these features; it is used as it is
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(new InputSource(new StringReader(
						response)));

				String fid = "";
				String formatcname = "";
				int sl = 0;
				NodeList fi = doc.getElementsByTagName("fi");
				// Each fi element is one definition: name is the key, cname the display name, and
				// sl 1 marks the current one.
				for (int j = 0; j < fi.getLength(); j++) {
					fid = "";
					formatcname = "";
					sl = 0;
					NodeList fi_childList = fi.item(j).getChildNodes();
					for (int k = 0; k < fi_childList.getLength(); k++) {
						if (fi_childList.item(k).getNodeName()
								.equalsIgnoreCase("name")) {// format
							fid = fi_childList.item(k).getTextContent();
						} else if (fi_childList.item(k).getNodeName()
								.equalsIgnoreCase("br")) {

						} else if (fi_childList.item(k).getNodeName()
								.equalsIgnoreCase("sl")) {
							sl = Integer.parseInt(fi_childList.item(k)
									.getTextContent());
						} else if (fi_childList.item(k).getNodeName()
								.equalsIgnoreCase("cname")) {
							formatcname = fi_childList.item(k).getTextContent();
						}
					}
					DefnInfo info = new TVK_NetVideoInfo.DefnInfo();
					info.setmDefn(fid);
					// A cname is converted with Utils.convertDefnName; without one, mDefList
					// supplies the name.
					if (!TextUtils.isEmpty(formatcname)) {
						info.setmDefnName(Utils
								.convertDefnName(formatcname));
					} else {
						info.setmDefnName((String) mDefList.get(fid));
					}
					if (sl == 1) {
						netVInfo.setCurDefinition(info);
					}
					netVInfo = addDefinition2VideoInfo(netVInfo,info);
				}

				// The children of each vi element fill danmu, charge state, state, duration, file
				// size and title; targetid goes straight to the bullet manager.
				NodeList vi = doc.getElementsByTagName("vi");
				for (int j = 0; j < vi.getLength(); j++) {
					NodeList vi_childList = vi.item(j).getChildNodes();
					for (int k = 0; k < vi_childList.getLength(); k++) {
						if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("dm")) {
							netVInfo.setDanmuState(Integer
									.parseInt(vi_childList.item(k)
											.getTextContent()));
						} else if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("ch")) {
							netVInfo.setChargeState(Integer
									.parseInt(vi_childList.item(k)
											.getTextContent()));
						} else if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("st")) {
							netVInfo.setState(Integer.parseInt(vi_childList
									.item(k).getTextContent()));
						} else if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("td")) {
							// Duration is parsed as a double and truncated, so "125.8" gives 125.
							netVInfo.setDuration((int) Utils.optDouble(vi_childList
									.item(k).getTextContent(),0));
						} else if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("fs")) {
							netVInfo.setFileSize(Utils.optLong(vi_childList
									.item(k).getTextContent(),0));
						} else if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("ti")) {
							netVInfo.setmTitle((vi_childList.item(k)
									.getTextContent()));
						} else if (vi_childList.item(k).getNodeName()
								.equalsIgnoreCase("targetid")) {
							String targetID = vi_childList.item(k)
									.getTextContent();
							if (mBulletManager != null)
								mBulletManager.settargetid(targetID);
						}
					}
				}

				NodeList preview = doc.getElementsByTagName("preview");
				if (preview.getLength() > 0) {
					netVInfo.setPreview(Utils.optInt(preview.item(0).getFirstChild()
							.getNodeValue(),0));
				}

				NodeList exem = doc.getElementsByTagName("exem");
				if (exem.getLength() > 0) {
					netVInfo.setmExem(Utils.optInt(exem.item(0).getFirstChild()
							.getNodeValue(),0));
				}
				
				// Only the first li element is read. Its h, w, x, y and show fields set the logo
				// rectangle; show 0 hides it.
				NodeList ll = doc.getElementsByTagName("li");
				if (ll != null && ll.getLength() >= 1) {
					NodeList childNode = ll.item(0).getChildNodes();
					if (childNode != null) {
						for (int i = 0; i < childNode.getLength(); i++) {
							if (childNode.item(i).getNodeName().equalsIgnoreCase("h")) {
								mLogHeight = Utils.optInt(childNode.item(i).getTextContent(),0);
							}
							else if (childNode.item(i).getNodeName().equalsIgnoreCase("w")) {
								mLogWidth = Utils.optInt(childNode.item(i).getTextContent(),0);
							}
							else if (childNode.item(i).getNodeName().equalsIgnoreCase("x")) {
								mLogX = Utils.optInt(childNode.item(i).getTextContent(),0);
							}
							else if (childNode.item(i).getNodeName().equalsIgnoreCase("y")) {
								mLogY = Utils.optInt(childNode.item(i).getTextContent(),0);
							}
							else if (childNode.item(i).getNodeName().equalsIgnoreCase("show")) {
								int show = Utils.optInt(childNode.item(i).getTextContent(),0);
								if ( show == 0) {
									mIsLogShow = false;
								} else {
									mIsLogShow = true;
								}
							}
						}
					}
				}
			} else {
				JSONObject rootJObj = new JSONObject(response);
				// Only vi[0] is read. The ll logo block needs all five fields, since getInt throws
				// when one is absent and the whole parse then fails.
				if ("o".equals(rootJObj.getString("s"))) {
					JSONObject fl = rootJObj.getJSONObject("fl");
					JSONArray fi = fl.getJSONArray("fi");
					// name and cname carry over from the previous entry when missing
					String fid = "";
					String formatcname = "";
					for (int i = 0; i < fi.length(); i++) {
						DefnInfo info = new TVK_NetVideoInfo.DefnInfo();

						if (fi.getJSONObject(i).has("name")) {
							fid = fi.getJSONObject(i).optString("name");
						}

						if (fi.getJSONObject(i).has("cname")) {
							formatcname = fi.getJSONObject(i).optString("cname");
						}
						info.setmDefn(fid);
						if (!TextUtils.isEmpty(formatcname)) {
							info.setmDefnName(Utils
									.convertDefnName(formatcname));
						} else {
							info.setmDefnName((String) mDefList.get(fid));
						}

						if (fi.getJSONObject(i).optInt("sl") == 1) {
							netVInfo.setCurDefinition(info);
						}
						netVInfo = addDefinition2VideoInfo(netVInfo,info);
					}

					JSONObject vl = rootJObj.getJSONObject("vl");
					JSONArray vi = vl.getJSONArray("vi");

					if (vi.getJSONObject(0).has("dm")) {
						netVInfo.setDanmuState(Integer.parseInt(vi
								.getJSONObject(0).getString("dm")));
					}

					if (vi.getJSONObject(0).has("targetid")) {
						String targetID = vi.getJSONObject(0).getString(
								"targetid");
						if (mBulletManager != null)
							mBulletManager.settargetid(targetID);
					}

					if (vi.getJSONObject(0).has("ch")) {
						netVInfo.setChargeState(vi.getJSONObject(0).getInt(
								"ch"));
					}

					if (vi.getJSONObject(0).has("st")) {
						netVInfo.setState(vi.getJSONObject(0).getInt("st"));
					}

					if (vi.getJSONObject(0).has("td")) {
						netVInfo.setDuration((int) vi.getJSONObject(0)
								.getDouble("td"));
					}

					if (vi.getJSONObject(0).has("fs")) {
						netVInfo.setFileSize(vi.getJSONObject(0).getLong("fs"));
					}
					
					if (vi.getJSONObject(0).has("ll")) {
						JSONArray li = vi.getJSONObject(0).getJSONObject("ll").getJSONArray("li");
						mLogHeight = li.getJSONObject(0).getInt("h");
						mLogWidth = li.getJSONObject(0).getInt("w");
						mLogX = li.getJSONObject(0).getInt("x");
						mLogY = li.getJSONObject(0).getInt("y");
						int isShow = li.getJSONObject(0).getInt("show");
						
						if ( isShow == 0) {
								mIsLogShow = false;
							} else {
								mIsLogShow = true;
							}
					}
										
					if (rootJObj.has("preview")) {
						netVInfo.setPreview(rootJObj.getInt("preview"));
					}
					
				}
			}

			netVInfo = dealDefinitionList(netVInfo);
			
			return netVInfo;
		} catch (Throwable e) {
			throw rethrow$(e);
		}
	}

	
	// The listener is kept until it is replaced; release clears it.
	public void setOnFreeNewWorkFlowListener(OnFreeNewWorkFlowListener listener) {
		mOnFreeNewWorkFlowListener = listener;
	}


	// Takes effect on the next createPlayer, and only if tcpTimeout is above 0 and retryTimes is
	// at least 0.
	@Override
	public void setTcpTimeOut(int tcpTimeout, int retryTimes) {
		mTcpTimeoutMilliSec = tcpTimeout;
		mRetryTimes = retryTimes;
	}


    // Starts a capture of the current frame and returns the capture code; the image itself arrives
    // later through capImageLis and the capture messages. Each rejected case sends a snapshot
    // report before throwing. During a pre-roll, mid-roll or post-roll, the ad object does the
    // capture instead.
    @Override
    public int captureImageInTime(int width, int height) throws IllegalAccessException {
        if (!TVK_SDKMgr.isAuthorized()) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10,
                    "MediaPlayerMgr", "captureImageInTime fail, because unAuthorized or authorized failed!");
            throw new IllegalAccessException("captureImageInTime fail, because unAuthorized or authorized failed!");
        }

        if (mLisMgr == null || !mLisMgr.isHaveOnCaptureImageListener()) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr", "CaptureImageInTime, mOnCaptureImageListener is null");

            SnapshotReport vinfo = new SnapshotReport();
            vinfo.setDuration(0);
            vinfo.setErrCode(SnapshotReport.ERR_PARAM_LISTENER_IS_NULL);
            vinfo.setFileSize(0);
            vinfo.setFormat("jpeg");
            vinfo.setHeight(height);
            vinfo.setWidth(width);
            vinfo.setQuality(0);
            vinfo.setSource(0);
            mReport.ReportSnap(mContext, vinfo);

            throw new IllegalArgumentException("listener is null");
        }
        // Negative sizes are rejected. Zero passes, and later means the video's own size.
        if (width < 0 || height < 0) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40,
                    "MediaPlayerMgr", "CaptureImageInTime, path is empty or null");

            SnapshotReport vinfo = new SnapshotReport();
            vinfo.setDuration(0);
            vinfo.setErrCode(SnapshotReport.ERR_PARAM_WIDTHHEIGHT_IS_INVALID);
            vinfo.setFileSize(0);
            vinfo.setFormat("jpeg");
            vinfo.setHeight(height);
            vinfo.setWidth(width);
            vinfo.setQuality(0);
            vinfo.setSource(0);
            mReport.ReportSnap(mContext, vinfo);
            throw new IllegalArgumentException("path is empty or null");
        }

        int iCode = 0;
        if (mPreAdState == VideoAdState.AD_STATE_PLAYING || mPreAdState == VideoAdState.AD_STATE_PREPARED) {
            if (mVideoPreAdBase == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr", "CaptureImageInTime, pre ad is null");
                return -1;
            }
            iCode = mVideoPreAdBase.captureImageInTime(width, height);
        } else if (mMidAdState == VideoAdState.AD_STATE_PLAYING) {
            if (mMidAdBase == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr", "CaptureImageInTime, mid ad is null");
                return -1;
            }
            iCode = mMidAdBase.captureImageInTime(width, height);
        } else if (mPostrollAdState == VideoAdState.AD_STATE_PLAYING || mPostrollAdState == VideoAdState.AD_STATE_PREPARED) {
            if (mPostrollAdBase == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr", "CaptureImageInTime, postroll is null");
                return -1;
            }
            iCode = mPostrollAdBase.captureImageInTime(width, height);
        } else { //content player
            if (mMgrState == PlayerMgrState.STATE_RUNNING && mMediaPlayer != null) {
                long time = getCurrentPostion();

                LogUtil.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "CaptureImageInTime, width:" + width + " height:" + height + " position: " + time);
                mImageCap = PlayerImageCaptureFactory.CreatePlayerImageCaptrue(mContext);
                if (mImageCap == null) {
                    throw new IllegalAccessException("Device not support");
                }

                if (width <= 0 || height <= 0) {
                    width = mMediaPlayer.getVideoWidth();
                    height = mMediaPlayer.getVideoHeight();
                }

                iCode = mImageCap.CaptureImageWithPosition(capImageLis, mCaptureUrl, mMediaFormat, time,
                        width, height, MediaPlayerConfig.PlayerConfig.post_seek_search_range);
                if (iCode < 0) {
                    SnapshotReport vinfo = new SnapshotReport();
                    vinfo.setDuration(0);
                    vinfo.setErrCode(iCode);
                    vinfo.setFileSize(0);
                    vinfo.setFormat("jpeg");
                    vinfo.setHeight(height);
                    vinfo.setWidth(width);
                    vinfo.setQuality(0);
                    if (mMediaPlayer != null) {
                        vinfo.setSource(mMediaPlayer.getPlayerDescriptionId() == 2 ? 0 : 1);
                    }
                    mReport.ReportSnap(mContext, vinfo);
                    throw new IllegalAccessException("Create capture image class failed");
                }
            } else {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr", "CaptureImageInTime, mediaplayer is not running, mgrState: " + mMgrState);

                SnapshotReport vinfo = new SnapshotReport();
                vinfo.setDuration(0);
                vinfo.setErrCode(SnapshotReport.ERR_STATE_INVALID);
                vinfo.setFileSize(0);
                vinfo.setFormat("jpeg");
                vinfo.setHeight(height);
                vinfo.setWidth(width);
                vinfo.setQuality(0);
                vinfo.setSource(0);
                mReport.ReportSnap(mContext, vinfo);
                throw new IllegalStateException("mediaplayer is not running");
            }
        }
        return iCode;
    }


    @Override
    public void pauseDownload() {
        LogUtil.printTag("MediaPlayerManager.java",
                0, 40, "MediaPlayerMgr",
                "pauseDownload,network switch");
        FactoryManager.getDownloadManager().pauseDownloadOn3G();
    }


    @Override
    public void resumeDownload() {
        LogUtil.printTag("MediaPlayerManager.java",
                0, 40, "MediaPlayerMgr",
                "resumeDownload,network switch");
        FactoryManager.getDownloadManager().resumeDownloadOn3G();
    }


    /**
     * 跳过广告
     */
    public void skipAd() {
        if (!"10303".equalsIgnoreCase(PlayerStrategy.getPlatform())) {
            LogUtil.printTag("MediaPlayerManager.java",
                    0, 40, "MediaPlayerMgr",
                    "skipAd failed, forbidden to do");
            return;
        }
        LogUtil.printTag("MediaPlayerManager.java",
                0, 40, "MediaPlayerMgr",
                "skipAd directly, pre: " + mPreAdState + ", mid: " + mMidAdState
                + ", postroll: " + mPostrollAdState);

        mReport.setAd_isClickSkip(1);
        if (VideoAdState.AD_STATE_DONE == mPreAdState || VideoAdState.AD_STATE_NONE == mPreAdState) {
            if (VideoAdState.AD_STATE_PLAYING == mMidAdState || VideoAdState.AD_STATE_PREPARED == mMidAdState) {
                mMidAdState = VideoAdState.AD_STATE_DONE;

                mIsPauseBeforeMidAdPlay = false;
                mMidAdLastStateBeforeInterrunpt = VideoAdState.AD_STATE_NONE;

                if (mMidAdBase != null) {
                    mMidAdBase.skipAd();
                    mMidAdBase.release();
                    mMidAdBase = null;
                }

                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.start();
                    } catch (Exception e) {
                        LogUtil.e("MediaPlayerMgr", e);
                    }
                }
            } else if (VideoAdState.AD_STATE_DONE != mPostrollAdState && VideoAdState.AD_STATE_NONE != mPostrollAdState) {
                if (mPostrollAdBase != null) {
                    mPostrollAdBase.skipAd();
                    mPostrollAdBase.release();
                    mPostrollAdBase = null;
                }
                mPostrollAdState = VideoAdState.AD_STATE_DONE;
                stopPostrollAdAuto();
            } else {
                LogUtil.printTag("MediaPlayerManager.java",
                        0, 10, "MediaPlayerMgr",
                        "skipAd, state error, preAd: " + mPreAdState + ", postrollAd: " + mPostrollAdState);
            }
        } else { //跳过前贴片广告
            if (mVideoPreAdBase != null) {
                mVideoPreAdBase.skipAd();
                mVideoPreAdBase.release();
                mVideoPreAdBase = null;
            }
            mPreAdState = VideoAdState.AD_STATE_DONE;
            playVideoAfterAd(false);
        }
    }


    @Override
    public void onSkipAdResult(boolean isSucceed) {
        LogUtil.printTag("MediaPlayerManager.java",
                0, 40, "MediaPlayerMgr",
                "OnSkipAdResult, isSucceed: " + isSucceed);

        if (isSucceed) { // 跳过广告
            mReport.setAd_isClickSkip(1);
            if (VideoAdState.AD_STATE_DONE == mPreAdState || VideoAdState.AD_STATE_NONE == mPreAdState) {
                if (VideoAdState.AD_STATE_PLAYING == mMidAdState || VideoAdState.AD_STATE_PREPARED == mMidAdState) {
                    mMidAdState = VideoAdState.AD_STATE_DONE;

                    mIsPauseBeforeMidAdPlay = false;
                    mMidAdLastStateBeforeInterrunpt = VideoAdState.AD_STATE_NONE;

                    if (mMidAdBase != null) {
                        mMidAdBase.skipAd();
                        mMidAdBase.release();
                        mMidAdBase = null;
                    }

                    if (mMediaPlayer != null) {
                        try {
                            mMediaPlayer.start();
                        } catch (Exception e) {
                            LogUtil.e("MediaPlayerMgr", e);
                        }
                    }
                } else if (VideoAdState.AD_STATE_DONE != mPostrollAdState && VideoAdState.AD_STATE_NONE != mPostrollAdState) {
                    if (mPostrollAdBase != null) {
                        mPostrollAdBase.skipAd();
                        mPostrollAdBase.release();
                        mPostrollAdBase = null;
                    }
                    mPostrollAdState = VideoAdState.AD_STATE_DONE;
                    stopPostrollAdAuto();
                } else {
                    LogUtil.printTag("MediaPlayerManager.java",
                            0, 10, "MediaPlayerMgr",
                            "OnSkipAdResult, state error, preAd: " + mPreAdState + ", postrollAd: " + mPostrollAdState);
                }
            } else { //跳过前贴片广告
                if (mVideoPreAdBase != null) {
                    mVideoPreAdBase.skipAd();
                    mVideoPreAdBase.release();
                    mVideoPreAdBase = null;
                }
                mPreAdState = VideoAdState.AD_STATE_DONE;
                playVideoAfterAd(false);
            }
        } else { // 不能跳过广告, 通知广告继续播放
            if (VideoAdState.AD_STATE_DONE == mPreAdState || VideoAdState.AD_STATE_NONE == mPreAdState) {
                if (VideoAdState.AD_STATE_PLAYING == mMidAdState || VideoAdState.AD_STATE_PREPARED == mMidAdState) {
                    if (mMidAdBase != null) {
                        mMidAdBase.startAd();
                    }
                } else if (VideoAdState.AD_STATE_DONE != mPostrollAdState && VideoAdState.AD_STATE_NONE != mPostrollAdState) {
                    if (mPostrollAdBase != null) {
                        mPostrollAdBase.startAd();
                    }
                } else {
                    LogUtil.printTag("MediaPlayerManager.java",
                            0, 10, "MediaPlayerMgr",
                            "OnSkipAdResult, state error, preAd: " + mPreAdState + ", postrollAd: " + mPostrollAdState);
                }
            } else { //通知前贴片广告继续播放
                if (mVideoPreAdBase != null) {
                    mVideoPreAdBase.startAd();
                }
            }
        }
    }


    /**
     * 请求回调函数, 获取UIN和KEY回调.
     */
    @Override
    public void setOnGetUserInfoListener(TVK_IMediaPlayer.OnGetUserInfoListener l) {
        mOnGetUserInfoListener = l;
    }


    /**
     * 获取播放url.
     */
    public void getVideoPlayUrl(Context context, TVK_UserInfo userInfo,
            TVK_PlayerVideoInfo pVideoInfo, String clarity) throws IllegalAccessException {
        if (!TVK_SDKMgr.isAuthorized()) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10,
                    "MediaPlayerMgr", "GetVideoPlayUrl fail, because unAuthorized or authorized failed!");
            throw new IllegalAccessException("authorized failed");
        }

        if (!isValidForInParam(context, pVideoInfo, clarity, 0L)
                || mLisMgr == null || !mLisMgr.isHaveOnGetVideoPlayUrlListener()) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10,
                    "MediaPlayerMgr", "GetVideoPlayUrl fail, because param is invalid!");
            throw new IllegalArgumentException("param invalid");
        }

        mContext = context.getApplicationContext();

        // 若cid的ID为空,则用VID覆盖
        if (TextUtils.isEmpty(pVideoInfo.getCid())) {
            pVideoInfo.setCid(pVideoInfo.getVid());
        }

        if ((mMgrState == PlayerMgrState.STATE_CGIED || mMgrState == PlayerMgrState.STATE_PREPARING
                || mMgrState == PlayerMgrState.STATE_PREPARED || mMgrState == PlayerMgrState.STATE_RUNNING)
                && mLisMgr != null && pVideoInfo.getVid().equalsIgnoreCase(mVideoInfo.getVid())
                && mMediaFormat == 6) {
            if (!TextUtils.isEmpty(mVodGetVInfoRet.getPlayURL())) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr", "GetVideoPlayUrl, return play url directly, url:" + mVodGetVInfoRet.getPlayURL());
                mLisMgr.onGetVideoPlayUrl(this, mVodGetVInfoRet.getPlayURL());
                return;
            } else if (!TextUtils.isEmpty(mLastUrl)) {
                LogUtil.printTag("MediaPlayerManager.java",
                        0, 10, "MediaPlayerMgr",
                        "GetVideoPlayUrl, return play url directly, url:" + mLastUrl);
                mLisMgr.onGetVideoPlayUrl(this, mLastUrl);
                return;
            }
        }

        LogUtil.printTag("MediaPlayerManager.java", 0, 40,
                "MediaPlayerMgr", "GetVideoPlayUrl, vid: " + pVideoInfo.getVid()
                        + " lastDef: " + clarity
                        + " name: " + pVideoInfo.getVideoName());

        String durl = "";
        final String vid = pVideoInfo.getVid();

        if (1 == pVideoInfo.getPlayType()) { // 点播, 直播控制
            LogUtil.printTag("MediaPlayerManager.java", 0, 10,
                    "MediaPlayerMgr", "GetVideoPlayUrl playtype err, is live");
            if (mLisMgr != null) {
                mLisMgr.onGetVideoPlayUrlFailed(this);
            }
            return;
        } else {
            final IPlayManager dm = new DownloadFacadeOnlyGetUrl();
            dm.setPlayListener(new GetUrlListener(this, dm));
            FactoryManager.getComponentManager().pushEvent(101, 6);

            setDWInfo();

            try {
               // The returned id is kept in mGetUrlPlayDWID. The extra params come from
               // mVideoInfo, or from pVideoInfo when no video has been opened. durl is always
               // empty here.
               mGetUrlPlayDWID = dm.startOnlineOrOfflinePlay(1,
                  pVideoInfo.getCid(), vid, clarity, pVideoInfo.isNeedCharge(),
                  pVideoInfo.isDrm(), durl, (mVideoInfo != null ? mVideoInfo : pVideoInfo).getExtraParamsMap());
            } catch (Exception ex) {
                LogUtil.printTag("MediaPlayerManager.java",
                        0, 10, "MediaPlayerMgr",
                        "GetVideoPlayUrl, download start failed, "
                                + ex.toString());
                callOnErrorCB(123, 100, 0, 0, "", null);
                return;
            }

            LogUtil.printTag("MediaPlayerManager.java",
                    0, 40, "MediaPlayerMgr",
                    "Send out request... | " + "vid=" + vid + " | " + "def="
                            + clarity + " | " + "type="
                            + key2Value(mMapRequestType, 1)
                            + " playDWID = " + mGetUrlPlayDWID);
        }
    }


    /**
     * Ends the postroll and resets the manager.
     */
    private void stopPostrollAdAuto() {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40,
                "MediaPlayerMgr", "stopPostrollAdAuto");

        mPostrollAdState = VideoAdState.AD_STATE_DONE;
        reset();
    }


    public void setDWInfo() {
        // set play capacity level
        int playCapacityLevel = MediaPlayerConfig.PlayerConfig.vod_device_level;
        if (playCapacityLevel <= 0) {
            playCapacityLevel = VcSystemInfo.getPlayerLevel();
        }
        if (FactoryManager.getPlayManager() != null) {
            List<UserDataClass> listUserData = new ArrayList<UserDataClass>();
            UserDataClass userData = new UserDataClass(1, "play_capacity_level",
                    Integer.toString(playCapacityLevel));
            listUserData.add(userData);
            FactoryManager.getComponentManager().setUserData(listUserData);
        }

        if (FactoryManager.getPlayManager() != null) {
            LogUtil.printTag("MediaPlayerManager.java",
                    0, 40, "MediaPlayerMgr",
                    "setDWInfo, upc=" + mUserInfo.getUpc() +
                            ", wxOpenId:" + mUserInfo.getWx_openID() +
                            ", playCapacityLevel: " + playCapacityLevel);

            ArrayList<UserDataClass> userDataClasses = new ArrayList<UserDataClass>();
            if (TextUtils.isEmpty(mUserInfo.getUpc())) {
                UserDataClass userData = new UserDataClass(0,
                        "unicom_pesudo_code", "");
                userDataClasses.add(userData);
            } else {
                UserDataClass userData = new UserDataClass(0,
                        "unicom_pesudo_code", mUserInfo.getUpc());
                userDataClasses.add(userData);
            }

            if (TextUtils.isEmpty(mUserInfo.getWx_openID())) {
                UserDataClass userData = new UserDataClass(0,
                        "wx_open_id", "");
                userDataClasses.add(userData);
            } else {
                UserDataClass userData = new UserDataClass(0,
                        "wx_open_id", mUserInfo.getWx_openID());
                userDataClasses.add(userData);
            }

            UserDataClass userData = new UserDataClass(0, "pfversion", Build.VERSION.RELEASE);
            userDataClasses.add(userData);

            userData = new UserDataClass(1, "ckey_version", String.valueOf(MediaPlayerConfig.PlayerConfig.encrypt_ver));
            userDataClasses.add(userData);

            FactoryManager.getComponentManager().setUserData(userDataClasses);
        }
    }


    /**
     * 释放资源
     */
    @Override
    public void release() {
        LogUtil.printTag("MediaPlayerManager.java", 0, 50,
                "MediaPlayerMgr", "release!");
        /* 将播放器一些全局变量清空 */
        mOnFreeNewWorkFlowListener = null;
        mOnGetUserInfoListener = null;
        if (mLisMgr != null) {
            mLisMgr.release();
        }

        if (BatteryUiHelper.isRegisterStatus()) {
            BatteryUiHelper.release();
        }
    }


	private void checkNetWorkForOffline2Online(Context context) {
		if (context != null) {
			if (VcSystemInfo.isNetworkAvailable(context)) {
				if (VcSystemInfo.isNetworkTypeMobile(context)) {
					if (mIsSwitchOffLine2OnLine) {
						LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
								"Network switch to 3G, and stop online player");
						if (mImageCap != null) {
							mImageCap.stopCaptureImage();
						}
						int msec = 0;
						try {
							msec = (int) mMediaPlayer.getCurrentPostion();
							mMediaPlayer.stop();
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.printTag("MediaPlayerManager.java", 0, 10,
									"MediaPlayerMgr", "stop exception(mPlayID=%d)", mPlayDWID);
						}
						mMediaPlayer = null;

						if (mPlayDWID > 0 && FactoryManager.getPlayManager() != null) {
							LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
									"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
							FactoryManager.getPlayManager().stopPlay(mPlayDWID);
							FactoryManager.getPlayManager().setPlayListener(null);
							mPlayDWID = -1;
						}
						final int fmsec = msec;
						callOnErrorCB(123, 100, 0, fmsec, "", null);
					}
				}
			}
		}
	}


	private void regesterNetworkStateListener() {
		if (mNetworkStateListener == null) {
			mNetworkStateListener = new PlayerBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			mContext.registerReceiver(mNetworkStateListener, filter);
		}

	}


	private void unRegesterNetworkStateListner() {
		if (mNetworkStateListener != null) {
			try {
				mContext.unregisterReceiver(mNetworkStateListener);
				mNetworkStateListener = null;
			} catch (Exception e) {
			}

		}
	}


	private void setReportInternalUserAndVideoInfo(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
			String m_DefName, long dwVideoType, long dwEncryptVer) {
		TencentVideo.setQQ(mUserInfo.getUin());
		TencentVideo.setExtraInfo(videoInfo.getReportExtraInfo());
		TencentVideo.setWxOpenID(mUserInfo.getWx_openID());
		TencentVideo.setReportInfoMap(videoInfo.getReportInfoMap());
		TencentVideo.setVuserId(mUserInfo.getVuserId());
		if (TVK_UserInfo.LOGINTYPE.LOGIN_QQ == mUserInfo.getLogintype()) {
			TencentVideo.setMainLoginType(1);
		} else if (TVK_UserInfo.LOGINTYPE.LOGIN_WX == mUserInfo.getLogintype()) {
			TencentVideo.setMainLoginType(2);
		} else {
			TencentVideo.setMainLoginType(0);
		}

		mAdReportPara.reset();
		mAdPostReportPara.reset();
		mSeekReportPara.reset();
		mNewPlayerQualityReport.init(this);
		mNewPlayerQualityReport.enterPlayer(userInfo, videoInfo, m_DefName, dwVideoType, dwEncryptVer, mIsSwitchDef);

		// 质量统计
		mReport.enterPlayer();

		// 截图页特殊上报
		mReport.setScreenShotPage(videoInfo.isScreenShotPage());

		mReport.setUpc(userInfo.getUpc());
		mReport.setSourceType(videoInfo.getSourceType());

		mReport.setStartPos(dwVideoType);
		mReport.setExtraInfo(videoInfo.getReportExtraInfo());
		mReport.setIsVip(userInfo.isVip());
		mReport.setSsid(VcSystemInfo.getSSID(TencentVideo.getApplicationContext()));
		mReport.setBSsid(VcSystemInfo.getBSSID(TencentVideo.getApplicationContext()));
		if (mIsDolby2Aac == false) {
			mReport.setRetryType(0);
			mNewPlayerQualityReport.setRetryType(0);
		} else {
			mReport.setRetryType(1);
			mNewPlayerQualityReport.setRetryType(1);
		}
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
		// 广告是否使用下载策略
		mAdReportPara.setIsUseDownload(adConfig.is_use_download);
		mAdPostReportPara.setIsUseDownload(adConfig.is_use_download);

		if (1 == videoInfo.getPlayType()) {
			// 直播
			mAdReportPara.setPlayMode(2);
			mReport.setPlayMode(2);
			mAdPostReportPara.setPlayMode(2);

			mReport.setLiveProgId(videoInfo.getVid());

		} else if (2 == videoInfo.getPlayType()) {
			// 点播 网络播放
			mAdReportPara.setPlayMode(1);
			mReport.setPlayMode(1);
			mAdPostReportPara.setPlayMode(1);
		} else if (3 == videoInfo.getPlayType()
				|| 4 == videoInfo.getPlayType()) {
			// 点播 离线文件播放
			mAdReportPara.setPlayMode(3);
			mReport.setPlayMode(3);
			mAdPostReportPara.setPlayMode(3);
			mNewPlayerQualityReport.setDltype(4);
		}

		if (false == mIsSwitchDef) {
			mReportSerialNo++;
			UUID uuid = UUID.randomUUID();
			mReport.setPlaySerialNum(uuid.toString());
			mNewPlayerQualityReport.setPid(uuid.toString());
			mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_ENTER_PLAYER);
			mReport.ReportAdEvent(mContext, mAdReportPara, mReportSerialNo);
		}

		mReport.setHasSdcard(IOUtil.isExternalStorageMounted());
		mReport.setSkipStartOrEnd(videoInfo.getSkipStartEnd());
		if (videoInfo.isPlayUseDLNA()) {
			mReport.setPlayWithDlna(1);
		} else {
			mReport.setPlayWithDlna(0);
		}

		mReport.setQQ(mUserInfo.getUin());
		mReport.setWxOpenId(mUserInfo.getWx_openID());

		mReport.setNetworkType(VcSystemInfo.getNetWorkType(mContext));

		mReport.setSignalStrength(VcSystemInfo.getWifiNetStrength(mContext));

		mReport.setEpisodeId(videoInfo.getVid());

		mReport.setTypeID(videoInfo.getTypeID());

		if (!TextUtils.isEmpty(videoInfo.getCid())) {
			if (false == videoInfo.getCid().equals(videoInfo.getVid())) {
				mReport.setCurrentPlayCoverId(videoInfo.getCid());
			}
		}
		mReport.setPayStatus(videoInfo.getPayType());
		mReport.setDefinition(mReqPlayDef);

		if (true == mIsSwitchDef) {
			mReport.startSwitchDefinition();
		}

		// 设置keyID版本
		int ckey_ver = FactoryManager.getComponentManager().getCkeyVer();
		if (ckey_ver >= 0) {
			mReport.setCKeyVersion(ckey_ver);
		}
	}


	private void setReportExternalUserAndVideoInfo(String tempUrl, long dwVideoType, long dwEncryptVer,
			TVK_PlayerVideoInfo videoInfo) {
		mReportSerialNo++;

		mAdReportPara.reset();
		mAdPostReportPara.reset();
		mAdReportPara.setUrl(tempUrl);

		TVK_UserInfo userInfo = new TVK_UserInfo();
		// 质量统计
		mNewPlayerQualityReport.init(this);
		mNewPlayerQualityReport.enterPlayer(userInfo, videoInfo, "", dwVideoType, dwEncryptVer, mIsSwitchDef);

		mReport.enterPlayer();

		UUID uuid = UUID.randomUUID();

		mReport.setPlaySerialNum(uuid.toString());
		mNewPlayerQualityReport.setPid(uuid.toString());

		if (null != videoInfo.getExtraParamsMap() && null != videoInfo.getExtraParamsMap().get("channelid")) {
			mReport.setPlayMode(5);
			mAdReportPara.setPlayMode(5);
			mAdPostReportPara.setPlayMode(5);
		} else {
			if (HttpUtils.isUrl(tempUrl)) { // 网络点播
				mReport.setPlayMode(6);
				mAdReportPara.setPlayMode(6);
				mAdPostReportPara.setPlayMode(6);

			} else { // 本地点播
				mReport.setPlayMode(4);
				mAdReportPara.setPlayMode(4);
				mAdPostReportPara.setPlayMode(4);
			}
		}

		mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_ENTER_PLAYER);
		mReport.ReportAdEvent(mContext, mAdReportPara, mReportSerialNo);
		mAdPostReportPara.setUrl(tempUrl);
		mSeekReportPara.reset();

	}


	private void reCalculateLogPosition() {
		int videoViewWidth = 0;
		int videoViewHeight = 0;
		if (mVideoView != null) {
			videoViewWidth = mVideoView.getViewGroupWidth();
			videoViewHeight = mVideoView.getViewGroupHeith();
		}
		if (mLisMgr != null && videoViewHeight >= 0 && mLogX >= 0) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
					"[reCalculateLogPosition] mIsLogShow = " + mIsLogShow + "; mLogX = " + mLogX + "; mlogY="
							+ mLogY + "; mLogHeight = " + mLogHeight + "; mLogWidth = " + mLogWidth);
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
					"[reCalculateLogPosition] videoViewWidth = " + videoViewWidth + "; videoViewHeight="
							+ videoViewHeight + "; mVideoHeight=" + mVideoHeight + ";mVideoWidth=" + mVideoWidth);
			if (0 == mLogHeight)// height = 0 means it is logo picture
			{
				mLisMgr.onLogoPosition(this, mLogX, mLogY, mLogHeight, mLogWidth, mIsLogShow);
			} else {
				// calculate the videoView black border if has
				int blackheith = 0;
				int blackwidth = 0;
				int logHeight = -1;
				int logWidth = -1;
				int logX = -1;
				int logY = -1;
				if (mVideoHeight > 0 && mVideoWidth > 0) {
					if (mVideoWidth * videoViewHeight > mVideoHeight * videoViewWidth) {
						// has up down border
						blackheith = (videoViewHeight - mVideoHeight * videoViewWidth / mVideoWidth) / 2;
						logHeight = mLogHeight * videoViewWidth / mVideoWidth;
						logWidth = mLogWidth * videoViewWidth / mVideoWidth;
						logX = mLogX * videoViewWidth / mVideoWidth;
						logY = mLogY * videoViewWidth / mVideoWidth;
					} else if (mVideoWidth * videoViewHeight < mVideoHeight * videoViewWidth) {
						// has left right border
						blackwidth = (videoViewWidth - mVideoWidth * videoViewHeight / mVideoHeight) / 2;
						logHeight = mLogHeight * videoViewHeight / mVideoHeight;
						logWidth = mLogWidth * videoViewHeight / mVideoHeight;
						logX = mLogX * videoViewHeight / mVideoHeight;
						logY = mLogY * videoViewHeight / mVideoHeight;
					} else {
						// no left right up down border
						logHeight = mLogHeight * videoViewWidth / mVideoWidth;
						logWidth = mLogWidth * videoViewHeight / mVideoHeight;
						logX = mLogX * videoViewHeight / mVideoHeight;
						logY = mLogY * videoViewWidth / mVideoWidth;
					}

				}
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"[reCalculateLogPosition] logX = " + logX + "; logY=" + logY + "; logHeight = " + logHeight
								+ "; logWidth = " + logWidth + "; leftBlackMargin=" + blackwidth + "; topBlackMargin="
								+ blackheith);
				int realLogX = videoViewWidth - blackwidth - logX - logWidth;
				int realLogY = blackheith + logY;
				if (realLogX >= 0 && realLogY >= 0 && logHeight >= 0 && logWidth >= 0) {
					mLisMgr.onLogoPosition(this, realLogX, realLogY, logHeight, logWidth, mIsLogShow);
				}
			}
		}
	}


	private void dealPreloadAd(long mCurPosition) {
		// 预加载广告的提前时间只读取一次配置
		if (0 == preloadAdTimeout) {
			MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
			preloadAdTimeout = adConfig.preload_nextad_beforetimes * 1000;
		}
		if (false == mIsPreloadAd && PlayerStrategy.IS_USE_AD
				&& (mVideoDuration - mCurPosition - mSkipEndMilsec) <= preloadAdTimeout
				&& !TextUtils.isEmpty(mVideoInfo.getNextVid())) {
			mIsPreloadAd = true;
			// 使用factory创建广告播放器
			if (mVideoPreAdBase == null) {
				mVideoPreAdBase = VideoAdFactory.CreateVideoPreAdBase(mContext, mVideoView, mAdServiceHandler);
			}
			if(mVideoPreAdBase != null){
				if (mOnGetUserInfoListener != null) {
					mUserInfo = mOnGetUserInfoListener.onGetUserInfo(this);
				}
				mVideoPreAdBase.preLoadNextAd(mVideoInfo, mReqPlayDef, mUserInfo);
				mIsPreloadAd = true;
			}
		}
	}


	private void dealMidAd(long mCurPosition) {
		if (isNeedRequestMidAd(mCurPosition)) {
			mMidAdState = VideoAdState.AD_STATE_CGIING;
			mEventHandler.sendEmptyMessage(INTERNAL_Main_MSG_Load_MidAd);
		}
	}


	private void dealIvbAd(long mCurPosition) {
		if (isNeedRequestIvbAd(mCurPosition)) {
			mIvbAdState = VideoAdState.AD_STATE_CGIING;
			mEventHandler.sendEmptyMessage(INTERNAL_Main_MSG_Load_IvbAd);
		}
	}


	private void dealPostrollAd(long mCurPosition) {
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
		if (mPostrollAdState == VideoAdState.AD_STATE_NONE && PlayerStrategy.IS_USE_AD
				&& mVideoDuration - mCurPosition - mSkipEndMilsec <= adConfig.get_postroll_ad_time * 1000
				&& 1 != mVideoInfo.getPlayType()) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
					"start load postrollAd ,mCurPosition = " + mCurPosition + ", endPosition: " + mSkipEndMilsec);
			mPostrollAdState = VideoAdState.AD_STATE_CGIING;
			mEventHandler.sendEmptyMessage(INTERNAL_Main_MSG_Load_PostrollAd);
		}
	}


	/**
	 * 判断当前位置是否进入中插广告的请求时间范围
	 */
	private boolean isNeedRequestMidAd(long mCurPosition) {
		boolean bNeed = false;

		if (!PlayerStrategy.IS_USE_AD)
			return bNeed;

		if (null == mMidAdBreakTimeList)
			return bNeed;

		if (mMidAdBreakTimeList.isEmpty())
			return bNeed;

		if (mMidAdState == VideoAdState.AD_STATE_CGIING || mMidAdState == VideoAdState.AD_STATE_PREPARING
				|| mMidAdState == VideoAdState.AD_STATE_PREPARED || mMidAdState == VideoAdState.AD_STATE_PLAYING)
			return bNeed;

		if (PlayerMgrState.STATE_RUNNING != mMgrState)
			return bNeed;
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
		for (Object item : mMidAdBreakTimeList) {
			MidAdBreakTime pt = (MidAdBreakTime) item;
			long midPlayPosition = pt.adBreakTime;
			if ((mCurPosition + (adConfig.get_mid_ad_active_time * 1000)) >= midPlayPosition
					&& (mCurPosition - adConfig.get_mid_ad_active_time * 1000) <= midPlayPosition) {
				mCurMidAdBreakTime = pt;
				mMidAdBreakTimeList.remove(pt);
				bNeed = true;
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"isNeedRequestMidAd ,mCurPosition = " + mCurPosition + ", midPlayPosition: " + midPlayPosition);
				break; // 只需要提前请求第1个
			}
		}

		return bNeed;
	}


	/**
	 * 判断当前位置是否进入互动广告的请求时间范围
	 */
	private boolean isNeedRequestIvbAd(long mCurPosition) {
		boolean bNeed = false;

		if (!PlayerStrategy.IS_USE_AD) {
			return bNeed;
		}

		if (null == mIvbAdBreakTimeList) {
			return bNeed;
		}

		if (mIvbAdBreakTimeList.isEmpty()) {
			return bNeed;
		}

		if (mMidAdState == VideoAdState.AD_STATE_CGIING || mMidAdState == VideoAdState.AD_STATE_PREPARING
				|| mMidAdState == VideoAdState.AD_STATE_PREPARED || mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			return bNeed;
		}

		if (PlayerMgrState.STATE_RUNNING != mMgrState || mIvbAdState == VideoAdState.AD_STATE_CGIING) {
			return bNeed;
		}

		// 如果已经在广告中，就不要拉取了
		if (mIvbAdState == VideoAdState.AD_STATE_PLAYING) {
			return bNeed;
		}

		if (null != mMediaPlayer && mMediaPlayer.isPauseing()) {// 暂停时不拉取
			return bNeed;
		}

		// 需要横屏状态才去拉取
		Configuration configuration = mContext.getResources().getConfiguration();
		if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			return bNeed;
		}

		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
		for (Object item : mIvbAdBreakTimeList) {
			IvbAdBreakTime pt = (IvbAdBreakTime) item;
			long midPlayPosition = pt.adBreakTime;
			if (midPlayPosition > 0 && (mCurPosition + (adConfig.get_ivb_ad_active_time * 1000)) >= midPlayPosition
					&& (mCurPosition - (adConfig.get_ivb_ad_active_time * 1000)) <= midPlayPosition) {
				if (null == mCurIvbAdBreakTime || pt.index != mCurIvbAdBreakTime.index) {
					mCurIvbAdBreakTime = pt;
					bNeed = true;
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"isNeedRequestMidAd ,mCurPosition = " + mCurPosition + ", midPlayPosition: "
									+ midPlayPosition);
				}
				break; // 只需要提前请求第1个
			}
		}

		return bNeed;
	}


    @Override
    public boolean setOutputMute(boolean isMute) {
        // 先缓存, 播放器为空时还能返回该值
        mIsOutputMute = isMute;
        return mMediaPlayer != null ? mMediaPlayer.setOutputMute(isMute) : false;
    }


    @Override
    public boolean getOutputMute() {
        return mMediaPlayer != null ? mMediaPlayer.isOutputMute() : mIsOutputMute;
    }


    @Override
    public void setAdServerHandler(Object adServerHandler) {
        mAdServiceHandler = adServerHandler;
    }

    
    @Override
	public void setLoopback(boolean loopback) {
    	mIsLoopback = loopback;
    	if(mMediaPlayer != null)	mMediaPlayer.setLoopback(loopback);
	}

    
    public void attachController() {
        if(mediaController != null)
            mediaController.attachTo((ViewGroup) mVideoView, this);
    }

    
    @Override
    public void setOnControllerClickListener(final OnControllerClickListener listener){
    	if(mediaController != null)
    		mediaController.setOnControllerClickListener(listener);
    }


    @Override
    public void startPlayDanmu(final String url) {
    	if(mBulletManager != null){
        	if(mDanmuState == danmuState.STATE_INIT){
    			mBulletManager.start(this,mVideoInfo.getPlayType() == 1,(ViewGroup) mVideoView,url);
    			mDanmuState = danmuState.STATE_RUNNING;
    		}
    		else{
    			mBulletManager.toggle(true);
    		}
    	}
    }

    
    @Override
    public void stopPlayDanmu(){
    	if(mBulletManager != null)
    		mBulletManager.toggle(false);
    }

    
    @Override
    public void setOnDanmuCallback(final DanmuCallback callback){
    	if(mBulletManager != null)
    		mBulletManager.setOnDanmakuClickListener(callback);
    }

    
    @Override
    public void addDanmuContent(String danmuContent, String posInfo) {
        if(!TextUtils.isEmpty(danmuContent) && mBulletManager != null) {
            mBulletManager.addComment(danmuContent, posInfo);
        }
    }


    @Override
    public void setAdMinWin() {
        if ((VideoAdState.AD_STATE_DONE != mPreAdState) && (VideoAdState.AD_STATE_NONE != mPreAdState)) {
            if(mVideoPreAdBase != null)
                mVideoPreAdBase.setAdUiMin(true);
        } else if ((VideoAdState.AD_STATE_DONE != mPostrollAdState) && (VideoAdState.AD_STATE_NONE != mPostrollAdState)) {
            if(mPostrollAdBase != null)
                mPostrollAdBase.setAdUiMin(true);
        } else if ((VideoAdState.AD_STATE_DONE != mMidAdState) && (VideoAdState.AD_STATE_NONE != mMidAdState)){
            if(mMidAdBase != null)
                mMidAdBase.setAdUiMin(true);
        } else {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSkipAdResult, state error, preAd: " + mPreAdState + ", postrollAd: " + mPostrollAdState);
        }
        if(mediaController != null)
            mediaController.dealMiniWindow(true);
    }

    
    @Override
    public void setAdMaxWin() {
        if ((VideoAdState.AD_STATE_DONE != mPreAdState) && (VideoAdState.AD_STATE_NONE != mPreAdState)) {
            if(mVideoPreAdBase != null)
                mVideoPreAdBase.setAdUiMin(false);
        } else if ((VideoAdState.AD_STATE_DONE != mPostrollAdState) && (VideoAdState.AD_STATE_NONE != mPostrollAdState)) {
            if(mPostrollAdBase != null)
                mPostrollAdBase.setAdUiMin(false);    
        } else if ((VideoAdState.AD_STATE_DONE != mMidAdState) && (VideoAdState.AD_STATE_NONE != mMidAdState)){
            if(mMidAdBase != null)
                mMidAdBase.setAdUiMin(false);
        } else {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSkipAdResult, state error, preAd: " + mPreAdState + ", postrollAd: " + mPostrollAdState);
        }
        if(mediaController != null)
            mediaController.dealMiniWindow(false);
    }

    
    /**
     * method: switchDefinition
     * <br>description: 切换画质
     * <br>param: newdefinition
     *
     */
    @Override
    public void switchDefinition(String newdefinition) {
    
        if(mMgrState == PlayerMgrState.STATE_IDLE) {
            throw new IllegalStateException("state error, player not running");
        }
        // 参数校验
        if(mVideoInfo == null || (4 == mVideoInfo.getPlayType())
                || (5 == mVideoInfo.getPlayType())) {
            throw new IllegalStateException("state error, none definition to choose");
        }
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switchDefinition, switch to: " + newdefinition);
        Context context = mContext;
        TVK_UserInfo userInfo = mUserInfo;
        TVK_PlayerVideoInfo videoInfo = mVideoInfo;
        // 追加当前播放位置
        long lastPlayPostion = getCurrentPostion();
        long skipEnd = mSkipEndMilsec;
        // 记录切换状态
        this.stop(true);
        mIsSwitchDef = true;
        this.openMediaPlayer(context, userInfo, videoInfo, newdefinition, lastPlayPostion, skipEnd);
    }


    /**
     * method: switchToAac
     * <br>description: 杜比音频无法播时, 切换为aac
     * <br>param: curPosition-切换时点
     */
    private void switchToAac(long curPosition) {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switchToAac, position: " + curPosition);
        Context context = mContext;
        TVK_UserInfo userInfo = mUserInfo;
        TVK_PlayerVideoInfo videoInfo = mVideoInfo;
        long skipEnd = mSkipEndMilsec;
        String defn = mReqPlayDef;
        this.stop(true);
        mIsDolby2Aac = true;
        this.openMediaPlayer(context, userInfo, videoInfo, defn, curPosition, skipEnd);
    }

    
    @Override
    public boolean onTouchEvent(View v, MotionEvent event){
    	if(mIvbAdState != VideoAdState.AD_STATE_NONE && mIvbAdState != VideoAdState.AD_STATE_DONE && mIvbAdBase != null){
    		return mIvbAdBase.onTouchEvent(v, event);
    	}else
            return mBulletManager != null ? mBulletManager.onTouchEvent(event) : false;
    }

    
    @Override
    public boolean getRecommandState() {
        return mediaController != null ? mediaController.getIsRecommand() : false;
    }

    
    /**
     * Here don't consider abnormal situation
     * @return whether the audio focus is requested success or failed
     */
    private boolean requestFocus() {
        int requestResult = 0;
        if (null == mAm) {
            mAm = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (!mIsAudioFocus) {
            // request audio focus
            requestResult = mAm.requestAudioFocus(afChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);

            // update focus state
            mIsAudioFocus = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestResult);
        }

        return mIsAudioFocus;
    }


    /**
     * abandon audio focus
     */
    private void abandonAudioFocus(){
        if (null != mAm) {
            mAm.abandonAudioFocus(afChangeListener);
        }
        mIsAudioFocus = false;
    }



    @SuppressLint("HandlerLeak")
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				"PlayerCore msg arrives: "
					+ key2Value(mMapPlayerCoreMsg, msg.what)
					+ ", value: " + msg.what);

			switch (msg.what) {
			/**************  ERROR Message receive start   *************/

			// playerError
			case 2000:
			case 2001:
			case 2005:
			case 2006:
			case 2007:
			case 2011:
			case 2012:
			case 2013:
			case 2041:
			case 2042:
				handleSelfPlayerError(msg);
				break;

			// NMP系统原生error
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
			case 1008:
			case 1009:
			case 1010:
			case 1011:
			case 1012:
			case 1013:
				handleSystemPlayerError(msg);
				break;

			case 4:
				handlePermissionTimeout(msg);
				break;
			/**************  ERROR Message receive end   *************/

			case 2: {
                handlePrepared(msg);
				break;
			}

			case 0: {
				handleComplete(msg);
				break;
			}

			case 1: {
				mIsSeeking = false;
				// calculate seek time
				mSeekReportPara.setSeekType(1);
				mSeekReportPara.setSeekStopTime(System.currentTimeMillis());
				mReport.ReportSeekEvent(mContext, mSeekReportPara, mReportSerialNo);
				mNewPlayerQualityReport.onSeekCompleted();
				mReport.onSeekCompleted();
				//seek完成事件
				if(mLisMgr != null){
					mLisMgr.onSeekComplete(MediaPlayerManager.this);
				}
				break;
			}

			case 3: {
				if(mLisMgr != null){
					mLisMgr.onVideoSizeChanged(MediaPlayerManager.this, msg.arg1, msg.arg2);
				}

				mVideoWidth = msg.arg1;
				mVideoHeight = msg.arg2;
				// Calculate log position
				if (mVideoWidth > 0 && mVideoHeight > 0) {
					reCalculateLogPosition();
				}

				break;
			}

			case 21:
			case 22:
			case 20:
                if (FactoryManager.getPlayManager() != null && FactoryManager.getPlayManager().isLocalVideo(mPlayDWID)) {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Offline or Download-Completed files. No buffering...");
                    break;
                }

				int stateCode = 0;
				if (21 == msg.what) { // start buff
					stateCode = 21;
					mNewPlayerQualityReport.onPlayStartBuffering();
				} else if (22 == msg.what) { // buff end
					stateCode = 22;
					mNewPlayerQualityReport.onPlayEndOfBuffering();
				} else if (20 == msg.what) { // preload
					stateCode = 20;
				}

				if(mLisMgr != null){
					mLisMgr.onInfo(MediaPlayerManager.this, stateCode, null);
				}

				// 直播准点上报
				if(1 == mVideoInfo.getPlayType() && !mReport.isLiveBufferingStatus()
					&& isPlayingVideo()
					&& 21 == msg.what){
					// 启动一个直播缓冲
					mReport.startBufferForLive();
				}
				else if (1 == mVideoInfo.getPlayType() && mReport.isLiveBufferingStatus()
					&& isPlayingVideo() && 22 == msg.what){
					// 添加直播缓冲事件
					mReport.finishBufferForLive();
				}

				break;
			case 23:
				setDownloadTimeToPlayer(mPlayDWID);

	    			if(mLisMgr != null){
					mLisMgr.onInfo(MediaPlayerManager.this, 23, null);
				}
				break;
			case 24:
				if(mLisMgr != null){
					mLisMgr.onInfo(MediaPlayerManager.this, 24, msg.arg1);
				}
				break;
			case 27:
				String liveUrl = (String)msg.obj;
				try {
					Uri uri = Uri.parse(liveUrl);
					String host = uri.getHost();
					if(!TextUtils.isEmpty(host)) {
						mReport.setServerIp( host );
					}
				} catch(Exception e) {
					LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "parse liveurl throws exceptions");
				}
				break;
			case 28:
			    if(!isPlayingAD() && null != mNewPlayerQualityReport) {
    			    if(null != mMediaPlayer) {
    				mNewPlayerQualityReport.setLastErrCode(mMediaPlayer.getLastErrNO());
    			    }
    			    mNewPlayerQualityReport.retryConnect(msg.arg1);
			    }
			    break;

			case 29:
			    mNewPlayerQualityReport.setCnnTime(msg.arg1 / 1000);
			    break;

			case INTERNAL_Main_MSG_CapSucceed:
				int id = msg.getData().getInt("id");
				int width = msg.getData().getInt("width");
				int height = msg.getData().getInt("height");
				Bitmap bmp = (Bitmap)msg.obj;
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onCaptureSucceed, id: " + id + " width: " + width + " height: " + height);
				if(null != mLisMgr) {
					mLisMgr.onCaptureImageSucceed(MediaPlayerManager.this, id, width, height, bmp);
				}
				break;

			case INTERNAL_Main_MSG_CapFailed:
				int fail_id = msg.arg1;
				int fail_code = msg.arg2;
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed, id:" + fail_id + " errCode:" + fail_code);
				if(null != mLisMgr) {
					mLisMgr.onCaptureImageFailed(MediaPlayerManager.this, fail_id, fail_code);
				}
				break;

			case INTERNAL_Main_MSG_Load_PostrollAd:				//插播广告请求
				mAdPostReportPara.setEventID(AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_GETAD_START);
				mReport.ReportPostAdEvent(mContext, mAdPostReportPara, mReportSerialNo);

				mPostrollAdBase = VideoAdFactory.CreateVideoPostrollAdBase(mContext, mVideoView, mAdServiceHandler);
				if(mPostrollAdBase != null){
					mPostrollAdBase.setVideoAdListener(mVideoPostrollAdListener);
                    if (null != mOnGetUserInfoListener) {
                        mUserInfo = mOnGetUserInfoListener.onGetUserInfo(MediaPlayerManager.this);
                    }
					mStartGetAdInfoTime = System.currentTimeMillis();
					mPostrollAdState = VideoAdState.AD_STATE_CGIING;
					mPostrollAdBase.loadAd(mVideoInfo, mReqPlayDef, mUserInfo);
				}
				else{
					mPostrollAdState = VideoAdState.AD_STATE_NONE;
				}
				break;

			case INTERNAL_Main_MSG_Load_MidAd:
				if(mVideoView == null){
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, view is null:");
					mMidAdState = VideoAdState.AD_STATE_NONE;
					break;
				}
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, start create mid ad");
				mMidAdBase = VideoAdFactory.CreateVideoMidAdBase(mContext, mVideoView, mAdServiceHandler);
				if(mMidAdBase != null) {
                    if (null != mOnGetUserInfoListener) {
                        mUserInfo = mOnGetUserInfoListener.onGetUserInfo(MediaPlayerManager.this);
                    }
					mMidAdBase.setVideoAdListener(mVideoMidAdListener);
					mMidAdState = VideoAdState.AD_STATE_CGIING;
					mMidAdBase.loadAd(mCurMidAdBreakTime.index, mVideoInfo, mReqPlayDef, mUserInfo);
				}
				else{
					mMidAdState = VideoAdState.AD_STATE_NONE;
				}
				break;
			case INTERNAL_Main_MSG_Load_IvbAd:
				if(mVideoView == null){
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, view is null:");
					mIvbAdState = VideoAdState.AD_STATE_NONE;
					break;
				}
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, start create mid ad");
				mIvbAdBase = VideoAdFactory.CreateVideoIvbAdBase(mContext, mVideoView, mAdServiceHandler);
				if(mIvbAdBase != null && mCurIvbAdBreakTime != null) {
                    if (null != mOnGetUserInfoListener) {
                        mUserInfo = mOnGetUserInfoListener.onGetUserInfo(MediaPlayerManager.this);
                    }
					mIvbAdBase.setVideoIvbAdLisntener(mVideoIvbAdListener);
					mIvbAdState = VideoAdState.AD_STATE_CGIING;
					mIvbAdBase.loadAd(mCurIvbAdBreakTime.index, mVideoInfo, mReqPlayDef, mUserInfo);
				}
				else{
					mIvbAdState = VideoAdState.AD_STATE_NONE;
				}
				break;

			case INTERNAL_MSG_reFetchURL:
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
				FactoryManager.getPlayManager().stopPlay(mPlayDWID);

				int refetch_requestType = 1;
				if( 6 == mMediaFormat ){
					refetch_requestType = 1;
				}else if( 5 == mMediaFormat ){
					refetch_requestType = 3;
				} else {
					refetch_requestType = 1;
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Unknown download type:" + refetch_requestType);
				}

				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "refetch url, Send out request... | vid=" + mVideoInfo.getVid() + " | def=" + mReqPlayDef
						+ " | type=" + key2Value(mMapRequestType, refetch_requestType));

				FactoryManager.getComponentManager().pushEvent(101, 6);
				setDWInfo();
				try {
					mPlayDWID = FactoryManager.getPlayManager().startOnlineOrOfflinePlay(refetch_requestType, mVideoInfo.getCid(), mVideoInfo
							.getVid(), mReqPlayDef, mVideoInfo.isNeedCharge(), mVideoInfo.isDrm(), mUserInfo.getUpc(),mVideoInfo.getExtraParamsMap());
				} catch(Exception e){
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "refetch url, download start failed, " + e.toString());
					callOnErrorCB(123, 100,
						0, (int)mStartPosition, "", null);
					break;
				}
				mReport.setProxyVersion(FactoryManager.getComponentManager().getCurrentVersion());
				break;

			case INTERNAL_MSG_SwitchPlayer:
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr","Try to switchPlayer. Player:"+ key2Value(mMapPlayerDescID, msg.arg1)+" | startPos:" + msg.arg2);
				openPlayerWithPosition(msg.arg1, msg.arg2);
				break;

			case INTERNAL_MSG_CallOnError:
				ErrorInfo error = (ErrorInfo) msg.obj;
				if(mLisMgr != null){
					mLisMgr.onError(MediaPlayerManager.this, error.model, error.erroCode, error.position, error.detailInfo, error.Info);
				}
				break;
			default:
                LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "MediaPlayerManager.handleMessage() doesn't handle this msg!!");
				break;
			}
		}

    }


    // Opens the current video again with the stored user and video info, from the start (a
    // post-roll ad's continue request; reset has run, so no definition is asked for).
    void openVideoPlay() {
        openMediaPlayer(mContext, mUserInfo, mVideoInfo, mReqPlayDef, 0, mSkipEndMilsec);
    }

    // Rethrows the given throwable unchanged, without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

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
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerMsg;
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

/**
 * Suppresses the lint warning about Handler subclasses declared as inner classes.
 */
@SuppressLint({"HandlerLeak"})
public class MediaPlayerManager implements TVK_IMediaPlayer {
    private static final int CHECK_BUFFING_TIME = 400;
    private static final int EQUAL_MAX_TIMES = 6;
    private static final String FILE_NAME = "MediaPlayerManager.java";
    private static final int KB = 1024;
    // 8388608 = 8 * 1024 * 1024 bytes.
    private static final long MAX_SPEED_SIZE = 8388608L;
    private static final String TAG = "MediaPlayerMgr";
    // Static, so the serial number is shared by every manager instance.
    static int mReportSerialNo = 0;
    // These internal message codes share the sendMsg channel with the other codes, so they must
    // stay distinct from one another and from them.
    private final int INTERNAL_MSG_CallOnError = 900008;
    private final int INTERNAL_MSG_SwitchPlayer = 900007;
    private final int INTERNAL_MSG_reFetchURL = 900006;
    private final int INTERNAL_Main_MSG_CapFailed = 900002;
    private final int INTERNAL_Main_MSG_CapSucceed = 900001;
    private final int INTERNAL_Main_MSG_Load_IvbAd = 900005;
    private final int INTERNAL_Main_MSG_Load_MidAd = 900004;
    private final int INTERNAL_Main_MSG_Load_PostrollAd = 900003;
    private final int ERR_RETRY_MAX_TIMES = 2;
    SparseArray mMapCGIErrCode;
    SparseArray mMapMediaFormat;
    private HashMap mDefList;
    private Object mAdServiceHandler;
    private SparseArray mMapInternalMsg;
    private SparseArray mMapPlayerCoreMsg;
    private SparseArray mMapPlayerDescID;
    private SparseArray mMapRequestType;
    private Timer mTimer;
    IPlayerBase mMediaPlayer = null;
    private ErrorInfo mErrorInfo = null;
    IGetvinfoResult mVodGetVInfoRet = null;
    IPlayerImageCapture mImageCap = null;
    AudioManager mAm;
    IVideoPauseAdBase mPauseAdBase;
    LiveProgInfo mLiveProgInfo = null;
    // -1 means no download task is current yet.
    int mPlayDWID = -1;
    int mGetUrlPlayDWID = -1;
    TVK_PlayerVideoInfo mVideoInfo = null;
    TVK_UserInfo mUserInfo = null;
    int mMediaFormat = 0;
    long mStartPosition = 0;
    private long mSkipEndMilsec = 0;
    private String mReqPlayDef = "";
    boolean mIsSwitchDef = false;
    boolean mHasRedirectedFormat = false;
    boolean mIsSwitchPlayer = false;
    private PlayerMgrState mMgrStateBeforeSwitchPlayer = PlayerMgrState.STATE_IDLE;
    private IPlayerBase.PlayerState mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
    private long mLastCheckPosition = 0;
    long mLastPlayingPosition = 0;
    long mVideoDuration = 0;
    private boolean mIsStartBuffing = false;
    VideoAdState mPreAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState mPostrollAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState mMidAdState = VideoAdState.AD_STATE_NONE;
    VideoAdState mMidAdLastStateBeforeInterrunpt = VideoAdState.AD_STATE_NONE;
    VideoAdState mIvbAdState = VideoAdState.AD_STATE_NONE;
    boolean mIsPauseBeforeMidAdPlay = false;
    boolean mIsContinuePlay = false;
    private boolean mIsInterruptBackState = false;
    private boolean mIsSeeking = false;
    private int mStartPlayReport = 0;
    int mOnPrepareReport = 0;
    private int mGetVinfoStartReport = 0;
    int mGetVinfoCompleteReport = 0;
    int mReportTypePlayStatus = 0;
    int mReportTypeGeturlResult = 1;
    boolean mIsNeedCallPreparedOnCreated = false;
    boolean mAdIsDownloadDone = false;
    boolean mIsPreparedDownload = false;
    private boolean mIsPreloadAd = false;
    private boolean mIsSwitchOffLine2OnLine = false;
    private int mErrRetryTimes = 0;
    private int mTcpTimeoutMilliSec = 0;
    private int mRetryTimes = 0;
    boolean mIsNeedNotifyUISkipAdForVIP = false;
    private boolean mIsLoopback = false;
    private boolean mIsOutputMute = false;
    private boolean mIsDolby2Aac = false;
    private int mPlayerDescID = 1;
    String mLastUrl = null;
    String[] mLastBakUrl = null;
    String mCaptureUrl = null;
    private int mLastCachePercent = 0;
    private int mCachePercent = 0;
    private long mPrePlayTime = 0;
    long mPreViewTime = 0;
    long mLivePlayTime = 0;
    boolean isPreView = false;
    boolean mIsLogShow = false;
    int mLogX = -1;
    int mLogY = -1;
    int mLogHeight = -1;
    int mLogWidth = -1;
    private int mVideoHeight = -1;
    private int mVideoWidth = -1;
    private long mLastReceiveBytes = 0;
    private boolean mIsPlaySuccess = false;
    boolean mRealStartPlay = false;
    private int mCheckEqualTimesAfterRealPlay = 0;
    private int mCurrentDownloadSize = 0;
    private int mTotalFileSize = 0;
    TVK_NetVideoInfo mNetVInfo = null;
    long mStartGetAdInfoTime = 0;
    long mStartBuffAdTime = 0;
    private long mStartPlayAdTime = 0;
    int mIsHotPlay = 0;
    private IGetLiveInfo mGetLiveInfo = null;
    boolean statePause = false;
    private IVideoViewBase.IVideoViewCallBack mViewCallBack = new IVideoViewBase.IVideoViewCallBack() {
        public void surfaceCreated() {
            if (MediaPlayerManager.this.mMediaPlayer != null && MediaPlayerManager.this.mVideoView != null) {
                // The thumbnail generator is re-attached every time a surface is created. This
                // needs both the player and the view.
                MediaPlayerManager.this.mMediaPlayer.generateThumbNail(MediaPlayerManager.this.mVideoView.getThumbNailGenerator());
            }
            // Prepare was deferred until a surface existed, so the new surface is handed over and
            // prepare runs now. The flag stays set on this path and is cleared on every other
            // path.
            if (MediaPlayerManager.this.mIsNeedCallPreparedOnCreated && MediaPlayerManager.this.mMediaPlayer != null && MediaPlayerManager.this.mMediaPlayer.isNeedPreparedPlayer()) {
                MediaPlayerManager.this.mMediaPlayer.changeSurface(MediaPlayerManager.this.mVideoView.getSurface());
                MediaPlayerManager.this.mMediaPlayer.prepare();
                return;
            }
            MediaPlayerManager.this.mIsNeedCallPreparedOnCreated = false;
        }

        public void surfaceChanged(Object holder, int format, int w, int h) {
            // Only players that depend on surface creation receive the new holder. A null holder
            // is ignored.
            if (MediaPlayerManager.this.mMediaPlayer != null && holder != null && MediaPlayerManager.this.mMediaPlayer.isReliesSurfaceCreat()) {
                MediaPlayerManager.this.mMediaPlayer.changeSurface(holder);
            }
        }

        public void surfaceDestroyed() {
            if (MediaPlayerManager.this.mMediaPlayer != null) {
                // The destroyed surface is detached by passing null, so the player no longer holds
                // it.
                MediaPlayerManager.this.mMediaPlayer.changeSurface(null);
            }
        }
    };
    // A zero-length array used only as a monitor object for synchronized blocks, such as the
    // capture success path below.
    byte[] mThreadlock = new byte[0];
    IPlayListener mDownloadPlayListener = new IPlayListener() {
        public void notifyMsg(int msg, int arg1, int arg2, int callBackId) {
            // Only message codes registered in mMapInternalMsg are forwarded. Anything else is
            // logged and dropped.
            if (MediaPlayerManager.this.mMapInternalMsg.get(msg) == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "mPlayListener, transfer unknown Msg = " + msg);
                return;
            }
            // Messages from a download task other than the current one are ignored
            if (msg == 2) {
                // Message 2 adopts its callback id as the current download task. Message 1 from
                // any other task is then dropped.
                MediaPlayerManager.this.mPlayDWID = callBackId;
            } else if (msg == 1 && MediaPlayerManager.this.mPlayDWID != callBackId) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "mPlayListener, msg:" + msg + " " + "current: " + MediaPlayerManager.this.mPlayDWID + " callBackId:" + callBackId);
                return;
            } else if (MediaPlayerManager.this.mPlayDWID == -1 && msg == 1 && MediaPlayerManager.this.isPreView && MediaPlayerManager.this.mGetUrlPlayDWID != -1) {
                MediaPlayerManager.this.mPlayDWID = callBackId;
                MediaPlayerManager.this.mGetUrlPlayDWID = -1;
            }
            // The callback id is forwarded as the fourth argument so the handler still sees which
            // task sent the message.
            MediaPlayerManager.this.sendMsg(msg, arg1, arg2, callBackId);
        }
    };
    private PlayerTimerTask mPlayerTimerTask = null;
    IGetLiveInfo.OnGetLiveInfoListener mOnGetLiveInfoListener = new IGetLiveInfo.OnGetLiveInfoListener() {
        public void onGetLiveInfo(IGetLiveInfo.GetLiveInfoRsp rsp) {
            if (rsp == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "getLiveInfo, rsp == null");
                MediaPlayerManager.this.sendMsg(4, MediaPlayerConfig.PlayerError.ERR_GETVINFO_FAILED, 0, 0);
                return;
            }
            // Elapsed time of the live info request, measured from mGetVinfoStartReport. It is
            // recorded before the result is checked, so both the success and failure reports carry
            // it.
            MediaPlayerManager.this.mGetVinfoCompleteReport = (int) (System.currentTimeMillis() - MediaPlayerManager.this.mGetVinfoStartReport);
            Integer hashCode = null;
            if (MediaPlayerManager.this.mGetLiveInfo != null) {
                hashCode = Integer.valueOf(MediaPlayerManager.this.mGetLiveInfo.hashCode());
            }
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "getLiveInfo onGetLiveInfo, errorcode: " + rsp.errorCode + ", hascode = " + hashCode);
            if (rsp.errorCode == 0) {
                MediaPlayerManager.this.mLiveProgInfo = rsp.info;
                // A zero error code is still treated as a failure when there is no program info or
                // the program list is empty. The failure path sends message 4, then records the
                // error text and code in the quality report.
                if (MediaPlayerManager.this.mLiveProgInfo == null || MediaPlayerManager.this.mLiveProgInfo.pgmInfo == null || MediaPlayerManager.this.mLiveProgInfo.pgmInfo.size() <= 0) {
                    TVK_PlayerMsg.setPlayerExtraInfo(-503071987, null, null);
                    MediaPlayerManager.this.sendMsg(4, MediaPlayerConfig.PlayerError.ERR_GETVINFO_FAILED, 0, 0);
                    MediaPlayerManager.this.mReport.setReportField_errInfo("pgmInfo == null or pgmInfo.size is 0");
                    MediaPlayerManager.this.mReport.setReportField_errCode(-503071987);
                    return;
                }
                MediaPlayerReport_GetUrl.reportGetVInfo(MediaPlayerManager.this.mContext, true, 20000, "", MediaPlayerManager.this.mGetVinfoCompleteReport, MediaPlayerConfig.PlayerConfig.real_play_definition, MediaPlayerManager.this.mGetLiveInfo == null ? null : MediaPlayerManager.this.mGetLiveInfo.getVRecord());
                MediaPlayerManager.this.prepareStart();
                return;
            }
            MediaPlayerReport_GetUrl.reportGetVInfo(MediaPlayerManager.this.mContext, false, 20000, "GetVinfo error: " + rsp.errorCode, MediaPlayerManager.this.mGetVinfoCompleteReport, MediaPlayerConfig.PlayerConfig.real_play_definition, MediaPlayerManager.this.mGetLiveInfo == null ? null : MediaPlayerManager.this.mGetLiveInfo.getVRecord());
            // On a non-zero error code, the raw server code goes out as arg2 of message 4 so the
            // handler can surface it.
            MediaPlayerManager.this.sendMsg(4, 4000, rsp.errorCode, -503101684);
        }
    };
    private int preloadAdTimeout = 0;
    IVideoPreAdBase mVideoPreAdBase;
    IVideoPostrollAdBase mPostrollAdBase;
    IVideoMidAdBase mMidAdBase;
    IIvbAdBase mIvbAdBase;
    // Event 10001 only marks the pre-roll done. The state check below only logs and does not
    // change the flow.
    private IVideoPreAdBase.VideoPreAdListener mPreAdListener = new IVideoPreAdBase.VideoPreAdListener() {
        public void onPreAdEvent(int event) {
            switch (event) {
                case 10001:
                    MediaPlayerManager.this.mPreAdState = VideoAdState.AD_STATE_DONE;
                    if (MediaPlayerManager.this.mMgrState != PlayerMgrState.STATE_RUNNING && MediaPlayerManager.this.mMgrState != PlayerMgrState.STATE_PREPARED) {
                        LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "MgrState = " + MediaPlayerManager.this.mMgrState + ", return");
                    }
                    return;
                default:
                    return;
            }
        }

        // The ad start time is recorded for ad_play_time. Message 3 with arg2 = 1 is sent only
        // when the handler exists.
        public void onPreAdStart() {
            MediaPlayerManager.this.mStartPlayAdTime = System.currentTimeMillis();
            if (MediaPlayerManager.this.mEventHandler != null) {
                MediaPlayerManager.this.sendMsg(3, 0, 1, 0);
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onPreAdStart");
            }
        }

        public void onPreAdCompleted() {
            // Only the no-argument completion adds to ad_play_time. The onPreAdCompleted(boolean)
            // overload below never touches it.
            if (MediaPlayerManager.this.mStartPlayAdTime != 0) {
                // The elapsed ad time is added to the global ad_play_time in long arithmetic and
                // then cast to int. For example, a start of 10000 and a current time of 25000 add
                // 15000 ms. The start time is then reset to 0 so the same interval is never
                // counted twice.
                MediaPlayerConfig.PlayerConfig.ad_play_time = (int) (((long) MediaPlayerConfig.PlayerConfig.ad_play_time) + (System.currentTimeMillis() - MediaPlayerManager.this.mStartPlayAdTime));
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, " PlayerConfig.ad_play_time:" + MediaPlayerConfig.PlayerConfig.ad_play_time);
                MediaPlayerManager.this.mStartPlayAdTime = 0;
            }
            MediaPlayerManager.this.mIsPreparedDownload = false;
            MediaPlayerManager.this.mPreAdState = VideoAdState.AD_STATE_DONE;
            IVideoPreAdBase curAd = MediaPlayerManager.this.mVideoPreAdBase;
            int i = 0;
            // A missing ad still sends message 3 with arg2 = 0.
            if (curAd == null) {
                MediaPlayerManager.this.sendMsg(3, 0, 0, 0);
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onPreAdCompleted adBase null");
                return;
            }
            IVideoMidAdBase videoAd = MediaPlayerManager.this.mMidAdBase;
            if (videoAd != null) {
                if (videoAd.getAdIsPreparedDownload()) {
                    // A mid-roll that finished its download is preloaded with the main video's
                    // duration. Otherwise it is only bound to the view. Both paths dereference
                    // mMediaPlayer and mVideoView without a null check.
                    videoAd.preLoad(MediaPlayerManager.this.mMediaPlayer.getMediaInfo().getDuration());
                } else {
                    videoAd.setVideoView(MediaPlayerManager.this.mVideoView.getPlayerView(), MediaPlayerManager.this.mVideoView.getPlayerView().getWidth(), MediaPlayerManager.this.mVideoView.getPlayerView().getHeight());
                }
            }
            MediaPlayerManager.this.mMediaPlayer.setFreePlay(curAd.getFreePlay());
            MediaPlayerManager.this.notifyUIControllerVideoParamChange();
            // The first non-null entry of the break list becomes the current mid-roll break. Null
            // entries are skipped, and if every entry is null the current break is left unchanged.
            if (MediaPlayerManager.this.mMidAdBreakTimeList != null && !MediaPlayerManager.this.mMidAdBreakTimeList.isEmpty()) {
                while (true) {
                    if (i >= MediaPlayerManager.this.mMidAdBreakTimeList.size()) {
                        break;
                    } else if (MediaPlayerManager.this.mMidAdBreakTimeList.get(i) != null) {
                        MediaPlayerManager.this.mCurMidAdBreakTime = (MidAdBreakTime) MediaPlayerManager.this.mMidAdBreakTimeList.get(i);
                        break;
                    } else {
                        i++;
                    }
                }
            }
            MediaPlayerManager.this.mediaController.onTVKPlayerPreAdOverEvent();
        }

        public void onPreAdCompleted(boolean isFree) {
            MediaPlayerManager.this.mIsPreparedDownload = false;
            MediaPlayerManager.this.mPreAdState = VideoAdState.AD_STATE_DONE;
            IVideoPreAdBase curAd = MediaPlayerManager.this.mVideoPreAdBase;
            if (curAd == null) {
                MediaPlayerManager.this.sendMsg(3, 0, 0, 0);
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onPreAdCompleted adBase null");
                return;
            }
            // The short setVideoView form is used only when a video dimension is exactly 0. The
            // initial -1 takes the long form.
            if (MediaPlayerManager.this.mVideoWidth == 0 || MediaPlayerManager.this.mVideoHeight == 0) {
                curAd.setVideoView(MediaPlayerManager.this.mVideoView.getPlayerView(), MediaPlayerManager.this.mVideoView.getPlayerView().getWidth(), MediaPlayerManager.this.mVideoView.getPlayerView().getHeight());
            } else {
                curAd.setVideoView(MediaPlayerManager.this.mVideoView.getPlayerView(), MediaPlayerManager.this.mVideoView.getPlayerView().getWidth(), MediaPlayerManager.this.mVideoView.getPlayerView().getHeight(), MediaPlayerManager.this.mVideoWidth, MediaPlayerManager.this.mVideoHeight);
            }
            MediaPlayerManager.this.mMediaPlayer.setFreePlay(isFree);
            MediaPlayerManager.this.notifyUIControllerVideoParamChange();
            if (MediaPlayerManager.this.mEventHandler != null) {
                MediaPlayerManager.this.sendMsg(3, 0, 0, 0);
            }
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "onPreAdCompleted, isFree:" + isFree);
        }
    };
    private IVideoPauseAdBase.VideoPauseAdListener mPauseAdListener = new IVideoPauseAdBase.VideoPauseAdListener() {
        public void onPauseAdEvent(int event) {
            switch (event) {
                case 10012:
                    // Playback resumes only if the player was not paused when the state was
                    // captured. A player the user had paused stays paused.
                    if (MediaPlayerManager.this.mPlayerStateBeforeSwithcPlayer != IPlayerBase.PlayerState.PAUSE) {
                        MediaPlayerManager.this.start();
                        return;
                    }
                    return;
                case 10013:
                    // When playback was paused and the manager is idle, message 3 is sent with
                    // arg2 = 0, the same value the ad completion paths use.
                    if (MediaPlayerManager.this.mPlayerStateBeforeSwithcPlayer == IPlayerBase.PlayerState.PAUSE && MediaPlayerManager.this.isIdleState()) {
                        MediaPlayerManager.this.sendMsg(3, 0, 0, 0);
                        return;
                    }
                    return;
                case 10014:
                    // The manager and player states are captured before the state is forced to
                    // STATE_STOPPED_CAN_CONTINUE and stop() runs, so the states from before the
                    // interruption survive the stop. mPlayerStateBeforeSwithcPlayer is reused here
                    // to hold the player state at this point.
                    MediaPlayerManager.this.mMgrStateBeforeInterrupt = MediaPlayerManager.this.mMgrState;
                    MediaPlayerManager.this.mPlayerStateBeforeSwithcPlayer = MediaPlayerManager.this.mMediaPlayer.getPlayerState();
                    MediaPlayerManager.this.mMgrState = PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
                    MediaPlayerManager.this.stop();
                    return;
                default:
                    return;
            }
        }

        public void onPauseAdStart() {
            MediaPlayerManager.this.notifyUIControllerForPlayerSwtich();
            // Only a player that was paused while the manager is idle sets the global
            // is_break_when_pause flag and sends message 3 with arg2 = 1.
            if (MediaPlayerManager.this.mPlayerStateBeforeSwithcPlayer == IPlayerBase.PlayerState.PAUSE && MediaPlayerManager.this.isIdleState()) {
                MediaPlayerConfig.PlayerConfig.is_break_when_pause = true;
                if (MediaPlayerManager.this.mEventHandler != null) {
                    MediaPlayerManager.this.sendMsg(3, 0, 1, 0);
                }
            }
        }

        public void onPauseAdCompleted(boolean isFree) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "onPauseAdCompleted, mPlayerStateBeforeSwithcPlayer:" + MediaPlayerManager.this.mPlayerStateBeforeSwithcPlayer);
            IVideoPauseAdBase curAd = MediaPlayerManager.this.mPauseAdBase;
            if (curAd == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "onPauseAdCompleted adBase null");
                return;
            }
            // The completion mirrors onPauseAdStart and sends message 3 with arg2 = 0 under the
            // same condition.
            if (MediaPlayerManager.this.mPlayerStateBeforeSwithcPlayer == IPlayerBase.PlayerState.PAUSE && MediaPlayerManager.this.isIdleState()) {
                if (MediaPlayerManager.this.mEventHandler != null) {
                    MediaPlayerManager.this.sendMsg(3, 0, 0, 0);
                }
            }
            if (MediaPlayerManager.this.mVideoWidth == 0 || MediaPlayerManager.this.mVideoHeight == 0) {
                curAd.setVideoView(MediaPlayerManager.this.mVideoView.getPlayerView(), MediaPlayerManager.this.mVideoView.getPlayerView().getWidth(), MediaPlayerManager.this.mVideoView.getPlayerView().getHeight());
            } else {
                curAd.setVideoView(MediaPlayerManager.this.mVideoView.getPlayerView(), MediaPlayerManager.this.mVideoView.getPlayerView().getWidth(), MediaPlayerManager.this.mVideoView.getPlayerView().getHeight(), MediaPlayerManager.this.mVideoWidth, MediaPlayerManager.this.mVideoHeight);
            }
            MediaPlayerManager.this.mMediaPlayer.setFreePlay(isFree);
            MediaPlayerManager.this.notifyUIControllerVideoParamChange();
        }
    };
    private IVideoPostrollAdBase.VideoPostrollAdListener mVideoPostrollAdListener = new IVideoPostrollAdBase.VideoPostrollAdListener() {
        public void onPostrollAdEvent(int event) {
            IVideoPostrollAdBase curAd = MediaPlayerManager.this.mPostrollAdBase;
            // Only events 20001 to 20007 and 20100 are handled. Any other event is logged as if
            // the ad were null and then dropped.
            if (((event < 20001 || event > 20007) && event != 20100) || curAd == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onPostrollAdEvent() err, adBase == null");
                return;
            }
            String detailInfo = null;
            // Each accepted event maps to a fixed detail code that is sent with ERR_AD_BASE.
            // Because of the filter above, detailInfo is always set after this switch.
            switch (event) {
                case 20001:
                    detailInfo = "010001";
                    break;
                case 20002:
                    detailInfo = "010002";
                    break;
                case 20003:
                    detailInfo = "010003";
                    break;
                case 20004:
                    detailInfo = "010004";
                    break;
                case 20005:
                    detailInfo = "010005";
                    break;
                case 20006:
                    detailInfo = "010006";
                    break;
                case 20007:
                    detailInfo = "010007";
                    break;
                case 20100:
                    detailInfo = "040202";
                    break;
            }
            if (detailInfo != null) {
                MediaPlayerManager.this.sendMsg(10000, MediaPlayerConfig.PlayerError.ERR_AD_BASE, 0, 0, detailInfo);
            }
            // An error event that arrives before the postroll is done still sends message 3 with
            // arg2 = 0.
            if (MediaPlayerManager.this.mPostrollAdState != VideoAdState.AD_STATE_DONE) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "onPostrollAdEvent amid err, adBase != VideoAdState.AD_STATE_DONE");
                MediaPlayerManager.this.sendMsg(3, 0, 0, 0);
            }
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onPostrollAdEvent() event:" + event);
            String[] adInfo = curAd.getSjmadLog(event);
            if (adInfo == null || adInfo.length <= 0) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "report ad param error,sjmlog is null");
            } else {
                IVideoPostrollAdBase.Postroll_url curUrls = null;
                int i = 0;
                // The loop keeps the last index whose charge id is 3 and that has an entry in the
                // URL data list, so later matches overwrite earlier ones. The length check stops
                // an index past the end of the data list.
                while (i < curAd.getChangeUrls().length) {
                    if (curAd.getChargeID(i) == 3 && curAd.getUrls().Postroll_url_DataList != null && curAd.getUrls().Postroll_url_DataList.length > i) {
                        curUrls = curAd.getUrls().Postroll_url_DataList[i];
                    }
                    i++;
                }
                // A report goes out only when both the URL array and the country-code array are
                // non-empty.
                if (curUrls == null || curUrls.Postroll_url == null || curUrls.Postroll_url.length <= 0 || curUrls.Postroll_countrycode == null || curUrls.Postroll_countrycode.length <= 0) {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "report  error,urls == null");
                } else {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "reportAdUrl:" + curUrls.Postroll_url);
                    MediaPlayReportItemBase.reportPostRollURLs(curUrls.toString(), adInfo);
                }
            }
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onPostrollAdEvent() end:" + event);
        }

        public void onPostrollAdCompleted() {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onPostrollAdCompleted");
            MediaPlayerManager.this.mPostrollAdState = VideoAdState.AD_STATE_DONE;
            IVideoPostrollAdBase curAd = MediaPlayerManager.this.mPostrollAdBase;
            if (curAd == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "onPostrollAdCompleted adBase null");
            } else if (MediaPlayerManager.this.mSkipEndMilsec > 0 && MediaPlayerManager.this.mMediaPlayer.getCurrentPostion() + 200 < MediaPlayerManager.this.mVideoDuration - MediaPlayerManager.this.mSkipEndMilsec) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "onPostrollAdCompleted, video has skip end");
            } else {
                if (MediaPlayerManager.this.mVideoWidth == 0 || MediaPlayerManager.this.mVideoHeight == 0) {
                    curAd.setVideoView(MediaPlayerManager.this.mVideoView.getPlayerView(), MediaPlayerManager.this.mVideoView.getPlayerView().getWidth(), MediaPlayerManager.this.mVideoView.getPlayerView().getHeight());
                } else {
                    curAd.setVideoView(MediaPlayerManager.this.mVideoView.getPlayerView(), MediaPlayerManager.this.mVideoView.getPlayerView().getWidth(), MediaPlayerManager.this.mVideoView.getPlayerView().getHeight(), MediaPlayerManager.this.mVideoWidth, MediaPlayerManager.this.mVideoHeight);
                }
                MediaPlayerManager.this.mMediaPlayer.setFreePlay(curAd.getFreePlay());
                MediaPlayerManager.this.notifyUIControllerVideoParamChange();
                MediaPlayerManager.this.sendMsg(3, 0, 0, 0);
            }
        }
    };
    private IVideoMidAdBase.VideoMidAdListener mVideoMidAdListener = new IVideoMidAdBase.VideoMidAdListener() {
        public void onMidAdEvent(int event) {
            IVideoMidAdBase curAd;
            switch (event) {
                case 10006:
                    MediaPlayerManager.this.mMidAdState = VideoAdState.AD_STATE_DONE;
                    if (MediaPlayerManager.this.mIsSeeking) {
                        // A seek requested during the mid-roll is replayed to the stored seek
                        // index before the mid-roll data is reset.
                        MediaPlayerManager.this.mMediaPlayer.seekTo(MediaPlayerManager.this.mSeekReportPara.seekIndx);
                    }
                    MediaPlayerManager.this.resetMidAdData();
                    // A new current break is picked only when none is set, the manager is not
                    // returning from an interruption, it is not idle, and the break list has
                    // entries. The first non-null entry is taken, as after the pre-roll.
                    if (!(MediaPlayerManager.this.mCurMidAdBreakTime != null || MediaPlayerManager.this.mIsInterruptBackState || MediaPlayerManager.this.isIdleState() || MediaPlayerManager.this.mMidAdBreakTimeList == null || MediaPlayerManager.this.mMidAdBreakTimeList.isEmpty())) {
                        int i = 0;
                        while (true) {
                            if (i >= MediaPlayerManager.this.mMidAdBreakTimeList.size()) {
                                break;
                            } else if (MediaPlayerManager.this.mMidAdBreakTimeList.get(i) != null) {
                                MediaPlayerManager.this.mCurMidAdBreakTime = (MidAdBreakTime) MediaPlayerManager.this.mMidAdBreakTimeList.get(i);
                                break;
                            } else {
                                i++;
                            }
                        }
                    }
                    MediaPlayerManager.this.mediaController.onTVKPlayerMiddleAdOverEvent();
                    return;
                default:
                    // curAd is assigned only when the event falls in the accepted range, which is
                    // why it is read from mMidAdBase after the range test.
                    if (((event < 20001 || event > 20007) && event != 20100) || (curAd = MediaPlayerManager.this.mMidAdBase) == null) {
                        LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "onMidAdEvent() err, adBase == null");
                        return;
                    }
                    LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onMidAdEvent() event:" + event);
                    String[] adInfo = curAd.getSjmadLog(event);
                    if (adInfo == null || adInfo.length <= 0) {
                        LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "report ad error,sjmlog is null");
                    } else {
                        String tag = null;
                        String[] urlArr = null;
                        int i = 0;
                        // The last index with charge id 3 supplies the tag. The country codes come
                        // from the ad as a whole, not from that index.
                        while (i < curAd.getChangeUrls().length) {
                            if (curAd.getChargeID(i) == 3) {
                                tag = curAd.getChangeUrls()[i];
                                urlArr = curAd.getChangeCtryCode();
                            }
                            i++;
                        }
                        if (tag == null || tag.length() <= 0 || urlArr == null || urlArr.length <= 0) {
                            LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "report ad error,urls == null");
                        } else {
                            LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "reportAdUrl:" + tag);
                            MediaPlayReportItemBase.reportMidAdURLs(tag, urlArr, adInfo);
                        }
                    }
                    LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onMidAdEvent() end:" + event);
                    return;
            }
        }

        public void onMidAdCompleted() {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onMidAdCompleted");
            MediaPlayerManager.this.mMidAdState = VideoAdState.AD_STATE_DONE;
            // Captured before anything else runs. It is true only when a mid-roll break was
            // current as this completion arrived, and it decides both the reset and the seek
            // replay below.
            boolean isCurAdIsPlayed = MediaPlayerManager.this.mCurMidAdBreakTime != null;
            IVideoMidAdBase curAd = MediaPlayerManager.this.mMidAdBase;
            if (curAd == null) {
                if (isCurAdIsPlayed) {
                    MediaPlayerManager.this.resetMidAdData();
                    MediaPlayerManager.this.mIsPreparedDownload = false;
                    // Message 3 is suppressed while returning from an interrupted state, so
                    // playback is not resumed from here in that case.
                    if (MediaPlayerManager.this.mEventHandler != null && !MediaPlayerManager.this.mIsInterruptBackState) {
                        MediaPlayerManager.this.sendMsg(3, 0, 0, 0);
                    }
                }
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "onMidAdCompleted adBase null");
            } else {
                if (MediaPlayerManager.this.mVideoWidth == 0 || MediaPlayerManager.this.mVideoHeight == 0) {
                    curAd.setVideoView(MediaPlayerManager.this.mVideoView.getPlayerView(), MediaPlayerManager.this.mVideoView.getPlayerView().getWidth(), MediaPlayerManager.this.mVideoView.getPlayerView().getHeight());
                } else {
                    curAd.setVideoView(MediaPlayerManager.this.mVideoView.getPlayerView(), MediaPlayerManager.this.mVideoView.getPlayerView().getWidth(), MediaPlayerManager.this.mVideoView.getPlayerView().getHeight(), MediaPlayerManager.this.mVideoWidth, MediaPlayerManager.this.mVideoHeight);
                }
                MediaPlayerManager.this.mMediaPlayer.setFreePlay(curAd.getFreePlay());
                MediaPlayerManager.this.notifyUIControllerVideoParamChange();
            }
            if (isCurAdIsPlayed) {
                if (MediaPlayerManager.this.mIsSeeking) {
                    MediaPlayerManager.this.mMediaPlayer.seekTo(MediaPlayerManager.this.mSeekReportPara.seekIndx);
                }
                MediaPlayerManager.this.resetMidAdData();
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onMidAdCompleted");
            }
        }
    };
    private IIvbAdBase.VideoIvbAdListener mVideoIvbAdListener = new IIvbAdBase.VideoIvbAdListener() {
        public void onIvbAdEvent(int event) {
            IIvbAdBase curAd = MediaPlayerManager.this.mIvbAdBase;
            if (curAd == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "onIvbAdEvent() err, adBase == null");
                return;
            }
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onIvbAdEvent() event:" + event);
            String[] adInfo = curAd.getSjmadLog(event);
            if (adInfo == null || adInfo.length <= 0) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "report ad error,sjmlog is null");
            } else {
                IIvbAdBase.Ivb_url curUrls = null;
                int i = 0;
                while (i < curAd.getChangeUrls().length) {
                    // Unlike the postroll and mid-roll paths, this loop accepts any charge id up
                    // to 3 and null-checks getUrls(). The last match wins.
                    if (curAd.getChargeID(i) <= 3 && curAd.getUrls() != null && curAd.getUrls().Ivb_url_DataList != null && curAd.getUrls().Ivb_url_DataList.length > i) {
                        curUrls = curAd.getUrls().Ivb_url_DataList[i];
                    }
                    i++;
                }
                if (curUrls == null || curUrls.Ivb_url == null || curUrls.Ivb_url.length <= 0 || curUrls.Ivb_countrycode == null || curUrls.Ivb_countrycode.length <= 0) {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "report error,urls == null");
                } else {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "reportIvbAdUrl:" + curUrls.Ivb_url);
                    // The Ivb report is sent with report type 2.
                    MediaPlayReportItemBase.reportIvbAdURLs(2, curUrls.toString(), adInfo);
                }
            }
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onIvbAdEvent() end:" + event);
        }

        public void onIvbAdStart() {
            MediaPlayerManager.this.sendMsg(3, 0, 1, 0);
        }

        public void onIvbAdCompleted() {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "onIvbAdCompleted");
            MediaPlayerManager.this.mIvbAdState = VideoAdState.AD_STATE_DONE;
            IIvbAdBase curAd = MediaPlayerManager.this.mIvbAdBase;
            if (curAd == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "onIvbAdCompleted adBase null");
                return;
            }
            if (MediaPlayerManager.this.mVideoWidth == 0 || MediaPlayerManager.this.mVideoHeight == 0) {
                curAd.setVideoView(MediaPlayerManager.this.mVideoView.getPlayerView(), MediaPlayerManager.this.mVideoView.getPlayerView().getWidth(), MediaPlayerManager.this.mVideoView.getPlayerView().getHeight());
            } else {
                curAd.setVideoView(MediaPlayerManager.this.mVideoView.getPlayerView(), MediaPlayerManager.this.mVideoView.getPlayerView().getWidth(), MediaPlayerManager.this.mVideoView.getPlayerView().getHeight(), MediaPlayerManager.this.mVideoWidth, MediaPlayerManager.this.mVideoHeight);
            }
            MediaPlayerManager.this.mMediaPlayer.setFreePlay(curAd.getFreePlay());
            MediaPlayerManager.this.notifyUIControllerVideoParamChange();
            MediaPlayerManager.this.sendMsg(3, 0, 0, 0);
        }
    };
    IPlayerImageCapture.CaptureMediaImageListener capImageLis = new IPlayerImageCapture.CaptureMediaImageListener() {
        public void onComplete(Bitmap bmp) {
            // A null bitmap is reported through the failure message, not as a success.
            if (bmp == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "capture image succeed but its null");
                MediaPlayerManager.this.sendMsg(MediaPlayerManager.this.INTERNAL_Main_MSG_CapFailed, 0, 0, 0);
                return;
            }
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, MediaPlayerManager.TAG, "capture image succeed");
            // The success message carries the bitmap as its object and is posted while holding
            // mThreadlock.
            synchronized (MediaPlayerManager.this.mThreadlock) {
                MediaPlayerManager.this.sendMsg(MediaPlayerManager.this.INTERNAL_Main_MSG_CapSucceed, 0, 1, 0, bmp);
            }
        }

        public void onError(int errorType) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "capture image failed");
            // The capture error type goes out as arg1 of the failure message.
            MediaPlayerManager.this.sendMsg(MediaPlayerManager.this.INTERNAL_Main_MSG_CapFailed, errorType, 0, 0);
        }
    };
    private PlayerBroadcastReceiver mNetworkStateListener = null;
    private danmuState mDanmuState = danmuState.STATE_INIT;
    IBulletManager mBulletManager;
    boolean mIsAudioFocus = false;
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "GainAudioFocus,state: ");
            switch (focusChange) {
                // Ducking is only logged and playback continues at full volume. The cases follow
                // the AudioManager focus change constants.
                case -3:
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    return;
                // On a transient loss of focus the player is paused and marked idle, but focus is
                // kept.
                case -2:
                    if (MediaPlayerManager.this.mMediaPlayer != null) {
                        MediaPlayerManager.this.mMediaPlayer.pause();
                    }
                    MediaPlayerManager.this.mMgrState = PlayerMgrState.STATE_IDLE;
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    return;
                // On a permanent loss of focus, focus is abandoned and the player paused, but only
                // if it is currently playing. Otherwise nothing changes.
                case -1:
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "AUDIOFOCUS_LOSS");
                    if (MediaPlayerManager.this.mMediaPlayer != null && MediaPlayerManager.this.mMediaPlayer.getPlayerState() == IPlayerBase.PlayerState.PLAYING) {
                        MediaPlayerManager.this.mAm.abandonAudioFocus(MediaPlayerManager.this.afChangeListener);
                        MediaPlayerManager.this.mMediaPlayer.pause();
                        MediaPlayerManager.this.mMgrState = PlayerMgrState.STATE_IDLE;
                        return;
                    }
                    return;
                case 0:
                default:
                    return;
                case 1:
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "AUDIOFOCUS_GAIN");
                    return;
                case 2:
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "AUDIOFOCUS_GAIN_TRANSIENT");
                    return;
                case 3:
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, MediaPlayerManager.TAG, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    return;
            }
        }
    };
    PlayerMgrState mMgrState = PlayerMgrState.STATE_IDLE;
    PlayerMgrState mMgrStateBeforeInterrupt = PlayerMgrState.STATE_IDLE;
    Context mContext = null;
    IVideoViewBase mVideoView = null;
    ListenerManager mLisMgr = null;
    EventHandler mEventHandler = null;
    PlayerQualityReport mReport = null;
    NewPlayerQualityReport mNewPlayerQualityReport = null;
    AdReportPara mAdReportPara = null;
    AdPostReportPara mAdPostReportPara = null;
    NetworkSpeed mNetworkSpeed = null;
    SeekReportPara mSeekReportPara = null;
    IUIController mediaController = null;
    private TVK_IMediaPlayer.OnFreeNewWorkFlowListener mOnFreeNewWorkFlowListener = null;
    TVK_IMediaPlayer.OnGetUserInfoListener mOnGetUserInfoListener = null;
    long mStartTimeStmp = 0;
    List mIvbAdBreakTimeList = null;
    List mMidAdBreakTimeList = null;
    MidAdBreakTime mCurMidAdBreakTime = null;
    IvbAdBreakTime mCurIvbAdBreakTime = null;

    public enum danmuState {
        STATE_RUNNING,
        STATE_PAUSE,
        STATE_INIT
    }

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

    // Static class holding the manager through a weak reference, so a registered receiver does not
    // keep the manager alive. The system network info is refreshed even after the manager is gone.
    static class PlayerBroadcastReceiver extends BroadcastReceiver {
        private WeakReference mMgrRef;

        public PlayerBroadcastReceiver(MediaPlayerManager mediaPlayManager) {
            this.mMgrRef = new WeakReference(mediaPlayManager);
        }

        public void onReceive(Context context, Intent intent) {
            VcSystemInfo.onNetworkChange(context);
            MediaPlayerManager mediaPlayManager = (MediaPlayerManager) this.mMgrRef.get();
            if (mediaPlayManager != null) {
                mediaPlayManager.checkNetWorkForOffline2Online(context);
            }
        }
    }

    class ErrorInfo {
        Object Info = null;
        String detailInfo;
        int dwErrorCode;
        int erroCode;
        int model;
        int position;
    }

    class IvbAdBreakTime {
        public int adBreakTime = 0;
        public int index = 0;
    }

    class MidAdBreakTime {
        public int adBreakTime = 0;
        public int index = 0;
    }

    class NetworkSpeed {
        int averBps = 0;
        int times = 0;
        int totalBps = 0;
    }

    public enum VideoAdState {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
    }

    public MediaPlayerManager(Context context, IVideoViewBase videoView) {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, TAG, "Create MediaPlayerManager, version: " + PlayerStrategy.getPlayerVersion());
        this.mPreAdState = VideoAdState.AD_STATE_NONE;
        this.mMidAdState = VideoAdState.AD_STATE_NONE;
        this.mPostrollAdState = VideoAdState.AD_STATE_NONE;
        this.mMgrState = PlayerMgrState.STATE_IDLE;
        this.mMgrStateBeforeInterrupt = PlayerMgrState.STATE_IDLE;
        // The application context is kept so the manager never holds an activity.
        this.mContext = context.getApplicationContext();
        this.mVideoView = videoView;
        this.mUserInfo = new TVK_UserInfo();
        this.mLisMgr = new ListenerManager();
        initData();
        // The view callback is installed only after initData() has run.
        if (this.mVideoView != null) {
            this.mVideoView.setViewCallBack(this.mViewCallBack);
        }
        Looper looper = null;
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
        // The reports are built with the application context as well.
        this.mReport = new PlayerQualityReport(this.mContext.getApplicationContext());
        this.mNewPlayerQualityReport = NewPlayerQualityReport.getInsgtance(this.mContext.getApplicationContext());
        this.mAdReportPara = new AdReportPara();
        this.mAdPostReportPara = new AdPostReportPara();
        this.mNetworkSpeed = new NetworkSpeed();
        this.mSeekReportPara = new SeekReportPara();
        MediaPlayerConfig.PlayerConfig.printPlayerConfig();
        // The media controller is created once and reused. attachController() runs every time.
        if (this.mediaController == null) {
            this.mediaController = UIFactoryCreate.createMediaController(this.mContext);
        }
        attachController();
        // A scroll video view gets bullet manager kind 2. Any other view, or no view, gets kind 1.
        if (this.mVideoView == null || !(this.mVideoView instanceof TVK_PlayerVideoView_Scroll)) {
            this.mBulletManager = BulletManagerFactory.createBulletManager(this.mContext, 1);
        } else {
            this.mBulletManager = BulletManagerFactory.createBulletManager(this.mContext, 2);
        }
        if (this.mBulletManager != null && this.mVideoView != null) {
            this.mVideoView.initDanma(this.mBulletManager);
        }
    }

    // Passing the current view is a no-op. A different view gets the callback, the controller
    // attachment and a new bullet manager. A null view still replaces the old one, and only the
    // callback and initDanma steps are skipped.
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

    // Does nothing while no view is attached.
    public void setVideoScaleParam(int videoScaleParam, int mode, float aspectratio) {
        if (this.mVideoView != null) {
            this.mVideoView.setScaleParam(videoScaleParam, mode, aspectratio);
        }
    }

    // Does nothing while no view is attached.
    public void setXYaxis(int xyAxis) {
        if (this.mVideoView != null) {
            this.mVideoView.setXYaxis(xyAxis);
        }
    }
}

package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.bullet.api.IBulletManager;
import com.tencent.qqlive.mediaplayer.live.IGetLiveInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.NewPlayerQualityReport;
import com.tencent.qqlive.mediaplayer.uicontroller.api.IUIController;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.videoad.IVideoMidAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPostrollAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPreAdBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

    /**
     * 自定义异常，用于封装错误码除外的异常信息
     */
    public class InternException extends RuntimeException {

        /**
         * The exception carries an error code and a detail string, which default to 0 and null.
         * Being a non-static inner class, it can only be created through a MediaPlayerManager
         * instance.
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

    // 广告状态机
    public enum VideoAdState {
        /**
         * Separate VideoAdState fields track the pre-roll, mid-roll and postroll ads, and each
         * advances through these values independently.
         */
        AD_STATE_NONE, /* 未初始化 */
        AD_STATE_CGIING, /* CGI请求中 */
        AD_STATE_PREPARING, /* 准备中 */
        AD_STATE_PREPARED, /* 准备完毕 */
        AD_STATE_PLAYING, /* 播放中 */
        AD_STATE_DONE, /* 播放完毕 */
    }

    public enum PlayerMgrState {
        STATE_IDLE, /* 空 */
        STATE_CGIING, /* CGI请求中 */
        STATE_CGIED, /* CGI已返回 */
        STATE_PREPARING, /* 准备中 */
        STATE_PREPARED, /* 准备完毕 */
        STATE_RUNNING, /* 播放中 */
        STATE_COMPLETE, /* 播放完毕 */
        STATE_ERROR, /* 播放出错 */
        /**
         * This is the only state continueLastPlay() accepts.
         */
        STATE_STOPPED_CAN_CONTINUE, /* 资源释放, 但可接续播放的状态 */
        ;
    }

    /**
     * 继续上次中断的播放
     */
    final void continueLastPlay() {
        // Only STATE_STOPPED_CAN_CONTINUE is accepted; from any other state this logs and returns
        // without touching state, URLs or the download play.
        if (mMgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "ContinueLastPlay, state error: " + mMgrState);
            return;
        }

        // 重新告知上层进入正在准备状态
        if (null != mLisMgr) {
            // The preparing callback is skipped while a pre-roll ad is in any active state or a
            // mid-roll ad is playing, so the listener is not told the main video is preparing
            // while an ad is on screen.
            if (VideoAdState.AD_STATE_PLAYING != mMidAdState
                    && VideoAdState.AD_STATE_CGIING != mPreAdState
                    && VideoAdState.AD_STATE_PREPARING != mPreAdState
                    && VideoAdState.AD_STATE_PREPARED != mPreAdState
                    && VideoAdState.AD_STATE_PLAYING != mPreAdState) {
                mLisMgr.onVideoPreparing(this);
            }
        }

        // This marks that playback resumed from an interruption, and the switch-player flag is
        // cleared for it.
        mIsInterruptBackState = true; // 后台回来之前的状态为中断状态(后台切前台)
        mIsSwitchPlayer = false;

        // 如果上次URL已经获得, 直接起播即可
        if (TextUtils.isEmpty(mLastUrl)) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                    "ContinueLastPlay, url is null, try again cgi ");
            // The state becomes STATE_CGIING before the old download play is stopped, so during
            // the new request the manager never reports the stopped-can-continue state.
            mMgrState = PlayerMgrState.STATE_CGIING;

            // 先停掉之前的相关信息及状态
            if (mPlayDWID > 0) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                        mPlayDWID);
                FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                FactoryManager.getPlayManager().setPlayListener(null);
                // Resetting to -1 matters because every later cleanup only stops a play when
                // mPlayDWID is greater than 0, so the old ID is never stopped twice.
                mPlayDWID = -1;
            }

            // CGI请求详细播放信息
            mStartTimeStmp = System.currentTimeMillis();

            // Play type 1 is handled as live and goes through mGetLiveInfo instead of the play
            // manager. The flow flag is true only when mMediaFormat is 2.
            if (1 == mVideoInfo.getPlayType()) { // 直播类型
                boolean isFlowType = (2 == mMediaFormat);
                mGetLiveInfo.getLiveInfo(mUserInfo, mVideoInfo.getVid(),
                        mReqPlayDef, isFlowType,
                        PlayerStrategy.isNeedPlayDolbyForLive(mIsDolby2Aac)); // 直播类型
            } else {

                // 构建请求格式
                int firstToTryFormat = PlayerStrategy.getFirstTryFormatForVOD(
                        mContext, mVideoInfo);
                // strType is only used in the log below; the request itself is sent with the
                // numeric format.
                String strType = key2Value(mMapRequestType, firstToTryFormat);

                // 发送请求
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "ContinueLastPlay, Send out request... | vid="
                        + mVideoInfo.getVid() + " | def=" + mReqPlayDef
                        + " | type=" + strType);

                // The listener is registered before the play is started so no callback from the
                // new play can be missed.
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
                    // A failed start is reported as error 123/100 at mStartPosition and the method
                    // returns. mMgrState stays STATE_CGIING and the report's proxy version is not
                    // updated.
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
            // mIsContinuePlay and STATE_PREPARING are set before the player is created, so they
            // are already in place if creation or opening throws.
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
                // The player type is mPlayerDescID, not a fresh choice, because mLastUrl,
                // mLastBakUrl and mLastPlayingPosition were obtained for that player.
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

                // Errors raised as InternException keep their own code. The position reported is
                // mLastPlayingPosition, because mStartPosition may not have been updated yet.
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

                // Any other exception while reopening the last URL is reported with the fixed code
                // 102.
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
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "start, state: " + mMgrState + ", midAdState: "
                        + mMidAdState);
        statePause = false;
        requestFocus();
        // Branch order matters. A prepared pre-roll or postroll ad is started first, then a ready
        // mid-roll ad. The main video is started only when it is prepared and neither pre-roll nor
        // postroll has an ad pending. Every other case resumes.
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
            // informJustStart(false) is sent before startVideo so the controller treats this as a
            // fresh start of the main video rather than a resume.
            startVideo();
            //告知UI需要跳过广告
            if(mIsNeedNotifyUISkipAdForVIP) {
                // The skip notice is posted to the handler, so it runs after start() returns.
                // mLisMgr is checked when the runnable runs, not when it is posted.
                mEventHandler.post(new Runnable() {
                    public void run() {
                        if (mLisMgr != null) mLisMgr.onSkipAd();
                    }
                });
            }
        } else {
            resumeVideo();
        }

        // The seek report is told of the start whichever branch was taken.
        mSeekReportPara.onStart();
    }

    @Override
    public void pause() {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Pause");
        // statePause is set even when the call only pauses an ad or returns early because a needed
        // object is null.
        statePause = true;
        // An active pre-roll ad takes priority. Only the ad is paused, and the main player is left
        // untouched.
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
            // While a mid-roll ad is prepared, only its countdown is paused and execution falls
            // through to pause the postroll ad or the main player. If mMidAdBase is null, the
            // method returns and nothing else is paused.
            if (mMidAdState == VideoAdState.AD_STATE_PREPARED) {
                if (null == mMidAdBase) {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                            "Pause,AD_STATE_PREPARED, mMidAdBase is null");
                    return;
                }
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
                // Exceptions from pausing the main player, bullets or reports are logged and
                // swallowed, so pause() never throws from here.
                try {
                    if (mMediaPlayer == null) {
                        LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                                "Pause, mMediaPlayer is null ");
                        return;
                    }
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
        // Unlike pause(), this always pauses the main player first, whatever the ad states are.
        // Nothing happens when mMediaPlayer is null.
        statePause = true;
        try {
            if (mMediaPlayer == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                        "OnClickPause, mMediaPlayer is null ");
                return;
            }
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickPause");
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

                // The pause ad is created once and reused across clicks. It is loaded only when no
                // pre-roll or postroll ad is active and no mid-roll ad is playing.
                if (null == mPauseAdBase) {
                    mPauseAdBase = VideoAdFactory.CreateVideoPauseAdBase(
                            mContext, mVideoView, mAdServiceHandler);
                }
                // The factory result is checked because creation may yield null, in which case no
                // pause ad is shown.
                if (null != mPauseAdBase) {
                    mPauseAdBase.setVideoPauseAdLisntener(mPauseAdListener);

                    // 获取用户信息
                    if (mOnGetUserInfoListener != null) {
                        // User info is refreshed from the listener before each load, so the ad
                        // request carries the current user.
                        mUserInfo = mOnGetUserInfoListener.onGetUserInfo(this);
                    }
                    // No pause ad is requested on a screenshot page.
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


    PlayerMgrState mMgrState; // 播放器状态

    PlayerQualityReport mReport; // 播放质量上报

    NewPlayerQualityReport mNewPlayerQualityReport;

    TVK_UserInfo mUserInfo; // 用户信息

    SeekReportPara mSeekReportPara; // seek打点上报数据
    TVK_IMediaPlayer.OnGetUserInfoListener mOnGetUserInfoListener;

    /**
     * This is passed to openPlayerByURL as the length to skip at the end.
     */
    private long mSkipEndMilsec; // 跳过片尾的时长

    // 广告
    VideoAdState mPreAdState; // 前贴广告状态
    IVideoMidAdBase mMidAdBase; // 中插广告所必须的信息
    VideoAdState mMidAdState; // 中插广告状态
    IVideoPauseAdBase mPauseAdBase; // 暂停广告所必须的信息
    boolean mIsContinuePlay; // 是否为接续播放

    private boolean mIsInterruptBackState; // 播放的中断状态(前/后台切换中断标识)
    boolean mIsSwitchPlayer; // 是否为切换播放场景
    private boolean mIsDolby2Aac; // 杜比转AAC标志
    /**
     * This player type is reused unchanged when continuing an interrupted play.
     */
    private int mPlayerDescID; // 底层播放器类型

    ListenerManager mLisMgr; // 事件监听管理器
    private IGetLiveInfo mGetLiveInfo; // 直播文件信息
    /**
     * When this is empty, continueLastPlay() requests the play info again instead of reopening the
     * URL.
     */
    String mLastUrl; // 上次播放的url
    String[] mLastBakUrl; // 上次播放的备份url
    long mStartPosition; // 起播位置 | 单位: MS
    TVK_PlayerVideoInfo mVideoInfo; // 播放视频信息
    IUIController mediaController; //高级UIController
    
    /**
     * The download play ID is only stopped when it is greater than 0; -1 marks that no download
     * play is held.
     */
    int                   mPlayDWID;							// 播放ID
    boolean               statePause;
    Context mContext; // 播放器上下文句柄
    private Object        mAdServiceHandler;
    private SparseArray   mMapRequestType;
    IVideoViewBase mVideoView; // 视频显示基类
    IBulletManager       mBulletManager;                        //弹幕管理
    IPlayerBase mMediaPlayer; // 播放器基类
    long mStartTimeStmp;

    /**
     * This is both the open position and the new mStartPosition when continuing.
     */
    long mLastPlayingPosition; // 上次播放的位置(用于续载使用)

    int mMediaFormat; // 当前播放格式
    private String mReqPlayDef;			// 上次请求的清晰度

    IPlayListener mDownloadPlayListener;                                  // 回调监听器handle
    
    IVideoPostrollAdBase mPostrollAdBase; // 片尾广告所必须的信息
    VideoAdState mPostrollAdState; // 片尾广告状态
    IVideoPreAdBase mVideoPreAdBase; // 前贴广告所必须的信息
    EventHandler mEventHandler;
    boolean mIsNeedNotifyUISkipAdForVIP; // 是否需要通知UI跳过广告(VIP身份)

    private IVideoPauseAdBase.VideoPauseAdListener mPauseAdListener; // 暂停广告回调接口类实例

}

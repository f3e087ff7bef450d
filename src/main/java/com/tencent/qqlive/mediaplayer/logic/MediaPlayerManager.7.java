package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.HttpHelper;
import com.tencent.qqlive.mediaplayer.report.NewPlayerQualityReport;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import java.util.Iterator;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {
    Context mContext;
    // config
    int mMediaFormat;
    /**
     * Looked up with key2Value to turn mMediaFormat into a readable name for logging.
     */
    SparseArray mMapMediaFormat;

    TVK_PlayerVideoInfo mVideoInfo;
    TVK_NetVideoInfo mNetVInfo;
    ListenerManager mLisMgr;
    PlayerQualityReport mReport; // PlayerQualityReport
    NewPlayerQualityReport mNewPlayerQualityReport;

    // state
    PlayerMgrState mMgrState; // player manager state
    long mStartPosition; // 开始播放的位置
    private long mSkipEndMilsec;
    boolean mIsContinuePlay;
    boolean mIsSwitchDef;
    VideoAdState mPreAdState;
    /**
     * Saved when the player is switched, together with the player state in the next field, so the
     * new player can restore where the old one was.
     */
    private PlayerMgrState mMgrStateBeforeSwitchPlayer;
    private IPlayerBase.PlayerState mPlayerStateBeforeSwithcPlayer;
    private long mLastCheckPosition; // 点播有记录播放信息时，记录点播进度点
    private boolean mIsSwitchOffLine2OnLine;

    String mLastUrl;
    String[] mLastBakUrl;
    String mCaptureUrl;

    private long mPrePlayTime;
    long mPreViewTime;
    long mLivePlayTime;
    boolean isPreView;

    TVK_UserInfo mUserInfo;

    EventHandler mEventHandler;

    /**
     * Unchecked exception that carries an error code and detail. playLiveVideoWithCGIRet passes
     * the code to callOnErrorCB.
     */
    public class InternException extends RuntimeException {
        private int errCode = 0;
        private String errDetail;

        public InternException() {
            errCode = 0;
            errDetail = null;
        }

        public InternException(int errCode, String errDetail) {
            this.errCode = errCode;
            this.errDetail = errDetail;
        }

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getErrDetail() {
            return errDetail;
        }

        public void setErrDetail(String errDetail) {
            this.errDetail = errDetail;
        }
    }

    public enum PlayerMgrState {
        STATE_IDLE, // 初始状态
        STATE_CGIING,
        STATE_CGIED,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_RUNNING,
        STATE_COMPLETE,
        STATE_ERROR, // 发生错误时的状态
        STATE_STOPPED_CAN_CONTINUE,
    }

    public enum VideoAdState {
        AD_STATE_NONE, AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE
    }

    IPlayerBase mMediaPlayer;
    private int mErrRetryTimes; // retry count, should be less than 2
    private int mPlayerDescID;
    int mPlayDWID;
    boolean mIsSwitchPlayer;

    /**
     * Handles a live-program result once the CGI step has finished, then opens a player on the
     * returned URL. Every failure goes to callOnErrorCB instead of being thrown.
     */
    final void playLiveVideoWithCGIRet(LiveProgInfo info) {
        // Only a manager in STATE_CGIED acts on the result, so a late or repeated result is logged
        // and dropped.
        if (mMgrState != PlayerMgrState.STATE_CGIED) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayLiveVideoWithCGIRet, mMgrState: " + mMgrState);
            return;
        }

        try {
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
                // Pay type mapping: pay 0 with needPay 1 gives 1, pay 1 with needPay 1 gives 2,
                // and anything else gives 0, including every case where needPay is 0.
                if (pay == 0 && needPay == 1) {
                    mReport.setPayType(1);
                } else if (pay == 1 && needPay == 1) {
                    mReport.setPayType(2);
                } else {
                    mReport.setPayType(0);
                }
            }
        } catch (Exception e) {
            // A parse failure is only logged, so control still reaches the null and return-code
            // checks below.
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
            // For error module 10001 the server return code goes to the callback unchanged under
            // module 104. Every other module is reported as 123/103.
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

        // The state leaves STATE_CGIED before the URL checks, so a failure from here on also makes
        // a repeated call return at the guard at the top.
        mMgrState = PlayerMgrState.STATE_PREPARING;
        String playUrl = info.getPlayUrl();
        // The general key is appended only when the user has no upc value.
        if (TextUtils.isEmpty(mUserInfo.getUpc())) {
            playUrl = HttpHelper.urlAddGeneralKey(playUrl);
        }
        String[] backPlayUrl = info.getBackPlayUrl();
        mLastUrl = playUrl;
        mCaptureUrl = mLastUrl;
        mLastBakUrl = backPlayUrl;
        if (mNewPlayerQualityReport != null) {
            // The quality report gets the URL exactly as returned by the program info, without the
            // general key added above.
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
            // A continued play or a definition switch does not start a new report session.
            if (!mIsContinuePlay && !mIsSwitchDef) {
                mReport.startPlay(0, playMode);
            }
            mReport.setPlayUrl(playUrl);
            // Live playback always opens at position 0.
            mStartPosition = 0;
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet, Open PlayerCore finally... url=" + playUrl + " | format="
                            + key2Value(mMapMediaFormat, mMediaFormat) + " | startPos=" + mStartPosition);
            createPlayer(playerDescId);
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

    /**
     * Error handling for the player whose description id is 1. Depending on state and network it
     * switches offline playback to online, reports the error, or hands playback to another player
     * through message 900007.
     */
    private void handleSystemPlayerError(Message msg) {
        if (mMediaPlayer == null) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "onError, mediaplayer is null,: " + mMgrState);
            return;
        } else {
            IPlayerBase mp = mMediaPlayer;
            // case sp_player
            if (mp.getPlayerDescriptionId() == 1) {
                // Only errors raised while preparing, prepared or running are acted on. Errors in
                // any other state are logged and ignored.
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
                        openLocalVideoByOnline(mPlayerDescID, msg.arg1);
                    } else if ((!VcSystemInfo.isNetworkAvailable(mContext))
                            && (mVideoInfo.getPlayType() == 1
                            || mVideoInfo.getPlayType() == 5
                            || (mVideoInfo.getPlayType() == 2
                            && !FactoryManager.getPlayManager().isLocalVideo(
                            mPlayDWID)))) {
                        int xd_errcode = 0;
                        // The download is stopped and its listener cleared before the error goes
                        // out. mPlayDWID is set to 0 so no later path stops it again.
                        if (mPlayDWID > 0 && FactoryManager.getPlayManager() != null) {
                            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                    "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
                            xd_errcode = FactoryManager.getPlayManager().getErrorCode(
                                    mPlayDWID);
                            FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                            FactoryManager.getPlayManager().setPlayListener(null);
                            mPlayDWID = 0;
                        }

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
                                // Only states ordered before STOPPED are restored. Any later
                                // ordinal falls back to IDLE, which also keeps values() from being
                                // indexed past its end.
                                if (msg.arg2 < IPlayerBase.PlayerState.STOPPED
                                        .ordinal()) {
                                    mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState
                                            .values()[msg.arg2];
                                } else {
                                    mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
                                }

                                // send msg
                                Message message = new Message();
                                message.what = 900007;
                                message.arg1 = 1; // to system player
                                // The position reported by the failing player is passed on so the
                                // new player resumes there.
                                message.arg2 = msg.arg1;

                                mEventHandler.sendMessage(message);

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

                            // A switch from system to self player happens at most once. If a
                            // switch already took place, or the config forbids it, the error is
                            // final.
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
                            // This path leaves mErrRetryTimes unchanged; mIsSwitchPlayer alone
                            // stops a second switch.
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
                            message.what = 900007;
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

    /**
     * Error handling for the self player. Depending on state it falls back to AAC, switches
     * offline to online, waits for an ad, switches to the system player, or reports the error.
     */
    private void handleSelfPlayerError(Message msg) {
        // Errors that arrive after playback is idle, stopped or complete are ignored.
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
                switchToAac(msg.arg1);
                return;
            }

            if (mVideoInfo.getPlayType() == 1) {
                // Elapsed time is converted to whole seconds before the comparison. With
                // mPreViewTime 120, an elapsed 120999 ms gives 120 and does not time out, while
                // 121000 ms gives 121 and does. Clearing isPreView makes the timeout fire only
                // once.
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
                mMgrState = PlayerMgrState.STATE_CGIED;
            } else {
                // A switch to the system player happens only when the config allows it, no switch
                // has happened yet, and the system player supports mMediaFormat.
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
                    message.what = 900007;
                    message.arg1 = 1; // to
                    // system
                    // player
                    message.arg2 = (int) (mLastCheckPosition > 0 ? mLastCheckPosition
                            : mStartPosition);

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

                    // An error code that PlayerStrategy marks as a get-key error is reported as
                    // module 102, with that code in both code arguments. Any other failure is
                    // reported as module 122 with the player's message code.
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
}

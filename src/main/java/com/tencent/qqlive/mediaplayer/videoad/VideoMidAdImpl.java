/*
 * Plays one mid-roll ad inside an existing player view. loadAd builds an AdRequest and passes it
 * to an AdView, and that view's AdListener callback onReceiveAd collects the clip URLs, can route
 * them through a download proxy, and opens either one joined URL or a list of clips played in
 * turn. Each open creates an IPlayerBase that renders into a private display view placed over the
 * base view. The player's events come back as messages to EventHandler, which advances mAdState
 * and reports errors, preparation and completion to the VideoMidAdListener. Surface loss and
 * re-creation are tracked by the mIsNeedContinuePlay, mIsNeedGetAdUrl and
 * mIsNeedCallPreparedOnCreated flags, so the ad is re-requested or reopened at mLastPlayPosition
 * once a new surface exists.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdCountView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.omg.stat.a_2;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerBaseFactory;
import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;
import com.tencent.qqlive.mediaplayer.screenshot.PlayerImageCaptureFactory;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;

import java.util.ArrayList;
import java.util.List;

/**
 * State lives in fields shared by the public IVideoMidAdBase calls, the AdListener callbacks, the
 * view callbacks and the handler. The play methods post their work to mEventHandler, so opening
 * players, countdown ticks and player events all run on that handler's looper.
 */
public class VideoMidAdImpl implements IVideoMidAdBase {

    /**
     * Receives the ad player's event messages, because createPlayer passes this handler to the
     * player factory. Only msg.what is read.
     */
    @SuppressLint("HandlerLeak")
    class EventHandler extends Handler
    {
        public EventHandler(Looper looper)
        {
            super(looper);
        }

        /**
         * Dispatches on msg.what: a block of error codes ends the ad, one message drives
         * preparation, another drives completion, and the remaining codes are only logged.
         */
        @Override
        public void handleMessage(Message msg)
        {
            // Holds the ad view's played duration for the completion and start-failure callbacks,
            // and stays 0 when mAdView is null.
            int playedDuration = 0;
            switch (msg.what) {
            // Every code in this group is handled as a playback error: the ad view is told the ad
            // was skipped, the state is reset, and onPlayAdError receives the player's last error
            // number and the played duration.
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
                LogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "Ad Err arrives: " + msg.what);
                // With no ad view there is nothing to inform, so the position passed to
                // onPlayAdError is 0.
                if (mAdView == null)
                {
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "Ad Err arrives: " + msg.what + ", adView is null");
                    Reset();
                    if (mVideoAdListener != null)
                    {
                        int errno = 0;
                        // Reset does not clear mMediaPlayer, so the player's last error number can
                        // still be read after the reset above. 0 is sent when no player exists.
                        if ( mMediaPlayer != null )
                        {
                            errno = mMediaPlayer.getLastErrNO();
                        }
                        mVideoAdListener.onPlayAdError(errno, 0);
                    }
                    break;
                }
                // Read before Reset, so the reported position is the ad view's played duration at
                // the moment of failure.
                int currentPosition = mAdView.getAdPlayedDuration();

                // These five codes are reported to the ad view as PLAY_STUCK, and every other code
                // in the group as PLAY_FAILED.
                if (2042 == msg.what ||
                        2041 == msg.what ||
                        1011 == msg.what ||
                        1010 == msg.what ||
                        1009 == msg.what)
                {
                    mAdView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
                }
                else
                {
                    mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                }
                Reset();
                if (mVideoAdListener != null)
                {
                    int errno = 0;
                    if ( mMediaPlayer != null )
                    {
                        errno = mMediaPlayer.getLastErrNO();
                    }
                    mVideoAdListener.onPlayAdError(errno, currentPosition);
                }
                break;

            // Only logged, and no state changes for this message or the four info codes below.
            case 26:
                LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "Ad PLAYER_INFO_NOMORE_DATA arrive, ");
                break;

            case 20:
            case 21:
            case 22:
            case 23:
                LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "Ad Info arrives: " + msg.what);
                break;

            // Preparation message. Joint play always takes the prepared flow. In single play, the
            // branch depends on which clip was opened and whether this is a continuation.
            case 2:
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_PREPARED arrives: " + msg.what);
                if (mAdView == null)
                {
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "Ad PLAYER_PREPARED  adView is NULL");
                    break;
                }
                // The joined stream holds every ad, so its preparation always leads to the
                // prepared notification and the countdown and never to an immediate start.
                if (USE_JOINT_PLAY)
                {
                    mAdView.informAdPrepared();

                    // A positive countdown is shown on the base view and clears
                    // mIsContinuePlaying, so the host receives the normal prepared flow with the
                    // remaining time.
                    if (mMidPlayCountdownTimes > 0)
                    {
                        mIsContinuePlaying = false;

                        // The shown value is floored at 1000: 3000 shows as 3000 and 400 shows as
                        // 1000, so the view never shows less than one second while time remains.
                        int countdown = mMidPlayCountdownTimes < 1000 ? 1000 : (int) mMidPlayCountdownTimes;
                        mAdCountdownView.setCountDown(countdown);
                        // Only the two known view types can host the countdown view. Any other
                        // base view type leaves it unattached.
                        if (mBaseView instanceof TVK_PlayerVideoView) {
                            mAdCountdownView.attachTo((TVK_PlayerVideoView) mBaseView);
                        } else if (mBaseView instanceof TVK_PlayerVideoView_Scroll) {
                            mAdCountdownView.attachTo((TVK_PlayerVideoView_Scroll) mBaseView);
                        }
                    }
                    // PREPARED is what startAd waits for before it attaches the ad UI and starts
                    // the player.
                    mAdState = AdState.AD_STATE_PREPARED;
                    if (mVideoAdListener != null)
                    {
                        // If the display surface is not ready yet, the prepared notification and
                        // the countdown are deferred to dealOnSurfaceCreate through
                        // mIsNeedCallPreparedOnCreated.
                        if (null != mDispView && !mDispView.isSurfaceReady())
                        {
                            LogUtil.printTag(FILE_NAME, 0, 20, TAG,
                                    "Ad PLAYER_PREPARED, surface not ready: ");
                            mIsNeedCallPreparedOnCreated = true;
                            break;
                        }
                        // Passes the remaining countdown and the summed duration of all items from
                        // onReceiveAd.
                        mVideoAdListener.onAdPrepared(mMidPlayCountdownTimes, mAllDuration);
                        startCountdown();
                    }
                    break;
                }
                // Single play, second or later clip, outside continue mode: the clip starts at
                // once with no new prepared notification, so the sequence plays as one ad.
                if (mCurPlayIndex != 0 && !mIsContinuePlaying) {
                    if (mMediaPlayer != null) {
                        try {
                            // A pause requested through onPauseAdApplied keeps the clip from
                            // starting, but the state still becomes PLAYING so that resumeAd and
                            // pauseAd accept it later.
                            if (!mIsRequestPause) {
                                mMediaPlayer.start();
                            }
                            mAdState = AdState.AD_STATE_PLAYING;
                        } catch (Exception e) {
                            LogUtil.printTag(FILE_NAME, 0, 10, TAG,
                                    "Ad start exception! " + e.toString());
                            if (mAdView != null) {
                                playedDuration = mAdView.getAdPlayedDuration();
                                mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                            }
                            Reset();
                            if (mVideoAdListener != null) {
                                // 2012 is the same code the doPlay methods report when opening a
                                // clip fails.
                                mVideoAdListener.onPlayAdError(2012, playedDuration);
                            }
                        }
                    }
                    break;
                }

                // The first clip, or any clip while mIsContinuePlaying is set, follows the same
                // prepared flow as joint play.
                mAdView.informAdPrepared();
                if (mMidPlayCountdownTimes > 0)
                {
                    mIsContinuePlaying = false;

                    int countdown = mMidPlayCountdownTimes < 1000 ? 1000 : (int) mMidPlayCountdownTimes;
                    mAdCountdownView.setCountDown(countdown);
                    if (mBaseView instanceof TVK_PlayerVideoView) {
                        mAdCountdownView.attachTo((TVK_PlayerVideoView) mBaseView);
                    } else if (mBaseView instanceof TVK_PlayerVideoView_Scroll) {
                        mAdCountdownView.attachTo((TVK_PlayerVideoView_Scroll) mBaseView);
                    }
                }
                mAdState = AdState.AD_STATE_PREPARED;
                if (mVideoAdListener != null)
                {
                    if (null != mDispView && !mDispView.isSurfaceReady())
                    {
                        LogUtil.printTag(FILE_NAME, 0, 20, TAG,
                                "Ad PLAYER_PREPARED, surface not ready: ");
                        mIsNeedCallPreparedOnCreated = true;
                        break;
                    }
                    mVideoAdListener.onAdPrepared(mMidPlayCountdownTimes, mAllDuration);
                    startCountdown();
                }
                break;

            case 1:
                LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
                break;

            case 3:
                LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
                break;

            // Completion of the stream currently open.
            case 0:
                LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "Ad PLAYER_COMPLETE arrives: " + msg.what);
                // The joined stream covers every item, so its completion ends the whole mid-roll
                // with the ad view's played duration.
                if (USE_JOINT_PLAY)
                {
                    if (mAdView != null) {
                        playedDuration = mAdView.getAdPlayedDuration();
                        mAdView.informAdFinished();
                    }
                    Reset();
                    if (mVideoAdListener != null)
                    {
                        mVideoAdListener.onAdCompletion(playedDuration);
                    }
                    break;
                }
                // Single play moves to the next clip. When the index reaches the list size, for
                // example after the third clip of three, the ad is finished; otherwise the next
                // clip is opened through doPlayForSinglePlay.
                mCurPlayIndex++;
                if (mCurPlayIndex == mPlayUrlList.size()) {
                    if (mAdView != null) {
                        playedDuration = mAdView.getAdPlayedDuration();
                        mAdView.informAdFinished();
                    }
                    Reset();
                    if (mVideoAdListener != null)
                    {
                        mVideoAdListener.onAdCompletion(playedDuration);
                    }
                }
                else
                {
                    doPlayForSinglePlay();
                }
                break;

            case 4:
                LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
                break;
            default:
                LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "Ad other msg arrives: " + msg.what);
                break;
            }
        }
    }

    /**
     * Lifecycle of one mid-roll load. DONE is set by Reset, closeAd and skipAd. The doPlay methods
     * refuse to open a player in DONE, and closeAd and skipAd do their teardown only outside NONE
     * and DONE.
     */
    public enum AdState {
        AD_STATE_NONE, // 未请求广告
        AD_STATE_CGIING, // 请求广告中
        AD_STATE_CGIED, // 广告返回
        AD_STATE_PREPARING, // 播放器准备中
        AD_STATE_PREPARED, // 播放器准备完成
        AD_STATE_PLAYING, // 广告播放中
        AD_STATE_DONE // 广告结束
    }

    /**
     * One tick of the ad countdown, run on mEventHandler 200 ms after startCountdown. It returns
     * without reposting while the surface is gone or the countdown is paused, so resumeCountdown
     * or a surface callback must restart the chain.
     */
    private class MidAdCountdown implements Runnable
    {
        @Override
        public void run()
        {
            if (mIsNeedContinuePlay)
            {
                return;
            }

            if(mIsPausedCountdown)
            {
                return;
            }
            // Each tick removes 200. For example, 1000 left becomes 800, and the view still shows
            // 1000 because of the floor below. At 200 left, this tick reaches 0.
            mMidPlayCountdownTimes = mMidPlayCountdownTimes - 200;
            // At zero or below, the countdown view is closed and the host is told once, and no
            // further tick is posted.
            if (mMidPlayCountdownTimes <= 0) {
                mAdCountdownView.close();
                if (mVideoAdListener != null) {
                    mVideoAdListener.onAdCountDownCompletion();
                }
            } else {
                int countDownMs = mMidPlayCountdownTimes < 1000 ? 1000 : (int) mMidPlayCountdownTimes;
                mAdCountdownView.setCountDown(countDownMs);
                startCountdown();
            }
        }
    }

    private static final String FILE_NAME = "VideoMidAdImpl.java";
    private static final String TAG = "MediaPlayerMgr";

    /*
     * 上下文环境
     */
    Context mContext;

    /*
     * 视频信息
     */
    TVK_PlayerVideoInfo mVideoInfo;
    /*
     * 是否使用拼接播放
     */
    boolean USE_JOINT_PLAY = true;

    /*
     * 中插广告序号
     */
    private int mMidAdIndex;

    /**
     * Request id of the last AdRequest sent by loadAd. getRequestID substitutes "NONE" while it is
     * empty.
     */
    private String mRequestID;
    /**
     * Kept with the other loadAd arguments so that dealOnSurfaceCreate can repeat the request
     * unchanged.
     */
    private String mDefinition;

    TVK_UserInfo mUserInfo;
    /**
     * Set by pauseCountdown and closeAdVideoBySurfaceDestroy, and cleared by resumeCountdown and
     * onSurfaceCreate. While it is true, each countdown tick returns without counting.
     */
    private boolean mIsPausedCountdown;
    /*
     * 拼接播放和单个播放的url
     */
    String mPlayUrl;
    /**
     * Raw list of VideoAdUtils.AdPlayUrlInfo entries for single play, one per clip, indexed by
     * mCurPlayIndex. It is only filled when joint play is off.
     */
    List mPlayUrlList;
    /*
     * 广告监听
     */
    IVideoMidAdBase.VideoMidAdListener mVideoAdListener;
    /**
     * Set when playback continues after a surface re-creation, or when onSurfaceCreate finds the
     * countdown already over. It makes the prepared handler take the prepared flow even for a
     * later clip. loadAd, startAd and a positive countdown in that flow clear it.
     */
    boolean mIsContinuePlaying = false;
    /**
     * Set by startAd and cleared by Reset. isFirstPlaying reports its inverse.
     */
    private boolean mHaveStartAd = false;
    /*
     * 中插片广告倒计时
     */
    long mMidPlayCountdownTimes = 0;
    /**
     * 处理中插片广告播放的HANDLER
     */
    EventHandler mEventHandler;

    /*
     * 中插广告是否已经获取到URL且设置了
     */
    boolean mIsGetUrlOk = false;
    /*
     * 是否需要在Surface created回调中通知prepared
     */
    private boolean mIsNeedCallPreparedOnCreated = false;
    /*
     * 记录surface是否销毁，是否需要在Surface created回调中doplay
     */
    boolean mIsNeedContinuePlay = false;
    /*
     * surface销毁时尚未获取到URL，需要在Surface created回调中重新请求广告
     */
    boolean mIsNeedGetAdUrl = false;
    /*
     * 总时长
     */
    long mAllDuration = 0;
    /*
     * Ad播放状态机
     */
    AdState mAdState = AdState.AD_STATE_NONE;
    /*
     * 广告reporter标志
     */
    boolean mIsNeedCallAdReport = false;
    /*
     * 记录中插播放的位置，surface销毁时记录下来
     */
    long mLastPlayPosition;
    /*
     * 广告播放器
     */
    IPlayerBase mMediaPlayer;
    /*
     * 外层播放器view
     */
    private IVideoViewBase mBaseView;
    /*
     * 处理广告UI
     */
    AdView mAdView;
    /**
     * Forwards results of the capture started in captureImageInTime to the host listener
     * unchanged, logging the size on success or the error code on failure.
     */
    IPlayerImageCapture.CaptureMediaImageListener capImageLis = new IPlayerImageCapture.CaptureMediaImageListener(){
        @Override
        public void onCaptureSucceed(int handler, long position ,int width ,int height,
                                        Bitmap bitmap,int cap_timems)
        {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onCaptureSucceed , width: " + width + " height: " + height);

            if (mVideoAdListener != null)
            {
                mVideoAdListener.onCaptureSucceed(handler, position, width, height, bitmap, cap_timems);
            }
        }

        @Override
        public void onCaptureFailed(int handler,int errCode)
        {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onCaptureFailed , errCode: " + errCode);

            if (mVideoAdListener != null)
            {
                mVideoAdListener.onCaptureFailed(handler,errCode);
            }
        }
    };

    /**
     * Entries parsed from the download proxy's reply. Reset stops proxy playback for each entry's
     * data id. It is only filled when the proxy path ran and returned non-empty text.
     */
    ArrayList mDwUrlList;
    /**
     * Clip now playing in single play. Only the completion handler advances it. reportPlayPosition
     * and getAdCurrentPosition sum the durations of the clips before it.
     */
    int mCurPlayIndex;

    /**
     * Surface callbacks of mDispView. Creation is delegated to dealOnSurfaceCreate, and size
     * changes are ignored.
     */
    private IVideoViewBase.IVideoViewCallBack mViewCallBack = new IVideoViewBase.IVideoViewCallBack(){

        @Override
        public void onSurfaceCreated(SurfaceHolder holder)
        {
            dealOnSurfaceCreate();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder) {
        }

        // Marks that playback must continue on the next surface. Without URLs yet, the ad request
        // itself is repeated then. With URLs, the countdown view is closed and the player is
        // stopped and dropped, because it cannot keep rendering without the surface.
        @Override
        public void onSurfaceDestory(SurfaceHolder holder) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "OnSurfaceDestory");
            mIsNeedContinuePlay = true;
            if (!mIsGetUrlOk)
            {
                // dealOnSurfaceCreate calls loadAd again when this is set.
                mIsNeedGetAdUrl = true;
            }
            else
            {
                try
                {
                    mAdCountdownView.close();

                    // The position is saved only while playing. Otherwise mLastPlayPosition keeps
                    // the value saved for the current clip (0 until then) and the reopen starts there.
                    if (mAdState == AdState.AD_STATE_PLAYING)
                    {
                        mLastPlayPosition = mMediaPlayer.getCurrentPostion();
                    }
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "CloseAdVideoBySurfaceDestroy， mLastPlayPosition: " + mLastPlayPosition);

                    if (mMediaPlayer != null)
                    {
                        // pauseAd acts only in PLAYING. stop follows in any state, and the player
                        // is recreated later by dealOnSurfaceCreate.
                        pauseAd();

                        mMediaPlayer.stop();
                        mMediaPlayer = null;
                    }
                }
                catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
    };

    /**
     * Display view created in the constructor and added over the base view. The player renders
     * into it, and Reset removes it from its parent and sets this to null.
     */
    IVideoViewBase mDispView;
    //AdAction 回调
    private AdListener mAdListener = new AdListener() {

        // Opening the landing page tells the host and pauses the ad player. onLandingViewClosed
        // starts the player again.
        @Override
        public void onLandingViewWillPresent() {
            if (mVideoAdListener != null) {
                mVideoAdListener.onClickDetail();
            }
            if (mMediaPlayer == null) {
                LogUtil.printTag(FILE_NAME, 0, 20, TAG, "onLandingViewWillPresent, mediaPlayer is null");
            } else {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onLandingViewWillPresent,");
                try {
                    mMediaPlayer.pause();
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }

            }
        }

        @Override
        public void onLandingViewPresented() {

        }

        // Restarts the player after the landing page closes. The host hears about the close only
        // when a player exists.
        @Override
        public void onLandingViewClosed() {
            if (mMediaPlayer == null) {
                LogUtil.printTag(FILE_NAME, 0, 20, TAG, "onLandingViewClosed, mediaPlayer is null");
            } else {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onLandingViewClosed,");
                try
                {
                    mMediaPlayer.start();
                }
                catch (Exception e) {
                    LogUtil.e(TAG, e);
                }

                if (mVideoAdListener != null) {
                    mVideoAdListener.onLandingViewClosed();
                }
            }

        }

        // Actually skips only when the ad view's video duration is below the config's
        // min_videosize_for_can_skip_video. Otherwise, or for a warner video when
        // isSpecielDealForSkipWarner is set, the host receives onClickSkip with false and playback
        // continues.
        @Override
        public void onSkipAdClicked() {
            if (mAdView == null) {
                LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onSkipAdClicked adview is null");
                return ;
            }

            MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
            if (config == null)
            {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onSkipAdClicked, config is null ");
                return;
            }
            int videoDuration = mAdView.getVideoDuration();
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onSkipAdClicked, videoDuration: " + videoDuration + " isWarnerVideo: "
                         + mAdView.isWarnerVideo() + "minvideosize_skip: " + config.min_videosize_for_can_skip_video);
            int currentPosition = mAdView.getAdPlayedDuration();
            // For example, with a threshold of 30, a duration of 15 stops the ad and reports true
            // to onClickSkip, while 45 only reports false.
            if (videoDuration < config.min_videosize_for_can_skip_video) {
                if (mAdView.isWarnerVideo() && config.isSpecielDealForSkipWarner) {
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onClickSkip(currentPosition, false, mAdView.isWarnerVideo());
                    }
                    return ;
                }

                //点击跳过
                mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);

                // The ad view is informed before the player stops. Reset in finally runs even if
                // stop throws, and onClickSkip with true tells the host the ad has ended.
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer = null;
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                } finally {
                    Reset();

                    if (mVideoAdListener != null) {
                        mVideoAdListener.onClickSkip(currentPosition, true, mAdView.isWarnerVideo());
                    }
                }
            } else {
                if (mVideoAdListener != null) {
                    mVideoAdListener.onClickSkip(currentPosition, false, mAdView.isWarnerVideo());
                }
            }
        }

        @Override
        public void onReturnClicked() {

            // In landscape, the return button only leaves full screen. In portrait, it ends the ad
            // and passes the played duration to onReturnClick.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
                if (mVideoAdListener != null) {
                    mVideoAdListener.onExitFullScreenClick();
                }
            } else {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onReturnClicked, return");
                int currentPosition = 0;
                // The played duration is read first, before the player and the ad view are torn
                // down. Reset and the host callback in finally run even if a step throws, in which
                // case the position may stay 0.
                try {
                    currentPosition = mAdView.getAdPlayedDuration();
                    mMediaPlayer.stop();
                    mMediaPlayer = null;
                    mAdView.close();
                    mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                } finally {
                    Reset();
                    mVideoAdListener.onReturnClick(currentPosition);
                }
            }
        }

        @Override
        public void onFullScreenClicked() {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onFullScreenClicked");
            if (mVideoAdListener != null) {
                mVideoAdListener.onFullScreenClick();
            }
        }

        /**
         * warner 广告事件回调
         */
        @Override
        public void onWarnerTipClick() {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onWarnerTipClick ");
            if (mVideoAdListener != null) {
                mVideoAdListener.onWarnerTipClick();
            }
        }

        // The ad response. A null array means no ad: the ad view is closed, state is reset, and
        // the host receives onAdCompletion with 0.
        @Override
        public void onReceiveAd(AdVideoItem[] items, int channelID) {
            if (items == null) {
                LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onReceiveAd, array is null");
                if (mAdView != null) {
                    mAdView.close();
                    mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
                }

                Reset();

                // Posted rather than called directly, so the host callback runs on the handler's
                // looper after this method and Reset have returned.
                mEventHandler.post(new Runnable() {
                    public void run() {
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onAdCompletion(0);
                        }
                    }
                });
            } else {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "onReceiveAd, type: " + channelID + ", itmes: " + items.length
                        + ", isWarner: " + mAdView.isWarnerVideo());
                // Set before any player work, so a surface loss from here on reopens the player
                // instead of repeating the ad request.
                mIsGetUrlOk = true;
                List<String> urls = new ArrayList<String>();
                // Item durations are summed from zero on every response. For example, items of 15
                // and 30 give 45 in mAllDuration, which getDuration and onAdPrepared report.
                mAllDuration = 0;
                // Stays true only if every item reports isCache. A single uncached item makes the
                // download proxy eligible.
                boolean isAllOffLinePlay = true;
                for (int i = 0; i < items.length; i++) {
                    mAllDuration += items[i].getDuration();

                    // Only the first URL of each item is sent to the host listener.
                    urls.add(items[i].getUrlList().get(0));

                    if (!items[i].isCache())
                    {
                        isAllOffLinePlay = false;
                    }
                }

                MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
                // Joint play needs the self-developed player, its availability and the config
                // switch. Failing any of the three checks falls back to clips played one by one,
                // and nothing in this class sets the flag back to true.
                if (!adconfig.use_self_player || !PlayerStrategy.isSelfPlayerAvailable(mContext) || !adconfig.use_joint_play)
                {
                    USE_JOINT_PLAY = false;
                }
                if (mVideoAdListener != null) {
                    mVideoAdListener.onReceivedAd(urls, mAllDuration);
                }
                mAdState = AdState.AD_STATE_CGIED;
                // 广告返回
                // 判断是否是全缓存
                try {
                    boolean bUseDW = isAllOffLinePlay ? false : true;
                    // The download proxy is used only when some item is uncached, the config
                    // allows downloads and a P2P component exists. Otherwise the items are packed
                    // from their own URLs.
                    if ( !bUseDW || !adconfig.is_use_download || !FactoryManager.getComponentManager().isExistP2P() )
                    {
                        if (USE_JOINT_PLAY) {
                            mPlayUrl = VideoAdUtils.PackUrlForJointPlay(items);
                            doPlayForJointPlay();
                        }
                        else
                        {
                            mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(items);
                            doPlayForSinglePlay();
                        }
                    }
                    else {
                        {
                            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "use download local proxy ");
                            // The proxy receives the user's login cookie and an event before
                            // startAdvPlay is given the packed online URLs.
                            FactoryManager.getComponentManager().setCookie(mUserInfo.getLoginCookie());
                            FactoryManager.getComponentManager().pushEvent(101, 6);

                            String urlList = VideoAdUtils.PackOnlineUrlForDW(items);

                            String dwXML = FactoryManager.getPlayManager().startAdvPlay(urlList);
                            if (USE_JOINT_PLAY) {
                                // An empty proxy reply falls back to the items' own URLs. A
                                // non-empty reply is parsed into mDwUrlList and merged into the
                                // play URLs. The same rule applies to single play below.
                                if (TextUtils.isEmpty(dwXML)) {
                                    mPlayUrl = VideoAdUtils.PackUrlForJointPlay(items);
                                    doPlayForJointPlay();
                                } else {
                                    mDwUrlList = VideoAdUtils.parseDwXml(dwXML);
                                    mPlayUrl = VideoAdUtils.PackUrlForJointPlay(items, mDwUrlList);
                                    doPlayForJointPlay();
                                }
                            } else {
                                if (TextUtils.isEmpty(dwXML)) {
                                    mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(items);
                                    doPlayForSinglePlay();
                                } else {
                                    mDwUrlList = VideoAdUtils.parseDwXml(dwXML);
                                    mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(items, mDwUrlList);
                                    doPlayForSinglePlay();
                                }
                            }
                        }
                    } 
                } catch (Exception e) {
                    // Any failure while packing URLs or posting play ends the ad with error 999
                    // and position 0. Here the host callback runs before Reset.
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onReceiveAd, pack Exception");
                    if (mAdView != null) {
                        mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onPlayAdError(999, 0);
                    }
                    Reset();
                }
            }
        }

        /**
         * 回传播放位置
         */
        @Override
        public int reportPlayPosition() {
            // Position on the overall ad timeline, or 0 when the ad is done or the surface is
            // gone. Single play adds the durations of all earlier clips to the current clip's
            // position. For example, clips of 15000 and 30000 with 5000 played into the second
            // give 20000.
            int ret = 0;
            if (mAdState == AdState.AD_STATE_DONE || mIsNeedContinuePlay)
            {
                return ret;
            }
            if (USE_JOINT_PLAY)
            {
                if (mMediaPlayer != null)
                {
                    ret = (int) mMediaPlayer.getCurrentPostion();
                }
            }
            else
            {
                for (int i = 0; i < mCurPlayIndex; i++) {
                    ret += ((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList.get(i)).getDuration();
                }
                if (mMediaPlayer != null) {
                    ret += (int) mMediaPlayer.getCurrentPostion();
                }
            }

            return ret;
        }

        /**
         * 回传设备级别
         */
        @Override
        public int getDevice() {
            return VcSystemInfo.getPlayerLevel();
        }

        /**
         * 广告错误回调
         */
        @Override
        public void onFailed(ErrorCode errorCode) {
            // Codes 101 and 200 set mIsNeedCallAdReport, which lets onClickReturn and onClickPlay
            // still report to the ad view. The second argument of onGetAdError is true only for
            // 200.
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onFailed, errcode: "
                    + errorCode.getCode() + " msg: " + errorCode.getMsg());
            if (errorCode.getCode() == 101 || errorCode.getCode() == 200
                    )
            {
                mIsNeedCallAdReport = true;
            }

            Reset();

            if (mVideoAdListener != null) {
                mVideoAdListener.onGetAdError(errorCode.getCode(),
                        errorCode.getCode() == 200 ? true : false);
            }
        }

        @Override
        public void onGetBreaktime(List times) {
        }

        @Override
        public void onGetIvbBreaktime(List times) {
        }
        @Override
        public void onIvbDestoryed() {
        }


        // Clears the pause request set by onPauseAdApplied. startAd, resumeAd and the prepared
        // handler check mIsRequestPause before starting the player.
        @Override
        public void onResumeAdApplied() {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onResumeAdApplied ");

            mIsRequestPause = false;
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Pauses the player at once and records the request, so that later start paths keep the
        // player paused until onResumeAdApplied.
        @Override
        public void onPauseAdApplied() {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onPauseAdApplied ");

            mIsRequestPause = true;
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }         
        }
    };

    /**
     * Countdown UI. dealOnSurfaceCreate replaces it with a new instance when playback continues on
     * a new surface.
     */
    AdCountView mAdCountdownView = null;

    /**
     * A single shared Runnable instance, so that removeCallbacks in startCountdown and Reset can
     * cancel a pending tick.
     */
    private Runnable mMidAdCountdownThread = new MidAdCountdown();

    /**
     * Builds the display view, handler, AdView and countdown view. playerView is cast to
     * ViewGroup, because the display view is added to it. serviceHandler is cast to
     * AdServiceHandler, and a failed cast is only logged.
     */
    public VideoMidAdImpl(Context context, IVideoViewBase playerView, Object serviceHandler) {
        mContext = context;
        mBaseView = playerView;
        // Below API level 14 the plain video view is used, and from 14 on the scrolling variant.
        // Both are made focusable and take focus.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            mDispView = new TVK_PlayerVideoView(mContext, false, true);
            ((TVK_PlayerVideoView) mDispView).setFocusable(true);
            ((TVK_PlayerVideoView) mDispView).requestFocus();
        } else {
            mDispView = new TVK_PlayerVideoView_Scroll(mContext);
            ((TVK_PlayerVideoView_Scroll) mDispView).setFocusable(true);
            ((TVK_PlayerVideoView_Scroll) mDispView).requestFocus();
        }

        mDispView.setViewCallBack(mViewCallBack);

        // The display view fills the base view, centered, so the ad covers the content player.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        lp.gravity = Gravity.CENTER;
        ((ViewGroup) mBaseView).addView((View) mDispView, lp);

        Looper looper;
        // The main looper is taken first, so handler messages, countdown ticks and posted play
        // requests run on the main thread.
        if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(looper);
        } else if ((looper = Looper.myLooper()) != null) {
            Looper.prepare();
            mEventHandler = new EventHandler(looper);
            Looper.loop();
        } else {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "VideoAdImpl, mEventHandler is NULL");
            mEventHandler = null;
        }

        //创建广告view
        Context adContext = mContext;
        // The AdView is created with the context of the display view's root view, not the
        // constructor's context.
        if (mDispView != null)
        {
            adContext = ((ViewGroup)mDispView).getRootView().getContext();
        }
        mAdView = new AdView(adContext);
        mAdView.setAdListener(mAdListener);

        try {
            mAdView.setAdServieHandler((AdServiceHandler) serviceHandler);
        } catch (Exception e) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "setAdServerHandler, error,: " + e.toString());
        }

        //创建广告倒计时ui
        mAdCountdownView = new AdCountView(context);
    }

    /**
     * Only stores the user and logs it. The new value is used by the next loadAd and by the
     * download proxy cookie.
     */
    @Override
    public void updateUserInfo(TVK_UserInfo userInfo) {
        mUserInfo = userInfo;
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "updateUserInfo, uin: "
                + userInfo.getUin()
                + ", vip: " + userInfo.isVip());
    }

    /**
     * Starts one mid-roll request. It clears the surface flags, stores every argument so that
     * dealOnSurfaceCreate can repeat the call, builds an AdRequest from the user, the video and
     * the config, and hands it to the AdView. The answer arrives in onReceiveAd or onFailed.
     */
    @Override
    public void loadAd(int midAdIndex, TVK_PlayerVideoInfo videoInfo, String definition,
            TVK_UserInfo userInfo) {
        mMidAdIndex = midAdIndex;
        mVideoInfo = videoInfo;
        mDefinition = definition;
        mUserInfo = userInfo;

        mIsNeedCallPreparedOnCreated = false;
        mIsNeedContinuePlay = false;
        mIsGetUrlOk = false;
        mIsNeedGetAdUrl = false;
        mIsContinuePlaying = false;
        String vid = videoInfo.getVid();
        String cid = videoInfo.getCid();
        // When vid equals cid, an empty cid is sent. The AdConfig below is still looked up by the
        // video's own cid.
        if (vid != null && vid.equals(cid)) {
            cid = "";
        }

        //取广告
        MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
        config.printAdConfig();

        LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "loadMidAd, vid: " + vid + " cid: " + cid + ", index:" + midAdIndex + ", uin: "
                + mUserInfo.getUin() + ", isVip: " + mUserInfo.isVip());
        mAdState = AdState.AD_STATE_CGIING;

        VideoAdUtils.setAdConfig(videoInfo);
        // The config value is in seconds, because ticks count down in ms. For example, 5 becomes
        // 5000, which is 25 ticks of 200.
        mMidPlayCountdownTimes = config.play_mid_ad_countdown_time * 1000;

        // 组装请求
        AdRequest request = new AdRequest(vid, cid, 4);
        request.setZCIndex(mMidAdIndex);
        request.setUin(mUserInfo.getUin());
        // With an access token, the cookie is built from the token fields, and the plain login
        // cookie is appended after a semicolon when present. Without a token, only the login
        // cookie is sent.
        if (!TextUtils.isEmpty(mUserInfo.getAccessToken())) {
            String loginCookie = "openid=" + mUserInfo.getOpenId() + ";access_token=" + mUserInfo.getAccessToken()
                    + ";oauth_consumer_key=" + mUserInfo.getOauthConsumeKey() + ";pf=" + mUserInfo.getPf();
            if (!TextUtils.isEmpty(mUserInfo.getLoginCookie())) {
                loginCookie += ";" + mUserInfo.getLoginCookie();
            }
            request.setLoginCookie(loginCookie);
        } else {
            request.setLoginCookie(mUserInfo.getLoginCookie());
        }
        request.setFmt(mDefinition);

        // tpid参数
        request.setTypeId(videoInfo.getTypeID());

        // mid参数
        request.setMid(a_2.e(mContext));
        request.setSdtfrom(PlayerStrategy.getSdtfrom());
        request.setPlatform(PlayerStrategy.getPlatform());

        request.setOtherInfoMap(videoInfo.getAdRequestParamMap());

        // Mode 3 when ads or mid ads are off in the config. Otherwise the mode depends on the play
        // type and the hot-point flag. Play type 1 only sets the live flag and sets no mode.
        if (!config.use_ad || !config.mid_ad_on) {
            request.setPlayMode(3);
        } else {
            if (1 == videoInfo.getPlayType()) {
                request.setLive(1);
            }
            else if (3 == videoInfo.getPlayType() || 4 == videoInfo.getPlayType())
                {
                    // For play types 3 and 4, the request also carries the duration of a download
                    // record looked up by vid and definition joined with a dot, for example "abc"
                    // and "hd" give "abc.hd".
                    if (videoInfo.isHotPointVideo()) {
                        request.setPlayMode(4);
                    } else {
                        request.setPlayMode(2);
                        String physicalID = vid + "." + definition;

                        IDownloadRecord record = (IDownloadRecord)(FactoryManager.getDownloadManager().getDownloadRecord(physicalID));
                        if (record != null) {
                            request.setVideoDura(record.getDuration());
                        }
                    }

            } else {
                if (videoInfo.isHotPointVideo()) {
                    request.setPlayMode(4);
                } else {
                    request.setPlayMode(1);
                }
            }
        }

        // 点播特权
        if ((TextUtils.isEmpty(mUserInfo.getAccessToken())) && TextUtils.isEmpty(mUserInfo.getLoginCookie())) {
            request.setPu(0);
        } else if (mUserInfo.isVip()) {
            request.setPu(2);
        } else {
            request.setPu(1);
        }

        //创建广告view
        if (mAdView == null) {
            Context adContext = mContext;
            if (mDispView != null)
            {
                adContext = ((ViewGroup)mDispView).getRootView().getContext();
            }
            mAdView = new AdView(adContext);
            mAdView.setAdListener(mAdListener);
        }
        mAdView.setAdListener(mAdListener);

        // The mini-window flag is applied on every load, so a reused AdView never keeps the
        // previous value.
        if( videoInfo.isMiniWindow() ){
            mAdView.setMiniView(true);
        } else {
            mAdView.setMiniView(false);
        }

        mAdView.loadAd(request);
        mRequestID = request.getRequestId();
    }

    /**
     * Replaces the host listener. release sets it to null, after which every host callback in this
     * class is skipped.
     */
    @Override
    public void setVideoAdListener(IVideoMidAdBase.VideoMidAdListener adListener) {
        mVideoAdListener = adListener;
    }

    /**
     * In PREPARED, it attaches the ad UI to the display view on a black background and starts the
     * player unless a pause was requested. In any other state it behaves as resumeAd. With a
     * landing page open, nothing happens.
     */
    @Override
    public void startAd() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "startAd, mIsRequestPause: " + mIsRequestPause);

        if (mAdState == AdState.AD_STATE_PREPARED) {
            // 播放器准备完成，直接播放
            if (mAdView == null || mMediaPlayer == null) {
                LogUtil.printTag(FILE_NAME, 0, 10, TAG, "startAd, mAdView or mMediaPlayer is null");
                return;
            }

            if (mAdView.hasLandingView()) {
                LogUtil.printTag(FILE_NAME, 0, 20, TAG, "startAd, have midPage, return");
                return;
            }

            if (mIsContinuePlaying)
            {
                mIsContinuePlaying = false;
            }

            // State and mHaveStartAd change before the player starts, so a start failure is only
            // logged and the state still reads PLAYING.
            mAdState = AdState.AD_STATE_PLAYING;
            mHaveStartAd = true;
            if (mAdView != null) {
                if (null != mDispView
                        && mDispView instanceof TVK_PlayerVideoView) {
                    mAdView.attachTo((TVK_PlayerVideoView) mDispView);
                    ((TVK_PlayerVideoView) mDispView)
                            .setBackgroundColor(Color.BLACK);
                } else if (null != mDispView
                        && mDispView instanceof TVK_PlayerVideoView_Scroll) {
                    mAdView.attachTo((TVK_PlayerVideoView_Scroll) mDispView);
                    ((TVK_PlayerVideoView_Scroll) mDispView)
                            .setBackgroundColor(Color.BLACK);
                } else {
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "Dispview is error");
                }
            }

            if (mMediaPlayer != null) {
                try {
                    if (!mIsRequestPause) {
                        mMediaPlayer.start();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
        } else {
            resumeAd();
        }
    }

    /**
     * Acts only in PLAYING with a player. For example, a call while the ad waits in PREPARED for
     * startAd is only logged.
     */
    @Override
    public void pauseAd() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "pauseAd");
        if (mAdState != AdState.AD_STATE_PLAYING || mMediaPlayer == null) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "pauseAd, state error or mediaPlayer is null");
        } else {
            try {
                mMediaPlayer.pause();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * Same guards as pauseAd, plus the landing-page check. A pending pause request keeps the
     * player from starting.
     */
    private void resumeAd() {
        if (mAdState != AdState.AD_STATE_PLAYING || mMediaPlayer == null) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "resumeAd, state error or mediaPlayer is null, state: " + mAdState);
        } else {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "resumeAd, mIsRequestPause:" + mIsRequestPause);

            if (mAdView == null || mAdView.hasLandingView()) {
                LogUtil.printTag(FILE_NAME, 0, 20, TAG, "resumeAd, have midPage, return");
                return;
            }

            try {
                if (!mIsRequestPause) {
                    mMediaPlayer.start();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * Clears only the AdView, the summed duration and the host listener. loadAd creates a new
     * AdView if it is called again.
     */
    @Override
    public void release() {
        if (mAdView != null) {
            mAdView.setAdListener(null);
            mAdView = null;
        }
        mAllDuration = 0;
        mVideoAdListener = null;
    }

    /**
     * Pause request from onPauseAdApplied. While it is true, every start path skips
     * mMediaPlayer.start().
     */
    boolean mIsRequestPause;
    /**
     * Only pauses the player and freezes the countdown. Stopping and dropping the player is left
     * to mViewCallBack's onSurfaceDestory.
     */
    @Override
    public void closeAdVideoBySurfaceDestroy() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "CloseAdVideoBySurfaceDestroy");
        try
        {
            mIsPausedCountdown = true;

            if (mMediaPlayer != null)
            {
                mMediaPlayer.pause();
            }
        }
        catch (Exception e)
        {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "CloseAdVideoBySurfaceDestroy， pause exception:" + e.toString());
        }
    }

    /**
     * Ends a loaded ad as USER_RETURN. The state becomes DONE first, so any play runnable already
     * posted does nothing. Then the countdown view and the player are closed. Reset runs in every
     * case, even from NONE or DONE.
     */
    @Override
    public void closeAd() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "CloseVideo");
        if (mAdState != AdState.AD_STATE_DONE && mAdState != AdState.AD_STATE_NONE) {
            mAdState = AdState.AD_STATE_DONE;

            if (mAdView != null) {
                mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
            }
            if (mAdCountdownView != null) {
                mAdCountdownView.close();
            }
            if (mMediaPlayer == null) {
                LogUtil.printTag(FILE_NAME, 0, 20, TAG, "CloseAd, mMediaPlayer is null");
            } else {
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer = null;
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    Reset();
                }
            }
        }
       
        Reset();
    }

    /**
     * Same sequence as closeAd, but the ad view is told USER_SKIP.
     */
    @Override
    public void skipAd() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "SkipAd ");
        if (mAdState != AdState.AD_STATE_DONE && mAdState != AdState.AD_STATE_NONE) {
            mAdState = AdState.AD_STATE_DONE;
            //skip
            if (mAdView != null) {
                mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);
            }
            if (mAdCountdownView != null) {
                mAdCountdownView.close();
            }
            if (mMediaPlayer == null) {
                LogUtil.printTag(FILE_NAME, 0, 10, TAG, "SkipAd, mMediaPlayer is null");
            } else {
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer = null;
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
        }

        Reset();
    }

    /**
     * Surface notification driven by the host, separate from dealOnSurfaceCreate. It unfreezes the
     * countdown and, when a player exists and no reopen is pending, sends onAdPrepared again. With
     * the countdown finished, it marks continue play and reports a zero countdown followed by
     * completion. Otherwise it reports the remaining time and restarts the ticks.
     */
    @Override
    public void onSurfaceCreate() {
        mIsPausedCountdown = false;

        if (mMediaPlayer != null && !mIsNeedContinuePlay) {
            if (isReadyToStart()) {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "OnSurfaceCreate, start mediaplayer directly");
                try {
                    mEventHandler.post(new Runnable() {
                        public void run() {
                            mIsContinuePlaying = true;
                            if (mVideoAdListener != null) {
                                mVideoAdListener.onAdPrepared(0, mAllDuration);
                                mVideoAdListener.onAdCountDownCompletion();
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "OnSurfaceCreate, start exception");
                }
            } else {
                mEventHandler.post(new Runnable() {
                    public void run() {
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onAdPrepared(mMidPlayCountdownTimes, mAllDuration);
                        }
                    }
                });
                //倒计时
                startCountdown();
            }

        }

    }

    /**
     * Runs when mDispView's surface is created. A deferred prepared notification takes priority.
     * Otherwise a pending continue either repeats loadAd when no URL was known, or recreates the
     * player and reopens the current stream at mLastPlayPosition. In all other cases nothing
     * happens.
     */
    final void dealOnSurfaceCreate()
    {
        int currentPosition = 0;

        if (mIsNeedCallPreparedOnCreated) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "dealOnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
            mIsNeedCallPreparedOnCreated = false;

            if (mVideoAdListener != null) {
                mVideoAdListener.onAdPrepared(mMidPlayCountdownTimes, mAllDuration);
            }
            //倒计时
            startCountdown();
            return;
        } else if (mIsNeedContinuePlay)
        {
            mIsNeedContinuePlay = false;
            // A new countdown view replaces the one closed in onSurfaceDestory.
            mAdCountdownView = new AdCountView(mContext);
            if (mIsNeedGetAdUrl)
            {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "dealOnSurfaceCreate, ContinuePlay, need get url");
                loadAd(mMidAdIndex, mVideoInfo, mDefinition, mUserInfo);
                // Set after loadAd, which clears it, so the reloaded ad is handled as a
                // continuation.
                mIsContinuePlaying = true;
            }
            else
            {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "dealOnSurfaceCreate, ContinuePlay, need continue play, startPosition: " + mLastPlayPosition);

                // doplay
                mIsContinuePlaying = true;
                mAdState = AdState.AD_STATE_PREPARING;

                try {
                    createPlayer();

                    if (USE_JOINT_PLAY)
                    {
                        // Uses the same open arguments as the doPlay methods except the start
                        // position. Single play reopens clip mCurPlayIndex.
                        mMediaPlayer.openPlayerByURL(mPlayUrl, null, 2, 99, mLastPlayPosition, 0, false);
                    }
                    else
                    {
                        mMediaPlayer.openPlayerByURL(((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList.get(mCurPlayIndex)).getPlayUrl(), null, 2, 6, mLastPlayPosition, 0, false);
                    }
                }  catch (Exception e) {
                    LogUtil.e(TAG, e);
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                            "dealOnSurfaceCreate, ContinuePlay, exception happed " + e.toString());

                    if (mAdView != null)
                    {
                        currentPosition = mAdView.getAdPlayedDuration();
                        mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }
                    Reset();
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onPlayAdError(2012, currentPosition);
                    }
                }
            }
        } else {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "dealOnSurfaceCreate, ContinuePlay, do nothing");
        }

    }
    /**
     * Landing-page state from the AdView, or false when no AdView exists.
     */
    @Override
    public boolean isAdMidPagePresent() {
        boolean ret = false;
        if (mAdView == null) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "Ad IsAdMidPagePresent adview is null");
        } else {
            ret = mAdView.hasLandingView();
        }
        return ret;
    }

    /**
     * Closes an open landing page and restarts the player, like onLandingViewClosed, but without
     * notifying the host.
     */
    @Override
    public void removeAdMidPage() {
        if (mAdView == null) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "Ad RemoveAdMidPage adview is null");
        } else {
            if ( mAdView.hasLandingView() )
            {
                mAdView.closeLandingView();

                try
                {
                    if (mMediaPlayer != null)
                    {
                        mMediaPlayer.start();
                    }
                }
                catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
    }

    @Override
    public boolean isContinuePlaying() {
        return mIsContinuePlaying;
    }
    @Override
    public boolean isFirstPlaying() {
        return mHaveStartAd ? false : true;
    }

    /**
     * Common exit for completion, errors, skip and close. It stops every download-proxy stream
     * started for this ad, removes mDispView from its parent and nulls it, cancels the countdown,
     * and marks the state DONE so that pending play runnables do nothing.
     */
    final void Reset()
    {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "MidAd reset");

        if (mDwUrlList != null)
        {
            for (Object obj : mDwUrlList)
            {
                VideoAdUtils.DwReturnVInfo vinfo = (VideoAdUtils.DwReturnVInfo)obj;
                FactoryManager.getPlayManager().stopPlay(Integer.parseInt(vinfo.getDataID()));
            }
        }

        // Android views may only be changed on the main thread, so from another thread the removal
        // is posted to mEventHandler, whose looper is the main one when it exists.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            mEventHandler.post(new Runnable() {
                public void run() {
                    if (null != mDispView && ((View) mDispView).getParent() != null) {
                        mDispView.setViewCallBack(null);
                        ((ViewGroup) mDispView).removeAllViews();
                        ((ViewGroup) ((View) mDispView).getParent())
                        .removeView((View) mDispView);

                        mDispView = null;
                    }
                }
            });
        }
        else
        {
            if (null != mDispView && ((View) mDispView).getParent() != null) {
                mDispView.setViewCallBack(null);
                ((ViewGroup) mDispView).removeAllViews();
                ((ViewGroup) ((View) mDispView).getParent())
                        .removeView((View) mDispView);

                mDispView = null;
            }
        }

        // Reset stops the countdown but not mMediaPlayer. Callers stop the player themselves.
        mEventHandler.removeCallbacks(mMidAdCountdownThread);
        mAdState = AdState.AD_STATE_DONE;
        mHaveStartAd = false;
    }

    /**
     * Opens mPlayUrl from the start on the handler. The state is checked both before posting and
     * inside the runnable, because Reset, closeAd or skipAd may run between the two. A lost
     * surface defers the open to dealOnSurfaceCreate.
     */
    final void doPlayForJointPlay() {
        if (mAdState == AdState.AD_STATE_DONE) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "doPlayForJointPlay, is closed");
            return;
        }

        mEventHandler.post(new Runnable() {
            public void run() {
                int currentPosition = 0;

                if (mAdState == AdState.AD_STATE_DONE) {
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG,
                            "doPlayForJointPlay, is closed");
                    return;
                }

                if (mIsNeedContinuePlay)
                {
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG,
                            "doPlayForJointPlay, surface destory, don't play");
                    return;
                }

                try {
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                            "doPlayForJointPlay, Ad doPlay");
                    mAdState = AdState.AD_STATE_PREPARING;
                    // A fresh open starts at 0, so a surface loss before PLAYING reopens the
                    // stream from its beginning.
                    mLastPlayPosition = 0;

                    if (TextUtils.isEmpty(mPlayUrl)) {
                        throw new Exception("url is NULL");
                    }
                    // Any earlier player is stopped and dropped. Errors from stop are ignored, so
                    // a new player is still created.
                    if (mMediaPlayer != null) {
                        try {
                            mMediaPlayer.stop();
                            mMediaPlayer = null;
                        } catch (Exception e) {

                        }
                    }

                    createPlayer();
                    // The outcome arrives later as handler messages: preparation, completion, or
                    // one of the error codes.
                    mMediaPlayer.openPlayerByURL(mPlayUrl, null, 2, 99, 0, 0, false);
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                            "doPlayForJointPlay, exception happed " + e.toString());

                    if (mAdView != null) {
                        currentPosition = mAdView.getAdPlayedDuration();
                        mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }

                    Reset();
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onPlayAdError(2012, currentPosition);
                    }
                }
            }
        });
    }

    /**
     * Same as doPlayForJointPlay for clip mCurPlayIndex, with one extra check: a missing list, or
     * an index past the end such as 3 for a list of 3, ends the ad with error 2012.
     */
    final void doPlayForSinglePlay() {
        if (mAdState == AdState.AD_STATE_DONE) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "doPlayForSinglePlay, is closed");
            return;
        }

        mEventHandler.post(new Runnable() {
            public void run() {
                int currentPosition = 0;

                if (mAdState == AdState.AD_STATE_DONE) {
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG,
                            "doPlayForSinglePlay, is closed");
                    return;
                }

                if (mIsNeedContinuePlay)
                {
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG,
                            "doPlayForSinglePlay, surface destory, don't play");
                    return;
                }

                if (mPlayUrlList == null ||
                        mCurPlayIndex > mPlayUrlList.size() - 1) {
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG,
                            "doPlayForSinglePlay, index error, cur:" + mCurPlayIndex);
                    if (mAdView != null) {
                        currentPosition = mAdView.getAdPlayedDuration();
                        mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }

                    Reset();

                    if (mVideoAdListener != null) {
                        mVideoAdListener.onPlayAdError(2012, currentPosition);
                    }
                    return;
                }

                try {
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                            "doPlayForSinglePlay, Ad doPlay");
                    mAdState = AdState.AD_STATE_PREPARING;
                    mLastPlayPosition = 0;

                    if (TextUtils.isEmpty(((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList.get(mCurPlayIndex)).getPlayUrl())) {
                        throw new Exception("url is NULL");
                    }
                    if (mMediaPlayer != null) {
                        try {
                            mMediaPlayer.stop();
                            mMediaPlayer = null;
                        } catch (Exception e) {
                        }
                    }

                    createPlayer();
                    mMediaPlayer.openPlayerByURL(((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList.get(mCurPlayIndex)).getPlayUrl(), null, 2, 6, 0, 0, false);
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                            "doPlayForSinglePlay, exception happed " + e.toString());

                    if (mAdView != null) {
                        currentPosition = mAdView.getAdPlayedDuration();
                        mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }

                    Reset();
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onPlayAdError(2012, currentPosition);
                    }
                }
            }
        });
    }

    /**
     * Returns 2 for the self-developed player when the config allows it and it is available, and 1
     * for the system player otherwise.
     */
    private int selectPlayer() {
        int playerType;
        MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
        if (adConfig.use_self_player && PlayerStrategy.isSelfPlayerAvailable(mContext)) {
            // 自研播放器
            playerType = 2;
        } else {
            // 系统播放器
            playerType = 1;
        }

        return playerType;
    }

    /**
     * Creates a player bound to mEventHandler and mDispView and applies ad limits from the config.
     * max_adplay_timeout is multiplied by 1000 for parameters 2 and 4, for example 10 becomes
     * "10000", and max_adretry_times is passed unchanged as parameter 3.
     */
    final void createPlayer() {

        if (1 == selectPlayer()) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "createPlayer, create system player");
            mMediaPlayer = PlayerBaseFactory.CreateSystemMediaPlayer(mContext, mEventHandler, mDispView);

        } else {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "createPlayer, create self player");
            mMediaPlayer = PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(mContext, mEventHandler, mDispView);
        }

        MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
        mMediaPlayer.setExtraParameters(2, String.valueOf(config.max_adplay_timeout * 1000));
        mMediaPlayer.setExtraParameters(3, String.valueOf(config.max_adretry_times));
        mMediaPlayer.setExtraParameters(4, String.valueOf(config.max_adplay_timeout * 1000));
        // Hardware acceleration is forced off unless the player config enables it for mid ads.
        if (!MediaPlayerConfig.PlayerConfig.is_mid_ad_use_ha)
        {
            mMediaPlayer.isForcedToShutdownHardwareAcceleration(true);
        }
    }

    /**
     * Sum of item durations from the last onReceiveAd. It is 0 before any response and after
     * release.
     */
    @Override
    public long getDuration() {
        return mAllDuration;
    }
    @Override
    public void setAdUiMin(boolean isMini) {
        if (mAdView != null)
        {
            mAdView.setMiniView(isMini);
        }
    }

    private void startCountdown()
    {
        // Any pending tick is dropped before posting, and a tick that does not finish reposts
        // itself, so only one 200 ms chain runs at a time.
        mEventHandler.removeCallbacks(mMidAdCountdownThread);
        mEventHandler.postDelayed(mMidAdCountdownThread, 200);
    }

    /**
     * True once the countdown has run out, or when the config set no countdown.
     */
    @Override
    public boolean isReadyToStart()
    {
        return mMidPlayCountdownTimes <= 0;
    }

    /**
     * Restarts the ticks only while time remains, so a finished countdown is not reported again.
     */
    @Override
    public void resumeCountdown()
    {
        mIsPausedCountdown = false;

        if (mMidPlayCountdownTimes > 0)
        {
            startCountdown();
        }
    }

    @Override
    public void pauseCountdown()
    {
        mIsPausedCountdown = true;
    }

    @Override
    public boolean isPauseState()
    {
        return mMediaPlayer == null ? false : mMediaPlayer.isPauseing();
    }

    @Override
    public boolean isPlayState() {
        return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
    }

    /**
     * Reports to the ad view only after onFailed has seen code 101 or 200.
     */
    @Override
    public void onClickReturn()
    {
        if (mAdView != null && mIsNeedCallAdReport)
        {
            LogUtil.printTag(FILE_NAME, 0, 50, TAG, "onClickReturn");
            mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
        }
    }
    /**
     * Same condition as onClickReturn, but reports that the video was played.
     */
    @Override
    public void onClickPlay()
    {
        if (mAdView != null && mIsNeedCallAdReport)
        {
            LogUtil.printTag(FILE_NAME, 0, 50, TAG, "onClickPlay");
            mAdView.informVideoPlayed();
        }
    }

    /**
     * 获取广告当前播放位置
     */
    @Override
    public long getAdCurrentPosition()
    {
        // Same sum as reportPlayPosition, but without its DONE and surface checks.
        long ret = 0;
        if (USE_JOINT_PLAY)
        {
            if (mMediaPlayer != null)
            {
                ret = mMediaPlayer.getCurrentPostion();
            }
        }
        else
        {
            for (int i = 0; i < mCurPlayIndex; i++) {
                ret += ((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList.get(i)).getDuration();
            }
            if (mMediaPlayer != null) {
                ret += (int) mMediaPlayer.getCurrentPostion();
            }
        }
        return ret;
    }

    @Override
    public String getRequestID()
    {
        return TextUtils.isEmpty(mRequestID) ? "NONE" : mRequestID;
    }

    /**
     * Captures a frame of the playing ad at the current position through a separate capture object
     * and returns its result, which is at least 0. Frames arrive at capImageLis. Outside PLAYING,
     * or with no player, it throws IllegalStateException. No capture support or a negative result
     * throws IllegalAccessException.
     */
    @Override
    public int captureImageInTime(int width, int height) throws IllegalAccessException {

        if (mAdState != AdState.AD_STATE_PLAYING || mMediaPlayer == null) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "CaptureImageInTime, mediaplayer is not running");
            throw new IllegalStateException("ad mediaplayer is not running");
        }

        long current_position = mMediaPlayer.getCurrentPostion();

        LogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "CaptureImageInTime, " + "width:" + width + " height:" + height + " position: " + current_position);

        // A width or height of 0 or below switches to the video's own size.
        if ( width <= 0 || height <= 0 )
        {
            width = mMediaPlayer.getVideoWidth();
            height = mMediaPlayer.getVideoHeight();
        }

        // The URL currently played: the joined URL, or the current clip's URL in single play.
        String adRealUrl = USE_JOINT_PLAY ? mPlayUrl : ((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList.get(mCurPlayIndex)).getPlayUrl();

        IPlayerImageCapture mImageCapture = PlayerImageCaptureFactory.CreatePlayerImageCaptrue(mContext);
        if (mImageCapture == null)
        {
            throw new IllegalAccessException("Device not support");
        }

        int iRet = mImageCapture.CaptureImageWithPosition(capImageLis, adRealUrl,
                        99, current_position, width, height, MediaPlayerConfig.PlayerConfig.post_seek_search_range);

        if (iRet < 0)
        {
            throw new IllegalAccessException("Create capture image class failed");
        }
        return iRet;
    }
}

/*
 * Plays a postroll ad after the main video and reports its lifecycle to a VideoPostrollAdListener.
 * loadAd sends an AdRequest built from video, user and config data through AdView; AdView answers
 * asynchronously through onReceiveAd or onFailed, the AdListener callbacks this class implements.
 * onReceiveAd packs the items' URLs either into one combined URL (joint play) or into a per-item
 * list (single play), optionally routing them through a local download proxy. createPlayer then
 * opens them on an IPlayerBase whose events arrive on EventHandler. mAdState moves through NONE,
 * CGIING, CGIED, PREPARING, PREPARED and PLAYING, and Reset always ends it at DONE. The expected
 * call order is setVideoAdListener, loadAd, preparedAd (skipped when preloading is configured),
 * and startAd after onAdPrepared; closeAdVideoBySurfaceDestroy and onSurfaceCreate form a pair
 * that saves playback and resumes it.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ads.data.AdVideoItem;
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

/*
 *
 * 本类是QQLive播放器的SDK内部拉广告实现类，实现客户对SDK的监听。
 */

public class VideoPostrollAdImpl implements AdListener, IVideoPostrollAdBase {
    private static final String FILE_NAME = "VideoPostrollAdImpl.java";

    /**
     * Receives the results of the capture started in captureImageInTime and forwards them
     * unchanged to the ad listener. Failures are logged at a different level from successes. Both
     * callbacks check the listener for null, since it is null before setVideoAdListener and after
     * release.
     */
    IPlayerImageCapture.CaptureMediaImageListener capImageLis = new IPlayerImageCapture.CaptureMediaImageListener() {

        @Override
        public void onCaptureSucceed(int framework_index, long requestPosition,
                                     int width, int height, Bitmap bitmap, int dur) {

            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "onCaptureSucceed , width: " + width
                            + " height: " + height);
            if (mVideoAdListener != null) {
                mVideoAdListener.onCaptureSucceed(framework_index, requestPosition,
                        width, height, bitmap, dur);
            }


        }

        @Override
        public void onCaptureFailed(int framework_index, int errCode) {
            LogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "onCaptureFailed , errCode: " + errCode);
            if (mVideoAdListener != null) {
                mVideoAdListener.onCaptureFailed(framework_index, errCode);
            }

        }

    };
    /**
     * True while playback is being restored after the surface was recreated. It makes the prepared
     * handler report onAdPrepared for any item index. loadAd clears it, onSurfaceCreate sets it,
     * and startAd clears it again.
     */
    private boolean mIsContinuePlaying = false;
    /**
     * Set when startAd actually begins playing and cleared by Reset; isFirstPlaying returns its
     * inverse.
     */
    private boolean mHaveStartAd = false;
    /**
     * Set once onReceiveAd gets a non-null item list. closeAdVideoBySurfaceDestroy uses it to
     * choose between requesting again later and saving the playback position.
     */
    private boolean mIsGetUrlOk = false;
    /**
     * Set when a doPlay runnable finds the surface not ready, so that onSurfaceCreate opens the
     * player instead. Only loadAd clears it.
     */
    boolean mIsNeedOpenPlayerOnCreated = false;

    /**
     * Entries parsed from the download proxy's XML reply. Reset stops each entry's stream by its
     * data id.
     */
    private ArrayList mDwUrlList;
    /**
     * Set when the surface is destroyed and cleared by onSurfaceCreate. While it is true,
     * reportPlayPosition returns 0, and pauseAd and resumeAd skip their single-play preparing
     * branch.
     */
    private boolean mIsNeedContinuePlay = false;
    /**
     * Set when the surface went away before ad URLs arrived; onSurfaceCreate then calls loadAd
     * again instead of reopening a player.
     */
    private boolean mIsNeedGetAdUrl = false;
    /**
     * Sum of the getDuration values of every received item, for example 15 + 30 = 45. It is
     * reported through onReceivedAd and onAdPrepared and returned by getAdDuration; release sets
     * it back to 0.
     */
    private int mAllDuration = 0;
    /**
     * Kept so that a reload from onSurfaceCreate can repeat the request. It is also sent as the
     * request format and forms part of the download-record key.
     */
    private String mDefinition;
    /**
     * Index into mPlayUrlList of the item currently playing in single-play mode. The completion
     * handler advances it, Reset returns it to 0, and in joint play it stays 0.
     */
    int mCurPlayIndex;
    /**
     * Lifecycle state shared by every public method and every handler callback. Setting it to DONE
     * makes the pending doPlay runnables give up.
     */
    AdState mAdState = AdState.AD_STATE_NONE;
    /**
     * Combined URL for all items, used only in joint-play mode.
     */
    String mPlayUrl;
    /**
     * Created by createPlayer and set to null by the stop paths; every use is guarded by a null
     * check or a try block.
     */
    IPlayerBase mMediaPlayer;
    /**
     * Set by onFailed only for error codes 101 or 200. onClickReturn reports a user return to the
     * ad view only when it is set.
     */
    private boolean mIsNeedCallAdReport = false;
    /**
     * Set by onPauseAdApplied and cleared by onResumeAdApplied. While it is set, the start calls
     * in the prepared handler, startAd and resumeAd are skipped, even though the state still moves
     * to PLAYING.
     */
    private boolean mIsRequestPause = false;
    /**
     * Records a pause requested while a later single-play item is still preparing. The prepared
     * handler then does not start it; resumeAd clears the flag and starts playback itself.
     */
    private boolean mIsPauseForSinglePlay = false;

    /**
     * States run roughly in declaration order; any failure, skip or completion jumps straight to
     * DONE through Reset.
     */
    public enum AdState {
        AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_CGIED, AD_STATE_PREPARING, AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE
    }

    ;

    private static final String TAG = "MediaPlayerMgr";
    /**
     * Carries the request, the reporting (informAd* calls) and the on-screen overlay. release sets
     * it to null, and loadAd recreates it, but without the service handler given to the
     * constructor.
     */
    AdView mAdView;
    private Context mContext;
    IVideoViewBase mDispView;

    /**
     * Start position used when the player is reopened after a surface recreate. Each fresh open in
     * doPlayForJointPlay or doPlayForSinglePlay sets it back to 0.
     */
    private long mLastPlayPosition;

    private TVK_PlayerVideoInfo mVideoInfo;
    VideoPostrollAdListener mVideoAdListener;
    /**
     * Holds VideoAdUtils.AdPlayUrlInfo elements as a raw list, so each use casts the element it
     * reads.
     */
    List mPlayUrlList;
    /**
     * Bound to the main looper, so player messages and every runnable posted here run on that
     * thread, one after another.
     */
    private EventHandler mEventHandler;


    /**
     * Static, so a false value set by any instance's loadAd is seen by every instance; the shown
     * code only ever assigns false to it.
     */
    private static boolean USE_JOINT_PLAY = true;
    private TVK_UserInfo mUserInfo;


    /**
     * Builds the AdView once with this object as its listener, and the EventHandler that later
     * receives player messages and posted runnables.
     */
    public VideoPostrollAdImpl(Context context, IVideoViewBase dispview, Object AdServerHandler) {

        mContext = context;
        mDispView = dispview;
        Looper looper;
        // Looper.getMainLooper is non-null inside an app process, so in practice the handler is
        // bound to the main thread.
        if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(looper);
        } else if ((looper = Looper.myLooper()) != null) {
            Looper.prepare();
            mEventHandler = new EventHandler(looper);
            Looper.loop();

        } else {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "VideoPostrollAdImpl, mEventHandler is NULL");
            mEventHandler = null;

        }


        mAdView = new AdView(mContext);
        mAdView.setAdListener(this);
        // An object that is not an AdServiceHandler throws ClassCastException here; the exception
        // is logged and the ad view is kept without a service handler.
        try {
            mAdView.setAdServieHandler((AdServiceHandler) AdServerHandler);
        } catch (Exception e) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "setAdServerHandler, error,: " + e.toString());
        }
        mCurPlayIndex = 0;

    }

    /**
     * Starts the ad request. The outcome arrives later through onReceiveAd or onFailed, not as a
     * return value.
     */
    @Override
    public void loadAd(TVK_PlayerVideoInfo videoInfo, String definition,
                       TVK_UserInfo userInfo) {

        mVideoInfo = videoInfo;
        mDefinition = definition;
        mUserInfo = userInfo;


        // Clears the flags left by an earlier run, so a reload from onSurfaceCreate starts clean;
        // onSurfaceCreate sets mIsContinuePlaying again after this call returns.
        mIsNeedOpenPlayerOnCreated = false;
        mIsNeedContinuePlay = false;
        mIsGetUrlOk = false;
        mIsNeedGetAdUrl = false;
        mIsContinuePlaying = false;

        String vid = mVideoInfo.getVid();
        String cid = mVideoInfo.getCid();

        // A cid equal to the vid is sent as empty. For example vid "v1" with cid "v1" sends cid
        // "". The config lookup below still uses the unchanged cid from videoInfo.
        if (vid != null && vid.equals(cid)) {
            cid = "";
        }


        MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
        adconfig.printAdConfig();
        // When postroll ads are off in the config, nothing is requested, mAdState is left as it
        // was and no callback fires.
        if (adconfig.postroll_use_ad == false) {
            LogUtil.printTag(FILE_NAME,
                    0,
                    10,
                    TAG,
                    "load postroll Ad, config need not get, vid: " + vid + " cid: "
                            + cid + ", uin: "
                            + mUserInfo.getUin() + ", isVip: "
                            + mUserInfo.isVip());
            return;
        }


        LogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "load postroll Ad, vid: " + vid + " cid: "
                        + cid + ", uin: "
                        + mUserInfo.getUin() + ", isVip: "
                        + mUserInfo.isVip());

        // Uses the same test as selectPlayer, so joint play stays on only when the self player
        // would be chosen at this moment.
        if (!adconfig.use_self_player ||
                PlayerStrategy.isSelfPlayerAvailable(mContext) == false) {
            USE_JOINT_PLAY = false;
        }

        // CGIING keeps havePostrollAd false until onReceiveAd moves the state to CGIED.
        mAdState = AdState.AD_STATE_CGIING;
        VideoAdUtils.setAdConfig(mVideoInfo); //Init vinfo
        AdRequest adRequest = new AdRequest(vid, cid, 3);

        adRequest.setUin(mUserInfo.getUin());


        // With an access token, the cookie is assembled from the OAuth fields, with any login
        // cookie appended after a semicolon, for example
        // "openid=o;access_token=t;oauth_consumer_key=k;pf=p;LC". Without a token, only the login
        // cookie is sent.
        if (!TextUtils.isEmpty(mUserInfo.getAccessToken())) {
            String cookie = "openid=" + mUserInfo.getOpenId() + ";access_token=" + mUserInfo.getAccessToken()
                    + ";oauth_consumer_key=" + mUserInfo.getOauthConsumeKey() + ";pf=" + mUserInfo.getPf();
            if (!TextUtils.isEmpty(mUserInfo.getLoginCookie())) {
                cookie += ";" + mUserInfo.getLoginCookie();
            }
            adRequest.setLoginCookie(cookie);
        } else {
            adRequest.setLoginCookie(mUserInfo.getLoginCookie());
        }


        adRequest.setFmt(definition);
        adRequest.setTypeId(mVideoInfo.getTypeID());
        adRequest.setMid(a_2.e(mContext));
        adRequest.setSdtfrom(PlayerStrategy.getSdtfrom());
        adRequest.setPlatform(PlayerStrategy.getPlatform());
        adRequest.setOtherInfoMap(mVideoInfo.getAdRequestParamMap());

        // Play type 1 only marks the request live and sets no play mode. Types 3 and 4 and all
        // other types each pick mode 4 for hot-point videos and mode 3 when use_ad is off.
        // Otherwise types 3 and 4 pick mode 2 and other types pick mode 1. postroll_use_ad is
        // always true here because of the early return above, so use_ad decides.
        if (1 == mVideoInfo.getPlayType()) {
            adRequest.setLive(1);
        } else if (3 == mVideoInfo
                .getPlayType() || 4 == mVideoInfo.getPlayType()) {
            if (mVideoInfo.isHotPointVideo()) {
                adRequest.setPlayMode(4);
            } else if (adconfig.postroll_use_ad && adconfig.use_ad) {
                adRequest.setPlayMode(2);
                //cache duration
                String dKey = vid + "." + definition;
                IDownloadRecord userRecord = FactoryManager.getDownloadManager().getDownloadRecord(dKey);
                if (userRecord != null) {
                    adRequest.setVideoDura(userRecord.getDuration());
                }

            } else {
                adRequest.setPlayMode(3);
            }


        } else {
            if (mVideoInfo.isHotPointVideo()) {
                adRequest.setPlayMode(4);
            } else if (adconfig.postroll_use_ad && adconfig.use_ad) {
                adRequest.setPlayMode(1);
            } else {
                adRequest.setPlayMode(3);
            }


        }

        // Sends 0 when there is neither a uin nor an access token. A user identified by either
        // gets 2 when VIP and 1 otherwise.
        if (TextUtils.isEmpty(mUserInfo.getUin()) && TextUtils.isEmpty(mUserInfo.getAccessToken())) {
            adRequest.setPu(0);
        } else {
            if (mUserInfo.isVip()) {
                adRequest.setPu(2);
            } else {
                adRequest.setPu(1);
            }

        }

        // mAdView is null after release; it is rebuilt here, and its listener is set again in
        // every case.
        if (mAdView == null) {
            mAdView = new AdView(mContext);
            mAdView.setAdListener(this);
        }
        mAdView.setAdListener(this);
        mAdView.loadAd(adRequest);
    }

    /**
     * Dispatches messages from the ad player created in createPlayer. Only completion, prepared
     * and the listed error codes change state; the other known codes are just logged.
     */
    @SuppressLint("HandlerLeak")
    private class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // In joint play one URL covers every item, so a single completion ends the ad. In
                // single play, completion advances the index and opens the next item until the
                // index reaches the list size. For example, with 3 items, completion at index 2
                // makes the index 3, equal to the size, which finishes the ad.
                case 0:
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "Ad PLAYER_COMPLETE arrives: " + msg.what);

                    int dur = 0;
                    if (USE_JOINT_PLAY) {
                        if (mAdView != null) {
                            dur = mAdView.getAdPlayedDuration();
                            mAdView.informAdFinished();

                        }
                        // Reset runs before onAdCompletion, so the listener already sees state
                        // DONE and its own calls into this object do not act on the finished ad.
                        Reset();
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onAdCompletion(dur);
                        }
                        break;
                    }

                    mCurPlayIndex++;
                    if (mCurPlayIndex == mPlayUrlList.size()) {
                        if (mAdView != null) {
                            dur = mAdView.getAdPlayedDuration();
                            mAdView.informAdFinished();
                        }
                        Reset();
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onAdCompletion(dur);
                        }

                    } else {

                        doPlayForSinglePlay();
                    }
                    break;
                // The first prepare (joint play, index 0, or a restore after surface recreate) is
                // reported to the ad view and the listener, which then calls startAd. A later
                // single-play item starts directly, so items play back to back without another
                // onAdPrepared.
                case 2:
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "Ad PLAYER_PREPARED arrives: " + msg.what);
                    if (mAdView == null) {
                        LogUtil.printTag(FILE_NAME, 0, 10,
                                TAG, "Ad PLAYER_PREPARED  adView is NULL");
                        break;
                    }
                    if (USE_JOINT_PLAY) {
                        mAdView.informAdPrepared();
                        mAdState = AdState.AD_STATE_PREPARED;
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onAdPrepared(mAllDuration);
                        }
                        break;
                    }

                    if (mCurPlayIndex == 0 || mIsContinuePlaying) {

                        mAdView.informAdPrepared();

                        mAdState = AdState.AD_STATE_PREPARED;
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onAdPrepared(mAllDuration);
                        }
                    } else {

                        if (mMediaPlayer != null) {
                            // When a pause arrived during preparation, the state stays PREPARING
                            // and resumeAd starts the player later. When only mIsRequestPause is
                            // set, the state becomes PLAYING without starting, and
                            // onResumeAdApplied starts the player.
                            if(!mIsPauseForSinglePlay){
                                try {
                                    if(!mIsRequestPause){
                                        mMediaPlayer.start();
                                    }
                                    mAdState = AdState.AD_STATE_PLAYING;
                                } catch (Exception e) {
                                    LogUtil.printTag(FILE_NAME, 0, 10,
                                            TAG, "Ad start exception!");
                                    e.printStackTrace();
                                    dur = 0;
                                    if (mAdView != null) {
                                        dur = mAdView.getAdPlayedDuration();
                                        mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                                    }

                                    Reset();

                                    if (mVideoAdListener != null) {
                                        mVideoAdListener.onPlayAdError(2012, dur);
                                    }
                                }
                            }
                        }
                    }

                    break;
                case 1:
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
                    break;
                case 3:
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
                    break;
                case 4:
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
                    break;
                case 20:
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "Ad Info arrives: " + msg.what);
                    break;
                case 21:
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "Ad Info arrives: " + msg.what);
                    break;
                case 22:
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "Ad Info arrives: " + msg.what);
                    break;
                case 23:
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "Ad Info arrives: " + msg.what);
                    break;
                case 26:
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "Ad PLAYER_INFO_NOMORE_DATA arrive");
                    break;
                // Every listed code ends the ad. The code decides only the skip cause given to the
                // ad view; the listener receives the player's last error number, not msg.what.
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
                case 2000:
                case 2001:
                case 2005:
                case 2006:
                case 2011:
                case 2012:
                case 2013:
                case 2041:
                case 2042:
                    LogUtil.printTag(FILE_NAME, 0, 10,
                            TAG, "Ad Err arrives: " + msg.what);

                    // Without an ad view there is nothing to report to, so the ad is reset and the
                    // error goes to the listener with a played duration of 0.
                    if (mAdView == null) {
                        LogUtil.printTag(FILE_NAME, 0, 10,
                                TAG, "Ad Err arrives: " + msg.what + ", adView is null");
                        Reset();
                        if (mVideoAdListener != null) {
                            int errNo = 0;
                            // Error number 0 is reported when the player is already gone.
                            if (mMediaPlayer != null) {
                                errNo = mMediaPlayer.getLastErrNO();
                            }
                            mVideoAdListener.onPlayAdError(errNo, 0);
                        }
                        break;
                    }
                    int errAdPlayDurtion = 0;
                    errAdPlayDurtion = mAdView.getAdPlayedDuration();

                    // these errors count as playback stuck, all others as failure
                    if (2042 == msg.what ||
                            2041 == msg.what ||
                            1011 == msg.what ||
                            1010 == msg.what ||
                            1009 == msg.what) {
                        mAdView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
                    } else {
                        mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }
                    Reset();

                    if (mVideoAdListener != null) {
                        int errNo = 0;
                        if (mMediaPlayer != null) {
                            errNo = mMediaPlayer.getLastErrNO();
                        }
                        mVideoAdListener.onPlayAdError(errNo, errAdPlayDurtion);
                    }
                    break;
                default:
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "Ad other msg arrives: " + msg.what);
                    break;
            }
        }

    }

    /**
     * Must be set before loadAd for the callbacks to be delivered; every callback skips a null
     * listener.
     */
    @Override
    public void setVideoAdListener(VideoPostrollAdListener videoAdListener) {

        mVideoAdListener = videoAdListener;
    }

    @Override
    public void informVideoFinish() {
        // Forwards the end of the main video to the ad view; no state here changes.
        if (null != mAdView) {
            mAdView.informVideoFinished();

        }
    }

    /**
     * True only between the URLs arriving (CGIED) and the player reporting prepared. Once playing,
     * finished or still requesting, it returns false.
     */
    @Override
    public boolean havePostrollAd() {

        if (AdState.AD_STATE_CGIED == mAdState
                || AdState.AD_STATE_PREPARING == mAdState
                || AdState.AD_STATE_PREPARED == mAdState) {
            return true;
        }
        return false;
    }

    @Override
    public void preparedAd() {
        // With preloading on, onReceiveAd has already started preparation, so calling this again
        // must not open a second player.
        if (isUsePlayPreload()) {
            // already prepared in onReceiveAd
            return;
        }
        // Calls before the URLs arrive, or repeated calls, are ignored with a log line.
        if (AdState.AD_STATE_CGIED != mAdState) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG,
                    "startAd, state is error!");
            return;
        }

        LogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "preparedAd ");
        mAdState = AdState.AD_STATE_PREPARING;
        // Both branches post the open to the handler and return at once; the result arrives as the
        // prepared or an error message.
        if (USE_JOINT_PLAY) {
            doPlayForJointPlay();
        } else {

            doPlayForSinglePlay();
        }

        return;

    }

    /**
     * Starts a prepared ad. In any other state the call is treated as a resume of a playing or
     * preparing ad.
     */
    @Override
    public void startAd() {

        LogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "startAd, mIsRequestPause: " + mIsRequestPause);
        if (mAdState != AdState.AD_STATE_PREPARED) {
            resumeAd();
            return;
        }

        if (mAdView == null || mMediaPlayer == null) {
            LogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "startAd, mAdView or mMediaPlayer is null");
        }
        else if (mAdView.hasLandingView()) {
            LogUtil.printTag(FILE_NAME, 0, 20,
                    TAG, "startAd, have midPage, return");

        } else {

            //to start a new ad
            if (mIsContinuePlaying) {
                mIsContinuePlaying = false;
            }

            // The state becomes PLAYING before the VIP check, so a VIP skip below still passes
            // through PLAYING before Reset moves it to DONE.
            mAdState = AdState.AD_STATE_PLAYING;
            mHaveStartAd = true;

            // A VIP user known by a uin or an access token skips the ad with cause OTHER_REASON
            // and gets onAdCompletion. The exception is a warner video while
            // isSpecielDealForSkipWarner is set, which plays on. A null config also falls through
            // to normal playback.
            if (mUserInfo.isVip()
                    && (!TextUtils.isEmpty(mUserInfo.getUin()) || !TextUtils
                    .isEmpty(mUserInfo.getAccessToken()))) {

                LogUtil.printTag(FILE_NAME, 0, 40,
                        TAG, "startAd, user is vip, skip video ");

                MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig
                        .getAdConfig(mVideoInfo.getCid());
                if (adconfig != null) {
                    if (mAdView.isWarnerVideo()) {
                        if (adconfig.isSpecielDealForSkipWarner) {
                            LogUtil.printTag(FILE_NAME, 0,
                                    40,
                                    TAG, "startAd, warner cannot skip");
                        } else {
                            int dur = 0;
                            if (mAdView != null) {
                                dur = mAdView.getAdPlayedDuration();
                                mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
                            }
                            Reset();
                            if (mVideoAdListener != null) {
                                mVideoAdListener.onAdCompletion(dur);
                            }
                            return;
                        }
                    } else {
                        int dur = 0;
                        if (mAdView != null) {
                            dur = mAdView.getAdPlayedDuration();
                            mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
                        }
                        Reset();
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onAdCompletion(dur);
                        }
                        return;
                    }

                }
            }

            // The overlay can attach only to the two known view types; any other display view is
            // logged and playback goes ahead without the overlay.
            if (mAdView != null) {
                if (mDispView != null
                        && mDispView instanceof TVK_PlayerVideoView) {
                    mAdView.attachTo((TVK_PlayerVideoView) mDispView);
                } else if (mDispView != null
                        && mDispView instanceof TVK_PlayerVideoView_Scroll) {
                    mAdView.attachTo((TVK_PlayerVideoView_Scroll) mDispView);

                } else {
                    LogUtil.printTag(FILE_NAME, 0, 10,
                            TAG, "Dispview is error");
                }
            }
            if (mMediaPlayer != null) {
                try {
                    // A pause requested by the ad view before the start leaves the player
                    // unstarted until onResumeAdApplied.
                    if(!mIsRequestPause){
                        mMediaPlayer.start();
                    }

                } catch (Exception e) {
                    LogUtil.e(TAG, e);

                }
            }
        }

    }

    /**
     * While a later single-play item is preparing, there is no running player to pause, so only
     * the flag is set for the prepared handler and resumeAd. Otherwise pausing requires state
     * PLAYING and a player.
     */
    @Override
    public void pauseAd() {

        if (mAdState == AdState.AD_STATE_PREPARING && !mIsNeedContinuePlay && mCurPlayIndex >= 1) {
            mIsPauseForSinglePlay = true;

        } else {
            if (mAdState != AdState.AD_STATE_PLAYING || mMediaPlayer == null) {
                LogUtil.printTag(FILE_NAME, 0, 20,
                        TAG, "pauseAd, state error or mediaPlayer is null");
                return;
            }

            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "pauseAd");
            try {
                mMediaPlayer.pause();
            } catch (Exception e) {

                LogUtil.e(TAG, e);
            }
        }

    }

    /**
     * Mirrors pauseAd. In the single-play preparing case, it clears the pending-pause flag and
     * starts the player itself, moving the state to PLAYING. Start failures there end the ad with
     * error 2012.
     */
    private void resumeAd() {
        if (mAdState == AdState.AD_STATE_PREPARING && !mIsNeedContinuePlay && mCurPlayIndex >= 1) {
            mIsPauseForSinglePlay = false;
            try {
                mMediaPlayer.start();
                mAdState = AdState.AD_STATE_PLAYING;
            } catch (Exception e) {
                LogUtil.printTag(FILE_NAME, 0, 10,
                        TAG, "Ad start exception");
                e.printStackTrace();
                int dur = 0;
                if (mAdView != null) {
                    dur = mAdView.getAdPlayedDuration();
                    mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                }

                Reset();

                if (mVideoAdListener != null) {
                    mVideoAdListener.onPlayAdError(2012, dur);
                }

            }
        } else {
            if (mAdState != AdState.AD_STATE_PLAYING || mMediaPlayer == null) {
                LogUtil.printTag(FILE_NAME, 0, 20,
                        TAG, "resumeAd, state error or mediaPlayer is null");
                return;
            }

            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "resumeAd, mIsRequestPause: " + mIsRequestPause);
            // An open landing page keeps the ad paused; closing it restarts the player elsewhere.
            if (mAdView != null && !mAdView.hasLandingView()) {
                try {
                    if(!mIsRequestPause){
                        mMediaPlayer.start();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e);

                }
            } else {
                LogUtil.printTag(FILE_NAME, 0, 20,
                        TAG, "resumeAd, have midPage, return");

            }
        }

    }

    /**
     * Detaches and drops the ad view, the context and the listener. It neither stops the player
     * nor calls Reset, so any stop must come from closeAd, cancelAd or skipAd first.
     */
    @Override
    public void release() {

        if (mAdView != null) {
            mAdView.setAdListener(null);
            mAdView = null;

        }
        mAllDuration = 0;


        mContext = null;
        mVideoAdListener = null;

    }

    /**
     * Pairs with onSurfaceCreate. mIsNeedContinuePlay tells that method to restore playback once a
     * new surface exists.
     */
    @Override
    public void closeAdVideoBySurfaceDestroy() {
        LogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "CloseAdVideoBySurfaceDestroy");
        mIsNeedContinuePlay = true;

        // Without URLs yet there is no player to stop; onSurfaceCreate will request the ad again
        // instead.
        if (!mIsGetUrlOk) {
            mIsNeedGetAdUrl = true;
        } else {
            try {

                // The position is saved only while playing; in other states the value saved for
                // the current item (0 until then) stays.
                if (mAdState == AdState.AD_STATE_PLAYING) {
                    mLastPlayPosition = mMediaPlayer.getCurrentPostion();
                }

                LogUtil.printTag(FILE_NAME, 0, 40,
                        TAG, "CloseAdVideoBySurfaceDestroy， mLastPlayPosition: " + mLastPlayPosition);
                // pauseAd runs before stop and, in state PLAYING, pauses the player. Setting the
                // field to null makes onSurfaceCreate build a fresh player.
                if (mMediaPlayer != null) {
                    pauseAd();
                    mMediaPlayer.stop();
                    mMediaPlayer = null;
                }
            } catch (Exception e) {

                LogUtil.e(TAG, e);
            }
        }

    }

    /**
     * Only an ad in progress is reported as a user return and stopped. The state is set to DONE
     * first, so doPlay runnables already posted give up. Reset runs in every state, so even from
     * NONE the state ends at DONE and proxy streams are stopped.
     */
    @Override
    public void closeAd() {

        LogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "CloseAd");
        if (mAdState != AdState.AD_STATE_DONE && mAdState != AdState.AD_STATE_NONE) {
            mAdState = AdState.AD_STATE_DONE;
            if (mAdView != null) {
                mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
            }
            if (mMediaPlayer == null) {
                LogUtil.printTag(FILE_NAME, 0, 20,
                        TAG, "CloseAd, mMediaPlayer is null");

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
     * Same steps as closeAd, but the skip is reported with cause REQUEST_TIMEOUT.
     */
    @Override
    public void cancelAd() {
        LogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "cancelAd");
        if (mAdState != AdState.AD_STATE_DONE && mAdState != AdState.AD_STATE_NONE) {
            mAdState = AdState.AD_STATE_DONE;
            if (mAdView != null) {
                mAdView.informAdSkipped(AdView.SkipCause.REQUEST_TIMEOUT);
            }
            if (mMediaPlayer == null) {
                LogUtil.printTag(FILE_NAME, 0, 20,
                        TAG, "CloseAd, mMediaPlayer is null");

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
     * Joint play reads the player position directly. Single play adds the durations of finished
     * items to the current item's position. For example, items of 15 and 30 at index 2 with the
     * player at 4 give 49.
     */
    @Override
    public long getAdCurrentPosition() {

        long position = 0;

        if (USE_JOINT_PLAY) {
            if (mMediaPlayer != null)
                position = mMediaPlayer.getCurrentPostion();
            return position;
        }

        int total = 0;
        for (int i = 0; i < mCurPlayIndex; i++) {
            total += ((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList.get(i)).getDuration();
        }

        if (mMediaPlayer != null)
            total += mMediaPlayer.getCurrentPostion();

        return total;
    }

    /**
     * Reports a user skip and stops the player for an ad in progress. Unlike closeAd, the state
     * stays as it was until Reset sets DONE at the end.
     */
    @Override
    public void skipAd() {
        LogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "SkipAd ");
        if (mAdState != AdState.AD_STATE_DONE && mAdState != AdState.AD_STATE_NONE) {
            if (mAdView != null) {
                mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);
            }

            if (mMediaPlayer == null) {
                LogUtil.printTag(FILE_NAME, 0, 10,
                        TAG, "SkipAd, mMediaPlayer is null");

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
     * Runs when a display surface becomes available. It either performs an open deferred by
     * doPlay, restores playback saved by closeAdVideoBySurfaceDestroy, or does nothing.
     */
    @Override
    public void onSurfaceCreate() {

        int dur = 0;
        // The doPlay methods post to the handler again and check the surface once more, so a
        // surface that is still not ready defers the open once more.
        if (mIsNeedOpenPlayerOnCreated) {
            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "OnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
            if (USE_JOINT_PLAY) {

                doPlayForJointPlay();

            } else {
                doPlayForSinglePlay();
            }
        } else {
            if (mIsNeedContinuePlay) {
                // Unlike startAd, this VIP check requires a non-empty uin; an access token alone
                // does not skip the ad here.
                if (mUserInfo.isVip() && !TextUtils.isEmpty(mUserInfo.getUin())) {

                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "startAd, user is vip, skip video ");

                    // Returning here leaves mIsNeedContinuePlay set, so a later onSurfaceCreate
                    // tries again.
                    if (mAdView == null) {
                        LogUtil.printTag(FILE_NAME, 0, 40,
                                TAG, "startAd, adView is null");
                        return;
                    }
                    MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig
                            .getAdConfig(mVideoInfo.getCid());
                    if (adconfig != null) {

                        if (mAdView.isWarnerVideo()) {
                            if (adconfig.isSpecielDealForSkipWarner) {
                                LogUtil.printTag(FILE_NAME, 0, 40,
                                        TAG, "startAd, warner cannot skip");
                            } else {
                                if (mAdView != null) {
                                    dur = mAdView.getAdPlayedDuration();
                                    mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
                                }
                                Reset();
                                if (mVideoAdListener != null) {
                                    mVideoAdListener.onAdCompletion(dur);
                                }
                                return;
                            }

                        } else {
                            if (mAdView != null) {
                                dur = mAdView.getAdPlayedDuration();
                                mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
                            }
                            Reset();
                            if (mVideoAdListener != null) {
                                mVideoAdListener.onAdCompletion(dur);
                            }
                            return;
                        }
                    }

                }

                // Cleared before either path, so reportPlayPosition stops returning 0 once
                // playback resumes.
                mIsNeedContinuePlay = false;
                if (mIsNeedGetAdUrl) {
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "OnSurfaceCreate, ContinuePlay, need get url");
                    // loadAd clears mIsContinuePlaying, so the flag is set only after the call.
                    loadAd(mVideoInfo, mDefinition, mUserInfo);
                    mIsContinuePlaying = true;
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onContinuePrepareing();

                    }
                } else {
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "OnSurfaceCreate, ContinuePlay, need continue play, startPosition: "
                                    + mLastPlayPosition);
                    mIsContinuePlaying = true;
                    // PREPARING plus mIsContinuePlaying makes the prepared handler report
                    // onAdPrepared again, so the listener calls startAd to resume.
                    mAdState = AdState.AD_STATE_PREPARING;
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onContinuePrepareing();

                    }
                    try {

                        if (mDispView != null
                                && mDispView.isSurfaceReady() == false) {
                            LogUtil.printTag(FILE_NAME, 0, 20,
                                    TAG, "OnSurfaceCreate, surface not ready: ");
                            // Falls back to the deferred-open path. That path goes through doPlay,
                            // which opens from position 0 instead of mLastPlayPosition.
                            mAdState = AdState.AD_STATE_CGIED;
                            mIsNeedOpenPlayerOnCreated = true;
                        } else {
                            createPlayer();

                            // Reopens the same URL the doPlay methods use, joint or current
                            // single-play item, starting at the saved position.
                            if (USE_JOINT_PLAY) {
                                mMediaPlayer.openPlayerByURL(mPlayUrl, null,
                                        2, 99, mLastPlayPosition,
                                        0L, false);
                            } else {
                                mMediaPlayer.openPlayerByURL(((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList
                                                .get(mCurPlayIndex)).getPlayUrl(), null,
                                        2, 6,
                                        mLastPlayPosition, 0L, false);
                            }
                        }

                    } catch (Exception e) {
                        LogUtil.e(TAG, e);

                        LogUtil.printTag(FILE_NAME, 0, 40,
                                TAG, "OnSurfaceCreate, ContinuePlay, exception happed "
                                        + e.toString());
                        dur = 0;
                        if (mAdView != null) {
                            dur = mAdView.getAdPlayedDuration();
                            mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                        }

                        Reset();

                        if (mVideoAdListener != null) {
                            mVideoAdListener.onPlayAdError(2012, dur);
                        }

                    }
                }
            } else {
                LogUtil.printTag(FILE_NAME, 0, 40,
                        TAG, "OnSurfaceCreate, ContinuePlay, do nothing");

            }
        }

    }

    @Override
    public boolean isAdMidPagePresent() {
        // Reports whether the ad's landing page is open; false when the ad view has been released.
        if (mAdView == null) {
            LogUtil.printTag(FILE_NAME, 0, 20,
                    TAG, "Ad IsAdMidPagePresent adview is null");
            return false;
        }

        return mAdView.hasLandingView();

    }

    @Override
    public void setAdUiMin(boolean isMini) {
        if (mAdView != null) {
            mAdView.setMiniView(isMini);
        }
    }

    @Override
    public void removeAdMidPage() {

        if (mAdView == null) {
            LogUtil.printTag(FILE_NAME, 0, 20,
                    TAG, "Ad RemoveAdMidPage adview is null");
            return;
        }

        // Closing the landing page also restarts the ad player that onLandingViewWillPresent
        // paused.
        if (mAdView.hasLandingView()) {
            mAdView.closeLandingView();

            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }

    }

    @Override
    public boolean isContinuePlaying() {
        return mIsContinuePlaying;
    }

    @Override
    public boolean isFirstPlaying() {

        // True until startAd begins playback, and again after any Reset.
        return !mHaveStartAd;
    }

    @Override
    public boolean isPauseState() {
        // False when no player exists, for example after a stop or before createPlayer.
        if (mMediaPlayer == null) {
            return false;
        }

        return mMediaPlayer.isPauseing();

    }

    @Override
    public boolean isPlayState() {
        if (mMediaPlayer == null) {
            return false;
        }

        return mMediaPlayer.isPlaying();
    }

    @Override
    public void onClickReturn() {

        // Reports a user return only after onFailed received code 101 or 200; otherwise the call
        // does nothing.
        if (mAdView != null && mIsNeedCallAdReport) {
            LogUtil.printTag(FILE_NAME, 0, 50,
                    TAG, "onClickReturn");
            mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
        }

        return;
    }

    @Override
    public int getDevice() {

        return VcSystemInfo.getPlayerLevel();
    }

    /**
     * AdView request failure. Codes 101 and 200 enable the later return report in onClickReturn.
     */
    @Override
    public void onFailed(ErrorCode e) {
        LogUtil.printTag(FILE_NAME, 0, 10,
                TAG, "onFailed, errcode: " + e.getCode() + " msg: " + e.getMsg());
        if (e.getCode() == 101
                || e.getCode() == 200) {
            mIsNeedCallAdReport = true;
        }

        Reset();
        // The code is copied into a final local for the runnable. Posting delivers onGetAdError on
        // the handler's thread rather than the caller's.
        final int code = e.getCode();
        mEventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoAdListener != null) {
                    mVideoAdListener.onGetAdError(code);
                }
            }
        });

        return;

    }


    @Override
    public void onFullScreenClicked() {

        LogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "onFullScreenClicked");

        if (mVideoAdListener != null) {
            mVideoAdListener.onFullScreenClick();
        }

    }

    @Override
    public void onGetBreaktime(List pts) {
        // not used
    }

    /**
     * Resumes the ad paused in onLandingViewWillPresent, then tells the listener. Nothing happens
     * when the player is gone.
     */
    @Override
    public void onLandingViewClosed() {
        if (mMediaPlayer == null) {
            LogUtil.printTag(FILE_NAME, 0, 20,
                    TAG, "onLandingViewClosed, mediaPlayer is null");
        } else {
            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "onLandingViewClosed,");
            try {

                mMediaPlayer.start();

            } catch (Exception e) {
                LogUtil.e(TAG, e);

            }

            if (mVideoAdListener != null) {
                mVideoAdListener.onLandingViewClosed();
            }
        }
    }

    @Override
    public void onLandingViewPresented() {
        return;
    }

    @Override
    public void onLandingViewWillPresent() {
        //prepare to jump to the new page. report atonce.
        if (mVideoAdListener != null) {
            mVideoAdListener.onClickDetail();
        }
        // The player is paused while the landing page is shown; onLandingViewClosed or
        // removeAdMidPage start it again.
        if (mMediaPlayer == null) {

            LogUtil.printTag(FILE_NAME, 0, 20,
                    TAG, "onLandingViewWillPresent, mediaPlayer is null");
        } else {
            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "onLandingViewWillPresent,");
            try {

                mMediaPlayer.pause();

            } catch (Exception e) {
                LogUtil.e(TAG, e);

            }
        }

    }

    /**
     * AdView reply with the ad items. A null array ends the ad as if completed with duration 0.
     * Otherwise the URLs are packed for the current play mode and, when preloading is on,
     * preparation starts at once.
     */
    @Override
    public void onReceiveAd(AdVideoItem[] videoList, int type) {
        if (videoList == null) {
            LogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "onReceiveAd, array is null");
            if (mAdView != null) {
                mAdView.close();
                mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
            }
            Reset();
            // Completion is posted to the handler so the listener is called on that thread, after
            // Reset has already set DONE.
            mEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onAdCompletion(0);
                    }
                }
            });
        } else {
            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "onReceiveAd, type: " + type + ", itmes: "
                            + videoList.length + ", isWarner: " + mAdView.isWarnerVideo());

            mIsGetUrlOk = true;
            mAllDuration = 0;

            List UrlList;
            UrlList = new ArrayList();

            // Becomes 0 if any item is not cached. For example cached, cached and uncached items
            // give 0, which allows the download-proxy path below.
            int isCache = 1;
            for (int i = 0; i < videoList.length; i++) {

                mAllDuration += videoList[i].getDuration();
                // Only the first URL of each item is passed to the listener; packing below works
                // from the full items.
                UrlList.add(videoList[i].getUrlList().get(0));
                if (!videoList[i].isCache()) {
                    isCache = 0;
                }
            }

            if (mVideoAdListener != null) {
                mVideoAdListener.onReceivedAd(UrlList, mAllDuration);
            }

            // The state becomes CGIED before packing. If packing throws, Reset sets DONE, so the
            // preload below is skipped.
            mAdState = AdState.AD_STATE_CGIED;

            try {
                MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig
                        .getAdConfig(mVideoInfo.getCid());
                // The local proxy is used only when some item is uncached, the config enables
                // downloading and a P2P component exists. Otherwise the item URLs are packed
                // directly.
                if (isCache == 0 && adConfig.is_use_download) {
                    if (FactoryManager.getComponentManager().isExistP2P()) {
                        LogUtil.printTag(FILE_NAME, 0, 40,
                                TAG, "use download local proxy ");
                        FactoryManager.getComponentManager().setCookie(mUserInfo.getLoginCookie());
                        FactoryManager.getComponentManager().pushEvent(101, 6);
                        String onlineUrl = VideoAdUtils.PackOnlineUrlForDW(videoList);
                        // An empty reply falls back to packing the original item URLs. A non-empty
                        // reply is parsed into mDwUrlList, which both feeds the packing and lets
                        // Reset stop those streams later.
                        String xml = FactoryManager.getPlayManager().startAdvPlay(onlineUrl);
                        if (USE_JOINT_PLAY) {
                            if (TextUtils.isEmpty(xml)) {
                                mPlayUrl = VideoAdUtils.PackUrlForJointPlay(videoList);
                            } else {

                                mDwUrlList = VideoAdUtils.parseDwXml(xml);
                                mPlayUrl = VideoAdUtils.PackUrlForJointPlay(videoList, mDwUrlList);
                            }


                        } else {
                            if (TextUtils.isEmpty(xml)) {
                                mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(videoList);
                            } else {
                                mDwUrlList = VideoAdUtils.parseDwXml(xml);
                                mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(videoList, mDwUrlList);
                            }


                        }
                    } else {
                        if (USE_JOINT_PLAY) {
                            mPlayUrl = VideoAdUtils.PackUrlForJointPlay(videoList);

                        } else {

                            mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(videoList);
                        }
                    }

                } else {
                    if (USE_JOINT_PLAY) {
                        mPlayUrl = VideoAdUtils.PackUrlForJointPlay(videoList);

                    } else {

                        mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(videoList);
                    }
                }
            } catch (Exception e) {
                LogUtil.printTag(FILE_NAME, 0, 10,
                        TAG, "onReceiveAd, pack Exception");
                if (mAdView != null) {
                    mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                }


                // The listener hears error 999 before Reset runs; Reset then sets DONE, which also
                // blocks the preload below.
                if (mVideoAdListener != null) {
                    mVideoAdListener.onPlayAdError(999, 0);
                }

                Reset();
            }

            // Starts preparation right after the URLs arrive; preparedAd then returns early
            // because of the same config flag.
            if (isUsePlayPreload() && mAdState != AdState.AD_STATE_DONE) {
                mAdState = AdState.AD_STATE_PREPARING;
                if (USE_JOINT_PLAY) {
                    doPlayForJointPlay();
                } else {

                    doPlayForSinglePlay();
                }
            }

        }
    }

    private boolean isUsePlayPreload() {
        // Global player setting, not looked up per cid like the ad config.
        return MediaPlayerConfig.PlayerConfig.is_allow_preload_postrollad;
    }

    @Override
    public void onReturnClicked() {

        int durtaion = 0;
        // In landscape, return only asks the listener to leave full screen and the ad keeps
        // playing. In any other orientation, the ad is stopped and reported as a user return.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
            if (mVideoAdListener != null) {
                mVideoAdListener.onExitFullScreenClick();
            }

        } else {
            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "onReturnClicked, return");
            try {
                // The played duration is read before anything is stopped. If any step throws, the
                // finally block still resets and notifies the listener with the duration read so
                // far (0 if the first step failed).
                durtaion = mAdView.getAdPlayedDuration();
                mMediaPlayer.stop();
                mMediaPlayer = null;
                mAdView.close();
                mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
            } catch (Exception e) {
                LogUtil.e(TAG, e);

            } finally {
                Reset();
                if (mVideoAdListener != null) {
                    mVideoAdListener.onReturnClick(durtaion);
                }
            }
        }

    }

    /**
     * Decides whether the skip button ends the ad at once. Only an ad shorter than
     * min_videosize_for_can_skip_video is stopped, for example 8 against a minimum of 10. An ad of
     * 12 only notifies the listener with false.
     */
    @Override
    public void onSkipAdClicked() {

        if (mAdView == null) {
            LogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "onSkipAdClicked adview is null");
            return;
        }
        int durtaion = 0;
        MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig.getAdConfig(mVideoInfo
                .getCid());
        if (adconfig == null) {
            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "onSkipAdClicked, config is null ");
            return;
        }

        int videoDur = mAdView.getVideoDuration();

        LogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "onSkipAdClicked, videoDuration: " + videoDur
                        + " isWarnerVideo: " + mAdView.isWarnerVideo() + "minvideosize_skip: " + adconfig.min_videosize_for_can_skip_video);
        durtaion = mAdView.getAdPlayedDuration();
        if (videoDur < adconfig.min_videosize_for_can_skip_video) {
            // A short warner video under isSpecielDealForSkipWarner is not skipped; the listener
            // is told with false instead.
            if (mAdView.isWarnerVideo()) {
                // warner, call onclickskip
                if (adconfig.isSpecielDealForSkipWarner) {
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onClickSkip(durtaion, false, mAdView.isWarnerVideo());
                    }
                    return;
                }
            }

            mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);
            try {
                mMediaPlayer.stop();
                mMediaPlayer = null;
            } catch (Exception e) {
                LogUtil.e(TAG, e);

            } finally {
                // Reset and the listener call are in finally, so a stop failure, or a null player,
                // still ends the ad and reports true.
                Reset();
                if (mVideoAdListener != null) {
                    // skip ad and return
                    mVideoAdListener.onClickSkip(durtaion, true, mAdView.isWarnerVideo());
                }
            }
            return;
        }

        if (mVideoAdListener != null) {

            mVideoAdListener.onClickSkip(durtaion, false, mAdView.isWarnerVideo());
        }
    }

    /**
     * Like getAdCurrentPosition, but returns 0 once the ad is done or while waiting for the
     * surface to return; the result is truncated to int.
     */
    @Override
    public int reportPlayPosition() {
        if (mAdState == AdState.AD_STATE_DONE) {
            return 0;
        }
        int curtime = 0;

        if (mIsNeedContinuePlay) {
            return 0;
        }

        if (USE_JOINT_PLAY) {
            if (mMediaPlayer != null) {
                curtime = (int) mMediaPlayer.getCurrentPostion();
            }
            return curtime;
        }
        for (int i = 0; i < mCurPlayIndex; i++) {
            curtime += ((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList.get(i)).getDuration();
        }

        if (mMediaPlayer != null) {
            curtime += mMediaPlayer.getCurrentPostion();
        }

        return curtime;

    }

    /////////////////////////////////////////////////////////
    private void doPlayForJointPlay() {

        // Checked before posting and again inside the runnable, since closeAd or cancelAd can set
        // DONE between the post and its run.
        if (mAdState == AdState.AD_STATE_DONE) {
            LogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "doPlayForJointPlay, is closed");
            return;
        }

        mEventHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mAdState == AdState.AD_STATE_DONE) {
                    LogUtil.printTag(FILE_NAME, 0, 10,
                            TAG, "doPlayForJointPlay, is closed");
                    return;
                }
                int dur = 0;
                try {
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "Ad doPlay");
                    // With the surface not ready, the state drops back to CGIED and the open is
                    // left to onSurfaceCreate.
                    if (mDispView != null
                            && mDispView.isSurfaceReady() == false) {
                        LogUtil.printTag(FILE_NAME, 0, 20,
                                TAG, "doPlayForJointPlay, surface not ready: ");

                        mAdState = AdState.AD_STATE_CGIED;
                        mIsNeedOpenPlayerOnCreated = true;
                    } else {
                        mAdState = AdState.AD_STATE_PREPARING;
                        mLastPlayPosition = 0;
                        // An empty URL goes through the same failure path as an open exception:
                        // PLAY_FAILED, Reset and error 2012.
                        if (TextUtils.isEmpty(mPlayUrl)) {
                            throw new Exception("url is NULL");
                        }
                        // The new player delivers its messages to EventHandler, which carries the
                        // flow on to prepared, completion or error.
                        createPlayer();
                        mMediaPlayer.openPlayerByURL(mPlayUrl, null, 2,
                                99, 0L, 0L, false);
                    }

                } catch (Exception e) {
                    LogUtil.e(TAG, e);

                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "doPlayForJointPlay, exception happed "
                                    + e.toString());
                    dur = 0;
                    if (mAdView != null) {
                        dur = mAdView.getAdPlayedDuration();
                        mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }

                    Reset();

                    if (mVideoAdListener != null) {
                        mVideoAdListener.onPlayAdError(2012, dur);
                    }

                }

            }
        });

    }

    /**
     * Single-play counterpart of doPlayForJointPlay. It opens the item at mCurPlayIndex, and the
     * completion handler calls it again for each next item.
     */
    private void doPlayForSinglePlay() {

        if (mAdState == AdState.AD_STATE_DONE) {
            LogUtil.printTag(FILE_NAME, 0, 10,
                    TAG, "doPlayForSinglePlay, is closed");
            return;
        }

        mEventHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mAdState == AdState.AD_STATE_DONE) {
                    LogUtil.printTag(FILE_NAME, 0, 10,
                            TAG, "doPlayForSinglePlay, is closed");
                    return;
                }

                int dur = 0;

                // An index past the end is reported as error 2012. For example, a list of 2 with
                // index 2 fails here.
                if (mPlayUrlList == null
                        || mCurPlayIndex > mPlayUrlList.size() - 1) {
                    LogUtil.printTag(FILE_NAME, 0, 10,
                            TAG, "doPlayForSinglePlay, index error, cur:" + mCurPlayIndex);
                    if (mAdView != null) {
                        dur = mAdView.getAdPlayedDuration();
                        mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }
                    Reset();
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onPlayAdError(2012, dur);
                    }
                    return;
                }

                try {
                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "doPlayForSinglePlay,Ad doPlay");
                    if (mDispView != null
                            && mDispView.isSurfaceReady() == false) {
                        LogUtil.printTag(FILE_NAME, 0, 20,
                                TAG, "doPlayForSinglePlay, surface not ready: ");
                        mAdState = AdState.AD_STATE_CGIED;
                        mIsNeedOpenPlayerOnCreated = true;
                    } else {
                        mAdState = AdState.AD_STATE_PREPARING;
                        mLastPlayPosition = 0;

                        if (TextUtils.isEmpty(((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList
                                .get(mCurPlayIndex)).getPlayUrl())) {
                            throw new Exception("url is NULL");
                        }

                        createPlayer();
                        mMediaPlayer.openPlayerByURL(((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList.get(mCurPlayIndex))
                                .getPlayUrl(), null, 2, 6, 0L, 0L, false);
                    }

                } catch (Exception e) {
                    LogUtil.e(TAG, e);

                    LogUtil.printTag(FILE_NAME, 0, 40,
                            TAG, "doPlayForSinglePlay, exception happed "
                                    + e.toString());
                    dur = 0;
                    if (mAdView != null) {
                        dur = mAdView.getAdPlayedDuration();
                        mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }

                    Reset();

                    if (mVideoAdListener != null) {
                        mVideoAdListener.onPlayAdError(2012, dur);
                    }

                }

            }
        });
    }

    /**
     * Shared end point of every finish, skip and failure. It stops download-proxy streams and
     * returns the state fields to their initial values with the state at DONE. The player and the
     * listener are left untouched.
     */
    final void Reset() {
        if (mDwUrlList != null) {
            for (Object elem : mDwUrlList) {
                VideoAdUtils.DwReturnVInfo downinfo = (VideoAdUtils.DwReturnVInfo) elem;
                int userData;
                // Each data id must parse as a decimal int; Integer.parseInt throws otherwise, and
                // the state fields below are then not reset.
                userData = Integer.parseInt(downinfo.getDataID());
                FactoryManager.getPlayManager().stopPlay(userData);
            }

        }
        mAdState = AdState.AD_STATE_DONE;
        mHaveStartAd = false;
        mIsPauseForSinglePlay = false;
        mCurPlayIndex = 0;
    }

    // 2 = self developed player, 1 = system player
    private int selectPlayer() {
        MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());

        // Same test as loadAd uses for USE_JOINT_PLAY, re-evaluated on each player creation.
        if (adconfig.use_self_player &&
                PlayerStrategy.isSelfPlayerAvailable(mContext) == true) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Replaces mMediaPlayer with a new player of the selected type, bound to EventHandler and the
     * display view. It is then configured from the ad config for the video's cid.
     */
    final void createPlayer() {

        int selplayer = selectPlayer();

        if (1 == selplayer) {
            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "createPlayer, create system player");
            mMediaPlayer = PlayerBaseFactory.CreateSystemMediaPlayer(mContext,
                    mEventHandler, mDispView);
        } else {
            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "createPlayer, create self player");
            mMediaPlayer = PlayerBaseFactory
                    .CreateSelfDevelopedMediaPlayer(mContext, mEventHandler,
                            mDispView);
        }

        MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());

        // The configured timeout is multiplied by 1000 and passed as a string, for example 15
        // becomes "15000". The same value is set under two keys, and the retry count is passed
        // unchanged.
        mMediaPlayer.setExtraParameters(2, String.valueOf(adconfig.max_adplay_timeout * 1000));
        mMediaPlayer.setExtraParameters(3, String.valueOf(adconfig.max_adretry_times));
        mMediaPlayer.setExtraParameters(4, String.valueOf(adconfig.max_adplay_timeout * 1000));

    }

    @Override
    public void updateUserInfo(TVK_UserInfo userInfo) {
        // Later VIP checks in startAd and onSurfaceCreate, and any reload from onSurfaceCreate,
        // use the updated info.
        this.mUserInfo = userInfo;
        LogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "updateUserInfo, uin: " + mUserInfo.getUin() + ", vip: "
                        + mUserInfo.isVip());
    }

    /**
     * Starts an asynchronous frame capture at the current ad position and returns its tag id;
     * results come back through capImageLis. A non-playing ad throws the unchecked
     * IllegalStateException, and an unsupported device or failed capture throws
     * IllegalAccessException.
     */
    @Override
    public int captureImageInTime(int captureWidth, int captureHeight)
            throws IllegalAccessException {

        if (mAdState != AdState.AD_STATE_PLAYING || mMediaPlayer == null) {
            LogUtil.printTag(FILE_NAME, 0, 40,
                    TAG, "CaptureImageInTime, mediaplayer is not running");
            throw new IllegalStateException("ad mediaplayer is not running");
        }

        long curpos = mMediaPlayer.getCurrentPostion();
        LogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "CaptureImageInTime, width:" + captureWidth
                        + " height:" + captureHeight + " position: " + curpos);

        int width = captureWidth;
        int height = captureHeight;
        // Either dimension at or below zero makes both come from the video's own size.
        if (width <= 0 || height <= 0) {
            width = mMediaPlayer.getVideoWidth();
            height = mMediaPlayer.getVideoHeight();
        }

        String capurl = "";
        // Captures from the same URL that is playing: the combined URL, or the current single-play
        // item.
        if (USE_JOINT_PLAY) {
            capurl = mPlayUrl;
        } else {
            capurl = ((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList
                    .get(mCurPlayIndex)).getPlayUrl();
        }

        IPlayerImageCapture playerImageCapture = PlayerImageCaptureFactory.CreatePlayerImageCaptrue(mContext);
        if (playerImageCapture == null) {
            throw new IllegalAccessException("Device not support");
        }

        int tagId = playerImageCapture.CaptureImageWithPosition(capImageLis, capurl,
                99, curpos, width, height,
                MediaPlayerConfig.PlayerConfig.post_seek_search_range);

        if (tagId < 0) {
            throw new IllegalAccessException("Create capture image class failed");
        }

        return tagId;
    }

    @Override
    public void onPauseAdApplied() {
        LogUtil.printTag(FILE_NAME, 0, 10,
                TAG, "onPauseAdApplied ");
        // Recorded so that the start calls in the prepared handler, startAd and resumeAd do not
        // undo the pause requested by the ad view.
        mIsRequestPause = true;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onResumeAdApplied() {
        LogUtil.printTag(FILE_NAME, 0, 10,
                TAG, "onResumeAdApplied ");
        // Clears the request and starts the player directly, whatever the current state.
        mIsRequestPause = false;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onWarnerTipClick() {
        LogUtil.printTag(FILE_NAME, 0, 40,
                TAG, "onWarnerTipClick ");
        if (mVideoAdListener != null) {
            mVideoAdListener.onWarnerTipClick();
        }
    }

    @Override
    public long getAdDuration() {
        // Summed by onReceiveAd; 0 before any items arrive and after release.
        return mAllDuration;
    }

}

package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetKeyResult;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayManager;
import com.tencent.httpproxy.api.IVideoAdInfo;
import com.tencent.httpproxy.api.PlayManagerListener;
import com.tencent.httpproxy.api.PlayingInfo;
import com.tencent.httpproxy.api.RequestRecord;
import com.tencent.httpproxy.api.UserDataClass;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;
import com.tencent.qqlive.mediaplayer.screenshot.PlayerImageCaptureFactory;
import com.tencent.qqlive.mediaplayer.utils.BatteryUiHelper;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.IVideoMidAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPostrollAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPreAdBase;
import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeOnlyGetUrl;
import java.util.ArrayList;
import java.util.List;

/**
 * MediaPlayerMgr, 逻辑层：主要做逻辑流程控制，实际播放交给player
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {
    IPlayerImageCapture mImageCap;
    private SparseArray mMapRequestType;
    IPlayerBase mMediaPlayer;
    IVideoMidAdBase mMidAdBase;
    private TVK_IMediaPlayer.OnFreeNewWorkFlowListener mOnFreeNewWorkFlowListener;
    TVK_IMediaPlayer.OnGetUserInfoListener mOnGetUserInfoListener;
    IVideoPostrollAdBase mPostrollAdBase;
    IVideoPreAdBase mVideoPreAdBase;
    IGetvinfoResult mVodGetVInfoRet;
    int mGetUrlPlayDWID;
    TVK_PlayerVideoInfo mVideoInfo;
    TVK_UserInfo mUserInfo;
    int mMediaFormat;
    VideoAdState mPreAdState;
    VideoAdState mPostrollAdState;
    VideoAdState mMidAdState;
    VideoAdState mMidAdLastStateBeforeInterrunpt;
    boolean mIsPauseBeforeMidAdPlay;
    String mLastUrl;
    String mCaptureUrl;
    IPlayerImageCapture.CaptureMediaImageListener capImageLis;
    PlayerMgrState mMgrState;
    Context mContext;
    ListenerManager mLisMgr;
    EventHandler mEventHandler;
    PlayerQualityReport mReport;

    @Override
    public int captureImageInTime(int width, int height) throws IllegalAccessException {
        if (!TVK_SDKMgr.isAuthorized()) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10,
                    "MediaPlayerMgr", "captureImageInTime fail, because unAuthorized or authorized failed!");
            throw new IllegalAccessException("captureImageInTime fail, because unAuthorized or authorized failed!");
        }

        // A capture needs a capture listener. Without one the request is reported as a failure and
        // rejected, because the result would have nowhere to go.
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
        // Only negative sizes are rejected here. Zero passes on purpose: for the content player a
        // width or height of zero is later replaced by the video's own size.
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

        // The pre-roll ad is checked first, then the mid ad, then the postroll. If the pre-roll is
        // playing or prepared, it is captured whatever state the other ads are in.
        int iCode = 0;
        if (mPreAdState == VideoAdState.AD_STATE_PLAYING || mPreAdState == VideoAdState.AD_STATE_PREPARED) {
            if (mVideoPreAdBase == null) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10,
                        "MediaPlayerMgr", "CaptureImageInTime, pre ad is null");
                // An ad whose state says active but has no ad object returns -1. Nothing is
                // reported and nothing is thrown in this case.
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
            // Content capture needs the manager running and a player present. Otherwise the
            // failure is reported as ERR_STATE_INVALID and an IllegalStateException is thrown.
            if (mMgrState == PlayerMgrState.STATE_RUNNING && mMediaPlayer != null) {
                long time = getCurrentPostion();

                LogUtil.printTag("MediaPlayerManager.java", 0, 40,
                        "MediaPlayerMgr",
                        "CaptureImageInTime, width:" + width + " height:" + height + " position: " + time);
                // A new capture object is created and stored on every call. Null means the device
                // cannot capture.
                mImageCap = PlayerImageCaptureFactory.CreatePlayerImageCaptrue(mContext);
                if (mImageCap == null) {
                    throw new IllegalAccessException("Device not support");
                }

                // Only zero can reach this point. For example, captureImageInTime(0, 0) on a
                // 1280x720 video captures at 1280x720.
                if (width <= 0 || height <= 0) {
                    width = mMediaPlayer.getVideoWidth();
                    height = mMediaPlayer.getVideoHeight();
                }

                // Capture is taken from mCaptureUrl at the current playback position. The
                // configured post-seek search range is passed along with it.
                iCode = mImageCap.CaptureImageWithPosition(capImageLis, mCaptureUrl, mMediaFormat, time,
                        width, height, MediaPlayerConfig.PlayerConfig.post_seek_search_range);
                // A negative code from the capture call is reported with that same code as the
                // error and then thrown. A non-negative code is returned to the caller.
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
                        // The source is reported as 0 when the player description id is 2, and as
                        // 1 otherwise.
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

        // The skip click is recorded before any state is checked. It is therefore recorded even
        // when the state-error branch skips nothing.
        mReport.setAd_isClickSkip(1);
        // DONE and NONE are treated alike here, meaning no pre-roll is pending.
        if (VideoAdState.AD_STATE_DONE == mPreAdState || VideoAdState.AD_STATE_NONE == mPreAdState) {
            if (VideoAdState.AD_STATE_PLAYING == mMidAdState || VideoAdState.AD_STATE_PREPARED == mMidAdState) {
                // The state is marked DONE first, and the pause flag and the pre-interrupt state
                // are cleared. This stops later interruption handling from bringing the mid ad
                // back.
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
                        // The content was paused for the mid ad, so it is restarted here. A
                        // failure is only logged, so the skip itself still counts as done.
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
                // This also calls reset(), and it schedules the ad player manager to be destroyed
                // on the event handler.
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

        // The application context is stored, so the caller's context (for example an activity) is
        // not kept alive by this object.
        mContext = context.getApplicationContext();

        // 若cid的ID为空,则用VID覆盖
        if (TextUtils.isEmpty(pVideoInfo.getCid())) {
            // This changes the caller's pVideoInfo. For example, cid "" and vid "abc" leaves cid
            // "abc", and that cid is sent with the request below.
            pVideoInfo.setCid(pVideoInfo.getVid());
        }

        // This reuses the current video's URL without a new request. It applies only when the
        // manager is between CGIED and RUNNING, the vid matches without case, and mMediaFormat is
        // 6. It needs mVideoInfo and mVodGetVInfoRet set whenever the state is in that range.
        if ((mMgrState == PlayerMgrState.STATE_CGIED || mMgrState == PlayerMgrState.STATE_PREPARING
                || mMgrState == PlayerMgrState.STATE_PREPARED || mMgrState == PlayerMgrState.STATE_RUNNING)
                && mLisMgr != null && pVideoInfo.getVid().equalsIgnoreCase(mVideoInfo.getVid())
                && mMediaFormat == 6) {
            // The getvinfo URL is preferred over mLastUrl. If both are empty, a fresh request is
            // made below.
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

        // Play type 1 is refused as live. The failure goes to the listener, not to an exception.
        if (1 == pVideoInfo.getPlayType()) { // 点播, 直播控制
            LogUtil.printTag("MediaPlayerManager.java", 0, 10,
                    "MediaPlayerMgr", "GetVideoPlayUrl playtype err, is live");
            if (mLisMgr != null) {
                mLisMgr.onGetVideoPlayUrlFailed(this);
            }
            return;
        } else {
            // Each call gets its own getter. Only the getvinfo and getkey callbacks act; all
            // others are empty.
            final IPlayManager dm = new DownloadFacadeOnlyGetUrl();
            dm.setPlayListener(new PlayManagerListener() {
                public void onProgress(IPlayManager clip, PlayingInfo info) {
                }

                //本地缓存或者下载完成
                public void onStop(IPlayManager clip, PlayingInfo info) {
                }

                public void onPlaySpeed(IPlayManager clip, PlayingInfo info) {
                }

                public void onPlayError(IPlayManager clip, PlayingInfo info) {
                }

                public void onNetworkStatus(IPlayManager clip, PlayingInfo info) {
                }

                public void onHLSKeyError(IPlayManager clip, PlayingInfo info) {
                }

                public void onCreateClipComplete(IPlayManager clip, PlayingInfo info) {
                }

                public void onPreparePlay(IPlayManager clip, PlayingInfo info) {
                }

                public void onVodGetKeyComplete(IPlayManager clip, PlayingInfo info) {
                }

                //getvinfo回调
                public void onAcquireVodVideoInfoComplete(IPlayManager dmsdk,
                        IGetvinfoResult result) {
                    //将dmsdk实例转换成具体的DownloadFacadeOnlyGetUrl的对象
                    DownloadFacadeOnlyGetUrl dm1 = null;
                    if (dmsdk != null
                            && dmsdk instanceof DownloadFacadeOnlyGetUrl) {
                        dm1 = (DownloadFacadeOnlyGetUrl) dmsdk;
                    }
                    RequestRecord record = dm1.getGetvinfoDes();
                    LogUtil.printTag("MediaPlayerManager.java",
                            0, 40,
                            "MediaPlayerMgr",
                            "onAcquireVodVideoInfoComplete... getvinfo complete | "
                                    + " getvinfo result="
                                    + record.getReturnCode() + " | "
                                    + " getvinfo error=" + record.getErrorCode()
                                    + " | " + " httpcode="
                                    + record.getHttpStatusCode());
                    if (mReport != null) {
                        // The format list is reported before dmsdk is checked.
                        mReport.setVodFormatInfo(FormatTranform.getFormatList(result.getFormatArray()));
                    }

                    if (dmsdk != null) {
                        RequestRecord rr = dm1.getGetvinfoDes();
                        // 获取上报数据
                        if (rr != null) {
                            // The request and result text is dumped, and the time returned is
                            // recorded as the getvinfo time.
                            long requestTime = GetvinfoDataDumpTool.dumpGetvinfoDataToTextfile(
                                    FactoryManager.getContext(), "requestParams: "
                                            + rr.getRquestMsg(), "getvinfoResult: "
                                            + result.getRetMsg(),
                                            true);
                            mReport.setVodGetVinfoTime(requestTime);

                        }
                    }
                }

                //saas回调
                public void onAcquirePlayInfoComplete(IPlayManager clip,
                        IGetKeyResult result) {
                    // A null getkey result is reported as error 123/101, and no URL is delivered.
                    if (result == null) {
                        LogUtil.printTag("MediaPlayerManager.java",
                                0,
                                10, "MediaPlayerMgr",
                                "getvkey cb IGetKeyResult=null, download start failed");
                        // 获取key失败
                        callOnErrorCB(123, 101, 0, 0, "", null);
                        return;
                    } else {
                        LogUtil.printTag("MediaPlayerManager.java",
                                0,
                                40, "MediaPlayerMgr",
                                "onAcquirePlayInfoComplete... record"
                                        + " | dwID=" + result.getDwID()
                                        + " | sUrl=" + result.getGetKeyHost()
                                        + " | ckey=" + " | iRet="
                                        + result.getReturnCode()
                                        + " | httpCode="
                                        + result.getHttpStatusCode()
                                        + " | iErrorCode=" + result.getErrorCode()
                                        + " | fcc domain=" + result.getFccCdnDomain()
                                        + " | longitude=" + result.getLongitude()
                                        + " | latitude=" + result.getLatitude()
                                        + " | getClass=" + result.getClass());

                        if (mReport != null) {
                            if (result.getPlayLevel() != -1) {
                                mReport.setVodDeviceLevel(result.getPlayLevel());
                            }
                            mReport.setVodGetKeyInfo(result.getPlayUrl(), result.getDtlogMsg());
                            mReport.setVodCKeyVer(result.getCkeyVer());
                            mReport.setP2PCacheTime(result.getP2PFeilv(), result.getP2PLocalCache());
                        }

                        if (mLisMgr != null) {
                            // The URL goes to the listener before the return code is checked. So a
                            // listener can receive a URL and then an error callback for the same
                            // request.
                            mLisMgr.onGetVideoPlayUrl(MediaPlayerManager.this, result.getPlayUrl());
                        }

                        // A non-zero return code is mapped to a sub-error under 123. Account
                        // invalid maps to 22, account disabled to 11, and anything else to 101.
                        if (result.getReturnCode() != 0) {
                            if (result.getReturnCode() == IGetKeyResult.INFO_VALUE_RESULT_ACCOUNT_INVALID) {
                                callOnErrorCB(123, 22, 0, 0, "getvkey cb error, 的子错误 or upc过期", null);
                                return;
                            }
                            if (result.getReturnCode() == IGetKeyResult.INFO_VALUE_RESULT_ACCOUNT_DISABLE) {
                                callOnErrorCB(123, 11, 0, 0, "getvkey cb error, userid被禁 ", null);
                                return;
                            }
                            callOnErrorCB(123, 101, 0, 0, "", null);
                            return;
                        }

                        if (mReport != null) {
                            // The client IP is recorded only for a successful getkey.
                            mReport.setCIPAddress(result.getCIP());
                        }
                    }
                }

                public void onSwitchDefinitionStop(IPlayManager pm,
                        PlayingInfo pi) {
                }

                public void onSwitchTime(IPlayManager pm, PlayingInfo pi) {
                }

                public void onDownloadSpeed(IPlayManager pm, PlayingInfo pi) {
                }

                public void onRespHead(IPlayManager param1, PlayingInfo param2) {
                }

                @Override
                public void onVodGetAdInfoComplete(IPlayManager arg0,
                        IVideoAdInfo arg1) {
                }

                @Override
                public void onVodGetGuidComplete(IPlayManager arg0,
                        String arg1) {
                }

                @Override
                public void onVodGetLBSP2PInfoComplete(IPlayManager arg0,
                        long arg1, long arg2, String arg3) {
                }
            });
            FactoryManager.getComponentManager().pushEvent(101, 6);

            // User data is pushed before the request starts. The capacity level and user fields
            // held by the component manager therefore come from this call.
            setDWInfo();

            try {
               // The returned id is kept in mGetUrlPlayDWID. The extra params come from
               // mVideoInfo, not from pVideoInfo. durl is always empty here.
               mGetUrlPlayDWID = dm.startOnlineOrOfflinePlay(1,
                  pVideoInfo.getCid(), vid, clarity, pVideoInfo.isNeedCharge(),
                  pVideoInfo.isDrm(), durl, mVideoInfo.getExtraParamsMap());
            } catch (Exception ex) {
                LogUtil.printTag("MediaPlayerManager.java",
                        0, 10, "MediaPlayerMgr",
                        "GetVideoPlayUrl, download start failed, "
                                + ex.toString());
                // A start failure is reported as error 123/100. The method returns before the
                // request is logged as sent.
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
     * Ends the postroll and resets the manager. The ad player manager is told to destroy itself in
     * a posted runnable, so that happens only after this call has returned. The listener is read
     * when the runnable runs, not when it is posted.
     */
    private void stopPostrollAdAuto() {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40,
                "MediaPlayerMgr", "stopPostrollAdAuto");

        mPostrollAdState = VideoAdState.AD_STATE_DONE;
        reset();
        mEventHandler.post(new Runnable() {
            public void run() {
                // 通知ADPlayerManager销毁自已
                if (mLastInternalListener != null) {
                    mLastInternalListener.onStopAdPlayerManager();
                }
            }
        });
    }

    /**
     * Pushes two batches of user data to the component manager. The first holds the play capacity
     * level. The second holds upc, WeChat open id, OS release and ckey version. Both are skipped
     * when there is no play manager. The second batch reads mUserInfo, so it must be set.
     */
    public void setDWInfo() {
        // set play capacity level
        int playCapacityLevel = MediaPlayerConfig.PlayerConfig.vod_device_level;
        // A configured level of 0 or less means unset, and the level from VcSystemInfo is used.
        // For example, vod_device_level 0 sends the system level, while 3 sends "3".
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
            // The upc key is always sent, with an empty value when upc is missing. The open id
            // below follows the same rule.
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

    /**
     * 播放器管理状态，播放器每个阶段的状态，子状态
     *
     */
    public enum PlayerMgrState {
        STATE_IDLE, // 初始化状态,
        STATE_CGIING, // CGI中，或者广告playlist定位中
        STATE_CGIED, // CGI结束，或者广告playlist定位结束
        STATE_PREPARING, // 广告和正片准备中
        STATE_PREPARED, // 广告和正片准备完成
        STATE_RUNNING, // 播放状态，在正片播放完毕或者出错后，会变成下一个视频的初始化状态
        STATE_COMPLETE, // 播放完成
        STATE_ERROR, // 错误状态，播放过程中，可能出现多种情况导致错误，为防止和播放完成混淆，分开
        STATE_STOPPED_CAN_CONTINUE /* 发生需要停止播放错误 */
    }

    /**
     * 视频广告播放状态
     *
     */
    public enum VideoAdState {
        AD_STATE_NONE, // 初始状态或者，对应广告播放结束，切到正片，正片结束，切到下一个视频，重新开始
        AD_STATE_CGIING, // 广告CGI中，或者playlist定位中
        AD_STATE_PREPARING, // 广告准备中
        AD_STATE_PREPARED, // 广告准备完成
        AD_STATE_PLAYING, // 广告播放中
        AD_STATE_DONE // 广告结束
    }

}

/*
 * Handles the download proxy's video-info replies and its playback queries for on-demand video.
 * onPlayInfoData and onPlayInfoError both hold mThreadlock and act only on a reply whose id
 * matches mPlayDWID; onPlayInfoData also requires STATE_CGIING. A matching reply is stored on the
 * manager and copied into both report objects. It is then checked for a format mismatch, which can
 * trigger one refetch, and reported as a play view. Finally it is played now, played after a wait
 * for the pre-roll ad, or held until the ad finishes. Listener callbacks are posted to
 * mEventHandler when they are raised off the main looper. The remaining methods answer proxy
 * queries from the manager's media player and ad object, or forward clip download events to the
 * quality report.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.os.Looper;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;

/**
 * 鉴权cgi 回调函数
 */
class VodInfoListener implements IPlayListener {
    /**
     * The anonymous runnables below read the manager's fields when they run, not the values seen
     * when they were posted.
     */
    final MediaPlayerManager manager;

    VodInfoListener(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    /**
     * Progress callbacks are ignored.
     */
    public void onPlayProgress(long playedTime, long totalTime) {
    }

    public void onPlayInfoData(int id, IGetvinfoResult ret) {
        // Holding mThreadlock keeps this reply handling from interleaving with onPlayInfoError.
        synchronized (this.manager.mThreadlock) {
            // The state check comes first, so a reply with a stale id that arrives in the wrong
            // state logs only the state error; either mismatch leaves everything untouched.
            if (this.manager.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_CGIING) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "onPlayInfoData, state error: " + this.manager.mMgrState + " playId: " + id + ", data is: " + (ret == null));
            } else if (id != this.manager.mPlayDWID) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                        "onPlayInfoData, id not equal error, returnID: " + id);
            } else {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "onPlayInfoData, adState: " + this.manager.mPreAdState + " playId: " + id + ", data is: " + (ret == null));
                // Only the reply for the current request replaces mVodGetVInfoRet.
                this.manager.mVodGetVInfoRet = ret;
                // The state moves to STATE_CGIED even when ret is null, so a second reply for the
                // same id is then rejected by the state check.
                this.manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_CGIED;
                this.manager.mReport.finishGetVInfo(0, 0, 0, 0, 0, 0);
                this.manager.mNewPlayerQualityReport.finishGetVInfo(0, ret);
                // A null reply sets result type 3 and format 6 and skips all per-reply reporting,
                // but it still goes on to the play view report and the ad-state decision below.
                if (ret == null) // no data
                {
                    this.manager.mReportTypeGeturlResult = 3;
                    this.manager.mMediaFormat = 6;
                } else {
                    if (this.manager.mLisMgr != null) {
                        // On the main looper, or when there is no handler, info code 26 with the
                        // duration is sent directly. Otherwise it is posted, and the runnable
                        // checks mLisMgr again when it runs.
                        if (this.manager.mEventHandler == null || Looper.myLooper() == Looper.getMainLooper())
                        {
                            this.manager.mLisMgr.onInfo(this.manager, 26, this.manager.mVodGetVInfoRet.getDuration());
                        } else {
                            this.manager.mEventHandler.post(new Runnable() { // 回调线程切换到调用层
                                public void run() {
                                    if (manager.mLisMgr != null) {
                                        manager.mLisMgr.onInfo(manager, 26, manager.mVodGetVInfoRet.getDuration());
                                    }
                                }
                            });
                        }
                    }
                    // Reply fields are copied into both reports; the file size is narrowed to int
                    // for the older report.
                    this.manager.mReport.setProgType(ret.getProgType());
                    this.manager.mReport.setPayCh(ret.getPaych());
                    this.manager.mReport.setDuration(ret.getDuration());
                    this.manager.mReport.setMediaSize((int) ret.getFileSize());
                    this.manager.mReport.setVideoFormat(ret.getVideoFormat());
                    // The CDN id is converted by Utils.optInt with 0 as its default.
                    int cdnid = Utils.optInt(ret.getCDNID(), 0);
                    this.manager.mReport.setCdnId(cdnid);
                    this.manager.mReport.setPlayUrl(ret.getPlayURL());
                    this.manager.mNewPlayerQualityReport.setVurl(ret.getPlayURL());
                    // Download type 4 maps to dltype 2, type 3 maps to dltype 3, and any other
                    // type maps to dltype 1.
                    if (4 == ret.getDownloadType()) {
                        this.manager.mNewPlayerQualityReport.setDltype(2);
                    } else if (3 == ret.getDownloadType()) {
                        this.manager.mNewPlayerQualityReport.setDltype(3);
                    } else {
                        this.manager.mNewPlayerQualityReport.setDltype(1);
                    }
                    // On a definition switch, the previous format is saved as preformat before
                    // setFormat overwrites it.
                    if (this.manager.mIsSwitchDef) {
                        this.manager.mNewPlayerQualityReport.setPreformat(this.manager.mNewPlayerQualityReport.getFormat());
                    }
                    this.manager.mNewPlayerQualityReport.setFormat(ret.getVideoFormat());
                    this.manager.mNewPlayerQualityReport.setTpay(ret.getPaych());
                    // Result type 2 marks a received reply for the fetch status and the play view
                    // report.
                    this.manager.mReportTypeGeturlResult = 2;
                    int svrFmt = PlayerStrategy.getServerPreferredFormat(ret);
                    int devFmt = PlayerStrategy.getDevicePreferredFormat(this.manager.mContext, svrFmt);
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "onPlayInfoData(playId=%d) format=(Svr=%s, Dev=%s)", this.manager.mPlayDWID,
                            this.manager.key2Value(this.manager.mMapMediaFormat, svrFmt),
                            this.manager.key2Value(this.manager.mMapMediaFormat, devFmt));
                    // On the first mismatch between the server and device preferred formats, the
                    // device format is stored, message 900006 is sent and the method returns
                    // before any play view report or playback. mHasRedirectedFormat allows only
                    // one such refetch; after that, the device format is used even if it still
                    // differs.
                    if (svrFmt != devFmt && !this.manager.mHasRedirectedFormat) {
                        LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                                "onPlayInfoData, Different preferred format!! reFetch the format:%s",
                                this.manager.key2Value(this.manager.mMapMediaFormat, devFmt));
                        this.manager.mMediaFormat = devFmt;
                        this.manager.mEventHandler.sendEmptyMessage(900006);
                        this.manager.mHasRedirectedFormat = true;
                        return;
                    } else {
                        this.manager.mMediaFormat = devFmt;
                    }
                }
                // The fetch status is 2 for a reply and 3 for a null reply.
                this.manager.mReport.setFetchPlayUrlStatusCode(this.manager.mReportTypeGeturlResult);
                // A play view is reported only when the fetch is not a definition switch.
                // mGetVinfoCompleteReport is passed in as it stands and then set to 1.
                if (!this.manager.mIsSwitchDef) {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "播放量上报", "获取正片信息结束上报播放量");
                    this.manager.mReport.reportVV(this.manager.mContext, null, this.manager.mReportTypeGeturlResult, 8,
                            this.manager.mGetVinfoCompleteReport, this.manager.mReportTypePlayStatus, MediaPlayerManager.mReportSerialNo,
                            this.manager.mIsHotPlay, this.manager.mVideoInfo.getExtraParamsMap());
                    this.manager.mGetVinfoCompleteReport = 1;
                }
                // useTime is measured from mStartTimeStmp, the same start point LiveInfoListener
                // uses for its ad wait.
                long useTime = System.currentTimeMillis() - this.manager.mStartTimeStmp;
                // If the ad is still fetching, the method either waits out the rest of the per-cid
                // timeout or, when the timeout is already over, abandons the ad and falls through
                // to play. For example, a 5 s timeout with 4200 ms used schedules a check in 800
                // ms.
                if (this.manager.mPreAdState == MediaPlayerManager.VideoAdState.AD_STATE_CGIING) {
                    int timeout = MediaPlayerConfig.getAdConfig(this.manager.mVideoInfo.getCid()).get_ad_timeout * 1000;
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "onPlayInfoData, ad cgiing, timeout: " + timeout + ", use time: " + useTime);
                    if (useTime < timeout) {
                        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "onPlayInfoData vod cgi reach，need wait:" + (timeout - useTime));
                        this.manager.mEventHandler.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    // When the delay ends, playVideoAfterAd(true) runs only if the
                                    // ad has reached AD_STATE_PREPARED or AD_STATE_NONE by then;
                                    // in every other state this runnable does nothing.
                                    if (manager.mPreAdState == MediaPlayerManager.VideoAdState.AD_STATE_PREPARED ||
                                            manager.mPreAdState == MediaPlayerManager.VideoAdState.AD_STATE_NONE) {
                                        manager.playVideoAfterAd(true);
                                    }
                                } catch (Exception ex) {
                                    LogUtil.e("MediaPlayerMgr", ex);
                                }
                            }
                        }, timeout - useTime);
                        return;
                    } else {
                        // A still-fetching ad object is closed and released, with exceptions only
                        // logged. The ad is then marked done and execution continues to
                        // playVideoWithGetVInfoRet below.
                        if ((MediaPlayerManager.VideoAdState.AD_STATE_CGIING == this.manager.mPreAdState) && this.manager.mVideoPreAdBase != null) {
                            try {
                                this.manager.mVideoPreAdBase.closeAd();
                                this.manager.mVideoPreAdBase.release();
                                this.manager.mVideoPreAdBase = null;
                            } catch (Exception e) {
                                LogUtil.e("MediaPlayerMgr", e);
                            }
                        }
                        this.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
                    }
                } else if (manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_DONE
                        && manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_NONE) {
                    this.manager.mVodGetVInfoRet = ret;
                    // When the ad has finished downloading, the main video's MP4 is prepared only
                    // while mIsPreparedDownload is false, and the flag is then set so it happens
                    // once. If is_allow_preload_video is set, playVideoAfterAd(true) is also
                    // started.
                    if (this.manager.mAdIsDownloadDone) {
                        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "onPlayInfoData, start prepared download ,getvinfo cig too late, mIsPreparedDownload: " + this.manager.mIsPreparedDownload);
                        if (!this.manager.mIsPreparedDownload) {
                            this.manager.mIsPreparedDownload = true;
                            FactoryManager.getPlayManager().prepareMP4(id);
                            if (MediaPlayerConfig.PlayerConfig.is_allow_preload_video) {
                                // playVideoAfterAd is posted only when a handler exists and this
                                // thread is off the main looper; otherwise it is called directly.
                                if (this.manager.mEventHandler != null && Looper.myLooper() != Looper.getMainLooper()) {
                                    this.manager.mEventHandler.post(new Runnable() {
                                        public void run() {
                                            manager.playVideoAfterAd(true);
                                        }
                                    });
                                } else {
                                    this.manager.playVideoAfterAd(true);
                                }
                            }
                        }
                    }
                    return;
                } else {
                    // With the ad DONE, the listener hears onVideoPreparing before playback; with
                    // the ad NONE it is skipped, as in LivePlayTask.
                    if (!(this.manager.mLisMgr == null || this.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_DONE)) {
                        // 广告结束回调播放器预加载状态
                        if (this.manager.mEventHandler == null || Looper.myLooper() == Looper.getMainLooper()) {
                            this.manager.mLisMgr.onVideoPreparing(this.manager);
                        } else {
                            this.manager.mEventHandler.post(new Runnable() {
                                public void run() {
                                    if (manager.mLisMgr != null) {
                                        manager.mLisMgr.onVideoPreparing(manager);
                                    }
                                }
                            });
                        }
                    }
                }
                // Reached when the ad is DONE or NONE, or has just been abandoned after its
                // timeout.
                this.manager.playVideoWithGetVInfoRet(ret);
            }
        }
    }

    /**
     * Unlike onPlayInfoData, this method checks no manager state, and it reports the play view and
     * finishes both reports before the id check, so a stale id still reports.
     */
    public void onPlayInfoError(int id, int retCode) {
        synchronized (this.manager.mThreadlock) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "播放量上报", "获取正片信息结束上报播放量");
            this.manager.mReport.reportVV(this.manager.mContext, null, retCode, 8,
                    this.manager.mGetVinfoCompleteReport, this.manager.mReportTypePlayStatus,
                    MediaPlayerManager.mReportSerialNo, this.manager.mIsHotPlay, this.manager.mVideoInfo.getExtraParamsMap());
            this.manager.mGetVinfoCompleteReport = 1;
            this.manager.mReport.finishGetVInfo(0, 0, 0, 0, 0, 0);
            this.manager.mNewPlayerQualityReport.finishGetVInfo(retCode, null);
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "onPlayInfoError (playId:" + id + ", errorCode:" + this.manager.key2Value(this.manager.mMapCGIErrCode, retCode) + ")");
            int newErrorCode;
            if (id != this.manager.mPlayDWID) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr",
                        "onPlayInfoError() downloadMgr handle differ!! mPlayID=" + this.manager.mPlayDWID + ", playId=" + id);
                return;
            }
            // The video info and the detailed error code are read from the play manager before
            // stopPlay runs and the play listener is removed.
            IGetvinfoResult ret = FactoryManager.getPlayManager().getVideoInfo(id);
            // Only a positive id is stopped; for an id of zero or less, the detailed error code is
            // 0.
            if (id > 0) {
                newErrorCode = FactoryManager.getPlayManager().getErrorCode(id);
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "FacadeFactory.getFacade().stopPlay(playId=%d), err:%d", id, newErrorCode);
                FactoryManager.getPlayManager().stopPlay(id);
                FactoryManager.getPlayManager().setPlayListener(null);
            } else {
                newErrorCode = 0;
            }
            // retCode 10006 reports 101 with the detailed code. The xml text is passed only when
            // it contains an xml declaration; otherwise null is passed. Any other retCode reports
            // 230 with retCode and the detailed code.
            if (10006 == retCode) {
                if (ret == null) {// invalid data.
                    this.manager.callOnErrorCB(101, newErrorCode, newErrorCode, 0, "", null);
                } else {
                    TVK_NetVideoInfo vn = null;
                    // A parse failure is logged and leaves vn null, and the error callback still
                    // fires.
                    try {
                        vn = this.manager.getNetVInfo(ret.getXml());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, parse error!");
                    }
                    if (ret == null || ret.getXml() == null) {
                        this.manager.callOnErrorCB(101, newErrorCode, newErrorCode, 0, null, vn);
                    } else if (ret.getXml().contains("<?xml")) {
                        this.manager.callOnErrorCB(101, newErrorCode, newErrorCode, 0, ret.getXml(), vn);
                    } else {
                        this.manager.callOnErrorCB(101, newErrorCode, newErrorCode, 0, null, vn);
                    }
                }
            } else {
                this.manager.callOnErrorCB(230, retCode, newErrorCode, 0, "", null);
            }
        }
    }

    /**
     * Play errors are only logged here.
     */
    public void onPlayError(int id) {
        LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onPlayError id:" + id);
    }

    public long getCurrentPosition() {
        return this.manager.getCurrentPostion();
    }

    public long getPlayerBufferLength() {
        // Returns 0 while there is no media player.
        return this.manager.mMediaPlayer != null ? this.manager.mMediaPlayer.getPlayerBufferLen() : 0;
    }

    public int getCurrentPlayClipNo() {
        return this.manager.mMediaPlayer != null ? this.manager.mMediaPlayer.getPlayingSliceNO() : 0;
    }

    /**
     * The remaining ad time is nonzero only while the pre-roll ad object exists and the ad state
     * is AD_STATE_PLAYING.
     */
    public long getAdvRemainTime() {
        long remainTime = 0;
        if (this.manager.mVideoPreAdBase != null && MediaPlayerManager.VideoAdState.AD_STATE_PLAYING == this.manager.mPreAdState) {
            remainTime = this.manager.mVideoPreAdBase.getRemainTime();
        }
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "getAdvRemainTime, remainTime: " + remainTime + ", mPreAdState: " + this.manager.mPreAdState);
        return remainTime;
    }

    /**
     * Clip download events are forwarded to the quality report when it exists.
     */
    public void onCurrentPlayClipDownLoadFinish(int clipno, int kbps) {
        if (this.manager.mNewPlayerQualityReport != null) {
            this.manager.mNewPlayerQualityReport.onCurrentPlayClipDownLoadFinish(clipno, kbps);
        }
    }

    public void onCurrentPlayClipConnectFailed(int clipno) {
        if (this.manager.mNewPlayerQualityReport != null) {
            this.manager.mNewPlayerQualityReport.onCurrentPlayClipConnectFailed(clipno);
        }
    }

    public void onCurrentPlayClipConnectSuccess(int clipno) {
        if (this.manager.mNewPlayerQualityReport != null) {
            this.manager.mNewPlayerQualityReport.onCurrentPlayClipConnectSuccess(clipno);
        }
    }
}

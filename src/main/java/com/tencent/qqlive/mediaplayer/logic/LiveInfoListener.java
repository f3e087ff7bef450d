/*
 * Receives the live-info CGI result and, while the manager is in STATE_CGIING, either moves it to
 * STATE_CGIED and schedules playback or reports an error. On success it stores the LiveProgInfo,
 * updates the reports and the preview flags, and then chooses a task from the pre-roll ad state.
 * It posts a delayed LiveAdTimeoutTask while the ad may still arrive in time, an immediate
 * LiveAfterAdTimeoutTask after abandoning a late ad, or LivePlayTask when the ad is done or
 * absent. Every task is posted to mEventHandler and reads the manager's fields only when it runs.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.live.IGetLiveInfo;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

// 直播CGI 回调函数
class LiveInfoListener implements IGetLiveInfo.OnGetLiveInfoListener {
    /**
     * The posted tasks reach the manager through this field.
     */
    final MediaPlayerManager manager;

    LiveInfoListener(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    public void onGetLiveInfoSucceed(LiveProgInfo progInfo) {
        // A reply that arrives in any other state is only logged, so it cannot overwrite the
        // manager's state or stored info.
        if (this.manager.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_CGIING) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "onGetLiveInfoSucceed, state error: " + this.manager.mMgrState);
            return;
        }
        // The bullet manager gets the target id only when progInfo, a non-empty id and the bullet
        // manager are all present.
        if (!(progInfo == null || TextUtils.isEmpty(progInfo.getmTargetId()) || this.manager.mBulletManager == null)) {
            this.manager.mBulletManager.settargetid(progInfo.getmTargetId());
        }
        // A CDN id of 0 leaves the report's current CDN id as it was.
        if (progInfo.getCdnid() != 0) {
            this.manager.mReport.setCdnId(progInfo.getCdnid());
        }
        this.manager.mReport.finishGetVInfo(0, 0, 0, 0, 0, 0);
        this.manager.mLiveProgInfo = progInfo;
        // STATE_CGIED is set before any delayed task is scheduled, because LiveAdTimeoutTask requires this
        // state to play.
        this.manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_CGIED;
        this.manager.mNewPlayerQualityReport.finishFectchUrl();
        this.manager.mLivePlayTime = System.currentTimeMillis();
        this.manager.mPreViewTime = progInfo.getPlayTime();
        // Preview is on only when all of these hold: the preview play time is nonzero, the daily
        // preview count is positive, isPay is not 1, needPay is 1 and a play URL exists. If any
        // one fails, preview is off.
        if (progInfo.getPrePlayTime() == 0 || progInfo.getPrePlayCountPerDay() <= 0 ||
                progInfo.getIsPay() == 1 || progInfo.getNeedPay() != 1 ||
                progInfo.getPlayUrl() == null) {
            this.manager.isPreView = false;
        } else {
            this.manager.isPreView = true;
        }
        // Time used since mStartTimeStmp is compared with the per-cid ad timeout, which is
        // converted from seconds to milliseconds. For example, get_ad_timeout 5 gives 5000 ms, so
        // 3200 ms used leaves an 1800 ms delay.
        long useTime = System.currentTimeMillis() - this.manager.mStartTimeStmp;
        int timeout = MediaPlayerConfig.getAdConfig(this.manager.mVideoInfo.getCid()).get_ad_timeout * 1000;
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "onGetLiveInfoSucceed, ad cgiing, timeout: " + timeout + ", use time: " + useTime);
        // Pending ad CGI: wait out the remaining time via LiveAdTimeoutTask, or once time is up close the ad
        // and play now. Ad states other than CGIING, DONE and NONE post nothing from here.
        if (this.manager.mPreAdState == MediaPlayerManager.VideoAdState.AD_STATE_CGIING) {
            if (useTime < timeout) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                        "onGetLiveInfoSucceed, live cgi reach，need wait:" + (timeout - useTime));
                this.manager.mEventHandler.postDelayed(new LiveAdTimeoutTask(this), timeout - useTime);
                return;
            }
            // Once the timeout is past, the still-fetching ad object is closed, released and
            // dropped. Any exception is only logged, so playback still gets posted.
            if (MediaPlayerManager.VideoAdState.AD_STATE_CGIING == this.manager.mPreAdState) {
                try {
                    if (this.manager.mVideoPreAdBase != null) {
                        this.manager.mVideoPreAdBase.closeAd();
                        this.manager.mVideoPreAdBase.release();
                        this.manager.mVideoPreAdBase = null;
                    }
                } catch (Exception e) {
                    LogUtil.e("MediaPlayerMgr", e);
                }
            }
            this.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
            // The playback start is posted rather than called directly, so it runs on the
            // handler's thread.
            this.manager.mEventHandler.post(new LiveAfterAdTimeoutTask(this));
        } else if (this.manager.mPreAdState == MediaPlayerManager.VideoAdState.AD_STATE_DONE || this.manager.mPreAdState == MediaPlayerManager.VideoAdState.AD_STATE_NONE) {
            this.manager.mEventHandler.post(new LivePlayTask(this));
        }
    }

    /**
     * Failures are handled only in STATE_CGIING, and unlike success this path leaves the manager
     * state unchanged.
     */
    public void onGetLiveInfoFailed(LiveProgInfo progInfo) {
        int errCode = 0;
        if (this.manager.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_CGIING) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                    "onGetLiveInfoFailed, state error: " + this.manager.mMgrState);
            return;
        }
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                "onGetLiveInfoFailed, get live info failed, module: " + progInfo.getErrModule() + ", retCode: " + progInfo.getRetCode());
        this.manager.mNewPlayerQualityReport.finishFectchUrl();
        this.manager.mReport.finishGetVInfo(0, 0, 0, 0, 0, 0);
        if (progInfo.getCdnid() != 0) {
            this.manager.mReport.setCdnId(progInfo.getCdnid());
        }
        // Error code 123 is the default. Module 10001 switches it to 104 and reports the server
        // retCode with any parsed net video info; any other module reports 123 with 103.
        int sendErrorCode = 123;
        if (progInfo.getErrModule() == 10001) {
            errCode = progInfo.getRetCode();
            TVK_NetVideoInfo vn = null;
            try {
                // The parse-success and parse-failure paths both report 104; if parsing throws, vn
                // stays null.
                vn = this.manager.getNetVInfoLive(progInfo.getXml());
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onGetLiveInfoFailed, cgi Error: ");
                sendErrorCode = 104;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onGetLiveInfoFailed, parse live cgi exception!" + e.getMessage());
                sendErrorCode = 104;
            }
            this.manager.callOnErrorCB(sendErrorCode, errCode, 0, 0, "", vn);
            return;
        }
        this.manager.callOnErrorCB(sendErrorCode, 103, 0, 0, "", null);
    }
}

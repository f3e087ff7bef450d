/*
 * Turns each callback from a postroll ad object into updates on the shared MediaPlayerManager:
 * report parameters and sent report events, the postroll ad state, and calls to the manager's
 * listener. A normal run goes through onReceivedAd, which sets state PREPARING and starts the
 * buffer clock. Next comes onAdPrepared, which sets PREPARED and moves to PLAYING only once the
 * main video is in STATE_COMPLETE. It ends with onAdCompletion. Error, skip and return paths set
 * the state to DONE and release and null the ad object, and most of them reset the manager before
 * telling the listener. Capture results go to the manager's event handler as messages.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.report.AdPostReportPara;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPostrollAdBase;

import java.util.List;

class PostrollAdListener implements IVideoPostrollAdBase.VideoPostrollAdListener {
    final MediaPlayerManager manager;

    PostrollAdListener(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    /**
     * Reports the failed ad fetch with the time elapsed since mStartGetAdInfoTime, then marks the
     * postroll DONE and drops the ad object. This path neither resets the manager nor notifies the
     * listener.
     */
    public void onGetAdError(int error) {
        LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnGetAdError post ad: , error: " + error);
        this.manager.mAdPostReportPara.setEventID(AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_GETAD_FAILED);
        // Elapsed milliseconds are cast to int; for example, a start at 1000 and a current time of
        // 1450 report 450.
        this.manager.mAdPostReportPara.setDuration((int) (System.currentTimeMillis() - this.manager.mStartGetAdInfoTime));
        this.manager.mAdPostReportPara.setErrcode(error);
        this.manager.mReport.ReportPostAdEvent(this.manager.mContext, this.manager.mAdPostReportPara, MediaPlayerManager.mReportSerialNo);
        this.manager.mPostrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
        if (this.manager.mPostrollAdBase != null) {
            this.manager.mPostrollAdBase.release();
            this.manager.mPostrollAdBase = null;
        }
    }

    public void onClickDetail() {
        this.manager.mReport.setAd_isClickDetail(1);
    }

    /**
     * A direct skip ends the postroll here. It records the skip click and played time, releases
     * the ad, sets DONE, resets the manager and raises onCompletion. Otherwise the listener only
     * gets onAdSkipClick and nothing else changes.
     */
    public void onClickSkip(int playDuration, boolean isSkipDirect, boolean isWarnerVideo) {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickSkip, isskipDirect: " + isSkipDirect + " isWarnerVideo: " + isWarnerVideo);
        if (isSkipDirect) {
            this.manager.mReport.setAd_isClickSkip(1);
            this.manager.mReport.setAd_playDuration(playDuration);
            if (this.manager.mPostrollAdBase != null) {
                this.manager.mPostrollAdBase.release();
                this.manager.mPostrollAdBase = null;
            }
            this.manager.mPostrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
            // The reset comes before onCompletion, so the listener is called on a manager that is
            // already reset.
            this.manager.reset();
            if (this.manager.mLisMgr != null) {
                this.manager.mLisMgr.onCompletion(this.manager);
                return;
            }
            return;
        }
        if (this.manager.mLisMgr != null) {
            this.manager.mLisMgr.onAdSkipClick(this.manager, isWarnerVideo);
        } else {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnClickSkip, lis is null, SkipAD");
        }
    }

    /**
     * Records the stop click and played time and sends the return report. It then tears the ad
     * down and resets the manager before onAdReturnClick, so the listener sees a reset manager.
     */
    public void onReturnClick(int playDuration) {
        this.manager.mReport.setAd_isClickStop(1);
        this.manager.mReport.setAd_playDuration(playDuration);
        this.manager.reportPostAdReturn(playDuration);
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReturnClick post");
        this.manager.mPostrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
        if (this.manager.mPostrollAdBase != null) {
            this.manager.mPostrollAdBase.release();
            this.manager.mPostrollAdBase = null;
        }
        this.manager.reset();
        if (this.manager.mLisMgr != null) {
            this.manager.mLisMgr.onAdReturnClick(this.manager);
        }
    }

    public void onAdPrepared(long duration) {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdPrepared, mgrState: " + String.valueOf(this.manager.mMgrState));
        this.manager.mPostrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARED;
        // The prepare-success event is sent only when the ad is not in continue-playing mode. Its
        // duration runs from mStartBuffAdTime, which onReceivedAd sets.
        if (!this.manager.mPostrollAdBase.isContinuePlaying()) {
            this.manager.mAdPostReportPara.setEventID(AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_AD_PREPARE_SUCCESS);
            this.manager.mAdPostReportPara.setDuration((int) (System.currentTimeMillis() - this.manager.mStartBuffAdTime));
            this.manager.mAdPostReportPara.setErrcode(0);
            this.manager.mReport.ReportPostAdEvent(this.manager.mContext, this.manager.mAdPostReportPara, MediaPlayerManager.mReportSerialNo);
        }
        // The ad starts only if the main video has already completed. Otherwise the state stays
        // PREPARED and the listener is not told here.
        if (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_COMPLETE) {
            this.manager.mPostrollAdBase.startAd();
            this.manager.mPostrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING;
            if (this.manager.mLisMgr != null) {
                this.manager.mLisMgr.onPostrollAdPrepared(this.manager, duration);
            }
        }
    }

    /**
     * Sends two events in a row on the same reused mAdPostReportPara, so each setter has to run
     * again before each send. The first is fetch success, timed from mStartGetAdInfoTime. The
     * second is buffer start, with duration 0. The list argument is not read.
     */
    public void onReceivedAd(List list, int duration) {
        this.manager.mAdPostReportPara.setEventID(AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_GETAD_SUCCESS);
        this.manager.mAdPostReportPara.setAd_time(duration);
        this.manager.mAdPostReportPara.setDuration((int) (System.currentTimeMillis() - this.manager.mStartGetAdInfoTime));
        this.manager.mAdPostReportPara.setErrcode(0);
        this.manager.mReport.ReportPostAdEvent(this.manager.mContext, this.manager.mAdPostReportPara, MediaPlayerManager.mReportSerialNo);
        this.manager.mAdPostReportPara.setEventID(AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_BUFFERAD_START);
        this.manager.mAdPostReportPara.setAd_time(duration);
        this.manager.mAdPostReportPara.setDuration(0);
        this.manager.mAdPostReportPara.setErrcode(0);
        this.manager.mReport.ReportPostAdEvent(this.manager.mContext, this.manager.mAdPostReportPara, MediaPlayerManager.mReportSerialNo);
        // Starts the buffer clock that onAdPrepared measures the prepare time against.
        this.manager.mStartBuffAdTime = System.currentTimeMillis();
        this.manager.mReport.setAd_duration(duration);
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReceivedAd, ");
        this.manager.mPostrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARING;
    }

    public void onPlayAdError(int error, int playDuration) {
        int eventId;
        // A zero play duration means the ad never played, so it is reported as a prepare failure;
        // any other value, such as 3000, counts as a play failure.
        if (playDuration == 0) {
            eventId = AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_AD_PREPARE_FAILED;
        } else {
            eventId = AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_AD_PLAY_FAILED;
        }
        this.manager.mAdPostReportPara.setEventID(eventId);
        this.manager.mAdPostReportPara.setAd_play_time(playDuration);
        this.manager.mAdPostReportPara.setDuration(playDuration);
        this.manager.mAdPostReportPara.setErrcode(error);
        this.manager.mReport.ReportPostAdEvent(this.manager.mContext, this.manager.mAdPostReportPara, MediaPlayerManager.mReportSerialNo);
        this.manager.mReport.setAd_playDuration(playDuration);
        LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnPlayAdError error: " + error);
        this.manager.mPostrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
        if (this.manager.mPostrollAdBase != null) {
            this.manager.mPostrollAdBase.release();
            this.manager.mPostrollAdBase = null;
        }
        // While the main video is still running, there is no reset and no completion callback; the
        // ad is already released and marked DONE, so main playback simply goes on.
        if (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnPlayAdError, player is running, so wait: mMgrState:" + String.valueOf(this.manager.mMgrState));
            return;
        }
        // In any other manager state, the manager is reset and the listener gets onCompletion, the
        // same ending as onAdCompletion.
        this.manager.reset();
        if (this.manager.mLisMgr != null) {
            this.manager.mLisMgr.onCompletion(this.manager);
        }
    }

    /**
     * Sends the play-complete report with the played time as both play time and duration. It then
     * resets the manager and raises onCompletion.
     */
    public void onAdCompletion(int playDration) {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdCompletion post");
        this.manager.mReport.setAd_playDuration(playDration);
        this.manager.mReport.setAd_PlayComplete(60);
        this.manager.mAdPostReportPara.setEventID(AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_AD_PLAY_COMPLETE);
        this.manager.mAdPostReportPara.setAd_play_time(playDration);
        this.manager.mAdPostReportPara.setDuration(playDration);
        this.manager.mAdPostReportPara.setErrcode(0);
        this.manager.mReport.ReportPostAdEvent(this.manager.mContext, this.manager.mAdPostReportPara, MediaPlayerManager.mReportSerialNo);
        this.manager.reset();
        if (this.manager.mLisMgr != null) {
            this.manager.mLisMgr.onCompletion(this.manager);
        }
    }

    /**
     * Passes the captured bitmap to mEventHandler as message 900001, with id, width and height in
     * a Bundle; timeStamp and rowBytes are not passed on. If building the message throws
     * OutOfMemoryError, message 900002 is sent instead, carrying the id and error code -2, the
     * same layout onCaptureFailed uses.
     */
    public void onCaptureSucceed(int id, long timeStamp, int adWidth, int adHeight, Bitmap bitmap, int rowBytes) {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ad onCaptureSucceed , width: " + adWidth + " height: " + adHeight);
        try {
            Message msg = new Message();
            msg.what = 900001;
            msg.obj = bitmap;
            Bundle b = new Bundle();
            b.putInt("id", id);
            b.putInt("width", adWidth);
            b.putInt("height", adHeight);
            msg.setData(b);
            this.manager.mEventHandler.sendMessage(msg);
        } catch (OutOfMemoryError e) {
            Message failMsg = new Message();
            failMsg.what = 900002;
            failMsg.arg1 = id;
            failMsg.arg2 = -2;
            this.manager.mEventHandler.sendMessage(failMsg);
        }
    }

    /**
     * Uses the same message shape as the out-of-memory case above: id in arg1, error code in arg2.
     */
    public void onCaptureFailed(int id, int errCode) {
        LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ad onCaptureFailed , errCode: " + errCode);
        Message msg = new Message();
        msg.what = 900002;
        msg.arg1 = id;
        msg.arg2 = errCode;
        this.manager.mEventHandler.sendMessage(msg);
    }

    public void onWarnerTipClick() {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnWarnerTipClick");
        if (this.manager.mLisMgr != null) {
            this.manager.mLisMgr.onAdWarnerTipClick(this.manager);
        } else {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnWarnerTipClick, listener is null");
        }
    }

    /**
     * Only forwards to the listener; no ad state or report field changes, and the same holds for
     * the exit-fullscreen and landing-view callbacks.
     */
    public void onFullScreenClick() {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnFullScreenClick ");
        if (this.manager.mLisMgr != null) {
            this.manager.mLisMgr.onAdFullScreenClick(this.manager);
        }
    }

    public void onExitFullScreenClick() {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnExitFullScreenClick ");
        if (this.manager.mLisMgr != null) {
            this.manager.mLisMgr.onAdExitFullScreenClick(this.manager);
        }
    }

    /**
     * Posts the work to mEventHandler so the reset, release and reopen run from the handler's
     * queue rather than inside this callback. The order is reset, then release of the ad, then
     * openVideoPlay. If the handler is null, nothing happens at all.
     */
    public void onContinuePrepareing() {
        if (this.manager.mEventHandler != null) {
            this.manager.mEventHandler.post(new Runnable() {
                public void run() {
                    PostrollAdListener.this.manager.reset();
                    if (PostrollAdListener.this.manager.mPostrollAdBase != null) {
                        PostrollAdListener.this.manager.mPostrollAdBase.release();
                        PostrollAdListener.this.manager.mPostrollAdBase = null;
                    }
                    PostrollAdListener.this.manager.openVideoPlay();
                }
            });
        }
    }

    public void onLandingViewClosed() {
        if (this.manager.mLisMgr != null) {
            this.manager.mLisMgr.onLandingViewClosed(this.manager);
        }
    }
}

package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.bullet.api.IBulletManager;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.AdPostReportPara;
import com.tencent.qqlive.mediaplayer.report.NewPlayerQualityReport;
import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.IVideoMidAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPostrollAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPreAdBase;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {
	static int mReportSerialNo = 0;
	IPlayerImageCapture mImageCap;
	IPlayerBase mMediaPlayer;
	IVideoMidAdBase mMidAdBase;
	TVK_IMediaPlayer.OnGetUserInfoListener mOnGetUserInfoListener;
	IVideoPauseAdBase mPauseAdBase;
	IVideoPostrollAdBase mPostrollAdBase;
	IVideoPreAdBase mVideoPreAdBase;
	TVK_PlayerVideoInfo mVideoInfo;
	TVK_UserInfo mUserInfo;
	boolean mIsSwitchDef;
	VideoAdState mPreAdState;
	VideoAdState mPostrollAdState;
	VideoAdState mMidAdState;
	boolean mIsContinuePlay;
	private int mStartPlayReport;
	int mReportTypePlayStatus;
	int mReportTypeGeturlResult;
	String mLastUrl;
	private int mVideoHeight;
	private int mVideoWidth;
	private boolean mIsPlaySuccess;
	long mStartGetAdInfoTime;
	long mStartBuffAdTime;
	private long mStartPlayAdTime;
	int mIsHotPlay;
	PlayerMgrState mMgrState;
	Context mContext;
	PlayerQualityReport mReport;
	NewPlayerQualityReport mNewPlayerQualityReport;
	AdReportPara mAdReportPara;
	AdPostReportPara mAdPostReportPara;
	IBulletManager mBulletManager;

	public enum PlayerMgrState {
		STATE_IDLE, STATE_CGIING, STATE_CGIED, STATE_PREPARING, STATE_PREPARED, STATE_RUNNING, STATE_COMPLETE, STATE_ERROR, STATE_STOPPED_CAN_CONTINUE
	}
	public enum VideoAdState {
		AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_PREPARING, AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE,
	}

	@Override
	public void stop() {
		stop(false);
	}

	/**
	 * Picks the first matching source in a fixed order: a prepared pre-roll ad, then a ready
	 * mid-roll ad, then a prepared post-roll ad, then the main video. A play window type of 1 is
	 * reported as play status 2; any other type is reported as 1.
	 */
	public void startVideo() {
		if (mVideoInfo.getPlayWindowType() == 1) {
			mReportTypePlayStatus = 2;
		} else {
			mReportTypePlayStatus = 1;
		}
		mReport.setPlayStatus(mReportTypePlayStatus);
		mReport.onStart(mIsContinuePlay, mIsSwitchDef);

		// The state moves to PLAYING before the null check, so a missing ad object still leaves
		// the pre-roll marked as playing.
		if (mPreAdState == VideoAdState.AD_STATE_PREPARED) {
			mPreAdState = VideoAdState.AD_STATE_PLAYING;
			if (mVideoPreAdBase == null) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "StartVideo, adbase is null");
				return;
			}

			boolean isFirstPlay = false;
			// isFirstPlay holds the inverse of isFirstPlaying(), so the ad-start event and view
			// report below are sent only when isFirstPlaying() returns true.
			isFirstPlay = !mVideoPreAdBase.isFirstPlaying();
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "StartVideo pre ad");
			if (mOnGetUserInfoListener != null)
				mUserInfo = mOnGetUserInfoListener.onGetUserInfo(this);
			mVideoPreAdBase.updateUserInfo(mUserInfo);
			mNewPlayerQualityReport.preADStart();
			mVideoPreAdBase.startAd();
			mNewPlayerQualityReport.setIsPlayAd(true);
			// A definition switch takes precedence: only its timing is reported, and no ad-start
			// or view report is sent.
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
				// Source code 11 marks a view counted at pre-roll start. mStartPlayReport is
				// passed before it is set to 1, so only the first report of a session carries its
				// earlier value.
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
			// Unlike the pre-roll branch, isFirstPlay here equals isFirstPlaying() directly.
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
				mMgrState = PlayerMgrState.STATE_RUNNING;

				mVideoWidth = mMediaPlayer.getVideoWidth();
				mVideoHeight = mMediaPlayer.getVideoHeight();
				// The position is recalculated only when both dimensions are known, meaning both
				// are greater than zero.
				if ((mVideoHeight > 0) && (mVideoWidth > 0))
					reCalculateLogPosition();
				mReport.setStartSystemStat(VcSystemInfo.readSystemStat());
				mReport.setCpuName(VcSystemInfo.getCpuHarewareName());

				
				// Source code 12 marks a view counted at main video start. A continued play skips
				// the view report and only clears the continue flag.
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

	/**
	 * Resume follows a fixed order. Any active pre-roll state, including CGIING, restarts the
	 * pre-roll ad. Next comes a playing mid-roll, then an active post-roll, and the main video
	 * comes last.
	 */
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
			// A prepared mid-roll only has its countdown resumed, and the post-roll and main video
			// checks still run afterwards.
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
					// The main player resumes only from STATE_RUNNING, so a player that was never
					// started is not started here.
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
	
	
	/**
	 * Reports leaving during the pre-roll. Each state measures its duration from a different start
	 * time: PREPARING from mStartGetAdInfoTime, PREPARED from mStartBuffAdTime, and PLAYING from
	 * mStartPlayAdTime. States with no matching event are only logged.
	 */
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
			// A playTime of 0 is replaced by wall-clock time since the ad started. For example, an
			// ad started 4500 ms ago reports both ad_play_time and duration as 4500.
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

	/**
	 * Mirrors reportAdReturn for the post-roll ad, using the post-roll event IDs and
	 * ReportPostAdEvent.
	 */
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
			// As with the pre-roll, a playTime of 0 falls back to elapsed time since
			// mStartPlayAdTime.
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
}

package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.bullet.api.IBulletManager;
import com.tencent.qqlive.mediaplayer.live.IGetLiveInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.NewPlayerQualityReport;
import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;
import com.tencent.qqlive.mediaplayer.uicontroller.api.IUIController;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoMidAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPostrollAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPreAdBase;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

	/**
	 * 播控状态枚举
	 * */
	public static enum PlayerMgrState {
		STATE_IDLE, // 空闲状态
		STATE_CGIING, // 正在获取videoinfo
		STATE_CGIED, // 获取videoinfo返回
		STATE_PREPARING, // 正在加载
		STATE_PREPARED, // 加载完成
		STATE_RUNNING, // 正在播放
		STATE_COMPLETE, // 播放结束
		STATE_ERROR, // 错误
		STATE_STOPPED_CAN_CONTINUE//停止可继续播放
	}

	/**
	 * ad状态枚举
	 * */
	public static enum VideoAdState {
		AD_STATE_NONE, // 空闲状态
		AD_STATE_CGIING, // 正在获取adInfo
		AD_STATE_PREPARING, // 正在加载
		AD_STATE_PREPARED, // 播放前加载完成
		AD_STATE_PLAYING, // 正在播放
		AD_STATE_DONE // 播放完毕
	}

	Context mContext;
	ListenerManager mLisMgr;
	IGetvinfoResult mVodGetVInfoRet;
	IVideoPreAdBase mVideoPreAdBase;
	IVideoPauseAdBase mPauseAdBase;
	IIvbAdBase mIvbAdBase;
	IvbAdBreakTime mCurIvbAdBreakTime;
	IVideoPostrollAdBase mPostrollAdBase;
	IVideoMidAdBase mMidAdBase;
	TVK_PlayerVideoInfo mVideoInfo;
	TVK_NetVideoInfo mNetVInfo;

	private IGetLiveInfo mGetLiveInfo;
	IPlayerBase mMediaPlayer;
	IPlayerImageCapture mImageCap;
	private boolean mIsSeeking;
	private boolean mIsPlaySuccess;
	PlayerMgrState mMgrState; // 当前播放器状态
	VideoAdState mPreAdState;
	VideoAdState mPostrollAdState;
	VideoAdState mMidAdState;
	VideoAdState mIvbAdState;

	IUIController mediaController;		//UI控制器
	IBulletManager mBulletManager; // bullet engine

	// 打点系统
	PlayerQualityReport mReport;
	NewPlayerQualityReport mNewPlayerQualityReport;
	/**
	 * This counter is static, so all manager instances share one report serial number.
	 */
	static int mReportSerialNo = 0; // 记录打点编号

	// 打点参数
	SeekReportPara mSeekReportPara;

	private int mCachePercent; // 缓冲百分比
	private int mLastCachePercent;
	long mVideoDuration;
	int mPlayDWID; // 播放ID
	boolean mIsContinuePlay; // 是否 is seeking后的继续播放
	long mLastPlayingPosition; // seek 前的播放进度
	private boolean mIsInterruptBackState; // 是否打断后播放状态

	/**
	 * 停止标准播放
	 * 
	 * @param isForSwitchDefn
	 *            是否为切换码流停止
	 */
	@Override
	public void stop(boolean isForSwitchDefn) {
		// Stopping an idle manager does nothing, so repeated stop calls are harmless.
		if (mMgrState == PlayerMgrState.STATE_IDLE) {
			LogUtil.printTag("MediaPlayerManager.java", 0,
					10, "MediaPlayerMgr", "Stop, state error: "
							+ mMgrState);
			return;
		}
		
		if (mediaController != null) {
			mediaController.resetUI();
		}

		// 异常try保护
		try {
			long nowTime = System.currentTimeMillis();
			if (mIsSeeking) {// 没有完成的seek事件结束
				mSeekReportPara.setSeekType(3);
				mSeekReportPara.setSeekStopTime(nowTime);
				mReport.ReportSeekEvent(mContext, mSeekReportPara,
						mReportSerialNo);
			}

			if (true==mIsPlaySuccess && null!=mNewPlayerQualityReport) {//播放成功标志，产生一次newreport
				mNewPlayerQualityReport.stop(isForSwitchDefn);
			}
			
			// When stopping for a definition switch, the new report is still stopped but the old
			// report is neither finished nor reset. Its data carries over to the next stream.
			if (!isForSwitchDefn && true == mIsPlaySuccess) {//播放成功了，产生一次report
				if (null != mMediaPlayer) {
					mReport.setFirstTryDecoderMode(mMediaPlayer
							.getFirstTryDecoderMode());
					mReport.setLastTryDecoderMode(mMediaPlayer
							.getLastTryDecoderMode());
					mReport.setHaStrategyReturnCode(mMediaPlayer
							.getStrategyReturnCode());
					mReport.setPlayerHaErrorCode(mMediaPlayer.getPlayerErrorCode());
				}

				finishReport();
			}

			if (!isForSwitchDefn)
				resetReport();

			// 组装停止 ad report 数据并上报
			reportAdReturn(0);

			// 有广告stop广告
			if (mVideoPreAdBase != null) {
				LogUtil.printTag("MediaPlayerManager.java", 0,
						40, "MediaPlayerMgr", "Stop, stop ad");
				mVideoPreAdBase.onClickReturn();
				mVideoPreAdBase.closeAd();
			}
			if (mPauseAdBase != null) {
				mPauseAdBase.closeAd();
			}

			if (mIvbAdBase != null) {
				mIvbAdBase.closeAd();
			}
			if (mPostrollAdBase != null) {
				mPostrollAdBase.onClickReturn();
				mPostrollAdBase.closeAd();
			}

			if (mMidAdBase != null) {
				mMidAdBase.closeAd();
				mMidAdBase.release();
				mMidAdBase = null;
			}
			
			if (mGetLiveInfo != null) {
				mGetLiveInfo.stopPlay();
				mGetLiveInfo = null;
			}

			// 播放器为空
			if (mMediaPlayer != null) {
				LogUtil.printTag("MediaPlayerManager.java", 0,
						40, "MediaPlayerMgr", "Stop, position: "
								+ mMediaPlayer.getCurrentPostion());

				if (null != mImageCap) {
					mImageCap.stopCaptureImage();
				}

				// The player is stopped before its play id is released from the play manager, and
				// the reference is dropped so later getters return 0.
				mMediaPlayer.stop();
				mMediaPlayer = null;

				if (mPlayDWID > 0) {
					LogUtil.printTag("MediaPlayerManager.java", 0,
							40, "MediaPlayerMgr",
							"FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
							mPlayDWID);
					FactoryManager.getPlayManager().stopPlay(mPlayDWID);
					FactoryManager.getPlayManager().setPlayListener(null);
					// Setting the id to -1 keeps the "> 0" guard from stopping the same play id
					// twice if stop runs again.
					mPlayDWID = -1;
				}
				reset();
			} else {
				LogUtil.printTag("MediaPlayerManager.java", 0,
						20, "MediaPlayerMgr",
						"Stop, Pointer 'mMediaPlayer' is NullPointer!!");

				if (mPlayDWID > 0) {
					LogUtil.printTag("MediaPlayerManager.java", 0,
							40, "MediaPlayerMgr",
							"FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
							mPlayDWID);
					FactoryManager.getPlayManager().stopPlay(mPlayDWID);
					FactoryManager.getPlayManager().setPlayListener(null);
					mPlayDWID = -1;
				}
				reset();
			}
		} catch (Exception e) {
			LogUtil.printTag("MediaPlayerManager.java", 0,
					20, "MediaPlayerMgr",
					"Stop, Exception happened: " + e.toString());
			LogUtil.e("MediaPlayerMgr", e);
			reset();
		}
	}

	@Override
	public void seekTo(int msec) {
		// Seeking is allowed only while the main video is running. In any other state the call is
		// logged and ignored, so a seek made during an ad or while loading is dropped rather than
		// queued.
		if (mMgrState != PlayerMgrState.STATE_RUNNING) {
			LogUtil.printTag("MediaPlayerManager.java", 0,
					10, "MediaPlayerMgr", "SeekTo, state error: "
							+ mMgrState);
			return;
		}

		try {
			LogUtil.printTag("MediaPlayerManager.java", 0,
					40, "MediaPlayerMgr", "SeekTo, position: " + msec);

			// An in-video ad that is showing is closed and dropped before seeking, and the pending
			// break time is cleared.
			if (mIvbAdBase != null
					&& mIvbAdState != VideoAdState.AD_STATE_NONE
					&& mIvbAdState != VideoAdState.AD_STATE_DONE) {
				mIvbAdState = VideoAdState.AD_STATE_DONE;
				mIvbAdBase.closeAd();
				mIvbAdBase = null;
			}

			mCurIvbAdBreakTime = null;

			long nowTime = System.currentTimeMillis();
			// A new seek that starts before the previous one completed closes the old seek event
			// with type 2. Stop closes it with type 3.
			if (mIsSeeking) {// 没有完成的seek事件结束
				mSeekReportPara.setSeekType(2);
				mSeekReportPara.setSeekStopTime(nowTime);
				mReport.ReportSeekEvent(mContext, mSeekReportPara,
						mReportSerialNo);
			}

			// 新的seek事件开始
			mIsSeeking = true;
			mSeekReportPara.setSeekStartPosition(getCurrentPostion());
			mSeekReportPara.setSeekToPosition(msec);
			mSeekReportPara.setSeekStartTime(nowTime);

			mMediaPlayer.seekTo(msec, 2);

			if (mBulletManager != null) {
				mBulletManager.seek(msec);
			}

			// 性能打点
			mNewPlayerQualityReport.seek();

			mReport.dragComplete();

		} catch (Exception e) {
			// Clearing the flag means a failed seek is never reported later by the next seekTo or
			// stop as an unfinished seek.
			mIsSeeking = false;
			LogUtil.printTag("MediaPlayerManager.java", 0,
					20, "MediaPlayerMgr", "SeekTo, Exception happened: "
							+ e.toString());
			LogUtil.e("MediaPlayerMgr", e);
		}
	}

	@Override
	public long getDuration() {
		// The duration is cached once it is positive and never recomputed, even if a later source
		// would differ.
		if (mVideoDuration <= 0) {
			if (mMediaPlayer != null
					&& (mMgrState == PlayerMgrState.STATE_PREPARED || mMgrState == PlayerMgrState.STATE_RUNNING)) {
				mVideoDuration = mMediaPlayer.getDuration();

				// Fallback values from video info are scaled by 1000, so 120 becomes 120000. In
				// state 8 the preview length is used instead of the full length.
				if (mVideoDuration <= 0 && null != mNetVInfo) {
					if (8 == mNetVInfo.getState()) {
						// 预览时长
						mVideoDuration = mNetVInfo.getPreview() * 1000;
					} else {
						mVideoDuration = mNetVInfo.getDuration() * 1000;
					}
				}
			} else if ((mMgrState == PlayerMgrState.STATE_CGIED || mMgrState == PlayerMgrState.STATE_PREPARING)
					&& null != mVodGetVInfoRet) {
				mVideoDuration = mVodGetVInfoRet.getDuration() * 1000;
			}
		}

		return mVideoDuration;
	}

	@Override
	public long getCurrentPostion() {
		long curPosition = 0;
		if (mMediaPlayer == null) {
			return 0;
		} else {
			// After a seek with continue-play, the position saved before the seek is returned
			// instead of the player's live position.
			if (mIsContinuePlay) {
				curPosition = mLastPlayingPosition;
			} else {
				curPosition = mMediaPlayer.getCurrentPostion();
			}
		}
		return curPosition;

	}

	@Override
	public long getAdCurrentPosition() {
		// Returns -1 when no ad is playing. A playing mid-roll or post-roll ad overrides the
		// pre-roll value.
		long adCurrentPosition = -1;

		if (mPreAdState == VideoAdState.AD_STATE_PLAYING
				&& mVideoPreAdBase != null) {
			adCurrentPosition = mVideoPreAdBase.getAdCurrentPosition();
		}

		if (mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			if (mMidAdBase != null) {
				adCurrentPosition = mMidAdBase.getAdCurrentPosition();
			}
		} else if (mPostrollAdState == VideoAdState.AD_STATE_PLAYING) {
			if (mPostrollAdBase != null) {
				adCurrentPosition = mPostrollAdBase.getAdCurrentPosition();
			}
		}

		return adCurrentPosition;
	}

	@Override
	public int getVideoWidth() {
		if (mMediaPlayer == null) {
			return 0;
		} else {
			return mMediaPlayer.getVideoWidth();
		}
	}

	@Override
	public long getPlayedTime() {
		long ret = 0;

		// Negative durations from the report are clamped to 0. Play type 1 reads the live
		// duration.
		if (mReport != null && mVideoInfo != null) {
			if (1 == mVideoInfo.getPlayType()) {
				ret = mReport.getLivePlayingDuration();
			} else {
				ret = mReport.getTotalPlayingDuration();
			}

			if (ret <= 0) {
				ret = 0;
			}
		}

		return ret;
	}

	@Override
	public int getVideoHeight() {
		if (mMediaPlayer == null) {
			return 0;
		} else {
			return mMediaPlayer.getVideoHeight();
		}
	}

	@Override
	public boolean isADRunning() {
		if (mPreAdState == VideoAdState.AD_STATE_PLAYING
				|| mPostrollAdState == VideoAdState.AD_STATE_PLAYING
				|| mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isPlayingAD() {
		// Unlike isADRunning, this also counts pre-roll ads being fetched or loaded, and post-roll
		// ads being loaded. Mid-roll ads count only while playing.
		if ((mPreAdState != VideoAdState.AD_STATE_NONE && mPreAdState != VideoAdState.AD_STATE_DONE)
				|| mPostrollAdState == VideoAdState.AD_STATE_PREPARING
				|| mPostrollAdState == VideoAdState.AD_STATE_PREPARED
				|| mPostrollAdState == VideoAdState.AD_STATE_PLAYING
				|| mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isPlaying() {
		// The checks go in priority order: pre-roll, then mid-roll, then post-roll, then main
		// video. An ad that is still loading reads as not playing and hides the main video's
		// state.
		if (mPreAdState == VideoAdState.AD_STATE_PLAYING
				|| mPreAdState == VideoAdState.AD_STATE_CGIING
				|| mPreAdState == VideoAdState.AD_STATE_PREPARING
				|| mPreAdState == VideoAdState.AD_STATE_PREPARED) {
			if (mPreAdState == VideoAdState.AD_STATE_PLAYING
					&& mVideoPreAdBase != null) {
				return mVideoPreAdBase.isPlayState();
			}

			return false;
		} else if (mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			if (mMidAdBase != null) {
				return mMidAdBase.isPlayState();
			}

			return false;
		} else if (mPostrollAdState == VideoAdState.AD_STATE_PLAYING
				|| mPostrollAdState == VideoAdState.AD_STATE_PREPARING
				|| mPostrollAdState == VideoAdState.AD_STATE_PREPARED) {
			if (mPostrollAdState == VideoAdState.AD_STATE_PLAYING
					&& mPostrollAdBase != null) {
				return mPostrollAdBase.isPlayState();
			}

			return false;
		} else {
			if (mMgrState == PlayerMgrState.STATE_RUNNING) {
				// An exception from the player reads as not playing.
				try {
					return mMediaPlayer.isPlaying();
				} catch (Exception e) {
				}
			}
			return false;
		}
	}

	@Override
	public boolean isPauseing() {
		if (mPreAdState == VideoAdState.AD_STATE_PLAYING) {
			if (mVideoPreAdBase != null) {
				return mVideoPreAdBase.isPauseState();
			}
			return false;
		} else if (mPreAdState == VideoAdState.AD_STATE_PREPARED) {
			return true;
		} else if (mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			if (mMidAdBase != null) {
				return mMidAdBase.isPauseState();
			}
			return false;
		} else if (mPostrollAdState == VideoAdState.AD_STATE_PLAYING) {
			if (mPostrollAdBase != null) {
				return mPostrollAdBase.isPauseState();
			}
			return false;
		} else if (mPostrollAdState == VideoAdState.AD_STATE_PREPARED) {
			return true;
		} else {
			if (mMgrState == PlayerMgrState.STATE_RUNNING
					&& mMediaPlayer != null) {
				return mMediaPlayer.isPauseing();
			}
			return false;
		}
	}

	/**
	 * 是否正在播放视频（不包括广告）
	 * 
	 * @return 正在播放视频(不包括广告)
	 * */
	private boolean isPlayingVideo() {
		if (mMgrState == PlayerMgrState.STATE_RUNNING) {
			try {
				return mMediaPlayer.isPlaying();
			} catch (Exception e) {
			}
		}
		return false;
	}

	@Override
	public boolean isContinuePlaying() {
		boolean result = (mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE);
		// The interrupt-back flag makes this true whatever the manager state is.
		return (mIsInterruptBackState) ? true : result;
	}

	@Override
	public boolean isAdMidPagePresent() {
		// The first active ad in this order answers. The pause ad is consulted whenever none of
		// the others match, whatever its state.
		if ((mPreAdState == VideoAdState.AD_STATE_PLAYING || mPreAdState == VideoAdState.AD_STATE_PREPARED)
				&& mVideoPreAdBase != null) {
			return mVideoPreAdBase.isAdMidPagePresent();
		} else if ((mMidAdState == VideoAdState.AD_STATE_PLAYING || mMidAdState == VideoAdState.AD_STATE_PREPARED)
				&& mMidAdBase != null) {
			return mMidAdBase.isAdMidPagePresent();
		} else if ((mPostrollAdState == VideoAdState.AD_STATE_PLAYING || mPostrollAdState == VideoAdState.AD_STATE_PREPARED)
				&& mPostrollAdBase != null) {
			return mPostrollAdBase.isAdMidPagePresent();
		} else if (mIvbAdState == VideoAdState.AD_STATE_PLAYING
				&& mIvbAdBase != null) {
			return mIvbAdBase.isAdMidPagePresent();
		} else if (mPauseAdBase != null) {
			return mPauseAdBase.isAdMidPagePresent();
		}
		return false;
	}

	@Override
	public void removeAdMidPagePresent() {
		if (mPreAdState == VideoAdState.AD_STATE_PLAYING
				&& mVideoPreAdBase != null) {
			mVideoPreAdBase.removeAdMidPage();
		} else if (mMidAdState == VideoAdState.AD_STATE_PLAYING
				&& mMidAdBase != null) {
			mMidAdBase.removeAdMidPage();
		} else if (mPostrollAdState == VideoAdState.AD_STATE_PLAYING
				&& mPostrollAdBase != null) {
			mPostrollAdBase.removeAdMidPage();
		} else if (mIvbAdState == VideoAdState.AD_STATE_PLAYING
				&& mIvbAdBase != null) {
			mIvbAdBase.removeAdMidPage();
		} else if (mPauseAdBase != null) {
			mPauseAdBase.removeAdMidPage();
		}
	}

	@Override
	public int getBufferPercent() {
		int result = 0;
		
		// During continue-play the last reported value is returned unchanged, so the UI does not
		// jump back to 0.
		if (mIsContinuePlay) {
			result = mLastCachePercent;
		} else {
			// 仅在播放过程中计算缓冲百分比
			if (mMgrState == PlayerMgrState.STATE_IDLE
					|| mMgrState == PlayerMgrState.STATE_CGIING
					|| mMgrState == PlayerMgrState.STATE_CGIED
					|| mMgrState == PlayerMgrState.STATE_PREPARING
					|| mMgrState == PlayerMgrState.STATE_COMPLETE) {
				mLastCachePercent = result;
				return result;
			}
			
			if (4 == mVideoInfo.getPlayType()) {
				result = 100;
				mLastCachePercent = result;
			} else if (1 == mVideoInfo.getPlayType() || 5 == mVideoInfo.getPlayType()) {
				// 请求播放器的缓冲
				if (null != mMediaPlayer) {
					result = mMediaPlayer.getBufferPercent();
					mLastCachePercent = result;
				} else {
					mLastCachePercent = result;
				}
			} else {
				if (FactoryManager.getPlayManager().getDWType() == 3) {
					// 使用播放器的缓冲百分比
					if (null != mMediaPlayer) {
						result = mMediaPlayer.getBufferPercent();
						mLastCachePercent = result;
					} else {
						mLastCachePercent = result;
					}
				} else {
					if (FactoryManager.getPlayManager().isLocalVideo(mPlayDWID)) { // 本地视频
						result = 100;
						mLastCachePercent = result;
					} else if (mIsSeeking
							&& !FactoryManager.getPlayManager().isLocalVideo(mPlayDWID)) { // 拖动播放,
																		// Seeking
							if (mCachePercent >= 99 && mCachePercent <= 100) {	//该值有效，使用
								result = mCachePercent;
								mLastCachePercent = result;
							} else {
								mLastCachePercent = result;
							}
					} else { // 其他
						long curOffset = FactoryManager.getPlayManager()
								.getCurrentOffset(mPlayDWID);
						long totalOffset = FactoryManager.getPlayManager()
								.getTotalOffset(mPlayDWID);
						// Cache percent is downloaded offset over total offset, for example 300 of
						// 1200 gives 25. A result outside 0..100 is reported as 0.
						if (totalOffset > 0) { // 总体偏移，避免除0
							mCachePercent = (int) (100 * curOffset / totalOffset);
							mLastCachePercent = mCachePercent;
							
							if (mCachePercent >= 0 && mCachePercent <= 100) {
								result = mCachePercent;
							} else {
								mLastCachePercent = result;
							}
						} else {
							mCachePercent = result;
							mLastCachePercent = result;
							LogUtil.printTag("MediaPlayerManager.java", 0,
									10, "MediaPlayerMgr",
									"getBufferPercent, error, current: "
											+ curOffset + " total:" + totalOffset);
						}
					}
				}
			}
		}
		
		return result;
	}

	@Override
	public void setOnPreAdListener(OnPreAdListener listener) {
		mLisMgr.addOnPreAdListener(listener);
	}

	@Override
	public void setOnMidAdListener(OnMidAdListener listener) {
		mLisMgr.addOnMidAdListener(listener);
	}

	@Override
	public void setOnPostrollAdListener(OnPostrollAdListener listener) {
		mLisMgr.addOnPostrollAdListener(listener);
	}

	@Override
	public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
		mLisMgr.addOnVideoPreparingListener(listener);
	}

	@Override
	public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
		mLisMgr.addOnVideoPreparedListener(listener);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mLisMgr.addOnCompletionListener(listener);
	}

	@Override
	public void setOnPermissionTimeoutListener(
			OnPermissionTimeoutListener listener) {
		mLisMgr.addOnPermissionTimeoutListener(listener);
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mLisMgr.addOnSeekCompleteListener(listener);
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mLisMgr.addOnErrorListener(listener);
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mLisMgr.addOnInfoListener(listener);
	}

	@Override
	public void setOnGetVideoPlayUrlListener(
			OnGetVideoPlayUrlListener listener) {
		mLisMgr.addOnGetVideoPlayUrlListener(listener);
	}

	@Override
	public void setOnCaptureImageListener(OnCaptureImageListener listener) {
		mLisMgr.addOnCaptureImageListener(listener);
	}
}

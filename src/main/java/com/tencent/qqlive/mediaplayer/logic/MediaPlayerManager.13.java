package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.TextUtils;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.AdPostReportPara;
import com.tencent.qqlive.mediaplayer.report.NewPlayerQualityReport;
import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;
import com.tencent.qqlive.mediaplayer.utils.HttpUtils;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPreAdBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import pi.android.IOUtil;

/**
 * @ClassName: MediaPlayerManager
 * @Description: 视频播放管理类
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer{

	public enum PlayerMgrState {
		STATE_IDLE, STATE_CGIING, STATE_CGIED, STATE_PREPARING, STATE_PREPARED, STATE_RUNNING, STATE_COMPLETE, STATE_ERROR,
		STATE_STOPPED_CAN_CONTINUE,
	}

	public enum VideoAdState {
		AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_PREPARING, AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE,
	}

	class IvbAdBreakTime {
		public int adBreakTime;
		public int index;
	}

	class MidAdBreakTime {
		public int adBreakTime;
		public int index;
	}

	
	// 视频宽高，用于计算logo位置
	private int mVideoWidth;
	private int mVideoHeight;

	
	Context mContext;
	IVideoViewBase mVideoView;

	private Object mAdServiceHandler;	//创建广告播放器时使用的Handler

	ListenerManager mLisMgr;
	EventHandler mEventHandler;
	PlayerMgrState mMgrState;
	/**当前运行的播放器*/
	IPlayerBase mMediaPlayer;
	
	IPlayerImageCapture mImageCap;

	/** VmPlay的report类 */
	PlayerQualityReport mReport;
	
	NewPlayerQualityReport mNewPlayerQualityReport;
	
	/** 上报广告信息到vm的类 */
	AdReportPara mAdReportPara;
	/** 上报广告信息到adserver的类 */
	AdPostReportPara mAdPostReportPara;
	/** 后台配置的上报拖动的功能时间间隔的类 */
	SeekReportPara mSeekReportPara;

	TVK_IMediaPlayer.OnGetUserInfoListener mOnGetUserInfoListener;

	VideoAdState mPostrollAdState;
	VideoAdState mMidAdState;
	VideoAdState mIvbAdState;

	IvbAdBreakTime mCurIvbAdBreakTime;
	MidAdBreakTime mCurMidAdBreakTime;
	/**
	 * Holds IvbAdBreakTime items; the ivb check casts each one.
	 */
	List mIvbAdBreakTimeList;
	/**
	 * Holds MidAdBreakTime items; entries are removed once requested.
	 */
	List mMidAdBreakTimeList;
	
	/**保存记录 播放器setDataSource需要的参数*/
	TVK_PlayerVideoInfo mVideoInfo;
	TVK_UserInfo mUserInfo;
	private String mReqPlayDef;			//保存起来是因为在不同情况下，可能会需要使用此参数

	boolean mIsSwitchDef;

	private boolean mIsPreloadAd;

	private long mSkipEndMilsec;

	IVideoPreAdBase mVideoPreAdBase;

	long mVideoDuration;
	int mPlayDWID;

	/** logView show */
	boolean mIsLogShow = false;
	/** logo y position */
	int mLogY = 0;
	/** logo x position */
	int mLogX = 0;
	/** logo height */
	int mLogHeight = 0;
	/** logo width */
	int mLogWidth = 0;
	/**
	 * Static, so the sequence is shared by all manager instances.
	 */
	static int mReportSerialNo = 0;

	/**
	 * Milliseconds; 0 means the config has not been read yet.
	 */
	private int preloadAdTimeout = 0;
	private boolean mIsSwitchOffLine2OnLine;
	private boolean mIsDolby2Aac;
	
	private PlayerBroadcastReceiver mNetworkStateListener;
	
	// 网络切换到移动网络时，通知播放器停止播放
	static class PlayerBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Held weakly so the registered receiver does not keep the manager alive; the system
		 * network info is still refreshed when the manager is gone.
		 */
		private WeakReference mMgrRef;

		public PlayerBroadcastReceiver(MediaPlayerManager mediaPlayerMgr) {
			mMgrRef = new WeakReference(mediaPlayerMgr);
		}

		@Override
		public void onReceive(final Context context, Intent intent) {
			VcSystemInfo.onNetworkChange(context);

			MediaPlayerManager mgr = (MediaPlayerManager) mMgrRef.get();
			if (mgr != null) {
				mgr.checkNetWorkForOffline2Online(context);
			}
		}
	}

	private void checkNetWorkForOffline2Online(Context context) {
		if (context != null) {
			if (VcSystemInfo.isNetworkAvailable(context)) {
				if (VcSystemInfo.isNetworkTypeMobile(context)) {
					// Only plays flagged as switched from offline to online are stopped when the
					// network becomes mobile.
					if (mIsSwitchOffLine2OnLine) {
						LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
								"Network switch to 3G, and stop online player");
						if (mImageCap != null) {
							mImageCap.stopCaptureImage();
						}
						// The position is taken before stopping so the error callback carries it.
						// If the player throws or is null, it stays 0.
						int msec = 0;
						try {
							msec = (int) mMediaPlayer.getCurrentPostion();
							mMediaPlayer.stop();
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.printTag("MediaPlayerManager.java", 0, 10,
									"MediaPlayerMgr", "stop exception(mPlayID=%d)", mPlayDWID);
						}
						mMediaPlayer = null;

						if (mPlayDWID > 0 && FactoryManager.getPlayManager() != null) {
							LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
									"FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
							FactoryManager.getPlayManager().stopPlay(mPlayDWID);
							FactoryManager.getPlayManager().setPlayListener(null);
							// Clearing the id keeps a later stop path from stopping this play id
							// again.
							mPlayDWID = -1;
						}
						final int fmsec = msec;
						callOnErrorCB(123, 100, 0, fmsec, "", null);
					}
				}
			}
		}
	}

	private void regesterNetworkStateListener() {
		// The null check keeps repeated calls from registering the receiver twice.
		if (mNetworkStateListener == null) {
			mNetworkStateListener = new PlayerBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			mContext.registerReceiver(mNetworkStateListener, filter);
		}

	}

	private void unRegesterNetworkStateListner() {
		if (mNetworkStateListener != null) {
			// A failing unregister is swallowed and leaves the field set.
			try {
				mContext.unregisterReceiver(mNetworkStateListener);
				mNetworkStateListener = null;
			} catch (Exception e) {
			}

		}
	}

	private void setReportInternalUserAndVideoInfo(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
			String m_DefName, long dwVideoType, long dwEncryptVer) {
		TencentVideo.setQQ(mUserInfo.getUin());
		TencentVideo.setExtraInfo(videoInfo.getReportExtraInfo());
		TencentVideo.setWxOpenID(mUserInfo.getWx_openID());
		TencentVideo.setReportInfoMap(videoInfo.getReportInfoMap());
		TencentVideo.setVuserId(mUserInfo.getVuserId());
		if (TVK_UserInfo.LOGINTYPE.LOGIN_QQ == mUserInfo.getLogintype()) {
			TencentVideo.setMainLoginType(1);
		} else if (TVK_UserInfo.LOGINTYPE.LOGIN_WX == mUserInfo.getLogintype()) {
			TencentVideo.setMainLoginType(2);
		} else {
			TencentVideo.setMainLoginType(0);
		}

		// The report parameter objects are reset before the new play is entered, so no values from
		// the previous play carry over.
		mAdReportPara.reset();
		mAdPostReportPara.reset();
		mSeekReportPara.reset();
		mNewPlayerQualityReport.init(this);
		mNewPlayerQualityReport.enterPlayer(userInfo, videoInfo, m_DefName, dwVideoType, dwEncryptVer, mIsSwitchDef);

		// 质量统计
		mReport.enterPlayer();

		// 截图页特殊上报
		mReport.setScreenShotPage(videoInfo.isScreenShotPage());

		mReport.setUpc(userInfo.getUpc());
		mReport.setSourceType(videoInfo.getSourceType());

		mReport.setStartPos(dwVideoType);
		mReport.setExtraInfo(videoInfo.getReportExtraInfo());
		mReport.setIsVip(userInfo.isVip());
		mReport.setSsid(VcSystemInfo.getSSID(TencentVideo.getApplicationContext()));
		mReport.setBSsid(VcSystemInfo.getBSSID(TencentVideo.getApplicationContext()));
		// Retry type 1 marks a play that fell back from Dolby to AAC.
		if (mIsDolby2Aac == false) {
			mReport.setRetryType(0);
			mNewPlayerQualityReport.setRetryType(0);
		} else {
			mReport.setRetryType(1);
			mNewPlayerQualityReport.setRetryType(1);
		}
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
		// 广告是否使用下载策略
		mAdReportPara.setIsUseDownload(adConfig.is_use_download);
		mAdPostReportPara.setIsUseDownload(adConfig.is_use_download);

		// Play type 1 is live (mode 2) and 2 is online on-demand (mode 1). 3 and 4 are offline
		// files (mode 3), which the new report also marks as download type 4.
		if (1 == videoInfo.getPlayType()) {
			// 直播
			mAdReportPara.setPlayMode(2);
			mReport.setPlayMode(2);
			mAdPostReportPara.setPlayMode(2);

			mReport.setLiveProgId(videoInfo.getVid());

		} else if (2 == videoInfo.getPlayType()) {
			// 点播 网络播放
			mAdReportPara.setPlayMode(1);
			mReport.setPlayMode(1);
			mAdPostReportPara.setPlayMode(1);
		} else if (3 == videoInfo.getPlayType()
				|| 4 == videoInfo.getPlayType()) {
			// 点播 离线文件播放
			mAdReportPara.setPlayMode(3);
			mReport.setPlayMode(3);
			mAdPostReportPara.setPlayMode(3);
			mNewPlayerQualityReport.setDltype(4);
		}

		// The serial number and play id only change for a new play. A definition switch keeps the
		// previous ones and marks the switch further down instead.
		if (false == mIsSwitchDef) {
			mReportSerialNo++;
			UUID uuid = UUID.randomUUID();
			mReport.setPlaySerialNum(uuid.toString());
			mNewPlayerQualityReport.setPid(uuid.toString());
			mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_ENTER_PLAYER);
			mReport.ReportAdEvent(mContext, mAdReportPara, mReportSerialNo);
		}

		mReport.setHasSdcard(IOUtil.isExternalStorageMounted());
		mReport.setSkipStartOrEnd(videoInfo.getSkipStartEnd());
		if (videoInfo.isPlayUseDLNA()) {
			mReport.setPlayWithDlna(1);
		} else {
			mReport.setPlayWithDlna(0);
		}

		mReport.setQQ(mUserInfo.getUin());
		mReport.setWxOpenId(mUserInfo.getWx_openID());

		mReport.setNetworkType(VcSystemInfo.getNetWorkType(mContext));

		mReport.setSignalStrength(VcSystemInfo.getWifiNetStrength(mContext));

		mReport.setEpisodeId(videoInfo.getVid());

		mReport.setTypeID(videoInfo.getTypeID());

		// The cover id is reported only when it is non-empty and differs from the video id.
		if (!TextUtils.isEmpty(videoInfo.getCid())) {
			if (false == videoInfo.getCid().equals(videoInfo.getVid())) {
				mReport.setCurrentPlayCoverId(videoInfo.getCid());
			}
		}
		mReport.setPayStatus(videoInfo.getPayType());
		mReport.setDefinition(mReqPlayDef);

		if (true == mIsSwitchDef) {
			mReport.startSwitchDefinition();
		}

		// 设置keyID版本
		int ckey_ver = FactoryManager.getComponentManager().getCkeyVer();
		// A negative key version is not reported.
		if (ckey_ver >= 0) {
			mReport.setCKeyVersion(ckey_ver);
		}
	}

	private void setReportExternalUserAndVideoInfo(String tempUrl, long dwVideoType, long dwEncryptVer,
			TVK_PlayerVideoInfo videoInfo) {
		// Unlike the internal path, the serial number is advanced on every call, including
		// definition switches.
		mReportSerialNo++;

		mAdReportPara.reset();
		mAdPostReportPara.reset();
		mAdReportPara.setUrl(tempUrl);

		TVK_UserInfo userInfo = new TVK_UserInfo();
		// 质量统计
		mNewPlayerQualityReport.init(this);
		mNewPlayerQualityReport.enterPlayer(userInfo, videoInfo, "", dwVideoType, dwEncryptVer, mIsSwitchDef);

		mReport.enterPlayer();

		UUID uuid = UUID.randomUUID();

		mReport.setPlaySerialNum(uuid.toString());
		mNewPlayerQualityReport.setPid(uuid.toString());

		// A "channelid" extra takes priority over the URL check. Otherwise a URL is online play
		// (6) and anything else is local play (4).
		if (null != videoInfo.getExtraParamsMap() && null != videoInfo.getExtraParamsMap().get("channelid")) {
			mReport.setPlayMode(5);
			mAdReportPara.setPlayMode(5);
			mAdPostReportPara.setPlayMode(5);
		} else {
			if (HttpUtils.isUrl(tempUrl)) { // 网络点播
				mReport.setPlayMode(6);
				mAdReportPara.setPlayMode(6);
				mAdPostReportPara.setPlayMode(6);

			} else { // 本地点播
				mReport.setPlayMode(4);
				mAdReportPara.setPlayMode(4);
				mAdPostReportPara.setPlayMode(4);
			}
		}

		mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_ENTER_PLAYER);
		mReport.ReportAdEvent(mContext, mAdReportPara, mReportSerialNo);
		mAdPostReportPara.setUrl(tempUrl);
		mSeekReportPara.reset();

	}

	private void reCalculateLogPosition() {
		int videoViewWidth = 0;
		int videoViewHeight = 0;
		if (mVideoView != null) {
			videoViewWidth = mVideoView.getViewGroupWidth();
			videoViewHeight = mVideoView.getViewGroupHeith();
		}
		if (mLisMgr != null && videoViewHeight >= 0 && mLogX >= 0) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
					"[reCalculateLogPosition] mIsLogShow = " + mIsLogShow + "; mLogX = " + mLogX + "; mlogY="
							+ mLogY + "; mLogHeight = " + mLogHeight + "; mLogWidth = " + mLogWidth);
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
					"[reCalculateLogPosition] videoViewWidth = " + videoViewWidth + "; videoViewHeight="
							+ videoViewHeight + "; mVideoHeight=" + mVideoHeight + ";mVideoWidth=" + mVideoWidth);
			// A zero logo height passes the raw position through without scaling or border
			// correction.
			if (0 == mLogHeight)// height = 0 means it is logo picture
			{
				mLisMgr.onLogoPosition(this, mLogX, mLogY, mLogHeight, mLogWidth, mIsLogShow);
			} else {
				// calculate the videoView black border if has
				int blackheith = 0;
				int blackwidth = 0;
				int logHeight = -1;
				int logWidth = -1;
				int logX = -1;
				int logY = -1;
				// When the video size is not known yet, the scaled values stay -1. realLogY is
				// then negative, so no position is reported.
				if (mVideoHeight > 0 && mVideoWidth > 0) {
					// Compares the aspect ratios by cross-multiplying, which avoids integer
					// division. When the video is relatively wider than the view, the bars are
					// above and below and everything scales by view width / video width.
					if (mVideoWidth * videoViewHeight > mVideoHeight * videoViewWidth) {
						// has up down border
						blackheith = (videoViewHeight - mVideoHeight * videoViewWidth / mVideoWidth) / 2;
						logHeight = mLogHeight * videoViewWidth / mVideoWidth;
						logWidth = mLogWidth * videoViewWidth / mVideoWidth;
						logX = mLogX * videoViewWidth / mVideoWidth;
						logY = mLogY * videoViewWidth / mVideoWidth;
					} else if (mVideoWidth * videoViewHeight < mVideoHeight * videoViewWidth) {
						// has left right border
						blackwidth = (videoViewWidth - mVideoWidth * videoViewHeight / mVideoHeight) / 2;
						logHeight = mLogHeight * videoViewHeight / mVideoHeight;
						logWidth = mLogWidth * videoViewHeight / mVideoHeight;
						logX = mLogX * videoViewHeight / mVideoHeight;
						logY = mLogY * videoViewHeight / mVideoHeight;
					} else {
						// no left right up down border
						logHeight = mLogHeight * videoViewWidth / mVideoWidth;
						logWidth = mLogWidth * videoViewHeight / mVideoHeight;
						logX = mLogX * videoViewHeight / mVideoHeight;
						logY = mLogY * videoViewWidth / mVideoWidth;
					}

				}
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"[reCalculateLogPosition] logX = " + logX + "; logY=" + logY + "; logHeight = " + logHeight
								+ "; logWidth = " + logWidth + "; leftBlackMargin=" + blackwidth + "; topBlackMargin="
								+ blackheith);
				// The logo offset is measured from the right edge, so the left position is the
				// view width minus the left border, the scaled offset and the scaled logo width.
				// For example, a 1280x720 video in a 1080x1080 view has a top border of (1080 -
				// 607) / 2 = 236 and a scale of 1080/1280.
				int realLogX = videoViewWidth - blackwidth - logX - logWidth;
				int realLogY = blackheith + logY;
				if (realLogX >= 0 && realLogY >= 0 && logHeight >= 0 && logWidth >= 0) {
					mLisMgr.onLogoPosition(this, realLogX, realLogY, logHeight, logWidth, mIsLogShow);
				}
			}
		}
	}

	private void dealPreloadAd(long mCurPosition) {
		// 预加载广告的提前时间只读取一次配置
		if (0 == preloadAdTimeout) {
			MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
			preloadAdTimeout = adConfig.preload_nextad_beforetimes * 1000;
		}
		// Remaining time excludes the skipped tail. With a duration of 600000, a position of
		// 590000 and a skip of 5000, 5000 ms remain, which is within a 10000 ms timeout.
		if (false == mIsPreloadAd && PlayerStrategy.IS_USE_AD
				&& (mVideoDuration - mCurPosition - mSkipEndMilsec) <= preloadAdTimeout
				&& !TextUtils.isEmpty(mVideoInfo.getNextVid())) {
			// The flag is set before the ad object is created, so if the factory returns null the
			// preload is not retried for this video.
			mIsPreloadAd = true;
			// 使用factory创建广告播放器
			if (mVideoPreAdBase == null) {
				mVideoPreAdBase = VideoAdFactory.CreateVideoPreAdBase(mContext, mVideoView, mAdServiceHandler);
			}
			if(mVideoPreAdBase != null){
				if (mOnGetUserInfoListener != null) {
					mUserInfo = mOnGetUserInfoListener.onGetUserInfo(this);
				}
				mVideoPreAdBase.preLoadNextAd(mVideoInfo, mReqPlayDef, mUserInfo);
				mIsPreloadAd = true;
			}
		}
	}

	private void dealMidAd(long mCurPosition) {
		if (isNeedRequestMidAd(mCurPosition)) {
			mMidAdState = VideoAdState.AD_STATE_CGIING;
			mEventHandler.sendEmptyMessage(900004);
		}
	}

	private void dealIvbAd(long mCurPosition) {
		if (isNeedRequestIvbAd(mCurPosition)) {
			mIvbAdState = VideoAdState.AD_STATE_CGIING;
			mEventHandler.sendEmptyMessage(900005);
		}
	}

	private void dealPostrollAd(long mCurPosition) {
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
		// Live streams (play type 1) never request a post-roll. The state leaves AD_STATE_NONE
		// here, so the request is sent once.
		if (mPostrollAdState == VideoAdState.AD_STATE_NONE && PlayerStrategy.IS_USE_AD
				&& mVideoDuration - mCurPosition - mSkipEndMilsec <= adConfig.get_postroll_ad_time * 1000
				&& 1 != mVideoInfo.getPlayType()) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
					"start load postrollAd ,mCurPosition = " + mCurPosition + ", endPosition: " + mSkipEndMilsec);
			mPostrollAdState = VideoAdState.AD_STATE_CGIING;
			mEventHandler.sendEmptyMessage(900003);
		}
	}

	/**
	 * 判断当前位置是否进入中插广告的请求时间范围
	 */
	private boolean isNeedRequestMidAd(long mCurPosition) {
		boolean bNeed = false;

		if (!PlayerStrategy.IS_USE_AD)
			return bNeed;

		if (null == mMidAdBreakTimeList)
			return bNeed;

		if (mMidAdBreakTimeList.isEmpty())
			return bNeed;

		if (mMidAdState == VideoAdState.AD_STATE_CGIING || mMidAdState == VideoAdState.AD_STATE_PREPARING
				|| mMidAdState == VideoAdState.AD_STATE_PREPARED || mMidAdState == VideoAdState.AD_STATE_PLAYING)
			return bNeed;

		if (PlayerMgrState.STATE_RUNNING != mMgrState)
			return bNeed;
		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
		for (Object item : mMidAdBreakTimeList) {
			MidAdBreakTime pt = (MidAdBreakTime) item;
			long midPlayPosition = pt.adBreakTime;
			// The window is symmetric around the break. With an active time of 5 s and a break at
			// 300000 ms, positions 295000 to 305000 trigger.
			if ((mCurPosition + (adConfig.get_mid_ad_active_time * 1000)) >= midPlayPosition
					&& (mCurPosition - adConfig.get_mid_ad_active_time * 1000) <= midPlayPosition) {
				mCurMidAdBreakTime = pt;
				// Removing inside the for-each is only possible because the loop breaks right
				// after. Each mid-roll break point is therefore requested at most once.
				mMidAdBreakTimeList.remove(pt);
				bNeed = true;
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"isNeedRequestMidAd ,mCurPosition = " + mCurPosition + ", midPlayPosition: " + midPlayPosition);
				break; // 只需要提前请求第1个
			}
		}

		return bNeed;
	}

	/**
	 * 判断当前位置是否进入互动广告的请求时间范围
	 */
	private boolean isNeedRequestIvbAd(long mCurPosition) {
		boolean bNeed = false;

		if (!PlayerStrategy.IS_USE_AD) {
			return bNeed;
		}

		if (null == mIvbAdBreakTimeList) {
			return bNeed;
		}

		if (mIvbAdBreakTimeList.isEmpty()) {
			return bNeed;
		}

		if (mMidAdState == VideoAdState.AD_STATE_CGIING || mMidAdState == VideoAdState.AD_STATE_PREPARING
				|| mMidAdState == VideoAdState.AD_STATE_PREPARED || mMidAdState == VideoAdState.AD_STATE_PLAYING) {
			return bNeed;
		}

		if (PlayerMgrState.STATE_RUNNING != mMgrState || mIvbAdState == VideoAdState.AD_STATE_CGIING) {
			return bNeed;
		}

		// 如果已经在广告中，就不要拉取了
		if (mIvbAdState == VideoAdState.AD_STATE_PLAYING) {
			return bNeed;
		}

		if (null != mMediaPlayer && mMediaPlayer.isPauseing()) {// 暂停时不拉取
			return bNeed;
		}

		// 需要横屏状态才去拉取
		Configuration configuration = mContext.getResources().getConfiguration();
		if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			return bNeed;
		}

		MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
		// Interactive break points are never removed. A repeat request for the same break is
		// suppressed by comparing its index with mCurIvbAdBreakTime, and a break time of 0 or less
		// never triggers.
		for (Object item : mIvbAdBreakTimeList) {
			IvbAdBreakTime pt = (IvbAdBreakTime) item;
			long midPlayPosition = pt.adBreakTime;
			if (midPlayPosition > 0 && (mCurPosition + (adConfig.get_ivb_ad_active_time * 1000)) >= midPlayPosition
					&& (mCurPosition - (adConfig.get_ivb_ad_active_time * 1000)) <= midPlayPosition) {
				if (null == mCurIvbAdBreakTime || pt.index != mCurIvbAdBreakTime.index) {
					mCurIvbAdBreakTime = pt;
					bNeed = true;
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
							"isNeedRequestMidAd ,mCurPosition = " + mCurPosition + ", midPlayPosition: "
									+ midPlayPosition);
				}
				break; // 只需要提前请求第1个
			}
		}

		return bNeed;
	}
}

package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.live.IGetLiveInfo;
import com.tencent.qqlive.mediaplayer.live.LiveGetInfo_V5;
import com.tencent.qqlive.mediaplayer.report.NewPlayerQualityReport;
import com.tencent.qqlive.mediaplayer.uicontroller.api.IUIController;
import com.tencent.qqlive.mediaplayer.utils.HttpUtils;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPreAdBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager
implements TVK_IMediaPlayer  
{
	/**
	 * The serial number is static and shared by every manager instance.
	 */
	static int	mReportSerialNo = 0;
	Context	mContext;
	//外部参数
	TVK_PlayerVideoInfo mVideoInfo;
	TVK_UserInfo mUserInfo;
	// 视频请求开始时间
	long					mStartTimeStmp;
	// 起始播放位置
	long 				mStartPosition;
	// 播放器状态
	PlayerMgrState mMgrState;
	// 中断前播放器状态
	PlayerMgrState mMgrStateBeforeInterrupt;
	// 广告播放状态
	VideoAdState mPreAdState;
	VideoAdState mPostrollAdState;
	VideoAdState mMidAdState;
	

	// 经常访问的视图对象
	IUIController mediaController;
	IVideoViewBase mVideoView;
	private Object mAdServiceHandler;

	// 一些常用变量
	boolean 			mIsSwitchDef;		// 是否切换清晰度引发的视频请求
	private String mReqPlayDef;		
	
	private long				mSkipEndMilsec;			// 视频播放结束时间
	// 直播请求时用于判断是否播放杜比
	private boolean				mIsDolby2Aac;

	// 广告相关
	private IVideoPreAdBase.VideoPreAdListener mPreAdListener;
	IVideoPreAdBase 		mVideoPreAdBase;

	// 上报相关
	private int 					mGetVinfoStartReport; // 是否已向信息中心上报获取vinfo启动 1：已上报，0：未上报
	int 					mReportTypePlayStatus;
	
	// 播放统计相关
	int	mIsHotPlay; //0, 1
	// 预下载变量
	AdReportPara mAdReportPara;
	String mLastUrl;
	String[] mLastBakUrl;
	String mCaptureUrl;
	boolean mAdIsDownloadDone;
	boolean mIsPreparedDownload;
	long mStartGetAdInfoTime;

	PlayerQualityReport	mReport;
	NewPlayerQualityReport	mNewPlayerQualityReport;
	EventHandler mEventHandler;

	// 视频回调
	private IVideoViewBase.IVideoViewCallBack mViewCallBack;
	// 下载器播放回调
	IPlayListener mDownloadPlayListener;
	// 直播
	private IGetLiveInfo mGetLiveInfo;
	IGetLiveInfo.OnGetLiveInfoListener mOnGetLiveInfoListener;

	private SparseArray mMapRequestType;
	
	int mMediaFormat;
	
	//downloadproxy 切换definition相关
	int mPlayDWID;
	
	/**
	 * Open calls move the manager from IDLE or STOPPED_CAN_CONTINUE into CGIING (vid) or PREPARING
	 * (url).
	 */
	public static enum PlayerMgrState
	{
		STATE_IDLE,
		STATE_CGIING,
		STATE_CGIED,
		STATE_PREPARING,
		STATE_PREPARED,
		STATE_RUNNING,  // 播放状态
		STATE_COMPLETE, // 播放完成
		STATE_ERROR,  // 出错
		STATE_STOPPED_CAN_CONTINUE,  // 停止播放, 可继续播放
	};

	public static enum VideoAdState
	{
		AD_STATE_NONE,
		AD_STATE_CGIING,
		AD_STATE_PREPARING,
		AD_STATE_PREPARED,
		AD_STATE_PLAYING,
		AD_STATE_DONE,
	}
	
	@Override
	public void openMediaPlayer(
			Context context,
			TVK_UserInfo playerUserInfo,
			TVK_PlayerVideoInfo playerVideoInfo,
			String userDefinition,
			long startPostion, 
			long skipEndMilsec)
	{
		// The application context is kept so a long-lived manager does not hold an Activity.
		this.mContext = context.getApplicationContext();
		if (mVideoView != null)
			mVideoView.setViewCallBack(mViewCallBack);
		
		// Negative start or end positions are clamped to 0, e.g. -500 becomes 0.
		mStartPosition = (startPostion > 0) ? startPostion : 0;
        mSkipEndMilsec = (skipEndMilsec > 0) ? skipEndMilsec : 0;

		this.mVideoInfo = playerVideoInfo;
		this.mUserInfo = playerUserInfo;
		// 获取清晰度策略
		mReqPlayDef = PlayerStrategy.getPlayerDef(context, mVideoInfo, userDefinition);

		mAdIsDownloadDone = false;
		mIsPreparedDownload = false;

		mMgrStateBeforeInterrupt = PlayerMgrState.STATE_IDLE; 

		if (mediaController != null) {
			mediaController.initController(mContext, playerUserInfo, playerVideoInfo, mReqPlayDef, startPostion, skipEndMilsec);
		}

		
		// An empty cid falls back to the vid.
		if(TextUtils.isEmpty(this.mVideoInfo.getCid())) {
			this.mVideoInfo.setCid(this.mVideoInfo.getVid());
		}
		mIsHotPlay = playerVideoInfo.isHotPointVideo()? 1 : 0;
		// 判断授权许可是否已获得
		if (!TVK_SDKMgr.isAuthorized()) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayer fail, because unAuthorized or authorized failed!");
			callOnErrorCB(123, 105, 0, 0, "", null);
			return;
		}
		// 数据校验
		if (!isValidForInParam(context, playerVideoInfo, mReqPlayDef, startPostion)) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayer fail, because param is invalid!");
			callOnErrorCB(123, 101, 0, 0, "", null);
			return;
		}
		
		// 设置上报用户和视频参数信息
		setReportInternalUserAndVideoInfo(mUserInfo, mVideoInfo, mReqPlayDef, mStartPosition, mStartPosition);		
		
		// 状态检测
		if (    mMgrState != PlayerMgrState.STATE_IDLE && 
				mMgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayer, state error: " + mMgrState
					+ " vid: " + playerVideoInfo.getVid() 
					+ " lastDef: " + mReqPlayDef 
					+ " startpos: " + startPostion
					+ ", isHotPointVideo: " + playerVideoInfo.isHotPointVideo()
					+ " vip: " + playerUserInfo.isVip()
					+ " name: " + playerVideoInfo.getVideoName()
					+ ", screenshot: " + playerVideoInfo.isScreenShotPage());
			return;
		}
		
		// 初始化广告状态
		mPreAdState = VideoAdState.AD_STATE_NONE;
		mMidAdState = VideoAdState.AD_STATE_NONE;
		mPostrollAdState = VideoAdState.AD_STATE_NONE; //初始化
		// CGIING is set before the video and ad requests start.
		mMgrState = PlayerMgrState.STATE_CGIING;
		// Login cookie and open-API credentials are pushed to both managers before
		// dealVideoRequest sends the request.
		FactoryManager.getComponentManager().setCookie(mUserInfo.getLoginCookie());
		FactoryManager.getComponentManager().setOpenApi(mUserInfo.getOpenId(), mUserInfo.getAccessToken(), mUserInfo.getOauthConsumeKey(), mUserInfo.getPf());
		FactoryManager.getPlayManager().setCookie(mUserInfo.getLoginCookie());
		FactoryManager.getPlayManager().setOpenApi(mUserInfo.getOpenId(), mUserInfo.getAccessToken(), mUserInfo.getOauthConsumeKey(), mUserInfo.getPf());
		FactoryManager.getComponentManager().setQQIsVip(mUserInfo.isVip());
		LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OpenMediaPlayer, vid: " + playerVideoInfo.getVid() 
				+ " lastDef: " + mReqPlayDef 
				+ " startpos: " + startPostion 
				+ " endpos: " + skipEndMilsec
				+ ", isHotPointVideo: " + playerVideoInfo.isHotPointVideo()
				+ " vip: " + playerUserInfo.isVip()
				+ " name: " + playerVideoInfo.getVideoName()
				+ ", screenshot: " + playerVideoInfo.isScreenShotPage());

		// 1、请求视频信息（直播或点播）
		dealVideoRequest();

		// 2、判断是否需要插广告
		dealPreAdRequest();
		
		// 请求音频焦点
		requestFocus();
		regesterNetworkStateListener();
	}

	

	private void dealVideoRequest() {
		mStartTimeStmp = System.currentTimeMillis();

		// 直播
		if (1 == mVideoInfo.getPlayType())
		{
			mGetLiveInfo = LiveGetInfo_V5.create();
			mGetLiveInfo.setOnGetLiveInfoListener(mOnGetLiveInfoListener);

			mMediaFormat = PlayerStrategy.getLiveStreamingFormat(mContext, mVideoInfo);
			// Only format value 2 is requested as HLS.
			boolean isHlsFormat = 2 == mMediaFormat;
			mNewPlayerQualityReport.startFectchUrl();
			mGetLiveInfo.getLiveInfo(mUserInfo, mVideoInfo.getVid(), mReqPlayDef, isHlsFormat, PlayerStrategy.isNeedPlayDolbyForLive(mIsDolby2Aac));

			mReport.startGetVinfo();
		}
		else
		{
			// 点播
			int curFormat = PlayerStrategy.getFirstTryFormatForVOD(mContext, mVideoInfo);
			mNewPlayerQualityReport.setVodFormat(curFormat);
            int type = curFormat;
			IPlayListener playListener = mDownloadPlayListener;
			// The listener is registered before the play is started, so events from
			// startOnlineOrOfflinePlay reach it.
			FactoryManager.getPlayManager().setPlayListener(playListener);
			FactoryManager.getComponentManager().pushEvent(101, 6);
			setDWInfo();
			try {
				mPlayDWID = FactoryManager.getPlayManager().startOnlineOrOfflinePlay(
						type,
						mVideoInfo.getCid(), 
						mVideoInfo.getVid(), 
						mReqPlayDef, 
						mVideoInfo.isNeedCharge(), 
						mVideoInfo.isDrm(),
						mUserInfo.getUpc(), 
						mVideoInfo.getExtraParamsMap());
			} catch (Exception e) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "dealVideoRequest, download start failed, " + e.toString());
				callOnErrorCB(123, 105, 0, (int)mStartPosition, "", null);
				return;
			}
			mReport.setProxyVersion(FactoryManager.getComponentManager().getCurrentVersion());

			// The play-volume report is skipped on a definition switch. After the first report
			// mGetVinfoStartReport stays 1, so a later report from the ad path passes 1.
			if(!mIsSwitchDef)
			{
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "\u64ad\u653e\u91cf\u4e0a\u62a5", "\u83b7\u53d6\u6b63\u7247\u4fe1\u606f\u5f00\u59cb\u4e0a\u62a5\u64ad\u653e\u91cf");
				
				mReport.reportVV(mContext, null, 0, 0x6, mGetVinfoStartReport, mReportTypePlayStatus, mReportSerialNo, mIsHotPlay, mVideoInfo.getExtraParamsMap());
				mGetVinfoStartReport = 1;

			}


			mReport.startGetVinfo();
			mNewPlayerQualityReport.startGetVinfo();
			
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Send out request... | vid=" + mVideoInfo.getVid() 
					+ " | def=" + mReqPlayDef 
					+ " | type=" + key2Value(mMapRequestType, curFormat)+ " playDWID = " + mPlayDWID);
		}
	}
	
	/**
	 * A pre-roll ad is requested only when ads are enabled, the call is not a definition switch,
	 * and the page is not a screenshot page.
	 */
	private void dealPreAdRequest() {
		if (PlayerStrategy.IS_USE_AD && !mIsSwitchDef && !mVideoInfo.isScreenShotPage())
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Need play ad");
			mReport.setAd_IsNeedPlay(1);
			mNewPlayerQualityReport.setNeedPlayAd(true);

			if (mEventHandler != null) {
				mEventHandler.post(new Runnable() {
					@Override
					public void run() {
						// VIP or VIP-ticket users get the ad view shown. For others, any pending
						// ERROR_FORCE_PLAY_LOCAL message is dropped.
						if(mUserInfo!=null && (mUserInfo.isVip()||mUserInfo.isVipTicket()) && mediaController!=null) {
							LogUtil.printTag("MediaPlayerManager.java", 0, 40 ,"MediaPlayerMgr", "New showview!");
							mediaController.showAdView();
						} else if (mEventHandler != null && mEventHandler.hasMessages(MediaPlayerMgrEvent.ERROR_FORCE_PLAY_LOCAL)) {
							LogUtil.printTag("MediaPlayerManager.java", 0, 40 ,"MediaPlayerMgr", "New removeMessages!");
							mEventHandler.removeMessages(MediaPlayerMgrEvent.ERROR_FORCE_PLAY_LOCAL);
						}
					}
				});
			}
			mVideoPreAdBase = VideoAdFactory.CreateVideoPreAdBase(mContext, mVideoView, mAdServiceHandler);
			// A null ad instance leaves the state NONE, which the URL path treats the same as a
			// finished ad and plays directly.
			if (null == mVideoPreAdBase)
			{
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "create ad instance failed");
				mPreAdState = VideoAdState.AD_STATE_NONE;
				return;
			}
			try
			{
				// 设置回调
				mVideoPreAdBase.setVideoAdListener(mPreAdListener);
				// 开始请求
				mPreAdState = VideoAdState.AD_STATE_CGIING;
				mStartGetAdInfoTime = System.currentTimeMillis();
				mVideoPreAdBase.loadAd(mVideoInfo, mReqPlayDef, mUserInfo);
				if (mVideoPreAdBase != null) {
					mReport.setRequestId(mVideoPreAdBase.getRequestID());
				}
				
				mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_GETAD_START);
				mReport.ReportAdEvent(mContext, mAdReportPara, mReportSerialNo);
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "\u64ad\u653e\u91cf\u4e0a\u62a5", "\u83b7\u53d6\u5e7f\u544a\u4fe1\u606f\u5f00\u59cb\u4e0a\u62a5\u64ad\u653e\u91cf");
				mReport.reportVV(mContext, null, 0, 5, mGetVinfoStartReport, mReportTypePlayStatus, mReportSerialNo, mIsHotPlay, mVideoInfo.getExtraParamsMap());
				mGetVinfoStartReport = 1;

			}
			catch (Exception e)
			{
				LogUtil.e("MediaPlayerMgr", e);
			}
		} else {
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Need not play ad");
			mPreAdState = VideoAdState.AD_STATE_NONE;
			// With mPreAdState just set to NONE, onAdShowed is skipped unless the state changes
			// before this runnable runs, and onAdClosed still fires. The remaining callbacks then
			// run in the listed order, ending with onAdFailed(0, -7, -7). Posting makes all of
			// them run on the handler after the open call has returned.
			mEventHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mPreAdState != VideoAdState.AD_STATE_NONE && mPreAdState != VideoAdState.AD_STATE_DONE)	mPreAdListener.onAdShowed();
					if (mPreAdState != VideoAdState.AD_STATE_DONE) mPreAdListener.onAdClosed();
					mPreAdListener.onAdClicked();
					mPreAdListener.onAdLoadSucceed();
					mPreAdListener.onAdLoadStart();
					mPreAdListener.onAdFailed(0, -7, -7);
				}
			});
		}
	}
	
	@Override
	public void openMediaPlayerByUrl(Context context, String url, long startPos, long skipEndMilsec)
	{
		// Delegates with no video info.
		openMediaPlayerByUrl(context, url, startPos, skipEndMilsec, null);
	}
	
	@Override
	public void openMediaPlayerByUrl(Context context, String url, long startPos, long skipEndMilsec, TVK_PlayerVideoInfo playerVideoInfo)
	{
		this.mContext = context.getApplicationContext();
		if (mVideoView != null)
			mVideoView.setViewCallBack(mViewCallBack);
		
		mMediaFormat = 0;
		// URL playback has no user info, so an empty TVK_UserInfo is used. A null video info is
		// replaced by a new instance.
		this.mUserInfo = new TVK_UserInfo();
		this.mVideoInfo = playerVideoInfo;
		if (this.mVideoInfo == null) {
			this.mVideoInfo = new TVK_PlayerVideoInfo();
		}
		
		if (mediaController != null) {
			mediaController.initController(mContext, mUserInfo, playerVideoInfo, "", startPos, skipEndMilsec);
		}
		
		// 判断授权许可是否已获得
		if (!TVK_SDKMgr.isAuthorized()) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because unAuthorized or authorized failed!");
			callOnErrorCB(123, 105, 0, 0, "", null);
			return;
		}
		
		// The play type is set before the empty-url check, so it is written even when the call
		// then fails.
		if (HttpUtils.isUrl(url)) {
			this.mVideoInfo.setPlayType(5);
		} else {
			this.mVideoInfo.setPlayType(4);
		}
		if (TextUtils.isEmpty(url)) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl fail, because param is invalid!");
			callOnErrorCB(123, 101, 0, 0, "", null);
			return;
		}
		
		// 设置上报用户和视频参数信息
		setReportExternalUserAndVideoInfo(url, startPos, skipEndMilsec, this.mVideoInfo);
		
		// 状态检测
		if (mMgrState != PlayerMgrState.STATE_IDLE && 
			mMgrState != PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OpenMediaPlayerByUrl, state error: " + mMgrState
					+ " url: " + url 
					+ " startpos: " + startPos);
			return;
		}
		
		mPreAdState = VideoAdState.AD_STATE_NONE;
		mMidAdState = VideoAdState.AD_STATE_NONE;
		mPostrollAdState = VideoAdState.AD_STATE_NONE; //初始化
		// A URL needs no info request, so the state goes straight to PREPARING and becomes CGIED
		// once the ad request has been issued.
		mMgrState = PlayerMgrState.STATE_PREPARING;
		
		// 记录播放地址
		mLastUrl = url;
		mLastBakUrl = null;
		mCaptureUrl = url;

		mReqPlayDef = "";
		this.mStartPosition = startPos;
        this.mSkipEndMilsec = skipEndMilsec;
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OpenMediaPlayerByUrl, url: " + url 
				+ " startpos: " + startPos);
		//停止其他音频
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		this.mContext.sendBroadcast(intent);
		// 2、判断是否需要插广告
		dealPreAdRequest();
		
		mMgrState = PlayerMgrState.STATE_CGIED;
		// Playback starts at once only when no ad is pending. Otherwise it waits for the ad or the
		// timeout below.
		if (mPreAdState == VideoAdState.AD_STATE_NONE ||
				mPreAdState == VideoAdState.AD_STATE_DONE)
		{
			playVideoWithUrl();
		} else {
			// The ad timeout is configured in seconds per cid, so get_ad_timeout = 5 gives a delay
			// of 5000 ms.
			int totalTime = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid()).get_ad_timeout * 1000;
			mEventHandler.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							// The timeout plays the URL only if the ad is not playing and the
							// manager is already RUNNING or PREPARED. It then cancels any ad
							// request and marks the ad DONE.
							if (mPreAdState != VideoAdState.AD_STATE_PLAYING
									&& (mMgrState == PlayerMgrState.STATE_RUNNING ||
											mMgrState == PlayerMgrState.STATE_PREPARED
											))
							{
								LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", " get ad info timeout, play movie use url" + " AdState:" + mPreAdState + " MgrState:" + mMgrState);
								if (mVideoPreAdBase != null) {
									mVideoPreAdBase.cancel();
								}
								mPreAdState = VideoAdState.AD_STATE_DONE;
								playVideoWithUrl();
							}
						}
					},
					totalTime);
		}
		startStatTimer(); 
		regesterNetworkStateListener();
	}

	
}

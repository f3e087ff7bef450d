package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.bullet.api.IBulletManager;
import com.tencent.qqlive.mediaplayer.live.IGetLiveInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.NewPlayerQualityReport;
import com.tencent.qqlive.mediaplayer.utils.BatteryUiHelper;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoMidAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPostrollAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPreAdBase;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer
{
	/**
	 * Static, so the serial number is shared by all manager instances.
	 */
	static int mReportSerialNo = 0;
	
	public enum danmuState {
		STATE_RUNNING,
		STATE_PAUSE,
		STATE_INIT,
	}
	
	public enum PlayerMgrState{
		STATE_IDLE,				//闲置
		STATE_CGIING,			//获取播放信息中
		STATE_CGIED, 			//获取播放信息完成
		STATE_PREPARING,		//缓冲准备中
		STATE_PREPARED,			//缓冲准备完毕
		STATE_RUNNING,			//运行中
		STATE_COMPLETE,			//播放完毕
		STATE_ERROR, 			//播放出错
		STATE_STOPPED_CAN_CONTINUE, // 停止，可恢复
	}

	public enum VideoAdState{
		AD_STATE_NONE,			//闲置
		AD_STATE_CGIING,		//获取播放信息中
		AD_STATE_PREPARING,		//缓冲准备中
		AD_STATE_PREPARED,		//缓冲准备完毕
		AD_STATE_PLAYING,		//运行中
		AD_STATE_DONE,			//播放完毕
	}
	private ErrorInfo mErrorInfo;

	IPlayerBase mMediaPlayer;
	private IGetLiveInfo mGetLiveInfo;

	IIvbAdBase mIvbAdBase;
	IVideoMidAdBase mMidAdBase;
	IVideoPauseAdBase mPauseAdBase;
	IVideoPostrollAdBase mPostrollAdBase;
	IVideoPreAdBase mVideoPreAdBase;
	IGetvinfoResult mVodGetVInfoRet;
	int mPlayDWID;
	TVK_PlayerVideoInfo mVideoInfo;
	int mMediaFormat;
	long mStartPosition;
	private long mSkipEndMilsec;
	private String mReqPlayDef;
	boolean mIsSwitchDef;
	boolean mHasRedirectedFormat;
	boolean mIsSwitchPlayer;
	private PlayerMgrState mMgrStateBeforeSwitchPlayer;
	private IPlayerBase.PlayerState mPlayerStateBeforeSwithcPlayer;
	long mVideoDuration;
	VideoAdState mPreAdState;
	VideoAdState mPostrollAdState;
	VideoAdState mMidAdState;
	VideoAdState mMidAdLastStateBeforeInterrunpt;
	VideoAdState mIvbAdState;
	boolean mIsPauseBeforeMidAdPlay;
	boolean mIsContinuePlay;
	private boolean mIsInterruptBackState;
	private boolean mIsSeeking;
	private int mStartPlayReport;
	int mOnPrepareReport;
	private int mGetVinfoStartReport;
	int mGetVinfoCompleteReport;
	int mReportTypePlayStatus;
	int mReportTypeGeturlResult;
	boolean mIsNeedCallPreparedOnCreated;
	boolean mAdIsDownloadDone;
	boolean mIsPreparedDownload;
	private boolean mIsPreloadAd;
	private boolean mIsSwitchOffLine2OnLine;
	private int mErrRetryTimes;
	boolean mIsNeedNotifyUISkipAdForVIP;
	private boolean mIsLoopback;
	private boolean mIsOutputMute;
	private boolean mIsDolby2Aac;
	private int mPlayerDescID;
	String mLastUrl;
	String[] mLastBakUrl;
	String mCaptureUrl;
	private int mLastCachePercent;
	private int mCachePercent;
	TVK_NetVideoInfo mNetVInfo;
	long mStartGetAdInfoTime;
	private danmuState mDanmuState;
	PlayerMgrState mMgrState;
	PlayerMgrState mMgrStateBeforeInterrupt;
	Context mContext;
	IVideoViewBase mVideoView;
	ListenerManager mLisMgr;
	EventHandler mEventHandler;
	PlayerQualityReport mReport;
	NewPlayerQualityReport mNewPlayerQualityReport;
	SeekReportPara mSeekReportPara;
	IBulletManager mBulletManager;
	
	/**
	 * Holds an error either stored while a pre-roll ad runs or posted to the main thread. erroCode
	 * holds what and dwErrorCode holds extra.
	 */
	class ErrorInfo 
	{
		int model;
		int erroCode;
		int dwErrorCode;
		int position;
		String detailInfo;
		Object Info;
	}


	/**
	 * Thrown inside the open paths. errCode becomes the what value passed to callOnErrorCB.
	 */
	public class InternException extends RuntimeException{
		private int errCode = 0;
		private String errDetail;
		
		public InternException(){
			super();
			this.errCode = 0 ;
			this.errDetail = null;
		}

		public InternException(int id, String msg){
			super();
			this.errCode = id;
			this.errDetail = msg;
		}

		public int getErrCode() {
			return errCode;
		}

		public void setErrCode(int errCode) {
			this.errCode = errCode;
		}

		public String getErrDetail() {
			return errDetail;
		}

		public void setErrDetail(String errDetail) {
			this.errDetail = errDetail;
		}
	}
	
	/**
	 * Opens the player for the current mLastUrl at startPosition. Any failure ends in
	 * callOnErrorCB with model 123.
	 */
	private void openPlayerWithPosition(int playerDescID, int startPosition)
	{
		try {
			mPlayerDescID = playerDescID;
			// PREPARING is set before createPlayer so that an exception from it is not swallowed
			// by callOnErrorCB's IDLE check.
			mMgrState = PlayerMgrState.STATE_PREPARING;
			
			createPlayer(playerDescID);
			
			// Only play type 1 is passed through. Every other value is opened as 2.
			int playType = mVideoInfo.getPlayType() == 1 ? 1 : 2;

			mMediaPlayer.openPlayerByURL( mLastUrl, mLastBakUrl, playType, mMediaFormat, 
					startPosition, mSkipEndMilsec, mVideoInfo.isOnlyAudio());
		} catch (InternException e) {
			LogUtil.e("MediaPlayerMgr", e);
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "openPlayerWithPosition,open error: " + e.toString());
			
			// mPlayDWID is -1 after reset(), so a positive id means a download session is open. It
			// is stopped and its listener detached before reporting.
			if( mPlayDWID > 0 ){
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID );
				FactoryManager.getPlayManager().stopPlay(mPlayDWID);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			
			// An InternException supplies its own code as what, while any other exception is
			// reported as 102 with the download error code as extra.
			callOnErrorCB(123, e.getErrCode(), 0, 0, "", null);
		} catch (Exception e) {
			LogUtil.e("MediaPlayerMgr", e);
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "openPlayerWithPosition,open error: " + e.toString());
			int errCode = 0;
			if( mPlayDWID > 0 && FactoryManager.getPlayManager() != null ){
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID );
				errCode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
				FactoryManager.getPlayManager().stopPlay(mPlayDWID);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			
			callOnErrorCB(123, 102, errCode, 0, "", null);
		}
	}
	

	/* 切换到在线,本地的时候才可以调用 */
	private void openLocalVideoByOnline(int playerDescID, int startPositionMs){
		try {
			// Set first, so the flag is on even when this method fails.
			mIsSwitchOffLine2OnLine = true;
			mPlayerDescID = playerDescID;
			mMgrState = PlayerMgrState.STATE_PREPARING;

			createPlayer(playerDescID);
			
			String webPlayClipXmlInUrlFormat;
			String webCaptureImageUrl;
			
			// Format 6 builds both the play URL and the capture URL from the download session.
			// Format 7 uses the online clip XML from the vinfo result and has no capture URL.
			if( 6 == mMediaFormat && FactoryManager.getPlayManager() != null ){
				webPlayClipXmlInUrlFormat = FactoryManager.getPlayManager().buildPlayURLMP4(mPlayDWID, true);
				webCaptureImageUrl = FactoryManager.getPlayManager().buildCaptureImageURLMP4(mPlayDWID, true);
			}else if( 7 == mMediaFormat && mVodGetVInfoRet != null ){
				webPlayClipXmlInUrlFormat = mVodGetVInfoRet.getPlayClipXmlOnline();
				webCaptureImageUrl = "";
			}else{
				// Any other format, or a missing play manager or vinfo result, is reported as 100.
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "openLocalVideoByOnline, fmt error: " + mMediaFormat );
				int errCode = 0;
				if( mPlayDWID > 0  ){
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID );
					errCode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
					FactoryManager.getPlayManager().stopPlay(mPlayDWID);
					FactoryManager.getPlayManager().setPlayListener(null);
				}
				callOnErrorCB(123, 100, errCode, 0, "", null);
				return ;
			}
			
			// An empty built URL is reported as 107, and mLastUrl keeps its previous value.
			if( TextUtils.isEmpty(webPlayClipXmlInUrlFormat) )
			{
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "openLocalVideoByOnline, build url is null" );
				int errCode = 0;
				if( mPlayDWID > 0  ){
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID );
					errCode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
					FactoryManager.getPlayManager().stopPlay(mPlayDWID);
					FactoryManager.getPlayManager().setPlayListener(null);
				}
				callOnErrorCB(123, 107, errCode, 0, "", null);
				return ;
			}else{
				LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "openLocalVideoByOnline, mLastUrl: " + webPlayClipXmlInUrlFormat);
			}
			
			mLastUrl = webPlayClipXmlInUrlFormat;
			// With no separate capture URL, captures use the play URL.
			if( TextUtils.isEmpty(webCaptureImageUrl) ){
				mCaptureUrl = mLastUrl;
			}else{
				mCaptureUrl = webCaptureImageUrl;
			}
			int playType = mVideoInfo.getPlayType() == 1 ? 1 : 2;

			mMediaPlayer.openPlayerByURL(mLastUrl, mLastBakUrl, playType, mMediaFormat, startPositionMs, mSkipEndMilsec, mVideoInfo.isOnlyAudio());
		} catch (InternException e) {
			LogUtil.e("MediaPlayerMgr", e);
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "openLocalVideoByOnline error: " + e.getErrDetail());
			int errCode = 0;
			if( mPlayDWID > 0 ){
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID );
				errCode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
				FactoryManager.getPlayManager().stopPlay(mPlayDWID);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			
			callOnErrorCB(123, e.getErrCode(), errCode, 0, "", null);
		} catch (Exception e) {
			LogUtil.e("MediaPlayerMgr", e);
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "openLocalVideoByOnline,open error: " + e.toString());
			int errCode = 0;
			if( mPlayDWID > 0 ){
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID );
				errCode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
				FactoryManager.getPlayManager().stopPlay(mPlayDWID);
				FactoryManager.getPlayManager().setPlayListener(null);
			}
			callOnErrorCB(123, 102, errCode, 0, "", null);
		}
	}
	
	
	/**
	 * Entry point for every playback error. Errors arriving after reset() (state IDLE) are
	 * dropped, so callers must set a non-IDLE state before anything that can fail.
	 */
	final void callOnErrorCB(int model, int what, int extra, int reserve, String playurl, Object liveInfo){
		
		if( mMgrState == PlayerMgrState.STATE_IDLE ){
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB, state error, model:" + model + ",what = " + what + ",extra= " + reserve);
			return ;
		}
		
		// While a pre-roll ad is in any active state the error is only stored with state ERROR and
		// nobody is notified. The stored code is the raw internal one, since mapping happens
		// further down.
		if (mPreAdState == VideoAdState.AD_STATE_CGIING || mPreAdState == VideoAdState.AD_STATE_PLAYING 
				|| mPreAdState == VideoAdState.AD_STATE_PREPARING || mPreAdState == VideoAdState.AD_STATE_PREPARED) {
		
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB, preAd is running, so wait, model:" + model + ",what = " + what + ",extra= " + reserve);
			mMgrState = PlayerMgrState.STATE_ERROR;
			mErrorInfo = new ErrorInfo();
			mErrorInfo.model = model;
			mErrorInfo.erroCode = what;
			mErrorInfo.dwErrorCode = extra;
			mErrorInfo.position = reserve;
			mErrorInfo.detailInfo = playurl;
			mErrorInfo.Info = liveInfo;
			
			return ;
		}
		
		if( mNewPlayerQualityReport != null ){
			mNewPlayerQualityReport.callOnError(model, what, extra, reserve, playurl);
		}
		
		if( mReport != null ){
			mReport.setPlayerErrorNo(what);
			mReport.setDownload_LastError(extra);
			long curTime = System.currentTimeMillis();
			// An error during a seek closes that seek as type 3, stopped now.
			if( mIsSeeking ){
				mSeekReportPara.setSeekType(3);
				mSeekReportPara.setSeekStopTime(curTime);
				mReport.ReportSeekEvent(mContext , mSeekReportPara, mReportSerialNo);
			}
			// Decoder and strategy details must be read here, before mMediaPlayer is cleared
			// below.
			if( mMediaPlayer != null ){
				mReport.setFirstTryDecoderMode(mMediaPlayer.getFirstTryDecoderMode());
				mReport.setLastTryDecoderMode(mMediaPlayer.getLastTryDecoderMode());
				mReport.setHaStrategyReturnCode(mMediaPlayer.getStrategyReturnCode());
				mReport.setPlayerHaErrorCode(mMediaPlayer.getPlayerErrorCode());
			}
			finishReport();
			resetReport();
		}
		LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB = " + model + ",what = " + what + ",extra= " + reserve);
		
		// map internal error codes to the codes reported to listeners
		if( mIsSwitchPlayer && 
				( mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_RUNNING || mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_PREPARED) ){
			if (2001 == what) {
				what = 202;
			} else if (1006 == what || 1007 == what) {
				what = 203;
			} else {
				what = 204;
			}
		}else{
		
			// Internal codes are folded into the 200 to 204 range. Any code not listed, such as
			// the 100, 102 or 107 sent by the open methods, reaches listeners unchanged.
			if( 2011 == what || 2012 == what || 2013 == what || 1001 == what || 1003 == what
					|| 1004 == what || 1005 == what || 1012 == what || 1013 == what || 1008 == what ) {
				what = 201;
			} else if( 2041 == what || 2042 == what || 1009 == what || 1010 == what || 1002 == what
					|| 1011 == what ) {
				what = 204;
			} else if( 1006 == what || 1007 == what || 2005 == what ) {
				what = 203;
			} else if( 2001 == what ){
				what = 202;
			} else if( 2000 == what || 1000 == what ){
				what = 200;
			}
		}
		
		// State is cleared before notifying, so a listener that starts a new playback from onError
		// begins from IDLE.
		reset();
		resetReport();
		mMediaPlayer = null;
		// Off the main thread the already mapped error goes through message 900008. reset() does
		// not remove that message, so it is still delivered after the reset above.
		if( Looper.myLooper() != Looper.getMainLooper() ){
			/* in async thread */
			ErrorInfo errInfo = new ErrorInfo();
			errInfo.model = model;
			errInfo.erroCode = what;
			errInfo.dwErrorCode = extra;
			errInfo.position = reserve;
			errInfo.detailInfo = playurl;
			errInfo.Info = liveInfo;

			Message message = new Message();
			message.what = 900008;
			message.obj = errInfo;
			mEventHandler.sendMessage(message);
		}else{
			/* in UI thread */
			if( mLisMgr != null ){
				mLisMgr.onError(this, model, what, reserve, playurl, liveInfo);
			}
		}
	}

	/**
	 * Returns the manager to IDLE and releases ads, pending events and listeners. It can be called
	 * from any thread.
	 */
	final void reset(){
		LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "reset, game over");
		abandonAudioFocus();
		if( mBulletManager != null ){
			mBulletManager.stop();
			mDanmuState = danmuState.STATE_INIT;
		}
		mMgrState = PlayerMgrState.STATE_IDLE;
		mPreAdState = VideoAdState.AD_STATE_NONE;
		mMidAdState = VideoAdState.AD_STATE_NONE;
		mPostrollAdState = VideoAdState.AD_STATE_NONE;
		mIvbAdState = VideoAdState.AD_STATE_NONE;
		mMidAdLastStateBeforeInterrunpt =  VideoAdState.AD_STATE_NONE;
		mMgrStateBeforeInterrupt = PlayerMgrState.STATE_IDLE;
		mMgrStateBeforeSwitchPlayer = PlayerMgrState.STATE_IDLE;
		mPlayerStateBeforeSwithcPlayer = IPlayerBase.PlayerState.IDLE;
		mIsNeedCallPreparedOnCreated = false;
		
		stopStatTimer();
		
		mMediaFormat = 0;
		mIsSwitchPlayer = false;
		mHasRedirectedFormat = false;
		mCachePercent = 0;
		mLastCachePercent = 0;
		mStartPosition = 0;
		mVideoDuration = 0;
		mReqPlayDef = "";
		mIsSwitchDef = false;
		mIsContinuePlay = false;
		mIsInterruptBackState = false;
		// -1 marks "no download session". The open paths test for mPlayDWID > 0.
		mPlayDWID = -1;
		mStartPlayReport = 0;
		mOnPrepareReport = 0;
		mGetVinfoStartReport = 0;
		mGetVinfoCompleteReport = 0;
		mReportTypePlayStatus = 0;
		// Unlike the other report fields this one resets to 1, not 0.
		mReportTypeGeturlResult = 1;
		mAdIsDownloadDone = false;
		mIsPreloadAd = false;
		mStartGetAdInfoTime = 0;
		mIsSwitchOffLine2OnLine = false;
		mErrRetryTimes = 0;
		mIsPreparedDownload = false;
		mIsSeeking = false;
		mIsNeedNotifyUISkipAdForVIP = false;
		mNetVInfo = null;
		mIsPauseBeforeMidAdPlay = false;
		mIsLoopback = false;
		mIsOutputMute = false;
		mIsDolby2Aac = false;
		
		// Views may only be touched on the main thread, so from another thread the reset is posted
		// to mEventHandler.
		if( Looper.myLooper() != Looper.getMainLooper() ){
			mEventHandler.post(new Runnable() {
				@Override
				public void run() {
					mVideoView.resetView();
				}
			});
		}else{
			mVideoView.resetView();
		}
		
		// Each ad's listener is detached before release, so callbacks fired during or after
		// release do not reach this manager.
		if (mVideoPreAdBase != null) {
			mVideoPreAdBase.setVideoAdListener(null);
			mVideoPreAdBase.release();
			mVideoPreAdBase = null;
		}

		if (mMidAdBase != null) {
			mMidAdBase.setVideoAdListener(null);
			mMidAdBase.release();
			mMidAdBase = null;
		}
		
		if (mPauseAdBase != null) {
			mPauseAdBase.setVideoPauseAdLisntener(null);
			mPauseAdBase.release();
			mPauseAdBase = null;
		}
		
		if (mIvbAdBase != null) {
			mIvbAdBase.setVideoIvbAdLisntener(null);
			mIvbAdBase.release();
			mIvbAdBase = null;
		}

		if (mPostrollAdBase != null) {
			mPostrollAdBase.setVideoAdListener(null);
			mPostrollAdBase.release();
			mPostrollAdBase = null;
		}
		
		if( mGetLiveInfo != null ){
			mGetLiveInfo.setOnGetLiveInfoListener(null);
		}
		
		// Pending events are dropped so none of them acts on the reset state. Message 900008 is
		// not in this list.
		if( mEventHandler != null ){
			mEventHandler.removeMessages(2);
			mEventHandler.removeMessages(0);
			mEventHandler.removeMessages(1);
			mEventHandler.removeMessages(3);
			mEventHandler.removeMessages(4);
			mEventHandler.removeMessages(21);
			mEventHandler.removeMessages(22);
			mEventHandler.removeMessages(23);
			
			mEventHandler.removeMessages(1000);
			mEventHandler.removeMessages(1001);
			mEventHandler.removeMessages(1002);
			mEventHandler.removeMessages(1003);
			mEventHandler.removeMessages(1004);
			mEventHandler.removeMessages(1005);
			mEventHandler.removeMessages(1006);
			mEventHandler.removeMessages(1007);
			mEventHandler.removeMessages(1008);
			mEventHandler.removeMessages(1009);
			mEventHandler.removeMessages(1010);
			mEventHandler.removeMessages(1011);
			mEventHandler.removeMessages(1012);
			mEventHandler.removeMessages(1013);
			mEventHandler.removeMessages(2011);
			mEventHandler.removeMessages(2012);
			mEventHandler.removeMessages(2013);
			mEventHandler.removeMessages(2041);
			mEventHandler.removeMessages(2042);
			mEventHandler.removeMessages(2005);
		}
		
		unRegesterNetworkStateListner();
		
		// Unregistering happens only when registered, keeping reset() repeatable.
		if( BatteryUiHelper.isRegisterStatus() == true ){
			BatteryUiHelper.unRegisterBattery();
		}
	}
}

package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.SparseArray;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerBaseFactory;
import com.tencent.qqlive.mediaplayer.report.NewPlayerQualityReport;
import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPostrollAdBase;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {
	/**
	 * Unchecked, so createPlayer can throw it without declaring it. The no-argument form carries
	 * code 0 and no detail.
	 */
	public class InternException extends RuntimeException {
		private int errCode=0;
		private String errDetail;
		public InternException() {
			super();
			this.errCode=0;
			this.errDetail=null;
		}
		public InternException(int errCode, String errDetail){
			this.errCode = errCode;
			this.errDetail = errDetail;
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
	
	boolean mIsNeedCallPreparedOnCreated;
	
	private int mPlayerDescID; //当前创建的播放器描述 
	IPlayerBase mMediaPlayer;
	private long mPrePlayTime;
	boolean isPreView;
	
	int mPlayDWID;
	private int mErrRetryTimes;   //出错重试的次数
	boolean mIsSwitchDef;
	
	boolean mIsSwitchPlayer;
	private PlayerMgrState mMgrStateBeforeSwitchPlayer;
	private IPlayerBase.PlayerState mPlayerStateBeforeSwithcPlayer;
	int mOnPrepareReport;
	int mReportTypePlayStatus;
	String mLastUrl;
	long mVideoDuration;
	private boolean mIsInterruptBackState; //被打断后 要恢复之前状态 是否恢复完毕
	boolean mIsContinuePlay; // 如果是下次恢复播放
	PlayerMgrState mMgrState;
	
	public enum PlayerMgrState{
		STATE_IDLE ,                //初始状态
		STATE_CGIING ,
		STATE_CGIED,
		STATE_PREPARING ,
		STATE_PREPARED ,            //播放器准备好
		STATE_RUNNING ,             //播放中
		STATE_COMPLETE ,            //播放完毕
		STATE_ERROR,                //发生错误
		STATE_STOPPED_CAN_CONTINUE
	}
	
	public enum VideoAdState{
		AD_STATE_NONE,//无广告
		AD_STATE_CGIING,
		AD_STATE_PREPARING,
		AD_STATE_PREPARED,
		AD_STATE_PLAYING,//正在播放
		AD_STATE_DONE,//播放完毕
	}
	
	IVideoPostrollAdBase mPostrollAdBase;
	VideoAdState mPreAdState;
	VideoAdState mPostrollAdState;
	
	VideoAdState mMidAdState;
	VideoAdState mMidAdLastStateBeforeInterrunpt;  //记录被打断前的状态
	
	private boolean mIsSeeking;//seek中
	
	TVK_PlayerVideoInfo mVideoInfo;
	TVK_UserInfo mUserInfo;
	private boolean mIsLoopback;//循环播放
	private boolean mIsOutputMute;//静音播放
	private int mTcpTimeoutMilliSec;//毫秒
	private int mRetryTimes;
	
	int mIsHotPlay;
	Context mContext;
	IVideoViewBase mVideoView;
	IPlayerImageCapture mImageCap;
	
	ListenerManager mLisMgr;
	
	private int mVideoWidth;
	private int mVideoHeight;
	
	EventHandler mEventHandler;
	private SparseArray mMapPlayerDescID;
	/**
	 * Static, so the serial number is shared by every manager in the process.
	 */
	static int mReportSerialNo = 0;
	PlayerQualityReport mReport;
	NewPlayerQualityReport mNewPlayerQualityReport;
	NetworkSpeed mNetworkSpeed;
	SeekReportPara mSeekReportPara;
	
	private void handlePermissionTimeout(Message msg) {
		long end;
		// Callbacks arriving before play, after a stop or after completion are stale, and are
		// dropped without touching reports or listeners.
		if (mMgrState == PlayerMgrState.STATE_IDLE  //这些状态回调一律无视
				|| mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE 
				|| mMgrState == PlayerMgrState.STATE_COMPLETE)
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "IPlayerBase.PLAYER_BASE_PERMISSION_TIMEOUT, state error: " + mMgrState);
			return;
		}
		// Moving to STATE_COMPLETE before any cleanup makes a later complete or timeout callback
		// hit the guard above and return, so the session is finished only once.
		mMgrState = PlayerMgrState.STATE_COMPLETE;
		// A positive mPlayDWID marks a live download session. It is stopped, its listener detached
		// and the id zeroed, so it is not stopped twice.
		if (mPlayDWID > 0) 
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
			FactoryManager.getPlayManager().stopPlay(mPlayDWID);
			FactoryManager.getPlayManager().setPlayListener(null);
			mPlayDWID  = 0;
		}
		if (mImageCap != null) 
		{
			mImageCap.stopCaptureImage();			
		}
		// Decoder and strategy results are copied into the report here because the player
		// reference is cleared just below and the report is finished after that.
		if (mMediaPlayer != null) 
		{
			mReport.setFirstTryDecoderMode(mMediaPlayer.getFirstTryDecoderMode());
			mReport.setLastTryDecoderMode(mMediaPlayer.getLastTryDecoderMode());
			mReport.setHaStrategyReturnCode(mMediaPlayer.getStrategyReturnCode());
			mReport.setPlayerHaErrorCode(mMediaPlayer.getPlayerErrorCode());
		}
		mMediaPlayer = null;
		end = System.currentTimeMillis();
		// A seek still open when playback ends is closed and reported as seek type 4, stamped with
		// this moment.
		if(mIsSeeking) 
		{
			mSeekReportPara.setSeekType(4);
			mSeekReportPara.setSeekStopTime(end);
			mReport.ReportSeekEvent(mContext,mSeekReportPara,mReportSerialNo);
		}
		finishReport();
		resetReport();
		
		// The postroll component is told the video finished whether or not it has an ad.
		if (mPostrollAdBase != null)
		{
			mPostrollAdBase.informVideoFinish();	
		}	
		
		if(mPostrollAdBase != null &&  mPostrollAdBase.havePostrollAd())
		{
			// A postroll that is already buffered starts at once. Otherwise it is asked to prepare
			// and the listener hears that it is preparing, so completion is not reported yet.
			if(VideoAdState.AD_STATE_PREPARED == mPostrollAdState)
			{//已经缓冲就绪
				mPostrollAdBase.startAd();
				mPostrollAdState = VideoAdState.AD_STATE_PLAYING;
				if(mLisMgr != null)
				{
					mLisMgr.onPostrollAdPrepared(this, mPostrollAdBase.getAdDuration()); 	
				}					
			}
			else
			{//缓冲中
				mPostrollAdState = VideoAdState.AD_STATE_PREPARING;
				mPostrollAdBase.preparedAd();
				if(mLisMgr != null)
				{
					mLisMgr.onPostrollAdPreparing(this);	
				}	
			}				
		}
		else 
		{//没有片尾
			reset();
			if(mLisMgr != null)
			{
				mLisMgr.onPermissionTimeout(this);
			}	
		}
	}

	private void handlePrepared(Message msg) {

		// Only a prepare that answers the current PREPARING state is handled; a late one after a
		// stop, error or restart is logged and ignored.
		if( mMgrState != PlayerMgrState.STATE_PREPARING)
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onPrepared, state error: " + mMgrState);
			return;
		}
		mIsInterruptBackState = false;
		// The duration sent to setBt below is divided by 1000 with integer division, so 125999
		// becomes 125.
		mMgrState = PlayerMgrState.STATE_PREPARED;
		
		//设置视频时长
		mNewPlayerQualityReport.setBt((int)(this.getDuration()/1000));	
		if(mMediaPlayer != null)
		{
			mVideoWidth = mMediaPlayer.getVideoWidth();
			mVideoHeight = mMediaPlayer.getVideoHeight();
			
			// The log position is recalculated only once both dimensions are known; a zero width
			// or height leaves it as it was.
			if (mVideoHeight > 0 && mVideoWidth > 0)
			{
				this.reCalculateLogPosition();
			}
		}
		// A duration already known is kept; the player's value is used only while mVideoDuration
		// is still 0.
		if(mVideoDuration==0 && mMediaPlayer!=null)
			mVideoDuration = mMediaPlayer.getDuration();
		if(mIsSwitchPlayer)	
		{    

			// A prepare after a player switch clears the error retry count, so later errors start
			// counting again from zero.
			mErrRetryTimes = 0;
			if(mLisMgr != null)
			{
				mLisMgr.onInfo(this, 22, null);
			}
			if(mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_RUNNING)
			{
				if (mPlayerStateBeforeSwithcPlayer != IPlayerBase.PlayerState.PAUSED 
						&& mPlayerStateBeforeSwithcPlayer != IPlayerBase.PlayerState.PAUSED_SEEKING)
				{
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switch onPrepared, last state is running");
					try 
					{
						if(mMediaPlayer == null)
							LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "PLAYER_PREPARED, switchpalyer, pointer is null");
						else
						{
							LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PLAYER_PREPARED, switchpalyer, start auto");
							// The state becomes RUNNING before start(). A player that was paused
							// before the switch stays PREPARED and waits for the caller.
							mMgrState = PlayerMgrState.STATE_RUNNING;
							mMediaPlayer.start();
						}									
					} 
					catch (Exception e) 
					{
						LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "StartVideo, Exception happened: " + e.toString());
						LogUtil.e("MediaPlayerMgr",e);
					}
				}
				else
				{
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switch onPrepared, last state is pause");
					mMgrState = PlayerMgrState.STATE_PREPARED;
				}				
			}
			else if(mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_PREPARED)
			{
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switch onPrepared, last state is prepared");
			}
			else if(mMgrStateBeforeSwitchPlayer == PlayerMgrState.STATE_PREPARING)
			{
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switch onPrepared, last state is preparing");
				mReport.setNetworkSpeed(mNetworkSpeed.averBps);
				mReport.setDuration((int)this.getDuration( ));
				if(!mIsContinuePlay)
					mNewPlayerQualityReport.onPreparedIgnoreSwitchDefinition();
				// Play count is reported only for a fresh start, not when resuming after an
				// interruption or switching definition. mOnPrepareReport is then set to 1 and
				// passed to later reportVV calls.
				if (!mIsContinuePlay && !mIsSwitchDef)
				{
					mReport.onPrepared();						
					mNewPlayerQualityReport.onPrepared(0,0,0,0,"");
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "\u64ad\u653e\u91cf\u4e0a\u62a5", "\u6b63\u7247\u7f13\u51b2\u5c31\u7eea\u4e0a\u62a5\u64ad\u653e\u91cf");
					mReport.reportVV(mContext,mLastUrl,0,10,mOnPrepareReport,mReportTypePlayStatus,mReportSerialNo,mIsHotPlay,mVideoInfo.getExtraParamsMap());						
					mOnPrepareReport = 1;
				} 

				// While a pre-roll ad is loading or playing, the prepared notice is withheld. It
				// goes out only when there is no ad or the ad is done.
				if (mPreAdState ==VideoAdState.AD_STATE_NONE 
						|| mPreAdState ==VideoAdState.AD_STATE_DONE)
				{
					if(mLisMgr != null)
					{
						// While the surface is not yet created, onVideoPrepared is held back, and
						// mIsNeedCallPreparedOnCreated marks it as owed.
						if(mVideoView != null && !mVideoView.isSurfaceReady())
						{
							mIsNeedCallPreparedOnCreated = true;
							LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "PLAYER_PREPARED, switch player, surface not ready:, wait surface create");
						}
						else
						{
							mLisMgr.onVideoPrepared(this);
						}
					}	
				}
				else 
				{
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PLAYER_PREPARED, ad is playing, so wait");
				}		
				setDownloadTimeToPlayer(this.mPlayDWID);
			}
			
		}
		else
		{
			mReport.setNetworkSpeed(mNetworkSpeed.averBps);
			mReport.setDuration((int)this.getDuration( ));	
			if(!mIsContinuePlay)
				mNewPlayerQualityReport.onPreparedIgnoreSwitchDefinition();
			if (!mIsContinuePlay && !mIsSwitchDef)
			{
				mReport.onPrepared();					
				mNewPlayerQualityReport.onPrepared(0,0,0,0,"");
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "\u64ad\u653e\u91cf\u4e0a\u62a5", "\u6b63\u7247\u7f13\u51b2\u5c31\u7eea\u4e0a\u62a5\u64ad\u653e\u91cf");
				mReport.reportVV(mContext,mLastUrl,0,10,mOnPrepareReport,mReportTypePlayStatus,mReportSerialNo,mIsHotPlay,mVideoInfo.getExtraParamsMap());
				mOnPrepareReport = 1;
			}			
			
			if (mPreAdState ==VideoAdState.AD_STATE_NONE 
					|| mPreAdState ==VideoAdState.AD_STATE_DONE)
			{
				// A resumed video whose mid-roll ad was playing before the interruption, or is
				// playing now, keeps the prepared notice back.
				if(mIsContinuePlay 
				    && (mMidAdLastStateBeforeInterrunpt == VideoAdState.AD_STATE_PLAYING
				       || mMidAdState == VideoAdState.AD_STATE_PLAYING))
				{
					//被打断恢复的片子已经播放广告，呼吸状态中 不回调准备就绪给上层
					LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PLAYER_PREPARED, mid ad is playing, so wait, midad state: " + mMidAdState);
				} 
				else
				{
					if(mLisMgr != null)
					{
						if(mVideoView != null && !mVideoView.isSurfaceReady())
						{
							mIsNeedCallPreparedOnCreated = true;
							LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "PLAYER_PREPARED, surface have not create, wait surface create");
						}
						else
						{				
							mLisMgr.onVideoPrepared(this);						
						}
					}
				}	
			}
			else 
			{
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PLAYER_PREPARED, pre ad is playing, so wait, state: " + mPreAdState);
			}		
				
			setDownloadTimeToPlayer(this.mPlayDWID);
		}
	}
	
	private void handleComplete(Message msg) {
		
		long end;
		if (mMgrState == PlayerMgrState.STATE_IDLE
				|| mMgrState == PlayerMgrState.STATE_STOPPED_CAN_CONTINUE
				|| mMgrState == PlayerMgrState.STATE_COMPLETE)
		{
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "IPlayerBase.PLAYER_COMPLETE, state error: " + mMgrState);
			return;
		}
		
			
		mMgrState = PlayerMgrState.STATE_COMPLETE;
		if (mPlayDWID > 0) {
		    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
		    FactoryManager.getPlayManager().stopPlay(mPlayDWID);
		    FactoryManager.getPlayManager().setPlayListener(null);
		    mPlayDWID = 0;
		}
		if (mImageCap != null) {
			mImageCap.stopCaptureImage();
		}
		if (mMediaPlayer != null) {
		    mReport.setFirstTryDecoderMode(mMediaPlayer.getFirstTryDecoderMode());
		    mReport.setLastTryDecoderMode(mMediaPlayer.getLastTryDecoderMode());
		    mReport.setHaStrategyReturnCode(mMediaPlayer.getStrategyReturnCode());
		    mReport.setPlayerHaErrorCode(mMediaPlayer.getPlayerErrorCode());
		}
		mMediaPlayer = null;
		end = System.currentTimeMillis();
		if(mIsSeeking) {
			mSeekReportPara.setSeekType(4);
			mSeekReportPara.setSeekStopTime(end);
			mReport.ReportSeekEvent(mContext,mSeekReportPara,mReportSerialNo);
		}
        if (mNewPlayerQualityReport != null) {
			mNewPlayerQualityReport.onPlayCompletion();
		}
		finishReport();
		resetReport();
			
		if (mPostrollAdBase != null)
		{
			mPostrollAdBase.informVideoFinish();	
		}	
		
		if(mPostrollAdBase != null &&  mPostrollAdBase.havePostrollAd())
		{
			if(VideoAdState.AD_STATE_PREPARED == mPostrollAdState)
			{//已经缓冲就绪
				mPostrollAdBase.startAd();
				mPostrollAdState = VideoAdState.AD_STATE_PLAYING;
				if(mLisMgr != null)
				{
					mLisMgr.onPostrollAdPrepared(this, mPostrollAdBase.getAdDuration()); 	
				}					
			}
			else
			{//缓冲中
				mPostrollAdState = VideoAdState.AD_STATE_PREPARING;
				mPostrollAdBase.preparedAd();
				if(mLisMgr != null)
				{
					mLisMgr.onPostrollAdPreparing(this);	
				}	
			}				
		}
		else 
		{//没有片尾 视为播放完成
			// A postroll ad that will not play is cancelled before reset.
			if(mPostrollAdBase != null )
			    mPostrollAdBase.cancelAd();
			reset();
			
			// A play-type-1 video with a preview time that runs to its end is reported as a
			// permission timeout, not a completion. mPrePlayTime and isPreView are cleared first.
			if(mPrePlayTime != 0 && mVideoInfo.getPlayType() == 1)
            {
            	if(mLisMgr != null)
                {
            		mPrePlayTime = 0;
            		isPreView = false;
                	mLisMgr.onPermissionTimeout(this);
                }
            	else
            	{
            		LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "In Play limited!mOnPermissionTimeoutListener is null!", mPlayDWID);  
                	if(mLisMgr != null)
                	{
                		mLisMgr.onCompletion(this);	
                	}	
            	}
            }
            else
        	if(mLisMgr != null)
        	{
        		mLisMgr.onCompletion(this);	
        	}	
		}		
	}
	
	private void setDownloadTimeToPlayer(int DWID)
	{
		// Nothing is passed on when no player exists or the play manager is missing. The timing
		// data comes from the timecost report for the given session id.
		if(mMediaPlayer==null||FactoryManager.getPlayManager()==null)
            return;
		ITimecostReport tr = FactoryManager.getComponentManager().getTimecostReport(DWID);
		if(tr != null)
		{
			if(mMediaPlayer != null)
			    mMediaPlayer.setExtraDownloadInfo(tr.getvinfo(),tr.getkey(),tr.syncTime(),tr.getTS(0),tr.getM3U8(),0);

			else
			{
				LogUtil.printTag("MediaPlayerManager.java", 1569, 20, "MediaPlayerMgr", "mMediaPlayer is NULL");			
			}
		}
	}
	
	private void createPlayer(int desID)
	{		
		mPlayerDescID = desID;
		// Descriptor 1 selects the system player. Any other value builds the self-developed
		// player, and its creation failures are rethrown as InternException with code 106 and the
		// cause text.
		if(1 == desID)
		{
			mMediaPlayer = PlayerBaseFactory.CreateSystemMediaPlayer(this.mContext, this.mEventHandler,this.mVideoView);					
		}
		else
		{
			try
			{
				mMediaPlayer = PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(this.mContext, this.mEventHandler,this.mVideoView);					
			}
			catch(Exception e)
			{
				throw new InternException(106, e.toString());
			}
			
			// On screenshot pages, hardware acceleration is forced off on the self-developed
			// player.
			if(mVideoInfo.isScreenShotPage())
			{
				mMediaPlayer.isForcedToShutdownHardwareAcceleration(true);
			}
		}	
		//设置应用层指定的超时时间和重试次数
		if(mTcpTimeoutMilliSec>0 && mRetryTimes>=0)
		{
			// The caller's timeout and retry count apply only when the timeout is positive and the
			// retry count is not negative; otherwise the config values below are used.
			mMediaPlayer.setExtraParameters(2, String.valueOf(mTcpTimeoutMilliSec));
			mMediaPlayer.setExtraParameters(3, String.valueOf(mRetryTimes));
		}
		else
		{			
			// The config timeout is multiplied by 1000, so 30 becomes 30000.
			mMediaPlayer.setExtraParameters(2, String.valueOf(MediaPlayerConfig.PlayerConfig.max_play_timeout*1000));
			mMediaPlayer.setExtraParameters(3, String.valueOf(MediaPlayerConfig.PlayerConfig.max_retry_times));
		}
		mMediaPlayer.setExtraParameters(1, mUserInfo.getUin());
		// Loopback and mute are only ever set to true here; when they are off, the player keeps
		// its own setting.
		if(mIsLoopback)
		{
			mMediaPlayer.setLoopback(mIsLoopback);
		}
		if(mIsOutputMute)
		{
			mMediaPlayer.setOutputMute(mIsOutputMute);
		}	
		LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "To create: " + key2Value(this.mMapPlayerDescID, mPlayerDescID));

	}
}

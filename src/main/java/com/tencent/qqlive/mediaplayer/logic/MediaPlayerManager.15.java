package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.AdPostReportPara;
import com.tencent.qqlive.mediaplayer.report.NewPlayerQualityReport;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoMidAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPostrollAdBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

	public static enum PlayerMgrState {
		STATE_IDLE // 初始或结束,可以设置一个新的播放源开始播放
		, STATE_CGIING // 正在获取cgi
		, STATE_CGIED // 已经请求到cgi url
		, STATE_PREPARING // 正在准备
		, STATE_PREPARED // 已准备
		, STATE_RUNNING // 正在播放
		, STATE_COMPLETE // 播放完毕
		, STATE_ERROR // 播放出错
		, STATE_STOPPED_CAN_CONTINUE
	}

	public static enum VideoAdState {
		AD_STATE_NONE
		, AD_STATE_CGIING		// 正在获取广告cgi
		, AD_STATE_PREPARING    // 正在生成广告播放器
		, AD_STATE_PREPARED     // 广告播放器准备就绪
		, AD_STATE_PLAYING      // 广告正在播放
		, AD_STATE_DONE			// 回到正片播放
	}

	int mMediaFormat;


	long mStartPosition;


	/**
	 * Error details carried in a message's obj and forwarded to listeners.
	 */
	class ErrorInfo {
		int model;
		int erroCode;
		int dwErrorCode;
		String detailInfo;
		int position;
		Object Info;
	}

	Context mContext;

    class NetworkSpeed {
		int averBps;
		int totalBps;
		int times;
	}


    /**
     * Shared by every manager instance and passed to each report as its serial number.
     */
    static int mReportSerialNo = 0;


	IVideoViewBase mVideoView;

	ListenerManager mLisMgr;


	IPlayerBase mMediaPlayer;

	TVK_PlayerVideoInfo mVideoInfo;
	TVK_UserInfo mUserInfo;

    int mPlayDWID;


	private boolean mIsSeeking;


	private int mVideoWidth;
	private int mVideoHeight;


	long mStartGetAdInfoTime;

	IVideoPostrollAdBase mPostrollAdBase;
	VideoAdState mPostrollAdState;

	IVideoMidAdBase mMidAdBase;
	VideoAdState mMidAdState;
	MidAdBreakTime mCurMidAdBreakTime;

	IIvbAdBase mIvbAdBase;
	VideoAdState mIvbAdState;
	IvbAdBreakTime mCurIvbAdBreakTime;


	private Object mAdServiceHandler;

	private IVideoPostrollAdBase.VideoPostrollAdListener mVideoPostrollAdListener;
	private IVideoMidAdBase.VideoMidAdListener mVideoMidAdListener;
	private IIvbAdBase.VideoIvbAdListener mVideoIvbAdListener;


	PlayerQualityReport mReport;
	NewPlayerQualityReport mNewPlayerQualityReport;
    AdPostReportPara mAdPostReportPara;
	SeekReportPara mSeekReportPara;

    OnGetUserInfoListener mOnGetUserInfoListener;

    private String mReqPlayDef;				//实际请求的清晰度




    private SparseArray mMapPlayerCoreMsg;
    private SparseArray mMapRequestType;
    private SparseArray mMapPlayerDescID;


    @SuppressLint("HandlerLeak")
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

			// key2Value only turns the code into a readable name for the log.
			LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				"PlayerCore msg arrives: "
					+ key2Value(mMapPlayerCoreMsg, msg.what)
					+ ", value: " + msg.what);

			switch (msg.what) {
			/**************  ERROR Message receive start   *************/

			// playerError
			case 2000:
			case 2001:
			case 2005:
			case 2006:
			case 2007:
			case 2011:
			case 2012:
			case 2013:
			case 2041:
			case 2042:
				handleSelfPlayerError(msg);
				break;

			// NMP系统原生error
			case 1000:
			case 1001:
			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
			case 1008:
			case 1009:
			case 1010:
			case 1011:
			case 1012:
			case 1013:
				handleSystemPlayerError(msg);
				break;

			case 4:
				handlePermissionTimeout(msg);
				break;
			/**************  ERROR Message receive end   *************/

			case 2: {
                handlePrepared(msg);
				break;
			}

			case 0: {
				handleComplete(msg);
				break;
			}

			case 1: {
				// The seeking flag is cleared before the reports run, so listeners see a finished
				// seek.
				mIsSeeking = false;
				// calculate seek time
				mSeekReportPara.setSeekType(1);
				mSeekReportPara.setSeekStopTime(System.currentTimeMillis());
				mReport.ReportSeekEvent(mContext, mSeekReportPara, mReportSerialNo);
				mNewPlayerQualityReport.onSeekCompleted();
				mReport.onSeekCompleted();
				//seek完成事件
				if(mLisMgr != null){
					mLisMgr.onSeekComplete(MediaPlayerManager.this);
				}
				break;
			}

			case 3: {
				if(mLisMgr != null){
					mLisMgr.onVideoSizeChanged(MediaPlayerManager.this, msg.arg1, msg.arg2);
				}

				// The size is stored even when zero. The log position is recalculated only when
				// both sides are positive.
				mVideoWidth = msg.arg1;
				mVideoHeight = msg.arg2;
				// Calculate log position
				if (mVideoWidth > 0 && mVideoHeight > 0) {
					reCalculateLogPosition();
				}

				break;
			}

			case 21:
			case 22:
			case 20:
                // Files that are local to the play manager get no buffering events at all: the
                // break skips listener callbacks and both quality reports.
                if (FactoryManager.getPlayManager() != null && FactoryManager.getPlayManager().isLocalVideo(mPlayDWID)) {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "Offline or Download-Completed files. No buffering...");
                    break;
                }

				// Every message reaching here is 20, 21 or 22, so stateCode always ends up equal
				// to msg.what.
				int stateCode = 0;
				if (21 == msg.what) { // start buff
					stateCode = 21;
					mNewPlayerQualityReport.onPlayStartBuffering();
				} else if (22 == msg.what) { // buff end
					stateCode = 22;
					mNewPlayerQualityReport.onPlayEndOfBuffering();
				} else if (20 == msg.what) { // preload
					stateCode = 20;
				}

				// For live play (play type 1) on the main video, a live buffer is started only
				// when none is open and finished only when one is open, so starts and finishes
				// stay paired.
				if(mLisMgr != null){
					mLisMgr.onInfo(MediaPlayerManager.this, stateCode, null);
				}

				// 直播准点上报
				if(1 == mVideoInfo.getPlayType() && !mReport.isLiveBufferingStatus()
					&& isPlayingVideo()
					&& 21 == msg.what){
					// 启动一个直播缓冲
					mReport.startBufferForLive();
				}
				else if (1 == mVideoInfo.getPlayType() && mReport.isLiveBufferingStatus()
					&& isPlayingVideo() && 22 == msg.what){
					// 添加直播缓冲事件
					mReport.finishBufferForLive();
				}

				break;
			case 23:
				// The download time is handed to the player before listeners are told of this
				// event.
				setDownloadTimeToPlayer(mPlayDWID);

	    			if(mLisMgr != null){
					mLisMgr.onInfo(MediaPlayerManager.this, 23, null);
				}
				break;
			case 24:
				if(mLisMgr != null){
					mLisMgr.onInfo(MediaPlayerManager.this, 24, msg.arg1);
				}
				break;
			case 27:
				// A URL that fails to parse or has no host leaves the reported server IP
				// unchanged.
				String liveUrl = (String)msg.obj;
				try {
					Uri uri = Uri.parse(liveUrl);
					String host = uri.getHost();
					if(!TextUtils.isEmpty(host)) {
						mReport.setServerIp( host );
					}
				} catch(Exception e) {
					LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "parse liveurl throws exceptions");
				}
				break;
			case 28:
			    // Retries are counted only outside ad playback. The player's last error number is
			    // recorded before retryConnect so the retry carries that code.
			    if(!isPlayingAD() && null != mNewPlayerQualityReport) {
    			    if(null != mMediaPlayer) {
    				mNewPlayerQualityReport.setLastErrCode(mMediaPlayer.getLastErrNO());
    			    }
    			    mNewPlayerQualityReport.retryConnect(msg.arg1);
			    }
			    break;

			case 29:
			    // Integer division truncates: an arg1 of 2500 is stored as 2.
			    mNewPlayerQualityReport.setCnnTime(msg.arg1 / 1000);
			    break;

			case 900001:
				// A capture success carries id and size in the data bundle and the bitmap in obj.
				// A failure carries id and error code in arg1 and arg2.
				int id = msg.getData().getInt("id");
				int width = msg.getData().getInt("width");
				int height = msg.getData().getInt("height");
				Bitmap bmp = (Bitmap)msg.obj;
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onCaptureSucceed, id: " + id + " width: " + width + " height: " + height);
				if(null != mLisMgr) {
					mLisMgr.onCaptureImageSucceed(MediaPlayerManager.this, id, width, height, bmp);
				}
				break;

			case 900002:
				int fail_id = msg.arg1;
				int fail_code = msg.arg2;
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed, id:" + fail_id + " errCode:" + fail_code);
				if(null != mLisMgr) {
					mLisMgr.onCaptureImageFailed(MediaPlayerManager.this, fail_id, fail_code);
				}
				break;

			case 900003:				//插播广告请求
				mAdPostReportPara.setEventID(AdPostReportPara.AD_POST_ROLL_REPORT_EVENT_GETAD_START);
				mReport.ReportPostAdEvent(mContext, mAdPostReportPara, mReportSerialNo);

				// If the factory returns null, the postroll state drops back to NONE and no ad is
				// loaded.
				mPostrollAdBase = VideoAdFactory.CreateVideoPostrollAdBase(mContext, mVideoView, mAdServiceHandler);
				if(mPostrollAdBase != null){
					mPostrollAdBase.setVideoAdListener(mVideoPostrollAdListener);
                    // Without a user-info listener, the previously held mUserInfo is sent with the
                    // ad request.
                    if (null != mOnGetUserInfoListener) {
                        mUserInfo = mOnGetUserInfoListener.onGetUserInfo(MediaPlayerManager.this);
                    }
					// The request start time is taken right before loadAd so ad fetch time is
					// measured from here.
					mStartGetAdInfoTime = System.currentTimeMillis();
					mPostrollAdState = VideoAdState.AD_STATE_CGIING;
					mPostrollAdBase.loadAd(mVideoInfo, mReqPlayDef, mUserInfo);
				}
				else{
					mPostrollAdState = VideoAdState.AD_STATE_NONE;
				}
				break;

			case 900004:
				// The mid ad needs a video view; without one the request is dropped and the state
				// reset.
				if(mVideoView == null){
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, view is null:");
					mMidAdState = VideoAdState.AD_STATE_NONE;
					break;
				}
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, start create mid ad");
				mMidAdBase = VideoAdFactory.CreateVideoMidAdBase(mContext, mVideoView, mAdServiceHandler);
				if(mMidAdBase != null) {
                    if (null != mOnGetUserInfoListener) {
                        mUserInfo = mOnGetUserInfoListener.onGetUserInfo(MediaPlayerManager.this);
                    }
					mMidAdBase.setVideoAdListener(mVideoMidAdListener);
					mMidAdState = VideoAdState.AD_STATE_CGIING;
					mMidAdBase.loadAd(mCurMidAdBreakTime.index, mVideoInfo, mReqPlayDef, mUserInfo);
				}
				else{
					mMidAdState = VideoAdState.AD_STATE_NONE;
				}
				break;
			case 900005:
				if(mVideoView == null){
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, view is null:");
					mIvbAdState = VideoAdState.AD_STATE_NONE;
					break;
				}
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "INTERNAL_Main_MSG_Load_MidAd, start create mid ad");
				mIvbAdBase = VideoAdFactory.CreateVideoIvbAdBase(mContext, mVideoView, mAdServiceHandler);
				// Unlike the mid ad, this path also needs a current break time before loading.
				if(mIvbAdBase != null && mCurIvbAdBreakTime != null) {
                    if (null != mOnGetUserInfoListener) {
                        mUserInfo = mOnGetUserInfoListener.onGetUserInfo(MediaPlayerManager.this);
                    }
					mIvbAdBase.setVideoIvbAdLisntener(mVideoIvbAdListener);
					mIvbAdState = VideoAdState.AD_STATE_CGIING;
					mIvbAdBase.loadAd(mCurIvbAdBreakTime.index, mVideoInfo, mReqPlayDef, mUserInfo);
				}
				else{
					mIvbAdState = VideoAdState.AD_STATE_NONE;
				}
				break;

			case 900006:
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", mPlayDWID);
				// The old download task is stopped before a new one starts, and mPlayDWID is then
				// overwritten with the new ID. The stop must come first, or the old task is never
				// stopped.
				FactoryManager.getPlayManager().stopPlay(mPlayDWID);

				// Only media format 5 maps to request type 3. Format 6 and every other value fall
				// back to type 1, and unknown formats are also logged.
				int refetch_requestType = 1;
				if( 6 == mMediaFormat ){
					refetch_requestType = 1;
				}else if( 5 == mMediaFormat ){
					refetch_requestType = 3;
				} else {
					refetch_requestType = 1;
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Unknown download type:" + refetch_requestType);
				}

				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "refetch url, Send out request... | vid=" + mVideoInfo.getVid() + " | def=" + mReqPlayDef
						+ " | type=" + key2Value(mMapRequestType, refetch_requestType));

				FactoryManager.getComponentManager().pushEvent(101, 6);
				// Download info is set before starting the new play so the new task uses it.
				setDWInfo();
				try {
					mPlayDWID = FactoryManager.getPlayManager().startOnlineOrOfflinePlay(refetch_requestType, mVideoInfo.getCid(), mVideoInfo
							.getVid(), mReqPlayDef, mVideoInfo.isNeedCharge(), mVideoInfo.isDrm(), mUserInfo.getUpc(),mVideoInfo.getExtraParamsMap());
				} catch(Exception e){
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "refetch url, download start failed, " + e.toString());
					callOnErrorCB(123, 100,
						0, (int)mStartPosition, "", null);
					break;
				}
				mReport.setProxyVersion(FactoryManager.getComponentManager().getCurrentVersion());
				break;

			case 900007:
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr","Try to switchPlayer. Player:"+ key2Value(mMapPlayerDescID, msg.arg1)+" | startPos:" + msg.arg2);
				// arg1 selects the player and arg2 is the start position.
				openPlayerWithPosition(msg.arg1, msg.arg2);
				break;

			case 900008:
				// msg.obj must be an ErrorInfo. dwErrorCode is not passed on to listeners.
				ErrorInfo error = (ErrorInfo) msg.obj;
				if(mLisMgr != null){
					mLisMgr.onError(MediaPlayerManager.this, error.model, error.erroCode, error.position, error.detailInfo, error.Info);
				}
				break;
			default:
                LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "MediaPlayerManager.handleMessage() doesn't handle this msg!!");
				break;
			}
		}

    }

}

package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.report.NewPlayerQualityReport;
import com.tencent.qqlive.mediaplayer.uicontroller.api.IUIController;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import java.util.HashMap;
import java.util.Timer;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {
	
	Context 							 mContext;
	byte[]                               mThreadlock;
	int									 mPlayDWID;
	/*ui controll*/
	IUIController                        mediaController;
	/*video info*/
	TVK_PlayerVideoInfo                  mVideoInfo;
	/*get videoinfo ret*/
	IGetvinfoResult                      mVodGetVInfoRet;
	LiveProgInfo                        mLiveProgInfo;
	/*listener manager*/
	ListenerManager                      mLisMgr;
	/*event handler*/
	EventHandler                         mEventHandler;

	/*switch definition*/
	boolean								 mIsSwitchDef;
	private Timer                        mTimer;
	// 初始化数据
	private SparseArray            mMapPlayerCoreMsg;//平台内部播放器返回信息
	private SparseArray            mMapInternalMsg;
    private HashMap					mDefList;
	/*manager state*/
	PlayerMgrState                       mMgrState;
	// 广告播放状态
	VideoAdState					 mPreAdState;
	// 请求类型
	private SparseArray           mMapRequestType;
	// 媒体格式
	SparseArray				  mMapMediaFormat;
	// 上报工具类
	PlayerQualityReport            mReport;
	NewPlayerQualityReport 		   mNewPlayerQualityReport;
	// 播放器类型
	private SparseArray           mMapPlayerDescID;
	SparseArray 			  mMapCGIErrCode;//对应ErrorInfo类的erroCode
	// 错误信息结构体
	private ErrorInfo                    mErrorInfo;
	private long                    mLastReceiveBytes;
	private boolean                      mIsPlaySuccess;
	boolean                      mRealStartPlay;
	private boolean                      mIsStartBuffing;
	private long                    mLastCheckPosition;
	private int                          mCheckEqualTimesAfterRealPlay;
	private int                          mCurrentDownloadSize;
    private int                          mTotalFileSize;
	// 是否热播
	int                       mIsHotPlay;
	NetworkSpeed mNetworkSpeed;
	private PlayerTimerTask          mPlayerTimerTask;

	/*
	 * 重置上报相关的统计状态
	 */
	private void resetReport() {
		// The first speed sample after a reset measures from zero. It only counts if it passes
		// isValidSpeed.
		mLastReceiveBytes = 0;
		mIsPlaySuccess = false;
		mRealStartPlay = false;
		mCheckEqualTimesAfterRealPlay = 0;
		mCurrentDownloadSize = 0;
		mTotalFileSize = 0;
		mIsStartBuffing = false;
		mLastCheckPosition = 0;
		mIsHotPlay = 0;
	}

	/*
	 * 查表，找不到时返回 Unknown(id=...)
	 */
	final String key2Value(SparseArray array, int key) {
		// The membership check lets a key mapped to null still return null rather than the Unknown
		// text. Unmapped keys, such as unlisted error codes, come back as Unknown(id=N).
		if (array.indexOfKey(key) >= 0) {
			return (String) array.get(key);
		}
		return "Unknown(id=" + key + ")";
	}

	private void initData() {
		// 初始化各个数据结构
        mMapPlayerCoreMsg = new SparseArray();
		mMapPlayerCoreMsg.put(0, "PLAYER_BASE_COMPLETE");
		mMapPlayerCoreMsg.put(1, "PLAYER_BASE_SEEK_COMPLETED");
		mMapPlayerCoreMsg.put(2, "PLAYER_BASE_PREPARED");
		mMapPlayerCoreMsg.put(3, "PLAYER_BASE_SIZE_CHANGE");
		mMapPlayerCoreMsg.put(4, "PLAYER_BASE_PERMISSION_TIMEOUT");
		mMapPlayerCoreMsg.put(20, "PLAYER_BASE_INFO_UNKNOW");
		mMapPlayerCoreMsg.put(21, "PLAYER_BASE_INFO_START_BUFFERING");
		mMapPlayerCoreMsg.put(22, "PLAYER_BASE_INFO_ENDOF_BUFFERING");
		mMapPlayerCoreMsg.put(23, "PLAYER_BASE_INFO_START_RENDERING");
		mMapPlayerCoreMsg.put(24, "PLAYER_BASE_INFO_SUCC_SET_DECODER_MODE");
		mMapPlayerCoreMsg.put(26, "PLAYER_BASE_INFO_NOMORE_DATA");
		mMapPlayerCoreMsg.put(27, "PLAYER_BASE_INFO_REDIRECT_IPADDR");
		mMapPlayerCoreMsg.put(28, "PLAYER_BASE_INFO_RETRY_CONNECT");
		mMapPlayerCoreMsg.put(29, "PLAYER_BASE_INFO_TCP_CONNECT_TIME");

		// SystemPlayer 的errno
		mMapPlayerCoreMsg.put(1000, "PLAYER_ERR_SYSPLAYER_UNKNOW");
		mMapPlayerCoreMsg.put(1001, "PLAYER_ERR_SYSPLAYER_PREPARE_TIMEOUT");
		mMapPlayerCoreMsg.put(1002, "PLAYER_ERR_SYSPLAYER_PREPARED_BUT_NODATA");
		mMapPlayerCoreMsg.put(1003, "PLAYER_ERR_SYSPLAYER_OPEN_ILLEGALSTATE_EXCEPTION");
		mMapPlayerCoreMsg.put(1004, "PLAYER_ERR_SYSPLAYER_OPEN_ILLEGALARGUMENT_EXCEPTION");
		mMapPlayerCoreMsg.put(1005, "PLAYER_ERR_SYSPLAYER_OPEN_SECURITY_EXCEPTION");
		mMapPlayerCoreMsg.put(1006, "PLAYER_ERR_SYSPLAYER_MALFORMED");
		mMapPlayerCoreMsg.put(1007, "PLAYER_ERR_SYSPLAYER_UNSUPPORTED");
		mMapPlayerCoreMsg.put(1008, "PLAYER_ERR_SYSPLAYER_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
		mMapPlayerCoreMsg.put(1009, "PLAYER_ERR_SYSPLAYER_NET_ERR");
		mMapPlayerCoreMsg.put(1010, "PLAYER_ERR_SYSPLAYER_TIMEOUT");
		mMapPlayerCoreMsg.put(1011, "PLAYER_ERR_SYSPLAYER_SVR_DIED");
		mMapPlayerCoreMsg.put(1012, "PLAYER_BASE_ERR_SYSPLAYER_OPEN_IO_EXCEPTION");
		mMapPlayerCoreMsg.put(1013, "PLAYER_BASE_ERR_SYSPLAYER_OPEN_GENERAL_EXCEPTION");
		// SelfPlayer 的errno
		mMapPlayerCoreMsg.put(2000, "PLAYER_BASE_ERR_SELFPLAYER_UNKNOW");
		mMapPlayerCoreMsg.put(2001, "PLAYER_BASE_ERR_SELFPLAYER_AVSRC_ERROR");
		mMapPlayerCoreMsg.put(2011, "PLAYER_BASE_ERR_SELFPLAYER_URL_ERROR");
		mMapPlayerCoreMsg.put(2012, "PLAYER_BASE_ERR_SELFPLAYER_OPEN_FAILED");
		mMapPlayerCoreMsg.put(2013, "PLAYER_BASE_ERR_SELFPLAYER_START_EXCE");
		mMapPlayerCoreMsg.put(2041, "PLAYER_BASE_ERR_SELFPLAYER_NETWORK_ERR");
		mMapPlayerCoreMsg.put(2042, "PLAYER_BASE_ERR_SELFPLAYER_TIMEOUT");
		mMapPlayerCoreMsg.put(2005, "PLAYER_BASE_ERR_SELFPLAYER_SET_DEC_FAILED");

		// 内部消息
		mMapPlayerCoreMsg.put(900001, "INTERNAL_Main_MSG_CapSucceed");
		mMapPlayerCoreMsg.put(900002, "INTERNAL_Main_MSG_CapFailed");
		mMapPlayerCoreMsg.put(900003, "INTERNAL_Main_MSG_Load_PostrollAd");
		mMapPlayerCoreMsg.put(900004, "INTERNAL_Main_MSG_Load_MidAd");
		mMapPlayerCoreMsg.put(900005, "INTERNAL_Main_MSG_Load_IvbAd");
		// 内部消息，与主消息不一样，主消息是返回到MediaplayerListener。而内部消息是MediaPlayMgr自己处理
		mMapInternalMsg = new SparseArray();
		// These ids continue after the 900001..900005 entries in the core message table. Keep the
		// two ranges from overlapping.
		mMapInternalMsg.put(900006, "INTERNAL_MSG_reFetchURL");
		mMapInternalMsg.put(900007, "INTERNAL_MSG_SwitchPlayer");
		mMapInternalMsg.put(900008, "INTERNAL_MSG_CallOnError");
		mMapMediaFormat = new SparseArray();
		mMapMediaFormat.put(0, "Format_Unknown");
		mMapMediaFormat.put(1, "Live_FLV");
		mMapMediaFormat.put(2, "Live_HLS");
		mMapMediaFormat.put(5, "VOD_HLS");
		mMapMediaFormat.put(6, "VOD_WholeMP4");
		mMapMediaFormat.put(7, "VOD_5minMP4");
		mMapMediaFormat.put(8, "VOD_20minMP4");
		// 播放器类型
		mMapPlayerDescID = new SparseArray();
		mMapPlayerDescID.put(1, "AndroidMediaPlayer");
		mMapPlayerDescID.put(2, "FFmpegPlayer");
		mMapPlayerDescID.put(3, "SystemJointPlayer");
		// 请求类型
		mMapRequestType = new SparseArray();
		mMapRequestType.put(1, "HTTP");
		mMapRequestType.put(0, "AUTO");

		mMapRequestType.put(3, "HLS");
		mMapRequestType.put(4, "MP4_5MIN");
		mMapRequestType.put(5, "MP4_20MIN");
		// cgi
		mMapCGIErrCode = new SparseArray();
		mMapCGIErrCode.put(10001, "ERROR_NETWORK");
		mMapCGIErrCode.put(20001, "ERROR_STORAGE");
		mMapCGIErrCode.put(10002, "ERROR_OUT_OF_MEMORY");
		mMapCGIErrCode.put(20002, "ERROR_REC_NOT_FOUND");
		mMapCGIErrCode.put(10003, "ERROR_PLAYDATA_NOT_FOUND");
		mMapCGIErrCode.put(10007, "ERROR_INVALID_VIDEO_INFO");
		mMapCGIErrCode.put(20004, "ERROR_INVAL_URL");
		mMapCGIErrCode.put(20005, "ERROR_INVAL_IP");

		mMapCGIErrCode.put(10004, "ERROR_FORMAT_NOT_FOUND");

		mMapCGIErrCode.put(10005, "ERROR_HTTP_ERROR");

		mMapCGIErrCode.put(20006, "ERROR_INVAL_GETKEY");
		// 默认
		mMapCGIErrCode.put(40000, "ERROR_UNKNOWN");
			// Keys are definition names. "hd" and "mp4" share one display label.
			mDefList = new HashMap();
			mDefList.put("fhd", "\u84dd\u5149  1080P");
			mDefList.put("hd", "\u9ad8\u6e05  360P");
			mDefList.put("msd", "\u6d41\u7545 180P");
			mDefList.put("sd", "\u6807\u6e05  270P");
			mDefList.put("mp4", "\u9ad8\u6e05  360P");
	    	mDefList.put("shd", "\u8d85\u6e05  720P");
	}


	/*
	 * 开启stat 计时器
	 */
	private  void startStatTimer(){
		if(mPlayerTimerTask==null){
			mPlayerTimerTask = new PlayerTimerTask(this);
			mPlayerTimerTask.setVisible(true);

		}
		if(mTimer==null){
			// A cancelled Timer or TimerTask cannot be scheduled again. stopStatTimer nulls both,
			// so this always pairs a fresh timer with the task.
			mTimer = new Timer("MediaPlayerManager.startStatTimer");
			// 立即开始执行，之后每 400ms 执行一次
			 mTimer.scheduleAtFixedRate(mPlayerTimerTask, 0, 400);
		}
	}
	/*
	 * 停止stat 计时器
	 */
	final void stopStatTimer(){
		if(mPlayerTimerTask!=null){
			mPlayerTimerTask.setVisible(false);
			mPlayerTimerTask.cancel();
			mPlayerTimerTask=null;
		}
		if(mTimer!=null){
			// Drops cancelled tasks before the timer thread is stopped.
			mTimer.purge();
			mTimer.cancel();
			mTimer=null;
		}

	}
	// 播放接近结尾时通知控制器预加载
	protected void dealPreLoad() {
		// Runs only when the config has no built-in controller. It fires on every call within the
		// last 3000 ms, not once.
		if (!(UIconfig.mCurrentConfig.mHaveController)
				&&mediaController!=null) {
			if (this.getDuration() >0
					&& this.getCurrentPostion() >  this.getDuration()
							- 3000) {
				mediaController.informPreLoad();
			}
		}
		return;

	}

	protected void checkNetworkSpeed() {
		long totalRxBytes = VcSystemInfo.getRxBytesFromNetwork(mContext);
		// Converts the byte delta of one 400 ms tick to bytes per second. For example, 40960 bytes
		// in a tick gives 40960 * 1000 / 400 = 102400 B/s. If the timer period changes, this
		// divisor must change with it.
		long currentRxBytesRate = (long) (((double) (totalRxBytes - mLastReceiveBytes) * 1000 / 400));
		mLastReceiveBytes = totalRxBytes;
		if (isValidSpeed(currentRxBytesRate)) {
			mReport.setMaxSpeed(currentRxBytesRate);
			if(mNewPlayerQualityReport!=null)
			mNewPlayerQualityReport.setMaxSpeed((int) (currentRxBytesRate / 1024));
			mNetworkSpeed.times++;
			mNetworkSpeed.totalBps += currentRxBytesRate;
			if (mNetworkSpeed.times>0) {
				// averBps is in KB/s, not bytes per second. For example, times = 2 and totalBps =
				// 204800 give 204800 / 2 / 1024 = 100.
				mNetworkSpeed.averBps = mNetworkSpeed.totalBps
						/ mNetworkSpeed.times / 1024;
				// 每十次统计刷新一次网速
				if (mNetworkSpeed.times % 10 == 0) {
					mReport.setNetworkSpeed(mNetworkSpeed.averBps);
				}
				// The new report gets the average on ticks 1, 11, 21 and so on, so it has a value
				// from the first valid sample onward.
				if( mNetworkSpeed.times % 10 == 1){
					if(mNewPlayerQualityReport!=null){
						mNewPlayerQualityReport.setClspeed(mNetworkSpeed.averBps);
					}
				}
			}
		}

	}
	/*
	 * 检测是否缓冲等信息的统计
	 */
	protected void checkBuffing() {
		if (isPlayingVideo()) {
			int mCurPosition = (int) this.getCurrentPostion();
			if(mNewPlayerQualityReport!=null){
				mNewPlayerQualityReport.setPtime(mCurPosition);
			}
			// 由于从起播到执行到此处有时间间隔，如果此时位置与初始位置(mLastCheckPosition)
			// 的差值在1000ms 内，认为已真正播放。
			if ((mCurPosition != mLastCheckPosition && mCurPosition != 0)
					&& (mLastCheckPosition != 0 && (mCurPosition - mLastCheckPosition) < 1000 && !mRealStartPlay)) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				        "CheckWaitMediaData:RealStartPlay:mLastPosition = "
						+ mLastCheckPosition + ",mCurPosition = "
						+ mCurPosition);
				mRealStartPlay = true;
			}
			// 中插广告
			dealMidAd(mCurPosition);
			dealIvbAd(mCurPosition);
			dealPreloadAd(mCurPosition);
			// 片尾广告
			dealPostrollAd(mCurPosition);
			if(true == mRealStartPlay){
				if (mCurPosition == mLastCheckPosition) {/*buffering. */
					mCheckEqualTimesAfterRealPlay++;
					/*6*400=2400 ms*/
					if (mCheckEqualTimesAfterRealPlay >= 6 ) {
						if(mIsStartBuffing == false ){
							// A drag or a definition switch opens a new request id and uses the
							// after-drag variant. The finish branch re-checks the same flags, so
							// the pair only matches if they do not change in between.
							if(mReport.isDraged()|| mIsSwitchDef){
								mReport.createRequestId(mReport.getEpisodeId());/*新建request id*/
								mReport.startBufferingAfterDrag(mCurPosition);/*start buffering after drag*/
								LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
								        "startBufferingAfterDrag");
							}else{
								LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
								        "startBuffering");
								mReport.startBuffering(mCurPosition);/*start buffering*/
							}
							mIsStartBuffing = true;
						}
					}
				} else {/*playing*/
					if(true == mIsStartBuffing){/*stop buffering after start buffing*/
						if(mReport.isDraged() || mIsSwitchDef) {
							mReport.finishBufferingAfterDrag(mCurPosition, 0, mCurrentDownloadSize,mTotalFileSize,
									VcSystemInfo.getWifiNetStrength(mContext));/*finish buffering*/

							LogUtil.printTag("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr",
							        "finishBufferingAfterDrag");

						} else {
							mReport.finishBuffering(mCurPosition, 0, mCurrentDownloadSize,mTotalFileSize,
									VcSystemInfo.getWifiNetStrength(mContext));/*finish buffering*/

							LogUtil.printTag("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr",
							        "finishBuffering");

						}
						mIsStartBuffing = false;
					}

					// Adds one timer period per moving tick. Keep this equal to the schedule
					// period.
					mReport.accumulateLastDuration(400L);/*累计播放时间*/

					mCheckEqualTimesAfterRealPlay = 0;
				}
			} else if (1 != mVideoInfo.getPlayType()) {
			}
			// Updated only while a video is playing, so a pause does not count as a stall on
			// resume.
			mLastCheckPosition = mCurPosition;
		}
	}

	/*
	 * 判断网速是否合法
	 */
	private boolean isValidSpeed(long speed) {
		// Accepts 0 up to, but not including, 0x800000 = 8,388,608 B/s. A negative delta (counter
		// went backwards) or a jump above this is dropped and leaves the averages unchanged.
		if (speed < 0 || speed >= 0X800000) {
			return false;
		}
		return true;
	}


	private void finishReport() {
		if (mReport != null) {
			mReport.setEndSystemStat(VcSystemInfo.readSystemStat()); // 系统状态
			int networkType = VcSystemInfo.getNetWorkType(mContext);
			mReport.setNetworkType(networkType);
			// 信号强度
			mReport.setSignalStrength(VcSystemInfo
					.getWifiNetStrength(mContext));
			String playUrl = FacadeFactory.getCurrentPlayURL();// 获取播放url
			if (playUrl != null && !TextUtils.isEmpty(playUrl)) {
				mReport.setPlayUrl(playUrl);
			}
			/*暂停状态时结束暂停计时，直播缓冲中则结束缓冲*/
			if (mReport.isPause())
				mReport.stopPauseTime();
			if (mReport.isLiveBufferingStatus()) {
				mReport.finishBufferForLive();
			}
			int playMode = mReport.getPlayMode();
			// Play mode 2 is live. The blocking flag stays 1 unless playback succeeded.
			if (playMode == 2) { // 直播
				int blockingFlag = 1;
				if (mIsPlaySuccess) {
					blockingFlag = 0;
				}
				mReport.setLivePlayBlocking(blockingFlag);
			}
			// 下载量和总大小
            if(FactoryManager.getPlayManager()!=null){
				mReport.setMediaSize((int) FactoryManager
						.getPlayManager().getTotalOffset(mPlayDWID));
				mReport.setDownloadedSize((int) FactoryManager
						.getPlayManager().getCurrentOffset(mPlayDWID));
			}

			mReport.finishPlay(mContext,
					VcSystemInfo.isNetworkAvailable(mContext),
					mIsPlaySuccess, mIsHotPlay);

		}
		if(mNewPlayerQualityReport!=null){
			// Runs even when mReport is null, so the new report is always cleared at the end of a
			// play.
			mNewPlayerQualityReport.reset();
		}

	}

	/*
	 * 检查传入参数是否合法
	 */
	private boolean isValidForInParam(Context context,
									  TVK_PlayerVideoInfo videoInfo, String playtitle, long playSecond) {
		if (videoInfo == null) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"isValidForInParam ,videoInfo is null");
			return false;
		}
		if (context == null) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					"isValidForInParam ,context is null");
			return false;
		}
		if (mEventHandler == null) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
			        "isValidForInParam ,mEventHandler is null");
			return false;
		}
		// Play type must be within 1..5 and vid non-empty. Other values are rejected before any
		// state changes.
		if (TextUtils.isEmpty(videoInfo.getVid()) || videoInfo.getPlayType() < 1 || videoInfo.getPlayType() > 5) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
			        "isValidForInParam ,videoInfo.getEpisode() is null or vid is empty or type wrong");
			return false;
		}
		// Only the prepared listener is required here, even though the log also names the
		// completion listener.
		if (mLisMgr == null
				|| !mLisMgr.isHaveOnVideoPreparedListener()) {
			LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
			        "mOnVideoPreparedListener or mOnCompletionListener is null");
			return false;
		}
		return true;

	}
	/*
	 * 在广告播放完之后处理回调：
	 * 1、若已经prepared，直接发送prepared给ui；
	 * 2、若正在preparing，通知preparing并等待；
	 * 3、若处于错误态，回调错误；
	 * 4、若cgi已完成但未开始prepare，开始播放正片。
	 */

	final void playVideoAfterAd(boolean isFinished) {
		// mThreadlock serializes this state check against other holders of the same lock.
		synchronized (mThreadlock) {
			mNewPlayerQualityReport.onAdFinish(isFinished);
			//广告播放完毕后进行判断当前的状态切换播放器的动作。
			if (PlayerMgrState.STATE_PREPARED == mMgrState) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				        "PlayVideoAfterAd, video has prepared, so send to UI");
				if (null != mLisMgr) {
					// Off the main thread, callbacks are posted to mEventHandler and run after the
					// lock is released. On the main thread, or with no handler, they run inline
					// while the lock is still held.
					if (null != mEventHandler
							&& Looper.myLooper() != Looper
									.getMainLooper()) {
						mEventHandler.post(new Runnable() {
							public void run() {
								mLisMgr.onVideoPrepared(MediaPlayerManager.this);
							}
						});
					} else {
						mLisMgr.onVideoPrepared(MediaPlayerManager.this);
					}
				}
			} else if (PlayerMgrState.STATE_PREPARING == mMgrState) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				        "PlayVideoAfterAd, video preparing, just wait");
				if (null != mLisMgr) {
					if (null != mEventHandler
							&& Looper.myLooper() != Looper
									.getMainLooper()) {
						mEventHandler.post(new Runnable() {
							public void run() {
								mLisMgr.onVideoPreparing(MediaPlayerManager.this);
							}
						});
					} else {
						mLisMgr.onVideoPreparing(MediaPlayerManager.this);
					}
				}
			} else if (PlayerMgrState.STATE_ERROR == mMgrState) {
				LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
				        "PlayVideoAfterAd, error state, on error");
				// State drops to idle before the callback, so a second call here does not repeat
				// the error.
				mMgrState = PlayerMgrState.STATE_IDLE;
				callOnErrorCB(mErrorInfo.model, mErrorInfo.erroCode,
						mErrorInfo.dwErrorCode, mErrorInfo.position, mErrorInfo.detailInfo,
						mErrorInfo.Info);

			} else {
				LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
				        "PlayVideoAfterAd, mgrState: " + mMgrState + ", preAdState: " + mPreAdState);
				// video cgi finished, video not preparing yet
				if (mMgrState == PlayerMgrState.STATE_CGIED) {

					// onVideoPreparing is only sent when isFinished is false. Playback starts
					// below either way.
					if (null != mLisMgr && !isFinished) {
						if (null != mEventHandler
								&& Looper.myLooper() != Looper
										.getMainLooper()) {
							mEventHandler.post(new Runnable() {
								public void run() {
									mLisMgr.onVideoPreparing(MediaPlayerManager.this);
								}
							});
						} else {
							mLisMgr.onVideoPreparing(MediaPlayerManager.this);
						}
					}

					// Play type 1 is live, 4 and 5 play by URL, and every other type uses the
					// getvinfo result.
					if (mVideoInfo.getPlayType() == 1) {
						/*直播*/
						playLiveVideoWithCGIRet(mLiveProgInfo);
					} else if (mVideoInfo.getPlayType() == 4 ||
							mVideoInfo.getPlayType() == 5) {
						/*点播mp4*/
						playVideoWithUrl();
					} else {
						/*点播*/
						playVideoWithGetVInfoRet(mVodGetVInfoRet);
					}
				} else {
					LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
					        "PlayVideoAfterAd, error state, mgrState: " + mMgrState);
				}
			}
		}

	}

	/**
	 * times counts valid samples, totalBps sums bytes per second, and averBps holds the average in
	 * KB/s.
	 */
	class NetworkSpeed {
		int times;
		int averBps;
		int totalBps;
	}

	// 新增播放器之间切换时相关的几个状态
	public enum PlayerMgrState {
		STATE_IDLE, // 空闲状态
		STATE_CGIING, // cgi 获取中
		STATE_CGIED, // cgi 获取完成
		STATE_PREPARING, // 播放器准备中
		STATE_PREPARED, // 播放器并准备完成
		STATE_RUNNING, // 播放中
		STATE_COMPLETE, // 播放完成
		STATE_ERROR,// 错误态
		STATE_STOPPED_CAN_CONTINUE, //临时停止状态
	}
}

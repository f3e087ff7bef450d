package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.bullet.api.IBulletManager;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.uicontroller.api.IUIController;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoMidAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPostrollAdBase;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPreAdBase;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import java.lang.ref.WeakReference;

/**
 * 该类作为腾讯视频用户使用API的主要入口，隐藏了内部的复杂实现，对外体现为对视频播放功能的开放。
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer
{
    public enum PlayerMgrState
    {
        STATE_IDLE,        // 初始状态
        STATE_CGIING,      // 正在获取播放信息
        STATE_CGIED,       // 获取播放信息结束
        STATE_PREPARING,   // 视频正在预处理
        STATE_PREPARED,    // 视频预处理结束
        STATE_RUNNING,     // 视频播放中
        STATE_COMPLETE,    // 视频播放完毕
        STATE_ERROR,       // 播放器出错
        STATE_STOPPED_CAN_CONTINUE  // 播放器停止, 但能继续播放
    }
    
    public enum VideoAdState
    {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
    }

    public enum danmuState
    {
        STATE_RUNNING,
        STATE_PAUSE,
        STATE_INIT
    }
	// Context
    Context mContext;

    // AudioManager
    AudioManager mAm;
    // audio focus provided by system
    boolean mIsAudioFocus;
    // audio focus change listener
    AudioManager.OnAudioFocusChangeListener afChangeListener;

    // 视频承载view
    IVideoViewBase mVideoView;
    // 播放器media player
	IPlayerBase mMediaPlayer;
	// 广告1
	IVideoPreAdBase mVideoPreAdBase;
	// 广告2
	IVideoPostrollAdBase mPostrollAdBase;
	// 中插广告
	IVideoMidAdBase mMidAdBase;

	/**
	 * 最后播放点
	 */
	private long mSkipEndMilsec;	
	
	// UserInfo
	TVK_UserInfo mUserInfo;
	
	// VideoInfo
	TVK_PlayerVideoInfo mVideoInfo;
    
    // play state control
	PlayerMgrState mMgrState;
	VideoAdState mPreAdState;
	VideoAdState mPostrollAdState;
	VideoAdState mMidAdState;

    private Object mAdServiceHandler;
    // 循环模式, 默认不循环
    private boolean mIsLoopback;
    private boolean mIsOutputMute;
    // 请求播放的清晰度
    private String mReqPlayDef;
    // 是否在切换清晰度
    boolean mIsSwitchDef;
    // 杜比音频切换为aac的标记
    private boolean mIsDolby2Aac;

	// media controller
    IUIController mediaController;
	
	private danmuState mDanmuState;

	// 弹幕管理
    IBulletManager mBulletManager;
    IIvbAdBase mIvbAdBase;
    VideoAdState mIvbAdState;

    @Override
    public boolean setOutputMute(boolean isMute) {
        // 先缓存, 播放器为空时还能返回该值
        mIsOutputMute = isMute;
        // The value is cached first so getOutputMute can return it without a player. The result is
        // false when there is no player to apply it to.
        return mMediaPlayer != null ? mMediaPlayer.setOutputMute(isMute) : false;
    }

    @Override
    public boolean getOutputMute() {
        // A live player's own mute state wins over the cached value.
        return mMediaPlayer != null ? mMediaPlayer.isOutputMute() : mIsOutputMute;
    }

    @Override
    public void setAdServerHandler(Object adServerHandler) {
        mAdServiceHandler = adServerHandler;
    }
    
    @Override
	public void setLoopback(boolean loopback) {
    	mIsLoopback = loopback;
    	// The mode is kept even without a player.
    	if(mMediaPlayer != null)	mMediaPlayer.setLoopback(loopback);
	}
    
    public void attachController() {
        if(mediaController != null)
            mediaController.attachTo((ViewGroup) mVideoView, this);
    }
    
    @Override
    public void setOnControllerClickListener(final OnControllerClickListener listener){
    	if(mediaController != null)
    		mediaController.setOnControllerClickListener(listener);
    }

    @Override
    public void startPlayDanmu(final String url) {
    	if(mBulletManager != null){
        	// The first call starts the bullet manager, passing whether play type is 1. Later
        	// calls only toggle display back on.
        	if(mDanmuState == danmuState.STATE_INIT){
    			mBulletManager.start(this,mVideoInfo.getPlayType() == 1,(ViewGroup) mVideoView,url);
    			mDanmuState = danmuState.STATE_RUNNING;
    		}
    		else{
    			mBulletManager.toggle(true);
    		}
    	}
    };
    
    @Override
    public void stopPlayDanmu(){
    	if(mBulletManager != null)
    		mBulletManager.toggle(false);
    }
    
    @Override
    public void setOnDanmuCallback(final DanmuCallback callback){
    	if(mBulletManager != null)
    		mBulletManager.setOnDanmakuClickListener(callback);
    }
    
    @Override
    public void addDanmuContent(String danmuContent, String posInfo) {
        // Null or empty content is dropped.
        if(!TextUtils.isEmpty(danmuContent) && mBulletManager != null) {
            mBulletManager.addComment(danmuContent, posInfo);
        }
    }

    @Override
    public void setAdMinWin() {
        // Ads are checked in a fixed order (pre-roll, post-roll, mid-roll), and only the first
        // active one is resized. Any state other than NONE or DONE counts as active.
        if ((VideoAdState.AD_STATE_DONE != mPreAdState) && (VideoAdState.AD_STATE_NONE != mPreAdState)) {
            if(mVideoPreAdBase != null)
                mVideoPreAdBase.setAdUiMin(true);
        } else if ((VideoAdState.AD_STATE_DONE != mPostrollAdState) && (VideoAdState.AD_STATE_NONE != mPostrollAdState)) {
            if(mPostrollAdBase != null)
                mPostrollAdBase.setAdUiMin(true);
        } else if ((VideoAdState.AD_STATE_DONE != mMidAdState) && (VideoAdState.AD_STATE_NONE != mMidAdState)){
            if(mMidAdBase != null)
                mMidAdBase.setAdUiMin(true);
        } else {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSkipAdResult, state error, preAd: " + mPreAdState + ", postrollAd: " + mPostrollAdState);
        }
        // The controller is resized even when no ad is active and the error branch was taken.
        if(mediaController != null)
            mediaController.dealMiniWindow(true);
    }
    
    @Override
    public void setAdMaxWin() {
        // Same order and active-state rule as setAdMinWin.
        if ((VideoAdState.AD_STATE_DONE != mPreAdState) && (VideoAdState.AD_STATE_NONE != mPreAdState)) {
            if(mVideoPreAdBase != null)
                mVideoPreAdBase.setAdUiMin(false);
        } else if ((VideoAdState.AD_STATE_DONE != mPostrollAdState) && (VideoAdState.AD_STATE_NONE != mPostrollAdState)) {
            if(mPostrollAdBase != null)
                mPostrollAdBase.setAdUiMin(false);    
        } else if ((VideoAdState.AD_STATE_DONE != mMidAdState) && (VideoAdState.AD_STATE_NONE != mMidAdState)){
            if(mMidAdBase != null)
                mMidAdBase.setAdUiMin(false);
        } else {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSkipAdResult, state error, preAd: " + mPreAdState + ", postrollAd: " + mPostrollAdState);
        }
        if(mediaController != null)
            mediaController.dealMiniWindow(false);
    }
    
    /**
     * method: switchDefinition
     * <br>description: 切换画质
     * <br>param: newdefinition
     *
     */
    @Override
    public void switchDefinition(String newdefinition) {
    
        // Only IDLE is rejected here; every other state, including ERROR and COMPLETE, goes on to
        // the switch.
        if(mMgrState == PlayerMgrState.STATE_IDLE) {
            throw new IllegalStateException("state error, player not running");
        }
        // 参数校验
        if(mVideoInfo == null || (4 == mVideoInfo.getPlayType())
                || (4 == mVideoInfo.getPlayType())) {
            throw new IllegalStateException("state error, none definition to choose");
        }
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switchDefinition, switch to: " + newdefinition);
        // Fields are copied to locals before stop(true), so the reopen uses the values held before
        // stopping, whatever stop does to the fields.
        Context context = mContext;
        TVK_UserInfo userInfo = mUserInfo;
        TVK_PlayerVideoInfo videoInfo = mVideoInfo;
        // 追加当前播放位置
        long lastPlayPostion = getCurrentPostion();
        long skipEnd = mSkipEndMilsec;
        // 记录切换状态
        this.stop(true);
        // The flag is set after stop(true) and just before reopening, so the reopen call below
        // sees it set.
        mIsSwitchDef = true;
        this.openMediaPlayer(context, userInfo, videoInfo, newdefinition, lastPlayPostion, skipEnd);
    }

    /**
     * method: switchToAac
     * <br>description: 杜比音频无法播时, 切换为aac
     * <br>param: curPosition-切换时点
     */
    private void switchToAac(long curPosition) {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "switchToAac, position: " + curPosition);
        Context context = mContext;
        TVK_UserInfo userInfo = mUserInfo;
        TVK_PlayerVideoInfo videoInfo = mVideoInfo;
        long skipEnd = mSkipEndMilsec;
        // The same requested definition is reused, so only the audio track changes on reopen.
        String defn = mReqPlayDef;
        this.stop(true);
        // Set after stop(true) and before reopening, as in switchDefinition, so the reopen sees
        // the Dolby-to-AAC flag.
        mIsDolby2Aac = true;
        this.openMediaPlayer(context, userInfo, videoInfo, defn, curPosition, skipEnd);
    }
    
    @Override
    public boolean onTouchEvent(View v, MotionEvent event){
    	// While an interactive ad is active it takes all touches. Otherwise they go to the bullet
    	// manager, or return false when there is none.
    	if(mIvbAdState != VideoAdState.AD_STATE_NONE && mIvbAdState != VideoAdState.AD_STATE_DONE && mIvbAdBase != null){
    		return mIvbAdBase.onTouchEvent(v, event);
    	}else
            return mBulletManager != null ? mBulletManager.onTouchEvent(event) : false;
    }
    
    @Override
    public boolean getRecommandState() {
        return mediaController != null ? mediaController.getIsRecommand() : false;
    }
    
    /**
     * Here don't consider abnormal situation
     * @return whether the audio focus is requested success or failed
     */
    private boolean requestFocus() {
        int requestResult = 0;
        // The AudioManager is fetched lazily on the first focus request.
        if (null == mAm) {
            mAm = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        // Focus already held is not requested again; the cached true is returned without a system
        // call.
        if (!mIsAudioFocus) {
            // request audio focus
            requestResult = mAm.requestAudioFocus(afChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);

            // update focus state
            mIsAudioFocus = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestResult);
        }

        return mIsAudioFocus;
    }

    /**
     * abandon audio focus
     */
    private void abandonAudioFocus(){
        if (null != mAm) {
            mAm.abandonAudioFocus(afChangeListener);
        }
        // Cleared even when mAm is null, so the next requestFocus always makes a fresh request.
        mIsAudioFocus = false;
    }

    // 互动广告插播时间点
    class IvbAdBreakTime
    {
        public int adBreakTime;
        public int index;
    }

    // 中插广告插播时间点
    class MidAdBreakTime
    {
        public int adBreakTime;
        public int index;
    }
    
    /**
     * The manager is held only weakly, so a registered receiver does not keep it alive. Once it is
     * collected, events are ignored.
     */
    static class PlayerBroadcastReceiver extends BroadcastReceiver
    {
        private WeakReference mMgrRef;
        
        public PlayerBroadcastReceiver(MediaPlayerManager mgr)
        {
            mMgrRef = new WeakReference(mgr);
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {

            // call static api in VcSysteminfo to get latest network type
            VcSystemInfo.onNetworkChange(context);
            
            MediaPlayerManager mgr = (MediaPlayerManager)mMgrRef.get();
            if(null != mgr)
            {
                mgr.checkNetWorkForOffline2Online(context);
            }
        }
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing manager. The
     * no-argument form leaves code 0 and a null detail.
     */
    public class InternException extends RuntimeException
    {
        private int errCode = 0;
        private String errDetail;

        public InternException()
        {
            errCode = 0;
            errDetail = null;
        }

        public InternException(int errCode, String errDetail)
        {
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
}

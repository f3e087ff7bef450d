/*
 * Decides whether playback may start and reacts to the screen and page lifecycle. The constructor
 * registers a receiver for screen-off and user-present broadcasts, which leads to onScreenOff and
 * onUserPresent. Incoming events update flags for ad state, page stop and whether the player was
 * playing before a pause, and some of them publish events 10000 or 10001. canPlay reads these
 * flags, consumes the one-shot ones and returns the verdict. The receiver registered in the
 * constructor stays registered until unregisterScreenReceiver runs, either directly or through
 * event 20001.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.view.player.PlayerInfo;
import com.tencent.fifteen.util.Logger;
import com.tencent.ona.player.event.Event;

public class PlayerArbiter extends PlayerEventHandler {
	
	private final Context context;
	private PlayerInfo playerInfo;					// 存储状态信息
	private boolean isUserTriggered;				// 用户是否触发过播放
	private boolean isSwitchingDefinition;			// 是否正在切换清晰度
	private boolean isVideoAutoPlay;				// 视频是否自动播放
	private boolean isStopped;						// 页面是否是停止状态
	private boolean isPlayingBeforePause;			// 之前是否正在播放
	private boolean isAdSkipped;					// 广告是否跳过
	private boolean isAdPlaying;					// 是否正在播放广告

	private boolean isScreenOff;							// 屏幕是否锁屏
	private BroadcastReceiver screenReceiver;		// 屏幕事件监听器
	
	public PlayerArbiter(Context context) {
		this.context = context;
		
		screenReceiver = new ScreenStateReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		this.context.registerReceiver(screenReceiver, filter);
	}
	
	/**
	 * Nulls the field after unregistering, so a second call, for example event 20001 after a
	 * direct call, does not unregister twice.
	 */
	public void unregisterScreenReceiver() {
		if (null != screenReceiver) {
			context.unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
	}
	
	/**
	 * 用户触发播放事件
	 */
	public void setUserTriggered(boolean isUserTrigged) {
		this.isUserTriggered = isUserTrigged;
	}
	
	/**
	 * 设置正在切换清晰度
	 */
	public void setSwitchingDefinition(boolean isSwitching) {
		this.isSwitchingDefinition = isSwitching;
	}
	
	/**
	 * 设置视频可以自动播放
	 */
	public void setVideoAutoPlay(boolean videoAutoPlay) {
		this.isVideoAutoPlay = videoAutoPlay;
	}
	
	/**
	 * 重置设置标志位
	 */
	public void resetFlags() {
		this.isUserTriggered = false;
		this.isSwitchingDefinition = false;
		this.isVideoAutoPlay = false;
		this.isStopped = false;
		this.isPlayingBeforePause = false;
		this.isAdSkipped = false;
		this.isAdPlaying = false;
	}
	
	/**
	 * 判断可不可以播放 
	 * @return true : can be played
	 */
	public boolean canPlay() {
		// Priority: a pending ad skip wins, then a stopped page, then the user, definition-switch
		// and auto-play flags. Example: after event 20007 with isPlayingBeforePause true, the
		// result is true even if the user never triggered play.
		boolean canPlay = false;

		if (isAdSkipped) {
			canPlay = isAdSkipped;
			// The ad skip is consumed here, so one skip makes exactly one call return true.
			isAdSkipped = false;
		} else if (isStopped) {
			Logger.d("PlayerArbiter", "can play(stoped)!isPlayingBeforePause:" + isPlayingBeforePause);
			canPlay = isPlayingBeforePause;
		} else {
			Logger.d("PlayerArbiter", "can play!isUserTrigged:" + isUserTriggered + ",isSwitchDefinition:"
					+ isSwitchingDefinition + ",isVideoAutoPlay:" + isVideoAutoPlay);
			canPlay = isUserTriggered || isSwitchingDefinition || isVideoAutoPlay;
		}
		
		// These flags are cleared on every call, whichever branch ran; isUserTriggered,
		// isVideoAutoPlay and isPlayingBeforePause are kept.
		isSwitchingDefinition = false;
		isStopped = false;
		isAdPlaying = false;
		return canPlay;
	}
	
	/**
	 * 屏幕锁屏响应
	 */
	final void onScreenOff() {
		Logger.d("PlayerArbiter", "on screen off!isPlayingBeforePause:" + isPlayingBeforePause + 
				",isStoped:" + isStopped);
		// Set before the playing check, so onUserPresent acts only after a screen-off was seen.
		isScreenOff=true;
		// 记录屏幕被关闭之前是否正在播放
		if (playerInfo != null && playerInfo.isPlaying()) {
			isPlayingBeforePause = true;
			forwardEvent(Event.create(10001));
		}
	}
	
	/**
	 * 屏幕解锁响应
	 */
	final void onUserPresent() {
		Logger.d("PlayerArbiter","on user present!isPlayingBeforePause:" + isPlayingBeforePause + 
				",isStoped:" + isStopped);
		// Event 10000 is forwarded only when a screen-off preceded this unlock and the player was
		// playing at that time; isScreenOff is cleared either way.
		if(isScreenOff)
			if (isPlayingBeforePause )
				forwardEvent(Event.create(10000));
		isScreenOff=false;
	}
	
	@Override
	public boolean onEvent(Event event) {
		switch (event.getId()) {
		case 1:
			// Event 1 supplies the PlayerInfo that the screen and page-pause handlers query; until
			// it arrives, they treat the player as not playing.
			playerInfo = (PlayerInfo) event.getMessage();
			break;
		case 20001:
			unregisterScreenReceiver();
			break;
		case 10301:
			isAdSkipped = true;
			Logger.d("PlayerArbiter",
					"on ad skip!isADSkip:" + isAdSkipped);
			break;
		case 10304:
			isAdPlaying = true;
			break;
		case 10305:
			isAdPlaying = false;
			break;
		case 20005:
			// 页面在resume事件时，正在播放的广告应该resume播放
			LiveVideoInfo liveVideoInfo = (LiveVideoInfo) event.getMessage();
			// While the screen is off, a page resume only resumes playback when an ad is playing.
			// With a LiveVideoInfo message, event 20009 is forwarded before 10000.
			if (!isScreenOff || isAdPlaying) {
				if (liveVideoInfo != null) {
					forwardEvent(Event.create(20009, liveVideoInfo));
				}
				forwardEvent(Event.create(10000));
			}

			Logger.d("PlayerArbiter",
					"on page resume!isPlayingBeforePause:" + isPlayingBeforePause + ",isStoped:" + isStopped);
			break;
		case 20006:
			// Recomputed on every page pause, so a later resume or unlock reflects the state at
			// this pause.
			isPlayingBeforePause = playerInfo != null && playerInfo.isPlaying();
			if (isPlayingBeforePause) {
				forwardEvent(Event.create(10001, Integer.valueOf(10406)));
			}
			Logger.d("PlayerArbiter",
					"on page pause!isPlayingBeforePause:" + isPlayingBeforePause);
			break;
		case 20007:
			isStopped = true;
			Logger.d("PlayerArbiter",
					"on page stop!isStoped:" + isStopped);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean handleEvent(Event event) {
		// Null events are ignored and reported as unhandled.
		return event != null ? onEvent(event) : false;
	}
}

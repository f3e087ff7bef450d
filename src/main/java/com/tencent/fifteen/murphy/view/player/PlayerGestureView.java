/*
 * Turns touches on the player into gestures: a GestureDetector listener maps vertical swipes to
 * the music-stream volume, horizontal swipes to seek fractions posted on the EventHub, and taps to
 * an event. onTouchEvent records the starting volume on down and, on up or cancel, posts the final
 * seek time if a horizontal drag happened, sends the hide message and resets the gesture mode.
 * onEvent supplies the player info, player type and ad state that gate gestures. gestureMode holds
 * -1 (initially and while an ad plays), 0 (idle), 2 (horizontal) or 3 (vertical), locking a drag
 * to one axis until the touch ends.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.util.Logger;
import com.tencent.fifteen.publicLib.view.TimeTextView;
import com.tencent.fifteen.publicLib.view.TouchFeedback;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;
import com.tencent.ona.player.event.EventListener;

/**
 * 播放器手势操作的view
 *
 */

public class PlayerGestureView extends RelativeLayout implements EventListener{
	
	private int viewWidth;
	private int viewHeight;

	/**
	 * Type 1 blocks horizontal seeking and, in portrait, all scroll gestures.
	 */
	private int playerType = 0;
	
	private EventHub eventHub;
	private Handler handler;
	
	View dragTimeLayout;
	private View dragTimeImg;
	private TimeTextView dragTimeText;
	
	View dragVolumeLayout;
	private View dragVolumeImg;
	private TextView dragVolumeText;
	
	private PlayerInfo playerInfo;
	
	private static final int GESTURE_SCROLL_VERTICAL = 3;
	private static final int GESTURE_SCROLL_HORIZONTAL = 2;
	
	private int gestureMode;
	private static final int MSG_HIDE_DRAG_VIEW = 1;
	
	/**
	 * Volume at ACTION_DOWN; vertical swipes add their offset to this rather than to the current
	 * volume, so one drag never compounds.
	 */
	private int startVolume;
	private int maxVolume;
	private AudioManager audioManager;
	private GestureDetector gestureDetector;
	private boolean isPortrait = true;
	
	public PlayerGestureView(Context context) {
		super(context);
		initView(context);
	}
	
	public PlayerGestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlayerGestureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	
	private void initView(Context context) {
		gestureMode = -1;
		View rootView = LayoutInflater.from(context).inflate(R.layout.ona_layout_player_gesture_view, this);
		dragTimeLayout = rootView.findViewById(R.id.drag_time_layout);
		dragTimeImg = rootView.findViewById(R.id.drag_time_img);
		dragTimeText = (TimeTextView)rootView.findViewById(R.id.drag_time);
		
		dragVolumeLayout = rootView.findViewById(R.id.drag_volume_layout);
		dragVolumeImg = rootView.findViewById(R.id.drag_volume_img);
		dragVolumeText = (TextView)rootView.findViewById(R.id.drag_volume);
		
		gestureDetector = new GestureDetector(context, new GestureListener());
		
		handler = new GestureHandler(this, Looper.getMainLooper());
		
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled;
		Logger.debug("PlayerGestureView", "event = " + ev.getAction());
        handled = gestureDetector.onTouchEvent(ev);
		int actionType = ev.getAction();
		if ((actionType & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			Logger.debug("PlayerGestureView", "ACTION_DOWN");
			startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			TouchFeedback.onTouchStart();
			
			// Returning true on down is what makes Android deliver the rest of the gesture to this
			// view.
			handled = true;
		}
		if ((actionType & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
				||(actionType & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
			
			TouchFeedback.onTouchEnd();
			
			Logger.debug("PlayerGestureView", "ACTION_UP");
			if (gestureMode == GESTURE_SCROLL_HORIZONTAL) {
				if (eventHub != null) {
					eventHub.post(Event.create(10002, dragTimeText.getTimeMs()));
				}
			}
			// The hide message is sent one second after every touch ends, whether or not a drag
			// happened.
			handler.sendMessageDelayed(Message.obtain(handler, MSG_HIDE_DRAG_VIEW), 1000);
			// -1 survives touch end so the ad state is kept, while any drag mode returns to idle
			// and frees the axis lock.
			if (gestureMode != -1) {
				gestureMode = 0; 
			}
		}
		if(playerType == 1){
			Logger.debug("PlayerGestureView", "onTouchEvent PLAYER_TYPE_LIVE return " + handled);
		}
		return handled;
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the orientation from the view's current resources rather than from newConfig.
		int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
        	isPortrait = true;
        } else {
        	isPortrait = false;
        }
	 }
	
	/**
	 * The target time comes from getSelectedIndex; the image is selected when it lies ahead of the
	 * current position, e.g. 90000 against 60000.
	 */
	private void showDragTime(PlayerInfo playerInfo) {
		int dragTime = playerInfo.getSelectedIndex();
		if (dragTime > playerInfo.getCurrentPosition()) {
			dragTimeImg.setSelected(true);
		} else {
			dragTimeImg.setSelected(false);
		}
		if (dragTimeLayout.getVisibility() != View.VISIBLE)
			dragTimeLayout.setVisibility(View.VISIBLE);
		if (dragVolumeLayout.getVisibility() != View.GONE)
			dragVolumeLayout.setVisibility(View.GONE);
		dragTimeText.setTime(dragTime);
	}
	
	@Override
	public boolean onEvent(Event e) {
		// Always returns false, so nothing is consumed here. Event 101 hides the view and sets
		// mode -1 while an ad plays, otherwise shows it and sets idle.
		switch (e.getId()) {
		case 0:
		case 2:
		case 7:
		case 10:
		case 11:
			setVisibility(View.VISIBLE);
			break;
		case 1:
			playerInfo = (PlayerInfo)e.getData();
			break;
		case 13:
			playerType = (Integer)e.getData();
			break;
		case 101:
			if (playerInfo != null && playerInfo.isAdPlaying() == true) {
				gestureMode = -1;
				setVisibility(View.GONE);
			} else {
				gestureMode = 0;
				setVisibility(View.VISIBLE);
			}
			break;
		case 201:
			showDragTime((PlayerInfo)e.getData());
			
			break;
		
		default:
			break;
		}
		return false;
	}
	
	public void setEventHub(EventHub eventHub) {
		this.eventHub = eventHub;
	}
	
	
	/**
	 * 手势操作的监听
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private float deltaX;
		private float deltaY;
		private int targetVolume;
		private float volumePercent;
		/**
		 * 滑动
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    		Logger.debug("PlayerGestureView", "onScroll");
    		if (e1 == null || e2 == null)
    			return true;
    		if (isPortrait && playerType == 1)
    			return false;
    		// Deltas are measured from the gesture's first down event, with deltaY positive for
    		// upward swipes, while distanceX and distanceY cover only the latest step; so the
    		// current step's dominant axis picks the branch, and an axis already in use blocks the
    		// other.
    		deltaX = e2.getX() - e1.getX();
			deltaY = e1.getY() - e2.getY();
			if (Math.abs(deltaY) > 10 && Math.abs(distanceY) > Math.abs(distanceX) && gestureMode != GESTURE_SCROLL_HORIZONTAL) {
				gestureMode = GESTURE_SCROLL_VERTICAL;
				// The swipe is scaled so 1/1.08 of the view height spans the full range. E.g.
				// maxVolume 15, height 600, start 5, 200 px up: 1.08*200*15/600 = 5.4, truncated
				// to 5, giving 10, then clamped to 0..maxVolume.
				targetVolume = (int) ((1.08f * deltaY) * maxVolume / viewHeight) + startVolume;
				if (targetVolume < 0) {
					targetVolume = 0;
				}
				if (targetVolume > maxVolume) {
					targetVolume = maxVolume;
				}
				// 10 of 15 gives 66.67, shown below as 66%.
				volumePercent = (float)targetVolume / (float)maxVolume * 100;
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
				if (dragVolumeLayout.getVisibility() != View.VISIBLE)
					dragVolumeLayout.setVisibility(View.VISIBLE);
				if (dragTimeLayout.getVisibility() != View.GONE)
					dragTimeLayout.setVisibility(View.GONE);
				
				dragVolumeText.setText(Integer.toString((int)volumePercent) + "%");
				
				if (targetVolume > 0) {
					dragVolumeImg.setSelected(true);
				} else {
					dragVolumeImg.setSelected(false);
				}
				
				if(eventHub != null){
					// Posts the absolute volume step with 10107 and the whole percent with 10403.
					eventHub.post(Event.create(10107,targetVolume));
					eventHub.post(Event.create(10403,(int)volumePercent));
				}
				
				Logger.debug("PlayerGestureView", "SCROLL_VERTICAL:" + (1.08f * deltaY)  * maxVolume / viewHeight );
			} else  if (Math.abs(deltaX) > 10 && Math.abs(distanceX) > Math.abs(distanceY) && gestureMode != GESTURE_SCROLL_VERTICAL) {
				if (playerType == 1)//直播状态不处理拖动手势
					return false;
				gestureMode = GESTURE_SCROLL_HORIZONTAL;
				if (eventHub != null) {
					// Posts the horizontal travel since touch-down as a fraction of view width,
					// e.g. 150 px on a 600 px view gives 0.25, negative for leftward drags.
					eventHub.post(Event.create(10003, deltaX / viewWidth));
				}
			}
			return true;
    	}
		
    	@Override
    	public boolean onSingleTapUp(MotionEvent e) {
    		Logger.debug("PlayerGestureView", "onSingleTapUp");
    		if (eventHub != null) {
				eventHub.post(Event.create(10005));
			}
    		return true;
    	}
    }
}

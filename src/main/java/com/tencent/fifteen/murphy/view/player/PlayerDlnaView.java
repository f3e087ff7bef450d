/*
 * Shows the screen-casting overlay over the player: applyCastState maps a numeric state code to an
 * icon, a status message and a pair of button labels, then tells DlnaManager whether the overlay
 * is visible. The left and right buttons pick their action by comparing their current text with
 * string resources, so the labels set by the show methods decide what a click does; actions go out
 * as EventHub events or as a device-list activity launch. A separate tip mask is shown by
 * handleDlnaFirstCast and swapped by setSmallScreen while castState is 2, with hideMaskTask posted
 * 20 seconds later on the main-looper handler; tapping either mask sets castState to 3 and hides
 * it.
 */
package com.tencent.fifteen.murphy.view.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.util.Logger;
import com.tencent.fifteen.murphy.activity.DlnaDeviceListActivity;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.dlna.DlnaState;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;
import com.tencent.qqlive.mediaplayer.dlna.ControlModel;

public class PlayerDlnaView extends RelativeLayout implements View.OnClickListener{
	
	private EventHub eventHub;
	private View rootView;
	private Handler handler;
	private ImageView playerImage;
	private TextView statusText;
	private View doubleControl;
	private TextView leftControl;
	private TextView rightControl;
    private TextView singleControl;
    RelativeLayout maskView;
    private ImageView smallMask;
    private ImageView largeMask;
    /**
     * Whether the player is in its small layout; handleDlnaFirstCast and setSmallScreen use it to
     * choose the small or large mask.
     */
    private boolean smallScreen = true;
    /**
     * 标记投屏状态
     */
    int castState = 0;
	
	public PlayerDlnaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PlayerDlnaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public PlayerDlnaView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Inflates the layout into this view and routes clicks from all five clickable children to
	 * onClick.
	 */
	private void initView(Context context) {
		
		Logger.debug("9090", "initView");
		rootView = LayoutInflater.from(context).inflate(R.layout.ona_layout_player_dlna_view, this);
		
		playerImage = (ImageView)rootView.findViewById(R.id.dlna_player_img);
		statusText = (TextView)rootView.findViewById(R.id.dlna_player_text);
		
		doubleControl = rootView.findViewById(R.id.dlna_double_control);
		leftControl = (TextView)rootView.findViewById(R.id.dlna_left_control);
		rightControl = (TextView)rootView.findViewById(R.id.dlna_right_control);
		singleControl = (TextView)rootView.findViewById(R.id.dlna_single_control);
		maskView = (RelativeLayout)rootView.findViewById(R.id.mask_view);
		smallMask = (ImageView)rootView.findViewById(R.id.top_layer_mask_small);
		largeMask = (ImageView)rootView.findViewById(R.id.top_layer_mask_large);
		smallMask.setOnClickListener(this);
		largeMask.setOnClickListener(this);
		leftControl.setOnClickListener(this);
		rightControl.setOnClickListener(this);
		singleControl.setOnClickListener(this);
		
		// Raises the mask so it draws above the other inflated children.
		maskView.bringToFront();
		
		// Built on the main looper so delayed tasks posted on it run on the UI thread; getHandler
		// returns this instance.
		handler = new DlnaHandler(this, Looper.getMainLooper());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	public void setSettingTipsViewVisibility(int visibility) {
	}

	/**
	 * Codes 1 and 2 make the view visible, 7 hides it, 3 to 6 change only the icon, text and
	 * labels and keep the current visibility, and any other code changes nothing. For example,
	 * code 4 arriving while the view is hidden leaves it hidden, so cast-ready is then reported
	 * false.
	 */
	public void applyCastState(int castState) {
		switch (castState) {
		case 1:
			this.showCastingView();
			break;
		case 2:
			this.showPlayingView();
			break;
		case 3:
			this.showDisconnectView();
			break;
		case 4:
			this.showStoppedView();
			break;
		case 5:
			this.showCannotPlayView();
			break;
		case 6:
			this.showFetchUrlErrorView();
			break;
		case 7:
			setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Cast readiness follows the visibility reached after the switch, not the code itself.
		if (this.getVisibility() == View.VISIBLE) {
			DlnaManager.getInstance().setCastReady(true);
		} else {
			DlnaManager.getInstance().setCastReady(false);
		}
	}
	
	private void showCastingView() {
		Logger.debug("9090", "showCastingView");
		setVisibility(View.VISIBLE);
		playerImage.setImageResource(R.drawable.icon_tv_big);
		statusText.setText(getContext().getString(R.string.dlna_is_casting));
        doubleControl.setVisibility(View.VISIBLE);
		leftControl.setText(getContext().getString(R.string.dlna_replace_tv));
		rightControl.setText(getContext().getString(R.string.dlna_cancle));
		singleControl.setVisibility(View.GONE);
	}
	
	private void showPlayingView() {
		Logger.debug("9090", "showPlayingView");
        setVisibility(View.VISIBLE);
		playerImage.setImageResource(R.drawable.icon_tv_big);
		// Uses the active device's friendly name when the device chain is non-null and the name
		// non-empty, otherwise the generic TV string; the name fills the placeholder in the
		// playing message.
		String tvName = (ControlModel.getInstance().getActiveDevice() != null 
				&& ControlModel.getInstance().getActiveDevice().getDevice() != null 
				&& !TextUtils.isEmpty(ControlModel.getInstance().getActiveDevice().getDevice().getFriendlyName())) ? ControlModel.getInstance().getActiveDevice().getDevice().getFriendlyName() : getContext().getString(R.string.dlna_tv);
		statusText.setText(String.format(getContext().getString(R.string.dlna_is_playing), tvName));
        doubleControl.setVisibility(View.VISIBLE);
		leftControl.setText(getContext().getString(R.string.dlna_replace_tv));
		rightControl.setText(getContext().getString(R.string.dlna_exit_tv));
		singleControl.setVisibility(View.GONE);
		// Keeps the tip mask drawn above the freshly updated controls.
		maskView.bringToFront();
	}
	
	private void showDisconnectView() {
        playerImage.setImageResource(R.drawable.icon_tv_wrong);
		statusText.setText(getContext().getString(R.string.dlna_disconnect_exception));
        doubleControl.setVisibility(View.VISIBLE);
		leftControl.setText(getContext().getString(R.string.dlna_back_to_tv));
		rightControl.setText(getContext().getString(R.string.dlna_reconnect_tv));
		singleControl.setVisibility(View.GONE);
	}

	private void showStoppedView() {
        playerImage.setImageResource(R.drawable.icon_tv_wrong);
		statusText.setText(getContext().getString(R.string.dlna_tv_stopped_exception));
        doubleControl.setVisibility(View.VISIBLE);
		leftControl.setText(getContext().getString(R.string.dlna_quit));
		rightControl.setText(getContext().getString(R.string.dlna_connect_tv));
		singleControl.setVisibility(View.GONE);
	}
	
	private void showCannotPlayView() {
        playerImage.setImageResource(R.drawable.icon_tv_wrong);
		statusText.setText(getContext().getString(R.string.dlna_tv_cannot_played_exception));
        doubleControl.setVisibility(View.VISIBLE);
		leftControl.setText(getContext().getString(R.string.dlna_quit));
		rightControl.setText(getContext().getString(R.string.dlna_reconnect_tv));
		singleControl.setVisibility(View.GONE);
	}
	
	private void showFetchUrlErrorView() {
        playerImage.setImageResource(R.drawable.icon_tv_wrong);
        // The fetch error code is wrapped in parentheses before formatting, so code 101 appears as
        // "(101)" in the message.
        final String errorCode = "(" + String.valueOf(ControlModel.getInstance().getFetchUrlError()) + ")";
		statusText.setText(String.format(getContext().getString(R.string.dlna_fetch_url_error), errorCode));
        doubleControl.setVisibility(View.VISIBLE);
		leftControl.setText(getContext().getString(R.string.dlna_quit));
		rightControl.setText(getContext().getString(R.string.dlna_reconnect_tv));
		singleControl.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlna_left_control:
			onLeftControlClick();
			break;
		case R.id.dlna_right_control:
			onRightControlClick();
			break;
		case R.id.dlna_single_control:
			onSingleControlClick();
			break;
		// Both mask taps end the tip the same way: castState becomes 3 so setSmallScreen will not
		// show it again, and the first-cast-success flag is set only if not already set.
		case R.id.top_layer_mask_small:
	        castState = 3;
	        maskView.setVisibility(View.GONE);
	        if (!DlnaState.isFirstCastSuccess()) {
	            DlnaState.markFirstCastSuccess();
	        }
		    break;
		case R.id.top_layer_mask_large:
            castState = 3;
            maskView.setVisibility(View.GONE);
            if (!DlnaState.isFirstCastSuccess()) {
                DlnaState.markFirstCastSuccess();
            }
		    break;
		default:
			break;
		}
	}
	
	/**
	 * The action depends on the label last set by a show method: the replace-TV label opens the
	 * device list, while quit, cancel or back-to-TV post event 30403 with true. Nothing happens
	 * without an event hub or, for the device list, when the context is not an Activity.
	 */
	private void onLeftControlClick() {
		if (leftControl.getText() != null) {
			//重新选择TV
			if (leftControl.getText().equals(getContext().getString(R.string.dlna_replace_tv))) {
				if (getContext() instanceof Activity) {
					Activity activity = (Activity)getContext();
					Intent intent = new Intent();
					intent.setClass(activity, DlnaDeviceListActivity.class);
					// Request code 1001 is what the hosting activity receives back in
					// onActivityResult when the device list finishes.
					intent.putExtra("from_type", 4);
					activity.startActivityForResult(intent, 1001);
				}
			}
			//退出投射
			else if(leftControl.getText().equals(getContext().getString(R.string.dlna_quit)) || leftControl.getText().equals(getContext().getString(R.string.dlna_cancle))
					|| leftControl.getText().equals(getContext().getString(R.string.dlna_back_to_tv))){
				if (eventHub != null) {
					eventHub.post(Event.create(30403, true));
				}
			}
		}
	}
	
	/**
	 * Exit and cancel labels post 30403 with true, the same as quitting from the left button;
	 * connect and reconnect labels post 30402 with 4. Any other label, or a missing hub, does
	 * nothing.
	 */
	private void onRightControlClick() {
		if (rightControl.getText() != null) {
			//退出投射
			if (rightControl.getText().equals(getContext().getString(R.string.dlna_exit_tv)) ||
					rightControl.getText().equals(getContext().getString(R.string.dlna_cancle))) {
				if (eventHub != null) {
					eventHub.post(Event.create(30403, true));
				}
			} 
			//重新投射
			else if(rightControl.getText().equals(getContext().getString(R.string.dlna_connect_tv))
					|| rightControl.getText().equals(getContext().getString(R.string.dlna_reconnect_tv))){
				if (eventHub != null) {
					eventHub.post(Event.create(30402, 4));
				}
			}
		}
	}
	
	/**
	 * Posts the quit event regardless of label; every show method here keeps this button hidden.
	 */
	private void onSingleControlClick() {
		
		if (eventHub != null) {
			eventHub.post(Event.create(30403, true));
		}
	}
	
	public void setEventHub(EventHub eventHub) {
		this.eventHub = eventHub;
	}
	
	/**
	 * Returns this view's own main-looper handler in place of the one View supplies when attached,
	 * so callers get it even before attachment.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * Only while castState is 2 does this re-show the mask, the large one for full screen and the
	 * small one otherwise, and post hideMaskTask after 20 seconds; each such call posts another
	 * delayed run.
	 */
	public void setSmallScreen(boolean small) {
	    this.smallScreen = small;
	    this.setSettingTipsViewVisibility(View.GONE);
	    if (!smallScreen) {
            if (castState == 2) {
                largeMask.setVisibility(View.VISIBLE);
                smallMask.setVisibility(View.GONE);
                maskView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideMaskTask, 20000L);
            }
        } else {
            if (castState == 2) {
                largeMask.setVisibility(View.GONE);
                smallMask.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideMaskTask, 20000L);
            }
        }
	}
	
	/**
	 * Created with a reference to this view and posted on the handler by the mask-showing methods.
	 */
	Runnable hideMaskTask = new DlnaRunnable(this);
	
	/**
	 * Loads both tip images but shows only the one for the current screen size, so a later
	 * setSmallScreen can swap masks without reloading; setting castState to 2 allows that swap
	 * until a mask is tapped.
	 */
	public void handleDlnaFirstCast() {
        Log.d("9090", "handleDlnaFirstCast");
        maskView.setVisibility(View.VISIBLE);
        maskView.bringToFront();
	    if (!smallScreen) {
            smallMask.setImageResource(R.drawable.tips_playprogress_smallplayer);
            largeMask.setImageResource(R.drawable.tips_playprogress_fullplayer);
            largeMask.setVisibility(View.VISIBLE);
            smallMask.setVisibility(View.GONE);
        } else {
            smallMask.setImageResource(R.drawable.tips_playprogress_smallplayer);
            largeMask.setImageResource(R.drawable.tips_playprogress_fullplayer);
            smallMask.setVisibility(View.VISIBLE);
            largeMask.setVisibility(View.GONE);
        }
	    castState = 2;
        handler.postDelayed(hideMaskTask, 20000L);
    }

	/**
	 * Updates only the status text; a null or empty name falls back to the generic TV string.
	 */
	public void showPlayingDevice(String deviceName) {
		 String tvName = (deviceName == null || TextUtils.isEmpty(deviceName)) ? getContext().getString(R.string.dlna_tv) : deviceName;
		 statusText.setText(String.format(getContext().getString(R.string.dlna_is_playing), tvName));
	}
}

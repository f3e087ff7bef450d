/*
 * Builds the player page's controller tree and routes all of its events. Construction reads the
 * views from the root view and creates the state, tips, control-panel and gesture controllers as
 * children. It then hands the EventForwarder hub to the root view and the children and publishes
 * events 0 and 13. Every event published on the hub comes back synchronously into handleEvent,
 * which offers it to this class, then to the children, then to the inner listener that calls out
 * to PlayerCallbacks. The public methods turn page lifecycle and data updates into events on the
 * same hub.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.content.Context;
import android.util.Log;

import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.entity.MilkBottleInfo;
import com.tencent.fifteen.murphy.entity.detail.VideoDetail;
import com.tencent.fifteen.murphy.entity.tip.StatusInfo;
import com.tencent.fifteen.murphy.view.player.PlayerControlPannelView;
import com.tencent.fifteen.murphy.view.player.PlayerFreeTipsView;
import com.tencent.fifteen.murphy.view.player.PlayerGestureView;
import com.tencent.fifteen.murphy.view.player.PlayerRootView;
import com.tencent.fifteen.murphy.view.player.PlayerTipsView;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventListener;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * The main contoller of the player page.
 *
 */
public class PlayerRootController extends PlayerEventHandler {

	private PlayerRootView rootView;
	private Context context;
	private EventForwarder eventHub;
	private PlayerCallbacks callbacks;
	private ControllerEventListener innerListener;

	public PlayerRootController(Context context, PlayerRootView rootView) {
		this.context = context;
		this.rootView = rootView;
		initControllers();
	}

	/**
	 * The hub is created first because bindEventHub and the initial events need it; views are
	 * bound before the sub-controllers that take them as constructor arguments.
	 */
	private void initControllers() {
		eventHub = new EventForwarder(this);
		innerListener = new ControllerEventListener();
		bindViews();
		createSubControllers();
		bindEventHub();
		if (null != eventHub) {
			eventHub.publishEvent(Event.create(0));
			if (null != rootView) {
				eventHub.publishEvent(Event.create(13, rootView.getPlayerType()));
			}
		}
	}

	private void bindViews() {
		// Any failure here, such as a null rootView, leaves the remaining view fields null and is
		// only printed.
		try {
			tipsView = rootView.getTipsView();
			freeTipsView = rootView.getFreeTipsView();
			player = rootView.getPlayer();
			controlPanelView = rootView.getPlayerControlPannelView();
			gestureView = rootView.getPlayerGesture();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createSubControllers() {
		// An exception stops the remaining constructions and addChild calls, so later controllers
		// may be missing from dispatch.
		try {
			stateController = new PlayerController(context, player);
			tipsController = new TipsController(context, tipsView, freeTipsView);
			controlPanelController = new PlayerControllerManager(context, controlPanelView);
			gestureController = new GestureController(gestureView);
			addChild(stateController);
			addChild(tipsController);
			addChild(controlPanelController);
			addChild(gestureController);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindEventHub() {
		if (null != rootView) {
			rootView.setEventHub(eventHub);
		}
		// Runs only after all four children have been added.
		propagateListener(eventHub);
	}

	public void setTitleVisible(boolean visible) {
		if (null != eventHub) {
			eventHub.publishEvent(Event.create(30104, visible));
		}
	}

	public void notifyDlnaPressed() {
		if (null != eventHub) {
			eventHub.publishEvent(Event.create(30410));
		}
	}

	@Override
	public boolean handleEvent(Event event) {
		// The order is this class first, then the children, then innerListener, and the first one
		// to return true stops the chain. Since onEvent here always returns false, the children
		// see every non-null event.
		boolean handled = false;
		if (null == event) {
			return false;
		}

		handled = onEvent(event);

		// event dispatch.
		if (!handled) {
			handled = dispatchToChildren(event);
		}

		if (!handled && innerListener != null) {
			handled = innerListener.onEvent(event);
		}
		return handled;
	}

	/**
	 * Whether the player controller has an ad mid page.
	 */
	public boolean isControllerReady() {
		// Returns false when the state controller was not created.
		if (stateController != null) {
			return stateController.hasAdMidPage();
		}
		return false;
	}

	/**
	 * Request play.
	 */
	public void requestPlay() {
		if (eventHub != null) {
			eventHub.publishEvent(Event.create(402));
		}
	}

	public void setListener(PlayerCallbacks listener) {
		this.callbacks = listener;
	}

	public void notifyVideoDetail(VideoDetail dt) {
		if (eventHub != null) {
			eventHub.publishEvent(Event.create(20002, dt));
		}
	}

	/**
	 * Notify the ad end.
	 */
	public void notifyAdEnd() {
		if (eventHub != null) {
			eventHub.publishEvent(Event.create(10305));
		}
	}

	public void notifyAdStart(LiveVideoInfo videoInfo) {
		if (eventHub != null) {
			eventHub.publishEvent(Event.create(10304, videoInfo));
		}
	}

	public void notifyLiveInfo(LiveVideoInfo info) {
		if (eventHub != null) {
			eventHub.publishEvent(Event.create(10306, info));
		}
	}

	public void notifyLiveInfoShow(LiveVideoInfo info) {
		if (eventHub != null) {
			eventHub.publishEvent(Event.create(10308, info));
		}
	}

	public void notifyMilkBottle(MilkBottleInfo info) {
		if (null != eventHub) {
			eventHub.publishEvent(Event.create(20010, info));
		}
	}

	/**
	 * When isLive reports true, event 20003 is published before event 20000, so the current
	 * playback is stopped first.
	 */
	public void playEpisode(EpisodeInfo episodeInfo) {
		if (isLive()) {
			stopPlayback();
		}
		if (null != eventHub) {
			eventHub.publishEvent(Event.create(20000, episodeInfo));
		}
	}

	/**
	 * With needPlay false, this only stops live playback and publishes nothing else.
	 */
	public void playLive(LiveVideoInfo videoInfo, boolean needPlay) {
		if (videoInfo != null) {
			Log.d("PlayerRootController", " vid=" + videoInfo.getVid());
		}
		if (isLive()) {
			stopPlayback();
		}
		if (needPlay && eventHub != null) {
			eventHub.publishEvent(Event.create(20009, videoInfo));
		}
	}

	public void stopPlayback() {
		if (null != eventHub) {
			eventHub.publishEvent(Event.create(20003));
		}
	}

	public void releaseReceiver() {
		if (null != eventHub) {
			eventHub.publishEvent(Event.create(20001));
		}
	}

	public void onPageResume() {
		if (stateController != null) {
			// Auto-play is allowed before event 20005 is published, so handlers of the resume
			// event see it enabled; the error count is reset afterwards.
			stateController.setAllowAutoPlay(true);
		}

		if (null != eventHub) {
			eventHub.publishEvent(Event.create(20005));
		}

		if (stateController != null) {
			stateController.resetErrorCount();
		}
	}

	public void onLivePageResume(LiveVideoInfo videoInfo) {
		if (null != eventHub) {
			eventHub.publishEvent(Event.create(20005, videoInfo));
		}
	}

	/**
	 * The pause event 20006 goes out while auto-play is still allowed; auto-play is disabled only
	 * afterwards.
	 */
	public void onPagePause() {
		if (null != eventHub) {
			eventHub.publishEvent(Event.create(20006));
		}
		if (stateController != null) {
			stateController.setAllowAutoPlay(false);
		}
	}

	public void onPageStop() {
		if (null != eventHub) {
			eventHub.publishEvent(Event.create(20007));
		}
	}

	public void notifyPlayStateChanged(boolean playing) {
		if (eventHub != null) {
			eventHub.publishEvent(Event.create(20004, playing));
		}
	}

	public boolean isLive() {
		boolean ok = false;
		if (null != stateController) {
			// Returns the PlayerInfo's isPlayable value, or false when there is no state
			// controller.
			ok = stateController.getPlayerInfo().isPlayable();
		}
		return ok;
	}

	public boolean isPlaying() {
		boolean ok = false;
		if (stateController != null) {
			ok = stateController.getPlayerInfo().isPlaying();
		}
		return ok;
	}

	@Override
	public boolean onEvent(Event event) {
		switch (event.getId()) {
		case 1:
			if (eventHub != null) {
				// Answers event 1 by publishing 10013 with the root view's orientation flag. This
				// re-enters handleEvent and completes before event 1 reaches the children.
				eventHub.publishEvent(Event.create(10013, rootView.getIsPortrait()));
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Last stop in the chain: it receives only events that no child handled and maps them to
	 * callbacks or page actions. Most cases are skipped while no callbacks are set, and it always
	 * returns false.
	 */
	private class ControllerEventListener implements EventListener {

		@Override
		public boolean onEvent(Event event) {
			switch (event.getId()) {
			case 12:
				if (null != callbacks)
					callbacks.reset();
				break;
			case 10:
				if (null != callbacks) {
					if (null != event.getMessage()) {
						callbacks.playEpisode((EpisodeInfo) event.getMessage());
					}
				}
				break;
			case 10304:
				// Calls back into the hub. playLive publishes 20009, after 20003 if live, and then
				// setTitleVisible publishes 30104 with false; both run nested inside the current
				// dispatch.
				playLive((LiveVideoInfo) event.getMessage(), true);
				// 隐藏标题
				setTitleVisible(false);
				break;
			case 10004:
				if (null != callbacks) {
					callbacks.release();
				}
				break;
			case 30300:
				if (null != callbacks) {
					callbacks.hide();
				}
				break;
			case 10301:
				if (null != callbacks) {
					callbacks.showTips((StatusInfo) event.getMessage());
				}
				break;
			case 10303:
				JumpManager.getInstance().openPage(context, "uto://client/member/info");
				break;
			case 10008:
				if (null != callbacks) {
					callbacks.handleKeyCode((Integer) event.getMessage());
				}
				break;
			case 10012:
				if (null != callbacks) {
					callbacks.showEpisode((EpisodeInfo) event.getMessage());
				}
				break;
			case 10105:
				if (null != callbacks) {
					callbacks.preloadEpisode((EpisodeInfo) event.getMessage());
				}
				break;
			default:
				break;
			}
			return false;
		}

	}

	public void notifyPromptShown() {
		if (eventHub != null) {
			eventHub.publishEvent(Event.create(10302));
		}
	}

	public void notifyDlnaHidden() {
		if (eventHub != null) {
			eventHub.publishEvent(Event.create(30411));
		}
	}

	/**
	 * Set by bindViews and createSubControllers, and left null if those steps failed.
	 */
	private PlayerController stateController;
	private TipsController tipsController;
	private PlayerControllerManager controlPanelController;
	private GestureController gestureController;
	private IVideoViewBase player;
	private PlayerTipsView tipsView;
	private PlayerFreeTipsView freeTipsView;
	private PlayerControlPannelView controlPanelView;
	private PlayerGestureView gestureView;
}

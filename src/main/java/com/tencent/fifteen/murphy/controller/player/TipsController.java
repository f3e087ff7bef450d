/*
 * Drives the tips and free-tips views over the player from events. handleEvent offers each event
 * to the ErrorTipsController child first and falls back to onEvent only when the child did not
 * handle it. onEvent keeps the latest PlayerInfo from event 1 for the speed and loading displays,
 * resets or fills the tips views for each event, and loads the display mode through
 * DanmuStatusModel. After every event it handles, the tips view is cleared while DLNA casting is
 * ready.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.content.Context;
import android.view.View;

import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.entity.tip.TipInfo;
import com.tencent.fifteen.murphy.model.DanmuStatusModel;
import com.tencent.fifteen.murphy.view.player.PlayerFreeTipsView;
import com.tencent.fifteen.murphy.view.player.PlayerInfo;
import com.tencent.fifteen.murphy.view.player.PlayerTipsView;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

/**
 * The controller of the tips shown over the player.
 *
 */
public class TipsController extends PlayerEventHandler {

	private PlayerTipsView tipsView;
	private PlayerFreeTipsView freeTipsView;
	private DanmuStatusModel model;
	private ErrorTipsController tipsHelper;
	private PlayerInfo playerInfo;
	private Context context;

	public TipsController(Context context, PlayerTipsView tipsView, PlayerFreeTipsView freeTipsView) {
		this.context = context;
		this.tipsView = tipsView;
		this.freeTipsView = freeTipsView;
		tipsHelper = new ErrorTipsController(context);
		addChild(tipsHelper);
		initModel();
	}

	/**
	 * Both views receive the hub this controller stores.
	 */
	@Override
	public void setListener(EventHub listener) {
		super.setListener(listener);
		tipsView.setEventHub(listener);
		freeTipsView.setEventHub(listener);
	}

	private void initModel() {
		model = new DanmuStatusModel(context);
	}

	public void setDisplayMode(int configId) {
		model.loadDanmuStatus(configId);
	}

	@Override
	public boolean handleEvent(Event event) {
		boolean handled = dispatchToChildren(event);
		if (!handled) {
			handled = onEvent(event);
		}
		return handled;
	}

	@Override
	public boolean onEvent(Event event) {
		switch (event.getId()) {
		case 1:
			playerInfo = (PlayerInfo) event.getMessage();
			break;
		case 2:
			tipsView.reset();
			break;
		case 10:
			tipsView.reset();
			break;
		case 11:
			tipsView.showTipInfo((TipInfo) event.getMessage());
			break;
		case 101:
		case 302:
			tipsView.reset();
			break;
		case 200:
			// Uses the PlayerInfo from the last event 1; it is null until that event arrives.
			tipsView.updateSpeed(playerInfo);
			break;
		case 301:
			// Loading is shown only when not casting; the check at the end of this method would
			// clear it anyway.
			if (!DlnaManager.getInstance().isCastReady()) {
				tipsView.showLoading();
			}
			break;
		case 303:
			if (!DlnaManager.getInstance().isCastReady()) {
				tipsView.showLoadingInfo(playerInfo);
			}
			break;
		case 10304:
			// The ad has started, hide the tips.
			if (freeTipsView != null) {
				tipsView.reset();
				freeTipsView.setPlayerTipsViewVisibility(View.GONE);
			}
			break;
		case 10305:
			freeTipsView.hideTips();
			break;
		case 10306:
			if (null != freeTipsView) {
				freeTipsView.showTryWatch((LiveVideoInfo) event.getMessage());
			}
			break;
		case 10307:
			if (null != freeTipsView) {
				tipsView.reset();
				freeTipsView.showBuyPrompt();
			}
			break;
		case 10308:
			LiveVideoInfo videoInfo = (LiveVideoInfo) event.getMessage();
			freeTipsView.showTips(videoInfo);
			break;
		case 10309:
			// A true message selects display mode 1, and false selects mode 0.
			if ((Boolean) event.getMessage()) {
				setDisplayMode(1);
			} else {
				setDisplayMode(0);
			}
			break;
		default:
			break;
		}
		// Runs after every case, so no tip stays visible while casting is ready.
		if (DlnaManager.getInstance().isCastReady()) {
			tipsView.reset();
		}
		return false;
	}
}

/*
 * Controls the large title bar from player events. It shows the title for the Large show type and
 * hides it for other show types, for event 10007 and in portrait orientation. It also toggles the
 * bullet state, and shows the DLNA button only when devices are known and casting is not ready.
 * The bullet click listener turns title clicks back into events through forwardEvent, and
 * selecting or deselecting the bullet is saved in AccountPrefs.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.view.View;

import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.view.player.PlayerControlPannelView;
import com.tencent.fifteen.murphy.view.player.PlayerTitleLargeView;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.dlna.DeviceSearchModel;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

/**
 * Handle with the title of the player.
 *
 */
public class TitleController extends PlayerEventHandler {

	private PlayerTitleLargeView titleView;
	/**
	 * Created during field initialization with this instance, so it exists before the constructor
	 * attaches it to the view.
	 */
	private PlayerTitleLargeView.DanmunClickListener danmunClickListener = new TitleDanmunClickListener(this);

	public TitleController(PlayerTitleLargeView titleView) {
		this.titleView = titleView;
		this.titleView.setDanmunViewClickListener(danmunClickListener);
	}

	private void setEpisodeTitle(EpisodeInfo episodeInfo) {
		if (null == episodeInfo) {
			return;
		}

		// The text comes from the episode's thumb URL and is empty when ImageUtils reports it
		// empty; a null episode leaves the title unchanged.
		titleView.setTitle(ImageUtils.isEmpty(episodeInfo.getThumbUrl()) ? "" : episodeInfo.getThumbUrl());
	}

	@Override
	public void setListener(EventHub listener) {
		super.setListener(listener);
		titleView.setEventHub(listener);
	}

	@Override
	public boolean onEvent(Event event) {
		switch (event.getId()) {
		case 2:
			if (event.getMessage() instanceof EpisodeInfo) {
				setEpisodeTitle((EpisodeInfo) event.getMessage());
			}
			break;
		case 10006:
			if ((PlayerControlPannelView.ShowType) event.getMessage() == PlayerControlPannelView.ShowType.Large) {
				showTitle();
			} else {
				titleView.setVisibility(View.GONE);
			}
			break;
		case 10007:
			titleView.setVisibility(View.GONE);
			break;
		case 10405:
			titleView.setDlnaVisibility(View.GONE);
			break;
		case 30104:
			// The message must be a Boolean; true shows the bullet and false hides it.
			boolean visible = (Boolean) event.getMessage();
			if (visible) {
				titleView.showBullet();
			} else {
				titleView.hideBullet();
			}
			break;
		case 10013:
			/** Orientation. **/
			boolean isPortrait = (Boolean) event.getMessage();
			// Landscape leaves the current visibility unchanged.
			if (isPortrait && titleView != null) {
				titleView.setVisibility(View.GONE);
			}
			break;
		case 30411:
			titleView.setDlnaVisibility(View.GONE);
			break;
		case 30102:
			titleView.selectBullet();
			AccountPrefs.setUserDanmuStatus(true);
			break;
		case 30103:
			titleView.deselectBullet();
			AccountPrefs.setUserDanmuStatus(false);
			break;
		default:
			break;
		}
		return false;
	}

	private void showTitle() {
		titleView.setVisibility(View.VISIBLE);
		updateDlnaVisibility();
	}

	private void updateDlnaVisibility() {
		// With no dlnaManager, the button is hidden. When devices are found, it is shown only
		// while casting is not ready and is otherwise left as it was.
		if (null == FifteenApplication.dlnaManager) {
			titleView.setDlnaVisibility(View.GONE);
		} else {
			if (FifteenApplication.dlnaManager.isHasDevice() || DeviceSearchModel.getInstance().hasRenderers()) {
				if (!DlnaManager.getInstance().isCastReady()) {
					titleView.setDlnaVisibility(View.VISIBLE);
				}
			} else {
				titleView.setDlnaVisibility(View.GONE);
			}
		}
	}
}

/*
 * Keeps the episode selection list in step with player events. The animator shows or hides the
 * list for the Selection_List show type, and event 1 passes the PlayerInfo to the list view. Event
 * 20002 supplies the VideoDetail and event 2 the current EpisodeInfo, and refreshSelection
 * combines the two once each has arrived.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.content.Context;

import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.detail.VideoDetail;
import com.tencent.fifteen.murphy.view.player.PlayerControlPannelView;
import com.tencent.fifteen.murphy.view.player.PlayerInfo;
import com.tencent.fifteen.murphy.view.player.PlayerSelectionListView;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

/**
 * The controller of selection list.
 *
 */
public class SelectionListController extends PlayerEventHandler {

	private PlayerSelectionListView listView;
	private VideoDetail selectionInfo;
	private EpisodeInfo episodeInfo;
	private PlayerInfo playerInfo;
	private ControlPanelAnimator animator;

	public SelectionListController(Context context, PlayerSelectionListView listView) {
		this.listView = listView;
		animator = new ControlPanelAnimator(context, this.listView, PlayerControlPannelView.ShowType.Selection_List);
	}

	@Override
	public boolean onEvent(Event event) {
		// The animator always returns false, so the switch below runs for every event and this
		// method returns false.
		boolean handled = animator.onEvent(event);
		if (!handled) {
			switch (event.getId()) {
			case 20002:
				selectionInfo = (VideoDetail) event.getMessage();
				refreshSelection();
				break;
			case 1:
				playerInfo = (PlayerInfo) event.getMessage();
				listView.setPlayerInfo(playerInfo);
				break;
			case 2:
				if (event.getMessage() instanceof EpisodeInfo) {
					episodeInfo = (EpisodeInfo) event.getMessage();
				}
				// Refreshes even when the message is not an EpisodeInfo, using the previously
				// stored episode.
				refreshSelection();
				break;
			default:
				break;
			}
		}
		return handled;
	}

	@Override
	public void setListener(EventHub listener) {
		// The list view gets the hub before the superclass stores it.
		listView.setEventHub(listener);
		super.setListener(listener);
	}

	private void refreshSelection() {
		// Both values must be known, so the first event of either kind alone changes nothing.
		if (episodeInfo == null || selectionInfo == null) {
			return;
		}

		// Cover, poster and thumbnail are tried in that order, and the first whose title equals
		// the episode title supplies the list. With no match, the list keeps its episodes but the
		// selection still moves.
		if (null != selectionInfo.getCover() && episodeInfo.getTitle().equals(selectionInfo.getCover().getTitle())) {
			listView.setEpisodes(selectionInfo.getCover().getEpisodes());
		} else if (null != selectionInfo.getPoster() && episodeInfo.getTitle().equals(selectionInfo.getPoster().getTitle())) {
			listView.setEpisodes(selectionInfo.getPoster().getEpisodes());
		} else if (null != selectionInfo.getThumbnail()
				&& episodeInfo.getTitle().equals(selectionInfo.getThumbnail().getTitle())) {
			listView.setEpisodes(selectionInfo.getThumbnail().getEpisodes());
		}

		listView.setSelectedEpisode(episodeInfo);
	}
}

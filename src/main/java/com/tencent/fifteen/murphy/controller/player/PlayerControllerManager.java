package com.tencent.fifteen.murphy.controller.player;

import android.content.Context;
import android.view.View;

import com.tencent.fifteen.murphy.entity.CoverInfo;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.detail.VideoDetail;
import com.tencent.fifteen.murphy.view.player.PlayerBottomLargeView;
import com.tencent.fifteen.murphy.view.player.PlayerBottomSmallView;
import com.tencent.fifteen.murphy.view.player.PlayerControlPannelView;
import com.tencent.fifteen.murphy.view.player.PlayerInfo;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

import java.util.List;

/**
 * Controller of the control panel: builds the controllers of the panel's parts (title, definition,
 * selection list, more, DLNA, milk bottle, bullet input), shows the small or large bars for the
 * panel's show type, keeps the bottom bars' play state, progress and definition label up to date,
 * and turns the large bar's button taps into events. Its own handling consumes no event, so the
 * part controllers see every event after it.
 */
public class PlayerControllerManager extends PlayerEventHandler implements PlayerBottomLargeView.ActionCallback {

	private PlayerControlPannelView panelView;
	private PlayerBottomLargeView bottomLargeView;
	private PlayerBottomSmallView bottomSmallView;
	private PlayerInfo playerInfo;
	private EpisodeInfo episodeInfo;
	private VideoDetail videoDetail;

	public PlayerControllerManager(Context context, PlayerControlPannelView panelView) {
		this.panelView = panelView;
		this.bottomLargeView = panelView.getPlayerBottomLargeView();
		this.bottomSmallView = panelView.getPlayerBottomSmallView();
		this.bottomLargeView.setOnClickListener(this);
		this.panelView.getPlayerTitleSmallView().getBackView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardEvent(Event.create(10004));
			}
		});

		addChild(new TitleController(panelView.getPlayerTitleLargeView()));
		addChild(new DefinitionController(context, panelView.getPlayerDefinitionView()));
		addChild(new SelectionListController(context, panelView.getPlayerSelectionListView()));
		addChild(new PlayerMorePanel(context, panelView.getPlayerMoreView()));
		addChild(new DlnaController(context, panelView.getPlayerDlnaView()));
		addChild(new MilkBottleController(context, panelView.getPlayerCenterLeftView().getMilkBottleView()));
		addChild(new LoginViewController(context, panelView.getPlayerCenterLargeView().getWriteBulletComment()));
	}

	/**
	 * The panel and the bars post their taps and seeks to the same hub the controllers use.
	 */
	@Override
	public void setListener(EventHub listener) {
		panelView.setEventHub(listener);
		bottomSmallView.setEventHub(listener);
		bottomLargeView.setEventHub(listener);
		panelView.getPlayerCenterLeftView().setEventHub(listener);
		panelView.getPlayerMoreView().setEventHub(listener);
		super.setListener(listener);
	}

	@Override
	public boolean onEvent(Event event) {
		panelView.onEvent(event);
		panelView.getPlayerCenterLargeView().onEvent(event);
		switch (event.getId()) {
		case 1:
			playerInfo = (PlayerInfo) event.getMessage();
			break;
		case 2:
			// An episode: the bars show its times, and next/selection when the detail lists it.
			if (event.getMessage() instanceof EpisodeInfo) {
				episodeInfo = (EpisodeInfo) event.getMessage();
			}
			setLocalPlaying(false);
			bottomLargeView.showTimeViews();
			bottomSmallView.getProgress().setVisibility(View.VISIBLE);
			updateEpisodeButtons();
			break;
		case 3:
			// A live stream has no times, no next episode and no selection.
			episodeInfo = null;
			setPlaying(false);
			bottomLargeView.hideTimeViews();
			bottomLargeView.hideNextButton();
			bottomLargeView.hideSelectionButton();
			bottomSmallView.getProgress().setVisibility(View.INVISIBLE);
			break;
		case 20002:
			videoDetail = (VideoDetail) event.getMessage();
			updateEpisodeButtons();
			break;
		case 101:
			setLocalPlaying(true);
			break;
		case 501: // the TV plays the cast
			setPlaying(true);
			break;
		case 10:
		case 11:
		case 102:
			setLocalPlaying(false);
			break;
		case 502: // the cast is paused
			setPlaying(false);
			break;
		case 200:
			updateProgress((PlayerInfo) event.getMessage());
			break;
		case 401:
			if (playerInfo != null && playerInfo.getDefn() != null) {
				bottomLargeView.setDefinitionText(playerInfo.getDefn().getmDefnName());
			}
			break;
		case 10006:
			showBars((PlayerControlPannelView.ShowType) event.getMessage());
			break;
		case 10007:
			showBars(PlayerControlPannelView.ShowType.Nothing);
			break;
		default:
			break;
		}
		return false;
	}

	/** The local player's state; while casting, the TV's own (501, 502) sets the play button. */
	private void setLocalPlaying(boolean playing) {
		if (!DlnaManager.getInstance().isCasting()) {
			setPlaying(playing);
		}
	}

	private void setPlaying(boolean playing) {
		bottomLargeView.setPlayButtonSelected(playing);
		bottomSmallView.getPlay().setSelected(playing);
	}

	/**
	 * Progress is in thousandths of the duration, the bars' scale; the position is the one the
	 * progress loop stored (the cast device's while casting).
	 */
	private void updateProgress(PlayerInfo info) {
		if (info == null) {
			return;
		}
		int duration = info.getDuration();
		int position = info.getSelectedIndex();
		int progress = duration > 0 ? (int) (position * 1000L / duration) : 0;
		int buffer = info.getBufferPercent() * 10;
		bottomLargeView.updateProgress(progress, buffer);
		bottomLargeView.updateTimes(duration, position);
		bottomSmallView.getProgress().setSecondaryProgress(buffer);
		bottomSmallView.getProgress().setProgress(progress);
		bottomSmallView.getTotal().setTime(duration);
		bottomSmallView.getCurrent().setTime(position);
	}

	/**
	 * Small and Large show their own bars; Nothing and the overlays hide both.
	 */
	private void showBars(PlayerControlPannelView.ShowType showType) {
		int small = showType == PlayerControlPannelView.ShowType.Small ? View.VISIBLE : View.GONE;
		int large = showType == PlayerControlPannelView.ShowType.Large ? View.VISIBLE : View.GONE;
		panelView.getPlayerTitleSmallView().setVisibility(small);
		bottomSmallView.setVisibility(small);
		panelView.getPlayerCenterSmallView().setVisibility(small);
		bottomLargeView.setVisibility(large);
		panelView.getPlayerCenterLargeView().setVisibility(large);
	}

	private void updateEpisodeButtons() {
		List episodes = getEpisodes();
		if (episodes != null && episodes.size() > 1) {
			bottomLargeView.showSelectionButton();
		} else {
			bottomLargeView.hideSelectionButton();
		}
		if (getNextEpisode() != null) {
			bottomLargeView.showNextButton();
		} else {
			bottomLargeView.hideNextButton();
		}
	}

	/**
	 * The episodes of the cover, poster or thumbnail the current episode belongs to, the same
	 * lookup the selection list makes.
	 */
	private List getEpisodes() {
		if (episodeInfo == null || videoDetail == null) {
			return null;
		}
		CoverInfo[] covers = {videoDetail.getCover(), videoDetail.getPoster(), videoDetail.getThumbnail()};
		for (CoverInfo cover : covers) {
			if (cover != null && episodeInfo.getTitle() != null && episodeInfo.getTitle().equals(cover.getTitle())) {
				return cover.getEpisodes();
			}
		}
		return null;
	}

	private EpisodeInfo getNextEpisode() {
		List episodes = getEpisodes();
		if (episodes == null) {
			return null;
		}
		for (int i = 0; i < episodes.size() - 1; i++) {
			EpisodeInfo episode = (EpisodeInfo) episodes.get(i);
			if (episode != null && episode.getEpisodeId() != null
					&& episode.getEpisodeId().equals(episodeInfo.getEpisodeId())) {
				return (EpisodeInfo) episodes.get(i + 1);
			}
		}
		return null;
	}

	@Override
	public void onPlayClicked(boolean playing) {
		forwardEvent(Event.create(playing ? 10001 : 10000));
	}

	@Override
	public void onNextClicked() {
		EpisodeInfo next = getNextEpisode();
		if (next != null) {
			forwardEvent(Event.create(10012, next));
		}
	}

	@Override
	public void onDefinitionClicked() {
		forwardEvent(Event.create(10101));
	}

	@Override
	public void onSelectionClicked() {
		forwardEvent(Event.create(10104));
	}
}

/*
 * Holds episode detail for one video. requestEpisodes and refresh build a VideoQuery and drive one
 * reused VideoDetailLoader. When the load ends, EpisodeLoadListener writes episodes, episodeResult
 * and selectedEpisode directly through their package-private fields, so the two classes share this
 * state. The loader is created on first use with its cache off, and a load still in progress is
 * stopped before a new query starts.
 */
package com.tencent.fifteen.murphy.model.comment;

import android.content.Context;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.detail.VideoDetail;
import com.tencent.fifteen.murphy.entity.detail.VideoQuery;
import com.tencent.fifteen.murphy.loader.VideoDetailLoader;
import com.tencent.fifteen.murphy.model.base.AdapterModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import java.util.ArrayList;

public class EpisodeDetailModel extends AdapterModel {
	private Context context;
	private VideoDetailLoader detailLoader;
	private BaseDataLoader.LoaderListener loadListener = new EpisodeLoadListener(this);
	/**
	 * Filled by EpisodeLoadListener. It is cleared on each requestEpisodes call, so it stays empty
	 * until that load returns items.
	 */
	ArrayList episodes;
	EpisodeInfo selectedEpisode;
	VideoDetail episodeResult;

	public EpisodeDetailModel(Context context, LiveItemConverter adapter) {
		super(adapter);
		this.context = context;
		this.episodes = new ArrayList();
	}

	public ArrayList getEpisodes() {
		return episodes;
	}

	public VideoDetail getEpisodeResult() {
		return episodeResult;
	}

	/**
	 * Null queries and queries without a vid are ignored. Any other query clears the list and
	 * starts a new load, even if it repeats the last query.
	 */
	public void requestEpisodes(VideoQuery query) {
		if (query == null) {
			return;
		}
		if (!query.hasVid()) {
			return;
		}
		episodes.clear();
		// 每次都发出请求
		startLoading(query);
	}

	/**
	 * Rebuilds a query from the selected episode, using its title as cid and its episode id as
	 * vid. It does nothing when no episode is selected or no vid results. Unlike requestEpisodes,
	 * it keeps the current list until new items arrive.
	 */
	public void refresh() {
		if (selectedEpisode != null) {
			VideoQuery query = new VideoQuery();
			query.setCid(selectedEpisode.getTitle());
			query.setVid(selectedEpisode.getEpisodeId());
			if (query.hasVid()) {
				startLoading(query);
			}
		}
	}

	/**
	 * A single loader is reused. A load still in progress is stopped before the query is swapped
	 * and forced again.
	 */
	private void startLoading(VideoQuery query) {
		if (detailLoader == null) {
			detailLoader = new VideoDetailLoader(context, loadListener);
			detailLoader.setUseCache(false);
		} else {
			if (detailLoader.isStarted()) {
				detailLoader.stopLoading();
			}
		}
		detailLoader.setQuery(query);
		detailLoader.forceLoad();
	}

	public EpisodeInfo getSelectedEpisode() {
		return selectedEpisode;
	}

	public void setSelectedEpisode(EpisodeInfo e) {
		this.selectedEpisode = e;
	}

	/**
	 * 获取已加载详情中的分集
	 */
	public EpisodeInfo getCurrentEpisode() {
		return episodeResult != null ? episodeResult.getEpisode() : null;
	}

	/**
	 * Returns the parent of e only when e is non-null, valid and playable; otherwise it returns
	 * null.
	 */
	public EpisodeInfo getPlayableEpisode(EpisodeInfo e) {
		EpisodeInfo episode = null;
		if (e != null && e.isValid() && e.isPlayable()) {
			episode = e.getParentEpisode();
		}
		return episode;
	}
}

/*
 * Holds a live page for an adapter and loads it through a lazily created LivePageLoader with its
 * cache on. refresh announces the rows already held and then loads. forceRefresh switches the
 * loader to remote-only before loading. pageData is package-visible, read by getFirstVideo and
 * getPageData, and not assigned in this class.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.LivePage.LivePageInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.loader.LivePageLoader;
import com.tencent.fifteen.murphy.model.base.AdapterModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

public class LivePageModel extends AdapterModel {

	private LivePageLoader loader;
	private Context context;
	/**
	 * Created at construction and never replaced, so the list returned by getItems reflects later
	 * changes.
	 */
	protected ArrayList items = new ArrayList();
	private BaseDataLoader.LoaderListener loadListener = new LivePageLoadListener(this);

	private LiveVideoInfo currentVideo;
	LivePageInfo pageData;

	public LivePageModel(Context context, LiveItemConverter converter) {
		super(converter);
		this.context = context;
	}

	public void refresh() {
		if (items.size() > 0) {
			// Rows already held are announced again before the load starts; nothing is announced
			// when the list is empty.
			notifyDelayed(this, 0, true, false, 0, true);
		}
		load(false);
	}

	public void forceRefresh() {
		load(true);
	}

	private void load(boolean forceRemote) {
		if (loader == null) {
			loader = new LivePageLoader(context, loadListener);
			// Unlike the other models here, this loader keeps its cache on.
			loader.setUseCache(true);
		}
		if (forceRemote) {
			// Nothing in this class sets the mode back, so once forceRefresh has run, later
			// refresh calls load in the same mode.
			loader.setMode(BaseDataLoader.LoaderMode.MODE_REMOTE_ONLY);
		}
		loader.forceLoad();
	}

	public LiveVideoInfo getFirstVideo() {
		// Returns null when the page data, its page list or its video list is missing or empty;
		// otherwise it returns the first video.
		if (pageData != null && pageData.getPageList() != null) {
			ArrayList videoList = pageData.getPageList().getVideos();
			if (!ImageUtils.isEmpty(videoList)) {
				return (LiveVideoInfo) videoList.get(0);
			}
		}
		return null;
	}

	public LivePageInfo getPageData() {
		return this.pageData;
	}

	public ArrayList getItems() {
		return this.items;
	}

	public void setCurrentVideo(LiveVideoInfo video) {
		this.currentVideo = video;
	}
}

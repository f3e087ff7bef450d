/*
 * Shows a cover's episodes in a pull-to-refresh list. The cover normally comes from
 * DayInfoManager's current cover. When the jump params name a different "cid", that cover is
 * dropped and an uncached EpisodeLoader fetches the episodes; onLoadEnd then builds a CoverInfo
 * and reruns setupTitleBar and setupList. Paging goes through the adapter: handleBackPress loads
 * the previous page, the footer loads the next one, and onDataLoaded hands items back. onPause
 * writes the adapter's cover back to DayInfoManager.
 */
package com.tencent.fifteen.murphy.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.EpisodeListAdapter;
import com.tencent.fifteen.murphy.entity.CoverInfo;
import com.tencent.fifteen.murphy.entity.DayInfoManager;
import com.tencent.fifteen.murphy.entity.EpisodeListInfo;
import com.tencent.fifteen.murphy.entity.detail.CursorQuery;
import com.tencent.fifteen.murphy.loader.EpisodeLoader;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;
import com.tencent.fifteen.publicLib.view.PullToRefreshBase;
import com.tencent.fifteen.publicLib.view.PullToRefreshSimpleListView;

import java.util.ArrayList;

public class EpsodeListActivity extends ImageFetcherActivity implements
		AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshingListener, BaseDataLoader.LoaderListener {

	private TextView titleText;
	private Button returnButton;

	private CoverInfo coverInfo;
	
	EpisodeListAdapter episodeAdapter;
	
	PullToRefreshSimpleListView refreshListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cover_info_list_activity_layout);

		coverInfo = DayInfoManager.getInstance().getCurrentCoverInfo();
		parseJumpParams(getIntent());
		String cid = (String) getJumpParam("cid");

		// Without a cid, or with the current cover's own cid, the current cover is used as is. A
		// differing cid, or a cid with no current cover, starts a load.
		if (cid != null && (coverInfo == null || !cid.equals(coverInfo.getCid()))) {
			// Opened by a link: the cover it names is loaded (onLoadEnd).
			coverInfo = null;
			CursorQuery query = new CursorQuery();
			query.setCid(cid);
			query.setCursor("");
			EpisodeLoader loader = new EpisodeLoader(this, this);
			// The cache is skipped so the named cover is fetched from the server.
			loader.setUseCache(false);
			loader.setEpisodeParams(query);
			loader.forceLoad();
		} else if (coverInfo == null
				|| EmptyChecks.isEmptyCollection(coverInfo.getPictures())) {
			DeviceInfoUtils.showToast(this, "未找到视频信息");
			finish();
		}

		// Runs even after finish() and while a load is pending. In that case coverInfo is null and
		// setupList sets a null adapter until onLoadEnd.
		initViews();

	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.titlebar_name);
		returnButton = (Button) findViewById(R.id.titlebar_return);
		refreshListView = (PullToRefreshSimpleListView)findViewById(R.id.list_view);
		refreshListView.setOnRefreshingListener(this);
		refreshListView.setOnScrollListener(this);

		setupTitleBar();
		setupList();

	}

	private void setupList() {
		((ListView) refreshListView.getRefreshableView()).setOnItemClickListener(new EpisodeItemClickListener(this));
		// The adapter only exists once a cover is known, and every paging method checks it for
		// null.
		if(coverInfo != null) {
			episodeAdapter = new EpisodeListAdapter(this, coverInfo.getPictures(),coverInfo.getSubtitle());
		}
		
		refreshListView.setAdapter(episodeAdapter);
	}

	private void setupTitleBar() {
		if (titleText != null && coverInfo != null) {
			titleText.setText(coverInfo.getImageUrl());
		}

		if (returnButton != null) {
			returnButton.setOnClickListener(new EpisodeBackListener(this));
		}
	}

	public void onDataLoaded(ArrayList newData, int error, boolean isPrevious,
			boolean hasMore, boolean isInit) {
		// Items are applied only when both the adapter and the data exist, but the refresh state
		// is reset in every case; hasMore false marks the last page.
		if (episodeAdapter != null && newData!=null) {
			episodeAdapter.updateItems(newData);
			episodeAdapter.notifyDataSetChanged();
		}
		refreshListView.resetRefreshState();
		if (!hasMore) {
			refreshListView.onRefreshPageOver();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onPause() {
		super.onPause();

		// Keeps the episodes paged in here as the current cover for the screens that read
		// DayInfoManager.
		if (episodeAdapter != null && episodeAdapter.buildCoverInfo() != null) {
			DayInfoManager.getInstance().setCurrentCoverInfo(
					episodeAdapter.buildCoverInfo());
		}
	}

	@Override
	public void handleBackPress() {
		// Loads the previous page through the adapter; before a cover is known it does nothing.
		if (episodeAdapter != null) {
			episodeAdapter.loadPrevious();
		}
	}

	@Override
	public void onFooterRefreshing() {
		if (episodeAdapter != null) {
			episodeAdapter.loadNext();
		}
	}

	@Override
	public void onLoadEnd(BaseDataLoader loader, Object result, int error, int serverErr, String errorMessage, boolean fromCache) {
		EpisodeListInfo list = (EpisodeListInfo) result;
		// A failed, null or empty result closes the screen with the same toast as a missing cover.
		if (error != 0 || list == null || EmptyChecks.isEmptyCollection(list.getEpisodes())) {
			DeviceInfoUtils.showToast(this, "未找到视频信息");
			finish();
			return;
		}
		// Builds a cover from the loaded list and stores it with setCoverInfo. setupList then
		// creates a fresh adapter on it.
		coverInfo = new CoverInfo();
		coverInfo.setCid(list.getListName());
		coverInfo.setTitle(list.getCoverUrl());
		coverInfo.setCur(list.getMoreUrl());
		coverInfo.setPictures(list.getEpisodes());
		DayInfoManager.getInstance().setCoverInfo(coverInfo);
		setupTitleBar();
		setupList();
	}

	@Override
	public void onLoadBegin(BaseDataLoader loader) {
	}

	@Override
	public void onInvalidAccount() {
	}

}

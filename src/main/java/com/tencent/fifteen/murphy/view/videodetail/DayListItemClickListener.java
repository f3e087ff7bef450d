/*
 * Click handler for one day-list row. It forwards the clicked view and the episode bound at
 * construction to the owning DayListView's clickAction as a DAY_LIST_ITEM click. Clicks are
 * dropped while clickAction is null.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.view.View;

import com.tencent.fifteen.murphy.entity.EpisodeInfo;

class DayListItemClickListener implements View.OnClickListener {
	final DayListView.EpisodeAdapter holder;
	private final EpisodeInfo episode;

	DayListItemClickListener(DayListView.EpisodeAdapter holder, EpisodeInfo episode) {
		this.holder = holder;
		this.episode = episode;
	}

	@Override
	public void onClick(View v) {
		if (holder.dayListView.clickAction != null) {
			holder.dayListView.clickAction.onItemClick(EDetailViewType.DAY_LIST_ITEM, v, episode);
		}
	}
}

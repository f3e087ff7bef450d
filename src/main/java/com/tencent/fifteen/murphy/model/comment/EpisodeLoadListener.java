/*
 * Applies a finished VideoDetailLoader result to its EpisodeDetailModel by writing the model's
 * fields directly, then notifies the model's listeners with the outcome.
 */
package com.tencent.fifteen.murphy.model.comment;

import com.tencent.fifteen.murphy.entity.detail.VideoDetail;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

class EpisodeLoadListener implements BaseDataLoader.LoaderListener {
	final EpisodeDetailModel owner;

	EpisodeLoadListener(EpisodeDetailModel owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadBegin(BaseDataLoader loader) {
	}

	@Override
	public void onLoadEnd(BaseDataLoader loader, Object result,
			int retCode, int innerCode, String errorMsg, boolean completed) {
		handleLoadEnd((BaseDataLoader)loader, (VideoDetail)result, retCode, innerCode, errorMsg, completed);
	}
	

	@Override
	public void onInvalidAccount() {
	}

	public void handleLoadEnd(BaseDataLoader loader, VideoDetail result, int retCode, int innerCode, String errorMsg, boolean completed) {
		if (result != null) {
			// Converts the detail through the model's adapter. An empty conversion leaves the
			// previous episodes list untouched.
			ArrayList list = owner.fetchFromAdapter(result,
					true);
			if (!ImageUtils.isEmpty(list)) {
				owner.episodes.clear();
				owner.episodes.addAll(list);
			}
			owner.episodeResult = result;
			// The loaded detail's episode is chosen only when nothing is selected yet, so an
			// earlier selection survives later loads and refreshes.
			if (owner.selectedEpisode == null) {
				owner.setSelectedEpisode(owner.episodeResult.getEpisode());
			}

			// On success the code passed is 0 rather than retCode. On a null result, retCode is
			// forwarded so listeners can see the failure.
			owner.notifyListeners(owner, 0, true, false, completed);
		} else {
			owner.notifyListeners(owner, retCode, true, false, completed);
		}
	}
}

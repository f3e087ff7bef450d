/*
 * Turns each finished load of a DeliverCommentsModel's loader into a notification to that model's
 * listeners. The loaded result and the error details are not read.
 */
package com.tencent.fifteen.murphy.model.comment;

import com.tencent.fifteen.murphy.entity.community.CommunityMetaInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class DeliverCommentsLoadListener implements BaseDataLoader.LoaderListener {
	final DeliverCommentsModel owner;

	DeliverCommentsLoadListener(DeliverCommentsModel owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadBegin(BaseDataLoader loader) {
	}

	@Override
	public void onLoadEnd(BaseDataLoader loader, Object result, int retCode,
			int innerCode, String errorMsg, boolean completed) {
		// Casts the result to CommunityMetaInfo, so the loader must deliver that type or null.
		handleLoadEnd((BaseDataLoader) loader, (CommunityMetaInfo) result, retCode, innerCode, errorMsg, completed);
	}


	@Override
	public void onInvalidAccount() {
	}

	public void handleLoadEnd(BaseDataLoader loader, CommunityMetaInfo result, int retCode, int innerCode, String errorMsg, boolean completed) {
		// Only retCode is forwarded. The flags are fixed at true, false, false, whatever the
		// completed argument says.
		owner.notifyListeners(owner, retCode, true, false, false);
	}
}

/*
 * Reports a finished feedback submission to FeedbackModel's callback. It passes the count from the
 * returned CommunityCountInfo when one came back, and 1 otherwise.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.community.CommunityCountInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class FeedbackLoadListener implements BaseDataLoader.LoaderListener {

	final FeedbackModel model;

	FeedbackLoadListener(FeedbackModel feedbackModel) {
		this.model = feedbackModel;
	}

	@Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
	public void onLoadEnd(BaseDataLoader baseDataLoader, Object data, int error, int serverErr, String errorMessage, boolean fromCache) {
		onLoadEnd(baseDataLoader, (CommunityCountInfo) data, error, serverErr, errorMessage, fromCache);
	}

	public void onLoadEnd(BaseDataLoader baseDataLoader, CommunityCountInfo countInfo, int error, int serverErr, String errorMessage, boolean fromCache) {
		if(countInfo != null) {
			// callback comes from FeedbackModel's constructor and is used without a null check.
			// The error arguments are ignored, so any non-null result reports its count even when
			// error is nonzero.
			this.model.callback.onSubmitResult(countInfo.getCount());
		} else {
			// With no data, 1 is reported whatever the error codes say.
			this.model.callback.onSubmitResult(1);
		}
	}

	@Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
	public void onInvalidAccount() {

	}

	@Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
	public void onLoadBegin(BaseDataLoader baseDataLoader) {

	}
}

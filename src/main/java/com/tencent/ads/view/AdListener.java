package com.tencent.ads.view;

import com.tencent.ads.data.AdVideoItem;

import java.util.List;

public interface AdListener {

	void onReceiveAd(AdVideoItem[] items, int type);

	void onFailed(ErrorCode errorCode);

	void onLandingViewWillPresent();

	void onLandingViewPresented();

	void onLandingViewClosed();

	void onSkipAdClicked();

	void onReturnClicked();

	void onFullScreenClicked();

	void onWarnerTipClick();

	/** milliseconds of the ad played so far */
	int reportPlayPosition();

	int getDevice();

	void onGetBreaktime(List times);

	// in-video (IVB) ad callbacks; hosts without IVB ads need not implement them
	default void onGetIvbBreaktime(List times) {
	}

	default void onIvbDestoryed() {
	}

	void onPauseAdApplied();

	void onResumeAdApplied();
}

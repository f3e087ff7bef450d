/*
 * Receives the outcome of a preload request and stores it as the session's current ad data. A
 * failure is stored with its error code, and a success is stored with the response flagged as
 * preloaded. Nothing is stored once the processor has been canceled.
 */
package com.tencent.ads.service;

import com.tencent.ads.data.AdCacheEntry;
import com.tencent.ads.view.ErrorCode;

class AdLoadListener implements AdCallback {

	private final AdRequestProcessor adLoad;
	final AdService adService;

	private final AdCacheEntry adData;

	AdLoadListener(AdService adService, AdRequestProcessor adLoad,
			AdCacheEntry adData) {
		this.adService = adService;
		this.adLoad = adLoad;
		this.adData = adData;
	}

	@Override
	public void onFailed(ErrorCode errCode) {
		if (!adLoad.isCanceled()) {
			adData.setErrorCode(errCode);
			UserSession.getInstance().setCurrentAdData(adData);
		}
	}

	@Override
	public void onResponse(AdResponse response) {
		if (!adLoad.isCanceled()) {
			// 设为预取广告
			response.setPreload(true);
			// 将预取下来的广告存入session
			adData.setAdResponse(response);
			UserSession.getInstance().setCurrentAdData(adData);
		}
	}
}

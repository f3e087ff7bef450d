/*
 * Runs AdService.requestAd for one processor on a worker thread and swallows any Throwable, so a
 * failing load never escapes the thread.
 */
package com.tencent.ads.service;

class AdLoadRunnable implements Runnable {
	private final AdRequestProcessor adLoad;
	final AdService adService;

	AdLoadRunnable(AdService adService, AdRequestProcessor adLoad) {
		this.adService = adService;
		this.adLoad = adLoad;
	}

	@Override
	public void run() {
		try {
			adService.requestAd(adLoad);
		} catch (Throwable t) {
		}
	}
}
